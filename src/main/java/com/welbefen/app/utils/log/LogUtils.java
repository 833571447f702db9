/*
 * Static logging front end that shares its state process-wide. Each level method checks its
 * enabled flag and drops empty messages. It then builds a tag from the caller's stack frame and
 * hands the call to the installed LogPrinter. When no printer is installed, only error and wtf
 * fall back to android.util.Log, and verbose, debug, info and warn output is dropped. Assigning
 * listener, for example a Log4jPrinter, before logging decides where output goes.
 */
package com.welbefen.app.utils.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 自定义的日志管理工具类
 */
public class LogUtils {

    /**
     * Sink with one method per level. Every call arrives with the tag already built, and the
     * Throwable-only forms leave the message text to the implementation.
     */
    public interface LogPrinter {
        void d (String tag, String msg);
        void e (String tag, String msg);
        void i (String tag, String msg);
        void v (String tag, String msg);
        void w (String tag, String msg);

        void d (String tag, String msg, Throwable e);
        void e (String tag, String msg, Throwable e);
        void i (String tag, String msg, Throwable e);
        void v (String tag, String msg, Throwable e);
        void w (String tag, String msg, Throwable e);
        void w (String tag, Throwable e);
        void wtf (String tag, String msg);
        void wtf (String tag, Throwable e);
        void wtf (String tag, String msg, Throwable e);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private LogUtils() {
    }

    /**
     * Null until assigned. While null, the verbose, debug, info and warn methods produce no output
     * at all.
     */
    public static LogPrinter listener;

    /**
     * Each flag gates only its own level. This one covers the two log methods, which are the
     * verbose level.
     */
    public static boolean verboseEnabled = true;

    public static boolean debugEnabled = true;

    public static boolean infoEnabled = true;

    public static boolean warnEnabled = true;

    public static boolean errorEnabled = true;

    public static boolean wtfEnabled = true;

    /**
     * When empty, tags carry no prefix. Otherwise the prefix and a colon are put in front of every
     * tag.
     */
    public static String tagPrefix = "";

    /**
     * Verbose level. A null or empty message returns before the caller lookup, so nothing is built
     * for it.
     */
    public static void log(String message) {
        if (!verboseEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.v (tag, message);
        }
    }

    public static void log(String message, Throwable tr) {
        if (!verboseEnabled || TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.v (tag, message, tr);
        }
    }

    public static void debug(String message) {
        if (!debugEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.d (tag, message);
        }
    }

    public static void debug(String message, Throwable tr) {
        if (!debugEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.d (tag, message, tr);
        }
    }

    public static void info(String message) {
        if (!infoEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.i (tag, message);
        }
    }

    public static void info(String message, Throwable tr) {
        if (!infoEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.i (tag, message, tr);
        }
    }

    /**
     * Unlike the levels above, error falls back to Log.e when no printer is set, so errors stay
     * visible without one.
     */
    public static void error(String message) {
        if (!errorEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.e (tag, message);
        } else {
            Log.e (tag, message);
        }
    }

    public static void error(String message, Throwable tr) {
        if (!errorEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.e (tag, message, tr);
        } else {
            Log.e (tag, message, tr);
        }
    }

    public static void warn(String message) {
        if (!warnEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.w (tag, message);
        }
    }

    public static void warn(String message, Throwable tr) {
        if (!warnEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.w (tag, message, tr);
        }
    }

    /**
     * This overload has no message check, so it runs even when the throwable's message is null.
     */
    public static void warn(Throwable tr) {
        if (!warnEnabled) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.w (tag, tr);
        }
    }

    public static void wtf(String message) {
        if (!wtfEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.wtf (tag, message);
        } else {
            Log.wtf (tag, message);
        }
    }

    public static void wtf(String message, Throwable tr) {
        if (!wtfEnabled) {
            return;
        }
        if (TextUtils.isEmpty (message)) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.wtf (tag, message, tr);
        } else {
            Log.wtf (tag, message, tr);
        }
    }

    /**
     * Falls back to Log.wtf(tag, tr) without a printer, in the same way as the other wtf
     * overloads.
     */
    public static void wtf(Throwable tr) {
        if (!wtfEnabled) {
            return;
        }
        final String tag = buildTag (ResponseChecker.getCaller ());
        if (listener != null) {
            listener.wtf (tag, tr);
        } else {
            Log.wtf (tag, tr);
        }
    }

    private static String buildTag(final StackTraceElement ste) {
        //这里类名获取的是简单路径
        String className = ste.getClassName ();
        // With no dot, lastIndexOf returns -1, so adding 1 keeps the whole name. A nested class
        // such as a.Outer$Inner keeps "Outer$Inner".
        String simpleClassName = className.substring (className.lastIndexOf (".") + 1);
        String tagFormat = "%s.%s(L:%d)";
        final String result = String.format (tagFormat, simpleClassName, ste.getMethodName (), ste.getLineNumber ());
        return !TextUtils.isEmpty (tagPrefix) ? tagPrefix + ":" + result : result;
    }
}
