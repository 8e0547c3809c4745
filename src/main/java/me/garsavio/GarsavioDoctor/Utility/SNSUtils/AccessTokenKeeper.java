package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo login (token, its expiry, the user's id and name) in private preferences.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void keepAccessToken(Context context, Oauth2AccessToken token, String uid, String userName) {
        prefs(context).edit()
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .putString("uid", uid)
                .putString("userName", userName)
                .commit();
    }

    /**
     * The kept token, or null when there is none or it has expired.
     */
    public static String getToken(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getLong("expires_time", 0) <= System.currentTimeMillis()) {
            return null;
        }
        return prefs.getString("access_token", null);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("uid", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
