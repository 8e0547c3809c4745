package com.pelbedex.sdk.ad.click;

import android.app.Activity;
import android.os.Bundle;

import com.pelbedex.sdk.base.sys.BaseActivityAdapter;
import com.pelbedex.sdk.base.view.JumpView;

/**
 * Opens a web-type ad click in BaseActivity: the ad's page (adclickurl1), its click stat URL
 * (adclickstaturl) and publisher id (publisherid) go to an AdClickWebView.
 */
public class ActivityAdapterAdClickBrowser extends BaseActivityAdapter {

	@Override
	public JumpView createView(Activity activity, Bundle bundle) {
		AdClickWebView view = new AdClickWebView(activity);
		view.setUrl(bundle.getString("adclickurl1"));
		view.setClickStatUrl1(bundle.getString("adclickstaturl"));
		view.setPublisherId(bundle.getString("publisherid"));
		return view;
	}
}
