package com.syrovia.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's environment as the printer SDK sees it: the application, whether it is visible,
 * and whether the device has Bluetooth LE.
 */
public class AppEnv {

    public enum VisibilityState {
        Visible, Hidden
    }

    /**
     * What = 2, sent to every registered handler when the application becomes visible or hidden.
     */
    public static final int MSG_VISIBILITY_CHANGED = 2;

    public static final HandlerRegistry handlerRegistry = new HandlerRegistry();

    /** The running application, found through ActivityThread; null when there is none. */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Visible while the process is in the foreground or shows a visible activity.
     */
    public static VisibilityState getVisibility() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                ? VisibilityState.Visible : VisibilityState.Hidden;
    }

    public static boolean supportsBle() {
        Context context = getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Handler gets MSG_VISIBILITY_CHANGED from now on.
     */
    public static void registerHandler(Handler handler) {
        handlerRegistry.register(handler);
    }

    /**
     * Forgets every registered handler; a disconnected printer listens to nothing.
     */
    public static void resetState() {
        handlerRegistry.clear();
    }

    /**
     * Handlers told about visibility changes. Activity start and stop callbacks of the application
     * are watched from the first registration on; a change of the started count between zero and
     * non-zero is a visibility change.
     */
    public static final class HandlerRegistry implements Application.ActivityLifecycleCallbacks {
        private final List<Handler> handlers = new ArrayList<>();
        private boolean watching;
        private int started;

        public synchronized void register(Handler handler) {
            if (handler == null || handlers.contains(handler)) {
                return;
            }
            handlers.add(handler);
            Context context = getContext();
            if (!watching && context instanceof Application) {
                started = getVisibility() == VisibilityState.Visible ? 1 : 0;
                ((Application) context).registerActivityLifecycleCallbacks(this);
                watching = true;
            }
        }

        public synchronized void unregister(Handler handler) {
            handlers.remove(handler);
        }

        synchronized void clear() {
            handlers.clear();
        }

        private synchronized void notifyHandlers() {
            for (Handler handler : handlers) {
                handler.sendEmptyMessage(MSG_VISIBILITY_CHANGED);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                notifyHandlers();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                notifyHandlers();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
