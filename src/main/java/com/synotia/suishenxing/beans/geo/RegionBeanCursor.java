/*
 * ObjectBox-generated cursor that stores a RegionBean. It caches each property id from RegionBean_
 * when the class loads. put passes the fields to native collect calls in three batches: first four
 * strings, then the remaining strings with mapid, pid and lat, and last the id with lng. A
 * property id of 0 tells a call to skip that slot, which is how null fields stay unset. The last
 * call returns the stored id, and put writes it back to the entity. Factory lets ObjectBox create
 * this cursor inside a transaction.
 */
package com.synotia.suishenxing.beans.geo;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "RegionBean". Generated code: do not modify!
 */
public final class RegionBeanCursor extends Cursor<RegionBean> {
    /**
     * Maps a null id to 0.
     */
    private final static RegionBean_.RegionBeanIdGetter ID_GETTER = RegionBean_.__ID_GETTER;

    /**
     * These are model property ids, not positions: mapid resolves to 11 and pid to 2.
     */
    private final static int __ID_mapid = RegionBean_.mapid.id;
    private final static int __ID_pid = RegionBean_.pid.id;
    private final static int __ID_deep = RegionBean_.deep.id;
    private final static int __ID_name = RegionBean_.name.id;
    private final static int __ID_extName = RegionBean_.extName.id;
    private final static int __ID_pinyinPrefix = RegionBean_.pinyinPrefix.id;
    private final static int __ID_pinyin = RegionBean_.pinyin.id;
    private final static int __ID_lat = RegionBean_.lat.id;
    private final static int __ID_lng = RegionBean_.lng.id;
    private final static int __ID_mergerName = RegionBean_.mergerName.id;

    @Override
    public long getId(RegionBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RegionBean entity) {
        String deep = entity.deep;
        // A null field gets property id 0, so its slot is ignored, e.g. a null deep is not
        // written.
        int __id4 = deep != null ? __ID_deep : 0;
        String name = entity.name;
        int __id5 = name != null ? __ID_name : 0;
        String extName = entity.extName;
        int __id8 = extName != null ? __ID_extName : 0;
        String pinyinPrefix = entity.pinyinPrefix;
        int __id11 = pinyinPrefix != null ? __ID_pinyinPrefix : 0;

        // The first batch is flagged 1 and carries no object id.
        collect400000(cursor, 0, 1, __id4, deep, __id5, name, __id8, extName, __id11, pinyinPrefix);

        String pinyin = entity.pinyin;
        int __id12 = pinyin != null ? __ID_pinyin : 0;
        String mergerName = entity.mergerName;
        int __id13 = mergerName != null ? __ID_mergerName : 0;
        Long mapid = entity.mapid;
        int __id1 = mapid != null ? __ID_mapid : 0;
        Long pid = entity.pid;
        int __id2 = pid != null ? __ID_pid : 0;
        Double lat = entity.lat;
        int __id10 = lat != null ? __ID_lat : 0;

        // The ternaries pass 0 instead of unboxing a null Long or Double, which would throw
        // NullPointerException.
        collect313311(cursor, 0, 0, __id12, pinyin, __id13, mergerName, 0, null, 0, null,
                __id1, __id1 != 0 ? mapid : 0, __id2, __id2 != 0 ? pid : 0, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, __id10, __id10 != 0 ? lat : 0.0);

        Long id = entity.id;
        Double lng = entity.lng;
        int __id9 = lng != null ? __ID_lng : 0;
        // The final, completing call (flag 2) carries the id, with null sent as 0 so the store
        // assigns a new one.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 2,
                0, null, 0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0,
                0, 0, 0, 0, 0.0F, __id9, __id9 != 0 ? lng : 0.0);
        // Writing the assigned id back means a second put of the same object updates it instead of
        // inserting a copy.
        entity.id = __assignedId;

        return __assignedId;
    }

    public RegionBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RegionBean_.__INSTANCE, boxStore);


    }

    @Internal

    static final class Factory implements CursorFactory<RegionBean> {
        @Override
        public Cursor<RegionBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RegionBeanCursor(tx, cursor, boxStore);
        }
    }
}
