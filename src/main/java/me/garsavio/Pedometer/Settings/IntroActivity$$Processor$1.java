/*
 * Click listener that holds an intro screen and its processor; each click on the start button
 * calls that screen's gotoNextActivity with the clicked view.
 */
package me.garsavio.Pedometer.Settings;

import android.view.View;

class IntroActivity$$Processor$1 implements android.view.View.OnClickListener {
    final IntroActivity val$activity;
    final IntroActivity$$Processor this$0;

    IntroActivity$$Processor$1(IntroActivity$$Processor this$0, IntroActivity activity) {
        this.this$0 = this$0;
        this.val$activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.val$activity.gotoNextActivity(v);
    }
}
