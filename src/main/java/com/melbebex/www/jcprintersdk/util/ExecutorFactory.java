package com.melbebex.www.jcprintersdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for printer work: a named single thread per job, so tasks of one job run in order,
 * and one shared pool for background threads.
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

    public static ExecutorService getExecutor() {
        return shared;
    }
}
