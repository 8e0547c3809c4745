/*
 * Keeps one SugarORM row per date string for accelerometer-based counting: the highest step count,
 * the longest continuous motion time and a text-encoded list of time-to-steps pairs. Every static
 * method first looks the row up by _date and uses the first match, and the savers create the row
 * when none exists. Step count and motion time only grow, because the savers write only when the
 * new value is larger. The step-record savers either append one pair or replace the whole list,
 * using the append, encode and decode helpers of CYStepSensorRecord. Failures are caught and
 * printed, not thrown.
 */
package me.garsavio.pedometerservice.database;

import android.util.Pair;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.List;

import me.garsavio.pedometerservice.logging.ConfigGuard;

/**
 * 用 SugarORM 框架存储 `CYAccelerateRecord' 实体类数据
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class CYAccelerateRecord extends SugarRecord {

    // Lookup key for every query below; matching is exact string equality, so callers must pass
    // the same text form of a day each time.
    @Unique public String _date; // 必须
    public String stepRecords; // 日期与走步数, in the stored form of CYStepSensorRecord.encode
    public int maxStep = 0;
    public long motionTime = 0; // 一直运动的时间

    public CYAccelerateRecord() {
        // Called by SugarORM, do not delete it
        // called by `SugarRecord`, do not remove it.
    }

    public CYAccelerateRecord(String date) {
        this(date, null);
    }

    // With a null list, encode returns null, so a row built here starts with stepRecords null
    // rather than an empty string; append and decode both accept that.
    public CYAccelerateRecord(String date, List<Pair<String, Integer>> stepRecords) {
        this._date = date;
        this.stepRecords = CYStepSensorRecord.encode(stepRecords);
        this.maxStep = 0;
    }

    /**
     * 获取基于加速度传感器检测到的当前计步数
     */
    public static int getMaxStep(String date) {
        try {
            List<CYAccelerateRecord> records = CYAccelerateRecord.find(CYAccelerateRecord.class,
                    "_date = ?", date);
            // Only the first match is read; the savers create a row only when find returns none.
            if (records != null && !records.isEmpty()) {
                return records.get(0).maxStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLogs(e.toString());
        }
        // A missing row and a thrown query both end here, so callers cannot tell an unrecorded day
        // from a day with zero steps.
        return 0;
    }

    /**
     * 获取运动时间
     */
    public static long getMotionTime(String date) {
        try {
            List<CYAccelerateRecord> records = CYAccelerateRecord.find(CYAccelerateRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                return records.get(0).motionTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLogs(e.toString());
        }
        return 0;
    }

    /**
     * 获取步行数,获取计步数据
     */
    public static List<Pair<String, Integer>> getStepRecords(String date) {
        try {
            List<CYAccelerateRecord> records = CYAccelerateRecord.find(CYAccelerateRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                // A row first created by saveMaxStep or saveMotionTime has a null list, so this
                // returns null for it, the same as for a missing date.
                return CYStepSensorRecord.decode(records.get(0).stepRecords);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存可靠的加速度传感器的计步数
     */
    public static synchronized void saveMaxStep(String date, int maxStep) {
        // Synchronized on the class so the find-then-save of two threads cannot interleave and
        // both insert a row for the same date.
        try {
            List<CYAccelerateRecord> records = CYAccelerateRecord
                    .find(CYAccelerateRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYAccelerateRecord record = records.get(0);
                // Keeps the maximum: with 500 stored, a call with 480 changes and writes nothing,
                // while 520 replaces it and saves.
                if (record.maxStep < maxStep) {
                    record.maxStep = maxStep;
                    record.save();
                }
            } else {
                // A new row takes the given value as is, even 0 or negative, and leaves motionTime
                // at 0 and stepRecords null.
                CYAccelerateRecord record = new CYAccelerateRecord(date);
                record.maxStep = maxStep;
                record.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存运动时间
     */
    public static synchronized void saveMotionTime(String date, long motionTime) {
        try {
            List<CYAccelerateRecord> records = CYAccelerateRecord
                    .find(CYAccelerateRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYAccelerateRecord record = records.get(0);
                // Same max rule as for steps: motion time is only raised, never lowered or reset
                // by this method.
                if (record.motionTime < motionTime) {
                    record.motionTime = motionTime;
                    record.save();
                }
            } else {
                CYAccelerateRecord record = new CYAccelerateRecord(date);
                record.motionTime = motionTime;
                record.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存计步数据
     */
    public static synchronized void saveStepRecords(String date, Pair<String, Integer> record) {
        try {
            List<CYAccelerateRecord> records = CYAccelerateRecord
                    .find(CYAccelerateRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYAccelerateRecord mc = records.get(0);
                // Rows built by the one-argument constructor carry a null list; append starts a
                // new one.
                mc.stepRecords = CYStepSensorRecord.append(mc.stepRecords, record);
                mc.save();
            } else {
                CYAccelerateRecord mc = new CYAccelerateRecord(date);
                // Starting from the null list, append returns just the one entry, so the pair
                // ("08:00", 120) is stored as "08:00=120".
                mc.stepRecords = CYStepSensorRecord.append(mc.stepRecords, record);
                mc.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存计步数据
     */
    public static synchronized void saveStepRecords(String date, List<Pair<String, Integer>> records) {
        try {
            List<CYAccelerateRecord> mcRecords = CYAccelerateRecord
                    .find(CYAccelerateRecord.class, "_date = ?", date);
            if (mcRecords != null && !mcRecords.isEmpty()) {
                CYAccelerateRecord mc = mcRecords.get(0);
                // Replaces the whole stored list instead of merging; a null list sets the column
                // to null, which getStepRecords then returns as null.
                mc.stepRecords = CYStepSensorRecord.encode(records);
                mc.save();
            } else {
                CYAccelerateRecord mc = new CYAccelerateRecord(date);
                mc.stepRecords = CYStepSensorRecord.encode(records);
                mc.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showLogs(String msg) {
        String tag = CYAccelerateRecord.class.getSimpleName();
        ConfigGuard.checkConfig();
    }
}
