/*
 * Builds version strings from fixed constants. The short forms print the API or app numbers as
 * "major.minor.mini". The long forms add "Build " in front and the shared BUILD_NUMBER at the end,
 * and the vendored form also appends NetworkConfig.Vendor.
 */
package me.garsavio.GarsavioApp;

import me.garsavio.Pedometer.WebOperations.NetworkConfig;

public class VersionInfo {
    public static final int API_MAJOR_VERSION = 1;
    public static final int API_MINOR_VERSION = 4;
    public static final int API_MINI_VERSION = 0;
    /**
     * Used by both long forms, so getApiVersion and getAppVersion both end in ".140610".
     */
    public static final int BUILD_NUMBER = 140610;

    private static final int APP_MAJOR_VERSION = 1;
    private static final int APP_MINOR_VERSION = 4;
    private static final int APP_MINI_VERSION = 0;


    public static final String APPID = "CYPedometer";
    public static final String VERSION_DATE = "version_date";
    public static final String VERSION_NEW = "version_new";

    public static String getShortApiVersion() {
        return String.format("%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION);
    }

    public static String getShortAppVersion() {
        return String.format("%d.%d.%d", APP_MAJOR_VERSION,  APP_MINOR_VERSION, APP_MINI_VERSION);
    }

    public static String getApiVersion() {
        // With the current constants this gives "Build 1.4.0.140610", and getAppVersion gives the
        // same text for as long as the app numbers equal the API numbers.
        return String.format("Build %d.%d.%d.%d",
                API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION, BUILD_NUMBER);
    }

    public static String getAppVersion() {
        return String.format("Build %d.%d.%d.%d",
                APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER);
    }

    public static String getVendoredAppVersion() {
        // Adds a space and then NetworkConfig.Vendor after the build number, which gives "Build
        // 1.4.0.140610 " followed by the vendor text.
        return String.format("Build %d.%d.%d.%d %s",
                APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER, NetworkConfig.Vendor);
    }
}
