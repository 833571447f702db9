// Stand-in for ObjectBox's Transaction on machines without ObjectBox's native library (Arm). The
// in-memory BoxStore runs transactions as plain calls, so this only carries the store for the
// generated cursors' constructors.
package io.objectbox;

import java.io.Closeable;

public class Transaction implements Closeable {
    private final BoxStore store;

    public Transaction(BoxStore store, long transaction, int initialCommitCount) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }

    @Override
    public void close() {
    }
}
