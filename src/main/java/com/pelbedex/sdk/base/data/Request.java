package com.pelbedex.sdk.base.data;

import android.content.Context;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.tool.device.DeviceUtil;
import com.pelbedex.sdk.tool.device.LocationUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * One kind of request to the ad server: its path (getRequestUrl) and its form parameters.
 * Parameter pieces start with "&amp;" so they can be appended in any order after a leading
 * "name=value".
 */
public abstract class Request {

	private static final Random random = new Random();

	private String adType;

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdType() {
		return adType;
	}

	/**
	 * This request's own part: the ad types (CyContent.REQUEST_*) it asks for.
	 */
	public StringBuffer getRequestParams(Context context) {
		return new StringBuffer("&adtype=").append(adType);
	}

	public abstract String getRequestUrl();

	/**
	 * Device and app parameters every request carries, values URL-encoded.
	 */
	public static final StringBuffer getBaseRequestParams(Context context) {
		StringBuffer sb = new StringBuffer();
		append(sb, "imei", DeviceUtil.getDeviceImei(context));
		append(sb, "imsi", DeviceUtil.getSimImsi(context));
		append(sb, "iccid", DeviceUtil.getSimIccid(context));
		append(sb, "phone", Config.getPhoneNumber(context));
		append(sb, "mac", DeviceUtil.getWifiMacAddress(context));
		append(sb, "ip", DeviceUtil.getWifiIpAddress(context));
		append(sb, "operator", DeviceUtil.getSimMncName(context));
		append(sb, "model", DeviceUtil.getDeviceModel());
		append(sb, "manufacturer", DeviceUtil.getDeviceManufacturer());
		append(sb, "os", DeviceUtil.getSystemOSVersion());
		append(sb, "sw", DeviceUtil.getScreenWidth(context));
		append(sb, "sh", DeviceUtil.getScreenHeight(context));
		append(sb, "density", DeviceUtil.getScreenDensity(context));
		append(sb, "pkg", Config.getPkgName(context));
		append(sb, "versioncode", Config.getVersionCode(context));
		append(sb, "versionname", Config.getVersionName(context));
		append(sb, "channel", Config.getChannelId(context));
		append(sb, "aduserid", Config.getAdUserId(context));
		append(sb, "appkey", Config.getAppKey());
		append(sb, "location", LocationUtil.getUserLocationString());
		append(sb, "cellid", LocationUtil.getCellId(context));
		append(sb, "lac", LocationUtil.getLocationAreaCode(context));
		return sb;
	}

	/**
	 * A null value is sent empty.
	 */
	private static void append(StringBuffer sb, String name, Object value) {
		sb.append('&').append(name).append('=');
		if (value != null) {
			try {
				sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	public static final String getPublisherIdParams(String publisherId) {
		return "&publisherid=" + publisherId;
	}

	/**
	 * The URL with a random query value, so no cache between the app and the server answers from
	 * an earlier reply.
	 */
	public StringBuffer getRandomRequestUrl(String url) {
		return new StringBuffer(url).append(url.indexOf('?') < 0 ? '?' : '&').append("r=")
				.append(random.nextInt(Integer.MAX_VALUE));
	}
}
