/*
 * Turns a connection-state callback into message 1 carrying newState, when the status is success
 * and the gatt is still current. A failed status, or a successful STATE_DISCONNECTED, ends the
 * connection through disconnect(); a stale gatt is ignored.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

final class ConnectionStateRunnable implements Runnable {
    private BluetoothBlePrinter.GattCallback callback;
    private BluetoothGatt gatt;
    private int status;
    private int newState;

    public ConnectionStateRunnable(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status, int newState) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
        this.newState = newState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (callback.printer.isCurrentGatt(gatt)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.printer.postMessage(1, newState);
                if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                    return;
                }
            }
            callback.printer.disconnect();
        }
    }
}
