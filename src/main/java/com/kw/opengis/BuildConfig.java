package com.kw.opengis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kw.opengis";
  public static final String BUILD_TYPE = "release";
}
