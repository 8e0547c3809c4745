/*
 * Builds the query string and server URL for the wall request. The wall fields (a fixed version,
 * the publisher id and the SDK version) come first, followed by the base request parameters. The
 * URL is the configured host joined with "wallreq", passed through getRandomRequestUrl.
 */
package com.pelbedex.sdk.wall.data;

import android.content.Context;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.wall.OfferConfig;
import com.pelbedex.sdk.wall.OfferSdk;

public class WallRequest extends Request {
    private static final String tag = "WallRequest";

    private final String requestUrl = "wallreq";

    public static final StringBuffer getWallRequestParams(Context context) {
        return getMyRequestParams().append(getBaseRequestParams(context));
    }

    private final static StringBuffer getMyRequestParams() {
        StringBuffer sb = new StringBuffer();
        // Produces for example "version=1.0&publisherid=P&sdkversion=V". getWallRequestParams then
        // appends the base parameters directly after it, with no separator added.
        sb.append("version=").append("1.0");
        sb.append("&publisherid=").append(OfferConfig.publisherId);
        sb.append("&sdkversion=").append(OfferSdk.getOfferSdkVersion());
        return sb;
    }

    @Override
    public StringBuffer getRequestParams(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getWallRequestParams(context));
        // The parent class's parameters follow the wall parameters, and the combined string is
        // logged at debug level.
        buffer.append(super.getRequestParams(context));
        LogUtil.d(tag, buffer.toString());
        return buffer;
    }

    @Override
    public String getRequestUrl() {
        String url = getRandomRequestUrl(
                Util.string(Config.getServerHost(), requestUrl)).toString();
        LogUtil.d(tag, url);
        return url;
    }
}
