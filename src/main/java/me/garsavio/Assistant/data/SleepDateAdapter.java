package me.garsavio.Assistant.data;

import java.util.Calendar;
import java.util.Locale;

import me.garsavio.Assistant.widget.wheel.WheelAdapter;

/**
 * The times of a day for the sleep time wheels, every five minutes from 00:00 to 23:55.
 */
public class SleepDateAdapter implements WheelAdapter {

    private static final int STEP_MINUTES = 5;
    private static final int ITEMS_PER_HOUR = 60 / STEP_MINUTES;

    /**
     * The item at or just before the time of day of the given moment.
     */
    public static int indexOfTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * ITEMS_PER_HOUR + calendar.get(Calendar.MINUTE) / STEP_MINUTES;
    }

    public static int hourAt(int index) {
        return index / ITEMS_PER_HOUR;
    }

    public static int minuteAt(int index) {
        return index % ITEMS_PER_HOUR * STEP_MINUTES;
    }

    @Override
    public int getItemsCount() {
        return 24 * ITEMS_PER_HOUR;
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.US, "%02d:%02d", hourAt(index), minuteAt(index));
    }
}
