package me.garsavio.Pedometer.Manager;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Dates of the data center: every day from the first saved one up to today with its count.
 */
public class DateManager {

    private static DateManager instance;

    public static synchronized DateManager getInstance() {
        if (instance == null) {
            instance = new DateManager();
        }
        return instance;
    }

    /**
     * Newest first, starting with today; days without a record count 0.
     */
    public ArrayList<Pair<String, Integer>> getDataDates() {
        Map<String, Integer> saved = StepCounterManager.getSavedDailySteps();
        String first = CalendarUtils.formatDate(Calendar.getInstance());
        for (String date : saved.keySet()) {
            if (date.compareTo(first) < 0) {
                first = date;
            }
        }
        ArrayList<Pair<String, Integer>> dates = new ArrayList<Pair<String, Integer>>();
        String today = CalendarUtils.formatDate(Calendar.getInstance());
        dates.add(Pair.create(today, StepCounterManager.getInstance().getTodaySteps()));
        for (String date = getBeforeDay(today, 1); date.compareTo(first) >= 0; date = getBeforeDay(date, 1)) {
            Integer steps = saved.get(date);
            dates.add(Pair.create(date, steps == null ? 0 : steps));
        }
        return dates;
    }

    /**
     * The date the given number of days before date (after it for a negative number).
     */
    public String getBeforeDay(String date, int days) {
        Calendar calendar = CalendarUtils.parseDate(date);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return CalendarUtils.formatDate(calendar);
    }
}
