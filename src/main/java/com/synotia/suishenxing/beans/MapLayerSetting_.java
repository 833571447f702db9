/*
 * Metadata ObjectBox uses for MapLayerSetting: five Property constants with ordinals 0 to 4 and
 * property ids 1 to 5, the factory that builds MapLayerSettingCursor, and an id getter that reads
 * the primitive id field. MapLayerSettingCursor copies its property ids and its id getter from the
 * statics here.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

// region EntityInfo
// Property基类为我们提供了用于类型安全查询构建的元信息:

/**
 * 定义了实体属性的信息、游标工厂和id获取器
 */
public final class MapLayerSetting_ implements EntityInfo<MapLayerSetting> {

// region 实体属性信息

  // region Java侧数据.

  public static final Class<MapLayerSetting> __ENTITY_CLASS = MapLayerSetting.class;

  public static final String __ENTITY_NAME = "MapLayerSetting";

  public static final int __ENTITY_ID = 30;

  public static final String __DB_NAME = "MapLayerSetting";

  public static final CursorFactory<MapLayerSetting> __CURSOR_FACTORY = new MapLayerSettingCursor.Factory();

  @Internal
  static final MapLayerSettingIdGetter __ID_GETTER = new MapLayerSettingIdGetter();

  /**
   * Declared before the properties because static fields initialize in textual order and each
   * Property needs this instance.
   */
  public static final MapLayerSetting_ __INSTANCE = new MapLayerSetting_();
  // endregion

  // region 属性定义.
  public final static Property<MapLayerSetting> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  /**
   * The arguments after the instance are the ordinal (the index in __ALL_PROPERTIES) and the
   * property id. Only id passes true to mark itself as the id.
   */
  public final static Property<MapLayerSetting> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
  public final static Property<MapLayerSetting> path = new Property<>(__INSTANCE, 2, 3, String.class, "path");
  /**
   * fileLength and status use primitive types, so they are never null and the cursor writes both
   * on every put.
   */
  public final static Property<MapLayerSetting> fileLength = new Property<>(__INSTANCE, 3, 4, long.class, "fileLength");
  public final static Property<MapLayerSetting> status = new Property<>(__INSTANCE, 4, 5, boolean.class, "status");

  /**
   * Entry order must equal the ordinals 0 to 4 given above, and the array must come after the
   * properties or it would hold nulls.
   */
  @SuppressWarnings("unchecked")
  public final static Property<MapLayerSetting>[] __ALL_PROPERTIES = new Property[]{
      id,
      name,
      path,
      fileLength,
      status
  };
  public final static Property<MapLayerSetting> __ID_PROPERTY = id;

  // endregion

  @Override
  public Property<MapLayerSetting>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MapLayerSetting> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<MapLayerSetting> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<MapLayerSetting> getIdGetter() {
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
  public Class<MapLayerSetting> getEntityClass() {
    return __ENTITY_CLASS;
  }

// endregion

// region id获取器定义

  @Internal
  static final class MapLayerSettingIdGetter implements IdGetter<MapLayerSetting> {
    /**
     * 获取实体id
     */
    @Override
    public long getId(MapLayerSetting object) {
      // The id field is a primitive long, so there is no null case to handle; a setting that has
      // not been stored yet reports 0.
      return object.id;
    }
  }
// endregion
}
// endregion
