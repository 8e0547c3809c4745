/*
 * Both overloads end in the View version. It finds android.R.id.content from the caller's root
 * view and adds v there after detaching it from any old parent. It returns false for a null view
 * or caller, or when that content view is not a FrameLayout.
 */
package com.pelbedex.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Adds views on top of an activity's content area (android.R.id.content).
 */
public class ContentViewTools {

    public static final boolean addViewToContentView(View v, Activity activity, FrameLayout.LayoutParams params) {
        if (activity == null) {
            return false;
        }
        return addViewToContentView(v, activity.findViewById(android.R.id.content), params);
    }

    public static final boolean addViewToContentView(View v, View caller, FrameLayout.LayoutParams params) {
        if (v == null || caller == null) {
            return false;
        }
        View content = caller.getRootView().findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout)) {
            return false;
        }
        ViewHelper.removeViewFromSuperView(v);
        ((FrameLayout) content).addView(v, params);
        return true;
    }
}
