/*
 * Receives the result of connectGatt back through the printer's postRunnable. A null gatt sends
 * the printer to state 16777216 and reports Disconnected for the requested device. Otherwise the
 * device and gatt become current under the printer's lock, and chunkSize goes back to 20 until a
 * new MTU is confirmed.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.syrovia.printer.IDzPrinter;

final class ConnectResultRunnable implements Runnable {
    private ConnectRunnable connectRunnable;
    private BluetoothGatt gatt;

    public ConnectResultRunnable(ConnectRunnable connectRunnable, BluetoothGatt gatt) {
        this.connectRunnable = connectRunnable;
        this.gatt = gatt;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (gatt == null) {
            connectRunnable.printer.transitionTo(16777216);
            ConnectRunnable connectRunnable = this.connectRunnable;
            connectRunnable.printer.onPrinterStateChanged(connectRunnable.device, IDzPrinter.PrinterState.Disconnected);
            return;
        }
        synchronized (connectRunnable.printer) {
            ConnectRunnable connectRunnable2 = connectRunnable;
            BluetoothBlePrinter curPrinter = connectRunnable2.printer;
            curPrinter.device = connectRunnable2.device;
            curPrinter.gatt = this.gatt;
            curPrinter.chunkSize = 20;
        }
    }
}
