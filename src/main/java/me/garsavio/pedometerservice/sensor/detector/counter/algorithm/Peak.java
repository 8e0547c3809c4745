package me.garsavio.pedometerservice.sensor.detector.counter.algorithm;

/**
 * One slot of the step counter's extremum ring: a peak (UP) or a valley (DOWN) of the filtered
 * acceleration, with its time in ms on the counter's timeline. A fresh slot has direction NONE.
 */
public class Peak {

    public enum Direction {
        NONE,
        UP,
        DOWN
    }

    public long timestamp;
    public float value;
    public Direction direction = Direction.NONE;
    public boolean processed;

    public void set(long timestamp, Direction direction, float value) {
        this.timestamp = timestamp;
        this.direction = direction;
        this.value = value;
    }
}
