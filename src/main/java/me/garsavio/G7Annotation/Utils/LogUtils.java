package me.garsavio.G7Annotation.Utils;

import android.util.Log;

/**
 * Debug log of the app under one tag.
 */
public final class LogUtils {

    private static final String TAG = "G7";

    private LogUtils() {
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
