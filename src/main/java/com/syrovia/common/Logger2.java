/*
 * Wraps android.util.Log with one fixed tag. The write methods log whatever the is*Enabled checks
 * say, so a caller that wants to skip disabled levels must test first. The *Format variants build
 * their text with String.format before logging.
 */
package com.syrovia.common;

import android.util.Log;

/**
 * A tagged logger over android.util.Log. The is*Enabled checks follow Log.isLoggable for the tag.
 */
public class Logger2 {
    public final String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 getLogger(String tag) {
        return new Logger2(tag);
    }

    public boolean isVerboseEnabled() {
        // Log.isLoggable reads the level set for this tag. At the default level of INFO, this
        // check and isDebugEnabled return false.
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public boolean isInfoEnabled() {
        return Log.isLoggable(tag, Log.INFO);
    }

    public boolean isErrorEnabled() {
        return Log.isLoggable(tag, Log.ERROR);
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void debugFormat(String format, Object... args) {
        // The format runs in the default locale, and it runs even when debug logging is off.
        Log.d(tag, String.format(format, args));
    }

    public void infoFormat(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void warnFormat(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
