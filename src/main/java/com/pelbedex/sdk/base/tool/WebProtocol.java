package com.pelbedex.sdk.base.tool;

import android.content.Intent;
import android.net.Uri;

import com.pelbedex.sdk.base.view.MyWebView;
import com.pelbedex.sdk.tool.Util;

/**
 * Commands that pages shown in MyWebView give through links of the form
 * hqsb://command?url=...&amp;time=...: get (load url in place), download (hand url to the download
 * manager), cpc and cpa (report through the download manager, cpa after time seconds) and close
 * (tell the state listener the show is over). Other links that are not http(s), such as tel: or
 * market:, go to the system.
 */
public class WebProtocol {

	private static final String CMD = "hqsb://";

	/**
	 * A get command becomes the URL it names; anything else is returned as it is.
	 */
	public static final String replaceGetCmd(MyWebView view, String url) {
		if (url != null && url.startsWith(CMD + "get")) {
			String target = Uri.parse(url).getQueryParameter("url");
			if (target != null) {
				return target;
			}
		}
		return url;
	}

	/**
	 * True when the link was handled here, so the WebView must not load it itself.
	 */
	public static final boolean anyalzeUrlCmd(MyWebView view, String url) {
		if (url == null || Util.isStringBeHttpUrl(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		if (url.startsWith(CMD)) {
			String cmd = uri.getHost();
			String target = uri.getQueryParameter("url");
			if ("get".equals(cmd)) {
				view.loadUrl(url);
			} else if ("download".equals(cmd)) {
				view.startDownload(target, null, null, null);
			} else if ("cpc".equals(cmd)) {
				view.tryToProcessCpcReq(target);
			} else if ("cpa".equals(cmd)) {
				int time = 0;
				try {
					time = Integer.parseInt(uri.getQueryParameter("time"));
				} catch (NumberFormatException e) {
				}
				view.tryToProcessCpaReq(target, time);
			} else if ("close".equals(cmd)) {
				view.showOver();
			}
			return true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			view.getContext().startActivity(intent);
		} catch (Exception e) {
		}
		return true;
	}
}
