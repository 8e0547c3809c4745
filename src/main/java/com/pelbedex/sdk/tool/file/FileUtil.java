/*
 * Static helpers that read, write, create, copy, list and delete local files, turning failures
 * into null or false (logged through LogHelper or printed) rather than throwing. The path-and-name
 * overloads first build a File through getExistsFile (for reading) or getNewFile (for writing),
 * each of which creates missing directories with createPath, and then pass it to the File-based
 * overloads. Those overloads act only on an existing regular file, so creation must come before
 * any read or write. copyFile picks the byte-array path or a stream transfer depending on the
 * source size.
 */
package com.pelbedex.sdk.tool.file;

import android.text.TextUtils;

import com.pelbedex.sdk.tool.StreamTransferListener;
import com.pelbedex.sdk.tool.StreamUtil;
import com.pelbedex.sdk.tool.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtil {

	/** 日志标识 */
	private static final String tag = "FileUtil";

	/**
	 * 从文件中读取数据
	 * 
	 * @param file
	 *            真实的文件对象
	 * @param setModeifyTime
	 *            是否设置最后修改时间
	 * @return 文件中的内容
	 */
	public static final byte[] getDataFromFile(File file, boolean setModeifyTime) {
		if (file != null) {
			boolean isFile = false;
			try {
				// A SecurityException is swallowed here, leaving isFile false, so the method
				// returns null.
				isFile = file.isFile();
			} catch (SecurityException e) {
			}
			if (isFile) {
				if (setModeifyTime) {
					try {
						// A failure to touch the timestamp is only logged; the read still goes
						// ahead.
						file.setLastModified(System.currentTimeMillis());
					} catch (IllegalArgumentException e) {
						LogHelper.w(tag, e);
					} catch (SecurityException e) {
						LogHelper.w(tag, e);
					}
				}
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					LogHelper.w(tag, e);
				}
				if (fileInputStream != null) {
					try {
						return StreamUtil.getContentsFromInputStream(fileInputStream);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The stream is closed even when the contents are returned, because
						// finally runs after the return value is computed.
						StreamUtil.close(fileInputStream);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 从指定目录下的指定文件中读取数据
	 * 
	 * @param path
	 *            文件目录
	 * @param fileName
	 *            文件名称
	 * @param setModeifyTime
	 *            是否设置最后修改时间
	 * @return 文件中的内容
	 */
	public static final byte[] getDataFromFile(String path, String fileName, boolean setModeifyTime) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		// getExistsFile creates an empty file when none exists, so asking for a missing file reads
		// that new empty file instead of returning null early.
		return getDataFromFile(getExistsFile(path, fileName), setModeifyTime);
	}

	/**
	 * 将数据直接写入到指定文件，不加密
	 * 
	 * @param data
	 *            数据
	 * @param file
	 *            文件的真实对象
	 * @return 是否写入成功
	 */
	public static final boolean saveDataToFile(byte[] data, File file) {
		if (file != null) {
			boolean isFile = false;
			try {
				isFile = file.isFile();
			} catch (SecurityException e) {
			}
			if (isFile) {
				try {
					// The timestamp is updated on every call, whatever the caller wants, before
					// the stream is opened; opening the stream truncates the old contents.
					file.setLastModified(System.currentTimeMillis());
				} catch (IllegalArgumentException e) {
					LogHelper.w(tag, e);
				} catch (SecurityException e) {
					LogHelper.w(tag, e);
				}
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					LogHelper.w(tag, e);
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.write(data);
						fileOutputStream.flush();
						// true is returned only if write and flush both finish without an
						// IOException.
						return true;
					} catch (IOException e) {
						LogHelper.w(tag, e);
					} finally {
						StreamUtil.close(fileOutputStream);
					}
				}
			}
		}
		return false;
	}

	/**
	 * 将数据直接写入到指定目录下的指定文件中，不加密
	 * 
	 * @param data
	 *            数据
	 * @param path
	 *            指定的目录
	 * @param fileName
	 *            指定的文件名称
	 * @return 是否写入成功
	 */
	public static final boolean saveDataToFile(byte[] data, String path, String fileName) {
		// Empty data is rejected before getNewFile runs, so an existing file is never deleted just
		// to write nothing.
		if (data == null || data.length == 0) {
			return false;
		}
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		// getNewFile has already deleted any old file, so if the write then fails, the previous
		// contents are lost.
		File file = getNewFile(path, fileName);
		return saveDataToFile(data, file);
	}

	/**
	 * 在某个目录下创建或获取指定的文件，如果文件已经存在，直接返回，如果不存在，就直接创建
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名称
	 * @return 对应的文件对象
	 */
	public static final File getExistsFile(String path, String fileName) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		createPath(path);
		// A separator is added only when missing, so "a/b" and "a/b/" with "c.txt" both give
		// "a/b/c.txt".
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		path += fileName;
		File file = new File(path);
		try {
			if (!file.exists()) {
				// If creation fails, the File is still returned, so callers such as
				// getDataFromFile check isFile again.
				file.createNewFile();
			}
		} catch (Exception e) {
			LogHelper.w(tag, e);
		}
		return file;
	}

	/**
	 * 在某个目录下创建指定的文件，如果文件已经存在，则删除重建
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名称
	 * @return 对应的文件对象
	 */
	public static final File getNewFile(String path, String fileName) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		createPath(path);
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		path += fileName;
		File file = new File(path);
		try {
			if (file.exists()) {
				try {
					// The result of delete is ignored; if the delete fails, createNewFile returns
					// false and the old contents remain.
					file.delete();
					file.createNewFile();
				} catch (Exception e) {
					LogHelper.d(tag, e);
				}
			} else {
				try {
					file.createNewFile();
				} catch (Exception e) {
					LogHelper.d(tag, e);
				}
			}
		} catch (Exception e) {
			LogHelper.w(tag, e);
		}
		return file;
	}

	/**
	 * 将源文件的数据拷贝到已存在的目标文件中
	 * 
	 * @param source
	 *            源文件
	 * @param target
	 *            目标文件
	 * @param streamTransferListener
	 *            传输监听
	 * @return true 拷贝成功<br>
	 *         false 失败
	 */
	public static final boolean copyFile(File source, File target, StreamTransferListener streamTransferListener) {
		if (source == null) {
			return false;
		}
		if (target == null) {
			return false;
		}
		boolean exists = false;
		try {
			// Both files must already exist; the target is never created here.
			exists = source.exists() && target.exists();
		} catch (SecurityException e) {
			e.printStackTrace();
			exists = false;
		}
		if (!exists) {
			return false;
		}
		// 100 * 1024 = 102400 bytes. For example, a 50000-byte source is copied in memory, and a
		// 200000-byte source is streamed and reports to the listener.
		if (source.length() < (100 * 1024)) {// 如果文件小于100K就认为是小文件，直接通过字节数组写入
			byte[] data = getDataFromFile(source, false);
			// The small-file path needs the target to be a regular file, since saveDataToFile
			// checks isFile.
			return data != null && saveDataToFile(data, target);
		} else {
			FileInputStream fileInputStream = null;
			FileOutputStream fileOutputStream = null;
			boolean copyResult = false;
			try {
				fileInputStream = new FileInputStream(source);
				fileOutputStream = new FileOutputStream(target);
				copyResult = StreamUtil.transferDataFromInputToOutput(fileInputStream, fileOutputStream, streamTransferListener);
				return copyResult;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtil.close(fileInputStream);
				StreamUtil.close(fileOutputStream);
			}
		}
		return false;
	}

	/**
	 * 遍历目录
	 * 
	 * @param currentPath
	 *            要遍历的目录
	 * @return 目录下的所有文件和子目录
	 */
	public static final File[] listFile(String currentPath) {
		File file = new File(currentPath);
		if (!file.exists()) {
			// A directory that does not exist gives null, and so does a path that is a plain file,
			// because listFiles returns null for it.
			return null;
		}
		return file.listFiles();
	}

	/**
	 * 删除一个文件或目录
	 * 
	 * <p>
	 * 如果要删除的是文件夹，就必须要保证里面没有子目录，且没有文件，否则即使执行了删除，删除也不会成功
	 * 
	 * @param file
	 *            要删除的文件或目录
	 * @return 是否删除成功
	 */
	public static final boolean deleteFile(File file) {
		if (file == null) {
			return false;
		}
		return file.delete();
	}

	/**
	 * 根据路径名称一级一级创建目录
	 * 
	 * @param path
	 *            目录路径
	 */
	private static final void createPath(String path) {
		File topFile = new File(path);
		if (!topFile.exists()) {
			try {
				// The result of mkdirs is ignored; a failure shows up later when the file cannot
				// be created.
				topFile.mkdirs();
			} catch (Exception e) {
				LogHelper.d(tag, e);
			}
		}
	}
}
