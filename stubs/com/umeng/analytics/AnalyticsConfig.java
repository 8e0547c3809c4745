package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (app key and channel). Nothing is sent.
 */
public class AnalyticsConfig {

    public static void setAppkey(String appKey) {
    }

    public static void setChannel(String channel) {
    }
}
