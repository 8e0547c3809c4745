/*
 * Shows TestDialogFragment inside a support FragmentActivity. The test checks that picking the run
 * option and ticking the state box set the motion type and started flag kept in static LogUtils
 * fields.
 */
package me.garsavio.Pedometer.Algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.garsavio.GarsavioDoctor.Utility.LogUtils;
import me.garsavio.Pedometer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TestDialogFragmentTest {

    @Test
    public void theTestDialogSetsTheMotionLabel() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TestDialogFragment dialog = new TestDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "test");
        // show() only commits a fragment transaction; idling the main looper runs it, so getView()
        // is no longer null afterwards.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        view.findViewById(R.id.test_rb_run).performClick();
        view.findViewById(R.id.test_cb_state).performClick();

        // With the run option picked, the type is expected to be 2.
        assertEquals(2, LogUtils.sType);
        assertTrue(LogUtils.sStarted);
    }
}
