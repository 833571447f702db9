/*
 * When run, calls the printer's updateWakeLock with true, nothing more.
 */
package com.syrovia.printer;

final class GoOnlineTask implements Runnable {
	private DzBluetoothPrinter printer;
	
	public GoOnlineTask(DzBluetoothPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final void run() {
		printer.updateWakeLock(true);
	}
}
