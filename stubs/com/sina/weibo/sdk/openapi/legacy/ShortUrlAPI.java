package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo open API's short links (short_url/shorten). It plays the service: each
 * long link gets a short one on the service's host, answered on the main looper as
 * {"urls":[{"url_short":..,"url_long":..}]}; a call without a valid token fails as the service
 * does. Nothing is sent anywhere.
 */
public class ShortUrlAPI {

    private final Oauth2AccessToken mToken;

    public ShortUrlAPI(Oauth2AccessToken token) {
        mToken = token;
    }

    public void shorten(final String[] longUrls, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mToken == null || mToken.getToken() == null) {
                    listener.onWeiboException(new WeiboException("invalid_access_token"));
                    return;
                }
                try {
                    JSONArray urls = new JSONArray();
                    for (String url : longUrls) {
                        urls.put(new JSONObject().put("url_long", url)
                                .put("url_short", "http://t.example/" + Integer.toString(url.hashCode() & 0x7fffffff, 36)));
                    }
                    listener.onComplete(new JSONObject().put("urls", urls).toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.toString()));
                }
            }
        });
    }
}
