/*
 * Applies settings and step data that arrive by broadcast. onReceive dispatches on the intent
 * action. The offset action starts the pedometer service and then applies a step offset. The
 * motion-time action applies a motion time. The parameters action copies three boolean switches
 * into ConfigConsts. Both apply methods choose between the hardware step-sensor path and the
 * accelerometer path using MainUtils.hasStepCounter. Neither lowers the value StepCounter already
 * holds, and both finish with broadcastAll so listeners receive the current figures.
 */
package me.garsavio.pedometerservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import me.garsavio.pedometerservice.ConfigConsts;
import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.StepCounter;
import me.garsavio.pedometerservice.logging.ConfigGuard;
import me.garsavio.pedometerservice.database.CYAccelerateRecordDB;

public class ParameterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        new StringBuilder("Intent: ").append(intent.getAction());

        traceLog();

        String intentAction = intent.getAction();

        if (intentAction.equals("me.garsavio.pedometer.set_offset_data_filter")) {
            MainUtils.startPedometerService(context);
            // The service is started only for the offset action, and before the offset is written.
            applyOffsetData(context, intent);

        } else if (intentAction.equals("me.garsavio.pedometer.set_motion_time_filter")) {
            applyMotionTime(context, intent);
        } else if (intentAction.equals("me.garsavio.pedometer.algorithm_set_parameters_filter")) {
            // Each switch extra defaults to false, so a parameters broadcast that omits a switch
            // turns that feature off.
            boolean withWakeLock = intent.getBooleanExtra("me.garsavio.pedometer.switch_wake_lock_extra", false);
            new StringBuilder("锁屏计步: ").append(withWakeLock ? "Yes" : "No");
            traceLog();
            ConfigConsts.setWakeLockEnabled(context, withWakeLock);

            boolean withNotification = intent.getBooleanExtra("me.garsavio.pedometer.switch_show_notification_extra",
                    false);
            new StringBuilder("显示通知栏: ").append(withNotification ? "Yes" : "No");
            traceLog();
            ConfigConsts.setShowNotificationEnabled(context, withNotification);

            boolean withLogs = intent.getBooleanExtra("me.garsavio.pedometer.switch_show_logs_extra", false);
            new StringBuilder("显示Log信息: ").append(withLogs ? "Yes" : "No");
            traceLog();
            // The log switch goes to setServiceEnabled, which, unlike the other two setters, takes
            // no context.
            ConfigConsts.setServiceEnabled(withLogs);
        }
    }

    private static void applyOffsetData(Context context, Intent intent) {
        StepCounter counter = StepCounter.getInstance(context);
        boolean hasPedometer = MainUtils.hasStepCounter(context);
        // A missing extra gives -1, which both branches reject through offsetData >= 0, so only
        // broadcastAll runs.
        int offsetData = intent.getIntExtra("me.garsavio.pedometer.scs_offset_data_extra", -1);
        if (hasPedometer) { // 如果有计步传感器, 把数据累加到计步传感器上, 在一起做计步
            // Only the shortfall is added. For example, an offset of 500 against a count of 320
            // passes 180 to addOffsetStep, while an offset of 300 gives -20 and adds nothing.
            int delta = offsetData - counter.getStepCount();
            if (offsetData >= 0 && delta > 0) {
                traceLog();
                counter.addOffsetStep(delta);
            }
        } else { //没有计步传感器, 把数据写入加速计传感器的步数
            // The accelerometer path stores the absolute value, not a difference, in both the
            // record database (stamped with the current date) and the counter. An equal value
            // passes the check and is saved again.
            if (offsetData >= 0 && offsetData >= counter.getAccelerateStep()) {
                traceLog();
                CYAccelerateRecordDB.saveCurrentStep(new Date(), offsetData);
                counter.setAccelerateStep(offsetData);
            }
        }
        // This runs even when neither branch changed anything, so an offset broadcast always
        // triggers a rebroadcast.
        counter.broadcastAll();
    }

    private static void applyMotionTime(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        boolean hasPedometer = MainUtils.hasStepCounter(context);

        StepCounter counter = StepCounter.getInstance(context);
        // As with the offset, a missing extra gives -1 and nothing is stored.
        long motionTime = intent.getLongExtra("me.garsavio.pedometer.scs_motion_time_extra", -1L);

        if (hasPedometer) {
            // The new time replaces the held one rather than being added to it. For example, 1200
            // against a held 900 gives a delta of 300, and 1200 is stored.
            long delta = motionTime - counter.getMotionTime();

            if (motionTime >= 0 && delta > 0) {
                traceLog();
                counter.setMotionTime(motionTime);
            }
        } else {
            long delta = motionTime - counter.getAccelerateMotionTime();
            if (motionTime >= 0 && delta > 0) {
                traceLog();
                counter.setAccelerateMotionTime(motionTime);
            }
        }

        counter.broadcastAll();
    }

    /**
     * Every trace point in this class funnels through here to ConfigGuard.checkConfig.
     */
    private static void traceLog() {
        SystemReceiver.class.getSimpleName();
        ConfigGuard.checkConfig();
    }

}
