// Part of the SmartTable stand-in (not served; minified name as the app uses it): size units.
// a = dp to pixels, d = sp to pixels.
package com.bin.david.form.utils;

import android.content.Context;

public class b_2 {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int d(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
