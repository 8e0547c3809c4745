/*
 * Caches ad images as files in the adimage folder that FileSdCache resolves, naming each file from
 * its URL via Url.getImageNameFromUrl. Saving writes only data that decodes as a bitmap, and
 * clearUnusedBitmap deletes files not modified for ten days.
 */
package com.pelbedex.sdk.base.cache;

import android.graphics.Bitmap;

import com.pelbedex.sdk.base.tool.Url;
import com.pelbedex.sdk.tool.bitmap.BitmapUtil;
import com.pelbedex.sdk.tool.file.FileSdUtil;

import java.io.File;

public class BitmapCache {
	
	private static String myappPath = "adimage";
	private static final String imgFractalMark = "Fractal";
	/**
	 * Ten days in milliseconds: 1000*3600*24*10 = 864,000,000, which fits int arithmetic without
	 * overflow.
	 */
	private static final long outInterval = 1000 * 3600 * 24 * 10;
	
	public static final Bitmap getBitmapFromCache(String url) {
		String imageNameFromUrl = Url.getImageNameFromUrl(url, imgFractalMark);
		return BitmapUtil.readBitmapFromByteArray(FileSdCache.getDataFromSdFile(myappPath, imageNameFromUrl, true));
	}
	
	public static final Bitmap saveBitmapToCache(String url, byte[] data) {
		// Decoding first keeps undecodable data out of the cache; the decoded bitmap, or null, is
		// returned either way.
		Bitmap bitmap = BitmapUtil.readBitmapFromByteArray(data);
		if (bitmap != null) {
			String imageNameFromUrl = Url.getImageNameFromUrl(url, imgFractalMark);
			FileSdCache.saveDataToSdFile(data, myappPath, imageNameFromUrl);
		}
		return bitmap;
	}
	
	public static final void clearUnusedBitmap() {
		long currentTimeMillis = System.currentTimeMillis();
		File[] listFile = FileSdUtil.listFile(FileSdCache.getRealPath(myappPath));
		if (listFile != null) {
			for (File file : listFile) {
				if (file != null && currentTimeMillis - file.lastModified() > outInterval) {
					FileSdUtil.deleteFile(file);
				}
			}
		}
		
	}
}
