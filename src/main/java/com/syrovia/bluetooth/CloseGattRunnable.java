/*
 * Closes a gatt that disconnect() has already detached, then posts a DisconnectRunnable to the
 * printer so that the state change and the Disconnected report follow the close. An exception from
 * close() is printed and does not stop that report.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

final class CloseGattRunnable implements Runnable {
    public final BluetoothDevice device;
    private BluetoothGatt gatt;
    public final BluetoothBlePrinter printer;

    public CloseGattRunnable(BluetoothBlePrinter toPrinter, BluetoothGatt toGatt, BluetoothDevice toDevice) {
        this.printer = toPrinter;
        this.gatt = toGatt;
        this.device = toDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            gatt.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        printer.postRunnable(new DisconnectRunnable(this));
    }
}
