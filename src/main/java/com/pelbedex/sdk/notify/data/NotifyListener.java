/*
 * Callbacks that tell the host whether push content was received and shown, with a reason on
 * failure.
 */
package com.pelbedex.sdk.notify.data;

/**
 * Push events, set by NotifySdk.setNotifyListener.
 */
public interface NotifyListener {
	void onNotifyReceiveSuccess();

	void onNotifyReceiveFail(NotifyReceiveState state);

	void onNotifyShowSuccess();

	void onNotifyShowFail(NotifyShowState state);
}
