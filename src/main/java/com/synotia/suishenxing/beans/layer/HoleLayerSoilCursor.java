/*
 * Writes HoleLayerSoil objects into an ObjectBox cursor. put reads each getter, marks every null
 * value with property id 0 so it is left out, and sends the values to the native store in three
 * collect calls; the last call carries mapid and returns the id the store settled on, which put
 * copies back into the entity. Property ids are cached from HoleLayerSoil_ in static fields.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class HoleLayerSoilCursor extends Cursor<HoleLayerSoil> {
    private final static HoleLayerSoil_.HoleLayerSoilIdGetter ID_GETTER = HoleLayerSoil_.__ID_GETTER;

    /**
     * Cached once per class load; put uses them as the slot ids for non-null values.
     */
    private final static int __ID_name = HoleLayerSoil_.name.id;
    private final static int __ID_code = HoleLayerSoil_.code.id;
    private final static int __ID_soilTypeName = HoleLayerSoil_.soilTypeName.id;
    private final static int __ID_imageName = HoleLayerSoil_.imageName.id;
    private final static int __ID_interlayerImageName = HoleLayerSoil_.interlayerImageName.id;
    private final static int __ID_foregroundColor = HoleLayerSoil_.foregroundColor.id;
    private final static int __ID_backgroundColor = HoleLayerSoil_.backgroundColor.id;
    private final static int __ID_symbol = HoleLayerSoil_.symbol.id;
    private final static int __ID_ratio = HoleLayerSoil_.ratio.id;
    private final static int __ID_primaryType = HoleLayerSoil_.primaryType.id;
    private final static int __ID_secondaryType = HoleLayerSoil_.secondaryType.id;
    private final static int __ID_testType = HoleLayerSoil_.testType.id;
    private final static int __ID_isCommonlyUsed = HoleLayerSoil_.isCommonlyUsed.id;
    private final static int __ID_status = HoleLayerSoil_.status.id;

    @Override
    public long getId(HoleLayerSoil entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HoleLayerSoil entity) {
        String name = entity.getName();
        // Same pattern for every property: the real property id when the value is present, 0
        // otherwise, so the store skips that slot.
        int __id2 = name != null ? __ID_name : 0;
        String code = entity.getCode();
        int __id3 = code != null ? __ID_code : 0;
        String soilTypeName = entity.getSoilTypeName();
        int __id4 = soilTypeName != null ? __ID_soilTypeName : 0;
        String imageName = entity.getImageName();
        int __id5 = imageName != null ? __ID_imageName : 0;

        // Strings go four at a time; the flag is 1 on this first call, 0 on the middle one and 2
        // on the last, tying the three calls into one object.
        collect400000(cursor, 0, 1, __id2, name, __id3, code, __id4, soilTypeName, __id5, imageName);

        String interlayerImageName = entity.getInterlayerImageName();
        int __id6 = interlayerImageName != null ? __ID_interlayerImageName : 0;
        String foregroundColor = entity.getForegroundColor();
        int __id7 = foregroundColor != null ? __ID_foregroundColor : 0;
        String backgroundColor = entity.getBackgroundColor();
        int __id8 = backgroundColor != null ? __ID_backgroundColor : 0;
        String symbol = entity.getSymbol();
        int __id9 = symbol != null ? __ID_symbol : 0;

        collect400000(cursor, 0, 0, __id6, interlayerImageName, __id7, foregroundColor, __id8, backgroundColor, __id9, symbol);

        Long mapid = entity.mapid;
        String primaryType = entity.getPrimaryType();
        int __id12 = primaryType != null ? __ID_primaryType : 0;
        String secondaryType = entity.getSecondaryType();
        int __id13 = secondaryType != null ? __ID_secondaryType : 0;
        String testType = entity.getTestType();
        int __id14 = testType != null ? __ID_testType : 0;
        Integer isCommonlyUsed = entity.getIsCommonlyUsed();
        int __id15 = isCommonlyUsed != null ? __ID_isCommonlyUsed : 0;
        Integer status = entity.getStatus();
        int __id16 = status != null ? __ID_status : 0;
        Double ratio = entity.getRatio();
        int __id10 = ratio != null ? __ID_ratio : 0;
        // After the three strings come a byte array slot (unused), three longs, three ints, a
        // float and a double; unused ones pass id 0. The ternaries avoid unboxing null: status
        // null gives __id16 0 and value 0 instead of a NullPointerException. A null mapid goes in
        // as 0.
        long __assignedId = collect313311(cursor, mapid != null ? mapid : 0, 2, __id12, primaryType, __id13, secondaryType, __id14, testType, 0, null, __id15, __id15 != 0 ? isCommonlyUsed : 0, __id16, __id16 != 0 ? status : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id10, ratio != null ? ratio : 0);
        // Copying the returned id back means a newly stored object carries its id afterwards.
        entity.mapid = __assignedId;
        return __assignedId;
    }

    public HoleLayerSoilCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HoleLayerSoil_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<HoleLayerSoil> {
        @Override
        public Cursor<HoleLayerSoil> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HoleLayerSoilCursor(tx, cursor, boxStore);
        }
    }
}
