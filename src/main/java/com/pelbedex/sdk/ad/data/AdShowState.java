package com.pelbedex.sdk.ad.data;

/**
 * Why a received ad could not be shown.
 */
public enum AdShowState {
	/**
	 * The ad lacks what its view style needs (CyContent.isViewContentCorrect).
	 */
	content_error
}
