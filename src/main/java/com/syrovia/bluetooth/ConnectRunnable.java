/*
 * Runs connectGatt on the CommandFactory handler with autoConnect off and a new GattCallback. It
 * then hands the returned gatt, null or not, to ConnectResultRunnable through the printer's
 * postRunnable.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

final class ConnectRunnable implements Runnable {
    public final BluetoothBlePrinter printer;
    public final BluetoothDevice device;

    public ConnectRunnable(BluetoothBlePrinter toPrinter, BluetoothDevice toDevice) {
        this.printer = toPrinter;
        this.device = toDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BluetoothGatt btGatt = device.connectGatt(printer.context, false, printer.new GattCallback());
        printer.postRunnable(new ConnectResultRunnable(this, btGatt));
    }
}
