/*
 * Describes the LayerStandardDetail entity to ObjectBox: its names, entity id 10, one Property
 * descriptor per field, the id property, an id getter and the factory for
 * LayerStandardDetailCursor. Each Property pairs an ordinal with a property id that is always one
 * higher, and the cursor copies these ids into its own constants for writing. All of it is static
 * and built during class initialization in declaration order, so __INSTANCE comes before the
 * properties that take it, and the static block at the end gathers the finished properties into
 * __ALL_PROPERTIES. The instance methods only return these constants.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class LayerStandardDetail_ implements EntityInfo<LayerStandardDetail> {

    /**
     * Left unset here and filled by the static block at the end, after every property field below
     * has been created.
     */
    public static final Property<LayerStandardDetail>[] __ALL_PROPERTIES;
    /**
     * The database name and the entity name are the same string; getDbName and getEntityName
     * return them separately.
     */
    public static final String __DB_NAME = "LayerStandardDetail";
    public static final String __ENTITY_NAME = "LayerStandardDetail";
    public static final int __ENTITY_ID = 10;
    public static final Class<LayerStandardDetail> __ENTITY_CLASS = LayerStandardDetail.class;
    /**
     * Built here and returned by getCursorFactory, so every cursor for this entity comes from this
     * one factory.
     */
    public static final CursorFactory<LayerStandardDetail> __CURSOR_FACTORY = new LayerStandardDetailCursor.Factory();
    /**
     * Shared with LayerStandardDetailCursor, whose getId delegates to it.
     */
    @Internal
    static final LayerStandardDetailIdGetter __ID_GETTER = new LayerStandardDetailIdGetter();
    /**
     * Must stay above the property fields, since each Property constructor below takes it as its
     * first argument.
     */
    public static final LayerStandardDetail_ __INSTANCE = new LayerStandardDetail_();
    /**
     * Ordinal 0 and property id 1; only this property carries the extra arguments, and
     * __ID_PROPERTY points to it. Its Long type lets an unsaved entity hold null, which the id
     * getter reads as 0.
     */
    public static final Property<LayerStandardDetail> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * The second argument is the ordinal and the third is the property id; from id through
     * lastUpdateTime the id is the ordinal plus one, so layerId is ordinal 1, id 2.
     */
    public static final Property<LayerStandardDetail> layerId = new Property<>(__INSTANCE, 1, 2, String.class, "layerId");
    public static final Property<LayerStandardDetail> standardId = new Property<>(__INSTANCE, 2, 3, String.class, "standardId");
    public static final Property<LayerStandardDetail> code = new Property<>(__INSTANCE, 3, 4, String.class, "code");
    //主编号
    public static final Property<LayerStandardDetail> primaryCode = new Property<>(__INSTANCE, 4, 5, String.class, "primaryCode");
    //次编号
    public static final Property<LayerStandardDetail> secondaryCode = new Property<>(__INSTANCE, 5, 6, String.class, "secondaryCode");
    //三级编号
    public static final Property<LayerStandardDetail> thirdCode = new Property<>(__INSTANCE, 6, 7, String.class, "thirdCode");
    //年代
    public static final Property<LayerStandardDetail> age = new Property<>(__INSTANCE, 7, 8, String.class, "age");
    //成因
    public static final Property<LayerStandardDetail> cause = new Property<>(__INSTANCE, 8, 9, String.class, "cause");
    //岩土分类
    public static final Property<LayerStandardDetail> soilType = new Property<>(__INSTANCE, 9, 10, String.class, "soilType");
    //岩土名称
    public static final Property<LayerStandardDetail> soilName = new Property<>(__INSTANCE, 10, 11, String.class, "soilName");
    /**
     * subSoilName is ordinal 11, id 12; the cursor writes it in the same group as soilType,
     * soilName and color.
     */
    public static final Property<LayerStandardDetail> subSoilName = new Property<>(__INSTANCE, 11, 12, String.class, "subSoilName");
    //颜色
    public static final Property<LayerStandardDetail> color = new Property<>(__INSTANCE, 12, 13, String.class, "color");
    //密实度
    public static final Property<LayerStandardDetail> density = new Property<>(__INSTANCE, 13, 14, String.class, "density");
    //湿度
    public static final Property<LayerStandardDetail> humidity = new Property<>(__INSTANCE, 14, 15, String.class, "humidity");
    //可塑性
    public static final Property<LayerStandardDetail> plasticity = new Property<>(__INSTANCE, 15, 16, String.class, "plasticity");
    //圆整度
    public static final Property<LayerStandardDetail> roundness = new Property<>(__INSTANCE, 16, 17, String.class, "roundness");
    public static final Property<LayerStandardDetail> uniformity = new Property<>(__INSTANCE, 17, 18, String.class, "uniformity");
    public static final Property<LayerStandardDetail> weathering = new Property<>(__INSTANCE, 18, 19, String.class, "weathering");
    /**
     * rockDirection and rockAngle are Double, as are jointSpacing and azimuth further down; the
     * cursor writes these four through numeric slots rather than the four-string groups, and
     * passes id 0 for any that is null.
     */
    public static final Property<LayerStandardDetail> rockDirection = new Property<>(__INSTANCE, 19, 20, Double.class, "rockDirection");
    public static final Property<LayerStandardDetail> rockAngle = new Property<>(__INSTANCE, 20, 21, Double.class, "rockAngle");
    public static final Property<LayerStandardDetail> mineralComposition = new Property<>(__INSTANCE, 21, 22, String.class, "mineralComposition");
    public static final Property<LayerStandardDetail> structure = new Property<>(__INSTANCE, 22, 23, String.class, "structure");
    public static final Property<LayerStandardDetail> inclusion = new Property<>(__INSTANCE, 23, 24, String.class, "inclusion");
    public static final Property<LayerStandardDetail> odor = new Property<>(__INSTANCE, 24, 25, String.class, "odor");
    public static final Property<LayerStandardDetail> description = new Property<>(__INSTANCE, 25, 26, String.class, "description");
    public static final Property<LayerStandardDetail> completeness = new Property<>(__INSTANCE, 26, 27, String.class, "completeness");
    public static final Property<LayerStandardDetail> hardDegree = new Property<>(__INSTANCE, 27, 28, String.class, "hardDegree");
    public static final Property<LayerStandardDetail> rupture = new Property<>(__INSTANCE, 28, 29, String.class, "rupture");
    public static final Property<LayerStandardDetail> jointDevelopment = new Property<>(__INSTANCE, 29, 30, String.class, "jointDevelopment");
    public static final Property<LayerStandardDetail> jointSpacing = new Property<>(__INSTANCE, 30, 31, Double.class, "jointSpacing");
    public static final Property<LayerStandardDetail> azimuth = new Property<>(__INSTANCE, 31, 32, Double.class, "azimuth");
    public static final Property<LayerStandardDetail> otherFeatures = new Property<>(__INSTANCE, 32, 33, String.class, "otherFeatures");
    public static final Property<LayerStandardDetail> imageName = new Property<>(__INSTANCE, 33, 34, String.class, "imageName");
    public static final Property<LayerStandardDetail> layerDesc = new Property<>(__INSTANCE, 34, 35, String.class, "layerDesc");

    public static final Property<LayerStandardDetail> layerDescTemplate = new Property<>(__INSTANCE, 35, 36, String.class, "layerDescTemplate");
    /**
     * status is the only Long property besides id; it is ordinal 36, id 37, so the cursor's
     * __ID_status is 37.
     */
    public static final Property<LayerStandardDetail> status = new Property<>(__INSTANCE, 36, 37, Long.class, "status");

    public static final Property<LayerStandardDetail> createUserId = new Property<>(__INSTANCE, 37, 38, String.class, "createUserId");
    public static final Property<LayerStandardDetail> createUserName = new Property<>(__INSTANCE, 38, 39, String.class, "createUserName");
    public static final Property<LayerStandardDetail> createTime = new Property<>(__INSTANCE, 39, 40, String.class, "createTime");
    public static final Property<LayerStandardDetail> lastUpdateUserId = new Property<>(__INSTANCE, 40, 41, String.class, "lastUpdateUserId");
    public static final Property<LayerStandardDetail> lastUpdateUserName = new Property<>(__INSTANCE, 41, 42, String.class, "lastUpdateUserName");
    /**
     * lastUpdateTime is the final property, ordinal 42, id 43, giving 43 properties in all.
     */
    public static final Property<LayerStandardDetail> lastUpdateTime = new Property<>(__INSTANCE, 42, 43, String.class, "lastUpdateTime");


    @Override
    public Property<LayerStandardDetail>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * __ID_PROPERTY is declared further down, but this method runs only after class initialization
     * has finished, by which time it refers to id.
     */
    @Override
    public Property<LayerStandardDetail> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<LayerStandardDetail> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LayerStandardDetail> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns the same getter the cursor uses, so both treat a null id as 0.
     */
    @Override
    public io.objectbox.internal.IdGetter<LayerStandardDetail> getIdGetter() {
        return __ID_GETTER;
    }

    public static final Property<LayerStandardDetail> __ID_PROPERTY = id;

    /**
     * Maps a null id to 0 and returns any set id unchanged; an entity with id 15 gives 15, and a
     * new entity with a null id gives 0.
     */
    @Internal
    static final class LayerStandardDetailIdGetter implements io.objectbox.internal.IdGetter<LayerStandardDetail> {
        @Override
        public long getId(LayerStandardDetail object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    static {
        // Runs after every field initializer above, in textual order, so each property is already
        // set. The array lists all 43 properties in ordinal order, 0 through 42, and
        // getAllProperties returns this array directly.
        __ALL_PROPERTIES = new Property[]{
                id,
                layerId,
                standardId,
                code,
                primaryCode,
                secondaryCode,
                thirdCode,
                age,
                cause,
                soilType,
                soilName,
                subSoilName,
                color,
                density,
                humidity,
                plasticity,
                roundness,
                uniformity,
                weathering,
                rockDirection,
                rockAngle,
                mineralComposition,
                structure,
                inclusion,
                odor,
                description,
                completeness,
                hardDegree,
                rupture,
                jointDevelopment,
                jointSpacing,
                azimuth,
                otherFeatures,
                imageName,
                layerDesc,
                layerDescTemplate,
                status,
                createUserId,
                createUserName,
                createTime,
                lastUpdateUserId,
                lastUpdateUserName,
                lastUpdateTime
        };
    }
}
