package com.samsung.android.sdk.healthdata;

import java.util.UUID;

/**
 * Stand-in for the Samsung Health SDK's device manager. The local device keeps one id per process.
 */
public class HealthDeviceManager {

    private static final HealthDevice localDevice = new HealthDevice(UUID.randomUUID().toString());

    public HealthDeviceManager(HealthDataStore store) {
    }

    public HealthDevice getLocalDevice() {
        return localDevice;
    }
}
