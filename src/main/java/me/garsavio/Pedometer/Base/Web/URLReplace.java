/*
 * Rewrites a URL's host to HOST when the URL contains one of the three other listed hosts. URLs
 * that are empty, null or already on HOST pass through unchanged.
 */
package me.garsavio.Pedometer.Base.Web;

import android.text.TextUtils;

/**
 * 服务器域名为 HOST_A / HOST_B / HOST_C 时统一转化为域名 HOST
 */
public class URLReplace {
	
	public static final String HOST = "//weixin.health.example";
	public static final String HOST_A = "//www.health.example";
	public static final String HOST_B = "//api.health.example";
	public static final String HOST_C = "//health.example";
	

	public static String replace(String url){
		if(TextUtils.isEmpty(url) || url.contains(HOST)){
			return  url;
		}
		if(url.contains(HOST_A)){
			return url.replace(HOST_A, HOST);
		}else if(url.contains(HOST_B)){
			return url.replace(HOST_B, HOST);
		}else if(url.contains(HOST_C)){
			return url.replace(HOST_C, HOST);
		}
		return url;
	}
}
