package com.pelbedex.sdk.ad.data;

/**
 * Animation played on an ad click (AdAnim.getClickAnimation).
 */
public enum AdClickAnimType {
	anim_none, anim_random, anim_scale
}
