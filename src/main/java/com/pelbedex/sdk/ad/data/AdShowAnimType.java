package com.pelbedex.sdk.ad.data;

/**
 * Animation played when an ad is shown or replaced (AdAnim.getInAnimation / getOutAnimation).
 */
public enum AdShowAnimType {
	anim_random, anim_none, anim_alpha, anim_turn, anim_alpha_turn, anim_slide_from_left, anim_slide_from_right,
	anim_slide_from_top, anim_slide_from_bottom, anim_slide_hor, anim_slide_ver, anim_slide, anim_slide_alpha,
	anim_slide_turn
}
