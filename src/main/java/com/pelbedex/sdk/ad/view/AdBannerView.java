/*
 * AdBannerView is the AdNeeder side of an AdManager pairing. The constructor creates its own
 * manager and registers with it, and the manager hands itself back through setAdManager, which
 * fills the adManager field. The manager then calls receiveAdContent or receiveAdContentFailed for
 * each fetch. Attach and detach start and stop the manager, and the shown CyContent is kept for
 * tap handling.
 */
package com.pelbedex.sdk.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.ad.AdStatusListenerHelper;
import com.pelbedex.sdk.ad.click.AdClickViewHelper;
import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdRequest;
import com.pelbedex.sdk.ad.data.AdShowState;
import com.pelbedex.sdk.ad.manager.AdManager;
import com.pelbedex.sdk.ad.task.AdTaskProcesser;
import com.pelbedex.sdk.ad.tool.AdAnim;
import com.pelbedex.sdk.ad.tool.AdTool;
import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.task.Task;

/**
 * Banner ad. Its own AdManager fetches text-link, picture and video ads while the view is attached
 * (when AdConfig.isAutoStartManager), once per download interval; each ad replaces the shown one
 * with the AdConfig show animation and reports its impression. A tap opens the ad through
 * AdClickViewHelper; the close button, when enabled, hides the banner and stops fetching. Events
 * go to the listeners of AdStatusListenerHelper under the ad identify.
 */
public class AdBannerView extends AdView implements AdNeeder, View.OnClickListener {

	/**
	 * Tells AdManager which view types to deliver here; a video ad is shown through its first
	 * picture like a picture ad.
	 */
	private static final String[] canReceiveAdType = {CyContent.VIEW_TEXTLINK, CyContent.VIEW_BANNER_PIC,
			CyContent.VIEW_VIDEO};

	/**
	 * The picture and the text each fill the width at bar height, and each ad makes exactly one of
	 * them visible.
	 */
	private final ImageView pic;
	private final TextView text;
	private final ImageView close;
	private boolean showCloseButton;
	private String adIdentify;
	private CyContent content;
	/**
	 * Counts the ads shown so far and picks the entrance animation, so the first ad gets index 0,
	 * the next 1, and so on.
	 */
	private int showIndex;

	public AdBannerView(Context context) {
		super(context);
		int height = Config.getBarHeight(context);
		pic = new ImageView(context);
		pic.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(pic, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		close = new ImageView(context);
		close.setImageBitmap(AdTool.createCloseButton(context));
		close.setVisibility(GONE);
		// Hides the banner and stops the manager before telling listeners, so no new ad arrives
		// during the close callback.
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
				adManager.close();
				AdStatusListenerHelper.onAdClosed(adIdentify);
			}
		});
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		addView(close, closeParams);
		setOnClickListener(this);
		new AdManager(context).addAdNeeder(this);
	}

	public void setShowCloseButton(boolean show) {
		showCloseButton = show;
		// The button only shows once an ad is on screen; otherwise the flag waits for
		// receiveAdContent.
		close.setVisibility(show && content != null ? VISIBLE : GONE);
	}

	/**
	 * Seconds between fetches; AdManager raises anything below 15 (except 0, one fetch) to 15.
	 */
	public void setManagerDownloadInterval(int seconds) {
		// Works only after the constructor has registered with the manager, which is what sets
		// adManager.
		adManager.setDownloadInterval(seconds);
	}

	public void setAdIdentify(String adIdentify) {
		this.adIdentify = adIdentify;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When auto start is off, the host has to start the manager itself through getAdManager.
		if (AdConfig.isAutoStartManager) {
			adManager.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching stops fetching; attaching again restarts it only under auto start.
		adManager.close();
	}

	@Override
	public String[] getCanReceiveAdType() {
		return canReceiveAdType;
	}

	@Override
	public void receiveAdContent(CyContent c) {
		// Success is reported before the content check, so a bad ad fires both onReceiveAdSuccess
		// and onShowAdFailed while the previous ad stays shown.
		AdStatusListenerHelper.onReceiveAdSuccess(adIdentify);
		if (!CyContent.isViewContentCorrect(c)) {
			AdStatusListenerHelper.onShowAdFailed(adIdentify, AdShowState.content_error);
			return;
		}
		content = c;
		boolean textLink = CyContent.VIEW_TEXTLINK.equals(c.getAdViewType());
		text.setText(textLink ? c.getAdTitle() : null);
		text.setVisibility(textLink ? VISIBLE : GONE);
		pic.setImageBitmap(textLink ? null : c.getAdViewPic1());
		pic.setVisibility(textLink ? GONE : VISIBLE);
		close.setVisibility(showCloseButton ? VISIBLE : GONE);
		Animation in = AdAnim.getInAnimation(showIndex++);
		if (in != null) {
			startAnimation(in);
		}
		// The impression goes out as a type "2" task to the ad's first stat URL, carrying the
		// manager's publisher id.
		Task task = new Task("2", c.getAdStatUrl1(), AdRequest.getPublisherIdParams(adManager.getPublisherId()), 0);
		AdTaskProcesser.tryToProcessTask(getContext(), task);
		AdStatusListenerHelper.onShowAdSuccess(adIdentify);
	}

	@Override
	public void receiveAdContentFailed(AdReceiveState state) {
		AdStatusListenerHelper.onReceiveAdFailad(adIdentify, state);
	}

	@Override
	public void setAdManager(AdManager manager) {
		adManager = manager;
	}

	@Override
	public void onClick(View v) {
		// Taps before the first valid ad do nothing.
		if (content == null) {
			return;
		}
		Animation click = AdAnim.getClickAnimation();
		if (click != null) {
			startAnimation(click);
		}
		AdStatusListenerHelper.onClick(adIdentify);
		AdClickViewHelper.processAdContentClickEvent(this, content, null);
	}
}
