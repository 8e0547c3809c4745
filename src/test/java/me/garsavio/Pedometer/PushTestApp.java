package me.garsavio.Pedometer;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.pedometerservice.PedometerCounterService;

/**
 * The app base as PedometerApp extends it, with the step database open as PedometerApp opens it.
 */
public class PushTestApp extends GarsavioApp {
    @Override
    public void onCreate() {
        super.onCreate();
        PedometerCounterService.initDatabase(this);
    }
}
