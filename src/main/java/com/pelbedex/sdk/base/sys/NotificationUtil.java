package com.pelbedex.sdk.base.sys;

import android.content.Context;

import com.pelbedex.sdk.base.cache.SprCache;

public class NotificationUtil {

	private static final String numKey = "notificationnum";

	/**
	 * A new number on every call, counted on across restarts, for notification ids and the
	 * request codes of their PendingIntents.
	 */
	public static final synchronized int getNotificationNum(Context context) {
		int num = SprCache.getSprInt(context, numKey, 0) + 1;
		SprCache.saveSprInt(context, numKey, num);
		return num;
	}
}
