/*
 * Serves the normal resources until a test sets qqReportUrl. From then on getResources returns one
 * wrapper that answers qq_report_steps_url with that field and answers any other string id as
 * usual.
 */
package me.garsavio.Pedometer.Settings;

import android.content.res.Resources;

import me.garsavio.Pedometer.R;
import me.garsavio.cypedometer.PedometerApp;

/**
 * The app as it starts, whose QQ report setting a test may point at a stand-in.
 */
public class SettingsTestApp extends PedometerApp {

    static String qqReportUrl;
    private Resources mResources;

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        if (qqReportUrl == null) {
            return res;
        }
        if (mResources == null) {
            // Made once; getString reads qqReportUrl on every call, so later changes to the field
            // still show.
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
