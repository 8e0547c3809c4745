/*
 * Offer-wall version of the APK install service task. Tasks go out through OfferTaskProcesser, a
 * successful open reports the earned offer to the SDK listener, and it matches only tasks of its
 * own class.
 */
package com.pelbedex.sdk.wall.view;

import com.pelbedex.sdk.base.sys.BaseServiceTask;
import com.pelbedex.sdk.base.sys.BaseServiceTaskApkInstall;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.wall.OfferSdk;
import com.pelbedex.sdk.wall.task.OfferTaskProcesser;

/**
 * 积分墙apk安装服务任务
 * 
 */

public class ServiceTaskOfferApkInstall extends BaseServiceTaskApkInstall {

    @Override
    protected void sendTask(Task task) {
        OfferTaskProcesser.tryToProcessTask(context, task);
    }

    @Override
    public void openSuccess(String apkName) {
        // The offer is scaled by OfferSdk.RATE and cast to int, so any fraction is dropped.
        // Nothing is reported when either the listener or cyContent is null.
        if (OfferSdk.statusListener != null && cyContent != null) {
            // 回调获得的积分
            OfferSdk.statusListener.onTotalOfferResultBack(true,
                    (int) (cyContent.getOffer() * OfferSdk.RATE));
        }
        super.openSuccess(apkName);
    }

    @Override
    public boolean equalsTask(BaseServiceTask task) {
        if (task == null) {
            return false;
        }
        // Other subclasses of BaseServiceTask never match, even where the base comparison would
        // accept them.
        if (task instanceof ServiceTaskOfferApkInstall) {
            return super.equalsTask(task);
        }
        return false;
    }
}
