package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager. Like the SDK, initialize hands the app its client
 * id through the broadcast "com.igexin.sdk.action." + the manifest's PUSH_APPID meta-data (action
 * 10002, "clientid"); no push server is contacted, so no message ever follows.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        String appId;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            appId = null;
        }
        // Without an app id the SDK cannot register, so nothing is sent.
        if (appId == null) {
            return;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId)
                .setPackage(context.getPackageName())
                .putExtra("action", 10002)
                .putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }
}
