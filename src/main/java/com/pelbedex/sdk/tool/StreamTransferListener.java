package com.pelbedex.sdk.tool;

/**
 * Told how many bytes a stream copy has moved so far.
 */
public interface StreamTransferListener {
	void onTransfered(long transferedLength);
}
