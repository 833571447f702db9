/*
 * Android Handler that answers message 2 by having the printer send empty message 805306368,
 * ignoring all others.
 */
package com.syrovia.printer;

import android.os.Handler;
import android.os.Message;

final class PrinterHandler extends Handler {
	private DzBluetoothPrinter printer;
	
	public PrinterHandler(DzBluetoothPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				printer.sendEmptyMessage(805306368);
				break;
			default:
				break;
		}
	}
}
