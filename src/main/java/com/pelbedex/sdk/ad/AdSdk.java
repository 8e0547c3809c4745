package com.pelbedex.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.pelbedex.sdk.ad.data.AdClickAnimType;
import com.pelbedex.sdk.ad.data.AdShowAnimType;
import com.pelbedex.sdk.ad.view.AdFullScreenStartView;
import com.pelbedex.sdk.ad.view.AdInsertView;

public class AdSdk {
	/**
	 * 设置PID，为空时忽略
	 * @param PID 必须
	 */
	public static final void setPublisherId(String PID){
		// A null or empty PID is ignored, so any PID set earlier stays in effect.
		if(PID != null && PID.length() > 0){
			AdConfig.strPID = PID ;
		}
	}
	/**
	 * 设置是否自动启动管理
	 * @param bAutoStartManager true or false
	 */
	public static final void setAutoStartManager(boolean bAutoStartManager){
		AdConfig.isAutoStartManager = bAutoStartManager ;
	}
	/**
	 * 是否设置成测试模式
	 * @param b true or false
	 */
	public static final void setTestMode(boolean b){
		AdConfig.testMode = b ;
	}
	/**
	 * 设置广告SDK配置
	 * @param context 上下文
	 */
	public static final void initSdkConfig(Context context){
		// Context is only null-checked here; reset does not use it.
		if(context == null){
			throw new NullPointerException("context can't be null pointer");
		}
		AdConfig.reset();
	}
	/**
	 * 释放广告SDK配置
	 * @param context 上下文
	 */
	public static final void releaseSdkConfig(Context context){
		// Same reset as init, but context is neither checked nor used, so null is accepted.
		AdConfig.reset();
	}
	/**
	 * 设置广告展现动画类型
	 */
	public static final void setAdShowAnimType(AdShowAnimType type){
		AdConfig.showAnimType = type ;
	}
	/**
	 * 设置广告点击动画类型
	 */
	public static final void setAdClickAnimType(AdClickAnimType type){
		AdConfig.clickAnimType = type ;
	}
	/**
	 * 设置是否需要插屏广告
	 * 默认为false
	 * @param b true or false
	 */
	public static final void setNeedInsertView(boolean b){
		AdConfig.needInsertAd = b ;
	}
	/**
	 * 设置是否需要开屏广告
	 * 默认为false
	 * @param b true or false
	 */
	public static final void setNeedFullScreenStartView(boolean b){
		AdConfig.needStartAd = b ;
	}
	/**
	 * 显示开屏广告接口
	 * @param publisherId pid
	 * @param placeId 接口id
	 * @param listener 接口监听器
	 * @return 是否调用成功
	 */
	public static final boolean showFullScreenStartView(final String publisherId, final Activity activity,String placeId, AdStatusListener listener) {
		// publisherId is passed straight through; AdConfig.strPID is not consulted here.
		return AdFullScreenStartView.showStartFullScreenView(publisherId, activity,placeId, listener);
	}
	/**
	 * 显示插屏广告接口
	 * @param placeId 接口id
	 * @param listener 接口监听器
	 */
	public static final boolean showInsertView(final String publisherId, final Activity activity,String placeId, AdStatusListener listener) {
		return AdInsertView.showInsertView(publisherId, activity, placeId, listener);
	}
	/**
	 * 添加回调监听
	 */
	public static final void addAdStatusListener(AdStatusListener listener){
		// Listeners are held weakly, so the caller must keep its own strong reference or callbacks
		// stop once the listener is collected.
		AdStatusListenerHelper.addAdStatusListener(listener);
	}
	/**
	 * 删除回调监听
	 */
	public static final void removeAdStatusListener(AdStatusListener listener){
		AdStatusListenerHelper.removeAdStatusListener(listener);
	}
	/**
	 * 获取当前sdk版本号
	 */
	public static final String getAdSdkVersion(){
		return AdConfig.sdkVersion ;
	}
}
