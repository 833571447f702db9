package com.synotia.suishenxing.beans.dz.dc;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Each converter writes the map out as JSON and reads it back into the target type. Map keys must
 * match field names, and values must be JSON-convertible.
 */
public class DcFactory {
  /**
   * A null map gives null back, and an empty map gives an object with every field null. An
   * unparsable value makes Gson throw JsonSyntaxException.
   */
  public static DcCgDustBPO toDcCgDustBPO(Map<String, Object> res) {
    // A new Gson with default settings is made per call, so nothing is shared between calls.
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgDustBPO>() {}.getType();
    // For a non-generic class this TypeToken yields the same Type as DcCgDustBPO.class.
    DcCgDustBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgLakeBPO toDcCgLakeBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgLakeBPO>() {}.getType();
    DcCgLakeBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgLandBPO toDcCgLandBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgLandBPO>() {}.getType();
    DcCgLandBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgMineBPO toDcCgMineBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgMineBPO>() {}.getType();
    DcCgMineBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgRemainsBPO toDcCgRemainsBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgRemainsBPO>() {}.getType();
    DcCgRemainsBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgRiverBPO toDcCgRiverBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgRiverBPO>() {}.getType();
    DcCgRiverBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgSpringBPO toDcCgSpringBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgSpringBPO>() {}.getType();
    DcCgSpringBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static Object toDcCgWellBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgWellBPO>() {}.getType();
    DcCgWellBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }

  public static DcCgWsBPO toDcCgWsBPO(Map<String, Object> res) {
    Gson gson = new Gson();
    // 使用 TypeToken 来保留泛型信息
    Type type = new com.google.gson.reflect.TypeToken<DcCgWsBPO>() {}.getType();
    DcCgWsBPO bpo = gson.fromJson(gson.toJson(res), type);
    return bpo;
  }
}
