package me.garsavio.Pedometer.Base.Web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Serializable;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.base.GarsavioApp.GarsavioIntent;

/**
 * Sharing for a web page: what the page asks for (the share button, the content to share) goes to
 * the listener, and share() opens the share panel. A page callback given with the content is
 * called in the page once a share has succeeded.
 */
public class ShareJs {

    /**
     * What is shared: title, description, picture URL and page URL.
     */
    public static class ShareContent implements Serializable {
        public String mTitle;
        public String mDesc;
        public String mImgUrl;
        public String mPageUrl;

        public void init(String title, String pageUrl, String imgUrl) {
            mTitle = title;
            mPageUrl = pageUrl;
            mImgUrl = imgUrl;
        }
    }

    public interface ShareBtnListener {
        void setShareBtn(boolean isShow);

        void setShareContent(ShareContent shareContent, String shareCallback);
    }

    private final FragmentActivity mActivity;
    private final WebView mWebView;
    private ShareBtnListener mListener;
    private BroadcastReceiver mShareReceiver;

    public ShareJs(FragmentActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void setListener(ShareBtnListener listener) {
        mListener = listener;
    }

    void setShareBtn(boolean isShow) {
        if (mListener != null) {
            mListener.setShareBtn(isShow);
        }
    }

    void setShareContent(ShareContent content, String callback) {
        if (mListener != null) {
            mListener.setShareContent(content, callback);
        }
    }

    /**
     * Opens the share panel with WeChat chat (weixinSession) and timeline (weixinTimeline) as
     * asked; callback, a function of the page, is called after the next successful share.
     */
    public void share(ShareContent content, final String callback, boolean weixinSession, boolean weixinTimeline) {
        GarsavioShareDialog dialog = new GarsavioShareDialog();
        if (weixinSession) {
            dialog.setWeixinSessionShare(content.mTitle, content.mDesc, content.mImgUrl, content.mPageUrl);
        }
        if (weixinTimeline) {
            dialog.setWeixinFriendsShare(content.mTitle, content.mDesc, content.mImgUrl, content.mPageUrl);
        }
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        if (mShareReceiver != null) {
            manager.unregisterReceiver(mShareReceiver);
            mShareReceiver = null;
        }
        if (!TextUtils.isEmpty(callback)) {
            mShareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    manager.unregisterReceiver(this);
                    if (mShareReceiver == this) {
                        mShareReceiver = null;
                    }
                    mWebView.loadUrl("javascript:" + callback + "()");
                }
            };
            manager.registerReceiver(mShareReceiver, new IntentFilter(GarsavioIntent.shareSucceed));
        }
        dialog.show(mActivity.getSupportFragmentManager(), "share");
    }
}
