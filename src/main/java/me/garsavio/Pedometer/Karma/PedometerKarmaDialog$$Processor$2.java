/*
 * Does the same as the first listener: it keeps its processor and dialog and forwards each click
 * to dialog.close, so the dialog is dismissed.
 */
package me.garsavio.Pedometer.Karma;

import android.view.View;

class PedometerKarmaDialog$$Processor$2
        implements View.OnClickListener {
    PedometerKarmaDialog$$Processor$2(PedometerKarmaDialog$$Processor processor, final PedometerKarmaDialog arg1) {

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
