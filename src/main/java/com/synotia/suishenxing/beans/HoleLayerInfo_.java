/*
 * Describes the HoleLayerInfo entity to ObjectBox. Static Property objects give each stored field
 * its position, model id, Java type and column name, and the EntityInfo methods hand these, the
 * cursor factory and the id getter to the store. Queries build type-safe conditions from the
 * Property constants. The store gets a HoleLayerInfoCursor through __CURSOR_FACTORY to read and
 * write rows. All state is static and final and is built once at class initialization in textual
 * order, so any declaration that uses __INSTANCE or lists properties must stay below what it
 * references.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

// region EntityInfo
// Property基类为我们提供了用于类型安全查询构建的元信息:
public final class HoleLayerInfo_ implements EntityInfo<HoleLayerInfo> {

// region 实体属性信息

  // region Java侧数据.

  public static final Class<HoleLayerInfo> __ENTITY_CLASS = HoleLayerInfo.class;

  public static final String __ENTITY_NAME = "HoleLayerInfo";

  /**
   * Returned by getEntityId; it has to agree with the entity id the store model holds for
   * HoleLayerInfo.
   */
  public static final int __ENTITY_ID = 6;

  /**
   * Name under which rows are stored, returned by getDbName; here it is the same text as
   * __ENTITY_NAME.
   */
  public static final String __DB_NAME = "HoleLayerInfo";

  /**
   * The store asks this factory for a HoleLayerInfoCursor bound to a transaction whenever it reads
   * or writes HoleLayerInfo rows.
   */
  public static final CursorFactory<HoleLayerInfo> __CURSOR_FACTORY = new HoleLayerInfoCursor.Factory();

  /**
   * One shared instance with no state; getIdGetter returns this same object on every call.
   */
  @Internal
  static final HoleLayerInfoIdGetter __ID_GETTER = new HoleLayerInfoIdGetter();

  /**
   * Must be declared before the Property fields. Static fields initialize top to bottom, so a
   * Property created above this line would receive a null entity.
   */
  public static final HoleLayerInfo_ __INSTANCE = new HoleLayerInfo_();
  // endregion

  // region 属性定义.

  public final static Property<HoleLayerInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
  /**
   * The arguments after the instance are the ordinal (the field's index in __ALL_PROPERTIES, 0 to
   * 53 here) and the property id, which is always the ordinal plus one (1 to 54). The id property
   * above also passes true and a column name to mark itself as the id.
   */
  public final static Property<HoleLayerInfo> mapId = new Property<>(__INSTANCE, 1, 2, String.class, "mapId");

  public final static Property<HoleLayerInfo> projectId = new Property<>(__INSTANCE, 2, 3, String.class, "projectId");

  public final static Property<HoleLayerInfo> holeId = new Property<>(__INSTANCE, 3, 4, String.class, "holeId");
  /**
   * Declared with primitive int, unlike the boxed Long and Double properties around it, so the
   * entity field holds a plain value and cannot be null.
   */
  public final static Property<HoleLayerInfo> layerId = new Property<>(__INSTANCE, 4, 5, int.class, "layerId");

  /**
   * Boxed Double, like layerDepth and layerThick below, so these depth values may be null on the
   * entity.
   */
  public final static Property<HoleLayerInfo> layerDepthTop = new Property<>(__INSTANCE, 5, 6, Double.class, "layerDepthTop");

  public final static Property<HoleLayerInfo> layerDepth = new Property<>(__INSTANCE, 6, 7, Double.class, "layerDepth");
  public final static Property<HoleLayerInfo> layerThick = new Property<>(__INSTANCE, 7, 8, Double.class, "layerThick");

  public final static Property<HoleLayerInfo> code = new Property<>(__INSTANCE, 8, 9, String.class, "code");

  public final static Property<HoleLayerInfo> primaryCode = new Property<>(__INSTANCE, 9, 10, String.class, "primaryCode");

  public final static Property<HoleLayerInfo> secondaryCode = new Property<>(__INSTANCE, 10, 11, String.class, "secondaryCode");
  public final static Property<HoleLayerInfo> thirdCode = new Property<>(__INSTANCE, 11, 12, String.class, "thirdCode");

  public final static Property<HoleLayerInfo> age = new Property<>(__INSTANCE, 12, 13, String.class, "age");

  public final static Property<HoleLayerInfo> cause = new Property<>(__INSTANCE, 13, 14, String.class, "cause");
  public final static Property<HoleLayerInfo> soilType = new Property<>(__INSTANCE, 14, 15, String.class, "soilType");
  public final static Property<HoleLayerInfo> soilName = new Property<>(__INSTANCE, 15, 16, String.class, "soilName");

  public final static Property<HoleLayerInfo> subSoilName = new Property<>(__INSTANCE, 16, 17, String.class, "subSoilName");
  public final static Property<HoleLayerInfo> color = new Property<>(__INSTANCE, 17, 18, String.class, "color");
  public final static Property<HoleLayerInfo> density = new Property<>(__INSTANCE, 18, 19, String.class, "density");
  public final static Property<HoleLayerInfo> humidity = new Property<>(__INSTANCE, 19, 20, String.class, "humidity");
  public final static Property<HoleLayerInfo> plasticity = new Property<>(__INSTANCE, 20, 21, String.class, "plasticity");
  public final static Property<HoleLayerInfo> roundness = new Property<>(__INSTANCE, 21, 22, String.class, "roundness");

  public final static Property<HoleLayerInfo> uniformity = new Property<>(__INSTANCE, 22, 23, String.class, "uniformity");

  public final static Property<HoleLayerInfo> weathering = new Property<>(__INSTANCE, 23, 24, String.class, "weathering");

  public final static Property<HoleLayerInfo> rockDirection = new Property<>(__INSTANCE, 24, 25, Double.class, "rockDirection");
  public final static Property<HoleLayerInfo> rockAngle = new Property<>(__INSTANCE, 25, 26, Double.class, "rockAngle");
  public final static Property<HoleLayerInfo> mineralComposition = new Property<>(__INSTANCE, 26, 27, String.class, "mineralComposition");
  public final static Property<HoleLayerInfo> structure = new Property<>(__INSTANCE, 27, 28, String.class, "structure");
  public final static Property<HoleLayerInfo> inclusion = new Property<>(__INSTANCE, 28, 29, String.class, "inclusion");
  public final static Property<HoleLayerInfo> odor = new Property<>(__INSTANCE, 29, 30, String.class, "odor");
  public final static Property<HoleLayerInfo> description = new Property<>(__INSTANCE, 30, 31, String.class, "description");
  public final static Property<HoleLayerInfo> completeness = new Property<>(__INSTANCE, 31, 32, String.class, "completeness");
  public final static Property<HoleLayerInfo> hardDegree = new Property<>(__INSTANCE, 32, 33, String.class, "hardDegree");

  public final static Property<HoleLayerInfo> rupture = new Property<>(__INSTANCE, 33, 34, String.class, "rupture");

  public final static Property<HoleLayerInfo> jointDevelopment = new Property<>(__INSTANCE, 34, 35, String.class, "jointDevelopment");

  public final static Property<HoleLayerInfo> jointSpacing = new Property<>(__INSTANCE, 35, 36, Double.class, "jointSpacing");

  public final static Property<HoleLayerInfo> azimuth = new Property<>(__INSTANCE, 36, 37, Double.class, "azimuth");

  public final static Property<HoleLayerInfo> otherFeatures = new Property<>(__INSTANCE, 37, 38, String.class, "otherFeatures");

  public final static Property<HoleLayerInfo> imageName = new Property<>(__INSTANCE, 38, 39, String.class, "imageName");

  public final static Property<HoleLayerInfo> layerDesc = new Property<>(__INSTANCE, 39, 40, String.class, "layerDesc");

  public final static Property<HoleLayerInfo> layerDescTemplate = new Property<>(__INSTANCE, 40, 41, String.class, "layerDescTemplate");
  public final static Property<HoleLayerInfo> rockQuality = new Property<>(__INSTANCE, 41, 42, String.class, "rockQuality");

  public final static Property<HoleLayerInfo> rockRate = new Property<>(__INSTANCE, 42, 43, String.class, "rockRate");
  /**
   * Boxed Long, so status may be null, unlike the primitive layerId.
   */
  public final static Property<HoleLayerInfo> status = new Property<>(__INSTANCE, 43, 44, Long.class, "status");
  public final static Property<HoleLayerInfo> createUserId = new Property<>(__INSTANCE, 44, 45, String.class, "createUserId");
  public final static Property<HoleLayerInfo> createUserName = new Property<>(__INSTANCE, 45, 46, String.class, "createUserName");
  public final static Property<HoleLayerInfo> createTime = new Property<>(__INSTANCE, 46, 47, String.class, "createTime");
  public final static Property<HoleLayerInfo> lastUpdateUserId = new Property<>(__INSTANCE, 47, 48, String.class, "lastUpdateUserId");
  public final static Property<HoleLayerInfo> lastUpdateUserName = new Property<>(__INSTANCE, 48, 49, String.class, "lastUpdateUserName");
  public final static Property<HoleLayerInfo> lastUpdateTime = new Property<>(__INSTANCE, 49, 50, String.class, "lastUpdateTime");

  /**
   * Boxed Boolean here and for isDepthCorrect, while errorResultChange further down uses primitive
   * boolean and is always true or false.
   */
  public final static Property<HoleLayerInfo> isDepthTopCorrect = new Property<>(__INSTANCE, 50, 51, Boolean.class, "isDepthTopCorrect");

  public final static Property<HoleLayerInfo> isDepthCorrect = new Property<>(__INSTANCE, 51, 52, Boolean.class, "isDepthCorrect");

  /**
   * Uses the longer constructor: the stored column type is String, false marks it as not the id,
   * and SampleErrorConverter converts the entity's List value to and from that String column.
   * Queries on this property therefore compare the stored String, not the list.
   */
  public final static Property<HoleLayerInfo> errorResult = new Property<>(__INSTANCE, 52, 53, String.class, "errorResult",
      false, "errorResult", SampleErrorConverter.class, List.class);

  public final static Property<HoleLayerInfo> errorResultChange = new Property<>(__INSTANCE, 53, 54, boolean.class, "errorResultChange");

  /**
   * Order must match the ordinals passed above, from id at index 0 to errorResultChange at index
   * 53. A new property needs the next ordinal and the matching slot at the end. This array is
   * declared after every property because an earlier declaration would capture nulls.
   */
  @SuppressWarnings("unchecked")
  public final static Property<HoleLayerInfo>[] __ALL_PROPERTIES = new Property[]{
      id, mapId, projectId, holeId, layerId, layerDepthTop, layerDepth, layerThick, code, primaryCode, secondaryCode, thirdCode, age, cause, soilType, soilName, subSoilName, color, density, humidity, plasticity, roundness, uniformity, weathering, rockDirection, rockAngle, mineralComposition, structure, inclusion, odor, description, completeness, hardDegree, rupture, jointDevelopment, jointSpacing, azimuth, otherFeatures, imageName, layerDesc, layerDescTemplate, rockQuality, rockRate, status, createUserId, createUserName, createTime, lastUpdateUserId, lastUpdateUserName, lastUpdateTime, isDepthTopCorrect, isDepthCorrect, errorResult, errorResultChange};

  /**
   * Points at id, the one property whose constructor passes true to flag it as the id.
   */
  public final static Property<HoleLayerInfo> __ID_PROPERTY = id;

  // endregion

  @Override
  public Property<HoleLayerInfo>[] getAllProperties() {
    // Returns the shared static array itself, so a change made by a caller would be seen by every
    // other user.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<HoleLayerInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<HoleLayerInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<HoleLayerInfo> getIdGetter() {
    return __ID_GETTER;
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
  public Class<HoleLayerInfo> getEntityClass() {
    // Lets the store map rows back to HoleLayerInfo instances.
    return __ENTITY_CLASS;
  }

// endregion

// region id获取器定义

  @Internal
  static final class HoleLayerInfoIdGetter implements IdGetter<HoleLayerInfo> {
    /**
     * 获取实体id, 为空时返回0
     */
    @Override
    public long getId(HoleLayerInfo object) {
      Long id = object.id;
      // The boxed id is unboxed here, with null reported as 0, the value ObjectBox uses for an id
      // not yet assigned. For example, id null gives 0 and id 42L gives 42.
      return id != null ? id : 0;
    }
  }
// endregion
}
