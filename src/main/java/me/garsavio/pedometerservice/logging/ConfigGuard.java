/*
 * checkConfig forwards to checkConfigWithFlag with false, which reads
 * ConfigConsts.isServiceEnabled before returning.
 */
package me.garsavio.pedometerservice.logging;

import me.garsavio.pedometerservice.ConfigConsts;

public class ConfigGuard {

    public static void checkConfig() {
        checkConfigWithFlag(false);
    }

    public static void checkConfigWithFlag(boolean canLog) {
        if (!ConfigConsts.isServiceEnabled()) {
            return;
        }
    }

}
