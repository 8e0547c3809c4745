/*
 * Starts the step counting service when it is not already running, first broadcasting the
 * algorithm settings it should use.
 */
package me.garsavio.cypedometer.services;

import android.content.Context;
import android.content.Intent;

import me.garsavio.cypedometer.utils.LogUtils;
import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.PedometerCounterService;

/**
 * 计步传感器服务管理者.
 */
public class PedometerServiceManager {

    private static final String TAG = "PedometerServiceManager";

    /**
     * 启动计步服务.
     */
    public static void ensureServiceRunning(final Context context) {
        // A service that is already running is left alone, so repeat calls neither resend settings
        // nor restart it.
        if (MainUtils.isServiceRunning(context, PedometerCounterService.class)) {
            LogUtils.log();
            return;
        }

        LogUtils.log();

        // 发送算法参数设置的广播,并启动计步传感器服务
        Intent intent = new Intent("me.garsavio.pedometer.algorithm_set_parameters_filter");
        // The parameters go out before the start call, and all three switches are always turned
        // on here.
        intent.putExtra("me.garsavio.pedometer.switch_wake_lock_extra", true);
        intent.putExtra("me.garsavio.pedometer.switch_show_notification_extra", true);
        intent.putExtra("me.garsavio.pedometer.switch_show_logs_extra", true);
        // sendBroadcast returns at once, so the service start below does not wait for receivers of
        // these settings.
        context.sendBroadcast(intent);

        Intent startIntent = new Intent(context, PedometerCounterService.class);
        context.startService(startIntent);
    }
}
