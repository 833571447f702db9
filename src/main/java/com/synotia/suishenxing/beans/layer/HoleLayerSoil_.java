/*
 * Describes HoleLayerSoil to ObjectBox: fifteen properties with mapid as the id, the entity name
 * and id, and the cursor factory and id getter the store uses. HoleLayerSoilCursor reads the
 * property ids from here, so the slot id it writes and the property stay in step. All values are
 * static and returned unchanged by the EntityInfo getters.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class HoleLayerSoil_ implements EntityInfo<HoleLayerSoil> {

    public static final Class<HoleLayerSoil> __ENTITY_CLASS = HoleLayerSoil.class;

    public static final String __DB_NAME = "HoleLayerSoil";

    /**
     * Supplies HoleLayerSoilCursor instances for transactions on this entity.
     */
    public static final CursorFactory<HoleLayerSoil> __CURSOR_FACTORY = new HoleLayerSoilCursor.Factory();


    /**
     * Shared with HoleLayerSoilCursor, which delegates getId to it.
     */
    @Internal
    static final HoleLayerSoilIdGetter __ID_GETTER = new HoleLayerSoilIdGetter();
    /**
     * Declared before the Property fields, which pass it to their constructors; static fields
     * initialize in textual order.
     */
    public static final HoleLayerSoil_ __INSTANCE = new HoleLayerSoil_();

    /**
     * Ordinal and property id differ by one throughout: mapid is ordinal 0, id 1; ratio is ordinal
     * 9, id 10. The cursor uses the id, not the ordinal.
     */
    public static final Property<HoleLayerSoil> mapid =
            new Property<>(__INSTANCE, 0, 1, Long.class, "mapid", true, "mapid");
    public static final Property<HoleLayerSoil> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<HoleLayerSoil> code = new Property<>(__INSTANCE, 2, 3, String.class, "code");
    public static final Property<HoleLayerSoil> soilTypeName = new Property<>(__INSTANCE, 3, 4, String.class, "soilTypeName");
    public static final Property<HoleLayerSoil> imageName = new Property<>(__INSTANCE, 4, 5, String.class, "imageName");
    public static final Property<HoleLayerSoil> interlayerImageName = new Property<>(__INSTANCE, 5, 6, String.class, "interlayerImageName");
    public static final Property<HoleLayerSoil> foregroundColor = new Property<>(__INSTANCE, 6, 7, String.class, "foregroundColor");
    public static final Property<HoleLayerSoil> backgroundColor = new Property<>(__INSTANCE, 7, 8, String.class, "backgroundColor");
    public static final Property<HoleLayerSoil> symbol = new Property<>(__INSTANCE, 8, 9, String.class, "symbol");
    /**
     * Double, so the cursor writes it in the double slot of its last collect call.
     */
    public static final Property<HoleLayerSoil> ratio = new Property<>(__INSTANCE, 9, 10, Double.class, "ratio");
    public static final Property<HoleLayerSoil> primaryType = new Property<>(__INSTANCE, 10, 11, String.class, "primaryType");
    public static final Property<HoleLayerSoil> secondaryType = new Property<>(__INSTANCE, 11, 12, String.class, "secondaryType");
    public static final Property<HoleLayerSoil> testType = new Property<>(__INSTANCE, 12, 13, String.class, "testType");
    /**
     * Integer properties go into long slots when the cursor writes them.
     */
    public static final Property<HoleLayerSoil> isCommonlyUsed = new Property<>(__INSTANCE, 13, 14, Integer.class, "isCommonlyUsed");
    public static final Property<HoleLayerSoil> status = new Property<>(__INSTANCE, 14, 15, Integer.class, "status");

    /**
     * Array order matches the ordinals 0 through 14.
     */
    @SuppressWarnings("unchecked")
    public static final Property<HoleLayerSoil>[] __ALL_PROPERTIES = new Property[]{
            mapid,
            name,
            code,
            soilTypeName,
            imageName,
            interlayerImageName,
            foregroundColor,
            backgroundColor,
            symbol,
            ratio,
            primaryType,
            secondaryType,
            testType,
            isCommonlyUsed,
            status
    };

    /**
     * mapid, the only property built with the id flag set.
     */
    public static final Property<HoleLayerSoil> __ID_PROPERTY = HoleLayerSoil_.mapid;

    @Override
    public Property<HoleLayerSoil>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HoleLayerSoil> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<HoleLayerSoil> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public io.objectbox.internal.IdGetter<HoleLayerSoil> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HoleLayerSoil> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final String __ENTITY_NAME = "HoleLayerSoil";

    /**
     * Entity id within the ObjectBox model; HoleLayerCause uses 8.
     */
    public static final int __ENTITY_ID = 9;

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * ID getter
     */
    @Internal
    static final class HoleLayerSoilIdGetter implements io.objectbox.internal.IdGetter<HoleLayerSoil> {

        @Override
        public long getId(HoleLayerSoil object) {
            Long id = object.mapid;
            // Null mapid becomes 0, the value ObjectBox uses for an object not yet stored.
            return id != null ? id : 0;
        }
    }
}
