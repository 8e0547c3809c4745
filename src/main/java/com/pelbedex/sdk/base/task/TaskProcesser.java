package com.pelbedex.sdk.base.task;

import android.content.Context;

import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.tool.net.HttpUtil;

import java.net.HttpURLConnection;

/**
 * Sends one task. Blocking, so it runs on a worker thread.
 */
public class TaskProcesser {

	private static final String tag = TaskProcesser.class.getSimpleName();

	/**
	 * Posts params followed by the task's own params to the task's url. True when the server
	 * answers 200; the task then counts as done and TaskManager no longer keeps it.
	 */
	public static final boolean processTask(Context context, Task task, String params) {
		int code = HttpUtil.postString(context, null, task.getUrl(), params + task.getTaskParams());
		boolean success = code == HttpURLConnection.HTTP_OK;
		task.processed(success);
		LogUtil.d(tag, "task ", task.getUrl(), " result ", code);
		return success;
	}
}
