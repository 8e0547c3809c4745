/*
 * Holds process-wide SDK settings in static fields, several of them read lazily on first use and
 * cached for later calls. Phone number and ad user id are loaded from SprCache under fixed keys,
 * package name and version come from the PackageManager, and the channel id comes from the app's
 * manifest meta-data. The package, version, channel and ad user getters cache an empty string when
 * the context is null, while a failed package lookup leaves its field null so the next call
 * retries. savePhoneNumber sets the phone-number flag, needGetPhoneNumber reports it and reset
 * clears it.
 */
package com.pelbedex.sdk.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelbedex.sdk.base.cache.SprCache;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.device.DeviceUtil;

public class Config {
	
	private static final String tag = "Config";
	
	public static Class<?> newActivityClass;
	public static Class<?> newServiceClass;
	public static String sessionId;
	public static String serverHost;
	
	private static String channelId;
	private static String phoneNumber;
	private static String pkgName;
	private static int barWidth;
	private static int barHeight;
	private static String pkgVersionCode;
	private static String pkgVersionName;
	private static String adUserId;
	private static int notificationIconId = android.R.drawable.ic_menu_manage;
	private static boolean notificationSoundOn;
	private static boolean getPhoneNumberFailed;
	private static boolean isLocation;
	private static String appKey;
	
	public static final void reset() {
		getPhoneNumberFailed = false;
	}
	
	public static boolean needGetPhoneNumber() {
		return !getPhoneNumberFailed;
	}
	
	public static final String getPhoneNumber(Context ctx) {
		if (phoneNumber == null) {
			if (ctx != null) {
				phoneNumber = SprCache.getSprString(ctx, "phonenumber", null);
				LogUtil.d(tag, "get phone number ", phoneNumber);
			}
			// An empty stored value also falls through to the device lookup; a null result leaves
			// the field null, so the next call tries again.
			if (TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = DeviceUtil.getPhoneNumber(ctx);
			}
		}
		return phoneNumber;
	}
	
	public static final void savePhoneNumber(Context ctx, String number) {
		if (!TextUtils.isEmpty(number)) {
			if (ctx != null) {
				if (SprCache.saveSprString(ctx, "phonenumber", number)) {
					LogUtil.d(tag, "save phone number success ", number);
				}
				else {
					LogUtil.d(tag, "save phone number failed ",number);
				}
			}
		}
		// Set on every call, even when number is empty or the save fails, so needGetPhoneNumber
		// returns false until reset is called.
		getPhoneNumberFailed = true;
	}
	
	public static final int getBarWidth(Context context) {
		// Zero marks a value not yet computed; the width is the shorter screen side, so a
		// 1080x1920 screen gives 1080 in either orientation.
		if (barWidth == 0) {
			barWidth = Math.min(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
		}
		return barWidth;
	}
	
	public static final int getBarHeight(Context context) {
		if (barHeight == 0) {
			// Three twentieths of the bar width, e.g. 1080 * 3 / 20 = 162; integer division
			// truncates.
			barHeight = getBarWidth(context) * 3 / 20;
		}
		return barHeight;
	}
	
	public static final boolean canLocation() {
		return isLocation;
	}
	
	public static final void setCanLocation(boolean canLocation) {
		isLocation = canLocation;
	}
	
	public static final String getPkgName(Context ctx) {
		if (pkgName == null) {
			if (ctx != null) {
				pkgName = ctx.getPackageName();
			}
			else {
				pkgName = "";
			}
		}
		return pkgName;
	}
	
	public static final String getVersionCode(Context ctx) {
		if (pkgVersionCode == null) {
			if (ctx != null) {
				PackageInfo pi = null;
				try {
					pi = ctx.getPackageManager().getPackageInfo(getPkgName(ctx), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// A failed lookup leaves the field null, so a later call with a context tries
				// again.
				if (pi != null) {
					pkgVersionCode = String.valueOf(pi.versionCode);
				}
			}
			else {
				pkgVersionCode = "";
			}
		}
		return pkgVersionCode;
	}
	
	public static final String getVersionName(Context ctx) {
		if (pkgVersionName == null) {
			if (ctx != null) {
				PackageInfo pi = null;
				try {
					pi = ctx.getPackageManager().getPackageInfo(getPkgName(ctx), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (pi != null) {
					pkgVersionName = pi.versionName;
				}
			}
			else {
				pkgVersionName = "";
			}
		}
		return pkgVersionName;
	}

	public static final void setChannelId(String id) {
		if (!TextUtils.isEmpty(id)) {
			channelId = id;
		}
	}
	
	public static final String getChannelId(Context ctx) {
		if (channelId == null) {
			if (ctx != null) {
				try {
					PackageManager pm = ctx.getPackageManager();
					if (pm != null) {
						ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
						if (appInfo != null) {
							try {
								// Numeric meta-data is stored as an Integer, for which
								// Bundle.getString returns null, so it is turned into a string by
								// concatenation instead.
								Object value = appInfo.metaData.get("HQSB_CHANNEL_ID");
								channelId = value instanceof Integer ? "" + value
										: appInfo.metaData.getString("HQSB_CHANNEL_ID");
							} catch (ClassCastException e) {
								channelId = appInfo.metaData.getString("HQSB_CHANNEL_ID");
							}
							if (channelId == null || channelId.length() <= 0) {
								channelId = appInfo.metaData.getString("HQSB_CHANNEL_ID");
							}
						}
					}
				} catch (Exception e) {
				}
			}
			// Any failure above, including an app with no meta-data, ends here with an empty
			// channel id that stays cached.
			if (channelId == null) {
				channelId = "";
			}
		}
		return channelId;
	}
	
	public static final void setAppKey(String id) {
		if (!TextUtils.isEmpty(id)) {
			appKey = id;
		}
	}
	
	public static final String getAppKey() {
		return appKey;
	}
	
	public static final String getAdUserId(Context ctx) {
		if (adUserId == null) {
			if (ctx != null) {
				adUserId = SprCache.getSprString(ctx, "aduserid", null);
				LogUtil.d(tag, "get ad user id ", adUserId);
			}
			if (adUserId == null) {
				adUserId = "";
			}
		}
		return adUserId;
	}
	
	public static final void saveAdUserId(Context ctx, String userId) {
		// Only the first id is kept: once a non-empty id is stored, later calls change nothing.
		if (TextUtils.isEmpty(getAdUserId(ctx))) {
			adUserId = userId;
			if (ctx != null) {
				if (SprCache.saveSprString(ctx, "aduserid", userId)) {
					LogUtil.d(tag, "save ad user id success ",userId);
				}
				else {
					LogUtil.d(tag, "save ad user id failed ",userId);
				}
			}
		}
	}
	
	public static final int getNotificationIconId(Context ctx) {
		// Looks for a drawable named hqnotificationicon in the host app; getIdentifier returns 0
		// when it is absent, which selects the configured id. ctx must not be null here.
		int id = ctx
				.getResources()
				.getIdentifier("hqnotificationicon", "drawable", ctx.getPackageName());
		if (id == 0) {
			id = notificationIconId;
		}
		return id;
	}
	
	public static final boolean setNotificationIconId(Context ctx, int id) {
		if (ctx != null) {
			// The id is accepted only after the drawable lookup returns a non-null result.
			if (ctx.getResources().getDrawable(id) != null) {
				notificationIconId = id;
				return true;
			}
		}
		return false;
	}
	
	public static final boolean isNotificationSoundOn() {
		return notificationSoundOn;
	}
	
	public static final void setNotificationSoundOn(boolean on) {
		notificationSoundOn = on;
	}
	
	public static final boolean isDebug() {
		return true;
	}
	
	/**
	 * The host set in serverHost, or the default one while it is empty. Request paths are
	 * appended directly, so the host ends with "/".
	 */
	public static final String getServerHost() {
		if (!TextUtils.isEmpty(serverHost)) {
			return serverHost;
		}
		return "http://e.adhost.example/cyad/";
	}
}
