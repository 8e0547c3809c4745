package me.garsavio.Pedometer.RemoteViews;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps which ongoing-notification slots the user has switched on. A slot number is also the id
 * of its notification; slot 4 is the notification widget with today's steps. Whoever posts a
 * slot's notification checks isEnabled first. The choice is stored, so it survives restarts.
 */
public class BroadcastManager {
    private static final String PREFS_NAME = "broadcast_manager";
    private static final String SLOT_KEY = "slot_";

    private static BroadcastManager sInstance = null;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private BroadcastManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new BroadcastManager(context);
    }

    public static void shutdown() {
        sInstance = null;
    }

    public static BroadcastManager getInstance() {
        return sInstance;
    }

    public boolean isEnabled(int slot) {
        return mPrefs.getBoolean(SLOT_KEY + slot, false);
    }

    public void enable(int slot) {
        mPrefs.edit().putBoolean(SLOT_KEY + slot, true).apply();
    }

    /**
     * Also removes the slot's notification if it is showing.
     */
    public void disable(int slot) {
        mPrefs.edit().putBoolean(SLOT_KEY + slot, false).apply();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(slot);
    }
}
