// Stand-in for ObjectBox's Cursor on machines without ObjectBox's native library (Arm). The in-memory
// Box stores entities itself and never goes through a cursor; this keeps what the generated
// *Cursor classes extend and call, so that they compile and link. The collect calls hand back the
// id they were given (0 for a new object), as no native writer is behind them.
package io.objectbox;

import java.io.Closeable;
import java.util.List;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    @Override
    public void close() {
    }

    /** Puts the relation's targets into their box, as the in-memory Box does for ToMany fields on put. */
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> orders, Class<TARGET> targetClass) {
        if (orders != null && boxStoreForEntities != null) {
            boxStoreForEntities.boxFor(targetClass).put(orders);
        }
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags, int idStr1, String valueStr1,
            int idStr2, String valueStr2, int idStr3, String valueStr3, int idBA1, byte[] valueBA1, int idLong1,
            long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3, int idInt1, int valueInt1,
            int idInt2, int valueInt2, int idInt3, int valueInt3, int idFloat1, float valueFloat1, int idDouble1,
            double valueDouble1) {
        return keyIfComplete;
    }

    protected static long collect430000(long cursor, long keyIfComplete, int flags, int idStr1, String valueStr1,
            int idStr2, String valueStr2, int idStr3, String valueStr3, int idStr4, String valueStr4, int idBA1,
            byte[] valueBA1, int idBA2, byte[] valueBA2, int idBA3, byte[] valueBA3) {
        return keyIfComplete;
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags, int idStr1, String valueStr1,
            int idStr2, String valueStr2, int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return keyIfComplete;
    }

    protected static long collect002033(long cursor, long keyIfComplete, int flags, int idLong1, long valueLong1,
            int idLong2, long valueLong2, int idFloat1, float valueFloat1, int idFloat2, float valueFloat2,
            int idFloat3, float valueFloat3, int idDouble1, double valueDouble1, int idDouble2, double valueDouble2,
            int idDouble3, double valueDouble3) {
        return keyIfComplete;
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags, int idLong1, long valueLong1,
            int idLong2, long valueLong2, int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return keyIfComplete;
    }
}
