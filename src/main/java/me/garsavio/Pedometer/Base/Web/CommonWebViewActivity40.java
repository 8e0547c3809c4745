/*
 * Hosts a web page in a fragment and links it to native features. On create it fixes the title,
 * builds the final URL, prepares share content and a script bridge, then loads the page. Before
 * any URL is used, preprocessUrl prefixes relative paths with the online host, appends device stat
 * info for app hosts and upgrades matching http hosts to https. Navigation is intercepted in
 * shouldOverrideUrlLoading, which routes special URLs to dialing, video, image download, follow
 * toasts, login, share capture or native screens. Share content can come from the intent, the page
 * script, a JSON alert or a server lookup by share key, and the toolbar share button sends
 * whichever is current.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garsavio.GarsavioDoctor.Utility.FileUtility;
import me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation;
import me.garsavio.GarsavioDoctor.Network.WebOperations40.MediaDownloadOperation;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.OS.SafeHandler;
import me.garsavio.G7Annotation.Utils.LogUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PSupportActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(idStr = "activity_common_web_view_40")
public class CommonWebViewActivity40 extends PSupportActivity
        implements CommonWebViewFragment.WebClientHandler {

    /**
     * Extra keys that the generated processor reads into the annotated fields below; callers put
     * values under these names.
     */
    static public final String ARG_ZOOM_CONTROLS = "ARG_ZOOM_CONTROLS";
    static public final String ARG_CAN_GO_BACK = "ARG_CAN_GO_BACK";
    static public final String ARG_SHARE_CONTENT = "ARG_SHARE_CONTENT";
    static public final String ARG_IS_SHOW_CLOSE_BUTTON = "ARG_SHOW_CLOSE_BUTTON";

    @ViewBinding(idStr = "fragment_webview")
    protected CommonWebViewFragment mWebViewFragment;
    protected AndroidJs mAndroidJs; // for post javascript
    /**
     * Tag used by viewImage to show and later dismiss the same download dialog.
     */
    static public final String DOWNLOING_DIALOG = "downloading";
    /**
     * Created in onContinueCreate, so viewImage and loadShareInfo must not run before creation has
     * finished.
     */
    private WebOperationScheduler mScheduler;

    @ViewBinding(idStr = "webview_iv_debug")
    protected View mDebugView;

    @ViewBinding(idStr = "action_bar_textview_title")
    protected TextView mActionBarTitle;
    @ViewBinding(idStr = "action_bar_button_navi")
    protected TextView mNaviBtn;
    @ViewBinding(idStr = "action_bar_button_img_navi")
    protected ImageButton mNaviImgBtn;
    @ViewBinding(idStr = "action_bar_button_img_navi2")
    protected ImageButton mNaviImgBtn2;
    @ViewBinding(idStr = "action_bar_button_over_flow")
    protected ImageButton mOverflowBtn;

    // datas
    @IntentArgs(key = ARG_ZOOM_CONTROLS)
    protected boolean mZoomControls = false;
    @IntentArgs(key = ARG_CAN_GO_BACK)
    protected boolean mCanGoBack = false;
    @IntentArgs(key = "z5")
    protected String mUrl = "";
    @IntentArgs(key = "z6")
    protected String mTitle = "";
    /**
     * Defaults to true, so network images stay blocked unless the caller passes false.
     */
    @IntentArgs(key = "block_image")
    protected boolean mBlockImage = true;
    /**
     * When non-empty, the share button is shown and share details are fetched from the server.
     * Share-capture URLs can also set it later.
     */
    @IntentArgs(key = "share_key")
    protected String mShareKey;
    @IntentArgs(key = ARG_SHARE_CONTENT)
    protected ShareJs.ShareContent mShareContent;
    @IntentArgs(key = ARG_IS_SHOW_CLOSE_BUTTON)
    protected boolean mIsShowCloseButton = false;

    public CommonWebViewFragment getWebViewFragment() {
        return mWebViewFragment;
    }

    /**
     * Callback name supplied by the page through the ShareJs listener. It stays null until the
     * page sets it and is passed along when the toolbar share button is pressed.
     */
    protected String mJsShareCallBack;

    /**
     * Set only when share content arrived in the intent.
     */
    protected boolean mShowShareBtn = false; //由外部传入分享内容时显示分享按钮

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(mTitle);
        initBackTitile();
        mScheduler = new WebOperationScheduler(this);
        // mUrl must be final before the default share content is built and before initWebView,
        // which checks isAppHost(mUrl) to decide on the bridge.
        mUrl = preprocessUrl(buildWapUrl());
        // With no caller content, a default is built from the title, the processed URL and the app
        // share image. Content from the caller turns the share button on.
        if (mShareContent == null) {
            mShareContent = new ShareJs.ShareContent();
            mShareContent.init(mTitle, mUrl, getString(R.string.app_share_image));
        } else {
            mShowShareBtn = true;
        }

        // The bridge wraps the fragment's web view, so the fragment must already be bound here.
        mAndroidJs = new AndroidJs(this, mWebViewFragment.getWebView());
        // Lets page script show or hide the share button and replace the content and callback used
        // on the next share click.
        mAndroidJs.getShareJs().setListener(new ShareJs.ShareBtnListener() {
            @Override
            public void setShareBtn(boolean isShow) {
                CommonWebViewActivity40.this.setShareBtn(isShow);
            }

            @Override
            public void setShareContent(ShareJs.ShareContent shareContent, String shareCallback) {
                mShareContent = shareContent;
                mJsShareCallBack = shareCallback;
            }
        });

        mAndroidJs.setOnJsStart(mTitleChangeListener);
        mWebViewFragment.setWebClientHandler(this);
        // Settings, bridge, chrome client and download handling are installed before the first
        // loadUrl, so they also apply to the first page.
        initWebView();
        mWebViewFragment.loadUrl(mUrl);
        if (mIsShowCloseButton) {
            getCYSupportActionBar().setNaviBtn("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    finish();
                }
            });
        }

        getCYSupportActionBar().setNaviImgBtnWithoutBackground(R.drawable.share_icon_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (mAndroidJs != null) {
                    mAndroidJs.getShareJs().share(mShareContent, mJsShareCallBack, true, true);
                }
            }
        });

        // The share button is visible if a share key was given or the caller supplied content.
        getCYSupportActionBar().showNaviImgBtn(!TextUtils.isEmpty(mShareKey) || mShowShareBtn);

        if (!TextUtils.isEmpty(mShareKey)) {
            loadShareInfo();
        }
    }

    /**
     * Posts to the UI thread because the script bridge may call this from another thread.
     */
    protected void setShareBtn(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCYSupportActionBar().showNaviImgBtn(isShow);
            }
        });
    }

    protected void initWebView() {
        WebView wv = mWebViewFragment.getWebView();
        initWebSetting(wv.getSettings());
        // The bridge is exposed only when the initial URL is on an app host;
        // shouldOverrideUrlLoading adds or removes it on later navigations.
        if (isAppHost(mUrl)) {
            wv.addJavascriptInterface(mAndroidJs, "GarsavioNativeBridge");
        }
        wv.setWebChromeClient(new HTML5WebView2.MyWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return CommonWebViewActivity40.this.onJsAlert(view, url, message, result);
            }
        });
        // Downloads are handed to any app that can view the URL. If none exists, the exception is
        // logged and the download is dropped.
        wv.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void initWebSetting(WebSettings ws) {
        // The zoom flag also turns on multiple windows, app cache and database storage; without it
        // those settings are left untouched.
        ws.setBuiltInZoomControls(mZoomControls);
        ws.setSupportZoom(mZoomControls);
        if (mZoomControls) {
            ws.setSupportMultipleWindows(true);
            ws.setAppCacheEnabled(true);
            ws.setDatabaseEnabled(true);
        }
        ws.setBlockNetworkImage(mBlockImage);
    }

    /**
     * Hook for subclasses to build the URL; by default it returns the intent URL unchanged.
     */
    protected String buildWapUrl() {
        return mUrl;
    }

    protected String preprocessUrl(String url) {
        // A relative URL such as "/news/1" becomes the online host plus "/news/1" before stat info
        // is appended. An empty URL skips both steps.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = NetworkConfig.getInstance().onlineHost() + url;
            }

            url = appendDeviceInfoToUrl(url);
            LogUtils.debug("webview url: " + url);

        }

        // An empty or malformed URL makes the URL constructor throw. The error is logged and the
        // string is returned as it is.
        try {
            final URL uri = new URL(url);

            if ((uri.getHost().contains(".stepapp.") || uri.getHost().contains(".stepclinic."))
                    && uri.getProtocol().equals("http")) {
                url = "https" + url.substring(url.indexOf(':'));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Treats an alert message as JSON. Only a "type" of "garsavio_share" is handled: its fields
     * overwrite mShareContent and a share starts. Any other message returns false, so the web view
     * shows the alert as usual.
     */
    protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            if (TextUtils.isEmpty(message)) {
                return false;
            }
            // A message that is not JSON throws here and ends in the catch, which returns false.
            JSONObject json = NBSJSONObjectInstrumentation.init(message);
            String type = json.optString("type");
            if (TextUtils.isEmpty(type)) {
                return false;
            }
            if (!type.equals("garsavio_share")) {
                return false;
            }
            mShareContent.mTitle = json.optString("title");
            mShareContent.mDesc = json.optString("content");
            mShareContent.mImgUrl = json.optString("image");
            mShareContent.mPageUrl = json.optString("url");
            mAndroidJs.getShareJs().share(mShareContent, null, true, true);
        } catch (JSONException e) {
            // JS 调用, 忽略
            e.printStackTrace();
            return false;
        }
        // Cancelling the alert result and returning true tells the web view the alert was handled,
        // so no dialog appears.
        result.cancel();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With zoom controls on, destroying the web view waits for the zoom-controls display
        // timeout; otherwise it is destroyed at once.
        if (mZoomControls) {
            long delay = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebViewFragment.getWebView().destroy();
                }
            }, delay);
        } else {
            mWebViewFragment.getWebView().destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history only when the caller allowed it and history exists;
        // otherwise the activity handles back as usual.
        if (mCanGoBack && mWebViewFragment.getWebView().canGoBack()) {
            mWebViewFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebViewFragment.getWebView().stopLoading();
    }

    /**
     * Places the back arrow drawable at the left of the action bar title text.
     */
    private void initBackTitile() {
        View view = getCYSupportActionBar().getView();
        TextView titleText = (TextView) view.findViewById(R.id.action_bar_textview_title);
        Drawable drawable = getResources().getDrawable(R.drawable.action_bar_back_normal);
        titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Receives title-change messages so that setTitle runs from this handler rather than inside
     * the script callback.
     */
    protected SafeHandler mTitleHandler = new SafeHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TITLE_CHANGE) {
                CommonWebViewActivity40.this.setTitle(mTitle);
            }
        }
    };

    private final int MSG_TITLE_CHANGE = 1;

    protected AndroidJs.OnJsStart mTitleChangeListener = new AndroidJs.OnJsStart() {

        @Override
        public void onJsStart(String title) {
            // The title is stored before posting, and the handler reads mTitle when the message is
            // handled. If two titles arrive before then, both messages show the later one.
            mTitle = title;
            Message msg = new Message();
            msg.what = MSG_TITLE_CHANGE;
            mTitleHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 21 the page is reloaded behind a loading indicator, but only if the
        // user is now logged in. Other codes go to the superclass.
        if (requestCode == 21) {
            if (User.getUser().isLogin()) {
                getLoadingFragment().showLoading();
                getWebViewFragment().loadUrl(mUrl);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only for an exact match or a subdomain of the listed domains, compared in lower
     * case. A null or empty URL, or a URL without a host, gives false.
     */
    private static boolean isAppHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("stepapp.example") || host.endsWith(".stepapp.example")
                || host.equals("stepclinic.example") || host.endsWith(".stepclinic.example");
    }

    /**
     * Inserts the stat info before any fragment. For example, "p?a=1#top" becomes "p?a=1&" + stat
     * info + "#top", and "p" becomes "p?" + stat info. URLs on other hosts are returned unchanged.
     */
    protected String appendDeviceInfoToUrl(@NonNull String url) {
        if (isAppHost(url)) {
            StringBuilder urlBuilder;
            if (url.contains("#")) {
                urlBuilder = new StringBuilder(url.substring(0, url.indexOf("#")));
            } else {
                urlBuilder = new StringBuilder(url);
            }
            urlBuilder.append(url.contains("?") ? "&" : "?");
            urlBuilder.append(NetworkConfig.getInstance().getStatInfo());
            if (url.contains("#")) {
                urlBuilder.append(url.substring(url.indexOf("#")));
            }
            url = urlBuilder.toString();
        }
        return url;
    }

    protected void viewImage(final String url) {
        // The dialog is shown before the download starts; both callbacks dismiss it.
        showDialog("正在下载图片", DOWNLOING_DIALOG);

        // The local file path is derived from the image URL.
        final File imageFile = FileUtility.getImageFile(NetworkConfig.getLocalMediaFileName(url));

        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                dismissDialog(DOWNLOING_DIALOG);
                // On success the local file opens in an image viewer. If the file is missing or no
                // viewer can start, the original URL goes to MashupAppUtils.viewUri instead.
                if (imageFile.exists()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        //ignore
                    }
                }
                MashupAppUtils.viewUri(CommonWebViewActivity40.this, url);

            }

            @Override
            public void operationExecutedFailed(WebOperation operation, Exception exception) {
                dismissDialog(DOWNLOING_DIALOG);
                showToast("下载图片失败");
            }
        };

        MediaDownloadOperation getOp = new MediaDownloadOperation(url, imageFile.getPath(), 0, callback);
        mScheduler.sendOperation(getOp);
    }

    /**
     * Returns true when the URL was handled natively and false to let the web view load it. Checks
     * run in order and the first match wins; for example, a "tel:" URL opens the dialer and
     * nothing after it is tested.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        boolean ret = true;

        // The bridge is attached before dispatch for app-host URLs and detached at the end when
        // the URL goes back to the web view and is not an app host.
        if (isAppHost(url)) {
            view.addJavascriptInterface(mAndroidJs, "GarsavioNativeBridge");
        }

        Pattern p = Pattern.compile("garsavio://DOMContentLoaded");
        Matcher m = p.matcher(url);
        // The page signals the end of DOM loading with this marker URL, which hides the loading
        // view and is never navigated to.
        if (m.find()) {
            mWebViewFragment.showLoading(false);
            return true;
        }

        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
        } else if (url.endsWith(".mp4")) {
            MashupAppUtils.openVideo(this, url);
        } else if (Pattern.compile("/api/news/share").matcher(url).find()) {
            // Makes the page alert its share content, which onJsAlert then picks up as JSON.
            mWebViewFragment.getWebView().loadUrl("javascript:alert(getShareContent())");
        } else if (Pattern.compile("/media/image").matcher(url).find()) {
            viewImage(url);
        } else if (url.contains("doctor/cancel_follow") || url.contains("doctor/follow")) {
            processFollowClick(url);
        } else if (url.contains("webapp/capture/share")) {
            processShareCaptureUrl(url);
        } else if (jumpToLogin(url)) {
            return true;
        } else if (openUrlInAnotherWebView(url)) {
            return true;
        } else {
            // Any other URL is mapped to a native screen when possible. If there is no mapping or
            // the screen fails to start, the web view loads the URL itself.
            Intent intent = SuperLink2Local.getIntentFromURL(this, url);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        if (!ret && !isAppHost(url)) {
            view.removeJavascriptInterface("GarsavioNativeBridge");
        }
        return ret;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode,
                                String description, String failingUrl) {
    }

    /**
     * Only URLs on the main host whose path contains "/accounts/login/" are diverted to WeChat
     * login; all others return false.
     */
    private boolean jumpToLogin(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            final String host = Uri.parse(NetworkConfig.getInstance().mainHost()).getHost();
            if (uri.getHost() != null
                    && uri.getPath() != null
                    && uri.getHost().equals(host)) {
                if (Pattern.compile("/accounts/login/").matcher(uri.getPath()).find()) {
                    uri.getQueryParameter("next");
                    WechatAccountUtils.gotoWechatLogin(this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any non-empty open_type opens the whole URL in a new web-view screen under the same "z5" key
     * that this activity reads as its URL.
     */
    public boolean openUrlInAnotherWebView(String url) {
        Uri uri = Uri.parse(url);
        String openType = uri.getQueryParameter("open_type");
        if (!TextUtils.isEmpty(openType)) {
            NV.open(this, "me.garsavio.Pedometer.ACTION_OPEN_WEBVIEW", "z5", url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pulls share_key from the capture URL. A non-empty key shows the share button and fetches its
     * share details.
     */
    private void processShareCaptureUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            mShareKey = uri.getQueryParameter("share_key");
            if (!TextUtils.isEmpty(mShareKey)) {
                getCYSupportActionBar().showNaviImgBtn(true);
                loadShareInfo();
            }
        }
    }

    /**
     * On success ("success" equal to "1"), the toast says follow or unfollow depending on the
     * path; "doctor/cancel_follow" does not contain "doctor/follow", so the two paths are told
     * apart. On failure, a logged-out user is sent to login and a logged-in user sees error_msg.
     */
    private void processFollowClick(String url) {
        Uri uri = Uri.parse(url);
        String msg = null;
        if (!"1".equals(uri.getQueryParameter("success"))) {
            if (!User.getUser().isLogin()) {
                WechatAccountUtils.gotoWechatLogin(this);
                return;
            }
            msg = uri.getQueryParameter("error_msg");
        } else {
            if (url.contains("doctor/follow")) {
                msg = getString(R.string.doctor_follow_success);
            } else {
                msg = getString(R.string.doctor_home_unfollow);
            }
        }
        showToast(msg);
    }

    /**
     * A successful result with data replaces mShareContent. A null result is passed to the failure
     * callback, which does nothing, so the existing content is kept.
     */
    private void loadShareInfo() {
        if (!TextUtils.isEmpty(mShareKey)) {
            mScheduler.sendBlockOperation(this, new GetShareOperation(mShareKey, new WebOperation.WebOperationCallback() {
                @Override
                public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                    if (result == null || result.getData() == null) {
                        operationExecutedFailed(operation, null);
                        return;
                    }
                    mShareContent = (ShareJs.ShareContent) result.getData();
                }

                @Override
                public void operationExecutedFailed(WebOperation operation, Exception exception) {
                }
            }));
        }
    }

    /**
     * Requests share details for a share key and turns the JSON response into ShareContent. The
     * description is read from "desc" here, whereas onJsAlert reads it from "content".
     */
    public static class GetShareOperation extends WebGetOperation {
        private String mShareKey;

        public GetShareOperation(String shareKey, WebOperation.WebOperationCallback callback) {
            super(callback);
            mShareKey = shareKey;
        }

        @Override
        public String buildUrlQuery() {
            return "/api/v5/wap_share_info?share_key=" + mShareKey;
        }

        @Override
        protected WebOperation.WebOperationRequestResult parseResponse(Context context, String responseString) {
            try {
                ShareJs.ShareContent shareContent = new ShareJs.ShareContent();
                JSONObject json = NBSJSONObjectInstrumentation.init(responseString);
                shareContent.mTitle = json.optString("title");
                shareContent.mDesc = json.optString("desc");
                shareContent.mImgUrl = json.optString("image");
                shareContent.mPageUrl = json.optString("url");
                return new WebOperation.WebOperationRequestResult(shareContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse failure returns null, which loadShareInfo's callback treats as a failure.
            return null;
        }
    }
}
