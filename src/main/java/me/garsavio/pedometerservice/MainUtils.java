/*
 * Static Android helpers around the pedometer service: date and duration formatting, device and
 * sensor checks, process and service lookups through ActivityManager, screen state, and starting
 * or stopping PedometerCounterService. startPedometerService ties several together. It asks
 * isServiceRunning, which matches running services by this process's uid from getProcessUid and by
 * class name. Then it asks ConfigConsts.isAutoStartService, and only then calls startService. The
 * system-service lookups are mostly synchronized static methods, so they run one at a time on the
 * class. A failed lookup is printed and turned into a false or default result instead of being
 * thrown.
 */
package me.garsavio.pedometerservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.garsavio.pedometerservice.logging.ConfigGuard;

public class MainUtils {

    private static final String MEIZU_MODEL = "Meizumx4pro";

    /**
     * dateString must be in yyyy-MM-dd form; parseDate returns null otherwise, and that null goes
     * straight into calendar.setTime.
     */
    private static String getDateDaysAgo(String dateString, int daysAgo) {
        Date date = parseDate(dateString);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // daysAgo is negated so positive values go back in time: daysAgo 3 adds -3 days, -1 moves
        // one day forward. Calendar.add carries across month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, daysAgo * -1);
        return dateFormat.format(calendar.getTime());
    }

    public static String formatDuration(long millis) {

        // Splits millis into hours, leftover minutes and leftover seconds; e.g. 3,723,000 ms gives
        // 1 h, 62-60 = 2 min, 3723-3600-120 = 3 s, so "01:02:03". Hours are not wrapped at 24, so
        // 90,000,000 ms prints "25:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(millis)) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))));
    }

    public static String formatDate(Date date) {
        // A new formatter per call, so no formatter instance is shared between threads; it uses
        // the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /**
     * date 之前 daysAgo 天的日期字符串 (yyyy-MM-dd)
     *
     * @param daysAgo 0为当天, 负数为之后的日期
     */
    private static String getDateDaysAgo(Date date, int daysAgo) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Same day shift as the String overload, but starts from a Date, so no parsing can fail
        // here.
        calendar.add(Calendar.DAY_OF_YEAR, daysAgo * -1);
        return dateFormat.format(calendar.getTime());
    }

    private static Date parseDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over into the
            // next month or year instead of throwing.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            // A parse failure is only printed; the caller gets null.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 当前设备的 Build 信息符合模拟器特征且 sensorSupported 为 true 时返回 true
     */
    public static boolean isRealDevice() {
        new StringBuilder("Build.FINGERPRINT: ").append(Build.FINGERPRINT)
                .append(", Build.MODEL: ").append(Build.MODEL)
                .append(", Build.MANUFACTURER: ").append(Build.MANUFACTURER)
                .append(", Build.BRAND: ").append(Build.BRAND)
                .append(", Build.DEVICE: ").append(Build.DEVICE)
                .append(", Build.PRODUCT: ").append(Build.PRODUCT);
        boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
        return isEmulator && ConfigConsts.sensorSupported;
    }

    /**
     * 判断设备是否有计步传感器(TYPE_STEP_COUNTER)
     */
    public static synchronized boolean hasStepCounter(Context context) {
        if (context == null) {
            return false;
        }

        // Joins manufacturer and model with a space so it can be compared against the single
        // "Meizu MX4 Pro" string below.
        String manufacturer = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        // Meizu MX4 Pro 直接视为不支持计步
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equals("Meizu MX4 Pro")) {
            MainUtils.class.getSimpleName();
            "错误机型: ".concat(String.valueOf(manufacturer));
            ConfigGuard.checkConfig();
            return false;
        }

        // Switches to the application context so an Activity context passed in is not the one used
        // for the system-service lookup.
        context = context.getApplicationContext();
        Sensor stepCountSensor = null;

        // Sensor.TYPE_STEP_COUNTER exists only from KitKat (API 19), so older releases report no
        // step counter without querying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        // Any exception, including a null SensorManager, leaves stepCountSensor null, so the
        // method answers false instead of throwing.
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            stepCountSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stepCountSensor != null;
    }

    /**
     * 判断service是否在运行
     */
    public static synchronized boolean isServiceRunning(@NonNull Context context, @NonNull Class<?> serviceClass) {
        Context applicationContext = context.getApplicationContext();
        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityManager != null) {
            // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null && !serviceList.isEmpty()) {
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                    // Both the uid and the class name must match, so a service with the same class
                    // name in another app's process is not counted.
                    if (getProcessUid(context) == serviceInfo.uid && serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断某个包是否安装
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // The package info itself is discarded; only whether the lookup throws
            // NameNotFoundException decides the answer.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String formatDateTime(long time) {
        // Epoch millis formatted in the default time zone, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    public static String formatDateTime(Date time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(time);
    }

    /**
     * date 之前 daysAgo 天的日期字符串 (MM-dd)
     *
     * @param daysAgo 0为当天, 负数为之后的日期
     */
    private static String getMonthDayDaysAgo(Date date, int daysAgo) {
        // Same shift as getDateDaysAgo, but the output drops the year, so dates a year apart print
        // identically.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, daysAgo * -1);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 判断屏幕是否为亮
     */
    public static synchronized boolean isScreenOn(@NonNull Context context) {
        context = context.getApplicationContext();
        PowerManager powerManager = null;
        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            // When screen state can't be read, the answer defaults to on; every failure path below
            // returns true as well.
            return true;
        }

        if (powerManager != null) {
            // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to
            // isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                try {
                    return powerManager.isInteractive();
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else {
                return powerManager.isScreenOn();
            }
        }
        return true;
    }


    /**
     * 判断进程名是否在运行
     */
    public static boolean isProcessRunning(String processName, Context context) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        boolean isRunning = false;

        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null && !appProcessList.isEmpty()) {
                for (int i = 0; i < appProcessList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo appProcess = appProcessList.get(i);
                    // Exact, case-sensitive match on the full process name; the loop stops at the
                    // first hit.
                    if (appProcess.processName.equals(processName)) {
                        isRunning = true;
                        break;
                    }
                }
            }
        }
        return isRunning;
    }

    /**
     * 启动计步服务
     *     1. 检查服务是否在运行，防止重复创建
     *     2. 检查是否可以自动启动
     *     3. 正常启动
     */
    public static void startPedometerService(@NonNull Context context) {
        // The running check comes first and short-circuits, so the auto-start preference is read
        // only when the service is not already running.
        if (isServiceRunning(context, PedometerCounterService.class) ||
                !ConfigConsts.isAutoStartService(context)) {
            // 如果服务正在运行中
            // 如果不可以自动启动
            return;
        }
        try {
            // Exceptions from startService are printed and dropped, so the caller gets no sign
            // that the start failed.
            context.startService(new Intent(context, PedometerCounterService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前进程的uid, 找不到时返回-1
     */
    private static synchronized int getProcessUid(@NonNull Context context) {
        // Looks up this process's own pid in the running-process list and returns the uid recorded
        // for it.
        int processId = android.os.Process.myPid();
        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null && !appProcessList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo procInfo : appProcessList) {
                    if (procInfo.pid == processId) {
                        return procInfo.uid;
                    }
                }
            }
        }
        // -1 when the ActivityManager or the process list is unavailable, or no entry carries this
        // pid.
        return -1;
    }

    /**
     * 停止计步服务
     */
    public static void stopPedometerService(@NonNull Context context) {
        // Sent regardless of whether the service is running and whatever the auto-start setting
        // holds.
        context.stopService(new Intent(context, PedometerCounterService.class));
    }
}
