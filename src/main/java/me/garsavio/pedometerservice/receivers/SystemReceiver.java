/*
 * Restarts the pedometer service through MainUtils for any broadcast this receiver gets, running a
 * ConfigGuard check first when an intent is present. A null intent skips only the check, and a
 * null context skips the start.
 */
package me.garsavio.pedometerservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.logging.ConfigGuard;

public class SystemReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            new StringBuilder("系统接收器广播: ").append(intent.getAction());
            SystemReceiver.class.getSimpleName();
            ConfigGuard.checkConfig();
        }
        if (context != null) {
            MainUtils.startPedometerService(context);
        }
    }

    private static void traceLog(){

        SystemReceiver.class.getSimpleName();
        ConfigGuard.checkConfig();
    }
}
