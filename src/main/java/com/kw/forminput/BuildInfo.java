package com.kw.forminput;

/**
 * 应用内的一个build常量类
 */

public final class BuildInfo {
    /** Whether or not this is a debug build.*/
    public static final boolean DEBUG = false;

    /** Build type, e.g. debug, release. */
    public static final String BUILD_TYPE = "release";

    /**
     * Fixed value here; getFileUri builds its FileProvider authority from the context package name
     * instead.
     */
    public static final String APPLICATION_ID = "com.kw.forminput";

}
