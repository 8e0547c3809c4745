package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (app key and channel). Nothing is sent.
 */
public class AnalyticsConfig {

    public static void a(String appKey) {
    }

    public static void b(String channel) {
    }
}
