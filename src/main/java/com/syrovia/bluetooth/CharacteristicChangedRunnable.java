/*
 * Forwards the bytes of a GATT characteristic notification to the printer, but only while the GATT
 * that sent them is still the printer's current one. A late notification from an earlier
 * connection is dropped.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;

final class CharacteristicChangedRunnable implements Runnable {
    private BluetoothBlePrinter.GattCallback callback;
    private BluetoothGatt gatt;
    private byte[] value;

    public CharacteristicChangedRunnable(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, byte[] value) {
        this.callback = callback;
        this.gatt = gatt;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (callback.printer.isCurrentGatt(gatt)) {
            // Notified bytes go to the data receiver as message 258.
            callback.printer.sendMessage(258, 0, value);
        }
    }
}
