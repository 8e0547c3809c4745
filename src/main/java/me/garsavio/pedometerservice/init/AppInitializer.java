package me.garsavio.pedometerservice.init;

import me.garsavio.pedometerservice.logging.ConfigGuard;

/**
 * Trace point of the step service classes, kept where they are set up or where events are
 * dropped; like the other trace calls it only passes the logging switch in ConfigGuard.
 */
public class AppInitializer {

    public static void init() {
        ConfigGuard.checkConfig();
    }
}
