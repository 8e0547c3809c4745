package com.networkbench.agent.impl.background;

/**
 * Stand-in for the NetworkBench APM agent's start/stop monitor. Nothing is recorded.
 */
public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
