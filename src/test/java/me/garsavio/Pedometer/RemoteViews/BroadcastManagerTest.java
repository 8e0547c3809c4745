/*
 * Checks that BroadcastManager keeps the enabled slots across shutdown and init, and that
 * disabling a slot cancels the notification posted under that slot's id while other notifications
 * stay.
 */
package me.garsavio.Pedometer.RemoteViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BroadcastManagerTest {

    @Test
    public void slotChoiceSurvivesRestartAndDisableRemovesItsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        BroadcastManager.init(context);
        // In a fresh application, no slot is enabled yet.
        assertFalse(BroadcastManager.getInstance().isEnabled(4));
        BroadcastManager.getInstance().enable(4);

        // Shutdown followed by init stands for a restart, so the enabled state must come back from
        // storage.
        BroadcastManager.shutdown();
        BroadcastManager.init(context);
        assertTrue(BroadcastManager.getInstance().isEnabled(4));
        assertFalse(BroadcastManager.getInstance().isEnabled(3));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications under ids 4 and 3 show that disable(4) removes only id 4, leaving one.
        nm.notify(4, new Notification());
        nm.notify(3, new Notification());
        BroadcastManager.getInstance().disable(4);
        assertFalse(BroadcastManager.getInstance().isEnabled(4));
        assertEquals(1, shadowOf(nm).size());
    }
}
