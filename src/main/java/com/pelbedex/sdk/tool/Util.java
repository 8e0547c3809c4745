package com.pelbedex.sdk.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the whole SDK: string joining, URL and permission checks, resource ids.
 */
public class Util {

	/**
	 * Joins the arguments with no separator; a null argument is written as "null".
	 */
	public static final String string(Object... args) {
		StringBuilder sb = new StringBuilder();
		if (args != null) {
			for (Object o : args) {
				sb.append(o);
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes UTF-8 bytes; null gives null.
	 */
	public static final String byteToString(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Today's date as yyyy-MM-dd in the default time zone.
	 */
	public static final String getNowDateStringDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Id of the named resource in the host package, 0 when it is missing.
	 */
	public static final int getResourcesId(Context context, String type, String name) {
		if (context == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static final boolean isPermissonGranted(Context context, String permission) {
		if (context == null) {
			return false;
		}
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True for text starting with http:// or https://, in any case.
	 */
	public static final boolean isStringBeHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
