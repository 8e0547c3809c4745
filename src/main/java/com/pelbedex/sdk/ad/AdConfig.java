/*
 * Holds the ad SDK's process-wide settings as mutable static fields. The AdSdk setters write them,
 * and click handling reads strPID as a fallback publisher ID.
 */
package com.pelbedex.sdk.ad;

import com.pelbedex.sdk.ad.data.AdClickAnimType;
import com.pelbedex.sdk.ad.data.AdShowAnimType;
import com.pelbedex.sdk.base.log.LogUtil;

public class AdConfig {
	public static boolean testMode = false;
	public static boolean needInsertAd = false;
	public static boolean needStartAd = false;
	public static boolean hasShowStartFullScreen = false;
	public static boolean hasReceiveStartFullScreen = false;

	public static String strPID = null;
	public static final String sdkVersion = "4.0.0";
	private static final String tag = AdConfig.class.getSimpleName();
	
	public static AdClickAnimType clickAnimType = AdClickAnimType.anim_random;
	public static AdShowAnimType showAnimType = AdShowAnimType.anim_random;
	
	public static boolean isAutoStartManager = true;
	
	/**
	 * Both initSdkConfig and releaseSdkConfig call this. It clears only the two start full-screen
	 * flags and leaves the publisher ID, modes and animation choices as they were.
	 */
	public static final void reset(){
		hasShowStartFullScreen = false;
		hasReceiveStartFullScreen = false;
		
		LogUtil.d(tag, "adconfig init");
	}
}
