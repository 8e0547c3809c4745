/*
 * Static helpers that turn epoch milliseconds into display strings and parse date strings back
 * into milliseconds, all in the default time zone and locale. Shared formatters are kept
 * thread-safe in two ways: the ThreadLocal ones give each thread its own instance, and
 * formatForHour is locked while in use. The string overloads of getDisplayedTimestamp and
 * getDisplayedTimestamp2 parse their input and pass the result to the long-based relative-label
 * method. If parsing fails, they return the input unchanged.
 */
package me.garsavio.G7Annotation.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Suppressing deprecation covers the Date year, month and day getters used in the comparisons
 * below.
 */
@SuppressWarnings("deprecation")
@Deprecated
public final class TimeUtils {
    private static final long ONE_MINUTE = 1000 * 60;
    private static final long ONE_HOUR = ONE_MINUTE * 60;
    private static final long ONE_DAY = ONE_HOUR * 24;
    private static final long ONE_WEEK = ONE_DAY * 7;
    /**
     * Months and years are fixed spans of 30 and 365 days, used only as cut-off thresholds and not
     * for calendar arithmetic.
     */
    private static final long ONE_MONTH = ONE_DAY * 30;
    private static final long ONE_YEAR = ONE_DAY * 365;

    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This one instance is shared by every thread, so getHourOfSystemTime locks on it before each
     * use.
     */
    private static final SimpleDateFormat formatForHour = new SimpleDateFormat("HH");

    /**
     * SimpleDateFormat keeps mutable state while it formats and parses, so each thread lazily gets
     * its own instance on the first get().
     */
    private static ThreadLocal<SimpleDateFormat> SDF_MM_DD = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createMmDdFormat();
        }

        private SimpleDateFormat createMmDdFormat() {
            return new SimpleDateFormat("MM/dd");
        }
    };
    private static ThreadLocal<SimpleDateFormat> SDF_YYYY_MM_DD = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createYyyyMmDdFormat();
        }

        private SimpleDateFormat createYyyyMmDdFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    private static ThreadLocal<SimpleDateFormat> SDF_YYYY_MM_DD_HH_MM_SS = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createYyyyMmDdHhMmSsFormat();
        }
        private SimpleDateFormat createYyyyMmDdHhMmSsFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static ThreadLocal<SimpleDateFormat> SDF_MM_DD_YYYY = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createMmDdYyyyFormat();
        }

        private SimpleDateFormat createMmDdYyyyFormat() {
            return new SimpleDateFormat("MM/dd/yyyy");
        }
    };

    /**
     * A fresh formatter is built on every call, so nothing is shared; a malformed pattern makes
     * the constructor throw IllegalArgumentException.
     */
    public static String formatDate(final long timeMills, final String format){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(timeMills);

        return simpleDateFormat.format(date);
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 显示时间戳
     *
     * @param toBeConverted
     * @param curTime
     * @return
     */
    public static String getDisplayedTimestamp(long toBeConverted, long curTime) {
        // Example: a delta of 150000 ms is not below 60000 but is below 3600000, so the result is
        // 150000 / 60000 = 2 followed by the minutes-ago suffix; any negative delta falls into the
        // first branch.
        long delta = toBeConverted - curTime;

        if (delta < ONE_MINUTE) {
            return "刚刚";

        } else if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";

        } else if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";

        } else if (delta < ONE_WEEK) {
            return delta / ONE_DAY + "天前";

        } else if (delta < ONE_MONTH) {
            // Example: a delta of 10 days is at least ONE_WEEK and below ONE_MONTH, and integer
            // division gives 1 week.
            return delta / ONE_WEEK + "周前";

        } else if (delta < ONE_YEAR) {
            return getTimestampMMdd(curTime);

        } else {
            return getTimestampMmDdYyyy(curTime);
        }
    }

    public static String getDisplayedTimestamp(long toBeConverted, String lastActiveTimeStr) {
        // The raw string is the fallback result, returned as-is when parsing with yyyy-MM-dd
        // throws, including on null input.
        String tip = lastActiveTimeStr;

        try {
            long lastActiveTime = SDF_YYYY_MM_DD.get().parse(lastActiveTimeStr).getTime();
            tip = TimeUtils.getDisplayedTimestamp(toBeConverted, lastActiveTime);

        } catch (Exception e) {

        }
        return tip;
    }
    /**
     * 显示时间戳（显示时间）
     *
     * @param toBeConverted
     * @param curTime
     * @return
     */
    public static String getDisplayedTimestamp2(long toBeConverted, long curTime) {
        Date convertedDate=new Date(toBeConverted);
        Date curDate=new Date(curTime);

        // The deprecated getters compare year, month and day of month in the default time zone, so
        // the same calendar day yields HH:mm.
        if(convertedDate.getYear()==curDate.getYear()){
            if(convertedDate.getMonth()==curDate.getMonth()&&convertedDate.getDate()==curDate.getDate()){
                //在同一天
                return new SimpleDateFormat("HH:mm").format(curDate);
            }else{
                //不在同一天
                return new SimpleDateFormat("M月d日").format(curDate);
            }
        }else{
            return new SimpleDateFormat("M月d日").format(curDate);

        }
    }

    public static String getDisplayedTimestamp2(long toBeConverted, String lastActiveTimeStr) {
        String tip = lastActiveTimeStr;
        try {
            // This overload expects the full yyyy-MM-dd HH:mm:ss form; a string holding only a
            // date fails to parse and is returned unchanged.
            long lastActiveTime = SDF_YYYY_MM_DD_HH_MM_SS.get().parse(lastActiveTimeStr).getTime();
            tip = TimeUtils.getDisplayedTimestamp(toBeConverted, lastActiveTime);
        } catch (Exception e) {

        }
        return tip;
    }
    /**
     * 获取显示日期（显示时间）
     *
     * @param toBeConverted
     * @return
     */
    public static String getDisplayedTimestamp3(long toBeConverted) {
        String lastDate="";
        // The fields are cleared down to the millisecond, so the calendar holds midnight at the
        // start of today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date today=new Date(calendar.getTimeInMillis());
        Date convertedDate=new Date(toBeConverted);

        // Any time from midnight onward is labelled today, and the 24 hours before midnight are
        // labelled yesterday; for example, 23:00 on the previous evening lies within that window.
        if((toBeConverted)>=calendar.getTimeInMillis()){
            lastDate="今天";
        }else if((toBeConverted)>=calendar.getTimeInMillis()-ONE_DAY && (toBeConverted)<calendar.getTimeInMillis()){
            lastDate="昨天";
        }else{
            if(convertedDate.getYear()==today.getYear()){
                lastDate=new SimpleDateFormat("MM-dd").format(convertedDate);
            }else{
                lastDate=new SimpleDateFormat("yyyy-MM-dd").format(convertedDate);
            }
        }

        return lastDate;
    }
    /**
     * 获取系统时间对应的小时，0～23
     * @param date
     * @return
     */
    public static String getHourOfSystemTime(Date date){
        // The lock stops two threads from using the shared formatter at the same time.
        synchronized (formatForHour) {
            return formatForHour.format(date);
        }
    }
    /**
     * 使用指定的时间格式，获取毫秒数
     *
     * @param format  The format string
     * @param pattern  目标时间字符串
     * @return 指定时间的毫秒数
     */
    public static long getTimeStamp(String format, String pattern) {
        // -1 is what callers receive when the string does not match the format; the stack trace is
        // printed and nothing is thrown.
        long timestamp = -1;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            timestamp = sdf.parse(pattern).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 时间戳转月日
     *
     * @param timestamp
     * @return
     */
    public static String getTimestampMMdd(long timestamp) {
        return SDF_MM_DD.get().format(new Date(timestamp));
    }

    /**
     * 时间戳转日期
     *
     * @param timestamp
     * @return
     */
    public static String getTimestampMmDdYyyy(long timestamp) {
        return SDF_MM_DD_YYYY.get().format(new Date(timestamp));
    }

    public static int getTodayInt() {
        Date today = new Date();
        // getYear counts years from 1900 and getMonth starts at 0, so both day and month fit in
        // two digits and the packed int sorts in calendar order.
        return today.getYear() * 10000 + today.getMonth() * 100 + today.getDate();

    }

    public static String getTodayYYYYMMDD() {
        long curTime = getCurrentTimeMillis();
        return SDF_YYYY_MM_DD.get().format(new Date(curTime));
    }

    /**
     * 将指定格式化字符串表示的时间转换为utc时间戳
     *
     * @param year
     * @param month
     * @param date
     * @param hour
     * @param minute
     * @param second
     * @param milli_second
     * @return
     */
    public static long getUTCOfLocalDateTime(int year, int month, int date, int hour, int minute, int second, int milli_second) {
        Calendar calendar = Calendar.getInstance();
        // The caller passes years counted from 1900 and a zero-based month, matching the Calendar
        // and Date conventions; the fields are read in the default time zone.
        calendar.set(year + 1900
                , month
                , date
                , hour
                , minute
                , second);
        calendar.set(Calendar.MILLISECOND, 0);
        long milliseconds = calendar.getTime().getTime();
        // This truncates to whole seconds before the requested milliseconds are added back in.
        milliseconds -= milliseconds % 1000;
        milliseconds += milli_second;

        return milliseconds;
    }

    public static int calculateLastDays(String endDateStr) {
        int days = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date endTime = format.parse(endDateStr);
            // Today is formatted and then parsed again, which drops the time of day so that both
            // dates sit at midnight.
            String curDate = format.format(new Date());
            Date curTime = format.parse(curDate);
            // The +1 counts the end day itself. An end date two days ahead gives 2 + 1 = 3, today
            // gives 1 and yesterday gives 0.
            days = (int) ((endTime.getTime() - curTime.getTime()) / ONE_DAY + 1);
        } catch (Exception e) {
            // On a parse failure the exception is logged and 0 is returned.
            LogUtils.debug(e);
        }
        return days;
    }

}
