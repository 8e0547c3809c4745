/*
 * Routes a click on an ad to a handler chosen by the content's click type. Type "2" sends a
 * download-and-install request to a service task. Type "1" opens the click URL, either in an
 * adapter activity or in an overlay view. The AdView overload resolves a publisher ID and then
 * calls the View overload, which validates its inputs before dispatching. Each path returns
 * whether a request went out.
 */
package com.pelbedex.sdk.ad.click;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelbedex.sdk.ad.AdConfig;
import com.pelbedex.sdk.ad.view.AdView;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.view.JumpView;

public class AdClickViewHelper {
	/**
	 * Returns false when the caller or its context is null, the publisher ID is empty, the content
	 * is null, the content fails isClickContentCorrect, or the click type is anything other than
	 * "1" or "2".
	 */
	public static final boolean processAdContentClickEvent(View caller,final String publisherId,final CyContent content,JumpView.JumpViewStatusListener listener){
		if(caller != null && caller.getContext() != null){
			if(TextUtils.isEmpty(publisherId) == true){
				return false ;
			}
			if(content == null){
				return false ;
			}
			if(CyContent.isClickContentCorrect(content)){
				//点击类型（2 直接下载安装；1 加载->下载安装）
				if(content.getAdClickType().equals("2")){
					return showClickDown(caller,publisherId, content,listener);
				}else if(content.getAdClickType().equals("1")){
					return showClickBrowser(caller,publisherId, content,listener);
				}
			}
			return false ;
		}
		return false ;
	}
	
	public static final boolean processAdContentClickEvent(AdView adView,final CyContent content,JumpView.JumpViewStatusListener listener){
		if(adView == null){
			return false ;
		}
		String pid = "";
		if(adView.getAdManager() != null)
			pid = adView.getAdManager().getPublisherId();
		// A missing or empty manager ID falls back to the global one. For example, a manager ID of
		// "" with strPID "p1" uses "p1", and if both are empty the click is dropped.
		String usedPid = TextUtils.isEmpty(pid) ? AdConfig.strPID : pid;
		if(TextUtils.isEmpty(usedPid) == true){
			return false ;
		}
		return processAdContentClickEvent(adView,usedPid, content, listener);
	}
	/**
	 * 直接下载处理
	 */
	private static final boolean showClickDown(View caller,final String publisherId,final CyContent content,JumpView.JumpViewStatusListener listener){
		if(caller != null && caller.getContext() != null && content != null){
			Bundle params = new Bundle();
			params.putString("downloadclickstat", content.getAdStatUrl2());
			params.putString("downloadpkgname", content.getPkgName());
			params.putString("downloadtitle", null);
			params.putString("downloadurl", content.getAdClickUrl1());
			params.putInt("downloadnotiid", -1);
			
			params.putBoolean("checkpkginstall", true);
			params.putString("downloadclickpublisherid", publisherId);
			params.putString("downloadclickreport", content.getAdStatUrl2());
			
			// Returns true as soon as the intent is handed to the service, so the result does not
			// say whether the download or install later succeeds.
			BaseService.sendIntent(caller.getContext(), params, ServiceTaskAdApkInstall.class);
			return true ;
		}
		return false ;
	}
	
	private static final boolean showClickBrowser(View caller,final String publisherId,final CyContent content,JumpView.JumpViewStatusListener listener){
		if(caller != null && caller.getContext() != null && content != null){
			// When isActivityReg reports true, the URL, stat URL and publisher ID go into the
			// intent extras, and sendIntent's result is returned. Otherwise an AdClickWebView
			// overlay is built on the caller and true is returned. Only the overlay branch
			// attaches the listener.
			if(BaseActivity.isActivityReg(caller.getContext())){
				Bundle params = new Bundle();
				params.putString("adclickurl1", content.getAdClickUrl1());
				params.putString("adclickstaturl", content.getAdStatUrl2());
				params.putString("publisherid", publisherId);
				
				return BaseActivity.sendIntent(caller.getContext(), params, ActivityAdapterAdClickBrowser.class,0);
			}else{
				AdClickWebView adClickWebView = new AdClickWebView(caller.getContext());
				adClickWebView.setPublisherId(publisherId);
				adClickWebView.setUrl(content.getAdClickUrl1());
				adClickWebView.setClickStatUrl1(content.getAdStatUrl2());
				adClickWebView.setJumpViewStatusListener(listener);
				adClickWebView.setCaller(caller);
				adClickWebView.notifyToShow();
				return true ;
			}
		}
		return false ;
	}
}
