/*
 * Base screen for the ad tests. onCreate builds a scrolling vertical layout that holds a status
 * TextView. Subclasses add their ad views to main. Every lifecycle step and every AdStatusListener
 * callback goes through log, which writes to LogUtil and posts the text to textHandler. The
 * handler keeps a short rolling list of messages and redraws the TextView with them. getPid reads
 * the pid extra that the launcher passes on.
 */
package com.pelbedex.FtSdkAndroid4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbedex.sdk.ad.AdStatusListener;
import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdShowState;
import com.pelbedex.sdk.base.log.LogUtil;

import java.util.ArrayList;

public class TestActivity extends Activity implements AdStatusListener {
	/**
	 * Subclasses set this before calling super.onCreate, so log lines from onStart onward carry
	 * the subclass name.
	 */
	protected String tag = TestActivity.class.getSimpleName();
	/**
	 * Stays null until onCreate has run, so subclasses must call super.onCreate before adding
	 * views to it.
	 */
	protected LinearLayout main;
	private TextView text;
	/**
	 * Rolling buffer of recent messages. Only textHandler changes it.
	 */
	private ArrayList<String> info = new ArrayList<String>(10);

	/**
	 * A null intent, a missing extra, or an empty string all return null, so callers need a single
	 * null check to pick their default pid.
	 */
	public static final String getPid(Intent intent) {
		String ret = null;
		if (null != intent) {
			ret = intent.getStringExtra("pid");
			if (TextUtils.isEmpty(ret))
				ret = null;
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrollView scrollView = new ScrollView(this);
		main = new LinearLayout(this);
		scrollView.addView(main);
		main.setOrientation(LinearLayout.VERTICAL);

		text = new TextView(this);
		main.addView(text);

		setContentView(scrollView);
	}

	/**
	 * Depth-first recursive walk of the view tree. Each level adds one space of indent through
	 * deepth. For example, the LinearLayout inside the ScrollView from onCreate is visited at
	 * depth 1 and gets a one-space prefix.
	 */
	public static final void printChild(String tag, View view, int deepth) {

		// A null view ends only its own branch, so passing a null root does nothing.
		if (null == view) {
			return;
		}
		StringBuffer sbuffer = new StringBuffer();
		for (int i = 0; i < deepth; i++) {
			sbuffer.append(" ");
		}
		String deepthStr = sbuffer.toString();
		// the view description strings are built but not written anywhere
		String nameInfo = deepthStr + " " + view.getClass().getName();

		String boundsInfo = view.getWidth() + " " + view.getHeight() + " " + view.getLeft() + " "
				+ view.getTop() + " " + view.getRight() + " " + view.getBottom();
		String paddingInfo = view.getPaddingLeft() + " " + view.getPaddingTop() + " " + view.getPaddingRight()
				+ " " + view.getPaddingBottom();
		// Margins are read only when the layout params are of the margin type.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			if (null != p) {
				String marginInfo = p.width + " " + p.height + " " + p.leftMargin + " "
						+ p.topMargin + " " + p.rightMargin + " " + p.bottomMargin;
			}
		}

		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				printChild(tag, vp.getChildAt(i), deepth + 1);
			}
		}
	}

	/**
	 * Handler() binds to the looper of the thread that creates the activity. As a result, log can
	 * be called from any thread while setText still runs on the UI thread.
	 */
	private Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				if (null != text) {
					Bundle bundle = msg.getData();
					if (null != bundle) {
						String con = bundle.getString("content");
						// Null or empty content is not stored, but the TextView is still redrawn
						// from the current buffer.
						if (null != con && con.length() > 0) {
							info.add(con);
							// Adding first and then checking for 10 caps the buffer at 9 lines.
							// With 9 stored, a new message makes 10, and the oldest is then
							// dropped.
							if (info.size() >= 10) {
								info.remove(0);
							}
						}
					}

					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < info.size(); i++) {
						sb.append(info.get(i));
						sb.append("\n");
					}
					text.setText(sb.toString());
				}
			}
				break;

			}

		}
	};

	/**
	 * Writes to LogUtil right away, while the on-screen update happens later through message code
	 * 100, the only code the handler acts on.
	 */
	public void log(String tag, String msg) {
		LogUtil.d(tag, msg);
		Message message = textHandler.obtainMessage();
		message.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("content", msg);
		message.setData(bundle);
		textHandler.sendMessage(message);
	}

	@Override
	protected void onStart() {
		log(tag, "start");
		super.onStart();
	}

	@Override
	protected void onPause() {
		log(tag, "pause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		log(tag, "resume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		log(tag, "stop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		log(tag, "destroy");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;

		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int i = getResources().getConfiguration().orientation;

		}
	}

	/**
	 * Each listener callback only logs the ad identify string. Subclasses register this activity
	 * with AdSdk.addAdStatusListener or pass it to showFullScreenStartView.
	 */
	@Override
	public void onAdClosed(String adIdentify) {
		log(tag, "onAdClosed:" + adIdentify);
	}

	@Override
	public void onAdFullScreenClose(String adIdentify) {
		log(tag, "onAdFullScreenClose" + adIdentify);
	}

	@Override
	public void onAdFullScreenShow(String adIdentify) {
		log(tag, "onAdFullScreenShow" + adIdentify);
	}

	@Override
	public void onClick(String adIdentify) {
		log(tag, "onClick" + adIdentify);
	}

	@Override
	public void onReceiveAdFailad(String adIdentify, AdReceiveState error) {
		log(tag, "onReceiveAdFailad" + adIdentify + " " + error);
	}

	@Override
	public void onReceiveAdSuccess(String adIdentify) {
		log(tag, "onReceiveAdSuccess" + adIdentify);
	}

	@Override
	public void onShowAdFailed(String adIdentify, AdShowState error) {
		log(tag, "onShowAdFailed" + adIdentify);
	}

	@Override
	public void onShowAdSuccess(String adIdentify) {
		log(tag, "onShowAdSuccess" + adIdentify);
	}
}
