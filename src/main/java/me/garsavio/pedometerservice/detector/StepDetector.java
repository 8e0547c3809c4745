/*
 * Keeps one accelerometer listener registered and passes each sample to a StepCounter, which sends
 * steps, idle and active changes back through a listener built in start. That listener sets the
 * sampling period to 50 ms while active and 10 s while idle, and each change goes through
 * reRegister. reRegister re-initialises the counter, reports the new rate and replaces the
 * registration. start must run before resume has any effect, because it is the only place the
 * sensor manager and sensor are set.
 */
package me.garsavio.pedometerservice.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import me.garsavio.pedometerservice.init.AppInitializer;
import me.garsavio.pedometerservice.logging.ConfigGuard;
import me.garsavio.pedometerservice.detector.counter.StepCounter;

/**
 * Singleton that feeds accelerometer events to a {@link StepCounter} and switches
 * between a fast sampling period while moving and a slow one while idle.
 */
public class StepDetector {
    /**
     * Created lazily by getInstance; once it exists, the contexts passed in later calls are
     * ignored.
     */
    private static StepDetector instance;
    private final Context appContext;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    
    private StepCounter stepCounter;
    private MotionListener stepCallback;
    /**
     * In microseconds, as registerListener expects: 50000 is 50 ms (active) and 10000000 is 10 s
     * (idle); resume re-registers with the last value.
     */
    private int samplingPeriodUs = 50000;
    
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            // stepCounter is null only before start has run.
            if (stepCounter != null) {
                stepCounter.processEvent(event);
            } else {
                AppInitializer.init();
            }
        }
    };

    private StepDetector(Context context) {
        appContext = context.getApplicationContext();
    }

    public static StepDetector getInstance(Context context) {
        if (instance == null) {
            instance = new StepDetector(context);
        }
        return instance;
    }
    
    /**
     * Returns early before start, or when the device has no default accelerometer. Unregistering
     * first keeps a single registration, and the rate is passed on in milliseconds (50000 becomes
     * 50, 10000000 becomes 10000).
     */
    private void reRegister(int delay) {
        if (sensorManager == null || accelerometer == null) return;
        AppInitializer.init();
        
        if (stepCounter != null) {
            // init replaces the filter and peak buffer and restarts the time origin, so a period
            // change starts counting afresh.
            stepCounter.init();
        }
        if (stepCallback != null) {
            stepCallback.onAccelerateRate(delay / 1000);
        }
        try {
            sensorManager.unregisterListener(sensorListener);
        } catch (Throwable ignored) {
            logState();
        }
        try {
            sensorManager.registerListener(sensorListener, accelerometer, delay);
        } catch (Exception e) {
            e.printStackTrace();}
    }
    
    private static void logState() {
        StepDetector.class.getSimpleName();
        ConfigGuard.checkConfig();
    }

    /**
     * Only the callback is cleared; the counter and sensor manager are kept, so a later resume
     * registers again without a callback.
     */
    public final void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (stepCallback != null) {
            stepCallback = null;}
        logState();
    }

    public final void start(MotionListener callback) {
        logState();
        stepCallback = callback;
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The idle and active callbacks set the period before re-registering, so resume reuses
        // whichever state was reached last.
        stepCounter = new StepCounter(appContext, new StepCounter.StepListener() {
            @Override public final void onStep() {
                if (stepCallback != null) {stepCallback.onAccelerate();}
            }
            
            @Override public final void onActive() {
                samplingPeriodUs = 50000;
                reRegister(samplingPeriodUs);
            }
            
            @Override public final void onIdle() {
                samplingPeriodUs = 10000000;
                reRegister(samplingPeriodUs);
            }
        });
        
        reRegister(50000);
    }
    
    public final void resume() {
        reRegister(samplingPeriodUs);
    }
}
