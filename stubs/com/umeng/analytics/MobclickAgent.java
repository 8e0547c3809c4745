package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (c(Context) and b() under the obfuscated
 * names the app calls them by). Nothing is collected or sent.
 */
public class MobclickAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void c(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void b() {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String event) {
    }
}
