/*
 * A DataReceiver created for each connection on entering state 536870912. It passes each command
 * and string it produces to the printer's onDataReceived and onStringReceived.
 */
package com.syrovia.bluetooth;

import com.syrovia.data.PrintCommand;

final class PrinterDataHandler extends DataReceiver {
    private BluetoothBlePrinter printer;

    public PrinterDataHandler(BluetoothBlePrinter toPrinter) {
        this.printer = toPrinter;
    }

    @Override // com.syrovia.bluetooth.DataReceiver
    public final void onData(PrintCommand cmd) {
        this.printer.onDataReceived(cmd);
    }

    @Override // com.syrovia.bluetooth.DataReceiver
    public final void onString(String str) {
        this.printer.onStringReceived(str);
    }
}
