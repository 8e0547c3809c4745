/*
 * Binds the four sleep-time views of SleepTimeSettingActivity (two time labels and their
 * containers) by resource id, and reports the activity's layout to the ActivityProcessor base
 * class. bindViewsInternal casts the incoming activity and writes each protected @ViewBinding
 * field through getView, passing the field's current value along with the id. layoutResource
 * returns the same layout that the activity's @ContentView names.
 */
package me.garsavio.Assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class SleepTimeSettingActivity$$Processor<T extends SleepTimeSettingActivity> extends ActivityProcessor {

    @Override
    protected void bindViewsInternal(Activity activity) {
        // An activity of any other type fails this cast with ClassCastException.
        SleepTimeSettingActivity target = (SleepTimeSettingActivity) activity;
        target.mStartSleepTime = (TextView)getView(target, R.id.start_sleep_time, target.mStartSleepTime);
        target.mEndSleepTime = (TextView)getView(target, R.id.end_sleep_time, target.mEndSleepTime);
        target.mStartSleepTimeContainer = (LinearLayout)getView(target, R.id.start_sleep_time_container, target.mStartSleepTimeContainer);
        target.mEndSleepTimeContainer = (LinearLayout)getView(target, R.id.end_sleep_time_container, target.mEndSleepTimeContainer);
    }

    private void bindViewsToActivity(T target) {
        target.mStartSleepTime = (TextView)getView(target, R.id.start_sleep_time, target.mStartSleepTime);
        target.mEndSleepTime = (TextView)getView(target, R.id.end_sleep_time, target.mEndSleepTime);
        target.mStartSleepTimeContainer = (LinearLayout)getView(target, R.id.start_sleep_time_container, target.mStartSleepTimeContainer);
        target.mEndSleepTimeContainer = (LinearLayout)getView(target, R.id.end_sleep_time_container, target.mEndSleepTimeContainer);
    }

    private static int layoutResId() {
        return R.layout.view_sleep_set_time;
    }

    /**
     * Ignores both arguments and returns the fixed layout id.
     */
    @Override
    protected int layoutResource(Activity activity, Context context) {
        return layoutResId();
    }
}
