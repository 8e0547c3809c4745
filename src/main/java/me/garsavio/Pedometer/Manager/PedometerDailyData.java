package me.garsavio.Pedometer.Manager;

import java.util.ArrayList;

/**
 * One day of step data. steps holds running totals in time order, and offset the steps counted
 * on top of the last of them, so the day's count is offset plus the last total. halfHourSteps
 * holds the running total at each half hour since midnight, for the day chart.
 */
public class PedometerDailyData {
    public String date;
    public long offset;
    public ArrayList<Integer> steps = new ArrayList<Integer>();
    public long timestamp;
    public long motionTime;
    public ArrayList<Integer> halfHourSteps = new ArrayList<Integer>();

    public int getStepCount() {
        return (int) offset + (steps.isEmpty() ? 0 : steps.get(steps.size() - 1));
    }
}
