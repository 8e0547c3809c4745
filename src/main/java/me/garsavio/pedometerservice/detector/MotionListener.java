package me.garsavio.pedometerservice.detector;

/**
 * Receives what StepDetector finds: one call per step, and the sampling period in ms whenever it
 * changes.
 */
public interface MotionListener {
    void onAccelerate();

    void onAccelerateRate(long rate);
}
