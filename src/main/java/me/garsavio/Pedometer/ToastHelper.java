package me.garsavio.Pedometer;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, so callers need no Activity. init must run
 * first (PedometerApp does it at start).
 */
public class ToastHelper {
    private static ToastHelper sInstance = null;

    private final Context mContext;

    private ToastHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new ToastHelper(context);
    }

    public static void shutdown() {
        sInstance = null;
    }

    public static ToastHelper getInstance() {
        return sInstance;
    }

    public void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
