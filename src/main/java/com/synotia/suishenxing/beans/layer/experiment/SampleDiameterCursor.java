/*
 * Writes SampleDiameter objects into ObjectBox by flattening each entity into a sequence of native
 * collect calls keyed by property ids. The factory lets the store create this cursor from a
 * transaction and a native handle. put reads every getter, gives null values the slot id 0 so they
 * are skipped, converts the error list to a string through SampleErrorConverter, and passes the
 * values in batches grouped by type. The first batch opens the record, the middle ones add to it,
 * and the last completes it with the object's id, which put copies back onto the entity.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * {@link Cursor} implementation for "SampleDiameter" entity.
 *
 * @see Cursor
 */
@SuppressWarnings("unused")
public final class SampleDiameterCursor extends Cursor<SampleDiameter> {
    /**
     * Shared getter from the entity info class; it maps a null id to 0.
     */
    private static final SampleDiameter_.IdGetterImpl ID_GETTER = SampleDiameter_.ID_GETTER;

    @Internal
    static final class Factory implements CursorFactory<SampleDiameter> {
        @Override
        public Cursor<SampleDiameter> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SampleDiameterCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Cached property ids read from SampleDiameter_; the collect calls address columns by these
     * numbers, so they stay in step with the ids declared there.
     */
    private static final int PROP_MAPID = SampleDiameter_.MAPID.id;
    private static final int PROP_HOLE_ID = SampleDiameter_.HOLE_ID.id;
    private static final int PROP_REMARKS = SampleDiameter_.REMARKS.id;
    private static final int PROP_CREATE_USER_ID = SampleDiameter_.CREATE_USER_ID.id;
    private static final int PROP_CREATE_USER_NAME = SampleDiameter_.CREATE_USER_NAME.id;
    private static final int PROP_CREATE_TIME = SampleDiameter_.CREATE_TIME.id;
    private static final int PROP_LAST_UPDATE_USER_ID = SampleDiameter_.LAST_UPDATE_USER_ID.id;
    private static final int PROP_LAST_UPDATE_USER_NAME = SampleDiameter_.LAST_UPDATE_USER_NAME.id;
    private static final int PROP_LAST_UPDATE_TIME = SampleDiameter_.LAST_UPDATE_TIME.id;
    private static final int PROP_HOLE_NO = SampleDiameter_.HOLE_NO.id;
    private static final int PROP_ERROR_RESULT = SampleDiameter_.ERROR_RESULT.id;
    private static final int PROP_SORT_NO = SampleDiameter_.SORT_NO.id;
    private static final int PROP_IS_DEL = SampleDiameter_.IS_DEL.id;
    private static final int PROP_DEPTH = SampleDiameter_.DEPTH.id;
    private static final int PROP_DIAMETER=SampleDiameter_.DIAMETER.id;
    private static final int PROP_ERROR_RESULT_CHANGE =SampleDiameter_.ERROR_RESULT_CHANGE.id;


    /**
     * One converter per cursor, used only to turn the error list into its string column.
     */
    private final SampleErrorConverter converter = new SampleErrorConverter();

    public SampleDiameterCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SampleDiameter_.INSTANCE, boxStore);
    }

    @Override
    public final long getId(SampleDiameter entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(SampleDiameter entity) {
        String mapid = entity.getMapid();
        // A slot id of 0 tells the native call to ignore the value, which is how null fields are
        // left unset instead of being written.
        int __id1 = mapid != null ? PROP_MAPID : 0;
        String holeId = entity.getHoleId();
        int __id2 = holeId != null ? PROP_HOLE_ID : 0;
        String remarks = entity.getRemarks();
        int __id3 = remarks != null ? PROP_REMARKS : 0;
        String createUserId = entity.getCreateUserId();
        int __id4 = createUserId != null ? PROP_CREATE_USER_ID : 0;

        // Flag 1 starts a new record; this call carries up to four strings.
        collect400000(this.cursor, 0, 1, __id1, mapid, __id2, holeId, __id3, remarks, __id4, createUserId);

        String createUserName = entity.getCreateUserName();
        int __id5 = createUserName != null ? PROP_CREATE_USER_NAME : 0;
        String createTime = entity.getCreateTime();
        int __id6 = createTime != null ? PROP_CREATE_TIME : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id7 = lastUpdateUserId != null ? PROP_LAST_UPDATE_USER_ID : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id8 = lastUpdateUserName != null ? PROP_LAST_UPDATE_USER_NAME : 0;

        // Flag 0 adds to the record opened by the previous call.
        collect400000(this.cursor, 0, 0, __id5, createUserName, __id6, createTime, __id7, lastUpdateUserId, __id8, lastUpdateUserName);

        String lastUpdateTime = entity.getLastUpdateTime();
        int __id9 = lastUpdateTime != null ? PROP_LAST_UPDATE_TIME : 0;
        String holeNo = entity.getHoleNo();
        int __id10 = holeNo != null ? PROP_HOLE_NO : 0;
        List<BaseResult<List<QrcodeSearchResult>>> errorResult = entity.getErrorResult();
        int __id11 = errorResult != null ? PROP_ERROR_RESULT : 0;
        Long sortNo = entity.getSortNo();
        int __id12 = sortNo != null ? PROP_SORT_NO : 0;
        Boolean isDel = entity.getIsDel();
        int __id13 = isDel != null ? PROP_IS_DEL : 0;
        Double depth = entity.getDepth();
        int __id14 = depth != null ? PROP_DEPTH : 0;

        // Converted only when the list is non-null, so a missing list never reaches the converter.
        String errorResultConverted = __id11 != 0 ? converter.convertToDatabaseValue(errorResult) : null;


        // Slots here are three strings, one unused byte array, three longs (sortNo, isDel as 1 or
        // 0, and errorResultChange), three unused ints, one unused float and one double for depth.
        // The change flag is passed with its property id directly, so it is written even when
        // false.
        collect313311(this.cursor, 0, 0, __id9, lastUpdateTime, __id10, holeNo, __id11, errorResultConverted, 0, null, __id12, __id12 != 0 ? sortNo : 0, __id13, __id13 != 0 && isDel ? 1 : 0,PROP_ERROR_RESULT_CHANGE,entity.isErrorResultChange()?1:0, 0, 0, 0, 0, 0, 0, 0, 0,__id14,__id14!= 0 ? depth :0);

        Long id = entity.id;
        Double diameter = entity.getDiameter();
        int __id15 = diameter != null ? PROP_DIAMETER : 0;


        // Flag 2 completes the record and returns the id; a key of 0 asks the store to assign a
        // new id, while a non-zero key writes over that row. Only diameter travels in the double
        // slot of this call.
        long __assignedId = collect313311(this.cursor, id != null ? id : 0, 2, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id15, __id15 != 0 ? diameter : 0.0);

        // Written back so a later put of the same instance updates rather than inserts.
        entity.id = __assignedId;

        return __assignedId;
    }
}
