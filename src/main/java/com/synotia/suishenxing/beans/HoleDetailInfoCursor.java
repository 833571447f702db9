/*
 * Maps HoleDetailInfo entities to ObjectBox storage calls. The nested Factory builds a cursor for
 * a given transaction and native cursor handle, and the constructor binds it to the
 * HoleDetailInfo_ entity metadata. The put method reads the entity's properties and pairs each
 * value with its cached property id, or with 0 when the value is null. It sends these pairs to the
 * native cursor in a fixed series of collect calls: the first call opens the put, the middle calls
 * add values, and the last call supplies the entity's key and returns the stored id. That id is
 * then written back into the entity.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "HoleDetailInfo".
 */
public final class HoleDetailInfoCursor extends Cursor<HoleDetailInfo> {
    /**
     * ObjectBox calls this through the CursorFactory interface whenever it needs a cursor for
     * HoleDetailInfo inside a transaction. The factory only passes its arguments on, so the
     * cursor's lifetime follows the transaction and handle that ObjectBox supplies.
     */
    @Internal
    static final class Factory implements CursorFactory<HoleDetailInfo> {
        @Override
        public Cursor<HoleDetailInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new HoleDetailInfoCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * Comes from the generated HoleDetailInfo_ metadata. getId uses it to read an entity's key
     * without reflection.
     */
    private static final HoleDetailInfo_.HoleDetailInfoIdGetter ID_GETTER = HoleDetailInfo_.__ID_GETTER;

    /**
     * Property ids are read from the HoleDetailInfo_ metadata once, when the class loads. put
     * pairs values with these ids, so each constant must match the property whose value goes
     * beside it. Swapping two constants would store a value under the wrong property.
     */
    private static final int __ID_holeId = HoleDetailInfo_.holeId.id;
    private static final int __ID_projectId = HoleDetailInfo_.projectId.id;
    private static final int __ID_holeNo = HoleDetailInfo_.holeNo.id;
    private static final int __ID_holeType = HoleDetailInfo_.holeType.id;
    private static final int __ID_holeTypeLabel = HoleDetailInfo_.holeTypeLabel.id;
    private static final int __ID_holeX = HoleDetailInfo_.holeX.id;
    private static final int __ID_holeY = HoleDetailInfo_.holeY.id;
    private static final int __ID_holeLevel = HoleDetailInfo_.holeLevel.id;
    private static final int __ID_holeDepthDesign = HoleDetailInfo_.holeDepthDesign.id;
    private static final int __ID_longitude = HoleDetailInfo_.longitude.id;
    private static final int __ID_latitude = HoleDetailInfo_.latitude.id;
    private static final int __ID_baiduX = HoleDetailInfo_.baiduX.id;
    private static final int __ID_baiduY = HoleDetailInfo_.baiduY.id;
    private static final int __ID_gaodeX = HoleDetailInfo_.gaodeX.id;
    private static final int __ID_gaodeY = HoleDetailInfo_.gaodeY.id;
    private static final int __ID_longitudeDesign = HoleDetailInfo_.longitudeDesign.id;
    private static final int __ID_latitudeDesign = HoleDetailInfo_.latitudeDesign.id;
    private static final int __ID_baiduXDesign = HoleDetailInfo_.baiduXDesign.id;
    private static final int __ID_baiduYDesign = HoleDetailInfo_.baiduYDesign.id;
    private static final int __ID_gaodeXDesign = HoleDetailInfo_.gaodeXDesign.id;
    private static final int __ID_gaodeYDesign = HoleDetailInfo_.gaodeYDesign.id;
    private static final int __ID_waterDepth = HoleDetailInfo_.waterDepth.id;
    private static final int __ID_holeDepth = HoleDetailInfo_.holeDepth.id;
    private static final int __ID_diameter = HoleDetailInfo_.diameter.id;
    private static final int __ID_casingLength = HoleDetailInfo_.casingLength.id;
    private static final int __ID_foremanName = HoleDetailInfo_.foremanName.id;
    private static final int __ID_foremanMobile = HoleDetailInfo_.foremanMobile.id;
    private static final int __ID_drillingMethod = HoleDetailInfo_.drillingMethod.id;
    private static final int __ID_constructionArea = HoleDetailInfo_.constructionArea.id;
    private static final int __ID_openDate = HoleDetailInfo_.openDate.id;
    private static final int __ID_endDate = HoleDetailInfo_.endDate.id;
    private static final int __ID_remarks = HoleDetailInfo_.remarks.id;
    private static final int __ID_isOrigin = HoleDetailInfo_.isOrigin.id;
    private static final int __ID_originId = HoleDetailInfo_.originId.id;
    private static final int __ID_status = HoleDetailInfo_.status.id;
    private static final int __ID_recorderId = HoleDetailInfo_.recorderId.id;
    private static final int __ID_recorderName = HoleDetailInfo_.recorderName.id;
    private static final int __ID_waterDepthFirstly = HoleDetailInfo_.waterDepthFirstly.id;
    private static final int __ID_checkTime = HoleDetailInfo_.checkTime.id;
    private static final int __ID_waterDepthStable = HoleDetailInfo_.waterDepthStable.id;
    private static final int __ID_stableTime = HoleDetailInfo_.stableTime.id;
    private static final int __ID_createUserId = HoleDetailInfo_.createUserId.id;
    private static final int __ID_createUserName = HoleDetailInfo_.createUserName.id;
    private static final int __ID_createTime = HoleDetailInfo_.createTime.id;
    private static final int __ID_lastUpdateUserId = HoleDetailInfo_.lastUpdateUserId.id;
    private static final int __ID_lastUpdateUserName = HoleDetailInfo_.lastUpdateUserName.id;
    private static final int __ID_lastUpdateTime = HoleDetailInfo_.lastUpdateTime.id;
    private static final int __ID_cameraStatus = HoleDetailInfo_.cameraStatus.id;

    /**
     * HoleDetailInfo_.__INSTANCE gives the base Cursor the entity's schema. The transaction and
     * handle come from Factory.createCursor.
     */
    public HoleDetailInfoCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, HoleDetailInfo_.__INSTANCE, boxStore);
    }

    /**
     * Returns whatever the generated id getter reads from the entity; this method does no
     * conversion of its own.
     */
    @Override
    public long getId(HoleDetailInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of this object within its box.
     */
    @Override
    public final long put(HoleDetailInfo entity) {
        // Each property takes two locals: its value and either its property id or 0 when the value
        // is null. In the collect calls, that 0 id sends the slot as empty instead of a real
        // property. For example, if getHoleNo() returns null, __id3 becomes 0 and holeNo goes out
        // as a null paired with 0.
        String holeId = entity.getHoleId();
        int __id1 = holeId != null ? __ID_holeId : 0;
        String projectId = entity.getProjectId();
        int __id2 = projectId != null ? __ID_projectId : 0;
        String holeNo = entity.getHoleNo();
        int __id3 = holeNo != null ? __ID_holeNo : 0;
        String holeType = entity.getHoleType();
        int __id4 = holeType != null ? __ID_holeType : 0;

        // flag 1 marks the first collect call of a put
        collect400000(cursor, 0, 1,
                __id1, holeId, __id2, projectId, __id3, holeNo, __id4, holeType);

        String holeTypeLabel = entity.getHoleTypeLabel();
        int __id5 = holeTypeLabel != null ? __ID_holeTypeLabel : 0;
        String foremanName = entity.getForemanName();
        int __id6 = foremanName != null ? __ID_foremanName : 0;
        String foremanMobile = entity.getForemanMobile();
        int __id7 = foremanMobile != null ? __ID_foremanMobile : 0;
        String drillingMethod = entity.getDrillingMethod();
        int __id8 = drillingMethod != null ? __ID_drillingMethod : 0;

        // Middle calls pass flags 0, so the native side keeps adding to the put opened above.
        // These calls must stay between the flag-1 call and the final flag-2 call; moving one past
        // the flag-2 call would leave its values out of the stored object.
        collect400000(cursor, 0, 0,
                __id5, holeTypeLabel, __id6, foremanName, __id7, foremanMobile, __id8, drillingMethod);

        String constructionArea = entity.getConstructionArea();
        int __id9 = constructionArea != null ? __ID_constructionArea : 0;
        String openDate = entity.getOpenDate();
        int __id10 = openDate != null ? __ID_openDate : 0;
        String endDate = entity.getEndDate();
        int __id11 = endDate != null ? __ID_endDate : 0;
        String remarks = entity.getRemarks();
        int __id12 = remarks != null ? __ID_remarks : 0;

        collect400000(cursor, 0, 0,
                __id9, constructionArea, __id10, openDate, __id11, endDate, __id12, remarks);

        String originId = entity.getOriginId();
        int __id13 = originId != null ? __ID_originId : 0;
        String status = entity.getStatus();
        int __id14 = status != null ? __ID_status : 0;
        String recorderId = entity.getRecorderId();
        int __id15 = recorderId != null ? __ID_recorderId : 0;
        String recorderName = entity.getRecorderName();
        int __id16 = recorderName != null ? __ID_recorderName : 0;

        collect400000(cursor, 0, 0,
                __id13, originId, __id14, status, __id15, recorderId, __id16, recorderName);

        String checkTime = entity.getCheckTime();
        int __id17 = checkTime != null ? __ID_checkTime : 0;
        String stableTime = entity.getStableTime();
        int __id18 = stableTime != null ? __ID_stableTime : 0;
        String createUserId = entity.getCreateUserId();
        int __id19 = createUserId != null ? __ID_createUserId : 0;
        String createUserName = entity.getCreateUserName();
        int __id20 = createUserName != null ? __ID_createUserName : 0;

        collect400000(cursor, 0, 0,
                __id17, checkTime, __id18, stableTime, __id19, createUserId, __id20, createUserName);

        String createTime = entity.getCreateTime();
        int __id21 = createTime != null ? __ID_createTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id22 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id23 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id24 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;

        collect400000(cursor, 0, 0,
                __id21, createTime, __id22, lastUpdateUserId, __id23, lastUpdateUserName, __id24, lastUpdateTime);

        String cameraStatus = entity.getCameraStatus();
        int __id25 = cameraStatus != null ? __ID_cameraStatus : 0;
        // isOrigin is an Integer, but it goes through the same slot layout as the Double values
        // below. Its null check decides both the id and whether the boxed value is read at all.
        Integer isOrigin = entity.getIsOrigin();
        int __id26 = isOrigin != null ? __ID_isOrigin : 0;
        Double holeX = entity.getHoleX();
        int __id27 = holeX != null ? __ID_holeX : 0;

        // Only three slots in this call carry data: the first string slot holds cameraStatus, the
        // slot paired with __id26 holds isOrigin widened from Integer, and the last slot holds
        // holeX. All other slots are zero ids with null or zero values. The ternaries such as
        // __id26 != 0 ? isOrigin : 0 unbox only non-null values. Unboxing a null Integer or Double
        // here would throw NullPointerException.
        collect313311(cursor, 0, 0,
                __id25, cameraStatus, 0, null, 0, null, 0, null,
                __id26, __id26 != 0 ? isOrigin : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, __id27, __id27 != 0 ? holeX : 0);

        Double holeY = entity.getHoleY();
        int __id28 = holeY != null ? __ID_holeY : 0;
        Double holeLevel = entity.getHoleLevel();
        int __id29 = holeLevel != null ? __ID_holeLevel : 0;
        Double holeDepthDesign = entity.getHoleDepthDesign();
        int __id30 = holeDepthDesign != null ? __ID_holeDepthDesign : 0;

        // The Double properties go out three per call, and only the last three id/value pairs are
        // used. The leading zeros fill slots that this entity does not use. With holeY null and
        // holeLevel 12.5, the pairs become (0, 0) and (__ID_holeLevel, 12.5).
        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id28, __id28 != 0 ? holeY : 0, __id29, __id29 != 0 ? holeLevel : 0, __id30, __id30 != 0 ? holeDepthDesign : 0);

        Double longitude = entity.getLongitude();
        int __id31 = longitude != null ? __ID_longitude : 0;
        Double latitude = entity.getLatitude();
        int __id32 = latitude != null ? __ID_latitude : 0;
        Double baiduX = entity.getBaiduX();
        int __id33 = baiduX != null ? __ID_baiduX : 0;

        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id31, __id31 != 0 ? longitude : 0, __id32, __id32 != 0 ? latitude : 0, __id33, __id33 != 0 ? baiduX : 0);

        Double baiduY = entity.getBaiduY();
        int __id34 = baiduY != null ? __ID_baiduY : 0;
        Double gaodeX = entity.getGaodeX();
        int __id35 = gaodeX != null ? __ID_gaodeX : 0;
        Double gaodeY = entity.getGaodeY();
        int __id36 = gaodeY != null ? __ID_gaodeY : 0;

        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id34, __id34 != 0 ? baiduY : 0, __id35, __id35 != 0 ? gaodeX : 0, __id36, __id36 != 0 ? gaodeY : 0);

        Double longitudeDesign = entity.getLongitudeDesign();
        int __id37 = longitudeDesign != null ? __ID_longitudeDesign : 0;
        Double latitudeDesign = entity.getLatitudeDesign();
        int __id38 = latitudeDesign != null ? __ID_latitudeDesign : 0;
        Double baiduXDesign = entity.getBaiduXDesign();
        int __id39 = baiduXDesign != null ? __ID_baiduXDesign : 0;

        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id37, __id37 != 0 ? longitudeDesign : 0, __id38, __id38 != 0 ? latitudeDesign : 0, __id39, __id39 != 0 ? baiduXDesign : 0);

        Double baiduYDesign = entity.getBaiduYDesign();
        int __id40 = baiduYDesign != null ? __ID_baiduYDesign : 0;
        Double gaodeXDesign = entity.getGaodeXDesign();
        int __id41 = gaodeXDesign != null ? __ID_gaodeXDesign : 0;
        Double gaodeYDesign = entity.getGaodeYDesign();
        int __id42 = gaodeYDesign != null ? __ID_gaodeYDesign : 0;

        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id40, __id40 != 0 ? baiduYDesign : 0, __id41, __id41 != 0 ? gaodeXDesign : 0, __id42, __id42 != 0 ? gaodeYDesign : 0);

        Double waterDepth = entity.getWaterDepth();
        int __id43 = waterDepth != null ? __ID_waterDepth : 0;
        Double holeDepth = entity.getHoleDepth();
        int __id44 = holeDepth != null ? __ID_holeDepth : 0;
        Double diameter = entity.getDiameter();
        int __id45 = diameter != null ? __ID_diameter : 0;

        collect002033(cursor, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id43, __id43 != 0 ? waterDepth : 0, __id44, __id44 != 0 ? holeDepth : 0, __id45, __id45 != 0 ? diameter : 0);

        // The key comes from the public id field and is read just before the closing call, the
        // only call that takes a non-zero key argument. A null id is sent as 0, which ObjectBox
        // treats as a new object and for which it assigns a fresh id.
        Long id = entity.id;
        Double casingLength = entity.getCasingLength();
        int __id47 = casingLength != null ? __ID_casingLength : 0;
        Double waterDepthFirstly = entity.getWaterDepthFirstly();
        int __id48 = waterDepthFirstly != null ? __ID_waterDepthFirstly : 0;
        Double waterDepthStable = entity.getWaterDepthStable();
        int __id49 = waterDepthStable != null ? __ID_waterDepthStable : 0;

        // flag 2 completes the put and returns the assigned ID
        long __assignedId = collect002033(cursor, id != null ? id : 0, 2,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                __id47, __id47 != 0 ? casingLength : 0, __id48, __id48 != 0 ? waterDepthFirstly : 0, __id49, __id49 != 0 ? waterDepthStable : 0);

        // Writing the assigned id back makes the entity carry its stored key. A later put of the
        // same object then passes that key instead of 0 and updates the existing record rather
        // than inserting a second one.
        entity.id = __assignedId;

        // Returns the same value now held in entity.id, so callers can use either one.
        return __assignedId;
    }
}
