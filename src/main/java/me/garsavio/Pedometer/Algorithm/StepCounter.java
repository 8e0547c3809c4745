package me.garsavio.Pedometer.Algorithm;

/**
 * A step counter as PedometerService runs it: created, resumed, paused and destroyed with the
 * service. PedometerFactory makes them.
 */
public interface StepCounter {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
