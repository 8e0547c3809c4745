/*
 * Shows one news article in a web view and keeps its comment, share and favor counts in step with
 * the server. onContinueCreate clears the shared sNews, requests article info and records whether
 * a notification launched the page. onResume requests the info again, and onNewIntent switches to
 * a new id and reloads the page. loadNewsInfo stores the fetched item in sNews and refreshes the
 * buttons. The web view callbacks intercept reply, topic, toast and like URLs. Back walks the web
 * history before leaving.
 */
package me.garsavio.Pedometer.Base.Web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.GarsavioDoctor.Utility.DeviceUtility;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.IntentArgs;

@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
@SuppressWarnings("unused")
public class NewsDetailActivity extends CommonCommentActivity {

	@IntentArgs(key = "z0")
	protected int mNewsId;

	@IntentArgs(key = "d8")
	protected int mVolunteerId = -1;

	@IntentArgs(key = "hw26")
	protected boolean mFromSpecial = false;

	// whether detail page is entered by clicking notification.
	private boolean mIsFromPull = false;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		// Cleared so resetCommentView skips the count until loadNewsInfo stores this article's
		// data, instead of showing a previous article's numbers.
		sNews = null;

		this.loadNewsInfo();
		this.setupView();
		
		String action = getIntent().getAction();
		if("me.garsavio.GarsavioApp.ACTION_FROM_PULL".equals(action))
			mIsFromPull = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.loadNewsInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// mNewsId is updated and the page reloaded here. The article info is reloaded by
		// loadNewsInfo in the onResume that follows.
		mNewsId = intent.getIntExtra("z0", mNewsId);
		// parseUri runs after the extra is read, so a positive id in the data URI overrides z0.
		this.parseUri(intent);
		mUrl = preprocessUrl(this.buildWapUrl());
		mWebViewFragment.getWebView().loadUrl(mUrl);
	}

	// A missing id parameter makes parseInt throw NumberFormatException, which is caught. Only
	// positive values replace mNewsId: ?id=42 sets 42, while ?id=abc or ?id=0 leaves it unchanged.
	protected void parseUri(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			int newsId = 0;
			try {
				newsId = Integer.parseInt(uri.getQueryParameter("id"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (newsId > 0) {
				this.mNewsId = newsId;
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts true, so every URL matched below is consumed here and only unmatched ones reach
		// the superclass.
		boolean out = true;

		// For ".../webapp/news/12/comments/345/reply/" group 2 is 345, the comment to reply to.
		// The trailing $ makes any query string after the slash break the match.
		String commentPattern = "/webapp/news/([0-9]+)/comments/([0-9]+)/reply/$";
		Matcher matcher = Pattern.compile(commentPattern).matcher(url);
		if (matcher.find()) {
			String commentId = matcher.group(2);
			this.startComment(commentId);
		} else {
			String titlePattern = "/viewtopic/([0-9]+)/";
			matcher = Pattern.compile(titlePattern).matcher(url);
			if (matcher.find()) {
				// Asks the page to alert its topic data. onJsAlert receives that text and swallows
				// it when it parses as a topic.
				mWebViewFragment.getWebView().loadUrl("javascript:var item = get_topic_data();alert(item);");
			} else {
				Uri uri = Uri.parse(url);
				String msg = "";
				if ("/webapp/toast".equals(uri.getPath())) {
					msg = uri.getQueryParameter("msg");
					if (!TextUtils.isEmpty(msg))
						showToast(msg);
				} else if ("/webapp/news/news_like".equals(uri.getPath())) {
					msg = uri.getQueryParameter("msg");
					if (!TextUtils.isEmpty(msg))
						showToast(msg);
					NewsDetailActivity.this.share(true);
				} else {
					out = super.shouldOverrideUrlLoading(view, url);
				}
			}
		}

		return out;
	}

	@Override
	protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {

		message = Html.fromHtml(message).toString();

		boolean out = false;
		NewsSpecialItem item = new NewsSpecialItem();
		item = (NewsSpecialItem) item.fromJSONString(message);
		if (item != null && !TextUtils.isEmpty(item.id)) {
			out = true;
			result.cancel();
		}

		if (!out) {
			out = super.onJsAlert(view, url, message, result);
		}

		return out;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The comments bar shows only on the article itself. Once the user has followed a link, so
		// that history exists, it is hidden.
		boolean canBack = mWebViewFragment.getWebView().canGoBack();
		mLayoutComments.setVisibility(canBack ? View.GONE : View.VISIBLE);
		mLayoutWebBottom.setVisibility(View.GONE);
		this.resetCommentView();
	}

	@ClickResponder(idStr = "media_share_layout_comments")
	protected void showComments(View v) {
		NV.open(
				NewsDetailActivity.this, NewsCommentActivity.class,
				"z13", sNews);
	}

	protected void setupView() {
		this.resetCommentView();
	}

	@Override
	protected void resetCommentView() {
		super.resetCommentView();

		// Skips the update until the comment text view exists and an article has been fetched.
		if (mTextComments != null && sNews != null) {
			mTextComments.setText(sNews.getCommentNum() + "");
		}
	}

	@Override
	public void onBackPressed() {
		// Web history is consumed first. Only when none is left does back close the activity.
		if(mWebViewFragment.getWebView().canGoBack()) {
			mWebViewFragment.getWebView().goBack();
		} else {
			super.onBackPressed();
			// when enter detail page from notification, pressing back will go to the home page.
			if(mIsFromPull)
				NV.openWithFlags(this,
						Intent.FLAG_ACTIVITY_CLEAR_TOP, "me.garsavio.Pedometer.ACTION_HOME");
		}
	}

	private void loadNewsInfo() {
		// Example: id 7 gives "/api/news/7/?deviceId=" followed by this device's id.
		String url = String.format("/api/news/%d/?deviceId=%s", this.mNewsId,
				DeviceUtility.getInstance(this.getApplicationContext())
						.getDeviceId());

		new SimpleOperation(url, NewsNormalItem.class,
				new WebOperation.WebOperationCallback() {

					// Failures are ignored and the buttons keep their previous state.
					@Override
					public void operationExecutedFailed(
							WebOperation operation, Exception error) {
					}

					@Override
					public void operationExecutedSuccess(
							WebOperation operation,
							WebOperation.WebOperationRequestResult result) {
						NewsNormalItem item = (NewsNormalItem) result.getData();

						if (item != null) {
							sNews = item;
							NewsDetailActivity.this.setupView();
							NewsStatusRecord.markNewsRead(
									NewsDetailActivity.this, mNewsId,
									item.getDate());

							NewsDetailActivity.this.mComponent
									.setTextRightBtn(
											String.valueOf(sNews.getShareNum()),
											R.drawable.icon_share_white);
							NewsDetailActivity.this
									.mComponent
									.setTextRightBtn2(
											String.valueOf(sNews.getFavorNum()),
											sNews.isFavor() ? R.drawable.icon_favor_white
													: R.drawable.icon_unfavored_white);

							// With no comments the bar is hidden entirely. Otherwise the count
							// replaces its text.
							if (sNews.getCommentNum() == 0) {
								NewsDetailActivity.this.findViewById(
										R.id.media_share_layout_comments)
										.setVisibility(View.GONE);
							} else {
								NewsDetailActivity.this.mTextComments
										.setText(String.valueOf(sNews
												.getCommentNum()));
							}
						}
					}
				}).sendOperation(this.getScheduler());
	}

	@Override
	protected void onCommentSuccess() {
		super.onCommentSuccess();
		// Updates the local count so the next resetCommentView shows it. This relies on sNews
		// having been set by loadNewsInfo.
		sNews.setCommentNum(sNews.getCommentNum() + 1);
	}

	@Override
	protected String buildWapUrl() {
		String url = "";
		// The display width goes into w. For example, id 7 at 1080 pixels gives
		// "<host>/webapp/news/7/detail/?w=1080", plus "&view_from=topic_list" when mFromSpecial is
		// set.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		url = String.format("%s/webapp/news/%s/detail/?w=%d", NetworkConfig
				.getInstance().onlineHost(), this.mNewsId, w);
		if (this.mFromSpecial) {
			url += "&view_from=topic_list";
		}

		return url;
	}
}
