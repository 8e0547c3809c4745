package me.garsavio.pedometerservice.sensor.detector.counter.algorithm;

import android.hardware.SensorManager;

/**
 * Thresholds of the accelerometer step counter, in m/s^2 of filtered acceleration.
 */
public class StepThresholds {

    /** A peak at least this high counts on its height alone. */
    private static final float PEAK_THRESHOLD = 1.5f;
    /** Rise above the last valley a peak needs before walking has started. */
    private static final float IDLE_DELTA_THRESHOLD = 2.0f;
    /** Rise above the last valley a peak needs while walking. */
    private static final float WALKING_DELTA_THRESHOLD = 1.0f;
    /** A raw sample whose magnitude is this close to gravity shows a device at rest. */
    private static final float STATIONARY_TOLERANCE = 0.6f;

    private static StepThresholds instance;

    public static synchronized StepThresholds getInstance() {
        if (instance == null) {
            instance = new StepThresholds();
        }
        return instance;
    }

    public float getPeakThreshold() {
        return PEAK_THRESHOLD;
    }

    public float getIdleDeltaThreshold() {
        return IDLE_DELTA_THRESHOLD;
    }

    public float getWalkingDeltaThreshold() {
        return WALKING_DELTA_THRESHOLD;
    }

    /**
     * @param values raw accelerometer values x, y, z
     */
    public static boolean isStationary(float[] values) {
        double magnitude = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        return Math.abs(magnitude - SensorManager.GRAVITY_EARTH) < STATIONARY_TOLERANCE;
    }
}
