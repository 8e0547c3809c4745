package me.garsavio.pedometerservice.sensor.detector.counter.algorithm;

/**
 * Turns accelerometer samples into the magnitude of the acceleration with gravity removed, so the
 * result swings around 0. Gravity is followed as a moving average of the magnitude with a time
 * constant of one second; it starts at the first sample.
 */
public class AccelerationFilter {

    private static final double GRAVITY_TIME_CONSTANT_MS = 1000.0;

    private boolean started;
    private long lastTimeMs;
    private double gravity;
    private double magnitude;

    /**
     * @param timeMs sample time in ms on the caller's timeline
     */
    public void update(long timeMs, float x, float y, float z) {
        double raw = Math.sqrt(x * x + y * y + z * z);
        if (!started) {
            started = true;
            gravity = raw;
        } else {
            long deltaMs = Math.max(0, timeMs - lastTimeMs);
            gravity += (raw - gravity) * deltaMs / (GRAVITY_TIME_CONSTANT_MS + deltaMs);
        }
        lastTimeMs = timeMs;
        magnitude = raw - gravity;
    }

    public double getMagnitude() {
        return magnitude;
    }
}
