package me.garsavio.pedometerservice;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.FileUtility;

/**
 * Does for the step service what PedometerApp does: the app base (StepDataReceiver's sleep
 * records reach it), the app's storage directory and the step database.
 */
public class StepTestApp extends GarsavioApp {
    @Override
    public void onCreate() {
        super.onCreate();
        FileUtility.setAppStorageDir("Pedometer");
        PedometerCounterService.initDatabase(this);
    }
}
