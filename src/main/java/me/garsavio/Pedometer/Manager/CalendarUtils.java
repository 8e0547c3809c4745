package me.garsavio.Pedometer.Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as Calendars and as the yyyy-MM-dd strings the step data is kept under.
 */
public class CalendarUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * The short form shown on screen, for example 3月5日.
     */
    public static String formatDisplayDate(Calendar calendar) {
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * Null when the text is no yyyy-MM-dd date.
     */
    public static Calendar parseDate(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isToday(String date) {
        return formatDate(Calendar.getInstance()).equals(date);
    }

    /**
     * Whole days from one date to the other, positive when to is later. The times of day are
     * ignored.
     */
    public static int daysBetween(Calendar from, Calendar to) {
        long fromDay = parseDate(formatDate(from)).getTimeInMillis();
        long toDay = parseDate(formatDate(to)).getTimeInMillis();
        // Rounding absorbs the hour a daylight-saving change adds to or takes from a day.
        return (int) Math.round((toDay - fromDay) / (24 * 3600 * 1000.0));
    }
}
