/*
 * Click listener that holds the processor and a PedometerKarmaDialog and answers each click by
 * passing the clicked view to the dialog's close, which dismisses it.
 */
package me.garsavio.Pedometer.Karma;

import android.view.View;

class PedometerKarmaDialog$$Processor$1
        implements View.OnClickListener {
    PedometerKarmaDialog$$Processor$1(PedometerKarmaDialog$$Processor processor, final PedometerKarmaDialog arg1) {

        this.processor = processor;
        this.dialog = arg1;
    }

    final PedometerKarmaDialog$$Processor processor;
    final PedometerKarmaDialog dialog;

    @Override
    public void onClick(View view) {
        this.dialog.close(view);
    }
}
