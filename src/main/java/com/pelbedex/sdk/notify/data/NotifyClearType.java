package com.pelbedex.sdk.notify.data;

/**
 * When the SDK's push notifications are cleared.
 */
public enum NotifyClearType {
	/**
	 * Once the app a notification offers is installed.
	 */
	install_clear
}
