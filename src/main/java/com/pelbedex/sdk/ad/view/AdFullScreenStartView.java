/*
 * showStartFullScreenView starts an async fullreq and at once calls show with an ad from
 * AdStartManager's store. The reply's callback updates stored end dates, adds new ads while the
 * store has room, and calls show again only if nothing has been shown yet. show builds a private
 * instance and drives FullScreenImageView's setCaller, initContent and notifyToShow. hadShow then
 * records the showing, starts the close timer and reports the impression. notifyToClose cancels
 * that timer, and hadDismiss reports the close.
 */
package com.pelbedex.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.ad.AdStatusListener;
import com.pelbedex.sdk.ad.click.AdClickViewHelper;
import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdRequest;
import com.pelbedex.sdk.ad.data.FullRequest;
import com.pelbedex.sdk.ad.manager.AdStartManager;
import com.pelbedex.sdk.ad.task.AdTaskProcesser;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.data.CyFullEndTimeItem;
import com.pelbedex.sdk.base.request.BaseReqService;
import com.pelbedex.sdk.base.request.CompleteCallback;
import com.pelbedex.sdk.base.request.ErrorCallback;
import com.pelbedex.sdk.base.request.SdkRequest;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.view.FullScreenImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen ad shown when the app starts. Ads come from AdStartManager's store, which each call
 * refreshes with a fullreq; the shown ad closes by itself after its show time.
 */
public final class AdFullScreenStartView extends FullScreenImageView {

	/**
	 * Seconds an ad stays when its showTime is missing or not a positive number.
	 */
	private static final int defaultShowTime = 5;

	/**
	 * Shows the least recently shown stored ad at once and asks the server for new ones. When
	 * nothing was stored yet, the first ad of the reply is shown as it arrives. Returns whether an
	 * ad was shown now.
	 */
	public static boolean showStartFullScreenView(final String publisherId, final Activity activity,
			final String placeId, final AdStatusListener listener) {
		// Without an activity, no request is sent and nothing is shown.
		if (activity == null) {
			return false;
		}
		// The request and the store use the application context; only the view gets the activity.
		final Context context = activity.getApplicationContext();
		FullRequest request = new FullRequest(publisherId);
		request.setAdType(CyContent.REQUEST_FULLSCREEN);
		SdkRequest reqService = new SdkRequest(context, request);
		// No start callback is given, and any request error reaches the listener as
		// ad_content_error.
		reqService.setNormalCallback(null, new ErrorCallback() {
			@Override
			public void onMFReqError(BaseReqService service, int errorCode, String errorMessage) {
				if (listener != null) {
					listener.onReceiveAdFailad(placeId, AdReceiveState.ad_content_error);
				}
			}
		}, new CompleteCallback() {
			@Override
			public void onMFReqComplete(BaseReqService service) {
				List<CyContent> contents = ((SdkRequest) service).getContents();
				// An empty reply leaves the store unchanged and does not set
				// hasReceiveStartFullScreen.
				if (contents == null || contents.size() == 0) {
					if (listener != null) {
						listener.onReceiveAdFailad(placeId, AdReceiveState.no_ad_fill);
					}
					return;
				}
				// End dates are applied even after the store is full; the store limit only stops
				// new ads from being added.
				for (CyContent content : contents) {
					if (content.fullendtime != null) {
						for (CyFullEndTimeItem item : content.fullendtime) {
							AdStartManager.updateFullScreenAdInfo(context, item.aoid, item.endtime);
						}
					}
					if (AdStartManager.getFullScreenAdNum(context) < AdStartManager.maxFullScreenAdNum) {
						AdStartManager.addFullScreenAdInfo(context, content);
					}
				}
				AdConfig.hasReceiveStartFullScreen = true;
				if (listener != null) {
					listener.onReceiveAdSuccess(placeId);
				}
				// For example, on the first run the store is empty, so the immediate show returns
				// false and the flag stays false; the first ad of the reply is then shown here. On
				// later runs the stored ad was already shown, so the reply is only stored.
				if (!AdConfig.hasShowStartFullScreen) {
					show(publisherId, activity, placeId, listener);
				}
			}
		}, null, null);
		reqService.startAsync();
		// The callbacks run later on the main thread, so this show of a stored ad comes before any
		// ad from the reply.
		return show(publisherId, activity, placeId, listener);
	}

	private static boolean show(String publisherId, Activity activity, String placeId, AdStatusListener listener) {
		CyContent content = AdStartManager.getFullScreenAdInfo(activity);
		if (content == null) {
			return false;
		}
		// The flag is set before the view exists, which keeps the reply's callback from showing a
		// second ad.
		AdConfig.hasShowStartFullScreen = true;
		AdFullScreenStartView view = new AdFullScreenStartView(activity);
		view.publisherId = publisherId;
		view.placeId = placeId;
		view.listener = listener;
		view.setCaller(activity);
		view.initContent(content);
		view.notifyToShow();
		return true;
	}

	private String publisherId;
	private String placeId;
	private AdStatusListener listener;
	private Timer timer;

	private AdFullScreenStartView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the ad content itself count, and only once an ad is loaded.
		if (v == content && cyContent != null) {
			if (listener != null) {
				listener.onClick(placeId);
			}
			AdClickViewHelper.processAdContentClickEvent(this, publisherId, cyContent, null);
		}
	}

	@Override
	public void notifyToClose() {
		// Cancelling the timer keeps a manual close from being followed by a second, timed close.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.notifyToClose();
	}

	@Override
	protected void hadShow() {
		// Marks this ad as just shown, so the next start picks a different stored ad.
		AdStartManager.updateFullScreenAdInfo(getContext(), cyContent);
		int showTime = 0;
		// parseInt also throws on null, so a missing, unreadable, zero or negative value all give
		// 5 s; for example, "8" gives 8000 ms.
		try {
			showTime = Integer.parseInt(cyContent.getShowTime());
		} catch (NumberFormatException e) {
		}
		if (showTime <= 0) {
			showTime = defaultShowTime;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				notifyToClose();
			}
		}, showTime * 1000L);

		// The impression is reported as a type "2" task to the ad's first stat URL with the
		// caller's publisher id.
		Task task = new Task("2", cyContent.getAdStatUrl1(), AdRequest.getPublisherIdParams(publisherId), 0);
		AdTaskProcesser.tryToProcessTask(getContext(), task);
		if (listener != null) {
			listener.onShowAdSuccess(placeId);
			listener.onAdFullScreenShow(placeId);
		}
	}

	@Override
	protected void hadDismiss() {
		if (listener != null) {
			// Listeners hear the full-screen close first and then the general close.
			listener.onAdFullScreenClose(placeId);
			listener.onAdClosed(placeId);
		}
	}
}
