package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;
import android.widget.Toast;

import me.garsavio.Pedometer.Manager.PedometerAdManager;
import me.garsavio.Pedometer.R;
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
     * Starts the download of the latest app, which is installed when signed like this one. Unless
     * silent, showToast tells the user so by a toast.
     */
    public static void checkUpdate(Context context, boolean silent, boolean showToast) {
        if (showToast && !silent) {
            Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_SHORT).show();
        }
        GarsavioApp.startDownloadUpdate(context);
    }
}
