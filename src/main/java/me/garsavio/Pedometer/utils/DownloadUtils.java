package me.garsavio.Pedometer.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.GarsavioDoctor.Utility.FileUtility;
import me.garsavio.Pedometer.R;

/**
 * The companion doctor app offered on the intro's last page: its download and whether it is
 * installed. The download is the older app base's.
 */
public class DownloadUtils {

    public static void startDownload(Context context) {
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = context.getString(R.string.doctor_apk_url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        FileUtility.getTempDownloadPath().mkdirs();
        request.setDestinationUri(Uri.fromFile(new File(FileUtility.getTempDownloadPath(),
                context.getString(R.string.doctor_apk_name))));
        request.setDescription(context.getString(R.string.doctor_download_note));
        // Wi-Fi only. On mobile data the enqueued download waits instead of failing.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);

        // The id from enqueue is stored under this key so it can be read back after the enqueue.
        long downloadId = mgr.enqueue(request);
        PreferenceUtils.set(context, "key_GarsavioDoctor_downloadID", downloadId);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
