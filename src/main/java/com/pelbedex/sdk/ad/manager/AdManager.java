/*
 * Fetches ads on a java.util.Timer and passes the first returned content to every registered
 * AdNeeder whose accepted types include that content's view type. start schedules either one
 * throttled fetch, when the interval is 0, or a repeating one; stop and close cancel it. Each
 * timer run checks permissions, the network and the publisher ID, then sends an SdkRequest
 * asynchronously. Failures and empty results go to every listener through receiveAdContentFailed.
 * The listener list is guarded by this object's monitor, while stop, lastGetAdTime and the timer
 * are plain fields used from both caller and timer threads.
 */
package com.pelbedex.sdk.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdRequest;
import com.pelbedex.sdk.ad.view.AdNeeder;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.request.BaseReqService;
import com.pelbedex.sdk.base.request.CompleteCallback;
import com.pelbedex.sdk.base.request.ErrorCallback;
import com.pelbedex.sdk.base.request.SdkRequest;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.device.NetInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdManager {
	private final static String tag = AdManager.class.getSimpleName();

	private AdRequest request;
	/**
	 * Floor in seconds for the repeating interval, and the throttle window used by getAdOnce.
	 */
	private static final int minDownloadInterval = 15;  // 最小间隔时间是15秒

	private int downloadInterval = minDownloadInterval;
	/**
	 * True while no repeating schedule is active; start only re-arms the timer when this is true.
	 */
	private boolean stop = true;
	private LinkedList<AdNeeder> needers;
	private Timer DownloadTimer;
	private Context myContext;

	/**
	 * Wall-clock millis of the last fetch. Both the throttle and the first delay in restart are
	 * measured from it.
	 */
	private long lastGetAdTime;

	public AdManager(Context myContext) {
		this.DownloadTimer = new Timer();
		// Keeps the application context, which lives as long as the process, rather than the
		// passed context.
		this.myContext = myContext.getApplicationContext();

		LogUtil.v(tag, "construct");
		request = new AdRequest(AdConfig.strPID);

		// "0" once the start-up full-screen ad has been shown, otherwise "1".
		request.setFsadflag(AdConfig.hasShowStartFullScreen?"0":"1");

	}

	public void setPublisherId(String id) {
		if (!TextUtils.isEmpty(id)) {
			request.setPublisherID(id);
		}
	}
	
	public String getPublisherId() {
		if (request != null) {
			return request.getPublisherID();
		}
		
		return "";
	}

	private void resetAdType() {
		// Runs at the start of every fetch, so the request always asks for types "1,2,3" whatever
		// was set before.
		request.setAdType("1,2,3");
	}

	private void sendAdContentToTarget(CyContent cyContent) {
		if ((this.needers == null) || (cyContent == null)) {
			return;
		}
		
		// Content of the CPT type halts the repeating timer before it is delivered; periodic
		// fetching resumes only on a later start.
		if (cyContent.isCptType()) {
			stop();
		}

		String adType = cyContent.adViewType;

		List<AdNeeder> snapshot;
		// Copying under the lock lets a listener add or remove listeners during its callback
		// without a ConcurrentModificationException on the LinkedList.
		synchronized (this) {
			snapshot = new ArrayList<>(this.needers);
		}

		for (int i = 0; i < snapshot.size(); i++) {
			AdNeeder adneeder = snapshot.get(i);

			if (adneeder == null) {
				continue;
			}

			String[] tmps = adneeder.getCanReceiveAdType();

			if (tmps == null) {
				continue;
			}

			// A listener whose type array lists the matching type twice receives the content
			// twice.
			for (int j = 0; j < tmps.length; j++) {
				String tmp = tmps[j];

				if (tmp == null) {
					continue;
				}

				if (tmp.equals(adType)) {
					adneeder.receiveAdContent(cyContent);
				}
			}
		}
	}

	private void notifyAllNeedersError(AdReceiveState errorCode) {
		LogUtil.d(tag, "no adcontents data to prepare");
		if (this.needers == null) {
			return;
		}

		List<AdNeeder> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<>(this.needers);
		}

		for (int i = 0; i < snapshot.size(); i++) {
			AdNeeder adneeder = snapshot.get(i);

			if (adneeder != null) {
				adneeder.receiveAdContentFailed(errorCode);
			}
		}
	}

	public void setDownloadInterval(int seconds) {
		// Zero is kept, and means one fetch per start. Any other value below 15, negatives
		// included, becomes 15: 5 gives 15, 30 stays 30.
		if ((seconds != 0) && (seconds < minDownloadInterval)) {
			this.downloadInterval = minDownloadInterval;
		} else {
			this.downloadInterval = seconds;
		}

		return;
	}

	private void getAdOnce() {
		LogUtil.v(tag, "getAdOnce");

		// A call within 15 seconds of the last fetch does nothing. stop stays true, so a later
		// start with a non-zero interval still arms the repeating schedule.
		if (System.currentTimeMillis() - lastGetAdTime >= minDownloadInterval
				* 1000) {
			try {
				cancelDownloadTimer();
				stop = true;
				this.DownloadTimer = new Timer();
				this.DownloadTimer.schedule(new DownloadTimerTask(), 0L);
				lastGetAdTime = System.currentTimeMillis();
			} catch (Exception ex) {
				LogUtil.w(tag, ex);
			}
		}
	}

	public boolean isStop() {
		return this.stop;
	}

	public void start() {
		LogUtil.v(tag, "start");

		// With interval 0 each start makes a throttled single fetch; otherwise an already running
		// schedule is left alone.
		if (downloadInterval == 0) {
			getAdOnce();
		} else {
			if (!this.stop) {
				return;
			}
			restart();
		}
	}

	private void restart() {
		LogUtil.v(tag, "restart");

		try {

			// If a full interval has passed since the last fetch, the first run happens at once.
			// Otherwise it waits for the remainder: with a 30 s interval and a fetch 10 s ago, the
			// first delay is 20000 ms, then runs repeat every 30000 ms.
			if (System.currentTimeMillis() - lastGetAdTime >= downloadInterval * 1000) {
				cancelDownloadTimer();

				DownloadTimer = new Timer();
				DownloadTimer.schedule(new DownloadTimerTask(), 0L,
						downloadInterval * 1000);
				stop = false;
			} else {
				cancelDownloadTimer();

				DownloadTimer = new Timer();
				DownloadTimer.schedule(
						new DownloadTimerTask(),
						downloadInterval
								* 1000
								- (System.currentTimeMillis() - lastGetAdTime),
						downloadInterval * 1000);
				stop = false;
			}
		} catch (Exception ex) {
			LogUtil.w(tag, ex);
		}
	}

	public void stop() {
		LogUtil.v(tag, "stop");

		try {
			cancelDownloadTimer();
			// stop and close do exactly the same work.
			stop = true;
		} catch (Exception ex) {
			LogUtil.w(tag, ex);
		}
	}

	public void close() {
		LogUtil.v(tag, "close");

		try {
			cancelDownloadTimer();
			stop = true;
		} catch (Exception e) {
			LogUtil.w(tag, e);
		}
	}

	private void cancelDownloadTimer() {
		if (this.DownloadTimer != null) {
			// A cancelled Timer cannot take new tasks, so every scheduling path builds a fresh
			// Timer after this call.
			this.DownloadTimer.cancel();
			this.DownloadTimer.purge();
			this.DownloadTimer = null;
		}
	}

	public synchronized int getAdNeederNum() {
		return this.needers != null ? this.needers.size() : 0;
	}

	/**
	 * The list is created on first use. setAdManager is called outside the lock, and adding the
	 * same listener twice makes it receive each content twice.
	 */
	public void addAdNeeder(AdNeeder adNeeder) {
		if (adNeeder != null) {
			synchronized (this) {
				if (this.needers == null) {
					this.needers = new LinkedList<>();
				}

				this.needers.add(adNeeder);
			}
			adNeeder.setAdManager(this);
		}
	}

	public synchronized void removeAdNeeder(AdNeeder adNeeder) {
		if ((this.needers != null) && (adNeeder != null)) {
			// LinkedList.remove drops only the first occurrence of a listener added more than
			// once.
			this.needers.remove(adNeeder);
		}
	}

	private class DownloadTimerTask extends TimerTask {
		private DownloadTimerTask() {
		}

		@Override
		public void run() {
			// Set before any check, so a failed check still counts for the throttle and for the
			// restart delay.
			lastGetAdTime = System.currentTimeMillis();

			AdReceiveState errorCode = AdReceiveState.success;

			resetAdType();

			String strAdType = request.getAdType();

			if (TextUtils.isEmpty(strAdType)) {
				return;
			}

			// Checks run in order: INTERNET permission, network-state permission, network
			// availability, then publisher ID. The first failure's code is sent to all listeners
			// at the end of run.
			boolean permissionGranted = Util.isPermissonGranted(
					AdManager.this.myContext, "android.permission.INTERNET");
			if (!permissionGranted) {
				errorCode = AdReceiveState.no_internet_permission;
			} else {
				permissionGranted = Util.isPermissonGranted(
						AdManager.this.myContext,
						"android.permission.ACCESS_NETWORK_STATE");
				if (!permissionGranted) {
					errorCode = AdReceiveState.no_network_state_permission;
				} else {
					permissionGranted = NetInfo
							.isNetworkAvailable(AdManager.this.myContext);
					if (!permissionGranted) {
						errorCode = AdReceiveState.net_not_aviliable;
					} else {
						if (TextUtils.isEmpty(request.getPublisherID())) {
							errorCode = AdReceiveState.not_set_publisherid;
						} else {
							// 下载库 取得参数
							final long startTime = System.currentTimeMillis();
							// Only this branch returns before the final error notice; the outcome
							// arrives later through the two callbacks.
							SdkRequest contentRequest = new SdkRequest(
									myContext, request);

							contentRequest.setNormalCallback(null,
									new ErrorCallback() {

										@Override
										public void onMFReqError(
												BaseReqService arg0, int arg1,
												String arg2) {
											// Every request error is reported as ad_content_error;
											// the numeric code and the message are not passed on.
											notifyAllNeedersError(AdReceiveState.ad_content_error);
										}
									}, new CompleteCallback() {

										@Override
										public void onMFReqComplete(
												BaseReqService arg0) {
											AdReceiveState adState = AdReceiveState.success;
											final SdkRequest adService = (SdkRequest) arg0;

											final long endTime = System
													.currentTimeMillis();
											LogUtil.d(tag,
													"get ad list cast time:",
													endTime - startTime);

											List<CyContent> contents = adService
													.getContents();

											if (contents == null
													|| contents.size() == 0) {
												adState = AdReceiveState.no_ad_fill;
												notifyAllNeedersError(adState);
											} else {
												// Only the first content of a non-empty list is
												// delivered; the rest are dropped.
												sendAdContentToTarget(contents
														.get(0));
											}
										}
									}, null, null);
							contentRequest.startAsync();
							return;
						}
					}
				}
			}

			notifyAllNeedersError(errorCode);
		}
	}
}
