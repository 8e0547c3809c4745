package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message: its text and picture.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
