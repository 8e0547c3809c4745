/*
 * Full-screen jump view that wraps a Browser. The URL given to setUrl is loaded when the view is
 * shown, closing the browser dismisses the view through the jump listener, and the first finished
 * page load sends a click report task built from clickStatUrl.
 */
package com.pelbedex.sdk.wall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.base.view.Browser;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.base.view.MyWebView;
import com.pelbedex.sdk.tool.view.ViewHelper;
import com.pelbedex.sdk.wall.task.OfferTaskProcesser;

public class WallBrowser extends JumpView implements Browser.BrowserCloseListener,
        MyWebView.WebViewProgressChangeListener {

    private Browser browser;
    private String url;
    private String clickStatUrl;

    public WallBrowser(Context context) {
        super(context);
    }

    public WallBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initContent(Context context, AttributeSet attrs) {
        // The browser reports close and progress events back to this view, and it fills the view
        // through fflayout.
        browser = new Browser(context);
        browser.setBrowserCloseListener(this);
        browser.setWebViewProgressChangeListener(this);
        addView(browser, ViewHelper.fflayout);
    }

    @Override
    protected void hadShow() {
        super.hadShow();
        if (browser != null) {
            // url is read only at this point, so setUrl must be called before the view is shown
            // for this load to use it.
            browser.loadUrl(url);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setClickStatUrl(String clickStatUrl) {
        this.clickStatUrl = clickStatUrl;
    }

    @Override
    public void onBrowserClose() {
        if (jumpListener != null) {
            jumpListener.onJumpViewDismiss(this);
        }
    }

    /**
     * A per-instance flag, so the click report goes out once no matter how many pages load
     * afterwards.
     */
    private boolean first = true;

    @Override
    public void pageFinished(WebView view, String url) {
        if (first) {
            first = false;
            // A task of type "2" with clickStatUrl and Tool.cpatype(1). OfferTaskProcesser queues
            // it with WallTaskManager when the network is down or sending fails.
            Task task = new Task("2", clickStatUrl,
                    Tool.cpatype(1), 0);
            OfferTaskProcesser.tryToProcessTask(getContext(), task);
        }
    }

    @Override
    public void pageStarted(WebView view, String url) {

    }

    @Override
    public void progressChanged(WebView view, int progress) {

    }

    @Override
    protected boolean isFullScreenShow() {
        return true;
    }
}
