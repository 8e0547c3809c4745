package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent (obfuscated names as the app calls them).
 * Nothing is collected or sent.
 */
public class FlurryAgent {

    public static void a(Context context, String apiKey) {
    }

    public static void a(Context context) {
    }

    public static void a(String event) {
    }

    public static void b(String page) {
    }

    public static void b() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
