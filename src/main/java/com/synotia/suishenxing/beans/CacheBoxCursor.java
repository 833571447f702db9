/*
 * Writes CacheBox objects into the ObjectBox native store, and CacheBox_ creates it through its
 * Factory. put reads each field through the entity's getters and passes it in two native collect
 * calls. Any property that is null gets property id 0, so the store leaves it out. The id returned
 * by the second call is written back into entity.id.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.StringDateConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "CacheBox".
 */
public final class CacheBoxCursor extends Cursor<CacheBox> {
    /**
     * Reads entity.id through the shared getter from CacheBox_, so both classes agree on the id
     * field.
     */
    private static final CacheBox_.CacheBoxIdGetter ID_GETTER = CacheBox_.__ID_GETTER;

    /**
     * Property ids are copied from CacheBox_ when the class loads, so they must match the ids
     * declared there.
     */
    private static final int __ID_mapId = CacheBox_.mapId.id;
    private static final int __ID_title = CacheBox_.title.id;
    private static final int __ID_type = CacheBox_.type.id;
    private static final int __ID_data = CacheBox_.data.id;
    private static final int __ID_updateUser = CacheBox_.updateUser.id;
    private static final int __ID_updateTime = CacheBox_.updateTime.id;

    /**
     * One converter per cursor. It turns the entity's string time into a Date before writing.
     */
    private final StringDateConverter updateTimeConverter = new StringDateConverter();


    public CacheBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CacheBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CacheBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts given entity into the database and fills it's ID field, so it can be used afterwards.
     *
     * @see Cursor#put(Object)
     */
    @Override
    public long put(CacheBox entity) {

        String mapId = entity.getMapId();
        // A property id of 0 tells the collect call to ignore the value that follows, so null
        // strings are never written.
        int __id1 = mapId != null ? __ID_mapId : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        String data = entity.getData();
        int __id4 = data != null ? __ID_data : 0;

        // The first call (flag 1) passes id 0L and carries the four string properties. It opens
        // the put without finishing it.
        collect400000(cursor, 0L, 1, __id1, mapId, __id2, title, __id3, type, __id4, data);

        String updateUser = entity.getUpdateUser();
        int __id6 = updateUser != null ? __ID_updateUser : 0;
        String updateTime = entity.getUpdateTime();
        int __id7 = updateTime != null ? __ID_updateTime : 0;

        // The second call (flag 2) finishes the put with the real entity.id, which is 0 for a new
        // record. updateTime is sent as epoch milliseconds from the converted Date, or 0L when
        // null. The trailing zero ids mark unused slots.
        long __assignedId = collect313311(cursor, entity.id, 2, __id6, updateUser, 0, null, 0, null, 0, null, __id7, __id7 != 0 ? updateTimeConverter.convertToDatabaseValue(updateTime).getTime() : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Writing the id back lets the caller reuse the same object for later updates.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CacheBox> {
        @Override
        public Cursor<CacheBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CacheBoxCursor(tx, cursor, boxStore);
        }
    }
}
