/*
 * Adapts ByteStreamReader callbacks to the printer. Stream end, parsed commands and received text
 * are each forwarded with this reader as the first argument, so every call carries its source
 * reader.
 */
package com.syrovia.printer;

import java.io.InputStream;

import com.syrovia.bluetooth.ByteStreamReader;
import com.syrovia.data.PrintCommand;

final class PrinterStreamReader extends ByteStreamReader {
	private DzBluetoothPrinter printer;
	
	public PrinterStreamReader(DzBluetoothPrinter printer, InputStream inputStream) {
		super(inputStream);
		this.printer = printer;
	}
	
	@Override
	public final void onStreamEnd() {
		printer.onReaderClosed(this);
	}
	
	@Override
	public final void onDataParsed(PrintCommand command) {
		printer.onReadPackage(this, command);
	}
	
	@Override
	public final void onTextReceived(String text) {
		printer.onParsePackage(this, text);
	}
}
