package com.pelbedex.sdk.tool.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations. Slides and translates move by the view's own size (relative to
 * self); every animation lasts DURATION ms.
 */
public class AnimUtil {

	private static final long DURATION = 500;

	private static Animation timed(Animation anim) {
		anim.setDuration(DURATION);
		return anim;
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
	}

	public static final Animation getFadeInAnim() {
		return timed(new AlphaAnimation(0f, 1f));
	}

	public static final Animation getFadeOutAnim() {
		return timed(new AlphaAnimation(1f, 0f));
	}

	/**
	 * Shrinks to 90 % around the centre and back, as a press feedback.
	 */
	public static final Animation getScaleAnim() {
		Animation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(DURATION / 2);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(1);
		return anim;
	}

	/**
	 * Moves left by half the view's width into place.
	 */
	public static final Animation getTranslateLeftAnim() {
		return slide(0.5f, 0f, 0f, 0f);
	}

	/**
	 * Moves right by half the view's width out of place.
	 */
	public static final Animation getTranslateRightAnim() {
		return slide(0f, 0.5f, 0f, 0f);
	}

	public static final Animation getSlideLeftInAnim() {
		return slide(-1f, 0f, 0f, 0f);
	}

	public static final Animation getSlideLeftOutAnim() {
		return slide(0f, -1f, 0f, 0f);
	}

	public static final Animation getSlideRightInAnim() {
		return slide(1f, 0f, 0f, 0f);
	}

	public static final Animation getSlideRightOutAnim() {
		return slide(0f, 1f, 0f, 0f);
	}

	public static final Animation getSlideTopInAnim() {
		return slide(0f, 0f, -1f, 0f);
	}

	public static final Animation getSlideTopOutAnim() {
		return slide(0f, 0f, 0f, -1f);
	}

	public static final Animation getSlideBottomInAnim() {
		return slide(0f, 0f, 1f, 0f);
	}

	public static final Animation getSlideBottomOutAnim() {
		return slide(0f, 0f, 0f, 1f);
	}
}
