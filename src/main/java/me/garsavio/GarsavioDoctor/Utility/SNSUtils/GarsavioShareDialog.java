package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import me.garsavio.weibohelper.WeiboShareActivity;

/**
 * The share panel: one button per place the caller gave content for (WeChat chat, WeChat moments,
 * Weibo, QZone, in that order, as PEvent's share events count them); a tap shares that content
 * and closes the panel. WeChat goes through WXSharePlatform, QZone through the QQ SDK; Weibo is
 * posted by WeiboShareActivity, whose result the hosting activity hands to onActivityResult.
 * Subclasses restyle the panel in setCustomStyle.
 */
public class GarsavioShareDialog extends DialogFragment {

    public interface ShareCallback {
        void onShareReturn();

        void onShareFailed(String errorMsg);
    }

    private static final int REQUEST_WEIBO = 0x5b1;
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final int[] BUTTONS = {R.id.sns_weixin_session, R.id.sns_weixin_friends, R.id.sns_weibo,
            R.id.sns_qzone};

    /**
     * Per place: title, description, image URL, page URL (QZone: and the app name); null for a
     * place not offered.
     */
    private final String[][] mShares = new String[BUTTONS.length][];
    private Bitmap mBitmap;
    private ShareCallback mWeiboCallback;
    private boolean mFromNewsLike;
    private Activity mActivity;
    private String[] mEvents;

    /**
     * The activity the share events are counted for (see setPEventShare).
     */
    public void setData(Activity activity) {
        mActivity = activity;
    }

    /**
     * Analytics events, one per place in button order, sent when that place is tapped.
     */
    public void setPEventShare(String[] events) {
        mEvents = events;
    }

    /**
     * Shown after the user liked a news item: the panel asks to pass it on.
     */
    public void setFromNewsLike(boolean fromNewsLike) {
        mFromNewsLike = fromNewsLike;
    }

    /**
     * A picture to share to WeChat instead of the image URL; with no page URL the picture alone
     * is shared.
     */
    public void setShareBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setWeixinSessionShare(String title, String description, String imageUrl, String url) {
        mShares[0] = new String[]{title, description, imageUrl, url};
    }

    public void setWeixinFriendsShare(String title, String description, String imageUrl, String url) {
        mShares[1] = new String[]{title, description, imageUrl, url};
    }

    public void setWeiboShare(String text, String imageUrl, String url, ShareCallback callback) {
        mShares[2] = new String[]{null, text, imageUrl, url};
        mWeiboCallback = callback;
    }

    public void setQZoneShare(String title, String description, String imageUrl, String url, String appName) {
        mShares[3] = new String[]{title, description, imageUrl, url, appName};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_garsavio_share, container, false);
        ((TextView) view.findViewById(R.id.dialog_dau_title)).setText(mFromNewsLike ? R.string.share_like_title
                : R.string.share_title);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int place = i;
            View button = view.findViewById(BUTTONS[i]);
            button.setVisibility(mShares[i] == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(v -> share(place));
        }
        view.findViewById(R.id.sns_cancel).setOnClickListener(v -> dismiss());
        setCustomStyle(view);
        return view;
    }

    protected void setCustomStyle(View view) {
    }

    private void share(int place) {
        if (mEvents != null && place < mEvents.length) {
            MobclickAgent.onEvent(mActivity, mEvents[place]);
        }
        String[] content = mShares[place];
        if (place < 2) {
            WXSharePlatform platform = mBitmap != null
                    ? new WXSharePlatform(getActivity(), content[0], content[1], mBitmap, content[3], place)
                    : new WXSharePlatform(getActivity(), content[0], content[1], content[2], content[3], place);
            platform.share();
        } else if (place == 2) {
            getActivity().startActivityForResult(new Intent(getActivity(), WeiboShareActivity.class)
                    .putExtra(WeiboShareActivity.ARG_CONTENT, content[1])
                    .putExtra(WeiboShareActivity.ARG_PAGE_URL, content[3]), REQUEST_WEIBO);
        } else {
            Bundle params = new Bundle();
            params.putString("title", content[0]);
            params.putString("summary", content[1]);
            params.putString("targetUrl", content[3]);
            params.putStringArrayList("imageUrl", new ArrayList<String>(Collections.singletonList(content[2])));
            params.putString("appName", content[4]);
            final Context context = getActivity().getApplicationContext();
            Tencent.createInstance(QQ_APP_ID, context).shareToQzone(getActivity(), params,
                    new IUiListener() {
                        // Answered as WeChat's and Weibo's are: a notice, share_succeed on success, none on cancel.
                        @Override
                        public void onComplete(Object response) {
                            ToastHelper.getInstance().showToast(R.string.weixin_share_success);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GarsavioIntent.shareSucceed));
                        }

                        @Override
                        public void onError(UiError error) {
                            ToastHelper.getInstance().showToast("分享失败");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
        dismiss();
    }

    /**
     * The Weibo post's outcome, for the ShareCallback given with setWeiboShare.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WEIBO && mWeiboCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                mWeiboCallback.onShareReturn();
            } else {
                mWeiboCallback.onShareFailed(null);
            }
        }
    }
}
