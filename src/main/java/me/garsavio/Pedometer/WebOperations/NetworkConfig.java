/*
 * Holds the server host names and a statistics query string as a lazily created singleton. The
 * constructor reads the IS_ON_TEST flag, loads the matching set of host strings through switchHost
 * and builds the stats string once. Static helpers turn relative media paths into local file names
 * and media URLs without needing the instance.
 */
package me.garsavio.Pedometer.WebOperations;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.GarsavioApp.VersionInfo;
import me.garsavio.GarsavioDoctor.Utility.DeviceUtility;
import me.garsavio.GarsavioDoctor.Utility.VendorUtils;
import me.garsavio.Pedometer.R;

public class NetworkConfig {

    public static final int DownloadTimeOut = 9000;
    public final static String DEFAULT_VENDOR = "samplevendor";
    private final static String MediaPath = "/media/";
    private final static String STAT_INFO_STR = "app=%s&platform=android&systemVer=%s&version=%s&app_ver=%s"
            + "&imei=%s&device_id=%s&mac=%s"
            + "&secureId=%s&installId=%s&phoneType=%s_by_%s&vendor=";

    private static int hostId = 0;
    private static NetworkConfig mInstance = null;
    /**
     * Static and rewritten by initStatInfo, so getVendor on any instance returns the last vendor
     * read.
     */
    public static String Vendor = DEFAULT_VENDOR;
    private boolean mOnTest = false;

    private String mHost = null;
    private String mMainHost = null;
    private String mImageHost = null;
    private String mShareHost = null;
    private String mSslHost = null;
    private String mStatInfo = null;

    /**
     * Cycles hostId through 0 to 19: a call at 19 wraps it back to 0.
     */
    public static void chooseNextHost() {
        hostId++;
        if (hostId >= 20) {
            hostId = 0;
        }
    }

    public static NetworkConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkConfig(context);
        }
        return mInstance;
    }

    /**
     * The instance, created with the application context if no caller made it yet.
     */
    public static NetworkConfig getInstance() {
        return getInstance(GarsavioApp.getAppContext());
    }

    /**
     * URL-encoding turns slashes into %2F so a relative path becomes one flat name, and the
     * leading dot hides it on Unix-style file systems: a/b.jpg becomes .a%2Fb.jpg.
     */
    public static String getLocalMediaFileName(String relativePath) {
        return "." + URLEncoder.encode(relativePath);
    }

    /**
     * Inserts s_ before the file name: img/x.jpg gives /media/img/s_x.jpg, and a path without a
     * slash gives /media/s_x.jpg since the index is -1.
     */
    public static String getMediaImageThumbUrl(String path) {
        int idx = path.lastIndexOf("/");
        String dir = path.substring(0, idx + 1);
        String fileName = path.substring(idx + 1);
        return String.format("%s%ss_%s", MediaPath, dir, fileName);
    }

    public static String getMediaImageUrl(String path) {
        return MediaPath + path;
    }

    private NetworkConfig(Context context) {
        mOnTest = context.getResources().getBoolean(R.bool.IS_ON_TEST);
        // Test builds get the OFF_LINE host strings, all others the ON_LINE ones.
        switchHost(context, !mOnTest);
        initStatInfo(context);
    }
    
    public String getStatInfo() {        
        return mStatInfo;
    }
    
    public String getVendor() {
        return Vendor;
    }

    /**
     * The device id fills both imei and device_id, and phoneType reads model_by_manufacturer. The
     * vendor is appended after formatting because the template ends with vendor=.
     */
    public void initStatInfo(Context context) {
        Vendor = VendorUtils.readVendor(context, DEFAULT_VENDOR);
        DeviceUtility du = DeviceUtility.getInstance(context);
        mStatInfo = String.format(STAT_INFO_STR, GarsavioApp.getInstance().appId(), Build.VERSION.RELEASE,
                URLEncoder.encode(VersionInfo.getShortApiVersion()),
                URLEncoder.encode(VersionInfo.getShortAppVersion()),
                URLEncoder.encode(du.getDeviceId()), URLEncoder.encode(du.getDeviceId()),
                URLEncoder.encode(du.getMacAddress()),
                URLEncoder.encode(du.getSecureId()), URLEncoder.encode(du.getInstallTime()),
                URLEncoder.encode(Build.MODEL), URLEncoder.encode(Build.MANUFACTURER));
        mStatInfo += Vendor;
    }

    public final String mainHost() {
        return mMainHost;
    }

    public final String onlineHost() {
        return mHost;
    }

    public final String onlineImageHost() {
        return mImageHost;
    }

    public final String onlineShareHost() {
        return mShareHost;
    }

    /**
     * Test builds reuse the main online host; otherwise a fixed web address is returned.
     */
    public final String onlineWebHost() {
        if (mOnTest) {
            return mHost;
        }
        return "http://www.pedometer.example";
    }

    public final String sslHost() {
        return mSslHost;
    }

    /**
     * Replaces all five host fields together, so callers see either the whole online set or the
     * whole offline set.
     */
    public void switchHost(Context context, boolean onLine) {
        if (onLine) {
            mHost = context.getString(R.string.ON_LINE_HOST);
            mImageHost = context.getString(R.string.ON_LINE_IMAGE_HOST);
            mShareHost = context.getString(R.string.ON_LINE_SHARE_HOST);
            mSslHost = context.getString(R.string.ON_LINE_SSL_HOST);
            mMainHost = context.getString(R.string.ON_LINE_MAIN_HOST);
        } else {
            mHost = context.getString(R.string.OFF_LINE_HOST);
            mImageHost = context.getString(R.string.OFF_LINE_IMAGE_HOST);
            mShareHost = context.getString(R.string.OFF_LINE_SHARE_HOST);
            mSslHost = context.getString(R.string.OFF_LINE_SSL_HOST);
            mMainHost = context.getString(R.string.OFF_LINE_MAIN_HOST);
        }
    }
}
