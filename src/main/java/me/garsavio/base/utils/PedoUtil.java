/*
 * Probes and caches which step-sensing hardware the device has, keeps a pedometer on/off flag, and
 * checks whether a hidden activity app op is blocked on one vendor's builds. Sensor support is
 * worked out once and stored in the default shared preferences. The switch, and the many public
 * key constants, name entries in the separate PREF_NAME preferences file. isActivityOpAllowed
 * depends on isMiui, which reads the system build.prop, and it falls back to allowing whenever a
 * check fails. Debug helpers append timestamped lines to a file on external storage and turn the
 * current call stack into text.
 */
package me.garsavio.base.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import me.garsavio.base.GarsavioApp.GarsavioApp;

public class PedoUtil {
    private static final String TAG = "PedoUtil";

    /**
     * Sensor support codes are stored under SUPPORT_PEDO_SENSOR_KEY; 0 is also the getInt default,
     * so it marks a device that has not been probed yet.
     */
    private static final int SUPPORT_UNKNOWN = 0;

    private static final int SUPPORT_ACCELEROMETER = 1;

    private static final int SUPPORT_STEP_COUNTER = 2;

    private static final int SUPPORT_NONE = 3;

    /**
     * Name of the private preferences file that holds the pedometer switch; the sensor support
     * code goes to the default preferences instead, so the two values never share a file.
     */
    public static final String PREF_NAME = "PEDO_METER_PREF_NAME";

    public static final String PEDOMETER_SWITCH_KEY = "KEY_PEDOMETER_SWITCH";

    public static final String PEDOMETER_PARAMETER_KEY = "KEY_PEDOMETER_PARAMETER";

    public static final String LAST_STEP_RECORD_TIME_KEY = "KEY_LAST_STEP_RECORD_TIME";

    public static final String LAST_STEP_COUNT_KEY = "KEY_LAST_STEP_COUNT";

    public static final String CURRENT_STEP_DATE_KEY = "KEY_CURRENT_STEP_DATE";

    public static final String CURRENT_STEP_COUNT_KEY = "KEY_CURRENT_STEP_COUNT";

    public static final String UPLOAD_STEP_TIME_KEY = "KEY_UPLOAD_STEP_TIME";

    public static final String LAST_SLEEP_RECORD_TIME_KEY = "KEY_LAST_SLEEP_RECORD_TIME";

    public static final String LAST_SLEEP_SCREEN_RECORD_TIME_KEY = "KEY_LAST_SLEEP_SCREEN_RECORD_TIME";

    public static final String CURRENT_SLEEP_COUNT_KEY = "KEY_CURRENT_SLEEP_COUNT";

    public static final String CURRENT_SLEEP_SUM_KEY = "KEY_CURRENT_SLEEP_SUM";

    public static final String CURRENT_SLEEP_DATE_KEY = "KEY_CURRENT_SLEEP_DATE";

    public static final String UPLOAD_SLEEP_TIME_KEY = "KEY_UPLOAD_SLEEP_TIME";

    public static final String SUPPORT_PEDO_SENSOR_KEY = "KEY_SUPPORT_PEDO_SENSOR";

    public static final String NOTIFICATION_CURRENT_MSG_KEY = "KEY_NOTIFICATION_CURRENT_MSG";
    public static final String NOTIFICATION_CURRENT_HOUR_KEY = "KEY_NOTIFICATION_CURRENT_HOUR";
    public static final String NOTIFICATION_LAST_TIMES_KEY = "KEY_NOTIFICATION_LAST_TIMES";

    public static final String BACKGROUND_SUPPORT_KEY = "KEY_BACKGROUND_SUPPORT";

    public static final String UPLOAD_LOCATION_TIME_KEY = "KEY_UPLOAD_LOCATION_TIME";

    public static final String GET_SLEEP_DATA_TIME_KEY = "KEY_GET_SLEEP_DATA_TIME";

    public static final String GET_STEP_DATA_TIME_KEY = "KEY_GET_STEP_DATA_TIME";

    public static final String ALREADY_REGISTERED_KEY = "KEY_ALLREADY_REGISTERED";

    public static final String AT_SEPARATOR = "@";

    public static final String HASH_SEPARATOR = "#";

    /**
     * 1000 × 60 × 15 = 900,000 ms.
     */
    public static final long FIFTEEN_MINUTES_MILLIS = 1000 * 60 * 15;

    public static final int MAX_COUNT = 3;

    private static long lastUpdateTime;

    /**
     * Matches a whole value of "v" or "V", one digit from 5 to 9, then any further digits: "V8"
     * and "v65" match, "V12" does not because its first digit is 1, and "V8.1" fails at the $
     * anchor.
     */
    private static Pattern MIUI_VERSION_PATTERN = Pattern.compile("^v[5-9]\\d{0,}$", Pattern.CASE_INSENSITIVE);

    /**
     * ANDing with true leaves ModelUtil.DEBUG unchanged; this flag gates writeDebugLog.
     */
    private static final boolean DEBUG_ENABLED = ModelUtil.DEBUG & true;

    /**
     * Returns the cached support code and probes the SensorManager only while the stored value is
     * still SUPPORT_UNKNOWN. A step counter wins over an accelerometer, and a device with neither
     * is stored as SUPPORT_NONE, so later calls skip the probe. The application context makes the
     * preferences lookup the same whatever context the caller passes.
     */
    private static int getSupportedSensorType(Context context) {
    	context = context.getApplicationContext();

    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
    	int type = p.getInt(SUPPORT_PEDO_SENSOR_KEY, SUPPORT_UNKNOWN);
    	if (type == SUPPORT_UNKNOWN) {
    		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    		
    		if (sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
    			if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
        			type = SUPPORT_ACCELEROMETER;
        		} else {
        			type = SUPPORT_NONE;
        		}
    		} else {
    			type = SUPPORT_STEP_COUNTER;
    		}
    		
    		// commit() writes synchronously, so the probe result is stored before the method
    		// returns; once stored, the value is never probed again.
    		p.edit().putInt(SUPPORT_PEDO_SENSOR_KEY, type).commit();
    	}

    	return type;
    }
    
    /**
     * True for both accelerometer-only and step-counter devices; only SUPPORT_NONE counts as
     * unsupported.
     */
    private static boolean isSensorSupported(Context context) {
    	return PedoUtil.getSupportedSensorType(context) != SUPPORT_NONE;
    }
    
    private static boolean isStepCounterSupported(Context context) {
        return PedoUtil.getSupportedSensorType(context) == SUPPORT_STEP_COUNTER;
    }
    
    private static boolean isAlwaysEnabled() {
        return true;
    }

    /**
     * Defaults to true when the key was never written, so the pedometer counts as on until
     * setPedometerSwitch stores false.
     */
    private static boolean isPedometerSwitchOn() {
        return GarsavioApp.getInstance().getSharedPreferences(PedoUtil.PREF_NAME, Context.MODE_PRIVATE).getBoolean(PedoUtil.PEDOMETER_SWITCH_KEY, true);
    }

    private static void setPedometerSwitch(boolean isCheck) {
        GarsavioApp.getInstance().getSharedPreferences(PedoUtil.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(PedoUtil.PEDOMETER_SWITCH_KEY, isCheck).commit();
    }

    /**
     * Returns true on any device isMiui rejects, on API 18 and below, and whenever the reflective
     * call throws; it returns false only when the op mode comes back as MODE_IGNORED.
     */
    public static boolean isActivityOpAllowed() {
        if (!isMiui()) {
            return true;
        }
        ApplicationInfo ai = GarsavioApp.getInstance().getApplicationInfo();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Hidden app op 50 is queried by reflection; an ignored mode means it is blocked
                AppOpsManager appOps = (AppOpsManager) GarsavioApp.getInstance().getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow with an int op code is looked up by reflection; any lookup or
                // invoke failure lands in the catch, and the method then falls through to true.
                Class clazz = Class.forName("android.app.AppOpsManager");
                Method checkOpNoThrowMethod = clazz.getDeclaredMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                if (((Integer) checkOpNoThrowMethod.invoke(appOps, new Object[]{50, ai.uid, GarsavioApp.getInstance().getPackageName()})).intValue() == AppOpsManager.MODE_IGNORED) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    // Xiaomi devices running MIUI v5 or later, read from build.prop
    private static boolean isMiui() {
        // Other brands return before any file I/O, so build.prop is read only on the matching
        // brand.
        if (!TextUtils.equals(Build.BRAND, "Xiaomi")) {
            return false;
        }
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
                in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(in);
                String miuiVersionName = prop.getProperty("ro.miui.ui.version.name");
                if (TextUtils.isEmpty(miuiVersionName)) {
                    return false;
                }
                return MIUI_VERSION_PATTERN.matcher(miuiVersionName).find();
        } catch (IOException ie) {
            ie.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs submitted tasks one at a time, in the order they were submitted, on a single worker
     * thread.
     */
    private static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Does nothing unless debugging is on and external storage is mounted; each call appends one
     * line with the time, process id, thread and message. A new SimpleDateFormat is built on every
     * call, so no formatter instance is shared between threads.
     */
    private static void writeDebugLog(String msg) {
        if (DEBUG_ENABLED) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String writeMsgString = format.format(new Date())
                    + " pid=" + android.os.Process.myPid()
                    + "  thread=" + Thread.currentThread()
                    + ")  " + msg + "\n";
            String fileName = "garsavio_problem.txt";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File logFile = new File(Environment.getExternalStorageDirectory(), fileName);
                FileUtility.appendFile(logFile, writeMsgString);
            }
        }
    }

    /**
     * A fresh Throwable captures the stack at this point, so the first line is this method itself,
     * followed by its callers, one frame per line.
     */
    private static String getCallStackString() {
        StringBuffer callStackString = new StringBuffer();
        Throwable thr = new Throwable();
        StackTraceElement trace[] = thr.getStackTrace();
        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                StackTraceElement element = trace[i];
                callStackString.append(element);
                callStackString.append("\n");
            }
        }
        return callStackString.toString();
    }

}
