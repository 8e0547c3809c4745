package com.pelbedex.sdk.ad;

import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdShowState;

/**
 * Ad events; adIdentify is the identify or place id the host gave the ad view.
 */
public interface AdStatusListener {
	void onAdClosed(String adIdentify);

	void onAdFullScreenClose(String adIdentify);

	void onAdFullScreenShow(String adIdentify);

	void onClick(String adIdentify);

	void onReceiveAdFailad(String adIdentify, AdReceiveState error);

	void onReceiveAdSuccess(String adIdentify);

	void onShowAdFailed(String adIdentify, AdShowState error);

	void onShowAdSuccess(String adIdentify);
}
