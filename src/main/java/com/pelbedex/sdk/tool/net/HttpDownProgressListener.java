package com.pelbedex.sdk.tool.net;

import com.pelbedex.sdk.tool.StreamTransferListener;

/**
 * Download progress: the total length once the response arrives, the bytes so far, and failure.
 */
public interface HttpDownProgressListener extends StreamTransferListener {
	/**
	 * Negative when the server gives no length.
	 */
	void onTotalLengthGet(long totalLength);

	void onDownFailed();
}
