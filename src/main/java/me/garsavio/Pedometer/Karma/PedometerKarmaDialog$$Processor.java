/*
 * Wires the karma_tv_know and pedometer_iv_close views of a PedometerKarmaDialog to listeners that
 * call its close method. bindViewsInternal is the override used through the V4FragmentProcessor
 * base; the private bindViews repeats it for a typed fragment.
 */
package me.garsavio.Pedometer.Karma;

import android.support.v4.app.Fragment;
import android.view.View;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.V4FragmentProcessor;

public class PedometerKarmaDialog$$Processor<T extends me.garsavio.Pedometer.Karma.PedometerKarmaDialog> extends V4FragmentProcessor {
    @Override
    protected void bindViewsInternal(final Fragment fragment, final View view) {
        PedometerKarmaDialog newfragment = (PedometerKarmaDialog) fragment;


        View view1 = getView(view, R.id.karma_tv_know, null);
        // A view that is not found is skipped rather than causing an error, so a layout without
        // one of the buttons still binds the other.
        if (view1 != null) {
            view1.setOnClickListener(new PedometerKarmaDialog$$Processor$1(this, newfragment));
        }
        View view2 = getView(view, R.id.pedometer_iv_close, null);
        if (view2 != null) {
            view2.setOnClickListener(new PedometerKarmaDialog$$Processor$2(this, newfragment));
        }
    }

    private void bindViews(final T fragment, final View view) {

        View view1 = getView(view, R.id.karma_tv_know, null);
        if (view1 != null) {
            view1.setOnClickListener(new PedometerKarmaDialog$$Processor$1(this, fragment));
        }
        View view2 = getView(view, R.id.pedometer_iv_close, null);
        if (view2 != null) {
            view2.setOnClickListener(new PedometerKarmaDialog$$Processor$2(this, fragment));
        }
    }
}
