package me.garsavio.pedometerservice.sensors.stepcounter;

/**
 * Receives the hardware step counter's readings: first the total since boot, then the gain since
 * the previous reading (0 for the first reading after start).
 */
public interface StepCountListener {
    void onTrueStep(int steps);

    void onStepChanged(int steps);
}
