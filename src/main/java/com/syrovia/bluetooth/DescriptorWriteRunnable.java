/*
 * Forwards a descriptor-write callback as message 3 with its GATT status, but only while its gatt
 * is still current. The descriptor state moves on to the next descriptor whatever the status.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;

final class DescriptorWriteRunnable implements Runnable {
    private BluetoothBlePrinter.GattCallback callback;
    private BluetoothGatt gatt;
    private int status;

    public DescriptorWriteRunnable(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (callback.printer.isCurrentGatt(gatt)) {
            callback.printer.postMessage(3, status);
        }
    }
}
