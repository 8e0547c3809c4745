/*
 * Finds old per-day step files in a hidden folder on external storage, creating the folder when
 * needed. getFileNames lists the folder through DateFileFilter, which keeps names that parse as a
 * recent yyyy-MM-dd date and, as a side effect of listing, deletes files named for older days. It
 * then sorts the remaining names. readStepRecordFromFile walks those names and logs each one.
 */
package me.garsavio.pedometerservice.database;

import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.garsavio.pedometerservice.logging.ConfigGuard;

/**
 * 转换以前的步数文件到 SugarORM 数据库
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class StoreConverter {

    /**
     * Days counted back from today's midnight when filtering; 5 keeps files named for today and
     * the four days before.
     */
    private static final int TOTAL_FILE_NUM = 5;

    private static void showLogs(String msg) {
        String tag = StoreConverter.class.getSimpleName();
        ConfigGuard.checkConfig();
    }

    // 返回文件夹
    private static File createDirectory(String dirName) {
        File dir = getTempDataPath(dirName);
        showLogs("dir: " + dir.toString());
        boolean jobOK = true;
        boolean existJob = true;
        if (!dir.exists()) {
            jobOK = dir.mkdirs();
        } else {
            // A plain file at the folder path is deleted first so mkdir can create the folder
            // there; mkdir is enough because the parent already held that file.
            if (!dir.isDirectory()) {
                existJob = dir.delete();
                jobOK = dir.mkdir();
            }
        }
        if (!jobOK || !existJob) {
            showLogs("文件夹创建失败");
        }
        // Returned even when creation failed; listing it then yields null, which getFileNames
        // handles.
        return dir;
    }

    // 获取文件名称
    public static String[] getFileNames() {
        String[] files = createDirectory(".cypedometer" + File.separator + ".step")
                .list(new DateFileFilter());
        // File.list returns null when the path is not a readable directory; an empty array keeps
        // the sort and the callers' loops working.
        if (files == null) {
            files = new String[0];
        }
        // yyyy-MM-dd names sort lexically in date order, oldest first.
        Arrays.sort(files);
        return files;
    }

    // 获取外部存储中的临时数据路径
    public static File getTempDataPath(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory()
                , ".GarsavioDoctor");
        return new File(dir, fileName);
    }

    // 读取 Cache 文件夹里面的文件记录
    public static List<Pair<String, Integer>> readStepRecordFromFile() {
        List<Pair<String, Integer>> result = null;
        String[] files = getFileNames();
        for (String file : files) {
            showLogs("file: " + file);
        }
        return result;
    }

    // 筛选文件名
    public static class DateFileFilter implements FilenameFilter {
        private final long mStartTime;

        public DateFileFilter() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A lenient Calendar rolls a day value below 1 into the previous month, so on the 3rd
            // the value -2 resolves to the date five days earlier.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - TOTAL_FILE_NUM);
            mStartTime = calendar.getTimeInMillis();
        }

        @Override
        public boolean accept(File dir, String filename) {
            // parse reads only the leading date, so text after it in a file name is allowed; both
            // this and the Calendar above use the default time zone, so their midnights compare
            // directly.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                long fileDate = sdf.parse(filename).getTime();
                // Strictly greater: a file named for exactly five days ago parses to the same
                // midnight as mStartTime and is deleted.
                if (fileDate > mStartTime) {
                    return true;
                }
                File file = new File(dir, filename);
                boolean success = file.delete();
                if (!success) {
                    showLogs("删除失败");
                }
            } catch (ParseException e) {
                // Names that do not start with a date are left on disk and are excluded from the
                // listing.
                e.printStackTrace();
            }
            return false;
        }
    }
}
