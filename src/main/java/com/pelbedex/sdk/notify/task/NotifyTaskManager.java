/*
 * Passes the notification module's unsent tasks to TaskManager, filed under this module's own
 * storage key, notifytasks.
 */
package com.pelbedex.sdk.notify.task;

import android.content.Context;

import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskManager;

/**
 * The notification module's queue of unsent tasks.
 */
public class NotifyTaskManager {

	private static final String key = "notifytasks";

	public static final void addTask(Context context, Task task) {
		TaskManager.addTask(context, task, key);
	}
}
