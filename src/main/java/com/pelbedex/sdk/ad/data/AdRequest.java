package com.pelbedex.sdk.ad.data;

import android.content.Context;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.Util;

/**
 * Request for banner ads (path apireq): the same parameters as InsertRequest plus fsadflag.
 */
public class AdRequest extends Request {
	private final static String tag = AdRequest.class.getSimpleName();

	private final String requestUrl = "apireq";

	private String publisherID = "";

	private String fsadflag = "";

	public AdRequest(String strPublisherID) {
		this.publisherID = strPublisherID;
	}

	/**
	 * "version=3.0&amp;testmode=0&amp;sdkversion=4.0.0" followed by the base parameters; also the
	 * common part of every ad stat report.
	 */
	public static final StringBuffer getAdRequestParams(Context context) {
		return new StringBuffer().append("version=").append("3.0").append("&testmode=")
				.append(AdConfig.testMode ? "1" : "0").append("&sdkversion=").append(AdConfig.sdkVersion)
				.append(getBaseRequestParams(context));
	}

	@Override
	public StringBuffer getRequestParams(Context context) {
		StringBuffer result = getAdRequestParams(context);
		result.append(super.getRequestParams(context));
		result.append(getPublisherIdParams(publisherID));
		// "1" until the start full-screen ad has been shown, "0" after.
		result.append("&fsadflag=");
		result.append(fsadflag);
		LogUtil.d(tag, result.toString());
		return result;
	}

	public String getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(String strPublisherID) {
		this.publisherID = strPublisherID;
	}

	public void setFsadflag(String fsadflag) {
		this.fsadflag = fsadflag;
	}

	@Override
	public String getRequestUrl() {
		String t = getRandomRequestUrl(Util.string(Config.getServerHost(), requestUrl)).toString();
		LogUtil.d(tag, t);
		return t;
	}
}
