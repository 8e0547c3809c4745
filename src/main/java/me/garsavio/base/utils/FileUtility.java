package me.garsavio.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The pedometer's file helpers on top of the shared GarsavioDoctor FileUtility: the same app
 * directory (set with setAppStorageDir), plus the calls the step and sleep files use.
 */
public class FileUtility extends me.garsavio.GarsavioDoctor.Utility.FileUtility {
    private static final String TIMESTAMP_DIR = ".cypedometer" + File.separator + ".time";

    /**
     * A file of that name in the app's data directory, which is made if missing.
     */
    public static File getFile(String name) {
        File path = getTempDataPath();
        path.mkdirs();
        return new File(path, name);
    }

    /**
     * The day's timestamp file, in the .time directory that PedometerFileManager keeps.
     */
    public static File getTimestampFile(String date) {
        File path = getFile(TIMESTAMP_DIR);
        path.mkdirs();
        return new File(path, date);
    }

    /**
     * A scratch file in the data directory, to be written and then renamed over its target.
     */
    public static File getTempFile(String suffix) {
        return getFile("temp" + suffix);
    }

    /**
     * Returns "" for a null or missing file.
     */
    public static String readFile(File file) {
        return getStringFromFile(file);
    }

    /**
     * Replaces the file's content; null or empty data deletes the file.
     */
    public static void writeFile(File file, String data) {
        saveStringToFile(file, data);
    }

    /**
     * Adds data at the end of the file, making it if missing. Write errors are printed.
     */
    public static void appendFile(File file, String data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(data.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static boolean renameFile(File from, File to) {
        return from.renameTo(to);
    }
}
