package com.pelbedex.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Adds views on top of an activity's whole window (its decor view).
 */
public class DecorViewTools {

    public static final FrameLayout getDecorView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof FrameLayout ? (FrameLayout) decor : null;
    }

    /**
     * The decor view of the activity the view belongs to, or else the view's root when that is a
     * FrameLayout.
     */
    public static final FrameLayout getDecorView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getContext() instanceof Activity) {
            return getDecorView((Activity) view.getContext());
        }
        View root = view.getRootView();
        return root instanceof FrameLayout ? (FrameLayout) root : null;
    }

    /**
     * Moves v onto the decor view. A view that is not shown full screen starts below the status
     * bar.
     */
    public static final boolean addViewToDecorView(View v, Activity activity, FrameLayout.LayoutParams params,
            boolean fullScreen) {
        return addViewToDecorView(v, getDecorView(activity), params, fullScreen);
    }

    public static final boolean addViewToDecorView(View v, View caller, FrameLayout.LayoutParams params,
            boolean fullScreen) {
        return addViewToDecorView(v, getDecorView(caller), params, fullScreen);
    }

    private static boolean addViewToDecorView(View v, FrameLayout decor, FrameLayout.LayoutParams params,
            boolean fullScreen) {
        if (v == null || decor == null) {
            return false;
        }
        ViewHelper.removeViewFromSuperView(v);
        if (!fullScreen) {
            int statusBar = ActivityViewTools.getActivityStatusBarHeight((View) decor);
            if (statusBar > 0) {
                params.topMargin = statusBar;
            }
        }
        decor.addView(v, params);
        return true;
    }
}
