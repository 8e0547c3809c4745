/*
 * Runs the sleep-record path end to end under Robolectric. A step broadcast reaches
 * StepDataReceiver, which writes per-day sleep files through PedometerFileManager. SleepManager
 * then uploads those files to a local BackendServer and deletes them, and fetches the sleep list
 * back from it. setUp clears the singletons and the receiver's last-check time by reflection so
 * that each test starts like a new process, moves the default time zone so the local clock reads a
 * chosen minute, and signs a user in. Asynchronous work is waited for with await, which keeps
 * running the main looper until a condition holds.
 */
package me.garsavio.Pedometer.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Data.SleepListData.SleepData;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.cypedometer.services.StepDataReceiver;
import me.garsavio.pedometerservice.IntentConsts;
import me.garsavio.pedometerservice.StepTestApp;
import standin.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StepTestApp.class)
public class SleepManagerTest {

    /**
     * Endpoint paths as BackendServer records them; the tests count and inspect the calls made to
     * each.
     */
    private static final String UPLOAD = "/robot/p/upload_sleep_raw_data/";
    private static final String LIST = "/robot/p/get_lately_sleep_data/";
    /**
     * One day in milliseconds; the long factor makes the product a long, so expressions such as 5
     * * DAY do not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Read before any test runs, so tearDown can restore the zone that at() replaces.
     */
    private final TimeZone mTimeZone = TimeZone.getDefault();
    private Application mApp;
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // Each test stands for a fresh process, where it is 07:30 in the morning.
        clear(SleepManager.class, "instance");
        // The file manager is rebuilt too, so no cached state from an earlier test reaches this
        // one.
        clear(PedometerFileManager.class, "instance");
        // Zeroing the last check lets the first step of a test write a sleep record even if an
        // earlier test wrote one moments ago.
        clear(StepDataReceiver.class, "lastSleepCheckMillis");
        // 7 * 60 + 30 = 450, the minute of the day for 07:30.
        at(7 * 60 + 30);
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mBackend = BackendServer.start();
        // From here on, network calls made through NetworkConfig go to this test's BackendServer.
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
        // Sleep records go up only for a signed-in user.
        mBackend.put(WechatAccountUtils.LOGIN_PATH, "{\"union_id\": \"u0\", \"nickname\": \"Me\"}");
        // This only starts the login activity; the next line builds that activity from the started
        // intent, and setting it up posts the login request.
        WechatAccountUtils.gotoWechatLogin(mApp);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        // The login reply arrives asynchronously, so the test waits until User reports it.
        await(() -> User.getInstance().isLoggedIn());
    }

    @After
    public void tearDown() {
        mBackend.stop();
        // Without this, the shifted zone would stay in place for later tests in the same JVM.
        TimeZone.setDefault(mTimeZone);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Only static fields are handled, since the receiver is null. A long field cannot be set
        // to null (reflection would throw), so it gets 0L; any other field type gets null.
        field.set(null, field.getType() == long.class ? (Object) 0L : null);
    }

    /** Moves the clock's zone so that it is the given minute of today (or later days) now. */
    private static void at(int minute) {
        // Minutes since midnight UTC, for example 1335 at 22:15 UTC.
        long utc = System.currentTimeMillis() / 60000 % (24 * 60);
        // The offset is the wanted local minute minus the UTC minute. For at(450) at 22:15 UTC it
        // is (450 - 1335) minutes, minus 14h45m, so local time reads 07:30. Minutes past 1440 give
        // an offset that puts the local clock on a later day.
        TimeZone.setDefault(new SimpleTimeZone((int) (minute - utc) * 60000, "test"));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for up to ten seconds. Idling the main looper runs callbacks posted to it, and the
        // sleep gives background threads time to finish; the assert below fails the test if the
        // condition never held.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static long midnight() {
        // Formatting now as a date and parsing it back drops the time of day, giving the start of
        // today as DateUtils reads it.
        return DateUtils.getTimestamp(DateUtils.formatDate(System.currentTimeMillis()));
    }

    /** A step seen now reaches the sleep records through the step receiver. */
    private void step() {
        mApp.sendBroadcast(new Intent(IntentConsts.STEP_COUNTER_SENSOR_VALUE_FILTER)
                .putExtra(IntentConsts.CY_STEP_SENSOR_VALUE_EXTRA, 12));
        // Runs the receiver before step() returns, so the record is already written when the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int sleepFiles() {
        // Count of sleep files left on disk; a successful upload removes them, so 0 means every
        // file went up.
        return PedometerFileManager.getInstance().listDateFiles(PedometerFileManager.TYPE_SLEEP).length;
    }

    @Test
    public void nightRecordsGoUpAndTheSleepListComesBackMergedAfterARestart() throws Exception {
        // Moving at 23:10 last night and again now; an older night is held locally.
        long lastMove = midnight() - DAY + (23 * 60 + 10) * 60000L;
        PedometerFileManager.getInstance().writeSleepRecord(DateUtils.formatDate(lastMove), lastMove,
                SleepManager.SHAKE_RECORD_TYPE, 0.45f);
        // before and after bracket the step, bounding the duration checked later whatever time the
        // step is stamped with.
        long before = System.currentTimeMillis();
        step();
        long after = System.currentTimeMillis();
        List<SleepData> local = new ArrayList<SleepData>();
        // A night five days back, lasting 420 minutes, that exists only locally.
        local.add(new SleepData(midnight() - 5 * DAY, 420));
        PedometerFileManager.getInstance().saveSleepList(local);

        SleepManager.getInstance().uploadSleepData();
        await(() -> sleepFiles() == 0);
        // Two calls, one for each day file: yesterday's record and the one the step wrote today.
        assertEquals(2, mBackend.calls(UPLOAD).size());
        SleepManager.getInstance().fetchSleepList();
        await(() -> PedometerFileManager.getInstance().loadSleepList().size() == 2);
        // Only the days after the newest local one are asked for.
        assertEquals(DateUtils.formatDate(midnight() - 4 * DAY), mBackend.calls(LIST).get(0).form.get("begin_date"));

        // Dropping both singletons makes getSleepList read everything back from storage, as after
        // a process restart.
        clear(SleepManager.class, "instance");
        clear(PedometerFileManager.class, "instance");
        List<SleepData> list = SleepManager.getSleepList();
        assertEquals(2, list.size());
        // The newest night comes first.
        assertEquals(midnight(), list.get(0).timestamp);
        // The duration is in minutes from the last move to the step; at 07:30 that is about 500.
        assertTrue(list.get(0).duration >= (before - lastMove) / 60000 && list.get(0).duration <= (after - lastMove) / 60000);
        assertEquals(midnight() - 5 * DAY, list.get(1).timestamp);
        assertEquals(420, list.get(1).duration);
    }

    @Test
    public void aFailedUploadKeepsTheRecordsForTheNextTry() throws Exception {
        step();
        // With the server down, the upload below has to fail.
        mBackend.stop();
        SleepManager.getInstance().uploadSleepData();
        Field uploading = SleepManager.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        // uploading is private, so it is read by reflection; waiting for it to clear shows the
        // failed attempt has finished.
        await(() -> !uploading.getBoolean(SleepManager.getInstance()));
        // The day file survives the failure.
        assertEquals(1, sleepFiles());

        mBackend = BackendServer.start();
        // A new server has a new host, so NetworkConfig is pointed at it again.
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
        SleepManager.getInstance().uploadSleepData();
        await(() -> sleepFiles() == 0);
        // The retried upload still carries the original shake value.
        assertTrue(mBackend.calls(UPLOAD).get(0).form.get("sleep_raw_data").contains("\"shake\":0.45"));
    }

    @Test
    public void shakesLeftAtMidnightAreFiledAtTheEndOfTheirDay() throws Exception {
        // 23:50, ten minutes before midnight.
        at(23 * 60 + 50);
        // The date of the day the records belong to, taken before the clock moves on.
        String day = DateUtils.formatDate(System.currentTimeMillis());
        step();
        // Within ten minutes of the first record the next one waits.
        clear(StepDataReceiver.class, "lastSleepCheckMillis");
        step();

        // 2870 minutes: 23:50 on the next day.
        at(24 * 60 + 23 * 60 + 50);
        clear(StepDataReceiver.class, "lastSleepCheckMillis");
        step();
        // The earlier day's file is read once the step on the later day has been handled.
        String records = FileUtility.readFile(PedometerFileManager.getInstance().getSleepFile(day));
        // The leftover shake is closed with a record stamped 23:59:59 at the end of its own day's
        // file.
        assertTrue(records, records.endsWith("23:59:59#2#0.45@"));
    }
}
