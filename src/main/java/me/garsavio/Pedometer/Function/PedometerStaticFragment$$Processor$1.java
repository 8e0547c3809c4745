/*
 * Click listener that passes each click, with the clicked view, to toData on the
 * PedometerStaticFragment it was given at construction.
 */
package me.garsavio.Pedometer.Function;

import android.view.View;

class PedometerStaticFragment$$Processor$1 implements View.OnClickListener {
    final PedometerStaticFragment$$Processor this$0;
    final PedometerStaticFragment val$f;

    PedometerStaticFragment$$Processor$1(PedometerStaticFragment$$Processor this$0, PedometerStaticFragment f) {
        this.this$0 = this$0;
        this.val$f = f;
    }

    @Override
    public void onClick(View v) {
        this.val$f.toData(v);
    }
}
