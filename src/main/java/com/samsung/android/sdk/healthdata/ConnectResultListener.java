/*
 * Handles the result of a connect request on a HealthDataStore. A status of 1 notifies the store's
 * connection listener and clears its result holder; any other status posts message 7 to the
 * store's handler.
 */
package com.samsung.android.sdk.healthdata;

final class ConnectResultListener implements HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> {
    private HealthDataStore store;	
	ConnectResultListener(HealthDataStore store) {
		this.store = store;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResult(HealthResultHolder.BaseResult baseResult) {
        if (baseResult.getStatus() == 1) {
            if (this.store.mConnectionListener != null) {
                this.store.mConnectionListener.onConnected();
                // The holder is cleared only when a listener exists, so without one it stays set.
                this.store.mResultHolder = null;
            }
        } else {
            this.store.mHandler.sendEmptyMessage(7);
        }
    }
}
