/*
 * Reports whether the system's active network is connected.
 */
package me.garsavio.Pedometer.WebOperations;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up.
 */
public class NetworkControl {

    public boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and reads false; so does a network that exists but is still
        // connecting.
        return info != null && info.isConnected();
    }
}
