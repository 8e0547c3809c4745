/*
 * Collects device, SIM, network and screen details for the SDK and caches each one in a static
 * field after the first lookup. Most getters compare their field with an unset marker (null, or
 * -1, -2 and 0 for the screen values). On a miss they call a private loader, which fills the field
 * and replaces a missing result with a fallback, so a failed lookup is not retried. One telephony
 * read fills IMEI, IMSI, ICCID, phone number and operator name together, and one display read
 * fills width, height and density together. Only the Wi-Fi IP address is looked up again on every
 * call.
 */
package com.pelbedex.sdk.tool.device;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.log.LogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {

	private static final String tag = DeviceUtil.class.getSimpleName();

	// 设备型号
	public static final String getDeviceModel() {

		return android.os.Build.MODEL;
	}

	// 设备制造商
	public static final String getDeviceManufacturer() {

		return android.os.Build.MANUFACTURER;
	}

	private static String deviceOsVersion = null;

	// 设备OS版本
	public static final String getSystemOSVersion() {
		if (deviceOsVersion == null) {
			// Built once from the release string, so a release of 10 yields "Android 10" for the
			// rest of the process.
			deviceOsVersion = "Android " + android.os.Build.VERSION.RELEASE;
		}
		return deviceOsVersion;
	}

	private static String imei = null;

	// 设备IMEI号码
	public static final String getDeviceImei(Context context) {
		if (imei == null) {
			// Fills all five telephony fields in one pass; because getPhoneState turns null into
			// "", later calls return the cached value even when the read failed or was denied.
			getPhoneState(context);
		}
		return imei;
	}

	private static String wifiMacAddress = null;

	// 设备MAC地址，WiFi情况下获取
	public static final String getWifiMacAddress(Context context) {
		if (wifiMacAddress == null) {
			// After the first call wifiMacAddress is at least "", so the Wi-Fi lookup runs once
			// per process.
			getDeviceMacAddress(context);
		}
		return wifiMacAddress;
	}

	private static String wifiIpAddress = null;

	// 设备当前联网IP地址，WiFi情况下获取
	public static final String getWifiIpAddress(Context context) {
		// No cache check here: the address is read again on each call, and when a read finds
		// nothing the previous value is kept.
		getDeviceWifiIpAddress(context);
		return wifiIpAddress;
	}

	private static String imsi = null;

	// sim uim设备上IMSI
	public static final String getSimImsi(Context context) {
		if (imsi == null) {
			getPhoneState(context);
		}

		return imsi;
	}

	private static String iccid = null;

	// sim uim设备上ICCID
	public static final String getSimIccid(Context context) {
		if (iccid == null) {
			getPhoneState(context);
		}

		return iccid;
	}

	private static String phoneNumber = null;

	// 设备接入号码
	public static final String getPhoneNumber(Context context) {
		if (phoneNumber == null) {
			getPhoneState(context);
		}

		return phoneNumber;
	}

	private static String mnc = null;

	// 手机运营商名称
	public static final String getSimMncName(Context context) {
		// Returns the network operator name, which getPhoneState reads whether or not
		// READ_PHONE_STATE is granted.
		if (mnc == null) {
			getPhoneState(context);
		}
		return mnc;
	}

	/**
	 * Each screen field has its own unset marker, and initScreenInfo replaces any value still at
	 * its marker with a fallback, so the load normally runs once.
	 */
	private static int screenWidth = -1;
	private static int screenHeight = -2;
	/**
	 * Public, so code that sets it to a non-zero value skips the lookup in getScreenDensity.
	 */
	public static float screenDensity = 0f;

	// 屏幕宽度
	public static final int getScreenWidth(Context context) {
		if (screenWidth == -1) {
			initScreenInfo(context);
		}
		return screenWidth;
	}

	// 屏幕高度
	public static final int getScreenHeight(Context context) {
		if (screenHeight == -2) {
			initScreenInfo(context);
		}
		return screenHeight;
	}

	// 屏幕像素密度
	public static final float getScreenDensity(Context context) {
		if (screenDensity == 0.0f) {
			initScreenInfo(context);
		}
		return screenDensity;
	}

	private static String systemWebUA = null;

	// 通过context获取系统的ua，浏览器的ua
	public static final String getSystemWebUa(Context context) {
		if (null == systemWebUA) {
			if (context != null) {
				// A Looper is prepared for a calling thread that has none before the WebView is
				// built.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					WebView webView = new WebView(context);
					if (webView != null) {
						WebSettings mSettings = webView.getSettings();
						if (mSettings != null) {
							systemWebUA = mSettings.getUserAgentString();
						}
						// The WebView exists only to read the default user agent and is destroyed
						// right after.
						webView.destroy();
					}
				} catch (Exception e) {
					LogHelper.w(tag, e);
				}
			}
			if (null == systemWebUA) {
				// Caching "" on failure stops later calls from building another WebView.
				systemWebUA = "";
			}
		}
		return systemWebUA;
	}

	private static final void getPhoneState(Context context) {
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != telephonyManager) {
				// Without READ_PHONE_STATE the four identifiers keep their old values (null on a
				// first call) and become "" below.
				if (Util.isPermissonGranted(context, "android.permission.READ_PHONE_STATE")) {
					imei = telephonyManager.getDeviceId();
					phoneNumber = telephonyManager.getLine1Number();
					imsi = telephonyManager.getSubscriberId();
					iccid = telephonyManager.getSimSerialNumber();
				}
				mnc = telephonyManager.getNetworkOperatorName();
			}
		}
		// Null results become "" so each public getter sees a non-null value and skips reloading.
		if (imei == null) {
			imei = "";
		}
		if (imsi == null) {
			imsi = "";
		}
		if (iccid == null) {
			iccid = "";
		}
		if (mnc == null) {
			mnc = "";
		}
		if (phoneNumber == null) {
			phoneNumber = "";
		}

		LogHelper.d(tag, "imei:" + imei + ";imsi:" + imsi + ";iccid:" + iccid);
		LogHelper.d(tag, "phoneNumber:" + phoneNumber + ";mnc:" + mnc);
	}

	private static final void getDeviceMacAddress(Context context) {
		// Without ACCESS_WIFI_STATE the address stays unset and is stored as "".
		if (Util.isPermissonGranted(context, "android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (null != wifiManager) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					wifiMacAddress = wifiInfo.getMacAddress();
				}
			}
		}
		if (wifiMacAddress == null) {
			wifiMacAddress = "";
		}
	}

	private static final void getDeviceWifiIpAddress(Context context) {
		if (Util.isPermissonGranted(context, "android.permission.ACCESS_WIFI_STATE")) {
			try {
				// Walks every interface and address, and each non-loopback address overwrites the
				// previous one, so the last one found wins, whichever interface it belongs to.
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							wifiIpAddress = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException e) {
				LogHelper.w(tag, e);
			}
		}
		if (wifiIpAddress == null) {
			wifiIpAddress = "";
		}
	}

	private static final void initScreenInfo(Context context) {
		if (context != null) {
			Resources resources = context.getResources();
			if (null != resources) {
				DisplayMetrics dm = resources.getDisplayMetrics();
				if (null != dm) {
					screenWidth = dm.widthPixels;
					screenHeight = dm.heightPixels;
					screenDensity = dm.density;
					LogHelper.d(tag, "densityDpi:" + dm.densityDpi + ";scaledDensity:"
							+ dm.scaledDensity + ";xdpi:" + dm.xdpi + ";ydpi:" + dm.ydpi);
				}
			}
		}

		// Fallbacks for a missing context, resources or metrics are width 320, height 480 and
		// density 1.5; for example, a null context makes getScreenWidth return 320.
		if (screenWidth == -1) {
			screenWidth = 320;
		}

		if (screenHeight == -2) {
			screenHeight = 480;
		}

		if (screenDensity == 0.0f) {
			screenDensity = 1.5f;
		}
	}

}
