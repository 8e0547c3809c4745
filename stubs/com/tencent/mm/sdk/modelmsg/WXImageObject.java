package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's image content of a shared message.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
}
