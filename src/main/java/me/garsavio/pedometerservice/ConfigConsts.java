/*
 * Holds the pedometer's switches: compile-time debug flags, process-wide static state, and three
 * user preferences kept in the app's default SharedPreferences (wake lock, notification,
 * auto-start). The setters write with apply(), so the in-memory preferences change at once and the
 * disk write happens later. Auto-start is also cached in a static int. After the first read or any
 * set, lookups skip SharedPreferences. Turning the notification on also calls into the StepCounter
 * singleton so the notification and current values go out right away.
 */
package me.garsavio.pedometerservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import me.garsavio.pedometerservice.logging.ConfigGuard;

public class ConfigConsts {

    private static final String TAG = ConfigConsts.class.getSimpleName();

    public static final boolean DEBUG_ENABLED = true;

    public static final boolean DEBUG_LOGGING = false;
    public static final boolean VERBOSE_LOGGING = false;

    // 默认算法
    public static final AlgorithmTypeEnum defaultAlgorithm = AlgorithmTypeEnum.AUTO;

    /**
     * Lives only in memory, so it reads false again after the process restarts until
     * setServiceEnabled is called.
     */
    private static boolean serviceEnabled = false;

    /**
     * Public and mutable with no guard; MainUtils reads it, so whoever detects sensor support must
     * set it before those reads.
     */
    public static boolean sensorSupported = false;

    // -1: 未读取, 0: 关闭, 1: 开启
    private static int autoStartState = -1;

    /**
     * 设置是否开启WakeLock
     */
    public static void setWakeLockEnabled(Context context, boolean isEnabled) {
        // The key must match the literal used in isWakeLockEnabled exactly, or the setting is
        // written but never read back.
        SharedPreferences defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreference.edit()
                .putBoolean("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs", isEnabled)
                .apply();
    }

    /**
     * 设置计步服务是否enabled
     */
    public static void setServiceEnabled(boolean enabled) {
        serviceEnabled = enabled;
    }

    /**
     * 查询计步服务是否enabled
     */
    public static boolean isServiceEnabled() {
        return serviceEnabled;
    }

    /**
     * 查询WakeLock是否开启
     */
    public static boolean isWakeLockEnabled(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        new StringBuilder("设置: ")
                .append(defaultSharedPreference.getBoolean("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs",
                        false) ? "YES" : "NO");
        ConfigGuard.checkConfig();
        // An absent key reads as off, so wake lock stays disabled until setWakeLockEnabled has
        // stored true.
        return defaultSharedPreference.contains("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs")
                && defaultSharedPreference.getBoolean("me.garsavio.pedometer.prefs_consts.switch_wake_lock_prefs", false);
    }

    /**
     * 设置通知栏是否显示
     */
    public static void setShowNotificationEnabled(Context context, boolean isEnabled) {
        SharedPreferences defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreference.edit()
                .putBoolean("me.garsavio.pedometer.prefs_consts.switch_show_notification_prefs", isEnabled).apply();
        // Only enabling has a side effect; disabling just stores false, and nothing here removes a
        // notification already shown. The notification is started before broadcastAll so the
        // broadcast values can reach it.
        if (isEnabled) {
            StepCounter.getInstance(context).startNotification();
            StepCounter.getInstance(context).broadcastAll();
        }
    }

    /**
     * 查询通知栏是否显示
     */
    public static boolean isShowNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreference.contains("me.garsavio.pedometer.prefs_consts.switch_show_notification_prefs") &&
                defaultSharedPreference.getBoolean("me.garsavio.pedometer.prefs_consts.switch_show_notification_prefs",
                        false);
    }

    /**
     * 设置服务是否自动启动
     */
    public static void setAutoStartService(@NonNull Context context, boolean isEnabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Same key that isAutoStartService reads; it differs from the other two preference keys,
        // so keep both places in step.
        preferences.edit().putBoolean("PrefsConsts.SWITCH_AUTO_START_SERVICE", isEnabled).apply();
        // Updates the cache too, so the next isAutoStartService call returns this value without
        // touching SharedPreferences.
        autoStartState = isEnabled ? 1 : 0;
    }

    /**
     * 查询服务是否自动启动
     */
    public static boolean isAutoStartService(@NonNull Context context) {
        // Cache hit: 1 means on, 0 means off; -1 means not loaded yet and falls through to
        // storage.
        if (autoStartState != -1) {
            return autoStartState == 1 ? true : false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains("PrefsConsts.SWITCH_AUTO_START_SERVICE")) {
            boolean isAutoStartService = preferences.getBoolean("PrefsConsts.SWITCH_AUTO_START_SERVICE", true);
            autoStartState = isAutoStartService ? 1 : 0;
        } else {
            // Key never written: auto-start counts as on, so startPedometerService will start the
            // service by default.
            autoStartState = 1;
        }
        return autoStartState == 1 ? true : false;
    }
}
