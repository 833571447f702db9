package com.syrovia.common;

import android.content.Context;

/**
 * The process's environment as the printer SDK sees it.
 */
public class AppEnv {

    /** The running application, found through ActivityThread; null when there is none. */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
