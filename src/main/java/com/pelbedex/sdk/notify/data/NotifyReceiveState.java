package com.pelbedex.sdk.notify.data;

/**
 * Why no push content was received.
 */
public enum NotifyReceiveState {
	/**
	 * A component, resource or permission the notifications need is missing (NotifyTool).
	 */
	environment_error,
	/**
	 * NotifyConfig.publisherId is not set.
	 */
	config_error,
	/**
	 * The request failed or its reply held no content.
	 */
	parser_error
}
