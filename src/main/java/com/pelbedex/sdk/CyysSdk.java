package com.pelbedex.sdk;

import android.content.Context;

import com.pelbedex.sdk.base.cache.BitmapCache;
import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.tool.device.LocationUtil;

/**
 * Set-up shared by the ad, notification and offer-wall modules; call initSdkConfig when the app
 * starts and releaseSdkConfig when it ends.
 */
public class CyysSdk {

	/**
	 * @param isLocation whether the SDK may look up the device's location for its requests
	 */
	public static final void initSdkConfig(Context context, boolean isLocation) {
		Config.reset();
		Config.setCanLocation(isLocation);
		if (isLocation) {
			LocationUtil.reguestUpdate(context);
		}
	}

	/**
	 * The host's own subclass of BaseActivity, used in place of it when registered.
	 */
	public static final void setNewBaseActivityClassName(Class<?> cls) {
		Config.newActivityClass = cls;
	}

	/**
	 * The host's own subclass of BaseService, used in place of it when registered.
	 */
	public static final void setNewBaseServiceClassName(Class<?> cls) {
		Config.newServiceClass = cls;
	}

	/**
	 * Stops location updates and deletes cached ad images older than ten days.
	 */
	public static final void releaseSdkConfig(Context context) {
		LocationUtil.removeUpdate(context);
		BitmapCache.clearUnusedBitmap();
	}
}
