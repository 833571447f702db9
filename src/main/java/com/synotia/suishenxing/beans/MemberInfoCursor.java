/*
 * Writes `MemberInfo` objects into an ObjectBox store. `put` reads the entity's eight string
 * properties through its getters and passes them to the native cursor in two batches. It then
 * stores the resulting ID back on the entity. The property IDs it uses come from the `MemberInfo_`
 * metadata, and `MemberInfo_` creates this cursor through the nested `Factory`.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MemberInfoCursor extends Cursor<MemberInfo> {
    private final static MemberInfo_.MemberInfoIdGetter ID_GETTER = MemberInfo_.__ID_GETTER;

    /**
     * Property IDs copied once from `MemberInfo_`. They must match the entity model, or values
     * would be written to the wrong columns.
     */
    private final static int __ID_mapId = MemberInfo_.mapId.id;
    private final static int __ID_projectId = MemberInfo_.projectId.id;
    private final static int __ID_userId = MemberInfo_.userId.id;
    private final static int __ID_userName = MemberInfo_.userName.id;
    private final static int __ID_mobile = MemberInfo_.mobile.id;
    private final static int __ID_userStatus = MemberInfo_.userStatus.id;
    private final static int __ID_userType = MemberInfo_.userType.id;
    private final static int __ID_userTypeName = MemberInfo_.userTypeName.id;


    public MemberInfoCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, MemberInfo_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(MemberInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MemberInfo entity) {
        // A null string is passed with property ID 0, so that slot is skipped rather than stored.
        String mapId = entity.getMapId();
        int __id1 = mapId != null ? __ID_mapId : 0;
        String projectId = entity.getProjectId();
        int __id2 = projectId != null ? __ID_projectId : 0;
        String userId = entity.getUserId();
        int __id3 = userId != null ? __ID_userId : 0;
        String userName = entity.getUserName();
        int __id4 = userName != null ? __ID_userName : 0;

        Long id = entity.id;
        // `collect400000` takes up to four string properties per call. The first call opens the
        // put with `PUT_FLAG_FIRST` and ID 0.
        collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST, __id1, mapId, __id2, projectId, __id3, userId, __id4, userName);
        String mobile = entity.getMobile();
        int __id6 = mobile != null ? __ID_mobile : 0;
        String userStatus = entity.getUserStatus();
        int __id7 = userStatus != null ? __ID_userStatus : 0;
        String userType = entity.getUserType();
        int __id8 = userType != null ? __ID_userType : 0;
        String userTypeName = entity.getUserTypeName();
        int __id9 = userTypeName != null ? __ID_userTypeName : 0;
        // The second call finishes the put with `PUT_FLAG_COMPLETE` and the entity's ID. A null or
        // 0 ID lets the store assign a new one, and the returned ID is written to `entity.id`.
        // Example: a new `MemberInfo` gets, say, 5, and a later put with 5 updates that record.
        long id1 = collect400000(cursor, id != null ? id : 0, Cursor.PUT_FLAG_COMPLETE, __id6, mobile, __id7, userStatus, __id8, userType, __id9, userTypeName);
        entity.id = id1;
        return id1;
    }


    @Internal
    static final class Factory implements CursorFactory<MemberInfo> {
        @Override
        public Cursor<MemberInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MemberInfoCursor(tx, cursor, boxStore);
        }
    }
}
