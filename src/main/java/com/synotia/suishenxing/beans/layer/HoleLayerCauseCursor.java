/*
 * Writes HoleLayerCause objects into the ObjectBox store through the native cursor handle
 * inherited from Cursor, using property ids cached from HoleLayerCause_. The entity has only three
 * strings and one number, so put sends the whole record in one collect call and writes the
 * returned id back. The nested Factory supplies cursors of this type.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class HoleLayerCauseCursor  extends Cursor<HoleLayerCause> {

    private final static HoleLayerCause_.HoleLayerCauseIdGetter ID_GETTER = HoleLayerCause_.__ID_GETTER;

    private final static int __ID_code = HoleLayerCause_.code.id;
    private final static int __ID_extra = HoleLayerCause_.extra.id;
    private final static int __ID_extra2 = HoleLayerCause_.extra2.id;
    private final static int __ID_status = HoleLayerCause_.status.id;

    @Override
    public long getId(HoleLayerCause entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HoleLayerCause entity) {
        Long mapid = entity.mapid;
        String code = entity.getCode();
        int __id1 = code != null ? __ID_code : 0;
        String extra = entity.getExtra();
        int __id2 = extra != null ? __ID_extra : 0;
        String extra2 = entity.getExtra2();
        int __id3 = extra2 != null ? __ID_extra2 : 0;
        Integer status = entity.getStatus();
        int __id4 = status != null ? __ID_status : 0;

        // A single call covers the whole record, so it carries both PUT_FLAG_FIRST and
        // PUT_FLAG_COMPLETE. Null fields are sent with id 0, status is unboxed only when present,
        // and a null mapid goes as key 0 so the store assigns the id stored back below.
        long __assignedId = collect313311(cursor, mapid != null ? mapid : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, code, __id2, extra, __id3, extra2, 0, null,
                __id4, __id4 != 0 ? status : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.mapid = __assignedId;
        return __assignedId;
    }

    public HoleLayerCauseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HoleLayerCause_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<HoleLayerCause> {
        @Override
        public Cursor<HoleLayerCause> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HoleLayerCauseCursor(tx, cursor, boxStore);
        }
    }
}
