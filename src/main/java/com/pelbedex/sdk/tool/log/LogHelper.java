package com.pelbedex.sdk.tool.log;

import android.text.TextUtils;

import com.pelbedex.sdk.tool.Util;

/**
 * 自定义日志系统
 * 
 * <p>
 * 总共有六级，分别是method, verbose, debug, info, warning和error，每一级都可以单独开关
 */
public class LogHelper {

	/** 打印错误标识 */
	private static boolean log_error = true;
	/** 打印警告标识 */
	private static boolean log_warning = true;
	/** 打印调试标识 */
	private static boolean log_debug = true;
	/** 打印信息标识 */
	private static boolean log_info = true;
	/** 打印详细信息标识 */
	private static boolean log_verbose = true;
	/** 打印方法调用信息标识 */
	private static boolean log_method = true;
	/** 定义是否显示线程名称作为调用源标识 */
	private static boolean showThreadName = true;
	/** 设置日志打印时，每行字符个数 */
	private static int lineCharNum = 100;

	/**
	 * 设置日志是否使用线程名称作为调用源
	 * 
	 * @param showThreadName
	 */
	public static final void setIsShowThreadName(boolean showThreadName) {
		// All settings are static, so a change affects every caller in the process.
		LogHelper.showThreadName = showThreadName;
	}

	/**
	 * 获取当前日志工具是否被设置为显示线程名称作为调用源标志
	 * 
	 * @return true 是<br>
	 *         false 否
	 */
	public static final boolean isShowThreadName() {
		return showThreadName;
	}

	/**
	 * 设置日志打印时，每行字符个数，至少不能小于100
	 * 
	 * @param num
	 */
	public static final void setLineCharNum(int num) {
		// Values below 100 are ignored silently and the previous width is kept.
		if (num >= 100) {
			lineCharNum = num;
		}
	}

	/**
	 * 获取日志打印时设置的每行字符个数
	 * 
	 * @return 每行字符个数
	 */
	public static final int getLineCharNum() {
		return lineCharNum;
	}

	/**
	 * 设置打印错误日志的状态
	 * 
	 * @param logStatus
	 */
	public static final void setLogErrorStatus(boolean logStatus) {
		log_error = logStatus;
	}

	/**
	 * 设置打印警告日志的状态
	 * 
	 * @param logStatus
	 */
	public static final void setLogWarningStatus(boolean logStatus) {
		log_warning = logStatus;
	}

	/**
	 * 设置打印调试日志的状态
	 * 
	 * @param logStatus
	 */
	public static final void setLogDebugStatus(boolean logStatus) {
		log_debug = logStatus;
	}

	/**
	 * 设置打印消息日志的状态
	 * 
	 * @param logStatus
	 */
	public static final void setLogInfoStatus(boolean logStatus) {
		log_info = logStatus;
	}

	/**
	 * 设置打印详细日志的状态
	 * 
	 * @param logStatus
	 */
	public static final void setLogVerboseStatus(boolean logStatus) {
		log_verbose = logStatus;
	}

	/**
	 * 设置打印方法调用日志的状态
	 * 
	 * @param logStatus
	 */
	public static final void setLogMethodStatus(boolean logStatus) {
		log_method = logStatus;
	}

	/**
	 * 打印调用方法信息
	 * 
	 * @param tag
	 * @param args
	 */
	public static final void m(String tag, Object... args) {
		if (log_method) {
			getTag(tag);
			spliteMessage(argsToString(args));
		}
	}

	/**
	 * 打印详细日志
	 * 
	 * @param tag
	 * @param args
	 */
	public static final void v(String tag, Object... args) {
		if (log_verbose) {
			getTag(tag);
			spliteMessage(argsToString(args));
		}
	}

	/**
	 * 打印调试日志
	 * 
	 * @param tag
	 * @param args
	 */
	public static final void d(String tag, Object... args) {
		if (log_debug) {
			getTag(tag);
			spliteMessage(argsToString(args));
		}
	}

	/**
	 * 打印消息日志
	 * 
	 * @param tag
	 * @param args
	 */
	public static final void i(String tag, Object... args) {
		if (log_info) {
			getTag(tag);
			spliteMessage(argsToString(args));
		}
	}

	/**
	 * 打印警告日志
	 * 
	 * @param tag
	 * @param args
	 */
	public static final void w(String tag, Object... args) {
		if (log_warning) {
			getTag(tag);
			spliteMessage(argsToString(args));
		}
	}

	/**
	 * 打印错误日志
	 * 
	 * @param tag
	 * @param args
	 */
	public static final void e(String tag, Object... args) {
		if (log_error) {
			getTag(tag);
			spliteMessage(argsToString(args));
		}
	}

	/**
	 * 将异常信息打印为详细日志
	 * 
	 * @param tag
	 * @param e
	 */
	public static final void v(String tag, Throwable e) {
		// A null exception logs nothing, not even a stack trace.
		if (log_verbose && e != null) {
			// getLocalizedMessage returns a String, so this resolves to the varargs overload, not
			// back to this method. The level flag is checked again there.
			v(getTag(tag), e.getLocalizedMessage());
			// The stack trace goes to standard error and is not split or tagged.
			e.printStackTrace();
		}
	}

	/**
	 * 将异常信息打印为调试日志
	 * 
	 * @param tag
	 * @param e
	 */
	public static final void d(String tag, Throwable e) {
		if (log_debug && e != null) {
			d(getTag(tag), e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将异常信息打印为消息日志
	 * 
	 * @param tag
	 * @param e
	 */
	public static final void i(String tag, Throwable e) {
		if (log_info && e != null) {
			i(getTag(tag), e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将异常信息打印为警告日志
	 * 
	 * @param tag
	 * @param e
	 */
	public static final void w(String tag, Throwable e) {
		if (log_warning && e != null) {
			w(getTag(tag), e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将异常信息打印为错误日志
	 * 
	 * @param tag
	 * @param e
	 */
	public static final void e(String tag, Throwable e) {
		if (log_error && e != null) {
			e(getTag(tag), e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取日志标识，如果标识为空，就返回线程名称或空字符串
	 * 
	 * @param tag
	 * @return 日志标识
	 */
	private static final String getTag(String tag) {
		// An empty tag falls back to the thread name, or to "" when thread names are off.
		// Otherwise the result is "threadName tag", for example "main FileUtil".
		if (TextUtils.isEmpty(tag)) {
			if (showThreadName) {
				return Thread.currentThread().getName();
			}
			return "";
		} else {
			if (showThreadName) {
				return Util.string(Thread.currentThread().getName(), " ", tag);
			} else {
				return tag;
			}
		}
	}

	/**
	 * 将参数序列转换为字符串
	 * 
	 * @param args
	 * @return 拼接后的字符串
	 */
	private static final String argsToString(Object... args) {
		// The arguments are joined by Util.string, and the result feeds the line splitting.
		return Util.string(args);
	}

	/**
	 * 将消息加工为最适合在日志中显示的字符串
	 * 
	 * @param message
	 *            原始引用
	 * @return 加工之后的完整字符串，如果原始字符串在设置的宽度内，就直接返回原始字符串，如果超过了设置的宽度，就增加换行符，使其分多行显示，<br>
	 *         如果输入的就是空指针或空字符串，则返回空字符串而不是空指针
	 */
	private static final String spliteMessage(String message) {
		// Only messages longer than lineCharNum are split. With 100 and a 250-char message, line
		// breaks go before index 100 and 200, giving lines of 100, 100 and 50 characters. A
		// message of exactly 100 characters is unchanged.
		if (!TextUtils.isEmpty(message) && message.length() > lineCharNum) {
			StringBuffer sb = new StringBuffer();
			char[] msg = message.toCharArray();
			for (int i = 0; i < msg.length; i++) {
				// The i != 0 check keeps the result from starting with a line break.
				if (i != 0 && i % lineCharNum == 0) {
					sb.append('\n');
				}
				sb.append(msg[i]);
			}
			message = sb.toString();
		}
		// A null message becomes "", so callers never get null back.
		return message == null ? "" : message;
	}
}
