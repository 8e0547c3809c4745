package me.garsavio.Pedometer.Settings;

import android.content.res.Resources;

import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.pedometerservice.PedometerCounterService;

/**
 * Starts what the settings screens use as PedometerApp starts it: the app base, the step
 * database and the helper modules. A test may point the QQ report setting at a stand-in.
 */
public class SettingsTestApp extends GarsavioApp {

    static String qqReportUrl;
    private Resources mResources;

    @Override
    public void onCreate() {
        super.onCreate();
        PedometerCounterService.initDatabase(this);
        BroadcastManager.init(this);
        ToastHelper.init(this);
        PedometerDb.init(this);
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        if (qqReportUrl == null) {
            return res;
        }
        if (mResources == null) {
            mResources = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.qq_report_steps_url ? qqReportUrl : super.getString(id);
                }
            };
        }
        return mResources;
    }
}
