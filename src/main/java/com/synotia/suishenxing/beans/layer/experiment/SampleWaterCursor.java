/*
 * Writes SampleWater entities into an ObjectBox store through a native cursor. put reads every
 * property from the entity and pairs each value with its column id from SampleWater_, using a zero
 * id when the value is null. It hands these pairs to the native layer in five collect calls
 * grouped by value type. The first call carries flag 1, and the last carries flag 2 together with
 * the entity's key. The last call returns the stored id, which put writes back onto the entity.
 * The error-result list is turned into a String by a converter held per cursor.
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
 * ObjectBox cursor for {@link SampleWater}.
 */
public final class SampleWaterCursor extends Cursor<SampleWater> {

    /**
     * Created with each cursor and used only in put, to turn the error-result list into the String
     * stored in its column.
     */
    private final SampleErrorConverter CONVERTER = new SampleErrorConverter();

    /**
     * Referenced by SampleWater_.__CURSOR_FACTORY, so ObjectBox can build a cursor from a
     * transaction and a native cursor handle.
     */
    @Internal
    static final class SampleWaterCursorFactory implements CursorFactory<SampleWater> {
        @Override
        public Cursor<SampleWater> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SampleWaterCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Each constant is the property id (the third constructor argument in SampleWater_), not its
     * ordinal; for example, mapid gives 2 and waterDepthFirstly gives 26.
     */
    private static final int MAP_ID_COLUMN = SampleWater_.mapid.id;
    private static final int HOLE_ID_COLUMN = SampleWater_.holeId.id;
    private static final int SORT_NO_COLUMN = SampleWater_.sortNo.id;
    private static final int TYPE_COLUMN = SampleWater_.type.id;
    private static final int WATER_DEPTH_FIRSTLY_COLUMN = SampleWater_.waterDepthFirstly.id;
    private static final int CHECK_TIME_COLUMN = SampleWater_.checkTime.id;
    private static final int WATER_DEPTH_STABLE_COLUMN = SampleWater_.waterDepthStable.id;
    private static final int STABLE_TIME_COLUMN = SampleWater_.stableTime.id;
    private static final int WATER_DEPTH_RANGE_COLUMN = SampleWater_.waterDepthRange.id;
    private static final int STATUS_COLUMN = SampleWater_.status.id;
    private static final int TEMPLETURE_COLUMN = SampleWater_.templeture.id;
    private static final int PROPERTY_COLUMN = SampleWater_.property.id;
    private static final int IS_DEL_COLUMN = SampleWater_.isDel.id;
    private static final int CREATE_USER_ID_COLUMN = SampleWater_.createUserId.id;
    private static final int CREATE_USER_NAME_COLUMN = SampleWater_.createUserName.id;
    private static final int CREATE_TIME_COLUMN = SampleWater_.createTime.id;
    private static final int LAST_UPDATE_USER_ID_COLUMN = SampleWater_.lastUpdateUserId.id;
    private static final int LAST_UPDATE_USER_NAME_COLUMN = SampleWater_.lastUpdateUserName.id;
    private static final int LAST_UPDATE_TIME_COLUMN = SampleWater_.lastUpdateTime.id;
    private static final int REMARKS_COLUMN = SampleWater_.remarks.id;
    private static final int ERROR_RESULT_COLUMN = SampleWater_.errorResult.id;
    private static final int ERROR_RESULT_CHANGE_COLUMN = SampleWater_.errorResultChange.id;


    public SampleWaterCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // SampleWater_.INSTANCE supplies the entity metadata that the base cursor needs.
        super(tx, cursor, SampleWater_.INSTANCE, boxStore);
    }

    @Override
    public long getId(SampleWater entity) {
        // Delegates to the shared id getter, which turns a null id into 0.
        return SampleWater_.ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     * <p>
     * The properties are written in several chunks; flag 1 starts the put, flag 2 completes it.
     *
     * @return The ID of the put object
     */
    @Override
    public long put(SampleWater entity) {
        String mapid = entity.getMapid();
        // A zero column id marks the slot as unused, so a null string is sent without a column to
        // write it to.
        int idMap = mapid != null ? MAP_ID_COLUMN : 0;
        String holeid = entity.getHoleId();
        int idHole = holeid != null ? HOLE_ID_COLUMN : 0;
        String type = entity.getType();
        int idType = type != null ? TYPE_COLUMN : 0;
        String checkTime = entity.getCheckTime();
        int idCheckTime = checkTime != null ? CHECK_TIME_COLUMN : 0;

        // First chunk, with flag 1; the key is 0 here because the entity's id is passed only with
        // the completing call at the end.
        collect400000(cursor, 0, 1,
                idMap, mapid, idHole, holeid, idType, type, idCheckTime, checkTime);


        String stableTime = entity.getStableTime();
        int idStableTime = stableTime != null ? STABLE_TIME_COLUMN : 0;
        String waterDepthRange = entity.getWaterDepthRange();
        int idWaterDepthRange = waterDepthRange != null ? WATER_DEPTH_RANGE_COLUMN : 0;
        String createUserId = entity.getCreateUserId();
        int idCreateUserId = createUserId != null ? CREATE_USER_ID_COLUMN : 0;
        String createUserName = entity.getCreateUserName();
        int idCreateUserName = createUserName != null ? CREATE_USER_NAME_COLUMN : 0;
        // Middle chunks pass flag 0 and key 0; they only add more string properties to the pending
        // put.
        collect400000(cursor, 0, 0,
                idStableTime, stableTime, idWaterDepthRange, waterDepthRange,
                idCreateUserId, createUserId, idCreateUserName, createUserName);

        String createTime = entity.getCreateTime();
        int idCreateTime = createTime != null ? CREATE_TIME_COLUMN : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int idLastUpdateUserId = lastUpdateUserId != null ? LAST_UPDATE_USER_ID_COLUMN : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int idLastUpdateUserName = lastUpdateUserName != null ? LAST_UPDATE_USER_NAME_COLUMN : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int idLastUpdateTime = lastUpdateTime != null ? LAST_UPDATE_TIME_COLUMN : 0;
        collect400000(cursor, 0, 0,
                idCreateTime, createTime, idLastUpdateUserId, lastUpdateUserId,
                idLastUpdateUserName, lastUpdateUserName, idLastUpdateTime, lastUpdateTime);

        String remarks = entity.getRemarks();
        int idRemarks = remarks != null ? REMARKS_COLUMN : 0;
        List<BaseResult<List<QrcodeSearchResult>>> errorResultData = entity.getErrorResult();
        int idErrorResult = errorResultData != null ? ERROR_RESULT_COLUMN : 0;
        // Conversion runs only for a non-null list; a null list sends id 0 with a null string, and
        // the converter is not called.
        String errorResult = idErrorResult != 0 ? CONVERTER.convertToDatabaseValue(errorResultData) : null;

        Long id0 = entity.getSortNo();
        // Ternaries such as idSortNo != 0 ? id0 : 0 unbox the Long only when it is non-null, so a
        // null value never throws here and is sent as 0 with id 0.
        int idSortNo = id0 != null ? SORT_NO_COLUMN : 0;
        Long id1 = entity.getStatus();
        int idStatus = id1 != null ? STATUS_COLUMN : 0;
        Long id2 = entity.getProperty();
        int idProperty = id2 != null ? PROPERTY_COLUMN : 0;

        Boolean id3 = entity.getIsDel();
        // isDel is sent as int 1 or 0; the && short-circuits, so a null Boolean is never unboxed
        // and goes out with id 0.
        int idIsDel = id3 != null ? IS_DEL_COLUMN : 0;
        // errorResultChange is a primitive, so its column id is always sent, even when the value
        // is false (sent as 0).
        boolean bErrorResultChange = entity.isErrorResultChange();
        Double id5 = entity.getWaterDepthFirstly();
        int idF = id5 != null ? WATER_DEPTH_FIRSTLY_COLUMN : 0;
        // Pairs of 0 and null or 0 fill slots that this call offers but the entity does not use.
        collect313311(cursor, 0, 0,
                idRemarks, remarks,
                idErrorResult, errorResult,
                0, null,
                0, null,
                idSortNo, idSortNo != 0 ? id0 : 0,
                idStatus, idStatus != 0 ? id1 : 0,
                idProperty, idProperty != 0 ? id2 : 0,
                idIsDel, idIsDel != 0 && id3 ? 1 : 0,
                ERROR_RESULT_CHANGE_COLUMN, bErrorResultChange ? 1 : 0,
                0, 0,
                0, 0,
                idF, idF != 0 ? id5 : 0);

        Long id4 = entity.id;

        Double id6 = entity.getWaterDepthStable();
        int idStable = id6 != null ? WATER_DEPTH_STABLE_COLUMN : 0;
        Double id7 = entity.getTempleture();
        int idTempleture = id7 != null ? TEMPLETURE_COLUMN : 0;
        // Final chunk, with flag 2: the key is the entity's existing id, or 0 when it has none, in
        // which case the store assigns a new id; only the two double slots carry values.
        long id = collect002033(cursor, id4 != null ? id4 : 0, 2,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                idStable, idStable != 0 ? id6 : 0,
                idTempleture, idTempleture != 0 ? id7 : 0, 0, 0);
        // Writing the returned id back means a later put of the same object targets that record
        // instead of inserting another.
        entity.id = id;
        return id;
    }

}
