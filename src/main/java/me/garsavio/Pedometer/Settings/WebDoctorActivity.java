/*
 * Opens the shared web-view screen on the main host's root page, titled with the ask-doctor
 * string, from any activity.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;

/**
 * The ask-doctor pages, served by the main (clinic) host.
 */
public class WebDoctorActivity extends CommonWebViewActivity {

    public static void open(Activity activity) {
        // The trailing slash makes the page the host's root path.
        NV.open(activity, WebDoctorActivity.class, "url", NetworkConfig.getInstance().mainHost() + "/",
                "title", activity.getString(R.string.ask_doctor));
    }
}
