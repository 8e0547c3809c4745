package me.garsavio.cypedometer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.Settings.TencentUploader;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import me.garsavio.cypedometer.utils.LogUtils;
import me.garsavio.shealth.SHealthUtils;

/**
 * Forwards step-count and motion-time broadcasts to StepCounterManager, telling the screens by the
 * local STEP_COUNTER_STEPS_CHANGED broadcast. Any other action only checks that the counting
 * service runs.
 */
public class StepDataReceiver extends BroadcastReceiver {

    /**
     * Starting at zero lets the first update in sleep time record a shake at once. Static, because
     * each broadcast reaches a new instance of a manifest receiver.
     */
    private static long lastSleepCheckMillis = 0;
    /**
     * This is a float literal widened to double. Cast back to float, it is exactly 0.45f again.
     */
    private static final double STEP_THRESHOLD = 0.45f;
    /**
     * When today's steps last went on to QQ health, in SystemClock.elapsedRealtime. Static, as
     * lastSleepCheckMillis.
     */
    private static long lastSyncMillis = 0;
    /**
     * One Samsung Health connection for the process.
     */
    private static SHealthUtils sHealth;

    private void handleAction(final Context context, final Intent intent) {
        switch(intent.getAction()) {
            case "me.garsavio.pedometer.step_counter_sensor_value_filter":
                // -1 marks a missing extra, so only non-negative counts are forwarded.
                int stepCounterValue = intent.getIntExtra("intent_consts.cy_step_sensor_value_extra", -1);
                if (stepCounterValue >= 0) {
                    StepCounterManager.getInstance().updateStepCount(stepCounterValue);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GarsavioIntent.stepCounterStepsChanged));
                    BroadcastManager.updateTodaySteps();
                    syncSteps(context);
                    updateSleepState();
                }

                // 0 marks a missing extra. The duration is still formatted and gives 0小时00分.
                long stepSensorTime = intent.getLongExtra("intent_consts.motion_time_step_sensor_extra", 0L);
                String duration = formatDuration(stepSensorTime);
                if (stepSensorTime != 0) {
                    StepCounterManager.getInstance().updateMotionTime(stepSensorTime);
                }

                "当前时间: ".concat(String.valueOf(duration));
                logReceiverName();

                break;
            case "me.garsavio.pedometer.accelerate_sensor_value_filter":
                int accelerateStepCounterValue = intent.getIntExtra("me.garsavio.pedometer.cy_accelerate_sensor_value_extra", -1);
                if (accelerateStepCounterValue >= 0) {
                    StepCounterManager.getInstance().updateStepCount(accelerateStepCounterValue);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GarsavioIntent.stepCounterStepsChanged));
                    BroadcastManager.updateTodaySteps();
                    syncSteps(context);
                    updateSleepState();
                }

                long accelerateSensorTime = intent.getLongExtra("e.garsavio.pedometer.motion_time_accelerate_extra", 0L);
                if (accelerateSensorTime != 0) {
                    StepCounterManager.getInstance().updateMotionTime(accelerateSensorTime);
                }

                "当前步数: ".concat(String.valueOf(accelerateStepCounterValue));
                logReceiverName();

                break;

            case "me.garsavio.pedometer.time_change_filter":
                StepCounterManager.getInstance().refresh();
                break;

            // Every unlisted action starts the counting service if it is not running.
            default:
                ensurePedometerRunning(context);
                break;

        }

    }


    /**
     * Hands today's steps on to QQ health and, while its connection is on, Samsung Health at most
     * every 2 minutes, as often as the step service keeps a history point, not on every step.
     * Samsung Health adds what it gets to its record of the last minutes, so it gets the steps
     * since its last write today.
     */
    private static void syncSteps(final Context context) {
        if (SystemClock.elapsedRealtime() - lastSyncMillis >= 120000L) {
            lastSyncMillis = SystemClock.elapsedRealtime();
            new TencentUploader(context).autoSync();
            int steps = StepCounterManager.getInstance().getTodaySteps();
            String key = "shealth_steps_" + CalendarUtils.formatDate(Calendar.getInstance());
            int written = PreferenceUtils.get(context, key, 0);
            if (SHealthUtils.isConnectionEnabled(context) && steps > written) {
                if (sHealth == null) {
                    sHealth = new SHealthUtils(context);
                }
                sHealth.syncSteps(steps - written, System.currentTimeMillis());
                PreferenceUtils.set(context, key, steps);
            }
        }
    }

    private static void ensurePedometerRunning(final Context context) {
        PedometerServiceManager.ensureServiceRunning(context);
    }

    private void updateSleepState() {

        if (SleepManager.getInstance().isSleepTime()) {
            // This allows at most one shake record per 60 seconds, and only in sleep time.
            if (System.currentTimeMillis() - lastSleepCheckMillis > 60 * 1000L) {
                SleepManager.getInstance().addShakeRecord((float) STEP_THRESHOLD);
                lastSleepCheckMillis = System.currentTimeMillis();
            }
        }

    }

    /**
     * 将毫秒数格式化为"X小时XX分".
     */
    public static String formatDuration(final long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        // These are the minutes left after whole hours. For example, 5,400,000 ms gives 1 hour and
        // 90 - 60 = 30, so the result is "1小时30分".
        long mins = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));

        return String.format(Locale.ENGLISH, "%d小时%02d分", hours, mins);
    }

    /**
     * 记录这个Receiver已经接收了一次广播.
     */
    private static void logReceiverName() {
        final String TAG = StepDataReceiver.class.getSimpleName();
        LogUtils.log();
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        handleAction(context, intent);
    }
}
