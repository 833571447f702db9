/*
 * When run, reports a found address as Info progress to the printer, only while its
 * bluetoothReceiver is set.
 */
package com.syrovia.printer;

final class InfoNotifyTask implements Runnable {
	private DeviceFoundReceiver connection;
	private ExtendedPrinter.PrinterAddress info;
	
	public InfoNotifyTask(DeviceFoundReceiver connection, ExtendedPrinter.PrinterAddress info) {
		this.connection = connection;
		this.info = info;
	}

	@Override
	public final void run() {
		DzBluetoothPrinter printer = connection.printer;
		if (printer.bluetoothReceiver != null) {
			// A BLE address found while forceDiscovery is false sets that flag; otherwise it is
			// left unchanged.
			if (DzBluetoothPrinter.forceDiscovery || info.addressType != IDzPrinter.AddressType.BLE) {
			} else {
				DzBluetoothPrinter.forceDiscovery = true;
			}
			IDzPrinter.GeneralProgress pt = IDzPrinter.GeneralProgress.Info;
			printer.onDeviceDiscovery(pt, info);
			printer.notifyDiscovery(pt, info);
		}
	}
}
