/*
 * Stores pedometer data as files and reads it back. Each date has a root file holding
 * "offset,step,step,..." text, plus a timestamp file, append-only step and sleep record files, and
 * JSON daily-list files in the step and sleep directories. A lazily created singleton creates the
 * directories when it is built. It keeps a sorted cache of root file names that getDateAt,
 * findDateIndex and updateMaxStep index into. The running maximum step count lives in app
 * preferences rather than in these files.
 */
package me.garsavio.Pedometer.Manager;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.Data.StepListData;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.base.utils.ModelUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fileNames cache is filled only when null, so callers must call refreshFileNames after
 * writing date files if they need indexes to see them.
 */
public class PedometerFileManager {
    public static final String BACKUP_SUFFIX = ".backup";
    public static final String PREF_MAX_STEP = "pref_max_step";
    private static final String ROOT_DIR_NAME = ".cypedometer";
    private static final String STEP_PATH = ROOT_DIR_NAME + File.separator + ".step";
    private static final String SLEEP_PATH = ROOT_DIR_NAME + File.separator + ".sleep";
    private static final String TIME_PATH = ROOT_DIR_NAME + File.separator + ".time";
    private static final String TAG = "PedometerFileManager";
    private boolean dirCreated;
    /**
     * Ascending, sorted cache of visible root file names, built by refreshFileNames; writeFile
     * does not update it.
     */
    private String[] fileNames;
    /**
     * The bitwise AND with false makes this false whatever ModelUtil.DEBUG holds, so the guarded
     * stack traces are never printed.
     */
    private static final boolean DEBUG = ModelUtil.DEBUG & false;
    private static PedometerFileManager instance;
    private File rootDir;
    private File stepDir;
    private File sleepDir;
    private File timeDir;

    private static final String DAILY_LIST_FILE = "daily_list";
    /**
     * Gives four decimal places in writeSleepRecord: 0.123456 becomes round(1234.56) = 1235, then
     * 1235 / 10000f = 0.1235.
     */
    private static final int ROUND_SCALE = 10000;

    /**
     * Accepts only names that parse as yyyy-MM-dd strictly after midnight RETAIN_DAYS days ago.
     * Dated files at or before the cutoff are deleted as a side effect of being listed.
     */
    static class DateFileFilter implements FilenameFilter {
        private static final int RETAIN_DAYS = 5;
        long cutoffTime;

        DateFileFilter() {
            Calendar cutoffDate = Calendar.getInstance();
            cutoffDate.set(Calendar.HOUR_OF_DAY, 0);
            cutoffDate.set(Calendar.MINUTE, 0);
            cutoffDate.set(Calendar.SECOND, 0);
            cutoffDate.set(Calendar.MILLISECOND, 0);
            // Example: on the 10th the cutoff is midnight of the 5th, so a file named for the 5th
            // equals the cutoff and is deleted while the 6th is kept; on the 3rd, DATE becomes -2
            // and the lenient Calendar rolls back into the previous month.
            cutoffDate.set(Calendar.DATE, cutoffDate.get(Calendar.DATE) - RETAIN_DAYS);
            cutoffTime = cutoffDate.getTimeInMillis();
        }

        @Override
        public boolean accept(File dir, String filename) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // DateFormat.parse reads from the start of the name; names that do not begin with
                // a date throw ParseException and are rejected without being deleted.
                Date date = formatter.parse(filename);
                if (date.getTime() > cutoffTime) {
                    return true;
                } else {
                    // The delete result is ignored; the file is left out of the listing either
                    // way.
                    new File(dir, filename).delete();
                    return false;
                }
            } catch (ParseException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
                return false;
            }
        }

    }

    // delete files that is expired
    private DateFileFilter dateFilter = new DateFileFilter();

    private PedometerFileManager() {
        initDirs();
    }

    /**
     * Resolves the root and the sleep, step and time directories. If a plain file sits at the root
     * path it is deleted and replaced by a directory. mkdir, unlike mkdirs, needs the parent to
     * exist already.
     */
    private void initDirs() {
        rootDir = FileUtility.getPedometerDirectory();
        sleepDir = createDir(SLEEP_PATH);
        stepDir = createDir(STEP_PATH);
        timeDir = createDir(TIME_PATH);

        if (!rootDir.exists()) {
            dirCreated = rootDir.mkdirs();
        } else {
            if (!rootDir.isDirectory()) {
                rootDir.delete();
                dirCreated = rootDir.mkdir();
            }
        }
    }

    /**
     * The results of mkdirs and mkdir are not checked, so a File is returned even when creation
     * failed.
     */
    private static File createDir(String dirName) {
        File dir = FileUtility.getDataFile(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdir();
            }
        }
        return dir;
    }

    private File getRootDir() {
        if (rootDir == null) {
            initDirs();
        }
        return rootDir;
    }

    /**
     * The first call builds the instance, which creates the directories on disk.
     */
    public static PedometerFileManager getInstance() {
        if (instance == null) {
            instance = new PedometerFileManager();
        }

        return instance;
    }

    /**
     * Deletes the direct entries of the root, then the root itself.
     */
    private void clearAll() {
        File[] files = getRootDir().listFiles();
        if (files == null) {
            files = new File[0];
        }
        for (File file : files) {
            file.delete();
        }
        getRootDir().delete();
    }

    private int getFileCount() {
        return listFileNames().length;
    }

    /**
     * Returns root entry names that do not start with "."; the result is unsorted.
     */
    public final String[] listFileNames() {
        String[] files = getRootDir().list();
        if (files == null) {
            return new String[0];
        }

        ArrayList<String> fileNames = new ArrayList<String>();
        for (String fileName : files) {
            if (!fileName.startsWith(".")) {
                fileNames.add(fileName);
            }
        }
        return fileNames.toArray(new String[fileNames.size()]);
    }

    /**
     * Any type other than TYPE_SLEEP lists the step directory. Names are sorted lexicographically,
     * which is chronological for zero-padded yyyy-MM-dd names.
     */
    public final String[] listDateFiles(int type) {
        File dir = stepDir;
        if (type == PedometerFileManager.TYPE_SLEEP) {
            dir = sleepDir;
        }
        dateFilter = new DateFileFilter();
        String[] dates = dir.list(dateFilter);
        if (dates == null) {
            dates = new String[0];
        }
        Arrays.sort(dates);
        return dates;
    }

    private File[] listRootFiles() {
        File[] files = getRootDir().listFiles();
        if (files == null) {
            files = new File[0];
        }
        return files;
    }

    /**
     * After sorting, index 0 is the lexicographically smallest name and the last index is the
     * largest.
     */
    public final void refreshFileNames() {
        fileNames = listFileNames();
        Arrays.sort(fileNames);
    }

    public final String[] getFileNames() {
        if (fileNames == null) {
            refreshFileNames();
        }
        return fileNames;
    }

    /**
     * Returns null for a null or empty name, so the root directory itself is never returned.
     */
    private File getRootFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(getRootDir(), name);
    }

    private File getTimeFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(timeDir, name);
    }

    /**
     * 0 means no maximum has been stored yet.
     */
    public static int getMaxStep() {
        return PreferenceUtils.get(GarsavioApp.getAppContext(), PREF_MAX_STEP, 0);
    }

    public static void setMaxStep(int steps) {
        PreferenceUtils.set(GarsavioApp.getAppContext(), PREF_MAX_STEP, steps);
    }

    /**
     * Returns null when no maximum is stored, otherwise the "fake day" label paired with the
     * stored maximum.
     */
    private static Pair<String, Integer> getFakeDayPair() {
        Pair<String, Integer> pair = null;
        int maxStep = getMaxStep();
        if (maxStep != 0) {
            pair = new Pair<String, Integer>("fake day", maxStep);
        }

        return pair;
    }

    private void initMaxStep() {
        if (getMaxStep() == 0) {
            updateMaxStep();
        }
    }

    public final void updateMaxStep() {
        // Walks indexes below min(visible root file count, 30) in the cached sorted list, and
        // getDateAt clamps each index. Starting from the stored value means the maximum only
        // grows: stored 8000 with days of 5000 and 9200 gives 9200.
        final int units = Math.min(listFileNames().length, 30);
        int maxStep = getMaxStep();
        for (int i = units - 1; i >= 0; --i) {
            PedometerDailyData dailyData = readDailyDataAt(i);
            if (dailyData.getStepCount() > maxStep) {
                maxStep = dailyData.getStepCount();
            }
        }
        setMaxStep(maxStep);
    }

    /**
     * Returns the last comma-separated value as an int: "1700,10,25,40" gives 40. Missing, empty
     * or unparsable content gives 0.
     */
    public final int readLastStep(String datestr) {
        File file = getRootFile(datestr);
        String contents = FileUtility.readFile(file);
        if (TextUtils.isEmpty(contents)) {
            return 0;
        }
        String[] elements = contents.trim().split(",");
        if (elements.length == 0) {
            return 0;
        }
        int last = 0;
        if (TextUtils.isEmpty(elements[elements.length - 1])) {
            last = 0;
        } else {
            try {
                last = Integer.valueOf(elements[elements.length - 1]);
            } catch (Exception e) {
                last = 0;
            }
        }

        return last;
    }

    public final PedometerDailyData readDailyData(String dateStr) {
        File file = getRootFile(dateStr);
        PedometerDailyData dailyData = parseDailyData(FileUtility.readFile(file));
        // The date is set after parsing, so even an empty default object carries the requested
        // date.
        dailyData.date = dateStr;
        return dailyData;
    }

    /**
     * Returns 0 when the timestamp file is missing, empty or not a long.
     */
    public static long readTimestamp(String datestr) {
        File file = FileUtility.getTimestampFile(datestr);
        return parseTimestamp(FileUtility.readFile(file));
    }

    public final boolean hasFile(String date) {
        File file = getRootFile(date);
        return file.exists();
    }

    /**
     * With no cached names this returns today's formatted date; an index past the end is clamped,
     * so with 3 names index 7 yields the third.
     */
    public final String getDateAt(int index) {
        String dateStr;
        String[] dates = getFileNames();
        if (dates == null || dates.length == 0) {
            dateStr = CalendarUtils.formatDate(Calendar.getInstance());
        } else {
            int dateIndex = (index >= dates.length ? dates.length - 1 : index);
            dateStr = dates[dateIndex];
        }
        return dateStr;
    }

    /**
     * Searches from the newest end. A missing date also returns 0, which cannot be told apart from
     * a match at the first position.
     */
    public final int findDateIndex(String date) {
        String[] en = getFileNames();
        for (int i = en.length - 1; i >= 0; i--) {
            if (date.equals(en[i])) {
                return i;
            }
        }
        return 0;
    }

    public final int getDateIndex(String date) {
        int dateIndex = findDateIndex(date);
        return dateIndex;
    }

    private PedometerDailyData readDailyDataAt(int index) {
        String date = getDateAt(index);
        PedometerDailyData dailyData = readDailyData(date);
        return dailyData;
    }

    /**
     * Inverse of writeDailyData. An empty or non-numeric offset yields a fresh default object.
     * Other non-numeric entries become 0 so positions are kept: "1700,10,x,40" gives offset 1700
     * and steps [10, 0, 40].
     */
    private static PedometerDailyData parseDailyData(String contents) {
        PedometerDailyData dailyData = new PedometerDailyData();
        if (TextUtils.isEmpty(contents)) {
            return dailyData;
        }
        String[] elements = contents.trim().split(",");
        if (elements.length == 0) {
            return dailyData;
        }

        dailyData = new PedometerDailyData();
        try {
            if (TextUtils.isEmpty(elements[0])) {
                return new PedometerDailyData();
            } else {
                dailyData.offset = Long.parseLong(elements[0]);
            }
        } catch (NumberFormatException e) {
            return new PedometerDailyData();
        }
        dailyData.steps = new ArrayList<Integer>();
        for (int i = 1; i < elements.length; ++i) {
            try {
                dailyData.steps.add(Integer.valueOf(elements[i]));
            } catch (NumberFormatException e) {
                dailyData.steps.add(0);
            }
        }

        return dailyData;
    }

    /**
     * Any failure, including malformed text, yields 0.
     */
    private static long parseTimestamp(String contents) {
        if (TextUtils.isEmpty(contents)) {
            return 0;
        } else {
            try {
                return Long.parseLong(contents);
            } catch (Throwable e) {
            }
        }
        return 0;
    }

    /**
     * Writes "offset,step,..." in the format parseDailyData reads; dailyData.steps must be
     * non-null for the loop.
     */
    public final void writeDailyData(PedometerDailyData dailyData) {
        StringBuilder sb = new StringBuilder(String.valueOf(dailyData.offset));
        for (Integer step : dailyData.steps) {
            sb.append(",");
            sb.append(step);
        }

        String date = dailyData.date;
        writeFile(date, sb.toString());
    }

    /**
     * Stores the timestamp field, not step data, in the per-date timestamp file read back by
     * readTimestamp.
     */
    public static void writeStepCount(PedometerDailyData dailyData) {
        File file = FileUtility.getTimestampFile(dailyData.date);
        FileUtility.writeFile(file, Long.toString(dailyData.timestamp));
    }

    /**
     * Writes offset 0, then the records as a running maximum so the series never decreases:
     * records 5, 12, 9, 20 become "0,5,12,12,20".
     */
    private void writeStepDate(StepCounterData.StepCounterDateStep curDate) {
        Calendar calendar = CalendarUtils.parseDate(curDate.getDate());
        String date = CalendarUtils.formatDate(calendar);
        StringBuilder sb = new StringBuilder("0");
        Integer latestDataStep = 0;
        for (Integer step : curDate.records) {
            sb.append(",");
            if (latestDataStep > step) {
                sb.append(latestDataStep);
            } else {
                sb.append(step);
                latestDataStep = step;
            }
        }

        writeFile(date, sb.toString());
    }

    /**
     * Writes the content to a temporary file from FileUtility.getTempFile, then renames it onto
     * the date file in root instead of rewriting that file in place.
     */
    private void writeFile(String date, String content) {
        File file = FileUtility.getTempFile(BACKUP_SUFFIX);
        // 覆盖重复的数据
        FileUtility.writeFile(file, content);
        // 替换当日文件数据
        File text = getRootFile(date);
        file.renameTo(text);
    }

    /**
     * Encodes each date the same way as writeStepDate. The stored maximum is then replaced by this
     * batch's largest getStep value, not combined with the previous one.
     */
    private void writeStepData(StepCounterData stepData) {
        int maxStep = 0;
        for (StepCounterData.StepCounterDateStep curDate : stepData.getSteps()) {
            if (curDate.getStep() > maxStep) {
                maxStep = curDate.getStep();
            }
            Calendar calendar = CalendarUtils.parseDate(curDate.getDate());
            String date = CalendarUtils.formatDate(calendar);
            StringBuilder sb = new StringBuilder("0");
            Integer latestDataStep = 0;
            for (Integer step : curDate.records) {
                sb.append(",");
                if (latestDataStep > step) {
                    sb.append(latestDataStep);
                } else {
                    sb.append(step);
                    latestDataStep = step;
                }
            }

            writeFile(date, sb.toString());
        }

        setMaxStep(maxStep);
    }

    private boolean restoreFromExternal() {
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.GarsavioDoctor/" + ROOT_DIR_NAME + "/";
        // Returns FileUtility.copyDirectory's result for copying the external-storage folder into
        // the root directory.
        return FileUtility.copyDirectory(new File(rootDir), getRootDir());
    }

    public final File getSleepFile(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return new File(sleepDir, date);
    }

    public final File getStepFile(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return new File(stepDir, date);
    }

    /**
     * Overwrites daily_list in the step directory with a JSON array of {date, step} objects; a
     * null list leaves the file untouched.
     */
    private void saveStepList(List<StepListData.StepData> list) {
        if (list == null) {
            return;
        }

        try {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("date", list.get(i).date);
                json.put("step", list.get(i).steps);
                jArray.put(json);
            }
            FileUtility.writeFile(new File(stepDir, DAILY_LIST_FILE), jArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存睡眠数据列表
     */
    public final void saveSleepList(List<SleepListData.SleepData> list) {
        // A null list leaves the existing file untouched; otherwise daily_list in the sleep
        // directory is fully overwritten.
        if (list == null) {
            return;
        }

        try {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                // The "date" key holds the numeric timestamp, which loadSleepList reads back with
                // getLong.
                json.put("date", list.get(i).timestamp);
                json.put("duration", list.get(i).duration);
                jArray.put(json);
            }
            FileUtility.writeFile(new File(sleepDir, DAILY_LIST_FILE), jArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存步数 时间、步数
     */
    public final void writeStepRecord(String date, long time, int step) {
        // Appends one record "time#step@", where "#" separates fields and "@" ends the record.
        File stepFile = getStepFile(date);
        StringBuffer writer = new StringBuffer();
        String stepTimeStr = DateUtils.formatTime(time);
        writer.append(stepTimeStr).append("#").append(step).append("@");
        FileUtility.appendFile(stepFile, writer.toString());
    }

    public final static int TYPE_SLEEP = 1;
    public final static int TYPE_STEP = 2;

    /**
     * 写睡眠数据到文件
     */
    public final void writeSleepRecord(String date, long time, int type, float data) {
        File sleepFile = getSleepFile(date);
        StringBuffer write = new StringBuffer();
        String stepTimeStr = DateUtils.formatTime(time);
        write.append(stepTimeStr);
        write.append("#");
        write.append(type);
        write.append("#");
        // Sleep values are truncated to an int; other types keep four decimals via ROUND_SCALE.
        if (type == TYPE_SLEEP) {
            write.append((int) data);
        } else {
            write.append(Math.round(data * ROUND_SCALE) / (float) ROUND_SCALE);
        }
        write.append("@");
        FileUtility.appendFile(sleepFile, write.toString());
    }

    /**
     * 读取睡眠列表
     */
    public final List<SleepListData.SleepData> loadSleepList() {
        // Reads the sleep daily_list written by saveSleepList; a missing or empty file gives an
        // empty list.
        String json = FileUtility.readFile(new File(sleepDir, DAILY_LIST_FILE));
        ArrayList<SleepListData.SleepData> list = new ArrayList<SleepListData.SleepData>();
        if (TextUtils.isEmpty(json)) {
            return list;
        } else {
            try {
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json1 = jArray.getJSONObject(i);
                    list.add(new SleepListData.SleepData(json1.getLong("date"), json1.getInt("duration")));
                }
            } catch (JSONException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
                // One malformed entry discards the whole file and the partial list, so the next
                // saveSleepList starts fresh.
                FileUtility.deleteFile(new File(sleepDir, DAILY_LIST_FILE));
                list.clear();
            }
        }
        // Ordering comes from SleepData's own compareTo.
        Collections.sort(list);
        return list;
    }
}
