package me.garsavio.Pedometer.Manager;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.pedometerservice.database.CYAccelerateRecord;
import me.garsavio.pedometerservice.database.CYAccelerateRecordDB;
import me.garsavio.pedometerservice.database.CYStepSensorRecord;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;

/**
 * The app's step model. Today's figures follow the step service's broadcasts (StepDataReceiver
 * passes them on); other days, and today after a restart, come from the records the service
 * saves per date: the step-sensor table or the accelerometer table, whichever counted that day.
 */
public class StepCounterManager {

    private static StepCounterManager instance;

    /** Date the figures below belong to. */
    private String today;
    private int todaySteps;
    private long todayMotionTime;
    /** Today's running totals, one per half hour since midnight. */
    private ArrayList<Integer> todayHalfHourSteps;
    /** The figures above as one day's data, kept current for the today tab. */
    private PedometerDailyData todayData;

    private StepCounterManager() {
        refresh();
    }

    public static synchronized StepCounterManager getInstance() {
        if (instance == null) {
            instance = new StepCounterManager();
        }
        return instance;
    }

    /**
     * Reads today's figures from the saved records again, for the date it is now: after a change
     * of the date or the clock they start from what is saved for the new date.
     */
    public void refresh() {
        today = CalendarUtils.formatDate(Calendar.getInstance());
        todaySteps = getSavedSteps(today);
        todayMotionTime = getMotionTime(today);
        todayHalfHourSteps = getSavedHalfHourSteps(today);
        todayData = toDailyData(today, todaySteps, todayMotionTime, todayHalfHourSteps);
    }

    /**
     * @param steps today's count as the step service reports it
     */
    public void updateStepCount(int steps) {
        todaySteps = steps;
        Calendar now = Calendar.getInstance();
        putHalfHour(todayHalfHourSteps, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), steps);
        todayData.offset = steps - todayHalfHourSteps.get(todayHalfHourSteps.size() - 1);
    }

    public void updateMotionTime(long motionTime) {
        todayMotionTime = motionTime;
        todayData.motionTime = motionTime;
    }

    public int getTodaySteps() {
        return todaySteps;
    }

    public long getTodayMotionTime() {
        return todayMotionTime;
    }

    public long getMotionTime(String date) {
        return Math.max(CYStepSensorRecordDB.getMotionTime(date), CYAccelerateRecordDB.getMotionTime(date));
    }

    public PedometerDailyData getTodayData() {
        return todayData;
    }

    public PedometerDailyData getDailyData(String date) {
        return toDailyData(date, getSavedSteps(date), getMotionTime(date), getSavedHalfHourSteps(date));
    }

    /**
     * The best day's count, today included.
     */
    public int getMaxSteps() {
        int max = todaySteps;
        for (int steps : getSavedDailySteps().values()) {
            max = Math.max(max, steps);
        }
        return max;
    }

    /**
     * Sends today's count to the server for the user's matches with his friends.
     */
    public void uploadData(Context context) {
        new WebOperationScheduler(context).sendOperation(new SimpleOperation("/api/pedometer/upload_steps/", null,
                new String[]{"union_id", User.getInstance().getUnionId(), "date", today, "steps", String.valueOf(todaySteps)},
                G7HttpMethod.POST, null));
    }

    /**
     * Today's count for the evening notification, starting with the date, for example
     * "3月5日，今天走了8000步".
     */
    public String getDailySummary() {
        return String.format(Locale.CHINA, "%s，今天走了%d步",
                CalendarUtils.formatDisplayDate(Calendar.getInstance()), todaySteps);
    }

    /**
     * Every saved date with its count; a date in both tables keeps the higher count.
     */
    static Map<String, Integer> getSavedDailySteps() {
        Map<String, Integer> days = new HashMap<String, Integer>();
        for (CYStepSensorRecord record : CYStepSensorRecord.listAll(CYStepSensorRecord.class)) {
            putMax(days, record._date, record.maxStep);
        }
        for (CYAccelerateRecord record : CYAccelerateRecord.listAll(CYAccelerateRecord.class)) {
            putMax(days, record._date, record.maxStep);
        }
        return days;
    }

    private static void putMax(Map<String, Integer> days, String date, int steps) {
        Integer saved = days.get(date);
        days.put(date, saved == null ? steps : Math.max(saved, steps));
    }

    private static int getSavedSteps(String date) {
        return Math.max(CYStepSensorRecordDB.getCurrentStep(date), CYAccelerateRecordDB.getCurrentStep(date));
    }

    /**
     * From the step-sensor history of the day, else the accelerometer one, whose times read
     * yyyy-MM-dd HH:mm:ss.
     */
    private static ArrayList<Integer> getSavedHalfHourSteps(String date) {
        ArrayList<Integer> halfHours = new ArrayList<Integer>();
        List<Pair<String, Integer>> records = CYStepSensorRecordDB.getStepRecords(date);
        if (records == null) {
            records = CYAccelerateRecord.getStepRecords(date);
        }
        if (records != null) {
            for (Pair<String, Integer> record : records) {
                putHalfHour(halfHours, Integer.parseInt(record.first.substring(11, 13)),
                        Integer.parseInt(record.first.substring(14, 16)), record.second);
            }
        }
        return halfHours;
    }

    /**
     * Half hours without a record carry the total before them, so the series never drops; half
     * hours after this one already in the list (the today tab pads it) are raised with it.
     */
    private static void putHalfHour(ArrayList<Integer> halfHours, int hour, int minute, int steps) {
        int index = hour * 2 + minute / 30;
        int last = halfHours.isEmpty() ? 0 : halfHours.get(halfHours.size() - 1);
        while (halfHours.size() <= index) {
            halfHours.add(last);
        }
        for (int i = index; i < halfHours.size(); i++) {
            if (steps > halfHours.get(i)) {
                halfHours.set(i, steps);
            }
        }
    }

    private static PedometerDailyData toDailyData(String date, int steps, long motionTime, ArrayList<Integer> halfHours) {
        PedometerDailyData data = new PedometerDailyData();
        data.date = date;
        data.steps = halfHours;
        data.halfHourSteps = halfHours;
        data.offset = steps - (halfHours.isEmpty() ? 0 : halfHours.get(halfHours.size() - 1));
        data.motionTime = motionTime;
        return data;
    }
}
