package me.garsavio.GarsavioDoctor.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands links, videos, packages and market pages over to other apps.
 */
public class MashupAppUtils {

    public static void viewUri(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        start(context, intent);
    }

    /**
     * Opens the system installer on the APK at path.
     */
    public static void installApp(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        start(context, intent);
    }

    /**
     * Opens this app's market page, where it can be rated.
     */
    public static void rateApp(Context context) {
        downloadApp(context, context.getPackageName());
    }

    /**
     * Opens the market page of the given package.
     */
    public static void downloadApp(Context context, String packageName) {
        viewUri(context, "market://details?id=" + packageName);
    }

    private static void start(Context context, Intent intent) {
        // Outside an Activity the intent needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
