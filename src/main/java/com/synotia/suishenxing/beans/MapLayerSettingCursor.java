/*
 * Writes MapLayerSetting objects to the store with one native collect call per put, and reports
 * their ids through the id getter taken from MapLayerSetting_. The store creates one cursor per
 * transaction through the nested Factory.
 */
package com.synotia.suishenxing.beans;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

// region Cursor
/**
 * 数据库操作类, 封装put方法和获取id的方法。
 */
public final class MapLayerSettingCursor extends Cursor<MapLayerSetting> {

// region ID和内联属性

  private static final MapLayerSetting_.MapLayerSettingIdGetter ID_GETTER = MapLayerSetting_.__ID_GETTER;

  // region 所有属性的id
  private final static int __ID_name = MapLayerSetting_.name.id;
  /**
   * Property ids are copied into constants once, when the class loads, so put does not look them
   * up on every call.
   */
  private final static int __ID_path = MapLayerSetting_.path.id;
  private final static int __ID_fileLength = MapLayerSetting_.fileLength.id;
  private final static int __ID_status = MapLayerSetting_.status.id;
// endregion

  @Override
  public final long getId(MapLayerSetting entity) {
    return ID_GETTER.getId(entity);
  }
// endregion

// region put
/**
     * 封装put方法, 为空的字符串属性不写入
     */
  @Override
  public final long put(MapLayerSetting entity) {
    String name = entity.getName();
    // A null name or path gets property id 0, which leaves that slot unwritten, just like the
    // unused slots passed as 0 further down.
    int __id_name = name != null ? __ID_name : 0;
    String path = entity.getPath();
    int __id_path = path != null ? __ID_path : 0;

    // The status flag goes into a long slot as 1 or 0. The id returned by the store is written
    // back into entity.id, so a later put of the same object updates its row instead of adding
    // another.
    entity.id = collect313311(
            this.cursor, entity.id, 3,
            __id_name, name, __id_path, path, 0, null, 0, null,
            __ID_fileLength, entity.getFileLength(),
            __ID_status, entity.isStatus() ? 1L : 0L, 0, 0L, 0, 0,
            0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    return entity.id;
  }
// endregion

// region 构造方法.

  public MapLayerSettingCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, MapLayerSetting_.__INSTANCE, boxStore);
  }
// endregion

// region CursorFactory API

  @Internal
  static final class Factory implements CursorFactory<MapLayerSetting> {
    @Override
    public Cursor<MapLayerSetting> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new MapLayerSettingCursor(tx, cursor, boxStore);
    }
  }
// endregion
}
// endregion
