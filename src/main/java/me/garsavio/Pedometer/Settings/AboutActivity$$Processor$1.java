/*
 * Click listener that holds an about screen and its processor, and passes each click, with the
 * clicked view, to that screen's onClickProtocal handler.
 */
package me.garsavio.Pedometer.Settings;

import android.view.View;

class AboutActivity$$Processor$1 implements android.view.View.OnClickListener {
    final AboutActivity val$activity;
    final AboutActivity$$Processor this$0;

    AboutActivity$$Processor$1(AboutActivity$$Processor this$0, AboutActivity activity) {
        this.this$0 = this$0;
        this.val$activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.val$activity.onClickProtocal(v);
    }
}
