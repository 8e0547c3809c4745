/*
 * Abstract application base that keeps a static reference to the running instance, does start-up
 * work off the main thread and manages self-update. onCreate records the instance, then starts
 * AppAsyncTask, which scans packages through NV and SV, picks the storage directory from the
 * package name and sets the shared G7HttpClient's user agent, key store and hostname verifier from
 * overridable hooks. Updating is a two-step exchange with a download service: startDownloadUpdate
 * asks it to fetch downloadUrl, and the FINISH broadcast handler installs the file only when its
 * package name and signatures match this app.
 */
package me.garsavio.base.GarsavioApp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.garsavio.G7Annotation.Application.G7Application;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Service.SV;
import me.garsavio.GarsavioDoctor.BroadcastReceiver.BootBroadcastReceiver;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7network.G7HttpClient;

public abstract class GarsavioApp extends G7Application {

    public static final String downloadUrl = "http://www.vendor.example/download/app/latest/?app=7";

    public static final String ACTION_FROM_PULL_NAME = "me.garsavio.GarsavioApp.ACTION_FROM_PULL";
    public static final String ACTION_ALLOW_GPRS_NAME = "me.garsavio.GarsavioApp.ACTION_ALLOW_GPRS";
    public static final String ACTION_APP_INIT_NAME = "me.garsavio.GarsavioApp.ACTION_APP_INIT";

    private static final String TAG = "DEBUG-ABC: " + GarsavioApp.class.getSimpleName();

    public static boolean DEBUG = true;
    /**
     * Null until onCreate runs; getAppContext dereferences it unchecked, so calling it earlier
     * throws NullPointerException.
     */
    private static GarsavioApp instance = null;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static GarsavioApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // An exception from the parent's onCreate is printed and swallowed, so the instance is
        // still recorded and the start-up task still runs.
        try {
            super.onCreate();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        instance = this;
        new AppAsyncTask().execute();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Reads this app's versionName, or returns null when the lookup fails; needs instance to be
     * set.
     */
    private static String getVersionName() {
        try {
            PackageManager packageManager = instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(instance.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Raw AsyncTask; doInBackground runs on a background thread and returns null, so the client is
     * configured after onCreate has returned.
     */
    private class AppAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            explorePackages(getApplicationContext());
            // 程序初始化工作
            String tag = getApplicationContext().getPackageName();
            // Keeps the last package segment as the directory tag, e.g. "me.garsavio.Pedometer"
            // gives "Pedometer". A name without dots is used whole.
            int index = tag.lastIndexOf(".");
            if (0 <= index) {
                tag = tag.substring(index + 1);
            }

            FileUtility.setAppStorageDir(tag);

            G7HttpClient client = G7HttpClient.getInstance(getApplicationContext());
            client.setUserAgent(getAppName());

            KeyStore store = getKeyStore();
            // When getKeyStore returns null, no key store is set on the client.
            if (null != store) {
                client.setSSLKeyStore(store);
            }

            client.setSSLVerifier(getHostnameVerifier());

            return null;
        }

    }

    protected void explorePackages(Context context) {
        NV.explorePackage(context);

        SV.explorePackage(context);
    }

    /**
     * Hook for subclasses; the returned name becomes the HTTP client's user agent.
     */
    protected String getAppName() {

        return "CyPedometer";
    }

    protected HostnameVerifier getHostnameVerifier() {
        // Delegates to the default verifier in place before this one is installed (the client
        // makes this one the default), so hostname checks match a plain HttpsURLConnection.
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            /**
             * Verify that the hostname from the URL matches the hostname in
             * the server's certificate.
             *
             * @return true if the connection should proceed
             */
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return platformVerifier.verify(hostname, session);
            }
        };
    }

    /**
     * load with a null stream initializes an empty key store; any failure yields null, and the
     * background task then sets no key store.
     */
    protected KeyStore getKeyStore() {

        KeyStore store = null;

        try {
            store = KeyStore.getInstance(KeyStore.getDefaultType());

            store.load(null, null);
        } catch (Exception e) {
            store = null;
        }

        return store;
    }

    @BroadcastResponder(action = ACTION_APP_INIT_NAME)
    protected void initApplication(Context context, Intent intent) {
        BootBroadcastReceiver.startServices(this);
    }

    /**
     * The app's id on the vendor's server, sent in the stat query; the update URL carries the same.
     */
    public int appId() {
        return 7;
    }

    // 下载更新
    public static void startDownloadUpdate(Context context) {
        // The service is addressed by the id download_app with pkg, url and name extras; the
        // FINISH handler below acts only when its pkg extra equals this package.
        Intent intent = SV.getIntentFromId(context.getApplicationContext(),
                "download_app", "pkg", context.getPackageName(),
                "url", downloadUrl,
                "name", context.getString(R.string.app_name));
        intent.setAction("me.garsavio.Common.Modules.CoinModule.DownloadApps.START");
        context.startService(intent);
    }

    @BroadcastResponder(action = "me.garsavio.Common.Modules.CoinModule.DownloadApps.FINISH")
    protected void onDownloadUpdateFinish(Context context, Intent intent) {
        // The pkg extra must be present, since equals is called on it; finished downloads for
        // other packages are ignored.
        if (intent.getStringExtra("pkg").equals(getPackageName())) {
            String path = intent.getStringExtra("path");
            if (isSignedLikeThisApp(path)) {
                MashupAppUtils.installApp(this, path);
            }
        }
    }

    /**
     * True only when the archive parses, declares this app's package name and carries the same
     * signatures in the same order as the installed app. An installed app with no signatures gives
     * false, so two empty arrays never match.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
