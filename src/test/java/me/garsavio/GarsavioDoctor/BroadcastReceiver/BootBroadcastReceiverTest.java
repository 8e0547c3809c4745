/*
 * Checks that a boot-completed broadcast makes the app start both the local push step service and
 * the pedometer service. Services started while the app was being created are drained first. The
 * broadcast is then delivered by idling the main looper, and the class names of every service
 * started afterwards are gathered into a set for the checks.
 */
package me.garsavio.GarsavioDoctor.BroadcastReceiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.garsavio.Pedometer.Algorithm.PedometerService;
import me.garsavio.Pedometer.LocalPush.StepCounterLocalPushService;

/**
 * Runs under PedometerApp, which finds the @ServiceRegister services the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    @Test
    public void bootStartsTheLocalPushAndTheLegacyStepService() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes one recorded start on each call, so this empty loop clears
        // the queue. Without it, a service started at app launch would pass the assertions even if
        // the boot broadcast started nothing.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the app started itself
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver
        // before the started services are read.
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> started = new HashSet<String>();
        // A set is used because the checks only need each service to appear, in any order and
        // however often it was started.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(StepCounterLocalPushService.class.getName()));
        assertTrue(started.contains(PedometerService.class.getName()));
    }
}
