/*
 * Shows a web page with an action bar that carries share and favor counters, and a bottom bar
 * where a logged-in user writes a comment on the news item from the "z13" extra. onContinueCreate
 * installs the comment listeners, builds the action bar component and collapses the comment bar,
 * and onResume then fills both counters from sNews. A comment is posted through
 * ReplyNewsOperation, and on success it is inserted into the page by a JavaScript call. Favoring
 * toggles through NewsFavorManager40, which answers via onOperationFavorReturn. The shown share
 * dialog is kept so that onActivityResult can forward authorization results to it.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.AccessTokenKeeper;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.NetworkControl;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.Widget.CaptureBackKeyEditText;
import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.GarsavioApp.VersionInfo;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;

/**
 * 显示Web Site页面。
 */
@ContentView(idStr = "activity_news_detail")
public class CommonCommentActivity extends CommonWebViewActivity40 implements UserFavorManager40.OnOperateFavorListener {

    /**
     * Dialog tags: each showDialog call must be paired with a dismissDialog call using the same
     * tag, or the dialog stays up.
     */
    public static final String SUBMITTING_DIALOG = "submitting";
    public static final String COMMENTING_DIALOG = "commenting";
    /**
     * Used both to show the share dialog and to look for an existing one, so a second tap doesn't
     * stack a second dialog.
     */
    private static final String SHARE_TAG = "shareDialog";
    /**
     * Created in setCustomView during onContinueCreate; onResume and the favor callbacks use it,
     * so they depend on that having run first.
     */
    protected NewsFavorComponent mComponent;

    @ViewBinding(idStr = "webview_bottom_layout")
    protected View mLayoutWebBottom;

    @ViewBinding(idStr = "favor_bar_layout")
    protected View mLayoutComments;

    @ViewBinding(idStr = "comment_area")
    protected LinearLayout mCommentArea;
    @ViewBinding(idStr = "non_comment_area")
    protected LinearLayout mNonCommentArea;
    @ViewBinding(idStr = "media_share_layout_comments")
    protected LinearLayout mLayoutAllComments;
    @ViewBinding(idStr = "media_share_textview_comments")
    protected TextView mTextComments;

    // 写评论的入口按钮
    @ViewBinding(idStr = "reply_button")
    protected TextView mCommentInputHint;

    // 真正用于写评论的输入框
    @ViewBinding(idStr = "news_comment_title")
    protected TextView mCommentTitle;
    @ViewBinding(idStr = "news_comment_editor")
    protected CaptureBackKeyEditText mCommentInput;

    // 当前正在评论的id
    protected String mCommentId;

    /**
     * Belongs to this instance and is set from the "z13" extra of its own intent. A launch without
     * that extra has no news item.
     */
    @IntentArgs(key = "z13")
    protected NewsNormalItem sNews;
    /**
     * Filled once by getSinaUserInfo and then reused for later shares.
     */
    private String sinaToken = null;
    private String sinaUserId = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the WebView's own history and state to the same bundle the base class saved into.
        mWebViewFragment.getWebView().saveState(outState);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Listeners go on first so that the reset below starts from the collapsed layout with the
        // handlers already in place.
        setCommentListener();
        setCustomView();
        resetCommentView();
        setTitle("");
    }

    /**
     * 更新点赞和分享次数
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a news item, both counters show "0" and the unfavored icon.
        if (sNews == null) {
            mComponent.setTextRightBtn("0", R.drawable.icon_share_white);
            mComponent.setTextRightBtn2("0", R.drawable.icon_unfavored_white);
        } else {
            mComponent.setTextRightBtn(String.valueOf(sNews.getShareNum()), R.drawable.icon_share_white);
            mComponent.setTextRightBtn2(String.valueOf(sNews.getFavorNum()),
                    (sNews.isFavor() ? R.drawable.icon_favor_white : R.drawable.icon_unfavored_white));
        }
    }

    /**
     * Left empty so the base class's calls change nothing; sharing is reached through the custom
     * action bar button instead.
     */
    @Override
    protected void setShareBtn(boolean show) {
    }
    private void setCustomView() {
        mComponent = new NewsFavorComponent(this);
        getCYSupportActionBar().setCustomView(mComponent.getCustomView());
        mComponent.setTextRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                share();
            }
        });

        mComponent.setTextRightBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                NetworkControl mNetworkControl = new NetworkControl();
                // With no network, only a toast appears: no favor request is made and the button
                // stays enabled.
                if(!mNetworkControl.getNetworkState(getApplicationContext())) {
                    showToast(R.string.default_network_error);
                } else {
                    favorNews(v);
                }
            }
        });
    }

    /**
     * 写评论相关事件
     */
    private void setCommentListener() {
        mCommentInputHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                startComment(null);
            }
        });

        mCommentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the editor hides the keyboard and collapses the comment bar, which also
                // discards the reply target.
                if (!hasFocus) {
                    hideSoftInputAnyway(mCommentInput);
                    resetCommentView();
                }
            }
        });

        mCommentInput.setOnPreKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release. Returning false lets the back key continue to its
                // normal handling after the bar collapses.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    resetCommentView();
                }
                return false;
            }
        });
    }

    protected void share() {
        share(false);
    }

    /**
     * 显示分享面板
     * @param fromNewsLike 是否是点赞按钮分享
     */
    protected void share(boolean fromNewsLike) {
        // Shares nothing without a news item, and does nothing while a dialog with the share tag
        // is already attached.
        if (sNews != null && getSupportFragmentManager().findFragmentByTag(SHARE_TAG) == null) {
            mDialogFragment = getShareDialog(fromNewsLike);
            mDialogFragment.show(getSupportFragmentManager(), SHARE_TAG);
        }
    }

    /**
     * Holds the last dialog shown, for onActivityResult.
     */
    private GarsavioShareDialog mDialogFragment;

    /**
     * The share panel on white. A named public class: the support library shows no anonymous
     * fragment.
     */
    public static class WhiteShareDialog extends GarsavioShareDialog {
        @Override
        protected void setCustomStyle(View view) {
            // Applies the base styling first and then overrides it with a white panel and a black
            // title.
            super.setCustomStyle(view);
            view.findViewById(R.id.dialog_dau_layout).setBackgroundResource(R.color.text_white);
            ((TextView)view.findViewById(R.id.dialog_dau_title)).setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    private GarsavioShareDialog getShareDialog(boolean fromNewsLike) {
        // Every target gets the news title and the image from a string resource; only the session
        // and QZone shares carry the digest.
        GarsavioShareDialog dauShareDialog = new WhiteShareDialog();
        String remoteImageUrl = getResources().getString(R.string.app_share_image);
        dauShareDialog.setFromNewsLike(fromNewsLike);
        dauShareDialog.setWeixinSessionShare(sNews.getTitle(), sNews.getDigest(),
                remoteImageUrl, buildShareUrl());
        dauShareDialog.setWeixinFriendsShare(sNews.getTitle(), null,
                remoteImageUrl, buildShareUrl());
        dauShareDialog.setWeiboShare(sNews.getTitle() + "#春雨医生#", remoteImageUrl, getWeiboShareUrl(), new GarsavioShareDialog.ShareCallback() {
            @Override
            public void onShareReturn() {
                // Loads the stored token at most once and registers the share with the server only
                // when a token exists; failures are ignored.
                getSinaUserInfo();
                if (!TextUtils.isEmpty(sinaToken)) {
                    getScheduler().sendOperation(new RegWeiboShareInfoOperation(sNews.getNewsId(),
                            sinaToken, sinaUserId, null));
                }
            }

            @Override
            public void onShareFailed(String errorMsg) {

            }
        });
        dauShareDialog.setQZoneShare(sNews.getTitle(), sNews.getDigest(),
                remoteImageUrl, buildShareUrl(), "");
        return dauShareDialog;
    }

    protected void hideSoftInputAnyway(View view) {
        IBinder token = view.getWindowToken();
        // A null token means the view isn't attached to a window, and then nothing is hidden.
        if (token != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected boolean needComment() {
        // The comment bar is shown only when there is a news item and it asks for comments.
        return sNews != null && sNews.isNeedComment();
    }

    protected void resetCommentView() {
        // Restores the collapsed state: the reply target is cleared, the entry area is shown, the
        // editor is hidden and the keyboard is closed.
        mCommentId = null;
        mLayoutComments.setVisibility(needComment() ? View.VISIBLE : View.GONE);
        mNonCommentArea.setVisibility(View.VISIBLE);
        mCommentArea.setVisibility(View.GONE);
        AppUtils.hideSoftInput(this);
    }

    /**
     * 开始评论
     *
     * @param replyId 要回复的评论，为空
     */
    public void startComment(String replyId) {
        User user = User.getUser();
        // A user who isn't logged in is sent to login instead, and the bar and mCommentId stay
        // unchanged.
        if (!user.isLogin()) {
            WechatAccountUtils.gotoWechatLogin(this);
        } else {
            mCommentArea.setVisibility(View.VISIBLE);
            mNonCommentArea.setVisibility(View.GONE);
            mCommentId = replyId;
            // A null replyId means a new comment and a non-null one means a reply; only the title
            // text differs here.
            if (mCommentId == null) {
                mCommentTitle.setText("发表评论");
            } else {
                mCommentTitle.setText("回复评论");
            }
            AppUtils.showSoftKeyBoard(this, mCommentInput);
        }
    }

    /**
     * 取消评论
     */
    @ClickResponder(idStr = "news_comment_cancel")
    protected void onCancelClicked(View clickedView) {
        resetCommentView();
    }

    /**
     * 发表评论
     */
    @ClickResponder(idStr = "news_comment_ok")
    protected void onOKClicked(View clickedView) {
        String text = mCommentInput.getText().toString();
        // Only a zero-length text is refused, so text of spaces alone is still sent.
        if (!TextUtils.isEmpty(text)) {
            commitComment(text);
        } else {
            showToast(R.string.newsdetail_reply_content_sugg);
        }
    }

    /**
     * Hook that runs after a successful post, before the bar is reset; it is empty here.
     */
    protected void onCommentSuccess() {
    }

    /**
     * 添加对新闻详情链接的智能跳转
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Stays true unless the URL falls through to the base class.
        boolean ret = true;

        // Only lowercase letters and digits are captured, but the group is parsed as an int.
        // Letters or values beyond int range fall back to the default handling. For
        // example, "/webapp/news/123/detail/" opens NewsDetailActivity with id 123 and returns
        // true, so the WebView does not load the URL.
        String regex = "/webapp/news/([a-z0-9]+)/detail/";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);

        Integer newsId = null;
        // find() matches anywhere in the URL and only the first match is used, so a host or query
        // string around the path doesn't matter.
        if (matcher.find()) {
            try {
                newsId = Integer.valueOf(matcher.group(1));
            } catch (NumberFormatException e) {
            }
        }
        if (newsId != null) {
            // Passes the parsed id under the "z0" extra.
            NV.open(this, NewsDetailActivity.class, "z0", newsId);
        } else {
            ret = super.shouldOverrideUrlLoading(webView, url);
        }
        return ret;
    }

    /**
     * 发表评论到服务器
     */
    private void commitComment(final String text) {
        // The dialog is dismissed in both the success callback and the failure callback.
        showDialog("正在发布评论", COMMENTING_DIALOG);
        final ReplyNewsOperation replyNewsOper = (ReplyNewsOperation) new ReplyNewsOperation(sNews.getNewsId(), mCommentId, text, new WebOperation.WebOperationCallback() {

            @Override
            public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                dismissDialog(COMMENTING_DIALOG);
                Object obj = result.getData();
                // A response with no data goes through the failure path with a null exception,
                // which shows the network error toast.
                if (obj == null) {
                    operationExecutedFailed(operation, null);
                } else {
                    onCommentSuccess();
                    resetCommentView();
                    showToast(R.string.comment_success);

                    // A failed cast or encoding is only logged; by then the bar has been reset and
                    // the success toast shown, but the input keeps its text if the cast failed.
                    try {
                        NewsCommentResult replyNewsResult = (NewsCommentResult) obj;
                        mCommentInput.setText("");
                        // For a new comment id 7, the text "hi there", news id 5 and comment id 3,
                        // this gives javascript:insert_comment_body(7, 'hi+there', '<encoded ip>',
                        // 5, 3);. URLEncoder also turns a single quote into %27, so the text can't
                        // end the quoted argument.
                        final String href = String.format(Locale.getDefault(), "javascript:insert_comment_body(%d, '%s', '%s', %d, %d);",
                                replyNewsResult.getNewCommentId(), URLEncoder.encode(text),
                                URLEncoder.encode(replyNewsResult.getMaskIp()),
                                replyNewsResult.getNewsId(), replyNewsResult.getCommentId());
                        mWebViewFragment.getWebView().loadUrl(href);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void operationExecutedFailed(WebOperation operation, Exception exception) {
                dismissDialog(COMMENTING_DIALOG);
                if (exception == null) {
                    showToast(R.string.default_network_error);
                } else {
                    showToast(exception.toString());
                }
            }
        });
        replyNewsOper.sendOperation(getScheduler());
    }


    public void favorNews(View clickedView) {
        if (sNews != null) {
            User user = User.getUser();
            if (user.isLogin()) {
                // The progress dialog appears only for a logged-in user, but the button is
                // disabled and the toggle is requested either way; onOperationFavorReturn
                // re-enables the button.
                showDialog(R.string.submitting, SUBMITTING_DIALOG);
            }
            mComponent.setTextRightBtn2Enable(false);
            NewsFavorManager40.getInstance(this).toggleFavor(String.valueOf(sNews.getNewsId()), this, this);
        }
    }

    protected String getWeiboShareUrl() {
        // Share host plus "/articles/" plus the news id.
        return NetworkConfig.getInstance().onlineShareHost() + "/articles/" + sNews.getNewsId();
    }

    private String buildShareUrl() {
        // For example, host H, news id 12 and a display width of 1080 give
        // H/articles/12?w=1080&source=wx&platform=android&version=<encoded version>.
        String shareUrlFormat = "%s/articles/%d?w=%d&source=wx&platform=android&version=%s";
        return String.format(shareUrlFormat, NetworkConfig.getInstance().onlineShareHost(),
                sNews.getNewsId(), getWindowManager().getDefaultDisplay().getWidth(),
                URLEncoder.encode(VersionInfo.getShortApiVersion()));
    }
    /**
     * 判断新闻是否收藏过
     */
    protected boolean isFavored() {
        NewsFavorManager40 manager = NewsFavorManager40.getInstance(this);
        // Reads the favor state from the manager by the string id, not from sNews.
        return manager.isFavored(String.valueOf(sNews.getNewsId()));
    }

    protected void updateFavorStatus() {
        sNews.setIsFavor(isFavored());
    }

    @Override
    public void onOperationFavorReturn(String favorId, boolean ok) {
        // Read after the toggle. True with ok gives "add ok", true without ok "add failed", false
        // with ok "remove ok", and false without ok "remove failed".
        boolean favor = isFavored();
        showToast(getString(favor ? (ok ? R.string.favor_add_ok : R.string.favor_add_failed)
                : (ok ? R.string.favor_remove_ok : R.string.favor_remove_failed)));
        updateFavorStatus();

        int num = sNews.getFavorNum();
        if (ok) {
            // The count changes only on success: 10 becomes 11 when the item is now favored and 9
            // when it is not, and it stays 10 on failure.
            num = favor ? num + 1 : num - 1;
            sNews.setFavorNum(num);
        }

        mComponent.setTextRightBtn2Enable(true);
        mComponent.setTextRightBtn2(String.valueOf(num), favor ? R.drawable.icon_favor_white : R.drawable.icon_unfavored_white);
        dismissDialog(SUBMITTING_DIALOG);
    }

    @BroadcastResponder(action = "share_succeed")
    protected void onShareSuccess(Context context, Intent intent) {
        // The local count and the button update at once, before the server is notified.
        sNews.setShareNum(sNews.getShareNum() + 1);
        mComponent.setTextRightBtn(String.valueOf(sNews.getShareNum()), R.drawable.icon_share_white);
        getScheduler().sendOperation(new NewsShareOperation(sNews.getNewsId(), null));
    }

    private void getSinaUserInfo() {
        // Reads the stored values only while both fields are still null, so a stored token is
        // fetched once and then reused.
        if (sinaToken == null && sinaUserId == null) {
            sinaToken = AccessTokenKeeper.getToken(this);
            sinaUserId = AccessTokenKeeper.getUserId(this);
        }
    }

    /**
     * 处理 sso 授权回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only once a share dialog has been shown.
        if(mDialogFragment != null) {
            mDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
