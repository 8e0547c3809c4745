/*
 * Thin facade over CYAccelerateRecord, with no step-list operations. Each operation has a String
 * overload that delegates directly and a Date overload that first turns the date into a key with
 * MainUtils.formatDate. Rows match on exact key text, so a day is found only when both overloads
 * produce the same string for it.
 */
package me.garsavio.pedometerservice.database;

import java.util.Date;

import me.garsavio.pedometerservice.MainUtils;
import me.garsavio.pedometerservice.logging.ConfigGuard;

public class CYAccelerateRecordDB {

    /**
     * 获取从开机到结束该次计步过程中的最大计步数
     */
    public static int getCurrentStep(String date) {
        // Returns the largest count ever saved for the date, or 0 when none is stored or the query
        // throws.
        int step = CYAccelerateRecord.getMaxStep(date);
        showLogs("获取计步步数: " + step + ", 日期: " + date);
        return step;
    }

    public static int getCurrentStep(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getCurrentStep(formatDate);
    }

    public static long getMotionTime(String date) {
        return CYAccelerateRecord.getMotionTime(date);
    }

    public static long getMotionTime(Date date) {
        String formatDate = MainUtils.formatDate(date);
        return getMotionTime(formatDate);
    }

    public static void saveCurrentStep(String date, int step) {
        // Only raises the stored value; a step count below the one already saved is ignored.
        CYAccelerateRecord.saveMaxStep(date, step);
    }

    public static void saveCurrentStep(Date date, int step) {
        String formatDate = MainUtils.formatDate(date);
        saveCurrentStep(formatDate, step);
    }

    public static void saveMotionTime(String date, long time) {
        CYAccelerateRecord.saveMotionTime(date, time);
    }

    public static void saveMotionTime(Date date, long time) {
        String formatDate = MainUtils.formatDate(date);
        saveMotionTime(formatDate, time);
    }

    private static void showLogs(String msg) {
        String tag = CYAccelerateRecordDB.class.getSimpleName();
        ConfigGuard.checkConfigWithFlag(true);
    }
}
