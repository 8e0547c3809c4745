/*
 * Connects a HealthDataStore to its bound service. On connection it keeps the binder interface and
 * asks the service for a connection result bundle. It saves that bundle's socket key in a static
 * store field, then branches on the result code to notify the listener, release or disconnect the
 * service, or post the code to the store's handler. On disconnection it clears the interface and
 * tells the listener.
 */
package com.samsung.android.sdk.healthdata;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

final class HealthDataStoreConnection implements ServiceConnection {
	private HealthDataStore store;
	HealthDataStoreConnection(HealthDataStore store) {
		this.store = store;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
	    this.store.mHealth = IHealth.Stub.asInterface(service);
		// Stays 0 when the remote call throws or returns null, and 0 falls to the default branch.
		int errorCode = 0;
		Bundle res = null;
	    try {
	        res = this.store.mHealth.getConnectionResult(this.store.mContext.getPackageName(), 1001000);
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }

	    if (res != null) {
	    	errorCode = res.getInt("result", 0);
	    	HealthDataStore.sSocketKey = res.getString("socketKey");
	    }

	    switch (errorCode) {
	    case -1:
	    	if (this.store.mConnectionListener != null) {
	    		this.store.mConnectionListener.onConnected();
	    	}
	        return;
	    case -2:
	    	this.store.releaseService();
	    	return;
	    case -3:
	    	Message connectMsg = new Message();
            connectMsg.what = errorCode;
            connectMsg.setData(res);
            {
            	this.store.mHandler.sendMessageDelayed(connectMsg, 2);
            }
            this.store.releaseService();
	    	return;
	    // Code 7 posts the bundle to the handler and still reports the connection to the listener.
	    case 7:
	    	connectMsg = new Message();
            connectMsg.what = errorCode;
            connectMsg.setData(res);
            {
            	this.store.mHandler.sendMessageDelayed(connectMsg, 2);
            }
            if (this.store.mConnectionListener != null) {
                this.store.mConnectionListener.onConnected();
            }
	        return;
	    default:
	    	"HealthConnectionErrorResult code : ".concat(String.valueOf(errorCode));
	    	this.store.disconnectService();
	        {
	        	// Posts the bare code after 2 ms, so the handler receives 0 when no result
	        	// arrived.
	        	this.store.mHandler.sendEmptyMessageDelayed(errorCode, 2);
	        }
	        return;
	    }
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.store.mHealth = null;
		if (this.store.mConnectionListener != null) {
			this.store.mConnectionListener.onDisconnected();
		}
	}
}
