package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's login handler. authorize
 * plays a Weibo user who accepts: the token bundle (access_token, expires_in, uid, userName) goes
 * to the listener on the main looper. No activity is started, so no result comes back to
 * authorizeCallBack. Nothing is sent anywhere.
 */
public class SsoHandler {

    /** Lifetime of a login's token, in seconds (one day). */
    private static final String EXPIRES_IN = "86400";

    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String uid = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
                Bundle values = new Bundle();
                values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                values.putString("expires_in", EXPIRES_IN);
                values.putString("uid", uid);
                // The played account has no screen name of its own; it goes by its uid.
                values.putString("userName", uid);
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
