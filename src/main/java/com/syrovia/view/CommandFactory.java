/*
 * Hands every caller one shared Handler on the main looper, created on first use.
 */
package com.syrovia.view;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的 Handler
 */
public final class CommandFactory {

    private static Handler handler;

    private CommandFactory() {
    }

    /**
     * Synchronized so concurrent first calls still create just one handler.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
