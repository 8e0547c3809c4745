/*
 * Sets one WebViewClient in the constructor that forwards page-finished, error and link events to
 * whichever listener is set when each event fires. Listeners can therefore be set or replaced at
 * any time after construction. With no listener, a finished page or an error is dropped, and a
 * link is loaded in this view.
 */
package me.garsavio.Pedometer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that hands page loads to listeners: the finished page, a load error, and links the
 * page opens (a listener returning true keeps the link out of this view).
 */
public class PedoWebView extends WebView {

    public interface PageFinishedListener {
        void overridePageFinished(WebView view, String url);
    }

    public interface ReceivedErrorListener {
        void overrideReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public interface UrlLoadingListener {
        boolean overrideUrlLoading(WebView view, String url);
    }

    private PageFinishedListener mPageFinishedListener;
    private ReceivedErrorListener mReceivedErrorListener;
    private UrlLoadingListener mUrlLoadingListener;

    public PedoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setWebViewClient call on this view would replace this client and cut off all
        // three listeners.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mPageFinishedListener != null) {
                    mPageFinishedListener.overridePageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mReceivedErrorListener != null) {
                    mReceivedErrorListener.overrideReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False when no listener is set, which lets this view load the URL itself; only a
                // listener returning true stops the load.
                return mUrlLoadingListener != null && mUrlLoadingListener.overrideUrlLoading(view, url);
            }
        });
    }

    public void setPageFinishedListener(PageFinishedListener listener) {
        // Replaces any earlier listener; null stops the forwarding.
        mPageFinishedListener = listener;
    }

    public void setReceivedErrorListener(ReceivedErrorListener listener) {
        mReceivedErrorListener = listener;
    }

    public void setUrlLoadingListener(UrlLoadingListener listener) {
        mUrlLoadingListener = listener;
    }
}
