/*
 * Fills in the bitmaps of a list of ad contents, changing the items in place. Each item has up to
 * three view URLs, and each one that passes the HTTP URL check is handled the same way. The bitmap
 * is taken from BitmapCache, or on a cache miss the bytes are downloaded through HttpUtil and
 * handed to the cache, and the result is set on the content. Downloads run on the calling thread,
 * so startPrepareData blocks until every URL has been tried.
 */
package com.pelbedex.sdk.ad.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelbedex.sdk.base.cache.BitmapCache;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.net.HttpUtil;

import java.util.List;

public class AdContentPrepare {
	private final static String tag = AdContentPrepare.class.getSimpleName();

	private List<CyContent> contents2 = null;

	public AdContentPrepare(List<CyContent> list, boolean needSDCard) {
		// Keeps the caller's list itself; items are changed in place later by startPrepareData.
		contents2 = list;
	}

	/**
	 * A null context or a null or empty list makes this return at once; null items are skipped.
	 */
	public void startPrepareData(Context pContext) {
		if (pContext == null) {
			return;
		}

		if (this.contents2 == null || this.contents2.size() <= 0) {
			return;
		}
		
		CyContent content = null;

		for (int i = 0; i < this.contents2.size(); i++) {
			content = this.contents2.get(i);

			if (content == null) {
				continue;
			}

			Bitmap bitmap = null;

			// 处理视图1
			if (Util.isStringBeHttpUrl(content.getAdViewUrl1())) {
				bitmap = BitmapCache.getBitmapFromCache(content.getAdViewUrl1());
				if (bitmap == null) {
					// If the download fails, data is null. Whatever saveBitmapToCache returns is
					// still set on the content as is.
					byte[] data = downloadBitmap(pContext,
							content.getAdViewUrl1());					
					bitmap = BitmapCache.saveBitmapToCache(content.getAdViewUrl1(), data);
				}
				content.setAdViewPic1(bitmap);
			}

			// 处理视图2
			if (Util.isStringBeHttpUrl(content.getAdViewUrl2())) {
				bitmap = BitmapCache.getBitmapFromCache(content.getAdViewUrl2());
				if (bitmap == null) {
					byte[] data = downloadBitmap(pContext,
							content.getAdViewUrl2());
					bitmap = BitmapCache.saveBitmapToCache(content.getAdViewUrl2(), data);
				}
				content.setAdViewPic2(bitmap);
			}
			
			// 处理视图3
			if (Util.isStringBeHttpUrl(content.getAdViewUrl3())) {
				bitmap =  BitmapCache.getBitmapFromCache(content.getAdViewUrl3());
				if (bitmap == null) {
					byte[] data = downloadBitmap(pContext,
							content.getAdViewUrl3());
					bitmap = BitmapCache.saveBitmapToCache(content.getAdViewUrl3(), data);
				}
				content.setAdViewPic3(bitmap);
			}
		}
	}

	/**
	 * Returns the raw bytes. Null comes back when the URL fails the HTTP check or HttpUtil returns
	 * null; both outcomes are logged.
	 */
	public static byte[] downloadBitmap(Context pContext, String url) {
		if (Util.isStringBeHttpUrl(url)) {
			byte[] data = HttpUtil.getData(pContext, url);
			if (data != null) {
				LogUtil.d(tag, "download data success for url:", url, " length=", data.length);
				return data;
			}
		}

		LogUtil.d(tag, "download data failed for url:", url);
		return null;
	}

}
