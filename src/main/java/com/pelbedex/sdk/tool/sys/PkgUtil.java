/*
 * Opens system screens to uninstall or install a package, checks whether a package is installed,
 * and starts an app's launch activity. Uninstall and install return nothing and only log a failure
 * to start the screen, so they cannot report whether the user finished. Both add
 * FLAG_ACTIVITY_NEW_TASK so they can run from any Context. The two boolean methods return false
 * for a null context or an empty package name.
 */
package com.pelbedex.sdk.tool.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.log.LogHelper;

import java.io.File;

public class PkgUtil {
	private static final String tag = PkgUtil.class.getSimpleName();

	public static final void uninstallPkg(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return;
		}

		// ACTION_DELETE expects a URI in the form "package:com.example.app".
		Uri packageUri = Uri.parse(Util.string("package:", packageName));
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogHelper.w(tag, e);
		}
	}

	public static final void installPkg(Context context, File file) {
		if (context == null || file == null) {
			return;
		}

		// The installer is chosen by the APK MIME type on a file URI; whether the file exists is
		// not checked here.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogHelper.w(tag, e);
		}
	}

	public static final void installPkg(Context context, String filePath) {
		if (context == null || TextUtils.isEmpty(filePath)) {
			return;
		}

		// Empty paths are rejected above, so the File overload never gets an empty path.
		installPkg(context, new File(filePath));
	}

	/**
	 * 是否已经安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		try {
			// Flag 0 asks only for basic package info. NameNotFoundException means not installed;
			// any other exception is not caught and reaches the caller.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开应用
	 */
	public static final boolean openApp(Context context, String packageName) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		Intent intent;
		try {
			// This is null when the package is not installed or has no launcher activity, and both
			// cases return false below.
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} catch (Exception e) {
			intent = null;
		}
		if (intent == null) {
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
