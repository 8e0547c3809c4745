/*
 * Click listener that bindViews attaches to settings_ll_ask_doctor; each click calls gotoAskDoctor
 * on the fragment given to the constructor, passing the clicked view.
 */
package me.garsavio.Pedometer.Settings;

import android.view.View;

class SettingsFragment$$Processor$14 implements View.OnClickListener {
    final /* synthetic */ SettingsFragment$$Processor this$0;
    final /* synthetic */ SettingsFragment val$target;

    SettingsFragment$$Processor$14(SettingsFragment$$Processor processor, SettingsFragment fragment) {
        this.this$0 = processor;
        this.val$target = fragment;
    }

    public void onClick(View v) {
        this.val$target.gotoAskDoctor(v);
    }
}
