package com.pelbedex.sdk.base.request;

/**
 * Progress listener a request may carry; BaseReqService only holds it.
 */
public interface ProgressChangeCallback {
}
