package com.pelbedex.sdk.notify.data;

/**
 * Why received push content was not shown.
 */
public enum NotifyShowState {
	/**
	 * The view type is unknown, or needs BaseActivity when it is not registered.
	 */
	content_view_type_error,
	/**
	 * The content lacks a picture or text its view type needs.
	 */
	content_prepare_error
}
