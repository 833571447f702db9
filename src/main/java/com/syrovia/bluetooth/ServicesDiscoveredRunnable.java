/*
 * Forwards a service-discovery callback as message 2 with its GATT status, but only while its gatt
 * is still current. The services state then reads the services from the printer's own gatt.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;

final class ServicesDiscoveredRunnable implements Runnable {
    private BluetoothBlePrinter.GattCallback callback;
    private BluetoothGatt gatt;
    private int status;

    public ServicesDiscoveredRunnable(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (callback.printer.isCurrentGatt(gatt)) {
            callback.printer.postMessage(2, status);
        }
    }
}
