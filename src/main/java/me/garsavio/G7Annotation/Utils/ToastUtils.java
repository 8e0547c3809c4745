/*
 * Shows Android toasts from either an Activity or a Fragment, with every overload funnelling into
 * one of two methods that build the toast. A single static mToast is shared by all overloads. Each
 * new toast cancels the previous one, so at most one toast from this class stays on screen.
 * Resource-id overloads resolve the text first; gravity is applied only in the Activity path.
 */
package me.garsavio.G7Annotation.Utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;
    public static void showToast(final Activity context, int resId) {
        String text = context.getString(resId);
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Activity context, int resId, int duration) {
        String text = context.getString(resId);
        showToast(context, text, duration);
    }

    public static void showToast(final Activity context, final String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Activity context, final String text, final int duration) {
        showToast(context, text, duration, null);
    }

    public static void showToast(final Activity context, final String text, final int duration, final Integer gravity) {
        // Cancelling before replacing the reference keeps a rapid series of calls from queuing
        // toasts one after another.
        if (mToast != null)
            mToast.cancel(); //如果toast正在显示，关闭掉正在显示的toast
        mToast = Toast.makeText(context, text, duration);
        if (gravity != null) {
            // Gravity is applied with zero x and y offsets; null keeps the default toast position.
            mToast.setGravity(gravity, 0, 0);
        }
        mToast.show();
    }

    public static void showToast(final Fragment fragment, int resId) {
        String text = fragment.getResources().getString(resId);
        showToast(fragment, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Fragment fragment, int resId, int duration) {
        String text = fragment.getResources().getString(resId);
        showToast(fragment, text, duration);
    }

    public static void showToast(final Fragment fragment, final String text) {
        showToast(fragment, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Fragment fragment, final String text, final int duration) {
        if (mToast != null)
            mToast.cancel(); //如果toast正在显示，关闭掉正在显示的toast
        // The toast uses fragment.getActivity() as its context, so the fragment has to be attached
        // when this runs.
        mToast = Toast.makeText(fragment.getActivity(), text, duration);
        mToast.show();
    }
}
