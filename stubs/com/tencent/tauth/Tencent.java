package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the QQ SDK's Tencent, with the members the app calls. It holds the session
 * (open id, access token, expiry) like the SDK. A login plays a QQ user who accepts: the new session
 * is set and handed to the listener's onComplete on the main looper; a QZone share is answered as
 * posted the same way. Nothing is sent anywhere.
 */
public class Tencent {

    /** Lifetime of a login's access token, in seconds (90 days). */
    private static final long EXPIRES_IN = 7776000L;

    private final String appId;
    private String openId;
    private String accessToken;
    /** Absolute expiry in milliseconds; 0 without a token. */
    private long expireTime;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void logout() {
        openId = null;
        accessToken = null;
        expireTime = 0;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        authorize(listener);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        authorize(listener);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Seconds left. */
    public long getExpiresIn() {
        return (expireTime - System.currentTimeMillis()) / 1000;
    }

    public String getOpenId() {
        return openId;
    }

    /** shareToQzone: a QQ user who posts what he is given; the listener hears it on the main looper. */
    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> response = new HashMap<String, Object>();
                response.put("ret", 0);
                listener.onComplete(new JSONObject(response));
            }
        });
    }

    private void authorize(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setOpenId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                setAccessToken(UUID.randomUUID().toString().replace("-", "").toUpperCase(), String.valueOf(EXPIRES_IN));
                Map<String, Object> response = new HashMap<String, Object>();
                response.put("ret", 0);
                response.put("openid", openId);
                response.put("access_token", accessToken);
                response.put("expires_in", EXPIRES_IN);
                listener.onComplete(new JSONObject(response));
            }
        });
    }
}
