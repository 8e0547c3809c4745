/*
 * Keeps today's step totals from two sources, the hardware step counter and an accelerometer step
 * detector, in one process-wide instance obtained through getInstance. Sensor code feeds it
 * through setTrueStep plus onStepChanged, or recordAccelerate for each detected step. Each of
 * those updates first checks a stored date to see whether the day changed, then adjusts the
 * counts, saves them to per-day records in CYStepSensorRecordDB or CYAccelerateRecordDB, and sends
 * package-scoped broadcasts while refreshing ongoing notifications. ConfigConsts.defaultAlgorithm
 * picks which source is loaded, restored, notified and broadcast: AUTO follows hasSensor, SCS uses
 * the step counter, AS the accelerometer, any other value both. startNotification must run before
 * the notify methods can show anything, since they return while the builders or manager are null.
 */
package me.garsavio.pedometerservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import me.garsavio.Pedometer.R;
import me.garsavio.pedometerservice.database.CYAccelerateRecord;
import me.garsavio.pedometerservice.database.CYAccelerateRecordDB;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;
import me.garsavio.pedometerservice.init.AppInitializer;
import me.garsavio.pedometerservice.logging.ConfigGuard;

public class StepCounter {

    /**
     * Two distinct ids taken from IdGenerator in declaration order; reusing a fixed id makes each
     * notify call update the same ongoing notification instead of adding a new one.
     */
    private static final int stepNotificationId = IdGenerator.nextId();
    private static final int motionNotificationId = IdGenerator.nextId();
    private static StepCounter instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    /**
     * Fixed at construction and checked by every step-counter path: without a sensor,
     * broadcastStepValue, createStepNotification, loadStepSensorData and restoreStepData return
     * without doing their work.
     */
    private final boolean hasSensor;
    /**
     * Construction time, sent as the start time and, subtracted from now, as the alive time in the
     * accelerometer broadcast.
     */
    private final long systemStartTime;

    private Notification.Builder stepNotificationBuilder;
    private Notification.Builder motionNotificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Today's step-counter total as shown and stored; checkMidnightStep keeps it equal to or above
     * offsetStep plus (trueStep - midnightStep).
     */
    private int stepCount = 0;
    /**
     * The trueStep reading taken as the day's baseline; 0 means it is not known yet.
     */
    private int midnightStep = 0;
    /**
     * Raw cumulative reading set through setTrueStep; onStepChanged uses whatever value was set
     * last.
     */
    private int trueStep = 0;
    private int offsetStep;
    private long motionTime = 0;
    private long lastStepTime;
    private long lastRecordTime;
    private long lastAccelerateRecordTime;
    /**
     * 0 marks that the next accumulateMotionTime call has no previous time to measure from.
     */
    private long lastMotionTime = 0;
    private long lastAccelerateTime = 0;
    /**
     * Gap checks and history writes in recordAccelerate start from 0, so the first accelerometer
     * step always writes a history point.
     */
    private int accelerateStep = 0;
    private long accelerateRate = 0;
    /**
     * Stays -1 until setScreenOffRate is called.
     */
    private long screenOffRate = -1;
    private long accelerateMotionTime = 0;
    /**
     * Nothing clears this flag, so saveOffsetStep writes an offset at most once per instance.
     */
    private boolean offsetSaved;

    private StepCounter(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to the
        // caller's context.
        appContext = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        hasSensor = MainUtils.hasStepCounter(context);
        systemStartTime = System.currentTimeMillis();

        AppInitializer.init();
    }

    /**
     * The context matters only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static StepCounter getInstance(Context context) {
        if (instance == null) {
            instance = new StepCounter(context);
        }
        return instance;
    }

    /**
     * Opens the activity registered for this action with FLAG_ACTIVITY_CLEAR_TOP; both
     * notification builders use it as their tap action.
     */
    private static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent("me.garsavio.pedometer.main_step_page_filter");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    public static class IdGenerator {
        private static final AtomicInteger counter = new AtomicInteger(0);

        /**
         * Returns 1 on the first call, because incrementAndGet hands back the value after the
         * increment.
         */
        public static int nextId() {
            return counter.incrementAndGet();
        }
    }

    public void startNotification() {
        // When notifications are disabled, the manager is never fetched, so every later notify
        // call also returns early.
        if (!ConfigConsts.isShowNotificationEnabled(appContext)) {
            return;
        }

        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        switch (ConfigConsts.defaultAlgorithm) {
            case AUTO: {
                if (hasSensor) {
                    createStepNotification();
                } else {
                    createMotionNotification();
                }
                break;
            }
            case SCS: {
                createStepNotification();
                break;
            }
            case AS: {
                createMotionNotification();
                break;
            }
            default: {
                createStepNotification();
                createMotionNotification();
                break;
            }
        }

    }

    /**
     * Adds walking time in milliseconds. Gaps of up to 30 s between calls count in full. On the
     * first call, or after a longer gap, it counts half a second per step with integer division: 7
     * steps gives 7 / 2 = 3, times 1000, so 3000 ms.
     */
    private void accumulateMotionTime(int steps) {
        if (lastMotionTime == 0) {
            lastMotionTime = System.currentTimeMillis();
            if (steps > 0) {
                motionTime += (long) (steps / 2 * 1000);
            }
        } else {
            long now = System.currentTimeMillis();
            long delta = now - lastMotionTime;
            if (delta <= 30000L) {
                motionTime += delta;
            } else {
                if (steps > 0) {
                    motionTime += (long) (steps / 2 * 1000);
                }
            }
            lastMotionTime = System.currentTimeMillis();
        }
    }

    //  按距上次回调的时间 (每 250 毫秒一步) 校验步数增量
    private boolean shouldCountStep(long steps) {
        if (steps > 10000L) return false;
        // The test reads as lastStepTime <= 0 or (1 to 9 steps). Such small increments are always
        // accepted and only restart the clock.
        if (lastStepTime <= 0L || steps < 10L && steps > 0) {
            lastStepTime = System.currentTimeMillis();
            return true;
        }
        long delta = System.currentTimeMillis() - lastStepTime;
        if (delta <= 0L) {
            lastStepTime = System.currentTimeMillis();
            return true;
        }
        // Allows at most one step per 250 ms since the last call. For example, 20 steps after 6 s
        // gives 24 > 20, so they are accepted; after 4 s it gives 16, so they are rejected. The
        // clock restarts either way.
        long expectedSteps = delta / 250L;
        lastStepTime = System.currentTimeMillis();
        return expectedSteps > steps;
    }

    private void saveOffsetStep(int currentStep) {
        if (!offsetSaved) {
            // The offset is the day's stored count plus the given raw reading, written under
            // today's date.
            offsetStep = CYStepSensorRecordDB.getCurrentStep(new Date()) + currentStep;
            CYStepSensorRecordDB.saveOffsetStep(new Date(), offsetStep);
            offsetSaved = true;
        }
    }

    private void notifyStepCount(long stepCount) {
        if (!ConfigConsts.isShowNotificationEnabled(appContext)) {
            return;
        }

        // Builders exist only after startNotification has created them for the current algorithm.
        if (stepNotificationBuilder == null || notificationManager == null) {
            return;
        }
        stepNotificationBuilder.setContentTitle(stepCount + " 步");
        // Notification.Builder.build() is available from Jelly Bean; earlier releases need
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(stepNotificationId, stepNotificationBuilder.build());
        } else {
            notificationManager.notify(stepNotificationId, stepNotificationBuilder.getNotification());
        }
    }

    private void notifyMotionCount(long count) {
        if (!ConfigConsts.isShowNotificationEnabled(appContext)) {
            return;
        }

        if (motionNotificationBuilder == null || notificationManager == null) {
            return;
        }
        motionNotificationBuilder.setContentTitle(count + " 步");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(motionNotificationId, motionNotificationBuilder.build());
        } else {
            notificationManager.notify(motionNotificationId, motionNotificationBuilder.getNotification());
        }
    }

    private void accumulateAccelerateTime() {
        // The first call after a reset only records the time; gaps over 30 s are left out of the
        // walking time.
        if (lastAccelerateTime != 0) {
            long delta = System.currentTimeMillis() - lastAccelerateTime;
            if (delta <= 30000L) {
                accelerateMotionTime += delta;
            }
        }
        lastAccelerateTime = System.currentTimeMillis();
    }

    private boolean checkDateChanged() {
        // The first run just records today's date and reports no change.
        if (!preferences.contains("me.garsavio.pedometer.prefs_consts.current_date_prefs")) {
            preferences.edit().putString("me.garsavio.pedometer.prefs_consts.current_date_prefs", MainUtils.formatDate(new Date())).apply();
        } else {
            String storedDate = preferences.getString("me.garsavio.pedometer.prefs_consts.current_date_prefs", "");
            if (!storedDate.equals(MainUtils.formatDate(new Date()))) {
                // restoreData runs before the stored date is updated, so if it throws, the old
                // date stays and the next call tries the restore again.
                restoreData();
                preferences.edit().putString("me.garsavio.pedometer.prefs_consts.current_date_prefs", MainUtils.formatDate(new Date())).apply();
                return true;
            }
        }
        return false;
    }

    private void saveStepRecord() {
        Date now = new Date();
        long currentTime = now.getTime();
        // Writes at most one history point per 120 s; lastRecordTime of 0 forces the first write.
        if (currentTime - lastRecordTime >= 120000L || lastRecordTime == 0) {
            CYStepSensorRecordDB.saveStepRecord(now, Pair.create(MainUtils.formatDateTime(now), stepCount));
            lastRecordTime = currentTime;
        }
    }

    private void saveStepSensorData() {
        Date now = new Date();
        CYStepSensorRecordDB.saveCurrentStep(now, stepCount);
        CYStepSensorRecordDB.saveMotionTime(now, motionTime);
    }

    private void saveAccelerateData() {
        Date now = new Date();
        CYAccelerateRecordDB.saveCurrentStep(now, accelerateStep);
        CYAccelerateRecordDB.saveMotionTime(now, accelerateMotionTime);
    }

    private void loadStepSensorData() {
        if (hasSensor) {
            Date now = new Date();
            stepCount = CYStepSensorRecordDB.getCurrentStep(now);
            midnightStep = CYStepSensorRecordDB.getMidnightStep(now);
            offsetStep = CYStepSensorRecordDB.getOffsetStep(now);
            motionTime = CYStepSensorRecordDB.getMotionTime(now);
            // Resetting this makes the next accumulateMotionTime call use the per-step estimate
            // instead of a gap measured across the reload.
            lastMotionTime = 0;
        }
    }

    private void loadAccelerateData() {
        Date now = new Date();
        accelerateStep = CYAccelerateRecordDB.getCurrentStep(now);
        accelerateMotionTime = CYAccelerateRecordDB.getMotionTime(now);
        lastAccelerateTime = 0;
        new StringBuilder("恢复加速度传感器的缓存值: ").append(accelerateStep);
        logDebug();
    }

    private void restoreStepData() {
        if (!hasSensor) return;
        Date now = new Date();
        stepCount = CYStepSensorRecordDB.getCurrentStep(now);
        // The sensor reading at the moment the day changed becomes the new day's baseline, so only
        // steps after it count toward today.
        CYStepSensorRecordDB.saveMidnightStep(now, trueStep);
        midnightStep = CYStepSensorRecordDB.getMidnightStep(now);
        new StringBuilder("显示 - 午夜值: ").append(midnightStep).append("步, 日期: ").append(MainUtils.formatDate(now));
        logDebug();
        // The day's stored count becomes the offset, so checkMidnightStep continues from that
        // count plus any new sensor steps.
        CYStepSensorRecordDB.saveOffsetStep(now, stepCount);
        offsetStep = CYStepSensorRecordDB.getOffsetStep(now);
        motionTime = CYStepSensorRecordDB.getMotionTime(now);
        lastMotionTime = 0;
    }

    private void reloadAccelerateData() {
        loadAccelerateData();
    }

    private void broadcastStepValue() {

        if (!hasSensor) {
            logDebug();
            return;
        }

        Intent intent = new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter");
        intent.setPackage(appContext.getPackageName());
        // Receivers get both the derived totals and the raw parts they come from, plus the value
        // stored for today.
        intent.putExtra("intent_consts.cy_step_sensor_value_extra", stepCount);
        intent.putExtra("intent_consts.true_step_sensor_value_extra", trueStep);
        intent.putExtra("intent_consts.midnight_step_sensor_value_extra", midnightStep);
        intent.putExtra("intent_consts.offset_step_sensor_value_extra", offsetStep);
        intent.putExtra("intent_consts.motion_time_step_sensor_extra", motionTime);
        intent.putExtra("intent_consts.store_step_sensor_value_extra", CYStepSensorRecordDB.getCurrentStep(new Date()));
        // The notification is updated even if sending the broadcast then fails.
        notifyStepCount(stepCount);

        try {
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void broadcastAccelerateValue() {
        Intent intent = new Intent("me.garsavio.pedometer.accelerate_sensor_value_filter");
        intent.setPackage(appContext.getPackageName());
        long aliveTime = System.currentTimeMillis() - systemStartTime;
        intent.putExtra("me.garsavio.pedometer.cy_accelerate_sensor_value_extra", accelerateStep);
        intent.putExtra("me.garsavio.pedometer.cy_accelerate_sensor_rate_extra", accelerateRate);
        intent.putExtra("me.garsavio.pedometer.cy_accelerate_sensor_store_step_extra", CYAccelerateRecordDB.getCurrentStep(new Date()));
        intent.putExtra("e.garsavio.pedometer.motion_time_accelerate_extra", accelerateMotionTime);
        intent.putExtra("me.garsavio.pedometer.accelerate_sensor_screen_off_rate_extra", screenOffRate);
        intent.putExtra("me.garsavio.pedometer.system_start_time_extra", MainUtils.formatDateTime(systemStartTime));
        intent.putExtra("me.garsavio.pedometer.system_alive_time_extra", MainUtils.formatDuration(aliveTime));

        notifyMotionCount(accelerateStep);

        try {
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkMidnightStep() {

        // The baseline is looked up in today's record first; only if that is also 0 does the
        // current reading become the baseline and get saved.
        if (midnightStep == 0) {
            midnightStep = CYStepSensorRecordDB.getMidnightStep(new Date());
            if (midnightStep == 0) {
                midnightStep = trueStep;
                CYStepSensorRecordDB.saveMidnightStep(new Date(), midnightStep);
                // A reading under 50 is treated as a fresh sensor count, so the day's stored steps
                // are carried into the offset.
                if (trueStep < 50) {
                    saveOffsetStep(trueStep);
                }
            }
        }

        new StringBuilder("午夜值: ").append(midnightStep).append(", 偏移量: ").append(offsetStep);
        logDebug();

        if (midnightStep == 0) return;

        // A reading more than 100 below the baseline means the sensor count dropped, as after a
        // reset, so the baseline moves to the new reading and is saved.
        if (midnightStep - trueStep > 100) {
            midnightStep = trueStep;
            CYStepSensorRecordDB.saveMidnightStep(new Date(), midnightStep);
            saveOffsetStep(trueStep);
        }

        int validSteps;
        if (trueStep > midnightStep) {
            validSteps = trueStep - midnightStep;
        } else {
            midnightStep = trueStep;
            validSteps = 0;
        }

        new StringBuilder("校验步数: ").append(validSteps)
                .append(", 偏移步数: ").append(offsetStep)
                .append(", 当前步数: ").append(stepCount);
        logDebug();

        // For example, with baseline 5000, reading 5300, offset 0 and count 280, the new count is
        // 300. If the count were 320 instead, the offset becomes 20, so the total never goes down
        // and later steps build on 320.
        int newStepCount = offsetStep + validSteps;
        if (newStepCount >= stepCount) {
            stepCount = newStepCount;
        } else {
            offsetStep = stepCount - validSteps;
        }
    }

    private void createStepNotification() {
        if (!hasSensor) {
            logDebug();
            return;
        }

        stepNotificationBuilder = new Notification.Builder(appContext);
        stepNotificationBuilder.setOngoing(true);
        stepNotificationBuilder.setContentIntent(createContentIntent(appContext));
        stepNotificationBuilder.setSmallIcon(R.drawable.m);
        stepNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                appContext.getResources(), R.drawable.m));
        stepNotificationBuilder.setContentTitle("一起运动");
        stepNotificationBuilder.setContentText("晴空计步传感器的值");

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(stepNotificationId, stepNotificationBuilder.build());
            } else {
                notificationManager.notify(stepNotificationId, stepNotificationBuilder.getNotification());
            }
        }
    }

    private void createMotionNotification() {
        motionNotificationBuilder = new Notification.Builder(appContext);
        motionNotificationBuilder.setOngoing(true);
        motionNotificationBuilder.setContentIntent(createContentIntent(appContext));
        motionNotificationBuilder.setSmallIcon(R.drawable.m);
        motionNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                appContext.getResources(), R.drawable.m));
        motionNotificationBuilder.setContentTitle("一起运动");
        motionNotificationBuilder.setContentText("晴空加速度传感器的值");

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(motionNotificationId, motionNotificationBuilder.build());
            } else {
                notificationManager.notify(motionNotificationId, motionNotificationBuilder.getNotification());
            }
        }
    }

    /**
     * Takes no message, so the text built before each call is not passed on.
     */
    private static void logDebug() {
        StepCounter.class.getSimpleName();
        ConfigGuard.checkConfigWithFlag(false);
    }

    /**
     * Negative readings are ignored; nothing is recalculated until the next onStepChanged.
     */
    public void setTrueStep(int step) {
        if (step >= 0) {
            trueStep = step;
        }
    }

    public void setAccelerateStep(int step) {
        if (step >= 0) {
            accelerateStep = step;
        }
    }

    /**
     * Unlike the other setters, this one broadcasts at once, which also updates the motion
     * notification.
     */
    public void setAccelerateRate(long rate) {
        accelerateRate = rate;
        broadcastAccelerateValue();
    }

    public void setAccelerateMotionTime(long time) {
        accelerateMotionTime = time;
        CYAccelerateRecordDB.saveMotionTime(new Date(), accelerateMotionTime);
    }

    /**
     * Only stored; it goes out with the next accelerometer broadcast.
     */
    public void setScreenOffRate(long rate) {
        screenOffRate = rate;
    }

    public void setMotionTime(long time) {
        motionTime = time;
        CYStepSensorRecordDB.saveMotionTime(new Date(), motionTime);
    }

    /**
     * Reads today's saved values back into memory for the sources the algorithm uses.
     */
    public void loadData() {
        switch (ConfigConsts.defaultAlgorithm) {
            case AUTO: {
                if (hasSensor) {
                    loadStepSensorData();
                } else {
                    loadAccelerateData();
                }
                break;
            }
            case SCS: {
                loadStepSensorData();
                break;
            }
            case AS: {
                loadAccelerateData();
                break;
            }
            default: {
                loadStepSensorData();
                loadAccelerateData();
                break;
            }
        }
    }

    /**
     * The offset rises with the count, so the next checkMidnightStep keeps the added steps. Both
     * values are saved, but nothing is broadcast.
     */
    public void addOffsetStep(int offset) {
        if (offset > 0) {
            offsetStep += offset;
            stepCount += offset;
            Date now = new Date();
            CYStepSensorRecordDB.saveOffsetStep(now, offsetStep);
            CYStepSensorRecordDB.saveCurrentStep(now, stepCount);
        }
    }

    public void restoreData() {
        // Called from checkDateChanged when the day changes; it reloads the new day's values and,
        // for the step counter, also sets the new baseline.
        switch (ConfigConsts.defaultAlgorithm) {
            case AUTO: {
                if (hasSensor) {
                    restoreStepData();
                } else {
                    reloadAccelerateData();
                }
                break;
            }
            case SCS: {
                restoreStepData();
                break;
            }
            case AS: {
                reloadAccelerateData();
                break;
            }
            default: {
                restoreStepData();
                reloadAccelerateData();
                break;
            }
        }
    }

    public void recordAccelerate() {
        // As in onStepChanged: on a new day the day's data is restored and the change announced,
        // and this step counts for the new day.
        if (checkDateChanged()) {
            notifyTimeChange();
        }

        // One call is one detected step.
        accelerateStep++;
        accumulateAccelerateTime();

        Date now = new Date();
        CYAccelerateRecordDB.saveCurrentStep(now, accelerateStep);
        CYAccelerateRecordDB.saveMotionTime(now, accelerateMotionTime);
        // A history point for the day chart, at most every 120 s as saveStepRecord writes them.
        if (now.getTime() - lastAccelerateRecordTime >= 120000L) {
            CYAccelerateRecord.saveStepRecords(MainUtils.formatDate(now), Pair.create(MainUtils.formatDateTime(now), accelerateStep));
            lastAccelerateRecordTime = now.getTime();
        }
        broadcastAccelerateValue();
    }

    /**
     * The argument is treated as an increment. It is added to stepCount only after passing
     * shouldCountStep, and checkMidnightStep may then replace the total.
     */
    public void onStepChanged(int totalSteps) {

        boolean dateChanged = false;
        try {
            dateChanged = checkDateChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the stored date makes the next call store today's date again without
            // running a restore.
            preferences.edit().remove("me.garsavio.pedometer.prefs_consts.current_date_prefs").apply();
        }

        if (dateChanged) {
            notifyTimeChange();
            broadcastStepValue();
            // On a day change, this call's steps are not added and the step clock is not
            // restarted.
            return;
        }

        boolean shouldCount = shouldCountStep(totalSteps);

        if (shouldCount) {
            stepCount += totalSteps;
            checkMidnightStep();
            accumulateMotionTime(totalSteps);
            saveStepSensorData();
            saveStepRecord();
            broadcastStepValue();
        }
    }

    //  发送日期变化的广播
    public void notifyTimeChange() {
        logDebug();
        // Restricted to this package, and unlike the value broadcasts, it is not wrapped in a try
        // block.
        Intent intent = new Intent("me.garsavio.pedometer.time_change_filter");
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * Moves the stored current date on when the day has changed, restoring the new day's data and
     * announcing the change the way onStepChanged does; on the same day nothing happens.
     */
    public void refresh() {
        if (checkDateChanged()) {
            notifyTimeChange();
            broadcastAll();
        }
    }

    public int getStepCount() {
        // A count of 0 also falls through to today's stored value, so before loadData runs the
        // stored number is returned.
        if (stepCount != 0) return stepCount;
        return CYStepSensorRecordDB.getCurrentStep(new Date());
    }

    public int getAccelerateStep() {
        if (accelerateStep != 0) return accelerateStep;
        return CYAccelerateRecordDB.getCurrentStep(new Date());
    }

    public long getAccelerateMotionTime() {
        if (accelerateMotionTime != 0) return accelerateMotionTime;
        return CYAccelerateRecordDB.getMotionTime(new Date());
    }

    public long getMotionTime() {
        if (motionTime != 0) return motionTime;
        return CYStepSensorRecordDB.getMotionTime(new Date());
    }

    //  广播当前算法的结果; AUTO 与 SCS 之后还会再广播一次计步传感器的值
    public void broadcastAll() {
        switch (ConfigConsts.defaultAlgorithm) {
            case AUTO: {
                if (hasSensor) {
                    broadcastStepValue();
                } else {
                    broadcastAccelerateValue();
                }
                break;
            }
            case SCS: {
                break;
            }
            case AS: {
                broadcastAccelerateValue();
                return;
            }
            default: {
                broadcastStepValue();
                broadcastAccelerateValue();
                return;
            }
        }
        // Without a sensor, this call only logs and returns, so AUTO sends just the accelerometer
        // value in that case.
        broadcastStepValue();
    }
}
