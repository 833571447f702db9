/*
 * Writes one SampleSpt into the ObjectBox store by splitting its fields across a chain of native
 * collect calls on the cursor handle, each batch carrying a fixed number of property-id and value
 * pairs. The property ids come from SampleSpt_, and a SampleErrorConverter held by each cursor
 * turns the errorResult list into its database string. The batches run in a fixed order: the first
 * opens the write, the middle ones add to it, and the last passes the entity id and returns the id
 * the store assigned. put writes that id back into the entity. SampleSpt_ hands out new cursors
 * through CursorFactory.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

public final class SampleSptCursor extends Cursor<SampleSpt> {
    /**
     * Shared with SampleSpt_; it maps a null id to 0, the same key put sends for an entity that
     * was never stored.
     */
    private static final SampleSpt_.IdGetter ID_GETTER = SampleSpt_.__ID_GETTER;

    /**
     * One converter per cursor. put calls it only when errorResult is non-null, so on this path
     * the converter is never handed null.
     */
    private final SampleErrorConverter errorConverter = new SampleErrorConverter();

    /**
     * Cached stored property ids, each the second number of the matching Property in SampleSpt_.
     * For example, __ID_correctionFactor is 18, not its ordinal 7; these ids are the keys the
     * store files values under.
     */
    private static final int __ID_mapid = SampleSpt_.mapid.id;
    private static final int __ID_holeId = SampleSpt_.holeId.id;
    private static final int __ID_startDepth = SampleSpt_.startDepth.id;
    private static final int __ID_endDepth = SampleSpt_.endDepth.id;
    private static final int __ID_poleLength = SampleSpt_.poleLength.id;
    private static final int __ID_actHitNum = SampleSpt_.actHitNum.id;
    private static final int __ID_correctionFactor = SampleSpt_.correctionFactor.id;
    private static final int __ID_editHitNum = SampleSpt_.editHitNum.id;
    private static final int __ID_sortNo = SampleSpt_.sortNo.id;
    private static final int __ID_layerMapid = SampleSpt_.layerMapid.id;
    private static final int __ID_layerCode = SampleSpt_.layerCode.id;
    private static final int __ID_soilName = SampleSpt_.soilName.id;
    private static final int __ID_weathering = SampleSpt_.weathering.id;
    private static final int __ID_isDel = SampleSpt_.isDel.id;
    private static final int __ID_createUserId = SampleSpt_.createUserId.id;
    private static final int __ID_createUserName = SampleSpt_.createUserName.id;
    private static final int __ID_createTime = SampleSpt_.createTime.id;
    private static final int __ID_lastUpdateUserId = SampleSpt_.lastUpdateUserId.id;
    private static final int __ID_lastUpdateUserName = SampleSpt_.lastUpdateUserName.id;
    private static final int __ID_lastUpdateTime = SampleSpt_.lastUpdateTime.id;
    private static final int __ID_errorResult = SampleSpt_.errorResult.id;
    private static final int __ID_errorResultChange = SampleSpt_.errorResultChange.id;

    public SampleSptCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SampleSpt_.__INSTANCE, boxStore);
    }


    @Override
    public long put(SampleSpt entity) {
        String mapid = entity.getMapid();
        // A property id of 0 makes the collect call skip that pair, so a null field is left out of
        // the record instead of being written as an empty or zero value. The same guard applies to
        // every nullable field below.
        int __id1 = mapid != null ? __ID_mapid : 0;
        String holeId = entity.getHoleId();
        int __id2 = holeId != null ? __ID_holeId : 0;
        String layerMapid = entity.getLayerMapid();
        int __id3 = layerMapid != null ? __ID_layerMapid : 0;
        String layerCode = entity.getLayerCode();
        int __id4 = layerCode != null ? __ID_layerCode : 0;

        // Flag 1 marks the opening batch and the key is 0 here, because the entity id is passed
        // only in the closing batch.
        collect400000(this.cursor, 0, 1, __id1, mapid, __id2, holeId, __id3, layerMapid, __id4, layerCode);

        String soilName = entity.getSoilName();
        int __id5 = soilName != null ? __ID_soilName : 0;
        String weathering = entity.getWeathering();
        int __id6 = weathering != null ? __ID_weathering : 0;
        String createUserId = entity.getCreateUserId();
        int __id7 = createUserId != null ? __ID_createUserId : 0;
        String createUserName = entity.getCreateUserName();
        int __id8 = createUserName != null ? __ID_createUserName : 0;

        collect400000(this.cursor, 0, 0, __id5, soilName, __id6, weathering, __id7, createUserId, __id8, createUserName);

        String createTime = entity.getCreateTime();
        int __id9 = createTime != null ? __ID_createTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id10 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id11 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id12 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;

        collect400000(this.cursor, 0, 0, __id9, createTime, __id10, lastUpdateUserId, __id11, lastUpdateUserName, __id12, lastUpdateTime);

        List<BaseResult<List<QrcodeSearchResult>>> errorResult = entity.getErrorResult();
        int __id13 = errorResult != null ? __ID_errorResult : 0;
        Long actHitNum = entity.getActHitNum();
        int __id14 = actHitNum != null ? __ID_actHitNum : 0;
        Long sortNo = entity.getSortNo();
        int __id15 = sortNo != null ? __ID_sortNo : 0;
        Boolean isDel = entity.getIsDel();
        int __id16 = isDel != null ? __ID_isDel : 0;
        Double startDepth = entity.getStartDepth();
        int __id17 = startDepth != null ? __ID_startDepth : 0;

        // Unused slots carry id 0 with null or 0 so they are skipped. errorResultChange is a
        // primitive boolean, so it is always written under its real id as 1 or 0, while the
        // nullable isDel is written the same way only when it is set.
        collect313311(this.cursor, 0, 0,
                __id13, __id13 != 0 ? errorConverter.convertToDatabaseValue(errorResult) : null,
                0, null, 0, null, 0, null,
                __id14, __id14 != 0 ? actHitNum : 0,
                __id15, __id15 != 0 ? sortNo : 0,
                __id16, __id16 != 0 ? isDel ? 1 : 0 : 0,
                __ID_errorResultChange, entity.isErrorResultChange() ? 1 : 0,
                0, 0, 0, 0,
                0, 0,
                __id17, __id17 != 0 ? startDepth : 0);

        Double endDepth = entity.getEndDepth();
        int __id18 = endDepth != null ? __ID_endDepth : 0;
        Double poleLength = entity.getPoleLength();
        int __id19 = poleLength != null ? __ID_poleLength : 0;
        Double correctionFactor = entity.getCorrectionFactor();
        int __id20 = correctionFactor != null ? __ID_correctionFactor : 0;

        // Only the last three pairs are live here. A new nullable field would be added to one of
        // these batches, again with a 0 id when the field is null.
        collect002033(this.cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0,
                __id18, __id18 != 0 ? endDepth : 0,
                __id19, __id19 != 0 ? poleLength : 0,
                __id20, __id20 != 0 ? correctionFactor : 0);

        Double editHitNum = entity.getEditHitNum();
        int __id21 = editHitNum != null ? __ID_editHitNum : 0;

        // the last call completes the put and returns the id assigned to the entity
        long __assignedId = collect313311(this.cursor, entity.id != null ? entity.id : 0, 2,
                0, null, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                __id21, __id21 != 0 ? editHitNum : 0);
        // Writing the id back matters for a new entity. It arrives with id null, so 0 is sent; the
        // id the store assigns, say 42, lands in entity.id, and a later put of the same object
        // then carries key 42 instead of inserting a second record.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Override
    public long getId(SampleSpt entity) {
        // Delegates to the IdGetter in SampleSpt_, so an entity whose id is null reports 0.
        return ID_GETTER.getId(entity);
    }

    @Internal
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<SampleSpt> {
        @Override
        public Cursor<SampleSpt> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SampleSptCursor(tx, cursor, boxStore);
        }
    }
}
