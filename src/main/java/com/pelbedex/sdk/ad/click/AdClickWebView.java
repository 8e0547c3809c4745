/*
 * Shows an ad's click URL in a Browser inside a full-screen overlay and reports a click statistic
 * when a page finishes loading. Callers set the URL, publisher ID and stat URL before calling
 * notifyToShow. Closing the browser closes the view, and dismissal releases the browser.
 */
package com.pelbedex.sdk.ad.click;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.pelbedex.sdk.ad.data.AdRequest;
import com.pelbedex.sdk.ad.task.AdTaskProcesser;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.view.Browser;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.base.view.MyWebView;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.view.ViewHelper;

public class AdClickWebView extends JumpView implements Browser.BrowserCloseListener,MyWebView.WebViewProgressChangeListener {

	private Browser browser;
	private String url;
	private String publisherId;
	private String clickStatUrl1;
	
	public AdClickWebView(Context context) {
		super(context);
	}
	
	public AdClickWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdClickWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		browser = new Browser(getContext());
		browser.setBrowserCloseListener(this);
		browser.setWebViewProgressChangeListener(this);
		addView(browser, ViewHelper.fflayout);
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setClickStatUrl1(String clickStatUrl1) {
		this.clickStatUrl1 = clickStatUrl1;
	}

	@Override
	public void notifyToShow(){
		// The setters must run before this call. If the URL fails isStringBeHttpUrl, the view is
		// still shown but nothing is loaded.
		if(browser != null && Util.isStringBeHttpUrl(url) == true){
			browser.loadUrl(url);
		}
		super.notifyToShow();
	}

	@Override
	protected void hadDismiss() {
		// The base dismissal runs first, and the browser is released only after it.
		super.hadDismiss();
		if(browser != null){
			browser.release();
		}
	}

	@Override
	public void onBrowserClose() {
		notifyToClose();
	}

	@Override
	public void pageFinished(WebView view, String url) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadFinished(this);
		}
		// Runs once per finished page load, not once per click.
		Task task = new Task("2",clickStatUrl1,AdRequest.getPublisherIdParams(publisherId),0);
		// Builds a type "2" task aimed at clickStatUrl1, carrying the publisher ID parameters from
		// AdRequest, and hands it to AdTaskProcesser with this view's context.
		AdTaskProcesser.tryToProcessTask(getContext(), task);
	}

	@Override
	public void pageStarted(WebView view, String url) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadStarted(this);
		}
	}

	@Override
	public void progressChanged(WebView view, int newProgress) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadProgressChanged(this, newProgress);
		}
	}
	
	@Override
	protected boolean isFullScreenShow(){
		return true;
	}
}
