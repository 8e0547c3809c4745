/*
 * Shows a full-screen interstitial ad from a static pool of fetched contents. Each showInsertView
 * call starts an asynchronous request, whose completion adds the first returned content to the
 * pool. The same call then synchronously takes the oldest pooled content into a new view, so it
 * displays an ad fetched by an earlier call, and a call on an empty pool returns false. Once
 * shown, hadShow records the display, sends a stat task and starts a timer that closes the view
 * after five to eight seconds; notifyToClose cancels that timer first, and hadDismiss reports the
 * close.
 */
package com.pelbedex.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelbedex.sdk.ad.AdStatusListener;
import com.pelbedex.sdk.ad.click.AdClickViewHelper;
import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdRequest;
import com.pelbedex.sdk.ad.data.InsertRequest;
import com.pelbedex.sdk.ad.manager.AdStartManager;
import com.pelbedex.sdk.ad.task.AdTaskProcesser;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.request.BaseReqService;
import com.pelbedex.sdk.base.request.CompleteCallback;
import com.pelbedex.sdk.base.request.ErrorCallback;
import com.pelbedex.sdk.base.request.SdkRequest;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.view.FullScreenImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class AdInsertView extends FullScreenImageView {
	
	/**
	 * Shared by every call and view: request completion appends to it and showing removes from the
	 * front, so contents are shown in arrival order.
	 */
	private static final ArrayList<CyContent> adPool = new ArrayList<CyContent>();
    
	public static boolean showInsertView(String publisherId, final Activity ctx, final String adIdentify, final AdStatusListener listener) {
		new StringBuilder().append(publisherId);
		
		InsertRequest insertRequest = new InsertRequest(publisherId);
		insertRequest.setAdType("8");
		SdkRequest reqService = new SdkRequest(ctx, insertRequest);
		reqService.setNormalCallback(null, new ErrorCallback() {
			@Override
			public void onMFReqError(BaseReqService server, int errCode, String errMsg) {
				if (listener != null) {
					listener.onReceiveAdFailad(adIdentify, AdReceiveState.ad_content_error);
				}
			}
		}, new CompleteCallback() {
			@Override
			public void onMFReqComplete(BaseReqService server) {
				SdkRequest request = (SdkRequest) server;
				List<CyContent> contents = request.getContents();
				if (contents != null && contents.size() > 0) {
					// Only the first returned content is kept; any further ones in the list are
					// dropped.
					CyContent content = contents.get(0);
					new String("content++++++++++++++++++++++++++++++++++");
		        	content.toString();
					if (content.isCptType()) {//cpt广告清空广告池
						adPool.clear();
					}
					adPool.add(content);
					
					if (listener != null) {
						listener.onReceiveAdSuccess(adIdentify);
					}
				}
				else {
					if (listener != null) {
						listener.onReceiveAdFailad(adIdentify, AdReceiveState.no_ad_fill);
					}
				}
			}
		}, null, null);
		reqService.startAsync();
		
		// This check comes after startAsync, so the request is issued even when no view can be
		// built.
		if (ctx == null) {
			return false;
		}
		
		if (adPool.size() == 0) {
			return false;
		}
		
		// Removed before the view is built, so each pooled content is handed to at most one view.
		CyContent content = adPool.get(0);
		adPool.remove(content);
		
		AdInsertView adView = new AdInsertView(ctx);
		adView.setPublisherId(publisherId);
		adView.setCaller(ctx);
		adView.setAdIdentify(adIdentify);
		adView.setAdStatusListener(listener);
		adView.setInfo(content);
		adView.notifyToShow();
	
        return true;
    }
	
	private String adIdentify;
	private String publisherId;
	private AdStatusListener listener;
	private Timer timer;
	/**
	 * Scheduled once by hadShow; it calls notifyToClose from the timer's own thread.
	 */
	private final TimerTask task = new TimerTask() {

		@Override
		public void run() {
			notifyToClose();
		}
	};

	private AdInsertView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the superclass's content view are handled, and only once ad content has
		// been set.
		if (v == content && cyContent != null) {
			AdClickViewHelper.processAdContentClickEvent(AdInsertView.this,
					publisherId, cyContent, null);
		}
	}
	
	@Override
    public void notifyToClose() {
		// Cancelling here stops a pending auto-close from firing after a manual close; nulling the
		// timer makes a second close skip this block.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		super.notifyToClose();
	}
	
	@Override
    protected void hadShow() {
		AdStartManager.updateFullScreenAdInfo(getContext(), cyContent);
		// A missing or unparsable value leaves 0, which the clamp below raises to 5.
		int showTime = 0;
		String s = cyContent.getShowTime();
		if (s != null) {
			try {
				showTime = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// Clamped to 5..8 seconds: "3" gives 5, "12" gives 8, "6" stays 6.
		if (showTime < 5) {
			showTime = 5;
		}
		
		if (showTime > 8) {
			showTime = 8;
		}
		
		timer = new Timer();
		// The delay is in milliseconds, so 6 seconds becomes 6000.
		timer.schedule(task, showTime * 1000);
		
		Task task = new Task("2", cyContent.getAdStatUrl1(), AdRequest.getPublisherIdParams(publisherId), 0);
		AdTaskProcesser.tryToProcessTask(getContext(), task);
		
		if (listener != null) {
			listener.onShowAdSuccess(adIdentify);
			listener.onAdFullScreenShow(adIdentify);
		}
	}

	@Override
    protected void hadDismiss() {
		if (listener != null) {
			listener.onAdFullScreenClose(adIdentify);
			listener.onAdClosed(adIdentify);
		}
	}
	
	public final void setAdStatusListener(AdStatusListener listener) {
		this.listener = listener;
	}
	
	private void setInfo(CyContent content) {
		initContent(content);
    }
	
	public final String getAdIdentify() {
		return adIdentify;
	}
	
	public final void setAdIdentify(String adIdentify) {
		this.adIdentify = adIdentify;
	}
	
	public final void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

}
