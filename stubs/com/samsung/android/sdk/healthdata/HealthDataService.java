package com.samsung.android.sdk.healthdata;

import android.content.Context;

/**
 * Stand-in for the Samsung Health SDK's data service; Samsung Health is played as installed.
 */
public class HealthDataService {

    public void initialize(Context context) {
    }
}
