package com.synotia.suishenxing;

import android.os.Environment;

import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.util.LayerConsistencyChecker;

import io.objectbox.Box;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The application as the tests run it (robolectric.properties). Robolectric builds a new
 * application with a new data directory for each test, but MyApplication keeps its boxes in static
 * fields, which would still point into the previous test's store; they are dropped before the new
 * store opens, and so is the shared consistency checker, which holds boxes of the store it was first
 * built with. As on a phone, the shared storage is mounted and has room (the exports check both).
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (Field field : MyApplication.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == Box.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            Field checker = LayerConsistencyChecker.class.getDeclaredField("instance");
            checker.setAccessible(true);
            checker.set(null, null);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        super.onCreate();
    }
}
