/*
 * Lets the user pick a sleep start time and a wake time on two scrolling wheels, starting from
 * times passed in the launching intent. Each wheel change rewrites only the hour and minute of
 * startTime or endTime and refreshes the matching label. When the user confirms or presses back,
 * validateAndAdjustTimes shifts one of the times by a day where needed so that start comes before
 * end. On success the pair goes out as a local broadcast and the activity closes; otherwise a
 * toast is shown and the activity stays open. The wheels must be set up after the times are read,
 * since their starting items come from those times.
 */
package me.garsavio.Assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.garsavio.Assistant.data.SleepDateAdapter;
import me.garsavio.Assistant.utils.ResUtils;
import me.garsavio.Assistant.widget.wheel.OnWheelChangedListener;
import me.garsavio.Assistant.widget.wheel.WheelView;
import me.garsavio.Pedometer.R;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;

/**
 * The processor class writes the four bound fields directly, so they cannot be private; onCreate
 * still sets this layout and looks up every view itself with findViewById.
 */
@ContentView(id = R.layout.view_sleep_set_time)
public class SleepTimeSettingActivity extends FragmentActivity {

    private TextView confirmButton;
    private WheelView startWheel, endWheel;
    @ViewBinding(id = R.id.start_sleep_time_container)
    protected LinearLayout mStartSleepTimeContainer;
    @ViewBinding(id = R.id.start_sleep_time)
    protected TextView mStartSleepTime;
    @ViewBinding(id = R.id.end_sleep_time_container)
    protected LinearLayout mEndSleepTimeContainer;
    @ViewBinding(id = R.id.end_sleep_time)
    protected TextView mEndSleepTime;

    /**
     * Epoch milliseconds carrying a full date; the wheels only replace hour and minute, and
     * validateAndAdjustTimes moves the values by whole days.
     */
    private long startTime;
    private long endTime;

    private SleepDateAdapter startAdapter;
    private SleepDateAdapter endAdapter;

    // current sleep-time mode
    private int sleepTimeMode = 2;
    private static final int MODE_START = 1;
    private static final int MODE_END = 2;

    /**
     * 24-hour clock in the device's default time zone, used for both labels.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * The same keys are read from the launching intent and written into the result broadcast.
     */
    public static final String EXTRA_START_TIME_KEY = "EXTRA_START_TIME";
    public static final String EXTRA_END_TIME_KEY = "EXTRA_END_TIME";
    private static final boolean DEBUG = true;
    private static final String TAG = "SleepSetting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // views are looked up by hand here instead of through the view bindings
        setContentView(R.layout.view_sleep_set_time);

        confirmButton = (TextView) findViewById(R.id.confrim_button);
        startWheel = (WheelView) findViewById(R.id.wheel_for_start_sleep);
        endWheel = (WheelView) findViewById(R.id.wheel_for_end_sleep);
        mStartSleepTimeContainer = (LinearLayout) findViewById(R.id.start_sleep_time_container);
        mStartSleepTime = (TextView)  findViewById(R.id.start_sleep_time);
        mEndSleepTimeContainer = (LinearLayout) findViewById(R.id.end_sleep_time_container);
        mEndSleepTime = (TextView)  findViewById(R.id.end_sleep_time);
        confirmButton.setOnClickListener(clickListener);
        // A missing extra falls back to the current time, so with no extras both labels show the
        // same minute.
        startTime = getIntent().getLongExtra(EXTRA_START_TIME_KEY, System.currentTimeMillis());
        endTime = getIntent().getLongExtra(EXTRA_END_TIME_KEY, System.currentTimeMillis());
        mStartSleepTime.setText(timeFormat.format(new Date(startTime)));
        mEndSleepTime.setText(timeFormat.format(new Date(endTime)));
        if (DEBUG) {
            new StringBuilder().append("mStartTime=").append(startTime).append("   mEndTime=").append(endTime);
        }

        if (DEBUG) {
            new StringBuilder().append("settime  sleeptime--->").append(DateUtils.formatTime(startTime))
                    .append(" , awaketime--->").append(DateUtils.formatTime(endTime));
        }

        if (DEBUG) {
            new StringBuilder().append("settime  mStartTime--->").append(timeFormat.format(new Date(startTime)))
                    .append(" , mEndTime--->").append(timeFormat.format(new Date(endTime)));
        }

        // start sleep.
        startWheel.init();
        startWheel.reset();

        startAdapter = new SleepDateAdapter();
        startWheel.setAdapter(startAdapter);
        // The starting item is the wheel slot for the stored time, which requires startTime to be
        // loaded above.
        startWheel.setCurrentItem(SleepDateAdapter.indexOfTime(startTime));

        int fontSize = ResUtils.dipToPx(this, 16.0F);
        // Text size goes through a static WheelView method rather than this wheel instance; the
        // value is 16dp converted to pixels for the screen density.
        WheelView.setTextSize(fontSize);

        startWheel.addChangedListener(startWheelListener);

        // end sleep.
        endWheel.init();
        endWheel.reset();

        endAdapter = new SleepDateAdapter();
        endWheel.setAdapter(endAdapter);
        endWheel.setCurrentItem(SleepDateAdapter.indexOfTime(endTime));

        fontSize = ResUtils.dipToPx(this, 16.0F);
        WheelView.setTextSize(fontSize);

        endWheel.addChangedListener(endWheelListener);

    }

    @SuppressWarnings("unused")
    private void initViews() {
        setContentView(R.layout.view_sleep_set_time);
        confirmButton = (TextView) findViewById(R.id.confrim_button);
        startWheel = (WheelView) findViewById(R.id.wheel_for_start_sleep);
        endWheel = (WheelView) findViewById(R.id.wheel_for_end_sleep);
        mStartSleepTimeContainer = (LinearLayout) findViewById(R.id.start_sleep_time_container);
        mStartSleepTime = (TextView)  findViewById(R.id.start_sleep_time);
        mEndSleepTimeContainer = (LinearLayout) findViewById(R.id.end_sleep_time_container);
        mEndSleepTime = (TextView)  findViewById(R.id.end_sleep_time);
        confirmButton.setOnClickListener(clickListener);
    }

    @SuppressWarnings("unused")
    private void loadTimes() {
        startTime = getIntent().getLongExtra(EXTRA_START_TIME_KEY, System.currentTimeMillis());
        endTime = getIntent().getLongExtra(EXTRA_END_TIME_KEY, System.currentTimeMillis());
        mStartSleepTime.setText(timeFormat.format(new Date(startTime)));
        mEndSleepTime.setText(timeFormat.format(new Date(endTime)));
        if (DEBUG) {
            new StringBuilder().append("mStartTime=").append(startTime).append("   mEndTime=").append(endTime);
        }

        if (DEBUG) {
            new StringBuilder().append("settime  sleeptime--->").append(DateUtils.formatTime(startTime))
                    .append(" , awaketime--->").append(DateUtils.formatTime(endTime));
        }
        if (DEBUG) {
            new StringBuilder().append("settime  mStartTime--->").append(timeFormat.format(new Date(startTime)))
                    .append(" , mEndTime--->").append(timeFormat.format(new Date(endTime)));
        }
    }

    @SuppressWarnings("unused")
    private void setupStartWheel() {
        // start sleep.
        startWheel.init();
        startWheel.reset();

        startAdapter = new SleepDateAdapter();
        startWheel.setAdapter(startAdapter);
        startWheel.setCurrentItem(SleepDateAdapter.indexOfTime(startTime));

        int fontSize = ResUtils.dipToPx(this, 16.0F);
        WheelView.setTextSize(fontSize);

        startWheel.addChangedListener(startWheelListener);
    }

    @SuppressWarnings("unused")
    private void setupEndWheel() {
        endWheel.init();
        endWheel.reset();

        endAdapter = new SleepDateAdapter();
        endWheel.setAdapter(endAdapter);
        endWheel.setCurrentItem(SleepDateAdapter.indexOfTime(endTime));

        int fontSize = ResUtils.dipToPx(this, 16.0F);
        WheelView.setTextSize(fontSize);

        endWheel.addChangedListener(endWheelListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back acts as a confirm. A valid pair is broadcast before the normal back handling closes the
     * screen, while an invalid pair shows a toast and keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        // ensure that the StartTime is before EndTime
        if (validateAndAdjustTimes()) {
        	sendResultBroadcast();
            super.onBackPressed();
        } else {
            showSetTimeFailToast();
        }
    }

    private void showSetTimeFailToast() {
        Toast.makeText(this, R.string.assistant_set_time_fail, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Checks that startTime lies before endTime, shifting one of them by a
	 * day where needed. Returns false if the range cannot be accepted.
	 */
	private boolean validateAndAdjustTimes() {
		boolean ret;
		// End is in the future, so the range must end one day earlier. Example: now 06:00, end
		// 07:00 today, start 23:00 yesterday; end minus 24h is 07:00 yesterday, start is not
		// before it, so the result is false.
		if (endTime > System.currentTimeMillis()) {
			if (startTime >= (endTime - 24 * 3600 * 1000)) {
				// return input time is incorrect.
				ret = false;
			} else {
				// Example: end 23:00 today (after now), start 21:00 yesterday; start is before
				// 23:00 yesterday, so end becomes 23:00 yesterday, a two-hour range.
				endTime -= 24 * 3600 * 1000;
				ret = true;
			}
		} else {
			// End has already passed: the pair is accepted after at most one one-day shift of
			// start. Example: start 23:00 today, end 07:00 today; start is later, so it becomes
			// 23:00 yesterday, an 8-hour range.
			if (startTime > endTime) {
				startTime -= 24 * 3600 * 1000;
			} else if (endTime - startTime > 24 * 3600 * 1000) {
				// Example: start 22:00 two days ago, end 07:00 today is 33 hours, so start moves
				// to 22:00 yesterday, a 9-hour range. Only one shift is made, so a span over 48
				// hours stays over 24.
				startTime += 24 * 3600 * 1000;
			}
			ret = true;
		}
		return ret;
	}

    /**
     * send a local broadcast with the chosen start and end times
     */
    private void sendResultBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this
        // app's process see the pair.
        Intent intent = new Intent();
        intent.setAction("me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED");
        intent.putExtra(EXTRA_START_TIME_KEY, startTime);
        intent.putExtra(EXTRA_END_TIME_KEY, endTime);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (viewId == R.id.start_sleep_time_container) {
                // do nothing.
            } else if (viewId == R.id.end_sleep_time_container) {
                // do nothing.
            } else if (viewId == R.id.confrim_button) {
                // Confirm follows the same validate, broadcast and close path as back, calling
                // finish() instead of the default back handling.
                if (validateAndAdjustTimes()) {
                	sendResultBroadcast();
                    finish();
                } else {
                    showSetTimeFailToast();
                }
            }
        }
    };

    /**
     * Maps a wheel index to an hour and minute through SleepDateAdapter and applies them to the
     * current startTime or endTime. The date, seconds and milliseconds of that time are kept, so
     * endTime at 07:00 on some day plus a 06:30 slot gives 06:30 on that same day.
     */
    private long computeWheelTime(final int index, final boolean isStart) {
        int hour, minutes;
        final Calendar calendar = Calendar.getInstance();
        if (isStart) {
            hour = SleepDateAdapter.hourAt(index);
            minutes = SleepDateAdapter.minuteAt(index);
            calendar.setTimeInMillis(startTime);
        } else {
            hour = SleepDateAdapter.hourAt(index);
            minutes = SleepDateAdapter.minuteAt(index);
            calendar.setTimeInMillis(endTime);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    /**
     * Runs on each start-wheel change; the label is refreshed from the recomputed startTime, so
     * the label and the field stay in step.
     */
    private OnWheelChangedListener startWheelListener = new OnWheelChangedListener() {
        @Override
        public final void onWheelChanged(final int newValue) {
            startTime = computeWheelTime(newValue, true);
            mStartSleepTime.setText(timeFormat.format(new Date(startTime)));
        }
    };

    private OnWheelChangedListener endWheelListener = new OnWheelChangedListener() {
        @Override
        public final void onWheelChanged(final int newValue) {
            endTime = computeWheelTime(newValue, false);
            mEndSleepTime.setText(timeFormat.format(new Date(endTime)));
        }
    };

}
