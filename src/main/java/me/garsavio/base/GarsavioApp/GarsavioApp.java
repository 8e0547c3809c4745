package me.garsavio.base.GarsavioApp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.garsavio.G7Annotation.Application.G7Application;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Service.SV;
import me.garsavio.base.broadcast.BootBroadcastReceiver;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7network.G7HttpClient;

/**
 * Base application. It keeps the single instance for static access and configures the shared HTTP
 * client in the background at startup.
 */
public abstract class GarsavioApp extends G7Application {

    public static final String downloadUrl = "http://www.vendor.example/download/app/latest/?app=7";

    public static final String ACTION_FROM_PULL_NAME = "me.garsavio.GarsavioApp.ACTION_FROM_PULL";
    public static final String ACTION_ALLOW_GPRS_NAME = "me.garsavio.GarsavioApp.ACTION_ALLOW_GPRS";
    public static final String ACTION_APP_INIT_NAME = "me.garsavio.GarsavioApp.ACTION_APP_INIT";

    private static final String TAG = "DEBUG-ABC: " + GarsavioApp.class.getSimpleName();

    public static boolean sDebugEnabled = true;
    private static GarsavioApp instance = null;

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static GarsavioApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Exceptions from the base onCreate are printed and startup continues, so instance is
        // still set.
        try {
            super.onCreate();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        instance = this;
        // execute() returns at once. The HTTP client gets its user agent, key store and verifier
        // only after the task has run.
        new AppAsyncTask().execute();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private static String getVersionName() {
        try {
            PackageManager packageManager = instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(instance.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package manager cannot find this package.
        return null;
    }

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

            FileUtility.initAppDir(tag);

            G7HttpClient client = G7HttpClient.getInstance(getApplicationContext());
            client.setUserAgent(createUserAgent());

            KeyStore store = createKeyStore();
            // When createKeyStore returns null, no key store is set on the client.
            if (null != store) {
                client.setSSLKeyStore(store);
            }

            client.setSSLVerifier(createHostnameVerifier());

            return null;
        }

    }

    protected void explorePackages(Context context) {
        NV.explorePackage(context);

        SV.explorePackage(context);
    }

    /**
     * Subclasses can override these hooks to change what the background task applies to the
     * client.
     */
    protected String createUserAgent() {

        return "CyPedometer";
    }

    protected HostnameVerifier createHostnameVerifier() {
        // Delegates to the platform default verifier, so hostname checks match a plain
        // HttpsURLConnection.
        return new HostnameVerifier() {
            /**
             * Verify that the hostname from the URL matches the hostname in
             * the server's certificate.
             *
             * @return true if the connection should proceed
             */
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    protected KeyStore createKeyStore() {

        KeyStore store = null;

        try {
            store = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading with a null stream creates an empty store. Any failure yields null.
            store.load(null, null);
        } catch (Exception e) {
            store = null;
        }

        return store;
    }

    /**
     * Runs when ACTION_APP_INIT_NAME is broadcast.
     */
    @BroadcastResponder(action = ACTION_APP_INIT_NAME)
    protected void initApplication(Context context, Intent intent) {
        BootBroadcastReceiver.initialize(this);
    }

}
