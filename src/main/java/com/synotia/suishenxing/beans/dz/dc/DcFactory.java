/*
 * Converts a key-value map into one of the record beans by writing the map to JSON with a new
 * default Gson and reading that JSON back as the target class. Map keys must match field names:
 * unmatched keys are dropped, and absent ones leave fields null. Each method is independent and
 * keeps no state between calls.
 */
package com.synotia.suishenxing.beans.dz.dc;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public class DcFactory {
  /**
   * A null map becomes the JSON text null and comes back as null. An empty map gives a bean with
   * every field null.
   */
  public static DcCgDustBPO toDcCgDustBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgDustBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  public static DcCgLakeBPO toDcCgLakeBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgLakeBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  public static DcCgLandBPO toDcCgLandBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgLandBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  public static DcCgMineBPO toDcCgMineBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgMineBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  public static DcCgRemainsBPO toDcCgRemainsBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgRemainsBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  public static DcCgRiverBPO toDcCgRiverBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgRiverBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  /**
   * Gson builds the bean without calling its map constructor, since the class has no no-argument
   * one.
   */
  public static DcCgSpringBPO toDcCgSpringBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgSpringBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  /**
   * Returns the DcCgWellBPO typed as Object, so callers must cast it. The bean's own map
   * constructor and instance creator are not used on this path.
   */
  public static Object toDcCgWellBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgWellBPO>() {}.getType();
    return gson.fromJson(gson.toJson(res), type);
  }

  public static DcCgWsBPO toDcCgWsBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgWsBPO>() {}.getType();
    // Throws if a map value cannot be read as its field's type.
    return gson.fromJson(gson.toJson(res), type);
  }
}
