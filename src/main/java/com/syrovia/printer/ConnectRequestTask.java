package com.syrovia.printer;

final class ConnectRequestTask implements Runnable {
	private DzBluetoothPrinter printer;
	private IDzPrinter.PrinterInfo info;
	
	public ConnectRequestTask(DzBluetoothPrinter printer, IDzPrinter.PrinterInfo info) {
		this.printer = printer;
		this.info = info;
	}

	/**
	 * Resolves the address of the printer info, with the flag set to true, before handing both to
	 * onPrinterDiscovery.
	 */
	@Override
	public final void run() {
		printer.onPrinterDiscovery(DzBluetoothPrinter.resolveAddress(info.getAddress(), true), info);
	}
}
