package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;

final class CharacteristicWriteRunnable implements Runnable {
    private BluetoothBlePrinter.GattCallback callback;
    private BluetoothGatt gatt;
    private int status;

    public CharacteristicWriteRunnable(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (callback.printer.isCurrentGatt(gatt)) {
            // The write status goes out as message 257; 0 paces the next chunk, others fail the write.
            callback.printer.postMessage(257, status);
        }
    }
}
