package com.syrovia.printer;

final class ConnectRequestTask implements Runnable {
	private DzBluetoothPrinter printer;
	private IDzPrinter.ConnectRequest request;
	
	public ConnectRequestTask(DzBluetoothPrinter printer, IDzPrinter.ConnectRequest request) {
		this.printer = printer;
		this.request = request;
	}

	/**
	 * Resolves the request's address, with the flag set to true, before handing both to
	 * onPrinterDiscovery2.
	 */
	@Override
	public final void run() {
		printer.onPrinterDiscovery2(DzBluetoothPrinter.resolveAddress(request.getAddress(), true), request);
	}
}
