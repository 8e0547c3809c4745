package com.pelbedex.sdk.base.request;

/**
 * Called on the main thread by BaseReqService.
 */
public interface TimeoutCallback {
	void onMFReqTimeout(BaseReqService service, long timeout);
}
