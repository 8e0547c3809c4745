package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the old WeChat SDK's share request and its response.
 */
public final class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0: chat session, 1: timeline. */
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
