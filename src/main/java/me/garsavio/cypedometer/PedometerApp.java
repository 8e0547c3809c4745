/*
 * Sets up the app process. onCreate installs MultiDex and then runs initAllComponents, which in
 * order does the SV/NV package scan, sets the storage directory, sets the shared HTTP client's
 * user agent and TLS settings, and starts modules, push, the step-counter database and service,
 * today's steps update, the health SDK on matching devices, crash reporting and analytics.
 * onTerminate shuts the modules down and ends the counter database. Separately, the app-init
 * broadcast routed by the generated processor calls initApplication. initHttpClient repeats the
 * first part of initAllComponents.
 */
package me.garsavio.cypedometer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.shealth.Shealth;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Service.SV;
import me.garsavio.Pedometer.base.network.WebScheduler;
import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.push.PushMessageHandler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.CountlyUtil;
import me.garsavio.GarsavioApp.VersionInfo;
import me.garsavio.GarsavioDoctor.BroadcastReceiver.BootBroadcastReceiver;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.cypedometer.services.PedometerServiceManager;
import me.garsavio.cypedometer.utils.LogUtils;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.pedometerservice.PedometerCounterService;
import me.garsavio.push.PushReceiver;

import rx.Subscription;

public class PedometerApp extends GarsavioApp {

    // Samsung's Manufacturer Name
    private static final String SAMSUNG_MANUFACTURER = "samsung";
    private static final String CHECK_SAMUSNG = "Samsung Digital Health Initialization failed. Error type : ";
    /**
     * Fixed at 7 and returned by getVersionCode, unlike getVersionName, which reads the package
     * info.
     */
    private static final int versionCode = 7;

    private Subscription subscription;
    /**
     * Holds the platform's http.agent property, captured during init; the HTTP client itself is
     * given the fixed "CyPedometer" agent.
     */
    public static String userAgent;

    @Override
    @BroadcastResponder(action = "me.garsavio.GarsavioApp.ACTION_APP_INIT")
    protected void initApplication(Context context, Intent intent) {
        // Runs only when the app-init broadcast is dispatched, not from onCreate.
        BootBroadcastReceiver.startServices(this);
    }

    private void initAllComponents() {
        // 初始化SV/NV注解处理器
        explorePackages(getApplicationContext());

        String appNameSpace = getApplicationContext().getPackageName();
        // Keeps only the last package segment: me.garsavio.cypedometer gives cypedometer. With no
        // dot the full name is used.
        int spacePosition = appNameSpace.lastIndexOf('.');
        if (spacePosition >= 0) {
            appNameSpace = appNameSpace.substring(spacePosition + 1);
        }
        FileUtility.setAppStorageDir(appNameSpace);

        G7HttpClient client = G7HttpClient.getInstance(getApplicationContext());
        userAgent = System.getProperty("http.agent");
        client.setUserAgent("CyPedometer");
        KeyStore keyStore = getKeyStore();
        // The key store is passed on only when getKeyStore succeeds; a null result leaves the
        // client's key store untouched.
        if (keyStore != null) {
            client.setSSLKeyStore(keyStore);
        }

        client.setSSLVerifier(getHostnameVerifier());

        // Each init gets the application context, and all of these steps run on the main thread
        // inside onCreate, so slow SDK setup delays app start.
        initModules(getApplicationContext());
        initPush(getApplicationContext());
        initCounterService(getApplicationContext());
        BroadcastManager.updateTodaySteps();
        initSamsungHealth();
        initBugly();
        CountlyUtil.getInstance(this).init();
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(VersionInfo.getAppVersion());
        // Bugly's own upload switch: reports stay on the device unless the build allows uploads.
        strategy.setUploadProcess(getResources().getBoolean(R.bool.bugly_upload));
        // The false argument turns off Bugly's debug mode; the app version comes from VersionInfo,
        // not from the package info.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initHttpClient() {
        // 初始化SV/NV注解处理器
        explorePackages(getApplicationContext());

        // Same steps as the start of initAllComponents, up to the hostname verifier; calling it
        // after that method repeats the package scan and applies the same client settings again.
        String appNameSpace = getApplicationContext().getPackageName();
        int spacePosition = appNameSpace.lastIndexOf('.');
        if (spacePosition >= 0) {
            appNameSpace = appNameSpace.substring(spacePosition + 1);
        }
        FileUtility.setAppStorageDir(appNameSpace);

        G7HttpClient client = G7HttpClient.getInstance(getApplicationContext());
        userAgent = System.getProperty("http.agent");
        client.setUserAgent("CyPedometer");
        KeyStore keyStore = getKeyStore();
        if (keyStore != null) {
            client.setSSLKeyStore(keyStore);
        }

        client.setSSLVerifier(getHostnameVerifier());
    }

    /**
     * Looks up versionName through GarsavioApp's static app context and returns null when the
     * package is not found.
     */
    private static String getVersionName() {
        try {
            Context context = GarsavioApp.getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void explorePackages(Context context) {
        NV.explorePackage(context);
        SV.explorePackage(context);
    }

    @Override
    protected final HostnameVerifier getHostnameVerifier() {
        // Delegates to the default verifier in place before this one is installed (the client
        // makes this one the default), so hostnames are checked as HttpsURLConnection would.
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return platformVerifier.verify(s, sslSession);
            }
        };
    }

    @Override
    protected final KeyStore getKeyStore() {
        try {
            // Loading with a null stream and password gives an empty key store of the platform
            // default type. Any failure returns null.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            return keyStore;
        } catch (Exception ex) {
            return null;
        }
    }

    private static void initModules(Context context) {
        WebScheduler.init(context);
        BroadcastManager.init(context);
        ToastHelper.init(context);
        PedometerDb.init(context);
        BroadcastManager.init(context);
    }

    /**
     * Shuts the modules down in the same order that initModules starts them.
     */
    private static void shutdownModules() {
        WebScheduler.shutdown();
        BroadcastManager.shutdown();
        ToastHelper.shutdown();
        PedometerDb.shutdown();
        BroadcastManager.shutdown();
    }

    private static void initPush(Context context) {
        PushReceiver.setListenerClass(PushMessageHandler.class);
        PushManager.getInstance().initialize(context);
    }

    private static void initCounterService(Context context) {
        // The counter database is set up before the service is made to run.
        PedometerCounterService.initDatabase(context);
        PedometerServiceManager.ensureServiceRunning(context);
    }

    private static void stopCounterService() {
        PedometerCounterService.terminateDatabase();
    }

    private void initSamsungHealth() {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer must equal "samsung" exactly, case included.
        if (!TextUtils.isEmpty(manufacturer) && SAMSUNG_MANUFACTURER.equals(manufacturer)) {
            logHealthError();
            Shealth mShealth = new Shealth();
            try {
                // Failures from initialize are caught, the unsupported case by its type and
                // everything else generically, so app start goes on either way.
                mShealth.initialize(this);
            } catch (SsdkUnsupportedException e) {
                int errType = e.getType();
                CHECK_SAMUSNG.concat(String.valueOf(errType));
                logHealthError();
                if (errType == 0) {
                    logHealthError();
                } else if (errType == 2) {
                    logHealthError();
                }
            } catch (Exception e) {
                logHealthError();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        initAllComponents();
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, so on devices this
        // cleanup normally does not run.
        super.onTerminate();
        if (subscription != null) {
            subscription.unsubscribe();
        }

        shutdownModules();
        stopCounterService();
    }

    private static void logHealthError() {
        PedometerApp.class.getSimpleName();
        LogUtils.log();
    }

    @Override
    protected final String getAppName() {
        // The same name the HTTP client sends as its user agent.
        return "CyPedometer";
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
