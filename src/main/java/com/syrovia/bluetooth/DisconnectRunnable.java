/*
 * Runs after CloseGattRunnable has closed the gatt. It moves the printer to state 16777216 and
 * reports Disconnected for the device captured before disconnect() cleared it.
 */
package com.syrovia.bluetooth;

import com.syrovia.printer.IDzPrinter;

final class DisconnectRunnable implements Runnable {
    private CloseGattRunnable closeRunnable;

    public DisconnectRunnable(CloseGattRunnable closeRunnable) {
        this.closeRunnable = closeRunnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        closeRunnable.printer.transitionTo(16777216);
        CloseGattRunnable closeGattRunnable = this.closeRunnable;
        closeGattRunnable.printer.onPrinterStateChanged(closeGattRunnable.device, IDzPrinter.PrinterState.Disconnected);
    }
}
