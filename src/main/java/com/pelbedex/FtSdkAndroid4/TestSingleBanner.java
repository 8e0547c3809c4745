/*
 * Banner test screen. It sets the publisher id from the pid extra, using 69 if there is none. It
 * then adds a red banner with a close button and ad identify 700 under the status text, and
 * listens for ad events until the screen is destroyed.
 */
package com.pelbedex.FtSdkAndroid4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.ad.view.AdBannerView;

public class TestSingleBanner extends TestActivity {

	/**
	 * Puts the pid under the same "pid" key that getPid reads.
	 */
	public static final void start(Activity activity, String pid) {
		Intent intent = new Intent(activity, TestSingleBanner.class);
		intent.putExtra("pid", pid);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = TestSingleBanner.class.getSimpleName();
		super.onCreate(savedInstanceState);

		String pid = getPid(getIntent());
		if (null == pid) {
			pid = "69";
		}
		// The publisher id is set before the banner view is created.
		AdSdk.setPublisherId(pid);
		AdBannerView view = new AdBannerView(this);

		view.setShowCloseButton(true);
		view.setBackgroundColor(Color.RED);
		view.setManagerDownloadInterval(15);
		view.setAdIdentify("700");
		main.addView(view);

		// Registered here and removed in onDestroy before super.onDestroy, so callbacks stop
		// reaching this screen.
		AdSdk.addAdStatusListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		AdSdk.removeAdStatusListener(this);
		super.onDestroy();
	}
}
