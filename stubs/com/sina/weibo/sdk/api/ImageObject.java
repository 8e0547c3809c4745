package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's picture of a message, given as a local file.
 */
public class ImageObject {
    public String imagePath;
}
