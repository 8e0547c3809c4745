package com.pelbedex.sdk.ad.task;

import android.content.Context;

import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskManager;

import java.util.ArrayList;

/**
 * The ad module's queue of unsent tasks; SdkRequest sends them again after each request.
 */
public class AdTaskManager {

	private static final String key = "adtasks";

	public static final void addTask(Context context, Task task) {
		TaskManager.addTask(context, task, key);
	}

	public static final ArrayList<Task> getAndClearAllTasks(Context context) {
		return TaskManager.getAndClearAllTasks(context, key);
	}

	public static final void saveTasks(Context context, ArrayList<Task> tasks) {
		TaskManager.saveTasks(context, tasks, key);
	}
}
