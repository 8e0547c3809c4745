package com.pelbedex.sdk.base.request;

/**
 * Called on the main thread by BaseReqService.
 */
public interface CancelCallback {
	void onMFReqCancel(BaseReqService service);
}
