/*
 * Records named intervals in wall-clock and uptime terms in a static map and exports the completed
 * ones as CSV rows. startTimer and stopTimer create an entry the first time a label is used and
 * stamp its start or end. setTimerDescription clears the entry's stateLabel, and
 * removeFinishedTimers pulls out only entries with a null stateLabel. exportTimeLog writes those
 * entries sorted by start uptime, with times relative to the earliest start, and removes them from
 * the map, so each interval is exported at most once. The map is unsynchronized static state
 * shared by all callers.
 */
package me.garsavio.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimeLogger {
    static final String SPEED_TEST_TAG = "SpeedTest";

    private static final String TAG = "TimeLogger";

    private static final String SEPARATOR_LINE = "==========";

    /**
     * Keyed by the label given to startTimer and stopTimer; entries stay here until an export
     * removes the described ones.
     */
    private static HashMap<String, TimeInfo> timeInfos = new HashMap<String, TimeInfo>();

    private static final int INITIAL_LIST_CAPACITY = 5;

    private static final boolean DEBUG_ENABLED = ModelUtil.DEBUG & true;

    private TimeLogger() {
    }

    /**
     * Calling again with the same label overwrites the earlier start stamps; it does not create a
     * second entry.
     */
    public static void startTimer(String stateLabel) {
        TimeInfo timeInfo = getOrCreateTimeInfo(stateLabel);
        // Wall time feeds the exported start and end offsets, while uptime feeds the cost column
        // and the sort order, since uptime does not move when the wall clock is changed.
        timeInfo.startTime = System.currentTimeMillis();
        timeInfo.startUptime = SystemClock.uptimeMillis();
    }

    /**
     * Nulling stateLabel marks the entry as ready for export, while tag keeps the original label
     * for the CSV row. A label that was never started is created here with all stamps at -1.
     */
    private static void setTimerDescription(String stateLabel, String timerDescription) {
        TimeInfo timeInfo = getOrCreateTimeInfo(stateLabel);
        timeInfo.stateLabel = null;
        timeInfo.description = timerDescription;
    }

    /**
     * Stopping a label that was never started creates an entry whose start stamps stay at -1.
     */
    public static void stopTimer(String stateLabel) {
        TimeInfo timeInfo = getOrCreateTimeInfo(stateLabel);
        timeInfo.endTime = System.currentTimeMillis();
        timeInfo.endUptime = SystemClock.uptimeMillis();

        if (DEBUG_ENABLED) {
            new StringBuilder().append(stateLabel).append("  ").append(timeInfo.endTime - timeInfo.startTime);
        }
    }

    /**
     * Creates missing parent directories, then writes a header row, a column-title row and one row
     * per described timer. The header holds the earliest start time, the current time, the
     * separator, and the app's version name and code. The separator fills the version fields when
     * context is null or the package lookup fails.
     */
    private static void exportTimeLog(Context context, File outFile) throws IOException {
        File dir = outFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        
        CsvWriter writer = new CsvWriter(outFile);
        // The described timers leave the static map before anything is written, so an IOException
        // during writing loses them without output.
        HashMap<String, TimeInfo> retTimeInfos = removeFinishedTimers();
        Collection<TimeInfo> infoCollectionList = retTimeInfos.values();
        TimeInfo[] timeInfos = infoCollectionList.toArray(new TimeInfo[infoCollectionList.size()]);
        // Sorting by start uptime makes timeInfos[0] the earliest-started timer, and its
        // wall-clock start becomes the zero point.
        Arrays.sort(timeInfos, new TimeInfoComparator());
        List<String> buffer = new ArrayList<String>(INITIAL_LIST_CAPACITY);

        // With no described timers, the header shows -1 and only the two header rows are written.
        long startTime = -1;
        if (timeInfos.length > 0) {
            startTime = timeInfos[0].startTime;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String versionName = SEPARATOR_LINE;
        String versionCode = SEPARATOR_LINE;
        if (context != null) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pinfo.versionName;
                versionCode = String.valueOf(pinfo.versionCode);
            } catch (PackageManager.NameNotFoundException ne) {
                ne.printStackTrace();
            }
        }

        writer.writeRow(new String[]{"开始时间：" + startTime,
                        "Log输出时间：" + format.format(new Date()),
                        SEPARATOR_LINE,
                        versionName,
                        versionCode
                }
        );
        writer.writeRow(new String[]{"Tag", "startTime", "endTime", "Cost time", "Description"});
        for (TimeInfo timeInfo : timeInfos) {
            buffer.add(timeInfo.tag);
            // Example: timers started at wall times 1000 and 1250 and ended at 1400 and 1300 give
            // rows 0/400 and 250/300; the cost column is the uptime difference, not endTime minus
            // startTime.
            buffer.add(Long.toString(timeInfo.startTime - startTime));
            buffer.add(Long.toString(timeInfo.endTime - startTime));
            buffer.add(String.valueOf(timeInfo.endUptime - timeInfo.startUptime));
            // Without a description, the tag fills the Description column.
            buffer.add(timeInfo.description == null ? timeInfo.tag : timeInfo.description);
			writer.writeRow(buffer.toArray(new String[buffer.size()]));
            buffer.clear();
        }
        
        writer.close();
        retTimeInfos.clear();
    }

    /**
     * Keys are collected first and removed in a second loop, because removing from timeInfos while
     * iterating its keySet would throw ConcurrentModificationException.
     */
    private static HashMap<String, TimeInfo> removeFinishedTimers() {
        HashMap<String, TimeInfo> removedTimers = new HashMap<String, TimeInfo>();
        for (String key : timeInfos.keySet()) {
            TimeInfo info = timeInfos.get(key);
            // TextUtils.equals against null is true only when stateLabel itself is null.
            if (TextUtils.equals(info.stateLabel, null)) {
                removedTimers.put(key, info);
            }
        }

        for (String key : removedTimers.keySet()) {
            timeInfos.remove(key);
        }

        return removedTimers;
    }

    private static TimeInfo getOrCreateTimeInfo(String stateLabel) {
        TimeInfo timeInfo = timeInfos.get(stateLabel);
        if (timeInfo == null) {
            timeInfo = new TimeInfo(stateLabel);
            timeInfos.put(stateLabel, timeInfo);
        }
        return timeInfo;
    }

    /**
     * Per-label timing record; -1 marks a stamp that was never set.
     */
    private static class TimeInfo implements Comparator {
        private String tag;

        private String stateLabel;

        private String description;

        private long startTime = -1L;

        private long endTime = -1L;

        private long startUptime = -1L;

        private long endUptime = -1L;

        /**
         * Tag and stateLabel both start as the label, so a new entry cannot be exported until a
         * description call nulls stateLabel.
         */
        public TimeInfo(String tag) {
            super();

            this.tag = tag;
            this.stateLabel = tag;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return 0;
        }
        
        private static int getDefaultValue() {
        	return 0;
        }
    }
    
    /**
     * Orders TimeInfo entries by ascending startUptime.
     */
    private static class TimeInfoComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareStartTimes((TimeInfo) lhs, (TimeInfo) rhs);
		}
		
		private static int compareStartTimes(TimeInfo lhs, TimeInfo rhs) {
			// A negative result puts the earlier uptime first; for example, 500 - 800 = -300
			// places the entry started at 500 ahead.
			int result = (int) (lhs.startUptime - rhs.startUptime);
			return result;
		}
	}

    /**
     * Same effect as setTimerDescription: nulls stateLabel and stores the description.
     */
    private static void setTimerDescriptionLegacy(String stateLabel, String timerDescription) {
        TimeInfo timeInfo = getOrCreateTimeInfo(stateLabel);
        timeInfo.stateLabel = null;
        timeInfo.description = timerDescription;
    }


    /**
     * Produces the same CSV layout as exportTimeLog by the same steps, including removing the
     * exported timers from the static map before writing.
     */
    private static void exportTimeLogLegacy(Context context, File outFile) throws IOException {
        File dir = outFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        CsvWriter writer = new CsvWriter(outFile);
        HashMap<String, TimeInfo> retTimeInfos = removeFinishedTimers();
        Collection<TimeInfo> infoCollectionList = retTimeInfos.values();
        TimeInfo[] timeInfos = infoCollectionList.toArray(new TimeInfo[infoCollectionList.size()]);
        Arrays.sort(timeInfos, new TimeInfoComparator());
        List<String> buffer = new ArrayList<String>(INITIAL_LIST_CAPACITY);

        long startTime = -1;
        if (timeInfos.length > 0) {
            startTime = timeInfos[0].startTime;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String versionName = SEPARATOR_LINE;
        String versionCode = SEPARATOR_LINE;
        if (context != null) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pinfo.versionName;
                versionCode = String.valueOf(pinfo.versionCode);
            } catch (PackageManager.NameNotFoundException ne) {
                ne.printStackTrace();
            }
        }

        writer.writeRow(new String[]{"开始时间：" + startTime,
                        "Log输出时间：" + format.format(new Date()),
                        SEPARATOR_LINE,
                        versionName,
                        versionCode
                }
        );
        writer.writeRow(new String[]{"Tag", "startTime", "endTime", "Cost time", "Description"});
        for (TimeInfo timeInfo : timeInfos) {
            buffer.add(timeInfo.tag);
            buffer.add(Long.toString(timeInfo.startTime - startTime));
            buffer.add(Long.toString(timeInfo.endTime - startTime));
            buffer.add(String.valueOf(timeInfo.endUptime - timeInfo.startUptime));
            buffer.add(timeInfo.description == null ? timeInfo.tag : timeInfo.description);
            writer.writeRow(buffer.toArray(new String[buffer.size()]));
            buffer.clear();
        }

        writer.close();
        retTimeInfos.clear();
    }

}
