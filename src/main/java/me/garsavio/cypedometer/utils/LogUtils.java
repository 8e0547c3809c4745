package me.garsavio.cypedometer.utils;

import me.garsavio.pedometerservice.logging.ConfigGuard;

/**
 * Trace point of the app side of step counting; like the step service's own trace calls it only
 * passes the logging switch in ConfigGuard.
 */
public class LogUtils {

    public static void log() {
        ConfigGuard.checkConfig();
    }
}
