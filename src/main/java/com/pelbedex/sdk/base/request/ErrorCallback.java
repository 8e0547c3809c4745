package com.pelbedex.sdk.base.request;

/**
 * Called on the main thread by BaseReqService.
 */
public interface ErrorCallback {
	void onMFReqError(BaseReqService service, int errorCode, String errorMessage);
}
