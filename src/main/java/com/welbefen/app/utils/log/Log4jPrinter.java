/*
 * Routes the LogUtils printer calls to log4j loggers, with one logger per tag and the root logger
 * for a null or empty tag. The first logger lookup, from any method, runs FileNames.configure
 * once, so configuration happens lazily before the first message is written. Verbose calls are
 * written at info level and wtf calls at error level. The Throwable-only overloads use the
 * throwable's message as the text.
 */
package com.welbefen.app.utils.log;

import android.text.TextUtils;

import org.apache.log4j.Logger;

public class Log4jPrinter implements LogUtils.LogPrinter {

    /**
     * Set after the first configure call, so later lookups skip configuration; it is never reset.
     */
    private boolean initialized = false;

    private Logger getLogger (String tag) {
        // 第一次取 Logger 前先做初始化
        if (!initialized) {
            FileNames.configure ();
            initialized = true;
        }
        // TextUtils.isEmpty treats null and "" alike, so both send the message to the root logger.
        return TextUtils.isEmpty (tag) ? Logger.getRootLogger () : Logger.getLogger (tag);
    }

    @Override
    public void d (String tag, String msg) {
        getLogger (tag).debug (msg);
    }

    @Override
    public void e (String tag, String msg) {
        getLogger (tag).error (msg);
    }

    @Override
    public void i (String tag, String msg) {
        getLogger (tag).info (msg);
    }

    // verbose 按 info 级别输出
    @Override
    public void v (String tag, String msg) {
        i (tag, msg);
    }

    @Override
    public void w (String tag, String msg) {
        getLogger (tag).warn (msg);
    }

    @Override
    public void v (String tag, String msg, Throwable e) {
        i (tag, msg, e);
    }

    @Override
    public void d (String tag, String msg, Throwable e) {
        getLogger (tag).debug (msg, e);
    }

    @Override
    public void e (String tag, String msg, Throwable e) {
        getLogger (tag).error (msg, e);
    }

    @Override
    public void i (String tag, String msg, Throwable e) {
        getLogger (tag).info (msg, e);
    }

    @Override
    public void w (String tag, String msg, Throwable e) {
        getLogger (tag).warn (msg, e);
    }

    @Override
    public void w (String tag, Throwable e) {
        // getMessage() can return null, but the throwable itself is still passed on, so its stack
        // trace is still logged.
        w (tag, e.getMessage (), e);
    }

    // wtf 按 error 级别输出
    @Override
    public void wtf (String tag, String msg) {
        e (tag, msg);
    }

    @Override
    public void wtf (String tag, Throwable e) {
        e (tag, e.getMessage (), e);
    }

    @Override
    public void wtf (String tag, String msg, Throwable e) {
        e (tag, msg, e);
    }
}
