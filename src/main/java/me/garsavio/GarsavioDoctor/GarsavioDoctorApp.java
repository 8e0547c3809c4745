/*
 * Application subclass whose onCreate runs the base setup, initializes BroadcastManager with
 * itself, sets DEBUG to false, then initializes the Shealth SDK. Any exception from that
 * initialization is caught, so startup continues without it.
 */
package me.garsavio.GarsavioDoctor;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.shealth.Shealth;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;

public class GarsavioDoctorApp extends GarsavioApp {

    private static final String LOG_TAG = "PluginTracker";

    @Override
    public void onCreate() {
        super.onCreate();
        BroadcastManager.init(this);
        DEBUG = false;

        Shealth shealth = new Shealth();
        try {
            shealth.initialize(this);
        } catch (SsdkUnsupportedException e) {
            e.getType();
        } catch (Exception e) {
        }
    }

    @Override
    public int appId() {
        return 7;
    }
}
