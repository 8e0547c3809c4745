/*
 * Typed get and save calls on one fixed preferences file, each forwarded to SprUtil together with
 * the file name. The SDK's modules read and write their keys here, so only key, value and default
 * differ per call.
 */
package com.pelbedex.sdk.base.cache;

import android.content.Context;

import com.pelbedex.sdk.tool.sys.SprUtil;

/**
 * The SDK's own preferences file, kept apart from the host app's.
 */
public class SprCache {

	/**
	 * Every method uses this file name, so changing it makes all previously saved values
	 * unreachable.
	 */
	private static final String sprName = "hqsbconfig";

	public static final String getSprString(Context context, String key, String defValue) {
		return SprUtil.getSprString(context, sprName, key, defValue);
	}

	public static final boolean saveSprString(Context context, String key, String value) {
		return SprUtil.saveSprString(context, sprName, key, value);
	}

	public static final int getSprInt(Context context, String key, int defValue) {
		return SprUtil.getSprInt(context, sprName, key, defValue);
	}

	public static final boolean saveSprInt(Context context, String key, int value) {
		return SprUtil.saveSprInt(context, sprName, key, value);
	}

	public static final long getSprLong(Context context, String key, long defValue) {
		return SprUtil.getSprLong(context, sprName, key, defValue);
	}

	public static final boolean saveSprLong(Context context, String key, long value) {
		return SprUtil.saveSprLong(context, sprName, key, value);
	}

	/**
	 * Drops the key from the SDK's file only; the host app's preferences are untouched.
	 */
	public static final boolean remove(Context context, String key) {
		return SprUtil.remove(context, sprName, key);
	}
}
