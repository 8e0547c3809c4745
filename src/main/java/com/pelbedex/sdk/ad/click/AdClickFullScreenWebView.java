/*
 * Shows a web page in a full-screen black overlay with a close button in the top-right corner.
 * Load start, progress and finish are reported to the jump listener. initContent builds the
 * WebView and the button while the view is being constructed. setHtml5Url then loads a page, and
 * tapping the button calls notifyToClose.
 */
package com.pelbedex.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelbedex.sdk.ad.tool.AdTool;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.base.view.MyWebView;
import com.pelbedex.sdk.tool.view.ViewHelper;

public final class AdClickFullScreenWebView extends JumpView implements MyWebView.WebViewProgressChangeListener {
	
	private static final String tag = AdClickFullScreenWebView.class.getSimpleName();
	
	private String html5Url;

	/**
	 * No initializer: initContent sets it from the super constructor.
	 */
	private MyWebView browser;
	
	private ImageView close;
	private Bitmap closeBitmap;

	public AdClickFullScreenWebView(Context context) {
		super(context);
	}
	
	public AdClickFullScreenWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdClickFullScreenWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void initContent(Context context, AttributeSet attrs){
		setLayoutParams(ViewHelper.fflayout);
		setBackgroundColor(Color.BLACK);
		
		//防止穿透
		setOnTouchListener(new OnTouchListener() {
			
			// Children get touches first, so the page and the close button still work. Any touch
			// they do not use reaches this listener and is consumed here, which keeps taps from
			// reaching the views beneath the overlay.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// The browser is added before the close button, so the button sits above the page in
		// drawing order and is not covered by it.
		browser = new MyWebView(getContext());
		browser.setProgressChangedListener(this);
		browser.setVisibility(VISIBLE);
		addView(browser, ViewHelper.fflayout);
		
		final OnClickListener closeClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(tag, "full screen clickView onClick");
				notifyToClose();
			}
		};
		closeBitmap = AdTool.createCloseButton2(getContext());
		close = new ImageView(context);
		close.setImageBitmap(closeBitmap);
		close.setOnClickListener(closeClickListener);
		
		// The button is sized to wrap its bitmap and pinned to the parent's top and right edges,
		// with the same margin on all four sides.
		RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(ViewHelper.wwlayout);
		closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		int margin = Tool.pxToDip(4);
		closeButtonLayout.setMargins(margin, margin, margin, margin);
		addView(close, closeButtonLayout);
	}
	
	public final String getHtml5Url() {
		return html5Url;
	}

	/**
	 * Loads the page; initContent runs in the constructor, before any URL can be set.
	 */
	public final void setHtml5Url(String html5Url) {
		this.html5Url = html5Url;
		browser.loadUrl(html5Url);
	}

	/**
	 * All three WebView callbacks forward only when a jumpListener is set, and they pass this view
	 * so the listener can tell which jump view is loading.
	 */
	@Override
	public final void pageFinished(WebView view, String url) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadFinished(this);
		}
	}

	@Override
	public final void pageStarted(WebView view, String url) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadStarted(this);
		}
	}

	@Override
	public final void progressChanged(WebView view, int newProgress) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadProgressChanged(this, newProgress);
		}
	}
	
	/**
	 * Always true, so the JumpView base treats this view as shown full screen.
	 */
	@Override
	protected final boolean isFullScreenShow(){
		return true;
	}
}
