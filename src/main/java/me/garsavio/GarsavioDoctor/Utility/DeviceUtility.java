/*
 * Collects device identifiers (device ID, IMSI, Android ID, MAC address, install time, SD card
 * CID) once, when the shared instance is built, and serves them through getters. Most values are
 * cached in the "deviceid" SharedPreferences file, so later constructions read them back instead
 * of querying the system again. The IMSI is also used for prefix checks on the subscriber's
 * network. Screen size and density are not read here; callers must supply them through the
 * setters. getConnectionType is the one method that queries the system on every call.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtility {
    /**
     * Lazily created shared instance; getInstance creates it on first use.
     */
    private static DeviceUtility sInstance;

    /**
     * Name of the SharedPreferences file that holds the cached identifiers.
     */
    private final String DEVICE_PREF = "deviceid";
    private String deviceId = null;
    private String secureId = null;
    private String macAddress = null;
    private String sdcardId = null;
    private String phoneNum = null;
    private String installTime = null;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private float screenDensity = 1;
    private Context mContext = null;
    private String mIMSI = "";

    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static DeviceUtility getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceUtility(context);
        }
        return sInstance;
    }

    /**
     * Passes the application context so the long-lived instance does not keep the caller's context
     * alive.
     */
    public DeviceUtility(Context context) {
        initialize(context.getApplicationContext());
    }

    private void initialize(Context context) {
        mContext = context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        SharedPreferences prefer = context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE);

        // deviceId
        if (prefer.contains("deviceId")) {
            deviceId = prefer.getString("deviceId", "");
        }
        // Pattern shared by most identifiers below: a cached non-empty value wins. Otherwise the
        // system is queried, and only a non-empty result is written back, so an empty result is
        // retried on the next construction.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId))
                deviceId = "";
            else
                prefer.edit().putString("deviceId", deviceId).commit();
        }

        // mIMSI
        if (prefer.contains("imsi")) {
            mIMSI = prefer.getString("imsi", "");
        }
        // Unlike the other identifiers, the IMSI is written back without checking that the queried
        // value is non-empty.
        if (TextUtils.isEmpty(mIMSI)) {
            mIMSI = tm.getSubscriberId();
            prefer.edit().putString("imsi", mIMSI).commit();
        }

        // Phone Number
        phoneNum = tm.getLine1Number();
        // The phone number is never cached; it is queried on each construction and null becomes
        // "".
        if (phoneNum == null)
            phoneNum = "";

        // android id
        if (prefer.contains("secureId")) {
            secureId = prefer.getString("secureId", "");
        }
        if (TextUtils.isEmpty(secureId)) {
            secureId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(secureId))
                secureId = "";
            else
                prefer.edit().putString("secureId", secureId).commit();
        }

        // install time
        if (prefer.contains("installTime")) {
            installTime = prefer.getString("installTime", "");
        }
        if (TextUtils.isEmpty(installTime)) {
            // The millisecond timestamp of the first construction is persisted, so later instances
            // report that first time rather than their own.
            installTime = String.format("%d", System.currentTimeMillis());
            if (TextUtils.isEmpty(installTime))
                installTime = "";
            else
                prefer.edit().putString("installTime", installTime).commit();
        }

        // mac address
        if (prefer.contains("macAddress")) {
            macAddress = prefer.getString("macAddress", "");
        }
        // The MAC address is taken from the current Wi-Fi connection info and cached like the IDs
        // above.
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            if (TextUtils.isEmpty(macAddress))
                macAddress = "";
            else
                prefer.edit().putString("macAddress", macAddress).commit();
        }

        // sdcard id
        File cidFile = new File("/sys/block/mmcblk0/device/cid");
        // sdcardId stays null when the CID file is absent, and becomes "" only on a read error; a
        // single read takes at most 100 chars.
        if (cidFile.exists()) {
            try {
                char[] buf = new char[100];
                BufferedReader reader = new BufferedReader(new FileReader(cidFile));
                try {
                    reader.read(buf);
                    sdcardId = new String(buf);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                sdcardId = "";
                e.printStackTrace();
            }
        }
    }

    /**
     * Queried on every call. Wi-Fi gives "wifi", mobile networks map their subtype to "2G" or
     * "3G", and any other type or no active network gives "none".
     */
    public String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            else if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    {
                        return "2G";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                        return "3G";
                    }
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    {
                        return "2G";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA: {
                        return "3G";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSUPA: {
                        return "3G";
                    }
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    {
                        return "3G";
                    }
                    // Any mobile subtype not listed above is reported as "2G".
                    default:
                    {
                        return "2G";
                    }
                }
        }
        return "none";
    }

    /**
     * Falls back to the MAC address when no device ID was obtained, which may itself be "".
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId))
            return this.macAddress;
        else
            return this.deviceId;
    }

    public String getImsi() {
        return mIMSI;
    }

    public String getInstallTime() {
        return this.installTime;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getPhoneNumber() {
        return this.phoneNum;
    }

    public String getSDCardId() {
        return sdcardId;
    }

    public float getScreenDensity() {
        return this.screenDensity;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * Height comes first: setScreenResolution(1920, 1080) gives "1920x1080".
     */
    public String getScreenResolution() {
        return String.format("%dx%d", screenHeight, screenWidth);
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public String getSecureId() {
        return this.secureId;
    }

    /**
     * Prefix match on the IMSI; an empty or null IMSI returns false. The two sibling methods below
     * work the same way with their own prefixes.
     */
    public boolean isChinaMobile() {
        if (!TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46000") || mIMSI.startsWith("46002") || mIMSI.startsWith("46007")))
            return true;
        return false;
    }

    public boolean isChinaTelecom() {
        if (!TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46003") || mIMSI.startsWith("46005")))
            return true;
        return false;
    }

    public boolean isChinaUnicom() {
        if (!TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46001") || mIMSI.startsWith("46006")))
            return true;
        return false;
    }

    /**
     * True when the IMSI matches any of the three prefix groups.
     */
    public boolean isMobileAvailable() {
        return isChinaTelecom() || isChinaMobile() || isChinaUnicom();
    }

    public void setScreenDensity(float density) {
        this.screenDensity = density;
    }

    /**
     * initialize never sets the screen fields, so they stay 0, 0 and density 1 until these setters
     * are called.
     */
    public void setScreenResolution(int height, int width) {
        this.screenHeight = height;
        this.screenWidth = width;
    }

}
