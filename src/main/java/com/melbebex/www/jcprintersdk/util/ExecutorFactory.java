package com.melbebex.www.jcprintersdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for printer work: a named single thread per print queue, so its pages run in order, a
 * named pool for the print API's calls, and one shared pool for background threads.
 */
public class ExecutorFactory {
    private static final ExecutorService shared = Executors.newCachedThreadPool();

    public static ExecutorService newNamedExecutor(String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * A named pool for the print API: the end of a job calls back into a cancel that waits on the
     * same executor, so it needs more than one thread.
     */
    public static ExecutorService newExecutor(String name) {
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static ExecutorService getExecutor() {
        return shared;
    }
}
