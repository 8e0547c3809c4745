package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent (a(String) and b(String) under the obfuscated
 * names the app calls them by). Nothing is collected or sent.
 */
public class FlurryAgent {

    public static void a(String event) {
    }

    public static void b(String page) {
    }

    public static void onPageView() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
