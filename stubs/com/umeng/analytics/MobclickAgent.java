package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (obfuscated names as the app calls them).
 * Nothing is collected or sent.
 */
public class MobclickAgent {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void a(boolean debug) {
    }

    public static void b() {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void a(Context context, String event) {
    }

    public static void onEvent(Context context, String event) {
    }
}
