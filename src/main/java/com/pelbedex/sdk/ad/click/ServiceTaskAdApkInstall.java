/*
 * Ad-specific install service task. It passes the tasks produced by the base install flow to
 * AdTaskProcesser. It matches only other tasks of this class, and only then uses the base
 * comparison.
 */
package com.pelbedex.sdk.ad.click;

import com.pelbedex.sdk.ad.task.AdTaskProcesser;
import com.pelbedex.sdk.base.sys.BaseServiceTask;
import com.pelbedex.sdk.base.sys.BaseServiceTaskApkInstall;
import com.pelbedex.sdk.base.task.Task;

public class ServiceTaskAdApkInstall extends BaseServiceTaskApkInstall {
	@Override
	protected void sendTask(Task task) {
		AdTaskProcesser.tryToProcessTask(context, task);
	}
	
	@Override
	public boolean equalsTask(BaseServiceTask task) {
		if(task != null && task instanceof ServiceTaskAdApkInstall){
			return super.equalsTask(task);
		}
		return false;
	}
}
