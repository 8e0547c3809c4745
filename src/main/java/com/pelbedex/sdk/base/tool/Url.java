package com.pelbedex.sdk.base.tool;

import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.Util;

public class Url {
	
	private static final String tag=Url.class.getSimpleName();
	
	/**
	 * Returns url_pre plus the last path segment, lowercased, only for http URLs ending in png,
	 * jpg, jpeg, gif or bmp; otherwise null. For ".../img/Pic.PNG" with prefix "a_" the result is
	 * "a_pic.png".
	 */
	public static final String getImageNameFromUrl(String url,String url_pre){
		LogUtil.v(tag, "getImageName");
		if (Util.isStringBeHttpUrl(url)) {
			String[] surl = url.split("/");
			if (surl == null || surl.length == 0) {
				return null;
			} else {
				String sname = surl[surl.length - 1];
				sname=url_pre+sname;
				sname = sname.toLowerCase();
				int index_pc = sname.indexOf('.');
				if (index_pc != -1) {
					if (sname.endsWith("png") || sname.endsWith("jpg") || sname.endsWith("jpeg")
							|| sname.endsWith("gif") || sname.endsWith("bmp")) {
						return sname;
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}

}
