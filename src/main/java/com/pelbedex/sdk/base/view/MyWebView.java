/*
 * Wraps one WebView in a FrameLayout, turns on JavaScript and zoom, and routes the WebView's
 * chrome, client and download callbacks to optional listeners set after construction. URLs the
 * page navigates to are handed to WebProtocol.anyalzeUrlCmd, and loadUrl rewrites URLs through
 * WebProtocol.replaceGetCmd before loading. Full-screen custom views requested by the page are
 * attached to the window's decor view and detached again through onHideCustomView or
 * releaseCustomView. A banner or browser mode fixed by setInitState decides how the back key
 * behaves and whether setState may change the current mode.
 */
package com.pelbedex.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.tool.WebProtocol;
import com.pelbedex.sdk.tool.view.DecorViewTools;
import com.pelbedex.sdk.tool.view.ViewHelper;

public class MyWebView extends FrameLayout {

	private static final String tag = "MyWebView";
	
	/**
	 * Receiver for download and cpc/cpa requests. Each MyWebView method that forwards to it does
	 * nothing while no manager is set.
	 */
	public interface WebViewDownloadManager {
		/**
		 * 尝试处理cpc请求
		 * @param url
		 */
		void tryToProcessCpcReq(String url);
		void tryToProcessCpaReq(String url, int time);
		
		void download(String url, String value, String contentDisposition, String mimetype, String filename);
		void download(String url, String value, String contentDisposition, String mimetype);
	}
	
	public interface WebViewTitleChangeListener {
		void titleChanged(WebView view, String title);
	}
	
	public interface WebViewProgressChangeListener {
		void progressChanged(WebView view, int progress);
		void pageFinished(WebView view, String url);
		void pageStarted(WebView view, String url);
	}
	
	/**
	 *
	 * InitState 和 State 并不同步，因为类初始化之后如果没有进行状态初始化，则State不会变化。
	 *
	 */
	public enum WebViewState {
		banner, browser
	}

	private boolean setInitState = false;
	/**
	 * The mode chosen through setInitState. Both the back key handling and setState test it.
	 */
	private WebViewState initState;
	/**
	 * The current mode. It starts equal to initState and moves afterwards only when initState is
	 * banner.
	 */
	private WebViewState state;
	/**
	 * Cache for getDecorView, filled on the first lookup that returns non-null.
	 */
	private FrameLayout decorView;
	private WebView web;
	/**
	 * The page's full-screen view, set together with call in onShowCustomView. The callback in
	 * call must be fired when that view goes away.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback call;
	private WebViewDownloadManager downloader;
	private WebViewTitleChangeListener titleListener;

	private boolean lock = false ;
	
	public interface WebViewStateChangeListener {
		void onStateChanged(WebViewState s);
		void showOver();
	}
	
	private WebViewStateChangeListener stateListener;
	
	public MyWebView(Context context) {
		super(context);
		init(context, null);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Asks DecorViewTools on each call until a non-null result has been cached. Callers test for
	 * null because the lookup may give nothing.
	 */
	public FrameLayout getDecorView() {
		if (decorView == null) {
			decorView = DecorViewTools.getDecorView(this);
		}
		return decorView;
	}

	public boolean addViewToDecorView(View v, FrameLayout.LayoutParams params) {
		return DecorViewTools.addViewToDecorView(v, this, params, false);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed only when this view is in browser mode and is not hosted in a
			// JumpView. In that case any custom view is released and this view removes itself from
			// its parent. Otherwise the key goes to the default handling.
			if (!(getParent() instanceof JumpView) && initState == WebViewState.browser) {
				releaseCustomView();
				ViewHelper.removeViewFromSuperView(this);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void destroy() {
		if (web != null) {
			web.destroy();
		}
	}

	public void goBack() {
		if (web != null) {
			web.goBack();
		}
	}

	public boolean canGoBack() {
		if (web != null) {
			return web.canGoBack();
		}
		return false;
	}
	
	public boolean canGoForward() {
		if (web != null) {
			return web.canGoForward();
		}
		return false;
	}
	
	public void reload() {
		if (web != null) {
			web.reload();
		}
	}
	
	public void goForward() {
		if (web != null) {
			web.goForward();
		}
	}
	
	/**
	 * Returns an empty string rather than null when there is no WebView.
	 */
	public String getOriginalUrl() {
		if (web != null) {
			return web.getOriginalUrl();
		}
		return "";
	}
	
	public void loadData(String data, String mimeType,String encoding) {
		if (web != null) {
			web.loadData(data, mimeType, encoding);
		}
	}
	
	public void loadUrl(String url) {
		// The URL is rewritten before the null check, so WebProtocol sees it even if nothing gets
		// loaded.
		String newUrl = WebProtocol.replaceGetCmd(this, url);
		if (web != null) {
			web.loadUrl(newUrl);
		}
	}
	
	public void setWebBackgroundColor(int color) {
		if (web != null) {
			web.setBackgroundColor(color);
		}
	}
	
	private void init(Context context, AttributeSet attrs) {
		web = new WebView(context);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Scripts may open windows, but multiple-window support is turned off, so window.open
		// loads into this same WebView.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		web.getSettings().setSupportMultipleWindows(false);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setBuiltInZoomControls(true);
		// Focus is also requested in touch mode so that this layout can receive key events such as
		// back.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.m(tag, "onProgressChanged:" + newProgress);
				if (progressListener != null) {
					progressListener.progressChanged(view, newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				LogUtil.m(tag, "onReceivedTitle:" + title);
				if (titleListener != null) {
					titleListener.titleChanged(view, title);
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				LogUtil.m(tag, "onReceivedIcon");
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url,
					boolean precomposed) {
				LogUtil.m(tag, "onReceivedTouchIconUrl:" + url + " " + precomposed);
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				LogUtil.m(tag, "onShowCustomView");
				// Without a decor view the callback fires at once, telling the WebView its view
				// was hidden. Otherwise any earlier custom view is released first so only one
				// stays attached. The new view and its callback are then stored, and the view is
				// added full size at the top-left.
				if (view != null) {
					view.setBackgroundColor(Color.TRANSPARENT);
					if (getDecorView() == null) {
						callback.onCustomViewHidden();
						return ;
					} else {
						releaseCustomView();
						call = callback;
						customView = view;
						customView.setBackgroundColor(Color.WHITE);
						addViewToDecorView(customView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
						view.setVisibility(VISIBLE);
					}
				}
			}

			@Override
			public void onHideCustomView() {
				LogUtil.m(tag, "onHideCustomView");
				if (getDecorView() != null) {
					if (customView != null) {
						// A failed removal is printed and ignored, so the stored view and callback
						// are still cleared and the callback still fires.
						try {
							getDecorView().removeView(customView);
						} catch (Exception e) {
							e.printStackTrace();
						}
						customView = null;
						if (call != null) {
							call.onCustomViewHidden();
						}
						call = null;
					}
				}
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				LogUtil.m(tag, "onCreateWindow:" + dialog + " " + userGesture + " " + (view == web));
				return super.onCreateWindow(view, dialog, userGesture, resultMsg);
			}

			@Override
			public void onRequestFocus(WebView view) {
				LogUtil.m(tag, "onRequestFocus");
			}

			@Override
			public void onCloseWindow(WebView window) {
				LogUtil.m(tag, "onCloseWindow");
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				LogUtil.m(tag, "onJsAlert:" + url + ";message:" + message);
				// Alerts are confirmed without showing anything. Returning true tells the WebView
				// the result is handled, so the script continues at once.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				LogUtil.m(tag, "onJsConfirm:" + url + ";message:" + message);
				// Returning false leaves confirm dialogs to the WebView's default handling. The
				// prompt and beforeunload handlers below do the same.
				return false;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				LogUtil.m(tag, "onJsPrompt:" + url + ";message:" + message + ";defaultValue:" + defaultValue);
				return false;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				LogUtil.m(tag, "onJsBeforeUnload:" + url + "message:" + message);
				return false;
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota, long estimatedSize,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				LogUtil.m(tag, "onExceededDatabaseQuota:" + url);
				// Granting the current quota keeps storage at its existing size instead of growing
				// it to estimatedSize.
				quotaUpdater.updateQuota(quota);
			}

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				LogUtil.m(tag, "onReachedMaxAppCacheSize");
				// Zero grants the application cache no extra space.
				quotaUpdater.updateQuota(0);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				LogUtil.m(tag, "onGeolocationPermissionsShowPrompt:" + origin);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				LogUtil.m(tag, "onGeolocationPermissionsHidePrompt");
			}

			@Override
			public boolean onJsTimeout() {
				LogUtil.m(tag, "onJsTimeout");
				// Returning true asks the WebView to interrupt the long-running script.
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.m(tag, "onConsoleMessage:" + message + " " + lineNumber + " " + sourceID);
			}

			@Override
			public Bitmap getDefaultVideoPoster() {
				LogUtil.m(tag, "getDefaultVideoPoster");
				// The poster shown before a video starts is the platform play icon, read as a
				// BitmapDrawable.
				return ((BitmapDrawable)getResources().getDrawable(android.R.drawable.ic_media_play)).getBitmap();
			}

			@Override
			public View getVideoLoadingProgressView() {
				LogUtil.m(tag, "getVideoLoadingProgressView");
				return new ProgressBar(getContext());
			}

			@Override
			public void getVisitedHistory(ValueCallback<String[]> callback) {
				LogUtil.m(tag, "getVisitedHistory");
			}
		});

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.m(tag, "shouldOverrideUrlLoading url:" + url);
				// Only navigations in the owned WebView go to WebProtocol. A true result stops the
				// WebView from loading the URL itself, and false lets it load.
				if (view == web) {
					return WebProtocol.anyalzeUrlCmd(MyWebView.this, url);
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.m(tag, "onPageStarted url:" + url);
				if (progressListener != null) {
					progressListener.pageStarted(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.m(tag, "onPageFinished url:" + url);
				if (progressListener != null) {
					progressListener.pageFinished(view, url);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.m(tag, Thread.currentThread().getName() + " onLoadResource:" + url);
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				LogUtil.m(tag, "onTooManyRedirects");
				// Redirect loops are always cancelled rather than continued.
				cancelMsg.sendToTarget();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.m(tag, "onReceivedError:" + description + ";failingUrl:" + failingUrl);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				LogUtil.m(tag, "onFormResubmission");
				// Form reposts are never resent.
				dontResend.sendToTarget();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				LogUtil.m(tag, "doUpdateVisitedHistory:" + url);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				LogUtil.m(tag, "onReceivedHttpAuthRequest:host:" + host + ";realm:" + realm);
				// HTTP authentication requests are cancelled, so protected pages do not load.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				LogUtil.m(tag, "shouldOverrideKeyEvent");
				return false;
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				LogUtil.m(tag, "onUnhandledKeyEvent");
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				LogUtil.m(tag, "onScaleChanged");
			}
		});
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				LogUtil.m(tag, "onDownloadStart");
				// regionMatches compares the first 10 characters ignoring case and is false for
				// shorter headers. "Attachment; filename=a.apk" returns with no action. "inline"
				// or a null header falls through to an ACTION_VIEW intent with the URL and mime
				// type, which is sent only when the context is an Activity. Launch failures, such
				// as no app to open it, are printed.
				if (contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
					return ;
				} else {
					if (MyWebView.this != null && MyWebView.this.getContext() != null && MyWebView.this.getContext() instanceof Activity) {
						final Activity activity = (Activity) MyWebView.this.getContext();
						Intent intent = new Intent(Intent.ACTION_VIEW);
				        intent.setDataAndType(Uri.parse(url), mimetype);
						try {
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		});
		
	}
	
	/**
	 * Detaches the custom view, fires the saved callback and then clears call. Does nothing when
	 * there is no decor view or no custom view.
	 */
	public void releaseCustomView() {
		if (getDecorView() != null) {
			if (customView != null) {
				getDecorView().removeView(customView);
				if (call != null) {
					call.onCustomViewHidden();
				}
				call = null;
			}
		}
	}

	/**
	 * Forwards to the state listener's showOver and is ignored when no listener is set.
	 */
	public void showOver() {
		if (stateListener != null) {
			stateListener.showOver();
		}
	}
	
	/**
	 * Both startDownload overloads pass their arguments unchanged to the matching download method
	 * of the manager.
	 */
	public void startDownload(String url, String userAgent,
			String contentDisposition, String mimetype, String filename) {
		if (downloader != null) {
			downloader.download(url, userAgent, contentDisposition, mimetype, filename);
		}
	}
	
	public void startDownload(String url, String value,
			String contentDisposition, String mimetype) {
		if (downloader != null) {
			downloader.download(url, value, contentDisposition, mimetype);
		}
	}
	
	public void tryToProcessCpcReq(String url) {
		if (downloader != null) {
			downloader.tryToProcessCpcReq(url);
		}
	}
	
	public void tryToProcessCpaReq(String url, int time) {
		if (downloader != null) {
			downloader.tryToProcessCpaReq(url, time);
		}
	}
	
	/**
	 * Assigns initState and state together so the two start equal. Skipped when the setInitState
	 * flag is true.
	 */
	public void setInitState(WebViewState state) {
		if (!setInitState) {
			this.state = this.initState = state;
		}
	}
	
	public WebViewState getInitState() {
		return initState;
	}
	
	/**
	 * Only a view whose initState is banner changes state. Example: after setInitState(banner),
	 * setState(browser) updates state and notifies the listener once. A second setState(browser)
	 * changes nothing and sends no notice.
	 */
	public void setState(WebViewState s) {
		if (initState != WebViewState.banner) {
			return ;
		}
		if (this.state != s) {
			this.state = s;
			if (stateListener != null) {
				stateListener.onStateChanged(this.state);
			}
		}
	}
	
	public WebViewState getState() {
		return state;
	}

	public void lock(boolean lock) {
		this.lock = lock ;
	}

	public boolean isLock() {
		return this.lock ;
	}

	public void setTitleChangedListener(WebViewTitleChangeListener l) {
		titleListener = l;
	}

	/**
	 * Receives page-started and page-finished events from the view client and progress events from
	 * the chrome client above.
	 */
	private WebViewProgressChangeListener progressListener;
	
	public void setProgressChangedListener(WebViewProgressChangeListener l) {
		progressListener = l;
	}
	
	public void setStateChangedListener(WebViewStateChangeListener listener) {
		stateListener = listener;
	}
	
	public void setDownloadManager(WebViewDownloadManager l) {
		downloader = l;
	}
}
