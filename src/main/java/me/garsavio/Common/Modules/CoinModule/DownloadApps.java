/*
 * Runs as an IntentService, so each START intent is handled on its worker thread, one at a time.
 * The url is streamed into a temp file named after the package. Only when the whole copy succeeds
 * does the FINISH intent get the file path; any exception is printed, and FINISH goes out without
 * it. Receivers tell success from failure by whether "path" is present.
 */
package me.garsavio.Common.Modules.CoinModule;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.garsavio.G7Annotation.Service.ServiceRegister;
import me.garsavio.base.utils.FileUtility;

/**
 * Downloads an app's apk (extras "pkg", "url", "name") on action START and tells the app by the
 * local FINISH broadcast, with "pkg" and the file's "path" (no path when the download failed).
 */
@ServiceRegister(id = "download_app")
public class DownloadApps extends IntentService {

    public static final String START = "me.garsavio.Common.Modules.CoinModule.DownloadApps.START";
    public static final String FINISH = "me.garsavio.Common.Modules.CoinModule.DownloadApps.FINISH";

    public DownloadApps() {
        super("DownloadApps");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and other actions are ignored and get no FINISH broadcast.
        if (intent == null || !START.equals(intent.getAction())) {
            return;
        }
        String pkg = intent.getStringExtra("pkg");
        Intent finish = new Intent(FINISH).putExtra("pkg", pkg);
        // The same package always maps to the same file, which a new download overwrites.
        File apk = FileUtility.getTempFile("_" + pkg + ".apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
            // Each resource is released in its own finally, innermost first, even when the copy
            // throws.
            try {
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream; with a non-empty buffer it
                        // never returns 0.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // Reached only after every byte is written and all three resources are released.
            finish.putExtra("path", apk.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(finish);
    }
}
