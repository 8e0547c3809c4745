/*
 * Checks the local push service's alarms and the notifications they raise, against a local backend
 * started for each test. setUp clears the StepCounterManager and CardSet singletons, grants
 * phone-state permission, points NetworkConfig at the backend and turns on both notification
 * switches. fireAlarm starts the service, finds its scheduled alarm by action, checks the local
 * hour and fires it. The competition tests then wait with await until the backend's friend reply
 * has been processed, and read the notifications and the intents they open. The last test sends
 * the stop action straight to AlarmReceiver.
 */
package me.garsavio.Pedometer.LocalPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.PushTestApp;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.pedometerservice.PedometerCounterService;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushTestApp.class)
public class LocalPushTest {

    private Application mApp;
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // Each test stands for a fresh process: the singletons start again.
        for (Class<?> type : new Class<?>[] {StepCounterManager.class, CardSet.class}) {
            // Each class keeps its singleton in a private static field named instance; null makes
            // the next getInstance build a new one.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        mApp = RuntimeEnvironment.getApplication();
        // Granted before the service runs, for code that reads phone state.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mBackend = BackendServer.start();
        // Every request of the test goes to this server, which answers only the paths a test puts.
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
        // The two switches of the settings screen.
        PreferenceUtils.set(mApp, "pedometer_notify", true);
        PreferenceUtils.set(mApp, "competition_notify", true);
    }

    @After
    public void tearDown() {
        // Stopped per test, since each setUp starts a new server.
        mBackend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s, running queued main-looper work each round and sleeping 10 ms
        // between checks.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserted once more, so a timeout fails the test rather than going on.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts the local push service as the boot receiver does, checks the hour of its alarm for the
     * action and fires it.
     */
    private void fireAlarm(String action, int hour) {
        // Flags 0, start id 1: one start command, which schedules the alarms.
        Robolectric.buildService(StepCounterLocalPushService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are told apart by the action of the intent inside their PendingIntent.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                // Hour in the default time zone, as the service would schedule it locally.
                assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                // Only the first alarm with this action is fired.
                return;
            }
        }
        // Reached only when no scheduled alarm carries the action.
        fail("no alarm for " + action);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent target(Notification notification) {
        // The intent the notification's content PendingIntent opens when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Signed in, 1000 steps today, and a friend whose card was shared and who has walked 1000 +
     * lead steps by the backend's count.
     */
    private void friendAhead(int lead) {
        // Signed in as u0, the union_id the backend path below is keyed on.
        PreferenceUtils.set(mApp, "wechat_user", "{\"union_id\": \"u0\"}");
        StepCounterManager.getInstance().updateStepCount(1000);
        CardSet cards = CardSet.getInstance();
        cards.setMyInfo(new Friend());
        Friend friend = new Friend();
        friend.setUnionId("u1");
        ArrayList<Friend> friends = new ArrayList<Friend>();
        friends.add(friend);
        cards.updateCards(friends);
        // The test treats card 2 as the friend's card; it must be shared for the competition alarm
        // to compare against it.
        cards.getCards().get(2).shared = true;
        mBackend.put("/api/pedometer/friends/?union_id=u0",
                "{\"friends\": [{\"union_id\": \"u1\", \"nickname\": \"Li\", \"steps\": " + (1000 + lead) + "}]}");
    }

    private static int friendSteps() {
        return CardSet.getInstance().getCards().get(2).getFriend().getSteps();
    }

    @Test
    public void theNineOClockAlarmShowsTodaysSteps() {
        // 4321 steps today, the figure the 21:00 notification must end with.
        StepCounterManager.getInstance().updateStepCount(4321);
        fireAlarm(StepCounterLocalPushService.stepCounterLocalPushAction, 21);

        Notification notification = notifications().get(0);
        assertTrue(shadowOf(notification).getContentText().toString().endsWith("今天走了4321步"));
        assertEquals(MeizuUtils.getLaunchActivityClass().getName(), target(notification).getComponent().getClassName());
        // Opens the launch activity with att set to true.
        assertTrue(target(notification).getBooleanExtra("att", false));
    }

    @Test
    public void aFriendMoreThanAHundredStepsAheadIsToldAtNoon() throws Exception {
        friendAhead(150);
        // The afternoon comparison is scheduled for 13:00 local time.
        fireAlarm(StepCounterLocalPushService.competitionAfternoonAction, 13);

        // The reply comes through the backend, so the notification is awaited rather than checked
        // at once.
        await(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        // The lead is 1150 - 1000 = 150, over the hundred the name of the test gives.
        assertEquals("你的好友Li已经领先了你150步，午饭后去溜达一圈，灭了他！", shadowOf(notification).getContentText().toString());
        assertEquals("u1", target(notification).getStringExtra("z0"));
        // c4 carries the alarm's action, so the opened screen can tell noon from evening.
        assertEquals(StepCounterLocalPushService.competitionAfternoonAction, target(notification).getStringExtra("c4"));
    }

    @Test
    public void aFriendFiftyStepsAheadIsNotTold() throws Exception {
        friendAhead(50);
        fireAlarm(StepCounterLocalPushService.competitionAfternoonAction, 13);

        // The reply has been taken in once the card holds the friend's steps from it.
        await(() -> friendSteps() == 1050);
        // Lead 50: the steps were taken in but no notification was raised.
        assertEquals(0, notifications().size());
    }

    @Test
    public void theEveningNotificationCarriesTheEveningAction() throws Exception {
        friendAhead(150);
        // The evening comparison is scheduled for 19:00 local time.
        fireAlarm(StepCounterLocalPushService.competitionEveningAction, 19);

        await(() -> notifications().size() == 1);
        assertEquals(StepCounterLocalPushService.competitionEveningAction, target(notifications().get(0)).getStringExtra("c4"));
    }

    @Test
    public void theStopActionStopsTheStepService() {
        new AlarmReceiver().onReceive(mApp, new Intent(StepCounterLocalPushService.stepCounterStopServiceAction));

        // The receiver asks to stop the step counter service, which the shadow records as stopped.
        assertEquals(PedometerCounterService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }
}
