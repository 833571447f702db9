package com.kw.tbs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.kw.tbs";
    public static final String BUILD_TYPE = "release";
}
