/*
 * Writes LocationDetail objects into ObjectBox: the nested Factory builds a cursor per
 * transaction, and put pushes the entity's fields to the native cursor in a fixed series of
 * collect calls, the last of which returns the object's ID. Property IDs come from
 * LocationDetail_, so both classes must describe the same property set.
 */
package com.synotia.suishenxing.beans.track;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "LocationDetail".
 */
public final class LocationDetailCursor extends Cursor<LocationDetail> {
    /**
     * Registered in LocationDetail_ as the cursor factory, so ObjectBox can open this cursor for a
     * given transaction and native handle.
     */
    @Internal
    static final class Factory implements CursorFactory<LocationDetail> {
        @Override
        public Cursor<LocationDetail> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LocationDetailCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads the entity's id field for getId.
     */
    private static final LocationDetail_.LocationDetailIdGetter ID_GETTER = LocationDetail_.__ID_GETTER;

    /**
     * Property IDs are read once here; put tags each value with one of them, and passes 0 instead
     * for a null value so that property is left unwritten.
     */
    private final static int __ID_locationType = LocationDetail_.locationType.id;
    private final static int __ID_longitude = LocationDetail_.longitude.id;
    private final static int __ID_latitude = LocationDetail_.latitude.id;
    private final static int __ID_accuracy = LocationDetail_.accuracy.id;
    private final static int __ID_provider = LocationDetail_.provider.id;
    private final static int __ID_altitude = LocationDetail_.altitude.id;
    private final static int __ID_speed = LocationDetail_.speed.id;
    private final static int __ID_bearing = LocationDetail_.bearing.id;
    private final static int __ID_satellites = LocationDetail_.satellites.id;
    private final static int __ID_country = LocationDetail_.country.id;
    private final static int __ID_province = LocationDetail_.province.id;
    private final static int __ID_city = LocationDetail_.city.id;
    private final static int __ID_cityCode = LocationDetail_.cityCode.id;
    private final static int __ID_district = LocationDetail_.district.id;
    private final static int __ID_adCode = LocationDetail_.adCode.id;
    private final static int __ID_address = LocationDetail_.address.id;
    private final static int __ID_poiName = LocationDetail_.poiName.id;
    private final static int __ID_time = LocationDetail_.time.id;
    private final static int __ID_recordTime = LocationDetail_.recordTime.id;
    private final static int __ID_userId = LocationDetail_.userId.id;

    @Override
    public long getId(LocationDetail entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(LocationDetail entity) {
        // Each nullable field is paired with its property ID, or with 0 when null, so a null
        // string is skipped rather than written.
        String provider = entity.provider;
        int idProvider = provider != null ? __ID_provider : 0;
        String country = entity.country;
        int idCountry = country != null ? __ID_country : 0;
        String province = entity.province;
        int idProvince = province != null ? __ID_province : 0;
        String city = entity.city;
        int idCity = city != null ? __ID_city : 0;
        // Strings go out four per call; the flag 1 in this call marks the first collect call of
        // this put.
        collect400000(cursor, 0, 1, idProvider, provider, idCountry, country, idProvince, province, idCity, city);
        String cityCode = entity.cityCode;
        int idCityCode = cityCode != null ? __ID_cityCode : 0;
        String district = entity.district;
        int idDistrict = district != null ? __ID_district : 0;
        String adCode = entity.adCode;
        int idAdCode = adCode != null ? __ID_adCode : 0;
        String address = entity.address;
        int idAddress = address != null ? __ID_address : 0;
        collect400000(cursor, 0, 0, idCityCode, cityCode, idDistrict, district, idAdCode, adCode, idAddress, address);
        String poiName = entity.poiName;
        int idPoiName = poiName != null ? __ID_poiName : 0;
        String time = entity.time;
        int idTime = time != null ? __ID_time : 0;
        String recordTime = entity.recordTime;
        int idRecordTime = recordTime != null ? __ID_recordTime : 0;
        Long userId = entity.userId;
        int idUserId = userId != null ? __ID_userId : 0;
        // Mixed call: the last three strings, the nullable userId (ID 0 and value 0 when null),
        // the two int fields, accuracy and longitude; unused slots are passed as 0.
        collect313311(cursor, 0, 0, idPoiName, poiName, idTime, time, idRecordTime, recordTime, 0, null, idUserId, idUserId != 0 ? userId : 0, __ID_locationType, entity.locationType, __ID_satellites, entity.satellites, 0, 0, 0, 0, 0, 0, __ID_accuracy, entity.accuracy, __ID_longitude, entity.longitude);
        // Final call with flag 2 sends speed, bearing, latitude and altitude and completes the
        // put; an entity.id of 0 makes ObjectBox assign a new ID, any other value overwrites that
        // record.
        long id = collect002033(cursor, entity.id, 2, 0, 0, 0, 0, __ID_speed, entity.speed, __ID_bearing, entity.bearing, 0, 0, __ID_latitude, entity.latitude, __ID_altitude, entity.altitude, 0, 0);
        // Writing the ID back means a later put of the same object updates it rather than
        // inserting a copy.
        entity.id = id;
        return id;
    }

    /**
     * Binds the cursor to LocationDetail_.__INSTANCE, the entity's property metadata.
     */
    public LocationDetailCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocationDetail_.__INSTANCE, boxStore);
    }
}
