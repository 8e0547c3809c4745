package me.garsavio.pedometerservice.sensor.detector.counter.algorithm;

import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.Peak.Direction;

/**
 * Finds the turning points of a sampled curve. After each add, getDirection tells whether the
 * sample before it was a peak (UP: the curve rose, then fell) or a valley (DOWN: it fell, then
 * rose), or neither (NONE); getExtremum then holds that sample. Equal neighbours do not turn the
 * curve.
 */
public class ExtremaTracker {

    public static class Extremum {
        public float value;
        public long timestamp;
    }

    private final Extremum extremum = new Extremum();
    private Direction direction = Direction.NONE;
    /** UP while the curve rises, DOWN while it falls, NONE before it has moved. */
    private Direction trend = Direction.NONE;
    private boolean hasLast;
    private float lastValue;
    private long lastTimestamp;

    public void add(float value, long timestamp) {
        direction = Direction.NONE;
        if (hasLast && value != lastValue) {
            Direction now = value > lastValue ? Direction.UP : Direction.DOWN;
            if (trend != Direction.NONE && now != trend) {
                direction = trend;
                extremum.value = lastValue;
                extremum.timestamp = lastTimestamp;
            }
            trend = now;
        }
        hasLast = true;
        lastValue = value;
        lastTimestamp = timestamp;
    }

    public Direction getDirection() {
        return direction;
    }

    public Extremum getExtremum() {
        return extremum;
    }

    public void reset() {
        direction = Direction.NONE;
        trend = Direction.NONE;
        hasLast = false;
    }
}
