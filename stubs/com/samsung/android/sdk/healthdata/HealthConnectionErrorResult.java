package com.samsung.android.sdk.healthdata;

/**
 * Stand-in for the Samsung Health SDK's connection error (the stand-in store never fails).
 */
public class HealthConnectionErrorResult {
}
