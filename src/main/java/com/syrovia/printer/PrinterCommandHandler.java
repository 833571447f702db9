/*
 * Extends ByteCodec so that commands carrying data go to the printer's handleBondMessage. Plain
 * dispatch first calls DzBluetoothPrinter.getDefaultFlags, discarding its result, then uses the
 * base behaviour.
 */
package com.syrovia.printer;

import com.syrovia.common.ByteCodec;

final class PrinterCommandHandler extends ByteCodec {
	private DzBluetoothPrinter printer;
	
	public PrinterCommandHandler(DzBluetoothPrinter printer, String tag) {
		super(tag);
		this.printer = printer;
	}
	
	@Override
	public final int dispatchCommand(int cmd, int firstArg, Object obj) {
		DzBluetoothPrinter.getDefaultFlags();
		return super.dispatchCommand(cmd, firstArg, obj);
	}
	
	@Override
	public final int handleCommandWithData(int cmd, int firstArg,int secondArg, Object obj) {
		return printer.handleBondMessage(cmd, firstArg, secondArg, obj);
	}
}
