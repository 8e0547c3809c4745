/*
 * Entry screen for the full-screen start ad. It shows one button. Tapping it opens
 * TestSingleFullScreenStartShow with the resolved pid: the intent extra, or 71 if there is none.
 * onStart, onStop and onDestroy pass lifecycle changes to manager only when it is not null.
 * onDestroy finally sets AdSdk.setNeedFullScreenStartView(false).
 */
package com.pelbedex.FtSdkAndroid4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.ad.manager.AdManager;

public class TestSingleFullScreenStart extends TestActivity {
	private AdManager manager;

	public static final void start(Activity activity, String pid) {
		Intent intent = new Intent(activity, TestSingleFullScreenStart.class);
		intent.putExtra("pid", pid);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = TestSingleFullScreenStart.class.getSimpleName();
		super.onCreate(savedInstanceState);

		String pid = getPid(getIntent());
		if (null == pid) {
			pid = "71";
		}

		Button button = new Button(this);
		button.setText("点击展示启动全屏广告");
		// pid is reassigned above, so it is not effectively final. The anonymous listener
		// therefore needs this final copy to capture it.
		final String pid2 = pid;
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The pid is forwarded explicitly because the next screen reads it again through
				// getPid.
				intent.setClassName(getBaseContext(), TestSingleFullScreenStartShow.class.getName());
				intent.putExtra("pid", pid2);
				startActivity(intent);
			}
		});
		main.addView(button);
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
	public void onStart() {
		super.onStart();
		if (null != manager) {
			manager.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != manager) {
			manager.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != manager) {
			manager.close();
		}
		// Runs after manager has been closed, so the SDK-wide flag is cleared last.
		AdSdk.setNeedFullScreenStartView(false);
	}
}
