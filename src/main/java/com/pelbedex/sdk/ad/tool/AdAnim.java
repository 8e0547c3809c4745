/*
 * Picks the Animation for an ad from the static settings in AdConfig. Click animations follow
 * clickAnimType, and show and hide animations follow showAnimType. For the mixed show types, the
 * caller's index picks one variant, which lets successive ads get different effects.
 * getInAnimation and getOutAnimation map each type and index to matching directions. The same
 * index therefore gives an enter effect and its paired exit effect. Unmatched or disabled types
 * yield null, so callers must handle a missing animation.
 */
package com.pelbedex.sdk.ad.tool;

import android.view.animation.Animation;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.ad.data.AdClickAnimType;
import com.pelbedex.sdk.ad.data.AdShowAnimType;
import com.pelbedex.sdk.tool.anim.AnimUtil;

import java.util.Random;

/**
 * 广告动画效果
 */
public class AdAnim {

    /**
     * Returns null both for anim_none and for any click type not listed here, including a null
     * setting.
     */
    public static final Animation getClickAnimation() {
        if (AdConfig.clickAnimType == AdClickAnimType.anim_none) {
            return null;
        } else if (AdConfig.clickAnimType == AdClickAnimType.anim_random) {
            // The random index is always 0 or 1 in practice, but the overload below ignores it, so
            // this branch always yields the scale animation too.
            return getClickAnimation(Math.abs(new Random().nextInt()) % 2);
        } else if (AdConfig.clickAnimType == AdClickAnimType.anim_scale) {
            return AnimUtil.getScaleAnim();
        }
        return null;
    }

    /**
     * The index parameter is not read; every call returns AnimUtil.getScaleAnim().
     */
    public static final Animation getClickAnimation(int index) {
        return AnimUtil.getScaleAnim();
    }

    /**
     * Maps showAnimType and the caller's index to an enter animation. Fixed types ignore the
     * index, and mixed types choose by index modulo 2, 4, 5 or 6. Keep this table in step with
     * getOutAnimation so enter and exit effects stay paired.
     */
    public static final Animation getInAnimation(int index) {
        if (AdConfig.showAnimType == AdShowAnimType.anim_random) {
            // There is no case 2, so remainder 2 falls to the default slide-from-left. A negative
            // index gives a negative remainder, e.g. -1 % 6 = -1, which also lands in the default.
            int random = index % 6;
            switch (random) {
                case 0:
                    return AnimUtil.getFadeInAnim();
                case 1:
                    return AnimUtil.getTranslateLeftAnim();
                case 3:
                    return AnimUtil.getSlideRightInAnim();
                case 4:
                    return AnimUtil.getSlideTopInAnim();
                case 5:
                    return AnimUtil.getSlideBottomInAnim();
                default:
                    return AnimUtil.getSlideLeftInAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_none) {
            return null;
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_alpha) { // set alpha animation
            return AnimUtil.getFadeInAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_turn) { // set turn animation
            return AnimUtil.getTranslateLeftAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_alpha_turn) { // set alpha &turn animation
            // Even indexes fade in and odd ones translate, so consecutive ads alternate. A
            // negative odd index gives -1, which still takes the else branch.
            if (index % 2 == 0) {
                return AnimUtil.getFadeInAnim();
            } else {
                return AnimUtil.getTranslateLeftAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_left) { // set left slide animation
            return AnimUtil.getSlideLeftInAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_right) { // set right slide
            // animation
            return AnimUtil.getSlideRightInAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_top) { // set top slide
            // animation
            return AnimUtil.getSlideTopInAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_bottom) { // set bottom slide animation
            return AnimUtil.getSlideBottomInAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_hor) { // set horizontal slide
            // animation (left\right)
            if (index % 2 == 0) {
                return AnimUtil.getSlideLeftInAnim();
            } else {
                return AnimUtil.getSlideRightInAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_ver) { // set vertical slide
            // animation (top\bottom)
            if (index % 2 == 0) {
                return AnimUtil.getSlideTopInAnim();
            } else {
                return AnimUtil.getSlideBottomInAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide) { // set all slide animation
            // (top\bottom\left\right)
            int random = index % 4;
            if (random == 0) {
                return AnimUtil.getSlideRightInAnim();
            } else if (random == 1) {
                return AnimUtil.getSlideTopInAnim();
            } else if (random == 2) {
                return AnimUtil.getSlideBottomInAnim();
            } else {
                return AnimUtil.getSlideLeftInAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_alpha) { // set alpha &slide
            // animation
            int random = index % 5;
            if (random == 0) {
                return AnimUtil.getSlideRightInAnim();
            } else if (random == 1) {
                return AnimUtil.getSlideTopInAnim();
            } else if (random == 2) {
                return AnimUtil.getSlideBottomInAnim();
            } else if (random == 3) {
                return AnimUtil.getSlideLeftInAnim();
            } else {
                return AnimUtil.getFadeInAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_turn) { // set turn & slide
            // animation
            int random = index % 5;
            if (random == 0) {
                return AnimUtil.getSlideRightInAnim();
            } else if (random == 1) {
                return AnimUtil.getSlideTopInAnim();
            } else if (random == 2) {
                return AnimUtil.getSlideBottomInAnim();
            } else if (random == 3) {
                return AnimUtil.getSlideLeftInAnim();
            } else {
                return AnimUtil.getTranslateLeftAnim();
            }
        }
        // Reached only when showAnimType matches none of the types above, for example when it is
        // null.
        return null;
    }

    /**
     * Mirrors getInAnimation with the same index arithmetic. Each slot returns the exit
     * counterpart of the enter effect: fade out for fade in, right translate for left translate,
     * and the Out version of each slide.
     */
    public static final Animation getOutAnimation(int index) {
        if (AdConfig.showAnimType == AdShowAnimType.anim_random) {
            // As in getInAnimation, remainder 2 and negative remainders use the default slide-left
            // exit.
            int random = index % 6;
            switch (random) {
                case 0:
                    return AnimUtil.getFadeOutAnim();
                case 1:
                    return AnimUtil.getTranslateRightAnim();
                case 3:
                    return AnimUtil.getSlideRightOutAnim();
                case 4:
                    return AnimUtil.getSlideTopOutAnim();
                case 5:
                    return AnimUtil.getSlideBottomOutAnim();
                default:
                    return AnimUtil.getSlideLeftOutAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_none) {
            return null;
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_alpha) {
            return AnimUtil.getFadeOutAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_turn) {
            return AnimUtil.getTranslateRightAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_alpha_turn) {
            if (index % 2 == 0) {
                return AnimUtil.getFadeOutAnim();
            } else {
                return AnimUtil.getTranslateRightAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_left) {
            return AnimUtil.getSlideLeftOutAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_right) {
            return AnimUtil.getSlideRightOutAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_top) {
            return AnimUtil.getSlideTopOutAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_from_bottom) {
            return AnimUtil.getSlideBottomOutAnim();
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_hor) {
            if (index % 2 == 0) {
                return AnimUtil.getSlideLeftOutAnim();
            } else {
                return AnimUtil.getSlideRightOutAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_ver) {
            if (index % 2 == 0) {
                return AnimUtil.getSlideTopOutAnim();
            } else {
                return AnimUtil.getSlideBottomOutAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide) {
            // Index 6 gives remainder 2 and a slide-bottom exit, matching the slide-bottom entry
            // for the same index.
            int random = index % 4;
            if (random == 0) {
                return AnimUtil.getSlideRightOutAnim();
            } else if (random == 1) {
                return AnimUtil.getSlideTopOutAnim();
            } else if (random == 2) {
                return AnimUtil.getSlideBottomOutAnim();
            } else {
                return AnimUtil.getSlideLeftOutAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_alpha) {
            int random = index % 5;
            if (random == 0) {
                return AnimUtil.getSlideRightOutAnim();
            } else if (random == 1) {
                return AnimUtil.getSlideTopOutAnim();
            } else if (random == 2) {
                return AnimUtil.getSlideBottomOutAnim();
            } else if (random == 3) {
                return AnimUtil.getSlideLeftOutAnim();
            } else {
                return AnimUtil.getFadeOutAnim();
            }
        } else if (AdConfig.showAnimType == AdShowAnimType.anim_slide_turn) {
            int random = index % 5;
            if (random == 0) {
                return AnimUtil.getSlideRightOutAnim();
            } else if (random == 1) {
                return AnimUtil.getSlideTopOutAnim();
            } else if (random == 2) {
                return AnimUtil.getSlideBottomOutAnim();
            } else if (random == 3) {
                return AnimUtil.getSlideLeftOutAnim();
            } else {
                return AnimUtil.getTranslateRightAnim();
            }
        }
        // Unmatched or null showAnimType yields no exit animation.
        return null;
    }

}
