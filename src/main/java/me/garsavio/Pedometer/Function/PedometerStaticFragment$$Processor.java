/*
 * Connects a PedometerStaticFragment to the V4FragmentProcessor base class, which calls back into
 * it through the overridden hooks. bindViewsInternal casts the fragment and fills its view fields
 * from the root view. It also attaches a click listener that forwards clicks on the data layout to
 * toData. getBroadcastActions declares the two actions this class handles.
 * onReceiveBroadcastInternal routes each received intent to the matching fragment method through
 * dispatchBroadcast. layoutResource supplies the same layout id that the fragment's @ContentView
 * annotation names.
 */
package me.garsavio.Pedometer.Function;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.CYLineChartView;
import me.garsavio.Pedometer.Widget.CYNumberSwitcher;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.g7anno.processor.V4FragmentProcessor;

public class PedometerStaticFragment$$Processor<T extends PedometerStaticFragment> extends V4FragmentProcessor {
    private void bindViews(T f, View root) {
        // If the data layout is found, a click on it calls f.toData. If it is not found, no
        // listener is set and nothing else is affected.
        View view = getView(root, R.id.pedometer_data_layout, null);
        if (view != null) {

            view.setOnClickListener(new PedometerStaticFragment$$Processor$1(this, f));
        }


        // Each field is set to the result of getView for its id, with the field's current value
        // passed as the third argument. The cast must match the widget type declared in the
        // layout, or a ClassCastException follows.
        f.mRLContent = (RelativeLayout) getView(root, R.id.calories_rl_content, f.mRLContent);
        f.mLLWhole = (LinearLayout) getView(root, R.id.pedometer_linearlayout_whole, f.mLLWhole);
        f.mLLContent = (LinearLayout) getView(root, R.id.pedometer_ll_content, f.mLLContent);
        f.mLogo = (View) getView(root, R.id.bottom_logo, f.mLogo);
        f.mStepsLayout = (View) getView(root, R.id.pedometer_linearlayout_steps, f.mStepsLayout);
        f.mNumberSwitcher = (CYNumberSwitcher) getView(root, R.id.pedometer_textview_steps, f.mNumberSwitcher);
        f.mGraphContentView = (CYLineChartView) getView(root, R.id.pedometer_linegraphcontentview_chart, f.mGraphContentView);
        f.mArcViewStep = (PedometerArcView) getView(root, R.id.pedometer_arcview_step, f.mArcViewStep);
        f.mTextRecord = (TextView) getView(root, R.id.pedometer_textview_record, f.mTextRecord);
        f.mTVDistance = (TextView) getView(root, R.id.pedometer_tv_distance, f.mTVDistance);
        f.mTVTime = (TextView) getView(root, R.id.pedometer_tv_time, f.mTVTime);
        f.mTextDate = (TextView) getView(root, R.id.pedometer_textview_date, f.mTextDate);
    }

    static private String[] actionNames() {
        return new String[]{"me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED", "me.garsavio.Pedometer.PEDOMETER_DATA_SET"};
    }

    static private void dispatchBroadcast(PedometerStaticFragment f, Intent intent) {
        String action = intent.getAction();
        int i;
        // The first switch picks a case by hash, and equals then confirms the exact string,
        // because two different strings can share a hash. An unknown action, or a hash match that
        // fails equals, leaves i at -1, so the intent is ignored.
        switch (action.hashCode()) {
            case 908125133:
                i = action.equals("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED") ? 0 : -1;
                break;
            case -369234102:
                i = action.equals("me.garsavio.Pedometer.PEDOMETER_DATA_SET") ? 1 : -1;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                // Passes getActivity() as the context. That value is null while the fragment is
                // not attached to an activity.
                f.stepCounterChanged(f.getActivity(), intent);
                return;
            case 1:
                f.dataSet(f.getActivity(), intent);
                return;
            default:
                return;
        }
    }

    static private int layoutId() {
        return R.layout.fragment_pedometer_statistic;
    }

    @Override
    protected String[] getBroadcastActions(Fragment fragment) {
        return new String[]{"me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED", "me.garsavio.Pedometer.PEDOMETER_DATA_SET"};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViewsInternal(Fragment f, View root) {
        // The fragment is cast to the concrete class and then, unchecked, to T. This cast holds
        // because T is bounded by PedometerStaticFragment.
        PedometerStaticFragment oF = (PedometerStaticFragment) f;
        bindViews((T) oF, root);
    }

    @Override
    protected int layoutResource(Fragment fragment, Context context) {
        return R.layout.fragment_pedometer_statistic;
    }

    @Override
    public void onReceiveBroadcastInternal(Fragment f, Intent intent) {
        PedometerStaticFragment oF = (PedometerStaticFragment) f;
        dispatchBroadcast(oF, intent);
    }

}
