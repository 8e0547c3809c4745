package me.garsavio.Pedometer.Base.Web;

import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object a page of the app's own hosts reaches as window.GarsavioNativeBridge. Its calls
 * arrive on the WebView's thread; the listeners are told from there.
 */
public class AndroidJs {

    public interface OnJsStart {
        void onJsStart(String title);
    }

    private final ShareJs mShareJs;
    private OnJsStart mOnJsStart;

    public AndroidJs(FragmentActivity activity, WebView webView) {
        mShareJs = new ShareJs(activity, webView);
    }

    public ShareJs getShareJs() {
        return mShareJs;
    }

    public void setOnJsStart(OnJsStart onJsStart) {
        mOnJsStart = onJsStart;
    }

    /**
     * The page has started and gives its title.
     */
    @JavascriptInterface
    public void onJsStart(String title) {
        if (mOnJsStart != null) {
            mOnJsStart.onJsStart(title);
        }
    }

    @JavascriptInterface
    public void setShareBtn(boolean isShow) {
        mShareJs.setShareBtn(isShow);
    }

    /**
     * content: {"title", "desc", "image", "url"}; callback: the page function to call after a
     * share. Content that is no JSON object is ignored.
     */
    @JavascriptInterface
    public void setShareContent(String content, String callback) {
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            return;
        }
        ShareJs.ShareContent shareContent = new ShareJs.ShareContent();
        shareContent.mTitle = json.optString("title");
        shareContent.mDesc = json.optString("desc");
        shareContent.mImgUrl = json.optString("image");
        shareContent.mPageUrl = json.optString("url");
        mShareJs.setShareContent(shareContent, callback);
    }
}
