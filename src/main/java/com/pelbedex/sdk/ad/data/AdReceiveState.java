package com.pelbedex.sdk.ad.data;

/**
 * Outcome of an ad request.
 */
public enum AdReceiveState {
	success, no_internet_permission, no_network_state_permission, net_not_aviliable, not_set_publisherid,
	ad_content_error, no_ad_fill
}
