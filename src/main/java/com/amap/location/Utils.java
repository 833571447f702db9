package com.amap.location;

import android.content.Intent;

/**
 * Intents shared between the app and its background {@link LocationService}.
 */
public class Utils {
    /**
     * Broadcast action that makes a running {@link LocationService} stop locating.
     */
    public static final String ACTION_STOP_LOCATION = "com.amap.location.STOP_LOCATION";

    public static Intent getStopLocationIntent() {
        return new Intent(ACTION_STOP_LOCATION);
    }
}
