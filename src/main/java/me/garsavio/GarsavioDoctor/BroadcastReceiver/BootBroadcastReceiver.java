/*
 * Starts two services by name through SV.startService whenever any broadcast reaches onReceive;
 * startServices is public and static, so other code can start the same pair without a broadcast.
 */
package me.garsavio.GarsavioDoctor.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garsavio.G7Annotation.Service.SV;

/**
 * 开机启动广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    public static void startServices(Context context) {
        SV.startService(context, "step_counter_local"); // 计步服务启动
        SV.startService(context, "pedometer"); // 计步器服务启动
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        startServices(context);
    }
}
