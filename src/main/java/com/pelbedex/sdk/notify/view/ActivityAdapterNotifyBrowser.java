/*
 * Opens the page of a tapped push notification full screen. createView removes the notification by
 * its id and hands url and clickstaturl to a NotifyBrowser view, which wraps a Browser. hadShow
 * starts the load, and the Browser's close event closes the view. The first finished page sends a
 * type "2" stat task with cpatype 1 (page opened) to the click stat url.
 */
package com.pelbedex.sdk.notify.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.pelbedex.sdk.base.sys.BaseActivityAdapter;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.base.view.Browser;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.base.view.MyWebView;
import com.pelbedex.sdk.notify.task.NotifyTaskProcesser;
import com.pelbedex.sdk.tool.view.ViewHelper;

/**
 * Opens the page of a tapped push notification in BaseActivity. Bundle keys: notificationid (the
 * notification, removed now), url and clickstaturl (told once the first page has loaded).
 */
public class ActivityAdapterNotifyBrowser extends BaseActivityAdapter {

	@Override
	public JumpView createView(Activity activity, Bundle bundle) {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// getInt gives 0 when notificationid is absent, so in that case notification 0 is
		// cancelled.
		nm.cancel(bundle.getInt("notificationid"));
		NotifyBrowser view = new NotifyBrowser(activity);
		// These fields are set right after construction, before the view is shown. hadShow and
		// pageFinished read them.
		view.url = bundle.getString("url");
		view.clickStatUrl = bundle.getString("clickstaturl");
		return view;
	}

	private static final class NotifyBrowser extends JumpView
			implements Browser.BrowserCloseListener, MyWebView.WebViewProgressChangeListener {

		private Browser browser;
		private String url;
		private String clickStatUrl;
		private boolean first = true;

		NotifyBrowser(Context context) {
			super(context);
		}

		@Override
		protected void initContent(Context context, AttributeSet attrs) {
			browser = new Browser(context);
			browser.setBrowserCloseListener(this);
			browser.setWebViewProgressChangeListener(this);
			addView(browser, ViewHelper.fflayout);
		}

		@Override
		protected void hadShow() {
			super.hadShow();
			browser.loadUrl(url);
		}

		@Override
		public void onBrowserClose() {
			notifyToClose();
		}

		@Override
		public void pageFinished(WebView view, String url) {
			// Only the first finished page sends the stat. Later redirects or links followed
			// inside the browser also finish, but they report nothing.
			if (first) {
				first = false;
				NotifyTaskProcesser.tryToProcessTask(getContext(), new Task("2", clickStatUrl, Tool.cpatype(1), 0));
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
}
