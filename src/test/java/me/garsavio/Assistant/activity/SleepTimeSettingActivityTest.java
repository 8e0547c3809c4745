/*
 * Checks the sleep-time screen under Robolectric: it is opened with a start and end time, a touch
 * drag turns the start wheel, and the confirm button must send the chosen times in a local
 * broadcast and finish the screen.
 */
package me.garsavio.Assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.garsavio.Pedometer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SleepTimeSettingActivityTest {

    /**
     * clear() zeroes the seconds and milliseconds so the results compare exactly; Calendar is
     * lenient, so day 0 rolls back to the last day of the month before.
     */
    private static long time(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2020, Calendar.JANUARY, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * A single-pointer event at x = 10 with the given y, sent through the view's normal touch
     * handling.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void turningTheWheelAndConfirmingSendsTheSleepTimes() {
        // Start 23:00 and end 07:00 on the same day, so the end lies before the start.
        Intent intent = new Intent().putExtra(SleepTimeSettingActivity.EXTRA_START_TIME_KEY, time(1, 23, 0))
                .putExtra(SleepTimeSettingActivity.EXTRA_END_TIME_KEY, time(1, 7, 0));
        SleepTimeSettingActivity activity = Robolectric.buildActivity(SleepTimeSettingActivity.class, intent).setup().get();
        final List<Intent> sent = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED"));

        // Rows are twice the 16dp text high: dragging up a little over two rows turns two items on.
        View wheel = activity.findViewById(R.id.wheel_for_start_sleep);
        touch(wheel, MotionEvent.ACTION_DOWN, 200);
        touch(wheel, MotionEvent.ACTION_MOVE, 135);
        touch(wheel, MotionEvent.ACTION_UP, 135);
        // Two items moved 23:00 to 23:10, so each wheel item is five minutes.
        assertEquals("23:10", ((TextView) activity.findViewById(R.id.start_sleep_time)).getText().toString());
        activity.findViewById(R.id.confrim_button).performClick();
        // The local broadcast is delivered through the main looper, so it must be run before the
        // received intents are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Waking before falling asleep on the same date: the night began the evening before.
        assertEquals(1, sent.size());
        assertEquals(time(0, 23, 10), sent.get(0).getLongExtra(SleepTimeSettingActivity.EXTRA_START_TIME_KEY, 0));
        assertEquals(time(1, 7, 0), sent.get(0).getLongExtra(SleepTimeSettingActivity.EXTRA_END_TIME_KEY, 0));
        assertTrue(activity.isFinishing());
    }
}
