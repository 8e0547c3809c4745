package com.pelbedex.sdk.base.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.data.Request;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.tool.file.FileSdUtil;
import com.pelbedex.sdk.tool.net.HttpDownProgressListener;
import com.pelbedex.sdk.tool.net.HttpUtil;
import com.pelbedex.sdk.tool.sys.PkgUtil;

import java.io.File;

/**
 * Downloads the APK named in the start bundle to the SD card's download folder with a progress
 * notification, hands it to the system installer and opens the app once it is installed. Each
 * step is reported through sendTask with a cpatype (Tool.cpatype).
 * <p>
 * Bundle keys: downloadurl, downloadpkgname, downloadtitle (notification title), downloadclickstat
 * (stat URL for the install and open steps), downloadnotiid (notification id, -1 for a new one),
 * checkpkginstall (an installed app is opened instead of downloaded), downloadclickpublisherid
 * (sent with each stat), downloadclickreport (URL told of the click as the task starts) and
 * CyContent's class name (the ad as JSON).
 */
public abstract class BaseServiceTaskApkInstall extends BaseServiceTask
		implements ApkInstalledBroadcast.ApkInstallStartListener {

	private static final String downloadPath = "download";

	protected CyContent cyContent;

	private String url;
	private String pkgName;
	private String title;
	private String clickStat;
	private String publisherId;
	private String clickReport;
	private int notiId;
	private boolean checkInstall;
	private File file;
	private ApkInstalledBroadcast receiver;

	@Override
	public void init(Context context, Bundle vars) {
		super.init(context, vars);
		url = vars.getString("downloadurl");
		pkgName = vars.getString("downloadpkgname");
		title = vars.getString("downloadtitle");
		clickStat = vars.getString("downloadclickstat");
		publisherId = vars.getString("downloadclickpublisherid");
		clickReport = vars.getString("downloadclickreport");
		checkInstall = vars.getBoolean("checkpkginstall");
		notiId = vars.getInt("downloadnotiid", -1);
		if (notiId == -1) {
			notiId = NotificationUtil.getNotificationNum(context);
		}
		String json = vars.getString(CyContent.class.getName());
		if (json != null) {
			cyContent = (CyContent) CyContent.objectWithJsonStr(json, CyContent.class);
		}
		if (TextUtils.isEmpty(title)) {
			title = TextUtils.isEmpty(pkgName) ? url : pkgName;
		}
	}

	/**
	 * Sends a stat task through the module's own task processer.
	 */
	protected abstract void sendTask(Task task);

	private void report(String statUrl, int cpatype) {
		String params = Tool.cpatype(cpatype);
		if (!TextUtils.isEmpty(publisherId)) {
			params = Request.getPublisherIdParams(publisherId) + params;
		}
		sendTask(new Task("2", statUrl, params, 0));
	}

	@Override
	public void start() {
		if (!TextUtils.isEmpty(clickReport)) {
			report(clickReport, 2);
		}
		if (checkInstall && PkgUtil.isAppInstalled(context, pkgName)) {
			if (PkgUtil.openApp(context, pkgName)) {
				openSuccess(pkgName);
			} else {
				openFailed(pkgName);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		String fileName = (TextUtils.isEmpty(pkgName) ? String.valueOf(url.hashCode()) : pkgName) + ".apk";
		file = FileSdUtil.getNewFile(downloadPath, fileName);
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(Config.getNotificationIconId(context)).setContentTitle(title)
				.setOngoing(true).setProgress(100, 0, true);
		nm.notify(notiId, builder.build());

		boolean ok = HttpUtil.downloadDataToFile(context, url, file, new HttpDownProgressListener() {
			private long total = -1;
			private int percent = -1;

			@Override
			public void onTotalLengthGet(long totalLength) {
				total = totalLength;
			}

			@Override
			public void onTransfered(long transferedLength) {
				// The notification is rebuilt only when the whole percent changes.
				if (total > 0 && transferedLength * 100 / total != percent) {
					percent = (int) (transferedLength * 100 / total);
					nm.notify(notiId, builder.setProgress(100, percent, false).build());
				}
			}

			@Override
			public void onDownFailed() {
			}
		});
		nm.cancel(notiId);
		if (!ok) {
			finish();
			return;
		}
		report(clickStat, 3);
		receiver = new ApkInstalledBroadcast();
		receiver.addPkgName(pkgName);
		receiver.setApkInstallStartListener(this);
		context.registerReceiver(receiver, ApkInstalledBroadcast.getIntentFilter());
		PkgUtil.installPkg(context, file);
	}

	@Override
	public void openSuccess(String apkName) {
		report(clickStat, 4);
		finish();
	}

	@Override
	public void openFailed(String apkName) {
		finish();
	}

	/**
	 * Once the download is done and the install is awaited, a repeated request opens the installer
	 * again, as a declined prompt gives no answer; while the download runs it changes nothing.
	 */
	@Override
	public boolean restart() {
		if (receiver != null) {
			PkgUtil.installPkg(context, file);
			return true;
		}
		return false;
	}

	@Override
	public void destroy() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Equal when both download the same URL.
	 */
	@Override
	public boolean equalsTask(BaseServiceTask task) {
		return task instanceof BaseServiceTaskApkInstall
				&& TextUtils.equals(url, ((BaseServiceTaskApkInstall) task).url);
	}
}
