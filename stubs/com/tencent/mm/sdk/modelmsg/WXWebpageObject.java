package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's web page content of a shared message.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
