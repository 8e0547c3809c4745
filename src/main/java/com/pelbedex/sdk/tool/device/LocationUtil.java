/*
 * Tracks the device position in static fields fed from three sources: registered location updates,
 * the last known fix, or a cell-tower lookup posted over HTTPS. updateLocationInfo and the network
 * lookup both write latitude, longitude and the "lat,lon" string returned by
 * getUserLocationString. getGpsInfo tries the last known fix first and falls back to the cell
 * lookup. That lookup runs only when cellid and lac are positive, so getCellLocationInfo must run
 * first, either directly or through getCellId or getLocationAreaCode. The cell lookup runs on its
 * own thread, so its results arrive later, and getLocationDesc stays null until it succeeds.
 */
package com.pelbedex.sdk.tool.device;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.log.LogHelper;
import com.pelbedex.sdk.tool.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

	private static final String tag = LocationUtil.class.getSimpleName();

	/**
	 * -1 means no fix yet; getLatitude and longitude return it unchanged until a location arrives.
	 */
	private static double latitude = -1;// 纬度
	public static double longitude = -1;// 经度
	private static String userlocation = null;
	private static String locationdesc = null;
	private static int cellid = -1;// 基站id

	public static final double getLatitude() {
		return latitude;
	}
	public static final double longitude() {
		return longitude;
	}

	/**
	 * lac and cellid start at -1 as unread markers; getCellLocationInfo turns a still-unread value
	 * into 0.
	 */
	private static int lac = -1;// 基站大区
	private static int imcc;// 国家
	private static int imnc;// 运营商

	private static String defaultProvider = null;

	/**
	 * Takes longitude first but builds the string latitude first: updateLocationInfo(121.5, 31.2)
	 * sets userlocation to "31.2,121.5".
	 */
	public static final void updateLocationInfo(double longitude, double latitude) {
		LocationUtil.latitude = latitude;
		LocationUtil.longitude = longitude;
		StringBuilder builder = new StringBuilder();
		builder.append(latitude);
		builder.append(",");
		builder.append(longitude);
		userlocation = builder.toString();
	}

	public static final String getUserLocationString() {
		return userlocation;
	}

	public static final String getLocationDesc() {
		return locationdesc;
	}

	public static final int getCellId(Context context) {
		if (cellid == -1) {
			getCellLocationInfo(context);
		}
		return cellid;
	}

	public static final int getLocationAreaCode(Context context) {
		if (lac == -1) {
			getCellLocationInfo(context);
		}
		return lac;
	}

	/**
	 * Picks the best enabled provider once, for fine accuracy at low power with no altitude or
	 * bearing; when none matches or the context is null, it caches the network provider.
	 */
	public static final String getDefaultProvider(Context context) {
		if (defaultProvider == null) {
			if (context != null) {
				LocationManager locationMgr = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				// 设置是否要求海拔
				criteria.setAltitudeRequired(false);
				// 设置是否要求方位
				criteria.setBearingRequired(false);
				// 设置是否允许运营商收费
				criteria.setCostAllowed(true);
				// 设置对电源的需求
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				defaultProvider = locationMgr.getBestProvider(criteria, true);
			}
			if (defaultProvider == null) {
				defaultProvider = LocationManager.NETWORK_PROVIDER;
			}
		}
		return defaultProvider;
	}

	private static LocationListener locationListener = null;// 侦听器

	/**
	 * Synchronized with removeUpdate so the listener field is not set and used at the same time; a
	 * listener is created at most once, and later calls that see it non-null return.
	 */
	public static synchronized final void reguestUpdate(final Context context) {
		if (context == null) {
			return;
		}
		if (locationListener == null) {
			if (Util.isPermissonGranted(context, "android.permission.ACCESS_FINE_LOCATION")) {
				LocationManager lManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// 设置侦听器，信息更新周期为5分钟，位移变换为500米
				if (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Registration needs the GPS provider to be enabled, though updates are then
					// requested from getDefaultProvider, which may name a different provider.
					locationListener = new LocationListener() {

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
							LogHelper.d(tag, "onStatusChanged");
						}

						@Override
						public void onProviderEnabled(String provider) {
							LogHelper.d(tag, "onProviderEnabled");
						}

						@Override
						public void onProviderDisabled(String provider) {
							LogHelper.d(tag, "onProviderDisabled");
						}

						@Override
						public void onLocationChanged(Location location) {
							LogHelper.d(tag, "onLocationChanged");
							if (location != null) {
								updateLocationInfo(location.getLongitude(), location.getLatitude());
							}
						}
					};
					// Each fix delivered to onLocationChanged is stored through
					// updateLocationInfo.
					lManager.requestLocationUpdates(getDefaultProvider(context), 300000, 500,
							locationListener);
				}
			}
		}
	}

	/**
	 * Unregisters the current listener; does nothing if none was ever created or the context is
	 * null.
	 */
	public static synchronized final void removeUpdate(Context context) {
		if (locationListener != null && context != null) {
			LocationManager lManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			lManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Reads the last known fix from the default provider when fine location is granted and GPS is
	 * on; any other outcome, including a null fix or an exception, falls back to the cell lookup.
	 */
	public static final void getGpsInfo(Context context) {
		if (context == null) {
			return;
		}
		boolean isOk = false;
		if (Util.isPermissonGranted(context, "android.permission.ACCESS_FINE_LOCATION")) {
			LocationManager lManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				String bestProvider = getDefaultProvider(context);
				try {
					Location location = lManager.getLastKnownLocation(bestProvider);
					if (location != null) {
						isOk = true;
						updateLocationInfo(location.getLongitude(), location.getLatitude());
						LogHelper.d(tag, "userlocation:" + userlocation);
					}
				} catch (Exception e) {
					LogHelper.w(tag, e);
				}
			}
		}
		if (!isOk) {
			getGpsInfoByNetwork(context);
		}
	}

	private static final void getGpsInfoByNetwork(final Context context) {
		// Both values must be positive, so getCellLocationInfo must already have run; its 0
		// fallback for an unread cell skips the lookup.
		if (cellid > 0 && lac > 0) {
			if (Util.isPermissonGranted(context, "android.permission.ACCESS_COARSE_LOCATION")) {
				// The HTTP post runs off the calling thread, so getGpsInfo returns before any
				// result is stored.
				Thread getLocationThread = new Thread() {
					@Override
					public void run() {
						// 网络请求定位
						String result = getLoactionInfo(context, cellid, lac, imcc, imnc);
						if (result != null) {
							try {
								JSONObject jObject = new JSONObject(result);
								// Expects a "location" object with latitude and longitude, which
								// are stored before the address is parsed, so a malformed address
								// still leaves the new coordinates in place.
								JSONObject reObject = (JSONObject) jObject.get("location");
								latitude = reObject.getDouble("latitude");
								longitude = reObject.getDouble("longitude");

								userlocation = latitude + "," + longitude;

								String addressString = reObject.getString("address");
								// The address is read as a string and parsed again as its own JSON
								// object.
								JSONObject adObject = new JSONObject(addressString);
								country = (String) adObject.get("country");
								region = (String) adObject.get("region");
								city = (String) adObject.get("city");
								street = (String) adObject.get("street");
								locationdesc = country + "," + region + "," + city + ","
										+ street;
							} catch (JSONException e) {
								LogHelper.w(tag, e);
							}

							LogHelper.d(tag, "userlocation:" + userlocation);
							LogHelper.d(tag, "locationdesc:" + locationdesc);
						}
					}
				};
				getLocationThread.start();
			}
		}
	}

	private static String country, region, city, street; // 国家,省市区，城市，街道名称

	/**
	 * Builds a request holding one tower with the given cell id, area code, country code and
	 * network code, then posts it; returns null on a WAP connection, otherwise whatever
	 * HttpUtil.getPostString returns.
	 */
	public static final String getLoactionInfo(Context context, int cellID, int lac0, int mcc,
			int mnc) {
		if (NetInfo.isWap(context)) {
			return null;
		}
		JSONObject mloactionJsonObject = null;
		try {
			mloactionJsonObject = new JSONObject();
			mloactionJsonObject.put("version", "1.1.0");
			mloactionJsonObject.put("host", "maps.google.com");
			mloactionJsonObject.put("address_language", "zh_CN");
			mloactionJsonObject.put("request_address", true);

			JSONArray mJsonArray = new JSONArray();
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("cell_id", cellID);
			mJsonObject.put("location_area_code", lac0);
			mJsonObject.put("mobile_country_code", mcc);
			mJsonObject.put("mobile_network_code", mnc);

			mJsonArray.put(mJsonObject);
			mloactionJsonObject.put("cell_towers", mJsonArray);
		} catch (JSONException e) {
			LogHelper.w(tag, e);
		}
		return HttpUtil.getPostString(context, "https://www.google.com/loc/json", mloactionJsonObject.toString());
	}

	/**
	 * Reads the serving cell when fine or coarse location is granted: GSM supplies cell id and
	 * area code, while CDMA supplies base station id and network id in the same fields.
	 */
	public static final void getCellLocationInfo(Context context) {
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != telephonyManager) {
				if (Util.isPermissonGranted(context, "android.permission.ACCESS_FINE_LOCATION")
						|| Util.isPermissonGranted(context,
						"android.permission.ACCESS_COARSE_LOCATION")) {
					CellLocation cellLocation = telephonyManager.getCellLocation();
					if (cellLocation != null) {
						if (cellLocation instanceof GsmCellLocation) {
							GsmCellLocation gcLocation = (GsmCellLocation) cellLocation;
							if (gcLocation != null) {
								cellid = gcLocation.getCid();
								lac = gcLocation.getLac();
								LogHelper.d("getLocationInfo", "cellid:" + cellid + ";lac:"
										+ lac);
								try {
									// The operator string holds the country code in its first
									// three digits and the network code in the next two, so
									// "12345" gives 123 and 45; a short or non-numeric string is
									// caught and logged.
									imcc = Integer.valueOf(telephonyManager
											.getNetworkOperator().substring(0, 3));
									imnc = Integer.valueOf(telephonyManager.getNetworkOperator()
											.substring(3, 5));
								} catch (Exception e) {
									LogHelper.d(tag, e);
								}
							}
						} else if (cellLocation instanceof CdmaCellLocation) {
							CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
							if (cdmaCellLocation != null) {
								cellid = cdmaCellLocation.getBaseStationId();
								lac = cdmaCellLocation.getNetworkId();
								LogHelper.d("getLocationInfo", "cellid:" + cellid + ";lac:"
										+ lac);
								try {
									imcc = Integer.valueOf(telephonyManager
											.getNetworkOperator().substring(0, 3));
									// For CDMA the system id is stored as the network code, and a
									// parse failure is ignored without logging.
									imnc = Integer.valueOf(cdmaCellLocation.getSystemId());
								} catch (Exception e) {
								}
							}
						}
					}
				}
			}
		}
		// Unread markers become 0 so getCellId and getLocationAreaCode do not retry, and
		// getGpsInfoByNetwork, which needs positive values, then skips its lookup.
		if (cellid == -1) {
			cellid = 0;
		}
		if (lac == -1) {
			lac = 0;
		}
		if (imcc == -1) {
			imcc = 0;
		}
		if (imnc == -1) {
			imnc = 0;
		}

		LogHelper.d(tag,
				"cellid:" + cellid + ";lac:" + lac + ";imcc:" + imcc + ";imnc:" + imnc);
	}

}
