// Stand-in for ObjectBox's BoxStore on machines without ObjectBox's native library (Arm): an
// in-memory store. Its tables live for the process, keyed by the store's directory, so a store
// opened again on the same directory sees what was put until deleteAllFiles. Transactions are plain
// calls under one lock; async calls and observer deliveries run on one background thread.
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BoxStore implements Closeable {
    private static final Map<String, Map<Class<?>, Box.Table>> FILES = new HashMap<>();
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ObjectBox-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final File directory;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, Box.Table> tables;
    private final Map<String, Set<Integer>> uniqueProperties;

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.storeDirectory();
        uniqueProperties = builder.uniqueProperties;
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
        synchronized (FILES) {
            tables = FILES.computeIfAbsent(directory.getAbsolutePath(), k -> new HashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            Box.Table table = tables.computeIfAbsent(entityClass, k -> new Box.Table());
            box = new Box<>(this, info, table,
                    uniqueProperties.getOrDefault(info.getEntityName(), Collections.emptySet()));
            boxes.put(entityClass, box);
        }
        return box;
    }

    public void runInTx(Runnable runnable) {
        synchronized (this) {
            runnable.run();
        }
    }

    public void runInTxAsync(Runnable runnable, TxCallback<Void> callback) {
        THREAD.submit(() -> {
            Throwable failure = null;
            try {
                runInTx(runnable);
            } catch (Throwable e) {
                failure = e;
            }
            if (callback != null) {
                callback.txFinished(null, failure);
            }
        });
    }

    public Future<?> internalScheduleThread(Runnable runnable) {
        return THREAD.submit(runnable);
    }

    public void closeThreadResources() {
    }

    /** Nothing to release: the tables stay for a store opened again on the same directory. */
    @Override
    public void close() {
    }

    /** Drops this store's data, as deleting the database files does. */
    public boolean deleteAllFiles() {
        synchronized (FILES) {
            FILES.remove(directory.getAbsolutePath());
        }
        tables.clear();
        return true;
    }
}
