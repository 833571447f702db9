package cn.rongcloud.im.ui.interfaces;

import android.content.Intent;

/**
 * The application tells the IM code whether it is in the foreground and which intent to start
 * when it comes back.
 */
public interface AppInForegroundHandler {
    Intent getLastOnAppForegroundStartIntent();

    boolean isAppInForeground();

    boolean isMainActivityCreated();

    void setOnAppForegroundStartIntent(Intent intent);
}
