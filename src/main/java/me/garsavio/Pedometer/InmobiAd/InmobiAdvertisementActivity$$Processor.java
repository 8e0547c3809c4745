/*
 * Copies two string extras, keyed "z5" and "z6", from a Bundle into InmobiAdvertisementActivity's
 * url and title fields, and reports activity_inmobi_ads as its layout. The overrides are the entry
 * points of the ActivityProcessor base; the private static methods repeat the same work.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class InmobiAdvertisementActivity$$Processor<T extends me.garsavio.Pedometer.InmobiAd.InmobiAdvertisementActivity> extends me.garsavio.g7anno.processor.ActivityProcessor {

    @Override
    protected void parseExtrasInternal(final Activity activity, final Bundle bundle) {
        InmobiAdvertisementActivity newactivity = (InmobiAdvertisementActivity) activity;

        // A null bundle leaves both fields as they were.
        if (bundle == null) {
            return;
        }

        // The current field value is the default, so a missing key keeps it; for example, url
        // stays null if "z5" is absent.
        newactivity.url = bundle.getString("z5", newactivity.url);
        newactivity.title = bundle.getString("z6", newactivity.title);
    }

    private static void parseExtras(final me.garsavio.Pedometer.InmobiAd.InmobiAdvertisementActivity activity, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        activity.url = bundle.getString("z5", activity.url);
        activity.title = bundle.getString("z6", activity.title);
    }

    private static int getLayoutResource() {
        return R.layout.activity_inmobi_ads;
    }

    @Override
    protected int layoutResource(Activity originalActivity, Context context) {
        return R.layout.activity_inmobi_ads;
    }

}
