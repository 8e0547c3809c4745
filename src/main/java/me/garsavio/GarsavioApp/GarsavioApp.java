/*
 * Sets up process-wide state for an Android application. onCreate records the singleton, takes the
 * last package segment as the storage directory name, configures the shared HTTP client's user
 * agent, trust store and hostname check, creates the step-counting helpers and starts the
 * pedometer service; onTerminate tears those helpers down. Subclasses supply appId and may
 * override the protected hooks that onCreate and onUserLaunchApp read. An update download is
 * requested through a service intent and reported back by a FINISH broadcast, and the file is
 * installed only when its package name and signatures match this app. The HTTP response cache is
 * installed only in the main process, when the user launches the app.
 */
package me.garsavio.GarsavioApp;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.garsavio.GarsavioDoctor.BroadcastReceiver.BootBroadcastReceiver;
import me.garsavio.GarsavioDoctor.Utility.FileUtility;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.G7Annotation.Annotation.BroadcastResponder;
import me.garsavio.G7Annotation.Application.G7Application;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.RequestCacheManager;
import me.garsavio.G7Annotation.Service.SV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Algorithm.PedometerService;
import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.base.network.NetworkHelper;
import me.garsavio.Pedometer.base.network.WebScheduler;

public abstract class GarsavioApp extends G7Application {

    public static final String ACTION_APP_INIT = "me.garsavio.GarsavioApp.ACTION_APP_INIT";
    public static final String ACTION_USER_ALLOW_GPRS = "me.garsavio.GarsavioApp.ACTION_ALLOW_GPRS";

    public static final String VENDOR = "DevVendor";

    public static final int APP_ID = 7;
    /**
     * Sent as the "url" extra by startDownloadUpdate.
     */
    public static final String APP_SITE = "http://www.app-vendor.example/download/app/latest/?app=7";

    private static final String TAG = "DEBUG-DEV: " + GarsavioApp.class.getSimpleName();
    public static boolean DEBUG = true;

    /**
     * Set in onCreate and never cleared; before onCreate runs, getInstance returns null and
     * getAppContext throws a NullPointerException.
     */
    private static GarsavioApp sApplication = null;

    public static Context getAppContext() {
        return sApplication.getApplicationContext();
    }

    public static GarsavioApp getInstance() {
        return sApplication;
    }

    /**
     * Reads versionName from this package's own PackageInfo; if the lookup throws
     * NameNotFoundException, the trace is printed and null is returned, so callers must handle
     * null.
     */
    public static String getVersionName() {
        String version = null;
        Context context = GarsavioApp.getInstance();
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Queues the APK with the system DownloadManager, limited to Wi-Fi and with a notification
     * that stays after completion. The returned download id is saved under
     * "key_GarsavioDoctor_downloadID" so that a later step can match the finished download. The
     * annotation adds no runtime version check.
     */
    @TargetApi(11)
    public static void startDownloadGarsavioDoctor(Context context) {
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = context.getString(R.string.chunyudoctor_apk_url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The directory must exist before the destination URI is set, because the download manager
        // writes straight into it.
        FileUtility.getTempDownloadPath().mkdirs();
        request.setDestinationUri(Uri.fromFile(new File(FileUtility.getTempDownloadPath(),
                context.getString(R.string.chunyudoctor_apk_name))));
        request.setDescription(context.getString(R.string.chunyudoctor_download_note));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);

        long downloadId = mgr.enqueue(request);
        PreferenceUtils.set(context, "key_GarsavioDoctor_downloadID", downloadId);
    }

    // 下载更新
    public static void startDownloadUpdate(Context context) {
        // Passes pkg, url and name as key/value pairs; onDownloadUpdateFinish compares the "pkg"
        // value with getPackageName to pick this app's download out of the broadcasts on the
        // FINISH action.
        Intent intent = SV.getIntentFromId(context.getApplicationContext(),
                "download_app", "pkg", context.getPackageName(),
                "url", APP_SITE,
                "name", context.getString(R.string.app_name));
        intent.setAction("me.garsavio.Common.Modules.CoinModule.DownloadApps.START");
        context.startService(intent);
    }

    public abstract int appId();

    /**
     * Scans the running processes for the entry whose pid equals this process's pid and returns
     * its name; if no entry matches, it returns an empty string.
     */
    public String findMyProcessName() {
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    protected String getRequestCacheDir() {
        return FileUtility.getTempCachePath().getAbsolutePath();
    }

    protected long getRequestCacheSize() {
        // 10 * 1024 * 1024 = 10,485,760 bytes, passed to HttpResponseCache.install as the maximum
        // cache size.
        return 10 * 1024 * 1024;
    }

    /**
     * Creates an empty store of the platform default type by loading it with a null stream and
     * password; on any exception it returns null, and onCreate then leaves the client's key store
     * unset.
     */
    protected KeyStore getSSLTrustStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (Exception e) {
            keyStore = null;
        }

        return keyStore;
    }

    /**
     * Sends every check to the default HttpsURLConnection verifier, which is fetched again on each
     * call, so a later change to that default is picked up.
     */
    protected HostnameVerifier getSSLVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String host, SSLSession ses) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ses);
            }
        };
    }

    protected String getUserAgent() {
        return "CyPedometer";
    }

    /**
     * Runs when the ACTION_APP_INIT broadcast arrives and hands off to
     * BootBroadcastReceiver.startServices.
     */
    @BroadcastResponder(action = ACTION_APP_INIT)
    protected void initApplication(Context context, Intent intent) {
        BootBroadcastReceiver.startServices(this);
    }

    /**
     * Installs android.net.http.HttpResponseCache through reflection, and only on API 14 or newer;
     * any failure, such as a missing class or directory, is printed and the app carries on without
     * a response cache.
     */
    protected void initRequestCache() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                File httpCacheDir = new File(getRequestCacheDir());

                // mkdir creates only the last directory level, so this step relies on the parent
                // of the cache path already existing.
                if (!httpCacheDir.exists()) {
                    httpCacheDir.mkdir();
                }

                long httpCacheSize = getRequestCacheSize();
                Class.forName("android.net.http.HttpResponseCache")
                        .getMethod("install", File.class, long.class)
                        .invoke(null, httpCacheDir, httpCacheSize);
            } catch (Exception httpResponseCacheNotAvailable) {
                httpResponseCacheNotAvailable.printStackTrace();
            }
        }
    }

    /**
     * A process name containing ":" marks a secondary process, for example "pkg:remote"; the empty
     * name that findMyProcessName returns when nothing matches counts as the main process.
     */
    protected boolean isMainProcess() {
        return !findMyProcessName().contains(":");
    }

    @Override
    public void onCreate() { 
        super.onCreate();
        
        // Assigned first, so that getInstance and getAppContext already work for the helpers set
        // up below.
        GarsavioApp.sApplication = this;
        CookieSyncManager.createInstance(this);
        NetworkConfig.getInstance(this);
        registerURLs(this);

        String packageName = this.getPackageName();
        // For example "me.garsavio.Pedometer" gives "Pedometer". A name without a dot is used whole.
        int index = packageName.lastIndexOf('.');

        if (index >= 0) {
            packageName = packageName.substring(index + 1);
        }

        FileUtility.setAppStorageDir(packageName);

        G7HttpClient httpClient = G7HttpClient.getInstance(this);
        httpClient.setUserAgent(this.getUserAgent());

        // A null store from getSSLTrustStore, or a null verifier from an override of
        // getSSLVerifier, leaves the client's current setting untouched.
        KeyStore trustStore = this.getSSLTrustStore();
        if (trustStore != null) {
            httpClient.setSSLKeyStore(trustStore);
        }

        HostnameVerifier verifier = this.getSSLVerifier();
        if (verifier != null) {
            httpClient.setSSLVerifier(verifier);
        }
        WebScheduler.init(this);
        BroadcastManager.createInstance(this);
        ToastHelper.createInstance(this);
        PedometerDb.createInstance(this);
        NetworkHelper.setSTATE(this);
        // Started only after PedometerDb and the other helpers exist; onTerminate stops it again.
        startService(new Intent(this, PedometerService.class));
    }

    @BroadcastResponder(action = "me.garsavio.Common.Modules.CoinModule.DownloadApps.FINISH")
    protected void onDownloadUpdateFinish(Context context, Intent intent) {
        // Other apps' downloads finish on the same action, so only a broadcast whose "pkg" matches
        // this package is handled, and the file is installed only if isSignedLikeThisApp accepts
        // it.
        if (intent.getStringExtra("pkg").equals(getPackageName())) {
            String path = intent.getStringExtra("path");
            if (isSignedLikeThisApp(path)) {
                MashupAppUtils.installApp(this, path);
            }
        }
    }

    /**
     * Returns true only when the archive can be parsed, names this same package, and has
     * signatures equal, element by element and in order, to the installed app's non-empty set. A
     * null path, an unreadable archive or missing signatures gives false.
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

    /**
     * Destroys the helpers that onCreate created, in the order they were created, then stops the
     * pedometer service.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        WebScheduler.shutdown();
        BroadcastManager.destroyInstance();
        ToastHelper.destroyInstance();
        PedometerDb.destroyInstance();
        stopService(new Intent(this, PedometerService.class));
    }

    @Override
    protected void onUserLaunchApp(Context context, Intent intent) {
        super.onUserLaunchApp(context, intent);

        // Only the main process sets the request cache path and installs the response cache;
        // secondary processes skip both steps.
        if (this.isMainProcess()) {
            RequestCacheManager.setCachePath(FileUtility.getTempCachePath().getAbsolutePath());
            this.initRequestCache();
        }
    }

    protected void registerURLs(Context context) {
        NV.explorePackage(context);
        SV.explorePackage(context);
    }
}
