/*
 * Runs PedometerCounterService in Robolectric and feeds it sensor events from the shadow
 * SensorManager. It checks the counts the service broadcasts and the daily data StepCounterManager
 * stores. The accelerometer is always present. The hardware step counter is added only by tests
 * that call addStepSensor, which decides whether steps come from detected peaks or from running
 * totals. Before each test the singletons' static instance fields are cleared. Time-zone changes
 * stand in for passing midnight, and tearDown restores the original zone. lastBroadcast idles the
 * main looper and returns the newest broadcast with the given action, which is how service output
 * is read.
 */
package me.garsavio.pedometerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.cypedometer.services.PedometerServiceManager;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;
import me.garsavio.pedometerservice.detector.StepDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = StepTestApp.class)
public class PedometerCounterServiceTest {

    /**
     * Actions of the broadcasts that carry the step sensor's values and the accelerometer's
     * values.
     */
    private static final String STEP_VALUE = "me.garsavio.pedometer.step_counter_sensor_value_filter";
    private static final String ACCELERATE_VALUE = "me.garsavio.pedometer.accelerate_sensor_value_filter";

    /**
     * Captured when the test object is created, before any test changes the default zone.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private Application app;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor stepSensor;
    private ServiceController<PedometerCounterService> service;

    @Before
    public void setUp() throws Exception {
        // Each test stands for a fresh process: the singletons start again.
        clearInstance(StepCounter.class);
        clearInstance(me.garsavio.pedometerservice.sensors.stepcounter.StepCounter.class);
        clearInstance(StepDetector.class);
        clearInstance(StepCounterManager.class);
        app = RuntimeEnvironment.getApplication();
        // The shadow lets tests register sensors and push events to the service's listeners.
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /**
     * Sets the class's private static field named instance to null. A class without that field
     * makes this throw.
     */
    private static void clearInstance(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void addStepSensor() {
        stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(stepSensor);
    }

    private void startService() {
        // create then startCommand with flags 0 and start id 1 runs the service's normal start
        // path.
        service = Robolectric.buildService(PedometerCounterService.class).create().startCommand(0, 1);
    }

    /** Two steps a second: the vertical acceleration swings 3 m/s^2 around gravity. */
    private void walk(int seconds) {
        // Twenty samples a second, 50 ms apart. The 2 Hz wave gives 20 peaks in 10 seconds, and i
        // runs to seconds * 20 inclusive, so walk(10) sends 201 samples.
        for (int i = 0; i <= seconds * 20; i++) {
            double t = i * 0.05;
            sendAcceleration(i, (float) (SensorManager.GRAVITY_EARTH + 3 * Math.sin(2 * Math.PI * 2 * t)));
        }
    }

    private void sendAcceleration(int sample, float z) {
        // x and y stay fixed and only z varies. Timestamps are in nanoseconds, so sample 20 is
        // 1,000,000,000 ns, which is one second.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0.1f, 0.2f, z}).setTimestamp(sample * 50000000L).build(), accelerometer);
    }

    private void sendStepTotal(int total) {
        // A step counter reports the running total in values[0], which is why the first total acts
        // as the baseline.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor)
                .setValues(new float[] {total}).setTimestamp(System.nanoTime()).build(), stepSensor);
    }

    private Intent lastBroadcast(String action) {
        // Idling first makes broadcasts the service has posted show up in the list. Scanning from
        // the end returns the newest match, or null if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private static int savedSteps(String date) {
        return StepCounterManager.getInstance().getDailyData(date).getStepCount();
    }

    private static String today() {
        // Formatted with the current default time zone, so the value changes when a test switches
        // zones.
        return CalendarUtils.formatDate(Calendar.getInstance());
    }

    @Test
    public void walkingIsCountedFromTheAccelerometer() {
        startService();
        walk(10);

        // 20 peaks: each is counted once the next one comes, so the last one waits.
        Intent value = lastBroadcast(ACCELERATE_VALUE);
        assertEquals(19, value.getIntExtra(IntentConsts.CY_ACCELERATE_SENSOR_VALUE_EXTRA, -1));
        assertEquals(19, savedSteps(today()));
        // The day chart reads the walk's history: its first point, in this half hour.
        Calendar now = Calendar.getInstance();
        List<Integer> halfHours = StepCounterManager.getInstance().getDailyData(today()).halfHourSteps;
        // Entries run from midnight through the current half hour. At 14:45 that is 14 * 2 + 45 /
        // 30 + 1 = 30 entries, and the last one holds the first counted step.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 2 + now.get(Calendar.MINUTE) / 30 + 1, halfHours.size());
        assertEquals(1, (int) halfHours.get(halfHours.size() - 1));
    }

    @Test
    public void standingStillCountsNoSteps() {
        startService();
        // 600 samples 50 ms apart is 30 seconds of ±0.05 m/s² jitter around gravity, too small to
        // count as a step.
        for (int i = 0; i < 600; i++) {
            sendAcceleration(i, SensorManager.GRAVITY_EARTH + (i % 2 == 0 ? 0.05f : -0.05f));
        }

        assertEquals(0, savedSteps(today()));
        // After 20 s at rest the detector samples every 10 s.
        assertEquals(10000, lastBroadcast(ACCELERATE_VALUE)
                .getLongExtra(IntentConsts.CY_ACCELERATE_SENSOR_RATE_EXTRA, -1));
    }

    @Test
    public void aBadSampleIsDropped() {
        startService();
        // A sample with one value instead of three. The service must skip it without failing, and
        // the walk that follows must still count 19.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {1f}).setTimestamp(1L).build(), accelerometer);
        walk(10);

        assertEquals(19, savedSteps(today()));
    }

    @Test
    public void hardwareStepsAreCountedThroughTheWrapper() {
        addStepSensor();
        startService();
        // Totals 5000, 5008, up to 5040. The first total is the baseline, so today's count is 5040
        // − 5000 = 40, and the raw 5040 goes out in the TRUE extra.
        for (int total = 5000; total <= 5040; total += 8) {
            sendStepTotal(total);
        }

        Intent value = lastBroadcast(STEP_VALUE);
        assertEquals(40, value.getIntExtra(IntentConsts.CY_STEP_SENSOR_VALUE_EXTRA, -1));
        assertEquals(5040, value.getIntExtra(IntentConsts.TRUE_STEP_SENSOR_VALUE_EXTRA, -1));
        assertEquals(40, StepCounterManager.getInstance().getTodaySteps());
    }

    @Test
    public void midnightStartsANewDayAndTheOldOneSurvivesARestart() throws Exception {
        // Twelve hours behind UTC now, twelve hours ahead after "midnight": the local date moves
        // on by exactly one day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        // The date before the switch, which is the day the first 24 steps (1024 − 1000) belong to.
        String yesterday = today();
        addStepSensor();
        startService();
        for (int total = 1000; total <= 1024; total += 8) {
            sendStepTotal(total);
        }

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
        // The midnight alarm resets the count to 0 and sends the time-change broadcast.
        app.sendBroadcast(new Intent(IntentConsts.MIDNIGHT_ALARM_FILTER));
        assertEquals(0, lastBroadcast(STEP_VALUE).getIntExtra(IntentConsts.CY_STEP_SENSOR_VALUE_EXTRA, -1));
        assertTrue(lastBroadcast(IntentConsts.TIME_CHANGE_FILTER) != null);
        // 1030 is 6 steps past the last total, 1024, and they count toward the new day.
        sendStepTotal(1030);

        // Only the two StepCounter singletons are cleared, to act like a process restart.
        // StepCounterManager keeps its state.
        service.destroy();
        clearInstance(StepCounter.class);
        clearInstance(me.garsavio.pedometerservice.sensors.stepcounter.StepCounter.class);
        startService();
        sendStepTotal(1033);

        // After the restart, 1033 gives 9 = 1033 − 1024, so the new day's baseline survived the
        // restart.
        assertEquals(9, lastBroadcast(STEP_VALUE).getIntExtra(IntentConsts.CY_STEP_SENSOR_VALUE_EXTRA, -1));
        assertEquals(24, savedSteps(yesterday));
        assertEquals(9, savedSteps(today()));
    }

    @Test
    public void accelerometerStepsRollToTheNewDayAtTheMidnightAlarm() {
        walkOverMidnight(true);
    }

    @Test
    public void accelerometerStepsRollToTheNewDayBeforeALateMidnightAlarm() {
        walkOverMidnight(false);
    }

    /** Steps on both sides of midnight without a step sensor; the alarm comes on time or after them. */
    private void walkOverMidnight(boolean alarmOnTime) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        String yesterday = today();
        startService();
        walk(10);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
        // When the alarm is on time, the count drops to 0 before the second walk. In the other
        // case the second walk comes first and the alarm arrives afterwards.
        if (alarmOnTime) {
            app.sendBroadcast(new Intent(IntentConsts.MIDNIGHT_ALARM_FILTER));
            assertEquals(0, lastBroadcast(ACCELERATE_VALUE).getIntExtra(IntentConsts.CY_ACCELERATE_SENSOR_VALUE_EXTRA, -1));
            assertEquals(0, StepCounterManager.getInstance().getTodaySteps());
        }
        walk(10);
        // In both cases the second walk's 19 steps belong to the new day and yesterday keeps the
        // first 19. Today's record has to carry today's date even when the alarm comes late.
        app.sendBroadcast(new Intent(IntentConsts.MIDNIGHT_ALARM_FILTER));
        assertEquals(19, lastBroadcast(ACCELERATE_VALUE).getIntExtra(IntentConsts.CY_ACCELERATE_SENSOR_VALUE_EXTRA, -1));

        assertEquals(19, savedSteps(yesterday));
        assertEquals(19, savedSteps(today()));
        assertEquals(today(), StepCounterManager.getInstance().getTodayData().date);
        assertEquals(19, StepCounterManager.getInstance().getTodaySteps());
    }

    @Test
    public void offsetAndMotionTimeChangeTodaysFigures() {
        addStepSensor();
        startService();
        // Two totals make 5 counted steps before the offset arrives.
        sendStepTotal(3000);
        sendStepTotal(3005);

        // The offset replaces today's count, giving 500 and not 505. The motion time is broadcast
        // and stored exactly as it was sent.
        app.sendBroadcast(new Intent(IntentConsts.SET_OFFSET_DATA_FILTER)
                .putExtra(IntentConsts.SCS_OFFSET_DATA_EXTRA, 500));
        app.sendBroadcast(new Intent(IntentConsts.SET_MOTION_TIME_FILTER)
                .putExtra(IntentConsts.SCS_MOTION_TIME_EXTRA, 600000L));

        Intent value = lastBroadcast(STEP_VALUE);
        assertEquals(500, value.getIntExtra(IntentConsts.CY_STEP_SENSOR_VALUE_EXTRA, -1));
        assertEquals(600000L, value.getLongExtra(IntentConsts.MOTION_TIME_STEP_SENSOR_EXTRA, -1));
        assertEquals(500, savedSteps(today()));
        assertEquals(600000L, StepCounterManager.getInstance().getMotionTime(today()));
    }

    @Test
    public void savedStepRecordsReadBackIntoTheDayChart() {
        // Records are cumulative totals stamped with a time. 08:10 falls in half hour 8 * 2 = 16,
        // and 09:40 in 9 * 2 + 1 = 19.
        CYStepSensorRecordDB.saveStepRecord("2020-01-01", Pair.create("2020-01-01 08:10:00", 100));
        CYStepSensorRecordDB.saveStepRecord("2020-01-01", Pair.create("2020-01-01 09:40:00", 300));

        List<Integer> halfHours = StepCounterManager.getInstance().getDailyData("2020-01-01").halfHourSteps;
        // The chart runs through the last record's half hour, so it has 20 entries. Index 18 has
        // no record of its own and carries forward the 100 from the earlier one.
        assertEquals(20, halfHours.size());
        assertEquals(100, (int) halfHours.get(16));
        assertEquals(100, (int) halfHours.get(18));
        assertEquals(300, (int) halfHours.get(19));
    }

    @Test
    public void theServiceManagerStartsTheServiceWithItsNotification() {
        // Idling runs what ensureServiceRunning posts. It must start PedometerCounterService and
        // post exactly one notification.
        PedometerServiceManager.ensureServiceRunning(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PedometerCounterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
