/*
 * Writes DictionaryMapping objects into the ObjectBox store through the native cursor handle
 * inherited from Cursor. Each property id is read once from DictionaryMapping_ into a static
 * field. put then streams the entity's fields in two collect calls, the first flagged
 * PUT_FLAG_FIRST and the second PUT_FLAG_COMPLETE, and stores the returned id in mapid. The nested
 * Factory is what DictionaryMapping_ hands out for building these cursors inside a transaction.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DictionaryMappingCursor  extends Cursor<DictionaryMapping> {

    private final static DictionaryMapping_.DictionaryMappingIdGetter ID_GETTER = DictionaryMapping_.__ID_GETTER;

    private final static int __ID_cid = DictionaryMapping_.cid.id;
    private final static int __ID_code = DictionaryMapping_.code.id;
    private final static int __ID_name = DictionaryMapping_.name.id;
    private final static int __ID_type = DictionaryMapping_.type.id;
    private final static int __ID_extra = DictionaryMapping_.extra.id;
    private final static int __ID_extra2 = DictionaryMapping_.extra2.id;
    private final static int __ID_status = DictionaryMapping_.status.id;

    @Override
    public long getId(DictionaryMapping entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DictionaryMapping entity) {
        // There are five string properties but collect400000 takes only four, so code, name, type
        // and extra go in the opening call and extra2 is sent in the closing one. A null string is
        // sent with id 0 and no value, so nothing is written for it.
        String code = entity.getCode();
        int __id2 = code != null ? __ID_code : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String type = entity.getType();
        int __id4 = type != null ? __ID_type : 0;
        String extra = entity.getExtra();
        int __id5 = extra != null ? __ID_extra : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, code, __id3, name, __id4, type, __id5, extra);

        Long mapid = entity.mapid;
        String extra2 = entity.getExtra2();
        int __id6 = extra2 != null ? __ID_extra2 : 0;
        Long cid = entity.getCid();
        int __id1 = cid != null ? __ID_cid : 0;
        Integer status = entity.getStatus();
        int __id7 = status != null ? __ID_status : 0;

        // A null mapid becomes key 0, so the store assigns a new id. The id checks before
        // cid.longValue() and status.intValue() keep a null field from being unboxed, which would
        // throw a NullPointerException.
        long __assignedId = collect313311(cursor, mapid != null ? mapid : 0, PUT_FLAG_COMPLETE,
                __id6, extra2, 0, null, 0, null, 0, null,
                __id1, __id1 != 0 ? cid.longValue() : 0, __id7, __id7 != 0 ? status.intValue() : 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.mapid = __assignedId;
        return __assignedId;
    }

    public DictionaryMappingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DictionaryMapping_.__INSTANCE, boxStore);
    }
    @Internal
    static final class Factory implements CursorFactory<DictionaryMapping> {
        @Override
        public Cursor<DictionaryMapping> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DictionaryMappingCursor(tx, cursor, boxStore);
        }
    }
}
