/*
 * Shows the full-screen start ad as soon as the screen is created, using the pid extra or 71 if
 * there is none.
 */
package com.pelbedex.FtSdkAndroid4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelbedex.sdk.ad.AdSdk;

public class TestSingleFullScreenStartShow extends TestActivity {
	public static final void start(Activity activity, String pid) {
		Intent intent = new Intent(activity, TestSingleFullScreenStartShow.class);
		intent.putExtra("pid", pid);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = TestSingleFullScreenStartShow.class.getSimpleName();
		super.onCreate(savedInstanceState);
		String pid = getPid(getIntent());
		if (null == pid) {
			pid = "71";
		}
		// This activity is passed both as the host and as the listener, so ad events appear in its
		// status text. The identify string is "500".
		AdSdk.showFullScreenStartView(pid, this, "500", this);
	}
}
