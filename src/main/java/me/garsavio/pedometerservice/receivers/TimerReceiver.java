package me.garsavio.pedometerservice.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.StepCounter;
import me.garsavio.pedometerservice.init.AppInitializer;
import me.garsavio.pedometerservice.logging.ConfigGuard;

/**
 * Handles alarm broadcasts that keep the pedometer service alive and mark the day change. For any
 * action other than its own two alarms, it re-arms both: a daily alarm at the next midnight and a
 * ten-minute alive alarm. Every action except the alive alarm restores StepCounter data,
 * rebroadcasts it and refreshes the counter. Each non-null intent ends with a service start, and
 * AppInitializer.init runs before StepCounter is touched.
 */
public class TimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        new StringBuilder("时间接收器广播: ").append(intent.getAction());
        traceLog();

        //确定类的初始化
        AppInitializer.init();

        new StringBuilder("时间接收器广播: ").append(intent.getAction())
                .append(", 计步传感器步数: ").append(StepCounter.getInstance(context).getStepCount())
                .append(", 加速度传感器步数: ").append(StepCounter.getInstance(context).getAccelerateStep());

        // 重新设定下次唤醒
        if (!intent.getAction().equals("me.garsavio.pedometer.midnight_alarm_filter")
                && !intent.getAction().equals("me.garsavio.pedometer.service_alive_alarm_filter")) {
            // The two alarms are repeating, so they are re-created only when some other broadcast
            // reaches this receiver, not on every alarm tick.
            scheduleMidnightAlarm(context);
            scheduleAliveAlarm(context);
        }

        // 非保活闹钟时恢复步数数据并广播
        if (!intent.getAction().equals("me.garsavio.pedometer.service_alive_alarm_filter")) {
            // The order is restore and broadcast first, then refresh.
            persistSteps(context);
            StepCounter.getInstance(context).refresh();
        }

        //开启
        MainUtils.startPedometerService(context);

    }

    private  static void traceLog(){
        TimerReceiver.class.getSimpleName();
        ConfigGuard.checkConfig();
    }


    public static void scheduleMidnightAlarm(Context context) {
        Context appContext = context.getApplicationContext();

        // 发送广播, 并定时启动
        PendingIntent dayChangeIntent = PendingIntent.getBroadcast(appContext, 0,
                new Intent("me.garsavio.pedometer.midnight_alarm_filter"), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmService = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        Calendar timeTrigger = Calendar.getInstance(); // 注意, 是具体某一时间, 不是时间差, 查API可知
        timeTrigger.setTimeInMillis(System.currentTimeMillis());

        //设置在夜间 12:00 唤醒
        timeTrigger.set(Calendar.SECOND, 0);
        timeTrigger.set(Calendar.MINUTE, 0);
        // HOUR is the 12-hour field, so HOUR 0 with AM_PM set to AM gives 00:00 today, and the
        // added day moves it to the next midnight. For example, 15:42:10 on the 5th becomes
        // 00:00:00 on the 6th. Milliseconds are left as they were.
        timeTrigger.set(Calendar.HOUR, 0);
        timeTrigger.set(Calendar.AM_PM, Calendar.AM);
        timeTrigger.add(Calendar.DAY_OF_MONTH, 1);

        long device_time_in_mills = Calendar.getInstance().getTimeInMillis();
        // For example, at 23:00:00 this gives 3600.
        long remainSeconds = (timeTrigger.getTimeInMillis() - device_time_in_mills) / 1000;

        new StringBuilder("剩余时间(秒): ").append(remainSeconds);
        traceLog();

        try {
            // Request code 0 with the same action and FLAG_UPDATE_CURRENT matches any earlier
            // PendingIntent, so cancelling first leaves one schedule, repeating every 86,400,000
            // ms.
            alarmService.cancel(dayChangeIntent);
            alarmService.setRepeating(AlarmManager.RTC_WAKEUP, timeTrigger.getTimeInMillis(),
                    24 * 3600 * 1000, dayChangeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void scheduleAliveAlarm(Context context) {
        Context appContext = context.getApplicationContext();

        PendingIntent aliveIntent = PendingIntent.getBroadcast(appContext, 0,
                new Intent("me.garsavio.pedometer.service_alive_alarm_filter"), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmService = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        try {
            // The alive alarm shares request code 0 but has a different action, so it is a
            // separate PendingIntent. It first fires at the current time and then every 600,000
            // ms.
            alarmService.cancel(aliveIntent);
            // 每 10 分钟发送一次
            alarmService.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    10 * 60 * 1000, aliveIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void persistSteps(Context context) {

        traceLog();

        // 恢复步数数据并广播
        StepCounter.getInstance(context).restoreData();
        StepCounter.getInstance(context).broadcastAll();

    }
}
