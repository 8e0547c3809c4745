package com.samsung.android.sdk.healthdata;

/**
 * Stand-in for the Samsung Health SDK's device description.
 */
public class HealthDevice {

    private final String uuid;

    HealthDevice(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
