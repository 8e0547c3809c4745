package com.pelbedex.sdk.base.cache;

import android.os.Environment;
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
		// No separator is inserted: "adimage" gives "<root>/.hqsb/adimage".
		if (initMyappPath()) {
			return Util.string(myappPath, path);
		}
		return null;
	}
	
	/**
	 * Builds "<external storage>/.hqsb/", adding a separator only if the storage path lacks one.
	 * Always returns true.
	 */
	private static final boolean initMyappPath() {
		if (myappPath == null) {
			myappPath = Environment.getExternalStorageDirectory().getPath();
			if (!myappPath.endsWith(File.separator)) {
				myappPath = Util.string(myappPath, File.separator);
			}
			myappPath = Util.string(myappPath, ".hqsb", File.separator);
			return true;
		}
		return true;
	}
}
