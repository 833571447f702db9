/*
 * Writes one SampleDpt object into the ObjectBox store by spreading its properties over five
 * native collect calls on one cursor handle, then stores the returned id back into the object.
 * Column numbers come from the property ids declared in SampleDpt_, so the two files must agree.
 * Any nullable property whose value is null is sent with column 0, so that value is skipped. The
 * first call carries flag 1 and the last carries flag 2 together with the object's current id, so
 * the calls must keep this order.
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
 * Cursor that writes SampleDpt entities.
 */
public final class SampleDptCursor extends Cursor<SampleDpt> {
    /**
     * Lets ObjectBox build this cursor from a native cursor handle; SampleDpt_ hands out one
     * shared instance of it through getCursorFactory.
     */
    @Internal
    static final class Factory implements CursorFactory<SampleDpt> {
        @Override
        public Cursor<SampleDpt> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SampleDptCursor(tx, cursor, boxStoreForEntities);
        }
    }

    /**
     * Reads the boxed id with null turned into 0; getId below relies on it.
     */
    private static final SampleDpt_.SampleDptIdGetter idGetter = SampleDpt_.__ID_GETTER;

    /**
     * Each constant is the model property id from SampleDpt_, not the ordinal: correctionFactor
     * has ordinal 7 but column 18, and the cursor writes it to 18.
     */
    private static final int mapidColumn = SampleDpt_.mapid.id;
    private static final int holeIdColumn = SampleDpt_.holeId.id;
    private static final int startDepthColumn = SampleDpt_.startDepth.id;
    private static final int endDepthColumn = SampleDpt_.endDepth.id;
    private static final int poleLengthColumn = SampleDpt_.poleLength.id;
    private static final int actHitNumColumn = SampleDpt_.actHitNum.id;
    private static final int correctionFactorColumn = SampleDpt_.correctionFactor.id;
    private static final int editHitNumColumn = SampleDpt_.editHitNum.id;
    private static final int sortNoColumn = SampleDpt_.sortNo.id;
    private static final int layerMapidColumn = SampleDpt_.layerMapid.id;
    private static final int layerCodeColumn = SampleDpt_.layerCode.id;
    private static final int soilNameColumn = SampleDpt_.soilName.id;
    private static final int weatheringColumn = SampleDpt_.weathering.id;
    private static final int isDelColumn = SampleDpt_.isDel.id;
    private static final int createUserIdColumn = SampleDpt_.createUserId.id;
    private static final int createUserNameColumn = SampleDpt_.createUserName.id;
    private static final int createTimeColumn = SampleDpt_.createTime.id;
    private static final int lastUpdateUserIdColumn = SampleDpt_.lastUpdateUserId.id;
    private static final int lastUpdateUserNameColumn = SampleDpt_.lastUpdateUserName.id;
    private static final int lastUpdateTimeColumn = SampleDpt_.lastUpdateTime.id;
    private static final int errorResultColumn = SampleDpt_.errorResult.id;
    private static final int errorResultChangeColumn = SampleDpt_.errorResultChange.id;

    /**
     * One converter per cursor turns the errorResult list into its stored String form during put.
     */
    private final SampleErrorConverter errorResultConverter = new SampleErrorConverter();

    /**
     * Binds the cursor to the SampleDpt_.__INSTANCE entity info, which gives the base class the
     * entity's property list.
     */
    public SampleDptCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SampleDpt_.__INSTANCE, boxStore);
    }

    /**
     * Returns the id the store kept or assigned. A null entity.id is sent as key 0, which asks for
     * a new id, and the result overwrites entity.id.
     */
    @Override
    public long put(SampleDpt entity) {
        String mapid = entity.getMapid();
        // Column 0 marks the value as absent so the native side skips it; every nullable property
        // below follows the same pattern.
        int __id1 = mapid != null ? mapidColumn : 0;
        String holeId = entity.getHoleId();
        int __id2 = holeId != null ? holeIdColumn : 0;
        String layerMapid = entity.getLayerMapid();
        int __id7 = layerMapid != null ? layerMapidColumn : 0;
        String layerCode = entity.getLayerCode();
        int __id8 = layerCode != null ? layerCodeColumn : 0;
        // First batch of four strings. Flag 1 opens the put, and the middle calls pass flag 0
        // until the closing call.
        collect400000(cursor, 0, 1, __id1, mapid, __id2, holeId, __id7,
                layerMapid, __id8, layerCode);

        String soilName = entity.getSoilName();
        int __id9 = soilName != null ? soilNameColumn : 0;
        String weathering = entity.getWeathering();
        int __id10 = weathering != null ? weatheringColumn : 0;
        String createUserId = entity.getCreateUserId();
        int __id12 = createUserId != null ? createUserIdColumn : 0;
        String createUserName = entity.getCreateUserName();
        int __id13 = createUserName != null ? createUserNameColumn : 0;
        collect400000(cursor, 0, 0, __id9, soilName, __id10, weathering, __id12, createUserId,
                __id13, createUserName);

        String createTime = entity.getCreateTime();
        int __id14 = createTime != null ? createTimeColumn : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id15 = lastUpdateUserId != null ? lastUpdateUserIdColumn : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id16 = lastUpdateUserName != null ? lastUpdateUserNameColumn : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id17 = lastUpdateTime != null ? lastUpdateTimeColumn : 0;
        collect400000(cursor, 0, 0, __id14, createTime, __id15, lastUpdateUserId, __id16,
                lastUpdateUserName, __id17, lastUpdateTime);

        List<BaseResult<List<QrcodeSearchResult>>> errorResult = entity.getErrorResult();
        // The converter runs only for a non-null list, so a null errorResult stores nothing and
        // the converter is never called with null.
        int __id21 = errorResult != null ? errorResultColumn : 0;
        Long actHitNum = entity.getActHitNum();
        int __id6 = actHitNum != null ? actHitNumColumn : 0;
        Long sortNo = entity.getSortNo();
        int __id9x = sortNo != null ? sortNoColumn : 0;
        Boolean isDel = entity.getIsDel();
        int __id15x = isDel != null ? isDelColumn : 0;
        Double startDepth = entity.getStartDepth();
        int __id16x = startDepth != null ? startDepthColumn : 0;
        // Fills several slot kinds in one call: the converted errorResult string, actHitNum and
        // sortNo as longs, isDel as 1 or 0, errorResultChange as 1 or 0 under its fixed column,
        // and startDepth in the double slot. Unused slots pass column 0. For example, isDel FALSE
        // sends its column with 0, while a null isDel sends column 0 and is skipped.
        collect313311(cursor, 0, 0, __id21,
                __id21 != 0 ? errorResultConverter.convertToDatabaseValue(errorResult) : null, 0, null, 0, null, 0,
                null, __id6, __id6 != 0 ? actHitNum : 0L,
                __id9x, __id9x != 0 ? sortNo : 0L, __id15x,
                __id15x != 0 && isDel ? 1 : 0, errorResultChangeColumn,
                entity.isErrorResultChange() ? 1 : 0, 0, 0, 0, 0,
                0, 0, __id16x,
                (__id16x != 0 ? startDepth : 0));

        Double endDepth = entity.getEndDepth();
        int __id3 = endDepth != null ? endDepthColumn : 0;
        Double poleLength = entity.getPoleLength();
        int __id4 = poleLength != null ? poleLengthColumn : 0;
        Double correctionFactor = entity.getCorrectionFactor();
        int __id5 = correctionFactor != null ? correctionFactorColumn : 0;
        // Only the three double slots carry data here (endDepth, poleLength, correctionFactor);
        // the two long and three float slots are all passed as column 0.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id3, (__id3 != 0 ? endDepth : 0), __id4,
                (__id4 != 0 ? poleLength : 0), __id5,
                (__id5 != 0 ? correctionFactor : 0));

        Double editHitNum = entity.getEditHitNum();
        int __id8x = editHitNum != null ? editHitNumColumn : 0;
        // Closing call: flag 2 completes the put, the key is the existing id or 0 for a new
        // object, and editHitNum goes in the double slot. The return value is the id actually
        // stored.
        long __insertedId = collect313311(cursor, entity.id != null ? entity.id : 0, 2, 0, null, 0,
                null, 0, null, 0, null, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, __id8x, __id8x != 0 ? editHitNum : 0.0);
        // Writing the id back makes a later put of the same object update that record instead of
        // adding another.
        entity.id = __insertedId;
        return __insertedId;
    }

    /**
     * Delegates to the shared id getter, so a null id reads as 0.
     */
    @Override
    public long getId(SampleDpt entity) {
        return idGetter.getId(entity);
    }
}
