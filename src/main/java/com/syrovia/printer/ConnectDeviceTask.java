/*
 * Runnable that starts a connection to the given device through BluetoothHelper, using the address
 * type of printer.connectPair.target read when run, not when constructed.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothDevice;

import com.syrovia.bluetooth.BluetoothHelper;

/**
 * 发起连接
 */
final class ConnectDeviceTask implements Runnable {
	/**
	 * BluetoothDevice
	 */
	private BluetoothDevice device;

	/**
	 * DzBluetoothPrinter
	 */
	private DzBluetoothPrinter printer;

	public ConnectDeviceTask(DzBluetoothPrinter printer, BluetoothDevice device) {
		this.printer = printer;
		this.device = device;
	}

	@Override
	public final void run() {
		BluetoothHelper.connectDevice(device, printer.connectPair.target.addressType);
	}
}
