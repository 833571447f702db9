/*
 * Describes the SampleLayer entity to ObjectBox: its name, entity id, and every property with its
 * ordinal, id, Java type and name, plus the cursor factory and id getter. All of it sits in static
 * fields built once when the class loads, and the EntityInfo getters just return those fields.
 * SampleLayerCursor reads the property ids and the id getter from here, so the two classes must
 * agree on every id.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "SampleLayer".
 */
public final class SampleLayer_ implements EntityInfo<SampleLayer> {

        public static final String __ENTITY_NAME = "SampleLayer";

        public static final int __ENTITY_ID = 13;

        public static final Class<SampleLayer> __ENTITY_CLASS = SampleLayer.class;

        public static final String __DB_NAME = "SampleLayer";

        /**
         * One shared factory through which ObjectBox gets a SampleLayerCursor for a transaction on
         * this entity.
         */
        public static final CursorFactory<SampleLayer> __CURSOR_FACTORY = new SampleLayerCursor.Factory();

        /**
         * SampleLayerCursor copies this same instance into its static idGetter.
         */
        @Internal
        static final SampleLayerIdGetter __ID_GETTER = new SampleLayerIdGetter();

    /**
     * Must stay above the Property fields: static fields initialise in source order and each
     * Property takes instance as its owner, so moving this line below them would give them a null
     * owner.
     */
    public final static SampleLayer_ instance =  new SampleLayer_ ();

    /**
     * The id property, ordinal 0 and id 1; the true argument marks it as the primary key, stored
     * under the name "id".
     */
    public final static Property<SampleLayer> idProperty =  new Property<>(instance, 0, 1, Long.class, "id", true, "id");

    /**
     * Arguments are owner, ordinal, property id, Java type and name. Ordinals run 0 to 33 in
     * declaration order, while ids do not: layerMapid has ordinal 6 but id 26. SampleLayerCursor
     * tags values with the ids, so changing an id here changes which column a value goes into.
     */
    public final static Property<SampleLayer> mapidProperty =  new Property<>(instance, 1, 2, String.class, "mapid");
    public final static Property<SampleLayer> projectIdProperty =  new Property<>(instance, 2, 3, String.class, "projectId");
    public final static Property<SampleLayer> projectNameProperty =  new Property<>(instance, 3, 4, String.class, "projectName");
    public final static Property<SampleLayer> holeIdProperty =  new Property<>(instance, 4, 5, String.class, "holeId");
    public final static Property<SampleLayer> holeNoProperty =  new Property<>(instance, 5, 6, String.class, "holeNo");
    public final static Property<SampleLayer> layerMapidProperty =  new Property<>(instance, 6, 26, String.class, "layerMapid");
    public final static Property<SampleLayer> layerCodeProperty =  new Property<>(instance, 7, 27, String.class, "layerCode");
    public final static Property<SampleLayer> mainAquiferProperty =  new Property<>(instance, 8, 28, String.class, "mainAquifer");
    public final static Property<SampleLayer> groundwaterTypeProperty =  new Property<>(instance, 9, 29, String.class, "groundwaterType");
    public final static Property<SampleLayer> soilNameProperty =  new Property<>(instance, 10, 7, String.class, "soilName");
    public final static Property<SampleLayer> densityProperty =  new Property<>(instance, 11, 33, String.class, "density");
    public final static Property<SampleLayer> plasticityProperty =  new Property<>(instance, 12, 34, String.class, "plasticity");
    public final static Property<SampleLayer> layerDepthTopProperty =  new Property<>(instance, 13, 8, Double.class, "layerDepthTop");
    public final static Property<SampleLayer> layerDepthProperty =  new Property<>(instance, 14, 9, Double.class, "layerDepth");
    public final static Property<SampleLayer> weatheringProperty =  new Property<>(instance, 15, 10, String.class, "weathering");
    public final static Property<SampleLayer> labTypeProperty =  new Property<>(instance, 16, 11, String.class, "labType");
    public final static Property<SampleLayer> labTypeLabelProperty =  new Property<>(instance, 17, 31, String.class, "labTypeLabel");
    public final static Property<SampleLayer> isSaveProperty =  new Property<>(instance, 18, 12, Boolean.class, "isSave");
    public final static Property<SampleLayer> remarksProperty =  new Property<>(instance, 19, 13, String.class, "remarks");
    public final static Property<SampleLayer> qrcodeProperty =  new Property<>(instance, 20, 14, String.class, "qrcode");
    public final static Property<SampleLayer> labContentProperty =  new Property<>(instance, 21, 15, String.class, "labContent");
    public final static Property<SampleLayer> sortNoProperty =  new Property<>(instance, 22, 16, String.class, "sortNo");
    public final static Property<SampleLayer> sampleNoProperty =  new Property<>(instance, 23, 32, String.class, "sampleNo");
    public final static Property<SampleLayer> quickKeyProperty =  new Property<>(instance, 24, 17, String.class, "quickKey");
    /**
     * status and errorResultChange are primitives, so the cursor writes them on every put without
     * a null check.
     */
    public final static Property<SampleLayer> statusProperty =  new Property<>(instance, 25, 18, int.class, "status");
    public final static Property<SampleLayer> createUserIdProperty =  new Property<>(instance, 26, 19, String.class, "createUserId");
    public final static Property<SampleLayer> createUserNameProperty =  new Property<>(instance, 27, 20, String.class, "createUserName");
    public final static Property<SampleLayer> createTimeProperty =  new Property<>(instance, 28, 21, String.class, "createTime");
    public final static Property<SampleLayer> lastUpdateUserIdProperty =  new Property<>(instance, 29, 22, String.class, "lastUpdateUserId");
    public final static Property<SampleLayer> lastUpdateUserNameProperty =  new Property<>(instance, 30, 23, String.class, "lastUpdateUserName");
    public final static Property<SampleLayer> lastUpdateTimeProperty =  new Property<>(instance, 31, 24, String.class, "lastUpdateTime");
    /**
     * Stored as a String column; the converter class and List type given here tell ObjectBox how
     * the column maps back to the entity's list, matching the conversion SampleLayerCursor.put
     * does on write.
     */
    public final static Property<SampleLayer> errorResultProperty =  new Property<>(instance, 32, 25, String.class, "errorResult", false, "errorResult", SampleErrorConverter.class, List.class);
    public final static Property<SampleLayer> errorResultChangeProperty =  new Property<>(instance, 33, 30, boolean.class, "errorResultChange");

    /**
     * Listed in ordinal order, so each property's position in the array equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SampleLayer>[] __ALL_PROPERTIES = new Property[]{idProperty, mapidProperty,projectIdProperty, projectNameProperty, holeIdProperty, holeNoProperty, layerMapidProperty, layerCodeProperty, mainAquiferProperty, groundwaterTypeProperty, soilNameProperty, densityProperty, plasticityProperty, layerDepthTopProperty, layerDepthProperty, weatheringProperty, labTypeProperty, labTypeLabelProperty, isSaveProperty, remarksProperty, qrcodeProperty, labContentProperty, sortNoProperty, sampleNoProperty, quickKeyProperty, statusProperty, createUserIdProperty, createUserNameProperty, createTimeProperty, lastUpdateUserIdProperty, lastUpdateUserNameProperty, lastUpdateTimeProperty, errorResultProperty, errorResultChangeProperty};

    public final static Property<SampleLayer> __ID_PROPERTY = idProperty;

    /**
     * Returns the shared static array itself rather than a copy, so callers must not change its
     * elements.
     */
    @Override
    public Property<SampleLayer>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SampleLayer> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SampleLayer> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SampleLayer> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
     return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SampleLayer> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Maps a null id to 0, the value of an entity not yet stored.
     */
    @Internal
    static final class SampleLayerIdGetter implements IdGetter<SampleLayer> {
        @Override
        public long getId(SampleLayer object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
