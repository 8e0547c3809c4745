package me.garsavio.Pedometer.RemoteViews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.R;

/**
 * Keeps which ongoing-notification slots the user has switched on. A slot number is also the id
 * of its notification; slot 4 is the notification widget with today's steps. Whoever posts a
 * slot's notification checks isEnabled first. The choice is stored, so it survives restarts.
 */
public class BroadcastManager {
    private static final String PREFS_NAME = "broadcast_manager";
    private static final String SLOT_KEY = "slot_";
    private static final int STEPS_SLOT = 4;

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
        if (slot == STEPS_SLOT) {
            showTodaySteps();
        }
    }

    /**
     * Posts slot 4 again with today's steps while it is on: as the app starts and whenever the
     * step service reports today's steps. Nothing before init.
     */
    public static void updateTodaySteps() {
        if (sInstance != null && sInstance.isEnabled(STEPS_SLOT)) {
            sInstance.showTodaySteps();
        }
    }

    /**
     * Slot 4: an ongoing notification with today's steps that opens the step page.
     */
    private void showTodaySteps() {
        Intent intent = new Intent("me.garsavio.pedometer.main_step_page_filter");
        Notification notification = new Notification.Builder(mContext)
                .setOngoing(true)
                .setSmallIcon(R.drawable.m)
                .setContentTitle(mContext.getString(R.string.notification_widget_steps,
                        StepCounterManager.getInstance().getTodaySteps()))
                .setContentIntent(PendingIntent.getActivity(mContext, STEPS_SLOT, intent, 0))
                .build();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(STEPS_SLOT, notification);
    }

    /**
     * Also removes the slot's notification if it is showing.
     */
    public void disable(int slot) {
        mPrefs.edit().putBoolean(SLOT_KEY + slot, false).apply();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(slot);
    }
}
