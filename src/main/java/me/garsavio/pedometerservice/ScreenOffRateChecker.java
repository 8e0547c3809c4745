/*
 * Measures how often accelerometer events arrive while the screen is off and reports the result as
 * an average gap in milliseconds. startListening first looks for a value saved in the default
 * SharedPreferences; if one exists, it hands that to the callback without touching the sensor.
 * Otherwise, with the screen off, it registers the listener. The listener skips one second of
 * warm-up and collects gaps for five seconds. It then averages them with computeAverageInterval,
 * saves and reports the result, unregisters itself and resets. A stored -1 counts as no value, so
 * a failed measurement is tried again on the next start.
 */
package me.garsavio.pedometerservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;

import me.garsavio.pedometerservice.init.AppInitializer;
import me.garsavio.pedometerservice.logging.ConfigGuard;

public class ScreenOffRateChecker {

    /**
     * Warm-up: events within this many ms of the first one are ignored.
     */
    private static final long MIN_INTERVAL_MS = 1 * 1000;
    /**
     * Upper bound read by PedometerCounterService.isScreenOffRateValid.
     */
    public static final long MAX_VALID_RATE = 62;
    /**
     * Length of the measurement window, counted from the first event after warm-up.
     */
    private static final long WINDOW_MS = 5 * 1000;
    private static final boolean ENABLED = true;

    private Context context;
    private Sensor sensor;
    private SensorManager sensorManager;
    private long startTime;
    /**
     * Zero means no post-warm-up event has arrived yet; resetState restores that.
     */
    private long windowStart;
    private long count;
    /**
     * Gaps in ms between consecutive post-warm-up events, sorted in place when averaged.
     */
    private ArrayList<Long> intervals;
    private SharedPreferences prefs;
    private long lastEventTime;
    private ScreenOffRateChecker.RateCallback rateListener;

    public ScreenOffRateChecker(Context context) {
        intervals = new ArrayList<>();
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // May be null on a device without an accelerometer; startListening checks for that.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public final void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        rateListener = null;
        logCall();
    }

    public final void startListening(ScreenOffRateChecker.RateCallback listener) {
        rateListener = listener;

        if (hasSavedRate()) {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            long savedRate = prefs.getLong("me.garsavio.pedometer.prefs_consts.lock_screen_accelerate_rate_prefs", -1);

            // hasSavedRate already rules out -1. This check also excludes other negatives, so only
            // a non-negative value skips the measurement.
            if (savedRate >= 0) {
                if (rateListener != null) {
                    StringBuilder st = new StringBuilder();
                    st.append("设置: ").append(savedRate).append("ms");
                    logCall();
                    rateListener.onRate(savedRate);
                }
                StringBuilder st = new StringBuilder();
                st.append("直接返回锁屏频率: ").append(savedRate).append("ms");
                logCall();
                return;
            }
        }

        // Re-fetches missing services and returns without measuring; a later call can then
        // register.
        if (sensorManager == null || sensor == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            return;
        }

        // Measures only while the screen is off.
        if (MainUtils.isScreenOn(context)) {
            logCall();
            return;
        }

        logCall();
        resetState();
        try {
            // The rate argument is a period in microseconds: 50000 asks for roughly one event
            // every 50 ms.
            sensorManager.registerListener(sensorListener, sensor, 50000);
        } catch (Throwable tr) {
            logCall();
        }
    }

    /**
     * Returns -1 when nothing usable is stored.
     */
    public final long getSavedRate() {
        long savedRate = -1;
        if (hasSavedRate() && prefs != null) {
            savedRate = prefs.getLong("me.garsavio.pedometer.prefs_consts.lock_screen_accelerate_rate_prefs", -1);
        }
        return savedRate;
    }

    private void resetState() {
        windowStart = 0;
        count = 0;
        startTime = 0;
        lastEventTime = 0;
        intervals = new ArrayList<>();
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Example with events every 50 ms: those in the first 1000 ms only set startTime, the
            // next one sets windowStart, and later ones add gaps near 50 until 5000 ms have
            // passed.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - startTime < MIN_INTERVAL_MS) {
                return;
            }

            if (windowStart == 0) {
                windowStart = System.currentTimeMillis();
            }

            // recording time intervals between accelerate events
            if (lastEventTime != 0) {
                intervals.add(System.currentTimeMillis() - lastEventTime);
            }
            lastEventTime = System.currentTimeMillis();

            // Once the window has run, the result is saved and reported even if it is -1. The
            // listener then removes itself, so each start measures at most once.
            if (System.currentTimeMillis() - windowStart >= WINDOW_MS) {
                StringBuilder st = new StringBuilder();
                st.append("时间: ").append(System.currentTimeMillis() - windowStart)
                        .append(", 计数: ").append(count);
                logCall();

                long averageRate = computeAverageInterval(intervals);
                prefs.edit().putLong("me.garsavio.pedometer.prefs_consts.lock_screen_accelerate_rate_prefs", averageRate).apply();

                if (rateListener != null) {
                    rateListener.onRate(averageRate);
                }

                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
                resetState();
            }
            // Counts post-warm-up events; count only appears in the log text.
            count++;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private boolean hasSavedRate() {
        return prefs != null
                && prefs.contains("me.garsavio.pedometer.prefs_consts.lock_screen_accelerate_rate_prefs")
                && prefs.getLong("me.garsavio.pedometer.prefs_consts.lock_screen_accelerate_rate_prefs", -1) != -1;
    }

    /**
     * Sorts ascending in place, drops the largest fifth (length / 5 entries), then drops gaps
     * under 10 ms. Example: gaps 5, 40, 50, 60, 300 give a fifth of 1, so 300 is cut, 5 falls
     * below 10, and 40, 50 and 60 average to 50. Returns -1 for null or empty input, or when
     * nothing is left.
     */
    private static long computeAverageInterval(ArrayList<Long> intervals) {
        if (intervals == null || intervals.isEmpty()) {
            return -1;
        }

        Collections.sort(intervals);
        ArrayList<Long> newIntervals = new ArrayList<>();

        int length = intervals.size();
        int fifth = length / 5;
        if (length == fifth) {
            return -1;
        }

        for (int i = 0; i < intervals.size() - fifth; i++) {
            if (intervals.get(i) >= 10) {
                newIntervals.add(intervals.get(i));
            }
        }

        if (newIntervals.isEmpty() || newIntervals.size() == 0) {
            return -1;
        }

        long sum = 0;
        for (int i = 0; i < newIntervals.size(); i++) {
            sum = sum + newIntervals.get(i);
        }
        // Example: kept gaps of 20, 40 and 50 give sum 110 and avg 110 / 3 = 36 (integer
        // division).
        long avg = sum / newIntervals.size();
        StringBuilder st = new StringBuilder();
        st.append("总值: ").append(sum).append(", 点数: ").append(newIntervals.size()).append(", 均值: ").append(avg);
        logCall();
        StringBuilder sb = new StringBuilder();
        AppInitializer.init();
        for (int i = 0; i < newIntervals.size(); i++) {
            sb.append(newIntervals.get(i).toString()).append(" ");
        }
        AppInitializer.init();

        return avg;
    }

    private static void logCall() {
        ScreenOffRateChecker.class.getSimpleName();
        ConfigGuard.checkConfig();
    }

    /**
     * Receives the saved rate from startListening or a fresh average from the listener, which may
     * be -1.
     */
    public interface RateCallback {
        void onRate(long rate);
    }
}
