package me.garsavio.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings and times in ms, in the device's time zone. Dates are yyyy-MM-dd.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(long time) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * Start of the given day in ms; 0 when the text is no date.
     */
    public static long getTimestamp(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getNextDay(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimestamp(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return formatDate(calendar.getTimeInMillis());
    }

    public static boolean isToday(long time) {
        return formatDate(time).equals(formatDate(System.currentTimeMillis()));
    }

    /**
     * False for a text that is no date.
     */
    public static boolean isNotAfterToday(String date) {
        long timestamp = getTimestamp(date);
        return timestamp != 0 && timestamp <= getTimestamp(formatDate(System.currentTimeMillis()));
    }
}
