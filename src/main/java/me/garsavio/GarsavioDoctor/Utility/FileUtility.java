/*
 * Builds per-app folders under external storage and offers helpers to copy files, read and write
 * whole files as strings, and save bitmaps. Every path is the external storage root plus
 * APP_TEMP_DIR plus a hidden subfolder, so setAppStorageDir must be called before any path method.
 * The "get…File" methods create the folder and return a File, and the "getTemp…File" ones also
 * create a uniquely named empty file in it. savePic ties these together by writing a bitmap into
 * the image folder and returning its absolute path.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtility {
    /**
     * Null until setAppStorageDir runs; with it null, the File(String, String) constructor in the
     * path methods throws NullPointerException.
     */
    private static String APP_TEMP_DIR = null;
    private final static String ImagePostfix = ".jpg";
    /**
     * A null suffix makes File.createTempFile use ".tmp".
     */
    private final static String DataPostfix = null;
    private final static String ImagePrefix = "image_";
    private final static String DataPrefix = "data_";
    private final static String AudioPostfix = ".3gp";
    private final static String AudioPrefix = "audio_";

    /**
     * Copies only the top-level regular files of src. Returns true only when src is a directory
     * with at least one entry and no copy failed; an empty directory returns false.
     */
    public static boolean copyDirectory(File src, File dest) {
        boolean result = false;
        if (src.exists() && src.isDirectory()) {
            if (!dest.exists())
                dest.mkdirs();
            else {
                // A plain file at the destination path is deleted so a directory can be created
                // there.
                if (!dest.isDirectory()) {
                    dest.delete();
                    dest.mkdirs();
                }
            }
            String list[] = src.list();
            if (list != null && list.length != 0) {
                try {
                    for (String fileName : list) {
                        File fileSrc = new File(src, fileName);
                        File fileDest = new File(dest, fileName);
                        // Subdirectories are skipped, not copied recursively.
                        if (fileSrc.isFile()) {
                            copyfile(fileSrc, fileDest);
                        }
                    }
                    result = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Overwrites dest. Both streams are closed in finally blocks, output first, even when a read
     * or write throws.
     */
    public static void copyfile(File src, File dest)
            throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[4096];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Creates the folder but not the file; the returned File may not exist yet.
     */
    public static File getAudioFile(String name) {
        File path = getTempAudioPath();
        path.mkdirs();
        return new File(path, name);
    }

    public static File getDataFile(String name) {
        File path = getTempDataPath();
        // Creates any missing parent directories as well.
        path.mkdirs();
        return new File(path, name);
    }

    public static File getImageFile(String name) {
        File path = getTempImagePath();
        path.mkdirs();
        return new File(path, name);
    }

    /**
     * Only builds the path; the directory is not created here.
     */
    public static File getPedometerDirectory() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".cypedometer");
    }

    /**
     * Returns "" for a null or missing file or on a read error. Bytes are decoded with the
     * platform default charset.
     */
    public static String getStringFromFile(File file) {
        String result = "";
        if (file != null && file.exists()) {
            FileInputStream istream = null;
            try {
                istream = new FileInputStream(file);
                // Sizes the buffer from available() and fills it with a single read call.
                byte[] bytes = new byte[istream.available()];
                istream.read(bytes);
                result = new String(bytes);
            } catch (IOException ex) {
                result = "";
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * createTempFile creates an empty file whose name is the prefix, a unique middle part and the
     * suffix, so repeated calls never collide.
     */
    public static File getTempAudioFile()
            throws IOException {
        File path = getTempAudioPath();
        path.mkdirs();
        return File.createTempFile(AudioPrefix, AudioPostfix, path);
    }

    public static File getTempAudioPath() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".audio/");
    }

    public static File getTempCachePath() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".requests/");
    }

    public static File getTempDataFile()
            throws IOException {
        File path = getTempDataPath();
        path.mkdirs();
        return File.createTempFile(DataPrefix, DataPostfix, path);
    }

    public static File getTempDataPath() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".data");
    }

    public static File getTempDownloadPath() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".download/");
    }

    public static File getTempImageFile()
            throws IOException {
        File path = getTempImagePath();
        path.mkdirs();
        return File.createTempFile(ImagePrefix, ImagePostfix, path);
    }

    public static File getTempImagePath() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".image/");
    }

    public static File getTempLogPath() {
        return new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_TEMP_DIR), ".log");
    }

    /**
     * Saves into a new temp image file; returns null if creating that file fails.
     */
    public static String savePic(Bitmap bitmap) {
        String url = null;
        try {
            url = savePic(bitmap, getTempImageFile());
        } catch (IOException ie) {
            ie.printStackTrace();
            url = null;
        }
        return url;
    }

    /**
     * Returns the absolute path on success, or null when the bitmap is null or writing fails.
     * Bitmap.compress writes PNG data.
     */
    public static String savePic(Bitmap bitmap, File destFile) {
        String fileName = null;
        if (bitmap != null) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                fileName = destFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * Saves under the given name in the image folder, replacing any file with that name.
     */
    public static String savePic(Bitmap bitmap, String name) {
        return savePic(bitmap, getImageFile(name));
    }

    public static void saveStringToFile(File file, String data) {
        if (file != null) {
            // Null or empty data deletes the file instead of writing an empty one. Write errors
            // are logged.
            if (TextUtils.isEmpty(data)) {
                if (file.exists())
                    file.delete();
            } else {
                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(file);
                    // Truncates any existing content and encodes with the platform default
                    // charset.
                    ostream.write(data.getBytes());
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (ostream != null) {
                        try {
                            ostream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * setAppStorageDir("doctor") gives "/.doctor/", so images go to <external
     * storage>/.doctor/.image.
     */
    public static void setAppStorageDir(String dirName) {
        APP_TEMP_DIR = String.format(Locale.getDefault(), "/.%s/", dirName);
    }
}
