/*
 * Facade over CYStepSensorRecord that adds debug logging around reads. Every operation has a
 * String overload that calls the matching CYStepSensorRecord method and a Date overload that
 * converts the date with MainUtils.formatDate first, so both must give the same key text to reach
 * the same row. Reads pass on the record's defaults of 0 or null. Saves keep its rules: the
 * current step and motion time only rise, midnight and offset overwrite, and saveStepRecord
 * appends one pair to the day's list.
 */
package me.garsavio.pedometerservice.database;

import android.util.Pair;

import java.util.Date;
import java.util.List;

import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.logging.ConfigGuard;

@SuppressWarnings({"ConstantConditions", "unused"})
public class CYStepSensorRecordDB {

    public static int getCurrentStep(String date) {
        // Reads maxStep, the largest count saved for the day, or 0 when there is none.
        int step = CYStepSensorRecord.getMaxStep(date);
        showLogs("获取计步步数: " + step + ", 日期: " + date);
        return step;
    }

    public static int getCurrentStep(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getCurrentStep(formatDate);
    }

    public static int getMidnightStep(String date) {
        // A result of 0 can mean either a stored 0 or no row for the date.
        int step = CYStepSensorRecord.getMidnightStep(date);
        showLogs("获取午夜步数: " + step + ", 日期: " + date);
        return step;
    }

    public static int getMidnightStep(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getMidnightStep(formatDate);
    }

    public static long getMotionTime(String date) {
        long time = CYStepSensorRecord.getMotionTime(date);
        showLogs("持续运动时间: " + time + ", 日期: " + date);
        return time;
    }

    public static long getMotionTime(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getMotionTime(formatDate);
    }

    public static int getOffsetStep(String date) {
        int step = CYStepSensorRecord.getOffsetStep(date);
        showLogs("获取偏移步数: " + step + ", 日期: " + date);
        return step;
    }

    public static int getOffsetStep(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getOffsetStep(formatDate);
    }

    public static List<Pair<String, Integer>> getStepRecords(String date) {
        List<Pair<String, Integer>> records = CYStepSensorRecord.getStepRecords(date);
        // 打印日志
        if (records != null && !records.isEmpty()) {
            for (int i = 0; i < records.size(); i++) {
                showLogs("存储数据: 日期: " + records.get(i).first + ", 步数: "
                        + records.get(i).second);
            }
            return records;
        }
        return null;
    }

    public static List<Pair<String, Integer>> getStepRecords(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getStepRecords(formatDate);
    }

    /**
     * 保存当前计步数
     */
    public static void saveCurrentStep(String date, int step) {
        // Delegates to saveMaxStep, so a value below the stored one is dropped.
        CYStepSensorRecord.saveMaxStep(date, step);
    }

    public static void saveCurrentStep(Date date, int step) {
        String formatDate = MainUtils.formatDate(date);
        saveCurrentStep(formatDate, step);
    }

    public static void saveMidnightStep(String date, int step) {
        // Overwrites whatever midnight count was stored for the date.
        CYStepSensorRecord.saveMidnightStep(date, step);
    }

    public static void saveMidnightStep(Date date, int step) {
        String formatDate = MainUtils.formatDate(date);
        saveMidnightStep(formatDate, step);
    }

    public static void saveMotionTime(String date, long time) {
        // Only raises the stored motion time, like saveCurrentStep.
        CYStepSensorRecord.saveMotionTime(date, time);
    }

    public static void saveMotionTime(Date date, long time) {
        String formatDate = MainUtils.formatDate(date);
        saveMotionTime(formatDate, time);
    }

    public static void saveOffsetStep(String date, int step) {
        // Overwrites the stored offset, with no comparison.
        CYStepSensorRecord.saveOffsetStep(date, step);
    }

    public static void saveOffsetStep(Date date, int step) {
        String formatDate = MainUtils.formatDate(date);
        saveOffsetStep(formatDate, step);
    }

    public static void saveStepRecord(String date, Pair<String, Integer> records) {
        // Appends rather than replaces; the same pair saved twice is stored twice, since append
        // does no duplicate check.
        CYStepSensorRecord.saveStepRecords(date, records);
        // 打印日志
        showLogs("存储记录: 日期: " + records.first + ", 步数: " + String.valueOf(records.second));
    }

    public static void saveStepRecord(Date date, Pair<String, Integer> records) {
        String formatDate = MainUtils.formatDate(date);
        saveStepRecord(formatDate, records);
    }

    private static void showLogs(String msg) {
        String tag = CYStepSensorRecordDB.class.getSimpleName();
        ConfigGuard.checkConfigWithFlag(true);
    }
}
