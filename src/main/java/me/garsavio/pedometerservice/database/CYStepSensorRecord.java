/*
 * Stores, per date string, readings of the hardware step counter: the highest count, a midnight
 * count, an offset, the longest motion time and a list of time-to-steps pairs. Each getter finds
 * the row by _date and reads the first match, returning 0 or null when the row is absent or the
 * query throws. Each synchronized saver does the same lookup and then updates that row or creates
 * one. maxStep and motionTime are only raised, while midnight and offset are overwritten. The
 * package-level append, encode and decode convert the pair list to and from the ';'-joined text in
 * stepRecords, and CYAccelerateRecord uses them too.
 */
package me.garsavio.pedometerservice.database;

import android.util.Pair;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.List;

/**
 * 用 SugarORM 框架存储 `CYStepSensorRecord' 实体类数据
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class CYStepSensorRecord extends SugarRecord {

    // Lookup key for every query; rows match only on the exact same text.
    @Unique public String _date; // 必须
    public int maxStep = 0; // 开机到当前的计步数
    public int midnight = 0; // 0 点点步数
    public int offset = 0; // 偏移数
    public long motionTime = 0; // 一直运动的时间
    // 日期与步行数(时间). Sugar stores a List only as its toString, which cannot be read back, so
    // the records are kept as "time=steps" entries joined by ';' (see encode and decode).
    public String stepRecords;

    public CYStepSensorRecord() {
        // Called by SugarORM, do not delete it
        // called by `SugarRecord`, do not remove it.
    }

    public CYStepSensorRecord(String date) {
        this(date, null);
    }

    // Unlike CYAccelerateRecord, a null list becomes the empty string here, so a freshly created
    // row decodes to an empty list instead of null.
    public CYStepSensorRecord(String date, List<Pair<String, Integer>> stepRecords) {
        this._date = date;
        if (stepRecords != null) {
            this.stepRecords = encode(stepRecords);
        } else {
            this.stepRecords = "";
        }
        this.maxStep = 0;
        this.midnight = 0;
        this.offset = 0;
    }

    /**
     * 获取基于计步传感器检测到的当前计步数
     */
    public static int getMaxStep(String date) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord.find(CYStepSensorRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                return records.get(0).maxStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is returned both for a missing row and for a failed query.
        return 0;
    }

    /**
     * 获取 0 点计步数
     */
    public static int getMidnightStep(String date) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord.find(CYStepSensorRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                // A saved 0 and an absent row read the same, since both give 0.
                return records.get(0).midnight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取运动时间
     */
    public static long getMotionTime(String date) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord.find(CYStepSensorRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                return records.get(0).motionTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取偏移数
     */
    public static int getOffsetStep(String date) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord.find(CYStepSensorRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                return records.get(0).offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取步数,数据结构: List<Pair<Date, Step>>
     */
    public static List<Pair<String, Integer>> getStepRecords(String date) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord.find(CYStepSensorRecord.class,
                    "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                // decode throws NumberFormatException on a count that is not a number; the catch
                // below turns that into null, the same as a missing row.
                return decode(records.get(0).stepRecords);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存可靠的计步传感器计步数
     */
    public static synchronized void saveMaxStep(String date, int maxStep) {
        // Synchronized on the class so concurrent find-then-save calls cannot both insert a row
        // for one date.
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord
                    .find(CYStepSensorRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYStepSensorRecord record = records.get(0);
                // Keeps the maximum: with 500 stored, 480 is ignored without a write, and 520 is
                // saved.
                if (record.maxStep < maxStep) {
                    record.maxStep = maxStep;
                    record.save();
                }
            } else {
                // New row: the one-argument constructor gives stepRecords "" and zero midnight,
                // offset and motionTime, so only maxStep carries data.
                CYStepSensorRecord record = new CYStepSensorRecord(date);
                record.maxStep = maxStep;
                record.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存 0 点计步数
     */
    public static synchronized void saveMidnightStep(String date, int step) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord
                    .find(CYStepSensorRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYStepSensorRecord record = records.get(0);
                // Overwrites unconditionally, so a later, smaller midnight count replaces a larger
                // one.
                record.midnight = step;
                record.save();
            } else {
                CYStepSensorRecord record = new CYStepSensorRecord(date);
                record.midnight = step;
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
            List<CYStepSensorRecord> records = CYStepSensorRecord
                    .find(CYStepSensorRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYStepSensorRecord record = records.get(0);
                // Motion time is only raised, so a shorter run recorded later does not reduce it.
                if (record.motionTime < motionTime) {
                    record.motionTime = motionTime;
                    record.save();
                }
            } else {
                CYStepSensorRecord record = new CYStepSensorRecord(date);
                record.motionTime = motionTime;
                record.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存偏移数
     */
    public static synchronized void saveOffsetStep(String date, int step) {
        try {
            List<CYStepSensorRecord> records = CYStepSensorRecord
                    .find(CYStepSensorRecord.class, "_date = ?", date);
            if (records != null && !records.isEmpty()) {
                CYStepSensorRecord record = records.get(0);
                // Overwrites unconditionally, including with 0.
                record.offset = step;
                record.save();
            } else {
                CYStepSensorRecord record = new CYStepSensorRecord(date);
                record.offset = step;
                record.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存步数
     */
    public static synchronized void saveStepRecords(String date, Pair<String, Integer> records) {
        try {
            List<CYStepSensorRecord> mcRecords = CYStepSensorRecord
                    .find(CYStepSensorRecord.class, "_date = ?", date);
            if (mcRecords != null && !mcRecords.isEmpty()) {
                CYStepSensorRecord mc = mcRecords.get(0);
                // A loaded row can still hold a null list, for example after saving a null list;
                // append then starts a new one.
                mc.stepRecords = append(mc.stepRecords, records);
                mc.save();
            } else {
                CYStepSensorRecord mc = new CYStepSensorRecord(date);
                // A new row holds "", so append returns the single entry without a leading ';'.
                mc.stepRecords = append(mc.stepRecords, records);
                mc.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存步数
     */
    public static synchronized void saveStepRecords(String date, List<Pair<String, Integer>> records) {
        try {
            List<CYStepSensorRecord> mcRecords = CYStepSensorRecord
                    .find(CYStepSensorRecord.class, "_date = ?", date);
            if (mcRecords != null && !mcRecords.isEmpty()) {
                CYStepSensorRecord mc = mcRecords.get(0);
                // Replaces the whole list; a null argument stores null, which getStepRecords
                // returns as null.
                mc.stepRecords = encode(records);
                mc.save();
            } else {
                CYStepSensorRecord mc = new CYStepSensorRecord(date);
                mc.stepRecords = encode(records);
                mc.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one record to the stored form; a null or empty store starts a new list.
     */
    static String append(String stored, Pair<String, Integer> record) {
        // Each pair becomes key=count joined by ';'. With stored "08:00=120" and the pair
        // ("09:00", 300), the result is "08:00=120;09:00=300". Keys must not contain ';', or
        // decode splits them apart.
        String entry = record.first + "=" + record.second;
        return stored == null || stored.isEmpty() ? entry : stored + ";" + entry;
    }

    /**
     * Null stays null, so a list saved as null reads back as null.
     */
    static String encode(List<Pair<String, Integer>> records) {
        if (records == null) {
            return null;
        }
        // Starting from "" lets the first append return the bare entry; an empty list therefore
        // encodes to "", which decodes to an empty list, not null.
        String stored = "";
        for (Pair<String, Integer> record : records) {
            stored = append(stored, record);
        }
        return stored;
    }

    static List<Pair<String, Integer>> decode(String stored) {
        if (stored == null) {
            return null;
        }
        List<Pair<String, Integer>> records = new ArrayList<>();
        // Splitting "" yields one empty entry, which the split > 0 test skips, so the result is an
        // empty list.
        for (String entry : stored.split(";")) {
            // lastIndexOf keeps a key that itself contains '=' whole, since the count never
            // contains one: "a=b=5" gives the key "a=b" and 5.
            int split = entry.lastIndexOf('=');
            // Drops entries with no '=' (index -1) or an empty key (index 0). A non-numeric count
            // after '=' throws NumberFormatException to the caller.
            if (split > 0) {
                records.add(Pair.create(entry.substring(0, split), Integer.valueOf(entry.substring(split + 1))));
            }
        }
        return records;
    }
}
