/*
 * Writes PlatformStationDeviceVo objects into an ObjectBox store through a native cursor handle.
 * put reads each property from the entity and pairs it with the numeric property id taken from
 * PlatformStationDeviceVo_. It sends these pairs to the native side in a fixed series of collect
 * calls, and the last call returns the id, which put writes back to entity.id. getId reads the id
 * through the same getter the entity info exposes. The nested Factory is what
 * PlatformStationDeviceVo_ hands out so the store can build a cursor for a given transaction and
 * handle.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PlatformStationDeviceVoCursor extends Cursor<PlatformStationDeviceVo> {
    /**
     * Shared with PlatformStationDeviceVo_, so getId here and the entity info's getIdGetter give
     * the same answer, including 0 for an object whose id is null.
     */
    private static final PlatformStationDeviceVo_.PlatformStationDeviceVoIdGetter ID_GETTER = PlatformStationDeviceVo_.__ID_GETTER;

    /**
     * Property ids read once, at class initialization, from the PlatformStationDeviceVo_ Property
     * fields; put sends them with each value, so they follow whatever ids are declared there.
     */
    private static final int __ID_stationId = PlatformStationDeviceVo_.stationId.id;
    private static final int __ID_relationId = PlatformStationDeviceVo_.relationId.id;
    private static final int __ID_mapid = PlatformStationDeviceVo_.mapid.id;
    private static final int __ID_relationType = PlatformStationDeviceVo_.relationType.id;
    private static final int __ID_stationNo = PlatformStationDeviceVo_.stationNo.id;

    private static final int __ID_deviceId = PlatformStationDeviceVo_.deviceId.id;
    private static final int __ID_deviceNo = PlatformStationDeviceVo_.deviceNo.id;
    private static final int __ID_deviceName = PlatformStationDeviceVo_.deviceName.id;
    private static final int __ID_deviceSerialNum = PlatformStationDeviceVo_.deviceSerialNum.id;
    private static final int __ID_deviceModel = PlatformStationDeviceVo_.deviceModel.id;
    private static final int __ID_deviceType = PlatformStationDeviceVo_.deviceType.id;
    private static final int __ID_deviceTypeLabel = PlatformStationDeviceVo_.deviceTypeLabel.id;
    private static final int __ID_devicePlatform = PlatformStationDeviceVo_.devicePlatform.id;
    private static final int __ID_manufacturers = PlatformStationDeviceVo_.manufacturers.id;
    private static final int __ID_dateOfManufacture = PlatformStationDeviceVo_.dateOfManufacture.id;
    private static final int __ID_warrantyPeriod = PlatformStationDeviceVo_.warrantyPeriod.id;
    private static final int __ID_url = PlatformStationDeviceVo_.url.id;
    private static final int __ID_controlUrl = PlatformStationDeviceVo_.controlUrl.id;
    private static final int __ID_remark = PlatformStationDeviceVo_.remark.id;
    private static final int __ID_status = PlatformStationDeviceVo_.status.id;
    private static final int __ID_isDelete = PlatformStationDeviceVo_.isDelete.id;
    private static final int __ID_createTime = PlatformStationDeviceVo_.createTime.id;
    private static final int __ID_createUserId = PlatformStationDeviceVo_.createUserId.id;
    private static final int __ID_createUserName = PlatformStationDeviceVo_.createUserName.id;
    private static final int __ID_lastUpdateUserId = PlatformStationDeviceVo_.lastUpdateUserId.id;
    private static final int __ID_lastUpdateUserName = PlatformStationDeviceVo_.lastUpdateUserName.id;
    private static final int __ID_lastUpdateTime = PlatformStationDeviceVo_.lastUpdateTime.id;
    private static final int __ID_qrCode = PlatformStationDeviceVo_.qrCode.id;
    private static final int __ID_statusLabel = PlatformStationDeviceVo_.statusLabel.id;

    @Override
    public long getId(PlatformStationDeviceVo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(PlatformStationDeviceVo entity) {
        String stationId = entity.getStationId();
        // A value gets its property id only when it is non-null; a null value goes out with id 0,
        // the same pairing the final call uses for its unused slots, so a null property is sent as
        // an empty slot.
        int __id2 = stationId != null ? __ID_stationId : 0;
        String relationId = entity.getRelationId();
        int __id3 = relationId != null ? __ID_relationId : 0;
        String mapid = entity.getMapid();
        int __id4 = mapid != null ? __ID_mapid : 0;
        String stationNo = entity.getStationNo();
        int __id6 = stationNo != null ? __ID_stationNo : 0;
        // Only this first batch passes 1 in the flag position, and only the final collect313311
        // passes 2, with 0 in every call between, so these calls form one series for a single
        // object and their order must stay as written. Each batch carries four id/string pairs.
        collect400000(this.cursor, 0, 1,
                __id2, stationId, __id3, relationId, __id4, mapid, __id6, stationNo);
        String deviceId = entity.getDeviceId();
        int __id7 = deviceId != null ? __ID_deviceId : 0;
        String deviceNo = entity.getDeviceNo();
        int __id8 = deviceNo != null ? __ID_deviceNo : 0;
        String deviceName = entity.getDeviceName();
        int __id9 = deviceName != null ? __ID_deviceName : 0;
        String deviceSerialNum = entity.getDeviceSerialNum();
        int __id10 = deviceSerialNum != null ? __ID_deviceSerialNum : 0;
        // String properties travel four per batch; a new String property needs a slot in one of
        // these calls or in one of the two spare (0, null) pairs of the final call.
        collect400000(this.cursor, 0, 0, __id7, deviceId, __id8, deviceNo, __id9, deviceName, __id10, deviceSerialNum);

        String deviceModel = entity.getDeviceModel();
        int __id11 = deviceModel != null ? __ID_deviceModel : 0;
        String deviceType = entity.getDeviceType();
        int __id12 = deviceType != null ? __ID_deviceType : 0;
        String deviceTypeLabel = entity.getDeviceTypeLabel();
        int __id13 = deviceTypeLabel != null ? __ID_deviceTypeLabel : 0;
        String manufacturers = entity.getManufacturers();
        int __id15 = manufacturers != null ? __ID_manufacturers : 0;
        collect400000(this.cursor, 0, 0, __id11, deviceModel, __id12, deviceType,
                __id13, deviceTypeLabel, __id15, manufacturers);

        String dateOfManufacture = entity.getDateOfManufacture();
        int __id16 = dateOfManufacture != null ? __ID_dateOfManufacture : 0;
        String warrantyPeriod = entity.getWarrantyPeriod();
        int __id17 = warrantyPeriod != null ? __ID_warrantyPeriod : 0;
        String url = entity.getUrl();
        int __id18 = url != null ? __ID_url : 0;
        String controlUrl = entity.getControlUrl();
        int __id19 = controlUrl != null ? __ID_controlUrl : 0;
        collect400000(this.cursor, 0, 0, __id16, dateOfManufacture, __id17, warrantyPeriod,
                __id18, url, __id19, controlUrl);
        String remark = entity.getRemark();
        int __id20 = remark != null ? __ID_remark : 0;
        String status = entity.getStatus();
        int __id21 = status != null ? __ID_status : 0;
        String createTime = entity.getCreateTime();
        int __id23 = createTime != null ? __ID_createTime : 0;
        String createUserId = entity.getCreateUserId();
        int __id24 = createUserId != null ? __ID_createUserId : 0;
        collect400000(this.cursor, 0, 0, __id20, remark, __id21, status, __id23, createTime, __id24, createUserId);
        String createUserName = entity.getCreateUserName();
        int __id25 = createUserName != null ? __ID_createUserName : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id26 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id27 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id28 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        collect400000(this.cursor, 0, 0, __id25, createUserName, __id26, lastUpdateUserId,
                __id27, lastUpdateUserName, __id28, lastUpdateTime);
        // A null id is sent as 0; the Long is read straight from the field, not through a getter.
        Long id = entity.id;
        String qrCode = entity.getQrCode();
        int __id29 = qrCode != null ? __ID_qrCode : 0;
        String statusLabel = entity.getStatusLabel();
        int __id30 = statusLabel != null ? __ID_statusLabel : 0;
        Integer relationType = entity.getRelationType();
        // Integer properties go in the final call's numeric slots, and the value passed is the
        // literal 0 whenever the id is 0, so a null Integer is never unboxed. For example,
        // relationType null gives __id5 = 0 and value 0, while relationType 3 gives
        // __ID_relationType and 3.
        int __id5 = relationType != null ? __ID_relationType : 0;
        Integer devicePlatform = entity.getDevicePlatform();
        int __id14 = devicePlatform != null ? __ID_devicePlatform : 0;
        Integer isDelete = entity.getIsDelete();
        int __id22 = isDelete != null ? __ID_isDelete : 0;
        // The final batch carries the qrCode and statusLabel pairs, two empty string slots, the
        // three Integer pairs and zeros for the remaining number slots; its result is the id the
        // object was stored under.
        long __assignedId = collect313311(this.cursor, id !=null ? id : 0,
                2, __id29, qrCode,
                __id30, statusLabel, 0, null, 0, null,
                __id5, __id5 != 0 ? relationType : 0, __id14, __id14 != 0 ? devicePlatform : 0,
                __id22, __id22 != 0 ? isDelete : 0, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the returned id back means the entity, and getId on it, reflect the id used for
        // this put, e.g. an object sent with id null comes back with that id set.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Built by Factory with the transaction and native cursor handle; passing
     * PlatformStationDeviceVo_.__INSTANCE gives the base Cursor this entity's metadata.
     */
    public PlatformStationDeviceVoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlatformStationDeviceVo_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<PlatformStationDeviceVo> {
        @Override
        public Cursor<PlatformStationDeviceVo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlatformStationDeviceVoCursor(tx, cursor, boxStore);
        }
    }
}
