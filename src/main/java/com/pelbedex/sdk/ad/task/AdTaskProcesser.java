/*
 * Runs an ad task on a new background thread, passing the ad request parameters as a string. When
 * the network is down or processing reports failure, the task goes to AdTaskManager.addTask
 * instead.
 */
package com.pelbedex.sdk.ad.task;

import android.content.Context;

import com.pelbedex.sdk.ad.data.AdRequest;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskProcesser;
import com.pelbedex.sdk.tool.device.NetInfo;

/**
 * 广告任务处理器
 */
public class AdTaskProcesser {

    /**
     * 广告任务处理
     */
    public static final void tryToProcessTask(final Context context, final Task task) {

        // With no network, the task is handed over without starting a thread, so nothing is
        // attempted offline.
        if (!NetInfo.isNetworkAvailable(context)) {
            AdTaskManager.addTask(context, task);
            return;
        }
        Thread work = new Thread() {
            @Override
            public final void run() {
                if (!TaskProcesser.processTask(context, task, AdRequest.getAdRequestParams(context).toString())) {
                    AdTaskManager.addTask(context, task); // 任务处理失败，加入任务队列
                }
            }
        };
        work.start();

    }

}
