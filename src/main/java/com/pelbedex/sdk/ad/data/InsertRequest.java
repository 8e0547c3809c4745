/*
 * Builds the query string and URL for a request to the "insreq" path. The parameters are, in
 * order: version, test mode, SDK version, base parameters, ad type, the parent's parameters and
 * the publisher ID. The URL is Config's server host joined with that path and passed through the
 * inherited random-URL helper.
 */
package com.pelbedex.sdk.ad.data;

import android.content.Context;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.Util;

public class InsertRequest extends Request {
	private final static String tag = InsertRequest.class.getSimpleName();

	private final String requestUrl = "insreq";

	private String publisherID = "";

	private String fsadflag = "";

	public InsertRequest(String strPublisherID) {
		this.publisherID = strPublisherID;
	}

	public static final StringBuffer getAdRequestParams(Context context) {
		return getMyRequestParams().append(getBaseRequestParams(context));
	}

	private final static StringBuffer getMyRequestParams() {
		return new StringBuffer().append("version=")
				.append("3.0").append("&testmode=")
				.append(AdConfig.testMode ? "1" : "0")
				.append("&sdkversion=").append("4.0.0");
	}

	@Override
	public StringBuffer getRequestParams(Context context) {
		// getAdRequestParams returns a new buffer on each call, so these appends never touch a
		// buffer shared between requests.
		StringBuffer result = getAdRequestParams(context);
		result.append("&adtype=");
		result.append(getAdType());

		result.append(super.getRequestParams(context));
		// Unlike the full-screen request, no list of stored ad ids is added here.
		result.append(getPublisherIdParams(publisherID));		
		
		LogUtil.d(tag, result.toString());
		return result;

	}

	public String getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(String strPublisherID) {
		this.publisherID = strPublisherID;
	}

	public String getFsadflag() {
		return fsadflag;
	}

	public void setFsadflag(String fsadflag) {
		this.fsadflag = fsadflag;
	}

	@Override
	public String getRequestUrl() {
		// The resulting URL is logged before it is returned.
		String t = getRandomRequestUrl(Util.string(Config.getServerHost(),
				requestUrl)).toString();
		LogUtil.d(tag, t);
		return t;
	}

}
