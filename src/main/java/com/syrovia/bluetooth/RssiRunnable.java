/*
 * Forwards a remote RSSI callback as message 5 while its gatt is still current, with the GATT
 * status as arg and the RSSI boxed as an Integer. The polling state checks both before it calls
 * onError.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;

final class RssiRunnable implements Runnable {
    private BluetoothBlePrinter.GattCallback callback;
    private BluetoothGatt gatt;
    private int status;
    private int rssi;

    public RssiRunnable(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status, int rssi) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
        this.rssi = rssi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (callback.printer.isCurrentGatt(gatt)) {
            callback.printer.sendMessage(5, status, Integer.valueOf(rssi));
        }
    }
}
