package com.pelbedex.FtSdkAndroid4;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbedex.sdk.ad.AdSdk;

/**
 * Shows an insert ad on each button press. The first press only fills the SDK's pool, so an ad
 * shows from the second press on.
 */
public class TestInsert extends TestActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = TestInsert.class.getSimpleName();
		super.onCreate(savedInstanceState);

		String pid = getPid(getIntent());
		if (null == pid) {
			pid = "73";
		}
		final String pid2 = pid;
		Button button = new Button(this);
		button.setText("点击展示插播广告");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				log(tag, "show:" + AdSdk.showInsertView(pid2, TestInsert.this, "600", TestInsert.this));
			}
		});
		main.addView(button);
	}
}
