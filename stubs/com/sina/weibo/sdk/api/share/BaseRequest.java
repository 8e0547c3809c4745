package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's request to the client.
 */
public class BaseRequest {
    public String transaction;
}
