/*
 * Routes log calls to LogHelper behind per-level gates. Method-trace, verbose, debug and info
 * calls pass when their flag is set or Config.isDebug() returns true. Warning and error calls
 * depend only on their flags, which start true. Each Throwable overload also drops the call when
 * the error is null. The flags are private and nothing in the class changes them.
 */
package com.pelbedex.sdk.base.log;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.tool.log.LogHelper;

public class LogUtil {

    private static boolean log_verbose = false;

    private static boolean log_debug = false;

    private static boolean log_info = false;

    private static boolean log_warning = true;

    private static boolean log_error = true;

    private static boolean log_method = false;

    /**
     * The method-trace gate works like verbose: it is off unless debug mode is on.
     */
    public static final void m(String format, Object... args) {
        if (log_method || Config.isDebug()) {
            LogHelper.m(format, args);
        }
    }

    public static final void v(String format, Object... args) {
        if (log_verbose || Config.isDebug()) {
            LogHelper.v(format, args);
        }
    }

    public static final void d(String format, Object... args) {
        if (log_debug || Config.isDebug()) {
            LogHelper.d(format, args);
        }
    }

    public static final void i(String format, Object... args) {
        if (log_info || Config.isDebug()) {
            LogHelper.i(format, args);
        }
    }

    /**
     * Debug mode has no effect here; warnings follow only log_warning.
     */
    public static final void w(String format, Object... args) {
        if (log_warning) {
            LogHelper.w(format, args);
        }
    }

    public static final void e(String format, Object... args) {
        if (log_error) {
            LogHelper.e(format, args);
        }
    }

    /**
     * A call with a null error logs nothing, even when the message is set and the level is
     * enabled.
     */
    public static final void v(String message, Throwable error) {
        if ((log_verbose || Config.isDebug()) && null != error) {
            LogHelper.v(message, error);
        }
    }

    public static final void d(String message, Throwable error) {
        if ((log_debug || Config.isDebug()) && null != error) {
            LogHelper.d(message, error);
        }
    }

    public static final void i(String message, Throwable error) {
        if ((log_info || Config.isDebug()) && null != error) {
            LogHelper.i(message, error);
        }
    }

    public static final void w(String message, Throwable error) {
        if (log_warning && null != error) {
            LogHelper.w(message, error);
        }
    }

    public static final void e(String message, Throwable error) {
        if (log_error && null != error) {
            LogHelper.e(message, error);
        }
    }
}
