/*
 * Checks what PedometerApp sets up. There is no @Config, so Robolectric runs the manifest's
 * application class, and its onCreate has already run when each test starts. The first test looks
 * at the singletons, the first started service and the crash-report id. The second test empties
 * the queue of started services, sends the local app-init broadcast and checks which services it
 * starts, in order.
 */
package me.garsavio.cypedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.garsavio.Pedometer.base.network.WebScheduler;
import me.garsavio.Pedometer.Algorithm.PedometerService;
import me.garsavio.Pedometer.LocalPush.StepCounterLocalPushService;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.pedometerservice.PedometerCounterService;

@RunWith(RobolectricTestRunner.class)
public class PedometerAppTest {

    @Test
    public void onCreateBringsEveryModuleUp() {
        // The cast works only because the manifest names PedometerApp as the application.
        PedometerApp app = (PedometerApp) RuntimeEnvironment.getApplication();
        assertNotNull(WebScheduler.getInstance());
        assertNotNull(ToastHelper.getInstance());
        assertNotNull(BroadcastManager.getInstance());
        // The first service onCreate starts is the step-counting PedometerCounterService.
        assertEquals(PedometerCounterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // CrashReport has to carry the app id set in onCreate, here the value configured for the
        // build.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void appInitBroadcastStartsTheStepServices() {
        PedometerApp app = (PedometerApp) RuntimeEnvironment.getApplication();
        // getNextStartedService removes each entry it returns, so this loop empties the queue.
        // After it, only services started by the broadcast remain.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services onCreate started
        }
        // The action goes through LocalBroadcastManager. Idling the main looper delivers it and
        // runs whatever the receiver posts.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_APP_INIT"));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast starts StepCounterLocalPushService first and PedometerService second, and
        // the assertions check that order.
        assertEquals(StepCounterLocalPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PedometerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
