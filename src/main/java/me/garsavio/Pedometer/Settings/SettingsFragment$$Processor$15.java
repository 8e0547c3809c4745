package me.garsavio.Pedometer.Settings;

import android.view.View;

/**
 * Handles clicks on settings_ll_garsavio_download by calling gotoDownloadGarsavio on the held
 * fragment.
 */
class SettingsFragment$$Processor$15 implements View.OnClickListener {
    final /* synthetic */ SettingsFragment$$Processor this$0;
    final /* synthetic */ SettingsFragment val$target;

    SettingsFragment$$Processor$15(SettingsFragment$$Processor processor, SettingsFragment fragment) {
        this.this$0 = processor;
        this.val$target = fragment;
    }

    public void onClick(View v) {
        this.val$target.gotoDownloadGarsavio(v);
    }
}
