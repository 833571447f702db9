package com.syrovia.view;

import android.content.Context;
import android.content.res.Resources;

import com.syrovia.common.AppEnv;

/**
 * Reads the SDK's settings strings by resource id (see PrinterResourceIds).
 */
public class ResourceStrings {

    /** The string with this id, or null when there is no context or no such string. */
    public static String get(int id) {
        Context context = AppEnv.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
