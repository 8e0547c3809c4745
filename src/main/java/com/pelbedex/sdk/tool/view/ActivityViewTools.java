/*
 * Reads the status bar height from the top padding of the window decor view's first child, and
 * turns an activity's fullscreen window flag on or off. The setter checks the flag before and
 * after changing it, so its result reports the flag state it finds, not only that a call was made.
 */
package com.pelbedex.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Activity 视图操作工具
 * 
 */
public class ActivityViewTools {

    /**
     * 获取Activity的getWindow().getDecorView();转为FrameLayout后的statusBar的高度(通过FrameLayout.getPaddingTop)
     * 
     * @param activity
     * @return 状态栏的高度(px),获取失败返回-1
     */
    public static final int getActivityStatusBarHeight(Activity activity) {
        // Both public overloads get a decor FrameLayout through DecorViewTools and share the
        // private overload below, so they return the same value for the same window.
        return getActivityStatusBarHeight(DecorViewTools.getDecorView(activity));
    }

    /**
     * 获取view所属的context的activity的getWindow().getDecorView();
     * 转为FrameLayout后的statusBar的高度(通过FrameLayout.getPaddingTop)
     * 
     * @param view
     * @return 状态栏的高度(px),获取失败返回-1
     */
    public static final int getActivityStatusBarHeight(View view) {
        return getActivityStatusBarHeight(DecorViewTools.getDecorView(view));
    }

    /**
     * 获取decorView第一个子view的getPaddingTop
     * 
     * @param decor
     * @return 状态栏的高度(px),获取失败返回-1
     */
    private static final int getActivityStatusBarHeight(FrameLayout decor) {
        if (decor != null) {
            // The LinearLayout case is tested first. Any other kind of first child, a decor with
            // no children, or a null decor all fall through to -1.
            if (decor.getChildCount() > 0
                    && decor.getChildAt(0) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) decor.getChildAt(0);
                if (layout != null) {
                    return layout.getPaddingTop();
                }
            } else if (decor.getChildCount() > 0
                    && decor.getChildAt(0) instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) decor.getChildAt(0);
                if (layout != null) {
                    return layout.getPaddingTop();
                }
            }

        }
        return -1;
    }

    /**
     * 设置是否全屏
     * 
     * @param full
     *            参数为true设置全屏,false取消全屏
     * @return true=设置成功 false=设置失败
     */
    public static final boolean setActivityFullScreen(Activity activity,
            boolean full) {
        if (activity == null) {
            return false;
        }
        if (full) {
            // Already fullscreen: returns true without touching the window flags.
            if (isActivityFullScreen(activity)) {
                return true;
            }
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Re-reads the flags so the result shows what the window attributes hold after
            // addFlags.
            return isActivityFullScreen(activity);
        } else {
            if (isActivityFullScreen(activity)) {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return !isActivityFullScreen(activity);
            }
            // The window was not fullscreen to begin with, so there is nothing to clear and the
            // request counts as met.
            return true;
        }
    }

    /**
     * 是否全屏
     * 
     * @param activity
     * @return true=全屏
     */
    public static final boolean isActivityFullScreen(Activity activity) {
        // There is no null check here, unlike setActivityFullScreen, so a null activity throws
        // NullPointerException.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        return ViewHelper.isFullScreen(attrs.flags);
    }

}
