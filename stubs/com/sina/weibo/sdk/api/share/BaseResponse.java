package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's answer from the client (WBConstants.ErrorCode).
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
