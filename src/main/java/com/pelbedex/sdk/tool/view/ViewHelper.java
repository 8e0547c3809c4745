/*
 * Static view helpers that detach a view from its parent, add up a view's left or top offsets
 * along its parent chain, and test the fullscreen bit in window flags. They also hold four
 * prebuilt width/height layout parameter combinations.
 */
package com.pelbedex.sdk.tool.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewHelper {

    public final static boolean removeViewFromSuperView(View mView) {
        if (mView != null && mView.getParent() != null
                && (mView.getParent() instanceof ViewGroup)) {
            ViewGroup group = (ViewGroup) mView.getParent();
            group.removeView(mView);
            // Success is judged by the parent being cleared after removeView. A null view, a view
            // with no parent, or a parent that is not a ViewGroup all give false.
            if (mView.getParent() == null) {
                return true;
            }
        }
        return false;
    }

    public final static int getViewLeftInScreen(View view) {
        if (view == null) {
            return -1;
        }
        {
            int addup = 0;
            View mView = view;
            addup = addup + mView.getLeft();
            // Adds the getLeft of each ancestor that is a View, and stops at the first parent that
            // is not a View, such as the view root. Example: a view at left 10, inside a parent at
            // left 20, inside a root view at left 0, gives 30.
            while (mView.getParent() != null
                    && (mView.getParent() instanceof View)) {
                mView = (View) mView.getParent();
                addup = addup + mView.getLeft();
            }
            return addup;
        }
    }

    public final static int getViewTopInScreen(View view) {
        if (view == null) {
            return -1;
        }
        {
            int addup = 0;
            View mView = view;
            addup = addup + mView.getTop();
            // Same walk as getViewLeftInScreen, but summing getTop instead.
            while (mView.getParent() != null
                    && (mView.getParent() instanceof View)) {
                mView = (View) mView.getParent();
                addup = addup + mView.getTop();
            }
            return addup;
        }
    }

    public final static boolean isFullScreen(int flags) {
        // True only when the FLAG_FULLSCREEN bit is set, whatever other bits flags carries.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * The names give width then height, with f for FILL_PARENT and w for WRAP_CONTENT. Each is a
     * single static instance shared by everyone who uses it.
     */
    public final static ViewGroup.LayoutParams fwlayout = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    public final static ViewGroup.LayoutParams fflayout = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);
    public final static ViewGroup.LayoutParams wwlayout = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    public final static ViewGroup.LayoutParams wflayout = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.FILL_PARENT);
}
