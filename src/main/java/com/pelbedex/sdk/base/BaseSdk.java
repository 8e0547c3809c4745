package com.pelbedex.sdk.base;

import com.pelbedex.sdk.base.config.Config;

/**
 * Settings shared by the ad, notification and offer-wall modules.
 */
public class BaseSdk {

	/**
	 * Whether the host allowed location lookups (CyysSdk.initSdkConfig).
	 */
	public static final boolean isLocation() {
		return Config.canLocation();
	}
}
