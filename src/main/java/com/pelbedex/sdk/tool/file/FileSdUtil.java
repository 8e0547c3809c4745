package com.pelbedex.sdk.tool.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * SD卡相关操作
 */
public class FileSdUtil {

    /**
     * 判断是否可以从SD卡读取数据
     * 
     * @return true 可以读<br>
     *         false 不能读
     */
    public static final boolean canSdRead() {
        // Reading is allowed on both read-write and read-only mounts. Any other storage state
        // returns false.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED_READ_ONLY));
    }

    /**
     * 判断是否可以将数据写入SD卡
     * 
     * @return true 可以写<br>
     *         false 不能写
     */
    public static final boolean canSdWrite() {
        // Only a read-write mount counts as writable, so a read-only mount refuses saves and
        // deletes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 从文件中读取数据
     * 
     * @param file 真实的文件对象
     * @param setModeifyTime 是否设置最后修改时间
     * @return 文件中的内容
     */
    public static final byte[] getDataFromFile(File file, boolean setModeifyTime) {
        // The File is used as given, with no storage prefix. Only the mount state is checked.
        if (canSdRead()) {
            return FileUtil.getDataFromFile(file, setModeifyTime);
        }
        return null;
    }

    /**
     * 从SD卡指定目录下的指定文件中读取数据
     * 
     * @param path 文件目录
     * @param fileName 文件名称
     * @param setModeifyTime 是否设置最后修改时间
     * @return 文件中的内容
     */
    public static final byte[] getDataFromFile(String path, String fileName, boolean setModeifyTime) {
        if (canSdRead()) {
            // Only the directory gets the storage prefix. The file name is appended later by
            // FileUtil, and reading a missing file there creates it empty.
            return FileUtil.getDataFromFile(addSdPathToPathName(path), fileName, setModeifyTime);
        }
        return null;
    }

    /**
     * 将数据直接写入到指定文件，不加密
     * 
     * @param data 数据
     * @param file 文件的真实对象
     * @return 是否写入成功
     */
    public static final boolean saveDataToFile(byte[] data, File file) {
        if (canSdWrite()) {
            return FileUtil.saveDataToFile(data, file);
        }
        return false;
    }

    /**
     * 将数据直接写入到指定目录下的指定文件中，不加密
     * 
     * @param data 数据
     * @param path 指定的目录
     * @param fileName 指定的文件名称
     * @return 是否写入成功
     */
    public static final boolean saveDataToFile(byte[] data, String path, String fileName) {
        if (canSdWrite()) {
            return FileUtil.saveDataToFile(data, addSdPathToPathName(path), fileName);
        }
        return false;
    }

    /**
     * 在某个目录下创建或获取指定的文件
     * 
     * <p>
     * 如果文件本身已经存在，就直接返回已经存在的文件对象，如果不存在，就直接创建之后返回创建的文件对象
     * 
     * @param path 目录信息
     * @param fileName 文件名称
     * @return 对应的文件对象
     */
    public static final File getExistsFile(String path, String fileName) {
        if (canSdRead()) {
            return FileUtil.getExistsFile(addSdPathToPathName(path), fileName);
        }
        return null;
    }

    /**
     * 在某个目录下创建指定的文件，如果文件已经存在，则删除重建
     * 
     * @param path 路径
     * @param fileName 文件名称
     * @return 对应的文件对象
     */
    public static final File getNewFile(String path, String fileName) {
        // This is gated on writability, unlike getExistsFile, because it may delete and
        // recreate the file.
        if (canSdWrite()) {
            return FileUtil.getNewFile(addSdPathToPathName(path), fileName);
        }
        return null;
    }

    /**
     * 遍历目录
     * 
     * @param currentPath 要遍历的目录
     * @return 目录下的所有文件和子目录
     */
    public static final File[] listFile(String currentPath) {
        if (canSdRead()) {
            return FileUtil.listFile(addSdPathToPathName(currentPath));
        }
        return null;
    }

    /**
     * 从SD卡中删除一个文件或目录
     * 
     * <p>
     * 如果要删除的是文件夹，就必须要保证里面没有子目录，且没有文件，否则即使执行了删除，删除也不会成功
     * 
     * @param file 要删除的文件或目录
     * @return 是否删除成功
     */
    public static final boolean deleteFile(File file) {
        // Deleting requires a read-write mount.
        if (canSdWrite()) {
            return FileUtil.deleteFile(file);
        }
        return false;
    }

    /**
     * 为文件名称增加SD卡目录结构的前辍
     * 
     * @param path 包含文件名称在内的路径完整信息
     * @return 如果路径为空，就直接返回原路径<br>
     *         否则增加了SD卡前辍的路径信息
     */
    private static final String addSdPathToPathName(String path) {
        // A null or empty path is returned unchanged rather than becoming the storage root, so the
        // FileUtil empty checks still reject it. For example, "a/b" and "/a/b" both become
        // "<root>/a/b", with no doubled separator.
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith(File.separator)) {
                path = Environment.getExternalStorageDirectory() + path;
            } else {
                path = Environment.getExternalStorageDirectory() + File.separator + path;
            }
        }
        return path;
    }
}
