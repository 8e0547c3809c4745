/*
 * Wires hardware step-counter and accelerometer callbacks into the recorder, and turns counting on
 * when the screen goes off and off when it comes back on. onCreate loads the recorder, creates the
 * detectors chosen by ConfigConsts.defaultAlgorithm, registers the screen receiver and schedules
 * two alarms. The receiver then drives startCounting and stopCounting through the wake-lock
 * helpers. startSensors, startCounting and stopCounting share the same algorithm switch, so only
 * detectors that were created get toggled, and null checks turn calls on absent ones into no-ops.
 * onDestroy saves data, unregisters the receiver, releases the lock and stops the detectors.
 */
package me.garsavio.pedometerservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.orm.SugarContext;

import java.util.ArrayList;

import me.garsavio.pedometerservice.logging.ConfigGuard;
import me.garsavio.pedometerservice.receivers.TimerReceiver;
import me.garsavio.pedometerservice.detector.MotionListener;
import me.garsavio.pedometerservice.detector.StepDetector;
import me.garsavio.pedometerservice.sensors.stepcounter.StepCountListener;
import me.garsavio.pedometerservice.sensors.stepcounter.StepCounter;

/**
 * Background service that sends step and motion events into the recorder
 * ({@link me.garsavio.pedometerservice.StepCounter}) and switches counting on
 * or off with screen state. It cannot be bound; it is only started.
 */
public class PedometerCounterService extends Service {

    private Context appContext;
    /**
     * Null until onCreate gets past the isRealDevice check, which is why every use below is
     * null-guarded.
     */
    private me.garsavio.pedometerservice.StepCounter recorder;
    /**
     * Assumes the screen is on at creation. Only the receiver updates it, and the time-change
     * action reads it to decide whether counting should run.
     */
    private boolean screenOn = true;
    /**
     * Static, so one lock is shared across instances. It is replaced on each acquisition and held
     * from screen-off until screen-on.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Set in onCreate before startSensors reads it. While a hardware counter exists, no wake lock
     * is ever taken.
     */
    private boolean hasStepSensor;

    private StepCounter stepCounter;
    private StepDetector motionSensor;
    private ScreenOffRateChecker rateChecker;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Every action except the custom time-change one is a screen event. The time-change
            // action only re-applies the counting state for the current screen; for example, with
            // the screen off it calls startCounting.
            if (!intent.getAction().equals("me.garsavio.pedometer.time_change_filter")) {
                StringBuilder st = new StringBuilder();
                st.append("Intent: ").append(intent.getAction());
                PedometerCounterService.logCall();
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    PedometerCounterService.logCall();
                    // releaseWakeLock also stops counting, so counting runs only while the screen
                    // is off.
                    releaseWakeLock(context);
                    screenOn = true;
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    PedometerCounterService.logCall();
                    // acquireWakeLock starts counting before it decides whether a lock is needed.
                    acquireWakeLock(context);
                    screenOn = false;
                }

                // Runs after either screen event to save and re-broadcast recorder data.
                if (recorder != null) {
                    recorder.restoreData();
                    recorder.broadcastAll();
                }
            } else {
                PedometerCounterService.logCall();

                if (screenOn) {
                    stopCounting();
                } else {
                    startCounting();
                }
            }
        }
    };

    private void acquireWakeLock(Context context) {
        if (context == null) {
            return;
        }

        // Counting starts even when no lock is taken below, for example when a hardware step
        // counter exists.
        startCounting();
        // A partial lock keeps the CPU running with the screen off. It is skipped when a step
        // counter exists, when the config disables it, or when a listed other app is running.
        if (!hasStepSensor && ConfigConsts.isWakeLockEnabled(context)) {
            if (!hasFriendApp(context)) {
                logCall();

                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    try {
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                PedometerCounterService.class.getSimpleName());
                        // Any failure to create or acquire the lock is printed and ignored, so
                        // counting keeps running without a lock.
                        wakeLock.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void releaseWakeLock(Context context) {
        if (context == null) {
            return;
        }

        // Counting stops before the lock checks, so the screen-on path always halts detection.
        stopCounting();
        if (!hasStepSensor && ConfigConsts.isWakeLockEnabled(context)) {
            // Exceptions from release, such as releasing a lock that is not held, are printed and
            // swallowed so the caller continues.
            if (wakeLock != null) {
                PedometerCounterService.logCall();
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startCounting() {
        // SCS uses the step counter only, AS uses the accelerometer detector only, and AUTO uses
        // the step counter if present and the accelerometer otherwise. Any other value drives
        // both.
        switch (ConfigConsts.defaultAlgorithm) {
            case SCS:
                startStepCounter();
                break;
            case AS:
                startMotionSensor();
                break;
            case AUTO:
                if (hasStepSensor) {
                    startStepCounter();
                } else {
                    startMotionSensor();
                }
                break;
            default:
                startStepCounter();
                startMotionSensor();
        }
    }

    private void startStepCounter() {
        if (stepCounter != null) {
            // The mode value goes straight to the step counter: 1 here, 0 in stopStepCounter.
            stepCounter.setMode(1);
        }
    }

    private void startMotionSensor() {
        if (motionSensor != null) {
            motionSensor.resume();
        }
        // The rate checker is created only alongside the motion sensor, so in step-counter-only
        // setups this does nothing.
        registerRateListener();
    }

    private void stopCounting() {
        switch (ConfigConsts.defaultAlgorithm) {
            case SCS:
                stopStepCounter();
                break;
            case AS:
                stopMotionSensor();
                break;
            case AUTO:
                if (hasStepSensor) {
                    stopStepCounter();
                } else {
                    stopMotionSensor();
                }
                break;
            default:
                stopStepCounter();
                stopMotionSensor();
        }
    }

    private void stopStepCounter() {
        if (stepCounter != null) {
            stepCounter.setMode(0);
        }
    }

    private void stopMotionSensor() {
        if (motionSensor != null) {
            motionSensor.resume();
        }
        // Unregisters the checker's accelerometer listener and drops the callback set in
        // registerRateListener.
        stopRateChecker();
    }

    private void registerRateListener() {
        if (rateChecker != null) {
            // Each call hands over a new callback, replacing the previous one. It may fire at once
            // with a saved rate or after the five-second measurement.
            rateChecker.startListening(new ScreenOffRateChecker.RateCallback() {
                @Override
                public final void onRate(long rate) {
                    if (recorder != null) {
                        recorder.setScreenOffRate(rate);
                    }
                }
            });
        }
    }

    private void stopRateChecker() {
        if (rateChecker != null) {
            rateChecker.stopListening();
        }
    }

    /**
     * True when no checker exists. Otherwise the saved gap must lie in 1..MAX_VALID_RATE ms: 50
     * passes, while -1 (nothing saved) or 80 fails.
     */
    private boolean isScreenOffRateValid() {
        if (rateChecker != null) {
            long rate = rateChecker.getSavedRate();
            return rate > 0 && rate <= ScreenOffRateChecker.MAX_VALID_RATE;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PedometerCounterService.logCall();
        appContext = getApplicationContext();
        // Must be computed before startSensors, since initStepCounter and the AUTO case depend on
        // it.
        hasStepSensor = MainUtils.hasStepCounter(appContext);

        // When this reports true, none of the setup below runs, so recorder and detectors stay
        // null and the guarded calls elsewhere do nothing.
        if (MainUtils.isRealDevice()) {
            return;
        }

        // init recorder
        recorder = me.garsavio.pedometerservice.StepCounter.getInstance(appContext);
        // Data is loaded before the sensors start, so the first callbacks reach a recorder that
        // already holds its data.
        recorder.loadData();
        recorder.startNotification();

        // init sensors
        startSensors();

        // 注册屏幕关闭接口
        registerScreenReceiver();
        // 设置定时事项
        TimerReceiver.scheduleMidnightAlarm(appContext);
        // 设置监控事项
        TimerReceiver.scheduleAliveAlarm(appContext);
    }

    private void startSensors() {
        switch (ConfigConsts.defaultAlgorithm) {
            case SCS:
                initStepCounter();
                break;
            case AS:
                initMotionSensor();
                break;
            case AUTO:
                if (hasStepSensor) {
                    initStepCounter();
                } else {
                    initMotionSensor();
                }
                break;
            default:
                initStepCounter();
                initMotionSensor();
        }
    }

    private void initStepCounter() {
        // Without a hardware counter, stepCounter stays null even in SCS mode, and start and stop
        // calls on it are skipped.
        if (hasStepSensor) {
            stepCounter = StepCounter.getInstance(appContext);
            stepCounter.start(stepListener);
        }
    }

    private void initMotionSensor() {
        motionSensor = StepDetector.getInstance(appContext);
        motionSensor.start(motionListener);
        // The rate checker exists only when the accelerometer path is chosen.
        rateChecker = new ScreenOffRateChecker(appContext);
    }

    private static boolean hasFriendApp(Context context) {
        ArrayList<String> friendApps = new ArrayList<>();
        friendApps.add("com.yuedong.sport");
        friendApps.add("cn.ledongli.ldl");
        friendApps.add("com.codoon.gps");
        friendApps.add("com.pingan.papd");
        // Returns true on the first listed package that is both installed and has a running
        // process. If none match it returns false, which lets the wake lock be taken.
        for (int i = 0; i < friendApps.size(); i++) {
            boolean isInstall = MainUtils.isPackageInstalled(friendApps.get(i), context);
            boolean isRun = MainUtils.isProcessRunning(friendApps.get(i), context);
            if (isInstall && isRun) {
                StringBuilder st = new StringBuilder();
                st.append("友商: ").append(friendApps.get(i));
                logCall();
                return true;
            }
        }

        return false;
    }

    private void registerScreenReceiver() {
        IntentFilter screenActionFilter = new IntentFilter();
        screenActionFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenActionFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenActionFilter.addAction("me.garsavio.pedometer.time_change_filter");
        // Screen on/off broadcasts reach only receivers registered at runtime; onDestroy
        // unregisters this one.
        registerReceiver(screenReceiver, screenActionFilter);
    }

    /**
     * Every log point in this class comes down to a call to ConfigGuard.checkConfig().
     */
    private static void logCall() {
        PedometerCounterService.class.getSimpleName();
        ConfigGuard.checkConfig();
    }

    public static void terminateDatabase() {
        SugarContext.terminate();
    }

    /**
     * Passes the application context to Sugar ORM, so a non-null context is required;
     * terminateDatabase is the matching shutdown.
     */
    public static void initDatabase(Context appContext) {
        SugarContext.init(appContext.getApplicationContext());
    }

    /**
     * Forwards hardware step-counter events to the recorder, skipping them while it is null.
     */
    private final StepCountListener stepListener = new StepCountListener() {
        @Override
        public final void onTrueStep(int steps) {
            if (recorder != null) {
                recorder.setTrueStep(steps);
            }
        }

        @Override
        public final void onStepChanged(int steps) {
            if (recorder != null) {
                recorder.onStepChanged(steps);
            }
        }
    };

    /**
     * Forwards accelerometer detections and rate reports to the recorder, with the same null
     * guard.
     */
    private final MotionListener motionListener = new MotionListener() {
        @Override
        public final void onAccelerate() {
            if (recorder != null) {
                recorder.recordAccelerate();
            }
        }

        @Override
        public final void onAccelerateRate(long screenOffRate) {
            if (recorder != null) {
                recorder.setAccelerateRate(screenOffRate);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        PedometerCounterService.logCall();
        // Returning null refuses every bind request.
        return null;
    }

    @Override
    public void onDestroy() {
        PedometerCounterService.logCall();

        // Mirrors onCreate: when setup was skipped there is nothing to tear down.
        if (MainUtils.isRealDevice()) {
            super.onDestroy();
            return;
        }

        if (recorder != null) {
            // Recorder data is saved before anything is stopped.
            recorder.restoreData();
        }
        // unregisterReceiver throws if the receiver was never registered; the exception is only
        // printed.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also stops counting via stopCounting.
        releaseWakeLock(appContext);

        // Detectors are stopped and dropped last.
        if (stepCounter != null) {
            stepCounter.stop();
            stepCounter = null;
        }
        if (motionSensor != null) {
            motionSensor.stop();
            motionSensor = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PedometerCounterService.logCall();

        if (MainUtils.isRealDevice()) {
            // START_STICKY asks the system to recreate the service after it is killed; both return
            // paths use it.
            return START_STICKY;
        }

        if (recorder != null) {
            recorder.broadcastAll();
        }

        // Creates the controller singleton on the first start; nothing from the call is kept.
        StepController.getInstance();
        return START_STICKY;
    }

    /**
     * Repeats the recorder setup from onCreate: fetch, load, then start the notification.
     */
    private void recreateRecorder() {
        recorder = me.garsavio.pedometerservice.StepCounter.getInstance(appContext);
        recorder.loadData();
        recorder.startNotification();
    }

    /**
     * Stores the auto-start setting through ConfigConsts.
     */
    private static void applyConfig(Context context, boolean autoStart) {
        ConfigConsts.setAutoStartService(context, autoStart);
    }
}
