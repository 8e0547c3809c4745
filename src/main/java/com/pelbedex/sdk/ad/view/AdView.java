package com.pelbedex.sdk.ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pelbedex.sdk.ad.manager.AdManager;

/**
 * Base of the ad views that an AdManager feeds.
 */
public abstract class AdView extends RelativeLayout {

	protected AdManager adManager;

	public AdView(Context context) {
		super(context);
	}

	public AdManager getAdManager() {
		return adManager;
	}
}
