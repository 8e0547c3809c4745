/*
 * Click listener that bindViews attaches to settings_iv_shealth_notify; each click calls
 * toggleSHealthCenter on the fragment given to the constructor, passing the clicked view.
 */
package me.garsavio.Pedometer.Settings;

import android.view.View;

class SettingsFragment$$Processor$7 implements View.OnClickListener {
    final /* synthetic */ SettingsFragment$$Processor this$0;
    final /* synthetic */ SettingsFragment val$target;

    SettingsFragment$$Processor$7(SettingsFragment$$Processor processor, SettingsFragment fragment) {
        this.this$0 = processor;
        this.val$target = fragment;
    }

    public void onClick(View v) {
        this.val$target.toggleSHealthCenter(v);
    }
}
