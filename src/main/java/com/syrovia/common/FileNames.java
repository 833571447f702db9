/*
 * Gets the application context through AppEnv and tells whether Bluetooth can be used right now.
 */
package com.syrovia.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * 应用上下文和蓝牙开关
 */
public final class FileNames {

    private FileNames() {
    }

    public static Context getContext() {
        return AppEnv.getContext();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no default adapter reads as disabled.
        return adapter != null && adapter.isEnabled();
    }
}
