package com.pelbedex.sdk.base.cache;

import android.text.TextUtils;

import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.file.FileSdUtil;

import java.io.File;

public class FileSdCache {

	/**
	 * Built once, lazily, and shared by all callers.
	 */
	private static String myappPath = null;
	
	public static final byte[] getDataFromSdFile(String path, String filePath, boolean needfractal) {
		// An empty folder or file name yields null without touching storage.
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(filePath)) {
			if (initMyappPath()) {
				return FileSdUtil.getDataFromFile(Util.string(myappPath, path),
						filePath, needfractal);
			}
		}
		return null;
	}
	
	public static final boolean saveDataToSdFile(byte[] data, String path, String filePath) {
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(filePath)) {
			if (initMyappPath()) {
				return FileSdUtil.saveDataToFile(data,
						Util.string(myappPath, path), filePath);
			}
		}
		return false;
	}
	
	public static final String getRealPath(String path) {
		// No separator is inserted: "adimage" gives ".hqsb/adimage", which FileSdUtil puts under the
		// storage root.
		if (initMyappPath()) {
			return Util.string(myappPath, path);
		}
		return null;
	}
	
	/**
	 * Builds ".hqsb/", relative to the storage root that FileSdUtil adds. Always returns true.
	 */
	private static final boolean initMyappPath() {
		if (myappPath == null) {
			myappPath = Util.string(".hqsb", File.separator);
			return true;
		}
		return true;
	}
}
