package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's access token.
 */
public class Oauth2AccessToken {

    private final String token;
    /** Absolute expiry in milliseconds; 0 when none was given. */
    private final long expiresTime;

    /** expiresIn is in seconds from now. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
