package me.garsavio.pedometerservice;

import android.app.Application;

/**
 * Does for the step service what PedometerApp does: opens the step database.
 */
public class StepTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PedometerCounterService.initDatabase(this);
    }
}
