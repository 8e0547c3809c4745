package me.garsavio.base.GarsavioApp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage analytics in the Countly manner. init() begins the app's session: it counts sessions and
 * stamps the start time, both kept in the "countly" preferences. The code names no analytics
 * server, so nothing is sent.
 */
public class CountlyUtil {
    private static CountlyUtil sInstance = null;

    private final SharedPreferences mPrefs;

    private CountlyUtil(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("countly", Context.MODE_PRIVATE);
    }

    public static synchronized CountlyUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CountlyUtil(context);
        }
        return sInstance;
    }

    public void init() {
        mPrefs.edit()
                .putInt("session_count", mPrefs.getInt("session_count", 0) + 1)
                .putLong("session_start", System.currentTimeMillis())
                .apply();
    }
}
