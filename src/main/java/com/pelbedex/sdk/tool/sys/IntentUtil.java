/*
 * Builds and starts VIEW intents for a web address and CALL or DIAL intents for a phone number.
 * Each public call method passes its get method's result to startActivity, which returns false for
 * a null intent or any launch exception. An intent built from a non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started outside an activity
 * task.
 */
package com.pelbedex.sdk.tool.sys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelbedex.sdk.tool.Util;

public class IntentUtil {
	public static final Intent getCallBrowserIntent(Context context, String url) {
		if (url == null || context == null) {
			return null;
		}

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = Util.string("http://", url);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	public static final boolean callBrowser(Context context, String url) {
		return startActivity(context, getCallBrowserIntent(context, url));
	}

	public static final Intent getCallPhoneIntent(Context context, String phone) {
		if (phone == null || context == null) {
			return null;
		}

		String action = Intent.ACTION_CALL;

		// Without CALL_PHONE, DIAL opens the dialer with the number filled in rather than placing
		// the call.
		if (!Util.isPermissonGranted(context, Manifest.permission.CALL_PHONE)) {
			action = Intent.ACTION_DIAL;
		}

		Uri uri = null;
		if (phone.startsWith("tel://") || phone.startsWith("tel:")) {
			uri = Uri.parse(phone);
		} else {
			uri = Uri.parse(Util.string("tel://", phone));
		}

		Intent intent = new Intent(action, uri);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	public static final boolean callPhone(Context context, String phone) {
		return startActivity(context, getCallPhoneIntent(context, phone));
	}

	private static final boolean startActivity(Context context, Intent intent) {
		if (context == null || intent == null) {
			return false;
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		}

		return false;
	}
}
