/*
 * Click listener that bindViews attaches to settings_iv_notification_widget; each click calls
 * toggleNotificationWidget on the fragment given to the constructor, passing the clicked view.
 */
package me.garsavio.Pedometer.Settings;

import android.view.View;

class SettingsFragment$$Processor$5 implements View.OnClickListener {
    final /* synthetic */ SettingsFragment$$Processor this$0;
    final /* synthetic */ SettingsFragment val$target;

    SettingsFragment$$Processor$5(SettingsFragment$$Processor processor, SettingsFragment fragment) {
        this.this$0 = processor;
        this.val$target = fragment;
    }

    public void onClick(View v) {
        this.val$target.toggleNotificationWidget(v);
    }
}
