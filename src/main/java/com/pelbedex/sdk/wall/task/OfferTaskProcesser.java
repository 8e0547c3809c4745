/*
 * When the network is up, sends a task on a new thread, using the wall request parameters followed
 * by the task's own parameters. If the network is down, or processTask returns false, the task is
 * handed to WallTaskManager instead.
 */
package com.pelbedex.sdk.wall.task;

import android.content.Context;

import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskProcesser;
import com.pelbedex.sdk.tool.device.NetInfo;
import com.pelbedex.sdk.wall.data.WallRequest;

public class OfferTaskProcesser {
    public static final void tryToProcessTask(final Context context,
            final Task task) {
        if (NetInfo.isNetworkAvailable(context)) {
            new Thread() {
                @Override
                public final void run() {
                    if (!TaskProcesser.processTask(
                            context,
                            task,
                            WallRequest.getWallRequestParams(context)
                                    .append(task.getTaskParams()).toString())) {
                        // In the failure case this runs on the worker thread, not on the caller's
                        // thread.
                        WallTaskManager.addTask(context, task);
                    }
                }
            }.start();
        } else {
            WallTaskManager.addTask(context, task);
        }
    }
}
