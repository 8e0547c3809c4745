package com.pelbedex.sdk.notify.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelbedex.sdk.base.cache.BitmapCache;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.notify.NotifyConfig;
import com.pelbedex.sdk.notify.data.NotifyListener;
import com.pelbedex.sdk.notify.data.NotifyReceiveState;
import com.pelbedex.sdk.notify.data.NotifyShowState;
import com.pelbedex.sdk.wall.tool.WallTool;

/**
 * Checks run by ServiceTaskGetNotify; each failure is told to the listener, which may be null.
 */
public class NotifyTool {

	/**
	 * The same needs as the offer wall's (WallTool.checkEnvironment): layout hqnotification,
	 * BaseActivity and BaseService registered, INTERNET and ACCESS_NETWORK_STATE granted.
	 */
	public static final boolean checkEnvironment(Context context, NotifyListener listener) {
		if (WallTool.checkEnvironment(context)) {
			return true;
		}
		if (listener != null) {
			listener.onNotifyReceiveFail(NotifyReceiveState.environment_error);
		}
		return false;
	}

	public static final boolean checkConfig(Context context, NotifyListener listener) {
		if (!TextUtils.isEmpty(NotifyConfig.publisherId)) {
			return true;
		}
		if (listener != null) {
			listener.onNotifyReceiveFail(NotifyReceiveState.config_error);
		}
		return false;
	}

	/**
	 * Pictures the reply could not fetch are taken from the bitmap cache where an earlier reply
	 * left them. Returns false, telling the listener, when the content still lacks what its view
	 * type needs.
	 */
	public static final boolean prepareNotifyContent(Context context, CyContent content, NotifyListener listener) {
		if (content.getAdViewPic1() == null) {
			content.setAdViewPic1(BitmapCache.getBitmapFromCache(content.getAdViewUrl1()));
		}
		if (content.getAdViewPic2() == null) {
			content.setAdViewPic2(BitmapCache.getBitmapFromCache(content.getAdViewUrl2()));
		}
		if (content.getAdViewPic3() == null) {
			content.setAdViewPic3(BitmapCache.getBitmapFromCache(content.getAdViewUrl3()));
		}
		if (CyContent.isViewContentCorrect(content)) {
			return true;
		}
		if (listener != null) {
			listener.onNotifyShowFail(NotifyShowState.content_prepare_error);
		}
		return false;
	}
}
