package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;

import me.garsavio.Pedometer.Manager.PedometerAdManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The day's information from the app's server (the splash ad list) and the app update.
 */
public class UpdateUtils {

    /**
     * Hears on the main thread how checkDailyInfo's request ended.
     */
    public interface DailyRequestCallback {
        void operationExecutedSuccess();

        void operationExecutedFailed();
    }

    /**
     * Loads the day's information: PedometerAdManager holds the ad list afterwards.
     */
    public static void checkDailyInfo(Context context, final DailyRequestCallback callback) {
        PedometerAdManager.getInstance().loadAd(context, (status, failed) -> {
            if (failed) {
                callback.operationExecutedFailed();
            } else {
                callback.operationExecutedSuccess();
            }
        });
    }

    /**
     * Starts the download of the latest app, which is installed when signed like this one. The
     * download does not use the two flags.
     */
    public static void checkUpdate(Context context, boolean silent, boolean showToast) {
        GarsavioApp.startDownloadUpdate(context);
    }
}
