/*
 * Base application that sets up the X5 web engine through QbSdk: subclasses must call initTbs
 * themselves, since onCreate does not, and get the core and view init results through the two
 * abstract callbacks, while isX5Ready reports the last view result.
 */
package com.kw.tbs;

import androidx.multidex.MultiDexApplication;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public abstract class TBSApplication extends MultiDexApplication {

    private boolean x5Ready;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    protected void initTbs() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean ready) {
                x5Ready = ready;
                TBSApplication.this.onViewInitFinished(ready);
            }

            @Override
            public void onCoreInitFinished() {
                TBSApplication.this.onCoreInitFinished();
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings map is applied before initX5Environment so it is in place when the
        // environment loads.
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public boolean isX5Ready() {
        return x5Ready;
    }

    public abstract void onCoreInitFinished();

    public abstract void onViewInitFinished(boolean ready);

}
