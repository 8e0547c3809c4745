/*
 * A RelativeLayout that assembles an in-app browser. A 30dp control bar holds back, forward,
 * reload, open-externally and close buttons, a MyWebView sits below it, and a centred progress bar
 * is drawn on top. The bar images are decoded from assets on a worker thread, scaled to the screen
 * width, then applied on the UI thread through post. Browser registers itself as the web view's
 * progress listener, so it can switch the back and forward icons and show or hide the progress
 * bar, and it then forwards each event to an optional outside listener.
 */
package com.pelbedex.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbedex.sdk.ad.tool.DisplayUtil;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.bitmap.BitmapUtil;
import com.pelbedex.sdk.tool.device.DeviceUtil;
import com.pelbedex.sdk.tool.view.ViewHelper;

/**
 * 浏览器
 * */
public class Browser extends RelativeLayout implements MyWebView.WebViewProgressChangeListener{

	private static final String tag=Browser.class.getSimpleName();
	
	/*浏览器*/
	private MyWebView web=null;
	/*浏览器控制条*/
	private LinearLayout banner=null;
	private ImageView left=null;
	private ImageView right=null;
	private ImageView refresh=null;
	private ImageView out=null;
	private ImageView close=null;
	
	private BrowserCloseListener listener=null;
	private MyProgressBar progressBar;
	private MyWebView.WebViewProgressChangeListener progressListener;
	
	/*背景图*/
	private android.graphics.drawable.BitmapDrawable bannerBkg=null;
	private Bitmap bannerPic=null;
	private Bitmap leftGray=null;
	private Bitmap leftWhite=null;
	private Bitmap rightGray=null;
	private Bitmap rightWhite=null;
	
	/*图标*/
	private Bitmap refreshPic=null;
	private Bitmap outPic=null;
	private Bitmap closePic=null;
	private final int WEBID=2130968661;
	
	public Browser(Context context){
		super(context);
		init(context,null);
	}
	
	public Browser(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context,attrs);
	}
	
	public Browser(Context context,AttributeSet attrs,int defstyle){
		super(context,attrs,defstyle);
		init(context,attrs);
	}
	
	/**
	 * All three constructors end here.
	 */
	private void init(Context context,AttributeSet attrs){
		/*初始化控件*/
		web=new MyWebView(context);
		web.setId(100);
		web.setInitState(MyWebView.WebViewState.browser);
		banner=new BanTouchLinearLayout(context);
		left=new ImageView(context);
		right=new ImageView(context);
		refresh=new ImageView(context);
		out=new ImageView(context);
		close=new ImageView(context);
		/*设置WebView不能被选中*/
		web.setFocusable(false);
		web.setFocusableInTouchMode(false);
		
		// A width of 0 with weight 1 splits the bar width equally among the five buttons, in the
		// order left, right, refresh, out, close.
		LinearLayout.LayoutParams lpp_5=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpp_5.gravity=Gravity.CENTER_VERTICAL;
		lpp_5.weight=1;
		banner.addView(left, lpp_5);
		banner.addView(right, lpp_5);
		banner.addView(refresh, lpp_5);
		banner.addView(out, lpp_5);
		banner.addView(close, lpp_5);
		/*设置页面*/
		DisplayMetrics dm_p2=new DisplayMetrics();
		int banner_h=DisplayUtil.dip2px(context, 30);
		LayoutParams lpp_1=new LayoutParams(LayoutParams.MATCH_PARENT, banner_h);
		addView(banner, lpp_1);
		
		LayoutParams lpp_4=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the bar height, which places the web view just below the bar;
		// otherwise RelativeLayout would stack both at the top.
		lpp_4.topMargin=banner_h;
		addView(web, lpp_4);
		
		//初始化进度条
		this.progressBar = new MyProgressBar(getContext());
		LayoutParams lppd = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lppd.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added last, so it is drawn above the web view.
		this.addView(progressBar, lppd);

		// This registration is what makes pageStarted, pageFinished and progressChanged below get
		// called.
		web.setProgressChangedListener(this);
		/*监听事件*/
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				web.goBack();
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				web.goForward();
			}
		});
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				web.reload();
			}
		});
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String surl=web.getOriginalUrl();
				if(TextUtils.isEmpty(surl)){
					return;
				}else{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
				    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
				    // Context that is not an Activity, and getContext() is not guaranteed to be
				    // one.
				    intent.setData(Uri.parse(surl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		// Decoding runs off the UI thread, and all view changes are posted back because views may
		// only be touched on the UI thread. Until that post runs, the buttons show no image.
		new Thread(){
			public void run() {
				int sw=DeviceUtil.getScreenWidth(getContext());
				bannerPic=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_banner.png");
				leftGray=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_leftgray.png");
				leftWhite=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_leftwhite.png");
				rightGray=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_rightgray.png");
				rightWhite=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_rightwhite.png");
				refreshPic=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_refresh.png");
				outPic=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_out.png");
				closePic=BitmapUtil.readBitmapFromAssets(getContext(), "base", "browser_close.png");
				// Assets are scaled relative to a 720px-wide screen. On a 1080px screen scn is
				// 1.5, so each bitmap is enlarged by 1.5; at exactly 720 no scaling happens.
				if(sw != 720){
					float scn=sw*1.0f/720;
					bannerPic=BitmapUtil.scaleBitmap(bannerPic, scn, true);
					leftGray=BitmapUtil.scaleBitmap(leftGray, scn, true);
					leftWhite=BitmapUtil.scaleBitmap(leftWhite, scn, true);
					rightGray=BitmapUtil.scaleBitmap(rightGray, scn, true);
					rightWhite=BitmapUtil.scaleBitmap(rightWhite, scn, true);
					refreshPic=BitmapUtil.scaleBitmap(refreshPic, scn, true);
					outPic=BitmapUtil.scaleBitmap(outPic, scn, true);
					closePic=BitmapUtil.scaleBitmap(closePic, scn, true);
				}
				bannerBkg=new android.graphics.drawable.BitmapDrawable(bannerPic);
				// Targeting the display density makes the drawable report its size at the screen's
				// density instead of the default one that the Bitmap-only constructor uses.
				bannerBkg.setTargetDensity(getResources().getDisplayMetrics());
				banner.setId(200);
				post(new Runnable() {
					@Override
					public void run() {
						// Back and forward start gray; pageFinished switches them once the history
						// allows navigation.
						left.setImageBitmap(leftGray);
						right.setImageBitmap(rightGray);
						refresh.setImageBitmap(refreshPic);
						out.setImageBitmap(outPic);
						close.setImageBitmap(closePic);
						banner.setBackgroundDrawable(bannerBkg);
						banner.setGravity(Gravity.CENTER);
					}
				});
			};
		}.start();
	}
	
	/**
	 * 加载访问的URL
	 * @param url 需要加载的URL，当且仅当其是一个合法的http协议URL的时候才会被加载
	 * */
	public void loadUrl(String url){
		if(web==null){
			return;
		}
		// Strings that are not http URLs are ignored silently.
		if(Util.isStringBeHttpUrl(url)){
			web.loadUrl(url);
		}
	}
	
	/**
	 * Tearing down happens before the listener is notified, so the listener sees the browser
	 * already detached.
	 */
	private void close(){
		release();
		if(listener!=null){
			listener.onBrowserClose();
		}
	}
	
	/**
	 * Unlike close, this does not notify the close listener, so an owner can remove the browser
	 * without a callback.
	 */
	public void release(){
		if(web!=null){
			web.releaseCustomView();
		}
		ViewHelper.removeViewFromSuperView(this);
	}
	
	/**
	 * 设置浏览器关闭的时候的监听事件
	 * @param l 当前浏览器被关闭的时候的监听事件
	 * */
	public void setBrowserCloseListener(BrowserCloseListener l){
		this.listener=l;
	}
	
	public void setWebViewProgressChangeListener(MyWebView.WebViewProgressChangeListener l){
		this.progressListener=l;
	}
	
	/*以下方法是为了控制一下是否允许回退或者是否允许前进*/
	@Override
	public void pageFinished(WebView view, String url) {
		if(web!=null){
			if(web.canGoBack()){
				left.setImageBitmap(leftWhite);
				left.setClickable(true);
			}else{
				left.setImageBitmap(leftGray);
				left.setClickable(false);
			}
			if(web.canGoForward()){
				right.setImageBitmap(rightWhite);
				right.setClickable(true);
			}else{
				right.setImageBitmap(rightGray);
				right.setClickable(false);
			}
		}
		if(progressListener!=null)
			progressListener.pageFinished(view, url);
		
		// Hidden only after the outside listener has been told.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void pageStarted(WebView view, String url) {
		progressBar.setVisibility(View.VISIBLE);
		if(progressListener!=null){
			progressListener.pageStarted(view, url);
		}
	}

	/**
	 * Progress values are only forwarded; the progress bar is just shown or hidden, never set to a
	 * value here.
	 */
	@Override
	public void progressChanged(WebView view, int progress) {
		if(progressListener!=null){
			progressListener.progressChanged(view, progress);
		}
	}
	
	public interface BrowserCloseListener{
		/**
		 * 浏览器被关闭时调用的事件
		 * */
		public void onBrowserClose();
	}
}
