/*
 * Holds the analytics event names used across the app. It reports each event through MobclickAgent
 * against the application context, so callers never need a Context of their own.
 */
package me.garsavio.Pedometer.Base.consts;

import com.umeng.analytics.MobclickAgent;

import me.garsavio.base.GarsavioApp.GarsavioApp;

public class UMengUtils {
	private static final String TAG = "DEBUG-JD: " + UMengUtils.class.getSimpleName();
	public static final String UmWelcomeShowAd = "WelcomeShowAd";
	public static final String UmWelcomeClickAd = "WelcomeClickAd";
	public static final String UmUserInfoClick = "UserInfoClick";
	public static final String UmFinishSettingUserInfo = "FinishSettingUserInfo";
	public static final String UmContestCheckWeixinRanking = "ContestCheckWeixinRanking";
	public static final String UmDataCenterViewByDay = "DataCenterViewByDay";
	public static final String UmDataCenterViewByWeek = "DataCenterViewByWeek";
	public static final String UmDataCenterViewByMonth = "DataCenterViewByMonth";
	public static final String UmDataCenterTabClick = "DataCenterTabClick";
	
	/**
	 * The string is sent as-is as the event id, so changing a constant's value makes that event
	 * report under a different id.
	 */
	public static void event(String event) {
		MobclickAgent.onEvent(
				GarsavioApp.getAppContext(), event);
	}	
}
