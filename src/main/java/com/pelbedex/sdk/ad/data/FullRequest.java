/*
 * Builds the query string and URL for a request to the "fullreq" path. A fixed version, the
 * test-mode flag and the SDK version come first, then the base parameters, the ad type, the
 * parent's own parameters and the publisher ID. Last comes a JSON array of the full-screen ad ids
 * stored on the device. The URL is the server host joined with the path and passed through the
 * parent's random-URL helper.
 */
package com.pelbedex.sdk.ad.data;

import android.content.Context;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.ad.manager.AdStartManager;
import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.Util;

public class FullRequest extends Request {

	private static final String tag = FullRequest.class.getSimpleName();

	private final String requestUrl = "fullreq";

	private String publisherID = "";

	private String fsadflag = "";

	public FullRequest(String strPublisherID) {
		this.publisherID = strPublisherID;
	}

	/**
	 * Static, so the shared prefix can be built without an instance. Each call starts a new
	 * StringBuffer, so callers may append to the result freely.
	 */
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
		StringBuffer result = getAdRequestParams(context);

		result.append("&adtype=");
		result.append(getAdType());

		result.append(super.getRequestParams(context));

		result.append(getPublisherIdParams(publisherID));
		// AdStartManager.getAllIds also drops expired stored entries and writes the list back, so
		// building these parameters changes stored data.
		result.append("&fullaoids=");
		result.append(AdStartManager.getAllIds(context));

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

	public void setFsadflag(String strFsdfalag) {
		this.fsadflag = strFsdfalag;
	}
	
	@Override
	public String getRequestUrl() {
		String t = getRandomRequestUrl(Util.string(Config.getServerHost(),
				requestUrl)).toString();
		LogUtil.d(tag, t);
		return t;
	}

}
