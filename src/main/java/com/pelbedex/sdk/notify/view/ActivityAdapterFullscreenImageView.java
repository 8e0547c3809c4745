package com.pelbedex.sdk.notify.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseActivityAdapter;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.view.FullScreenImageView;
import com.pelbedex.sdk.base.view.JumpView;

/**
 * Shows a type 10 push, or the picture of a type 6 notification, full screen in BaseActivity; the
 * content comes as JSON under CyContent's simple class name. A tap on the picture downloads the
 * app (click type 2) or opens the page in ActivityAdapterNotifyBrowser, then closes.
 */
public class ActivityAdapterFullscreenImageView extends BaseActivityAdapter {

	@Override
	public JumpView createView(Activity activity, Bundle bundle) {
		CyContent content = (CyContent) CyContent.objectWithJsonStr(
				bundle.getString(CyContent.class.getSimpleName()), CyContent.class);
		if (content == null) {
			return null;
		}
		NotifyImageView view = new NotifyImageView(activity);
		view.initContent(content);
		return view;
	}

	private static final class NotifyImageView extends FullScreenImageView {

		NotifyImageView(Context context) {
			super(context);
		}

		@Override
		public void onClick(View v) {
			if (v != content || cyContent == null) {
				return;
			}
			Bundle vars = new Bundle();
			if (cyContent.isApk()) {
				vars.putString("downloadclickstat", cyContent.getAdStatUrl2());
				vars.putString("downloadpkgname", cyContent.getPkgName());
				vars.putString("downloadtitle", cyContent.getAdViewParam1());
				vars.putString("downloadurl", cyContent.getAdClickUrl1());
				vars.putString(CyContent.class.getName(), CyContent.jsonStrWithObject(cyContent));
				BaseService.sendIntent(getContext(), vars, ServiceTaskNotifyApkInstall.class);
			} else {
				vars.putString("url", cyContent.getAdClickUrl1());
				vars.putString("clickstaturl", cyContent.getAdStatUrl2());
				BaseActivity.sendIntent(getContext(), vars, ActivityAdapterNotifyBrowser.class, 0);
			}
			notifyToClose();
		}
	}
}
