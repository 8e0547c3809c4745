package me.garsavio.pedometerservice.sensors.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Singleton around the hardware step counter (TYPE_STEP_COUNTER). Mode 1 (screen off) lets the
 * sensor hold readings back for up to 10 s and deliver them together; mode 0 (screen on) asks for
 * each reading at once.
 */
public class StepCounter {

    private static final int SCREEN_OFF_REPORT_LATENCY_US = 10 * 1000 * 1000;

    private static StepCounter instance;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private StepCountListener listener;
    private boolean registered;
    private int mode;
    /** Total of the previous reading; -1 until the first reading after start. */
    private int lastTotal = -1;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int total = (int) event.values[0];
            int increment = lastTotal < 0 ? 0 : total - lastTotal;
            lastTotal = total;
            if (listener != null) {
                listener.onTrueStep(total);
                listener.onStepChanged(increment);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private StepCounter(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    public static synchronized StepCounter getInstance(Context context) {
        if (instance == null) {
            instance = new StepCounter(context);
        }
        return instance;
    }

    /**
     * Registers with the sensor once; a later call only replaces the listener.
     */
    public void start(StepCountListener listener) {
        this.listener = listener;
        if (!registered) {
            register();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (registered) {
            sensorManager.unregisterListener(sensorListener);
            register();
        }
    }

    public void stop() {
        sensorManager.unregisterListener(sensorListener);
        registered = false;
        listener = null;
        lastTotal = -1;
    }

    private void register() {
        registered = sensor != null && sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_NORMAL, mode == 1 ? SCREEN_OFF_REPORT_LATENCY_US : 0);
    }
}
