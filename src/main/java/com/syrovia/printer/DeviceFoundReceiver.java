/*
 * Broadcast receiver that turns classic Bluetooth device-found and name-changed broadcasts into a
 * scan result built from the device and the RSSI read from the intent, then posts an
 * InfoNotifyTask for it through the printer's postDelayed with zero delay.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 经典蓝牙发现设备的广播接收器
final class DeviceFoundReceiver extends BroadcastReceiver {
	/**
	 * DzBluetoothPrinter 当前打印机
	 */
	public final DzBluetoothPrinter printer;

	public DeviceFoundReceiver(DzBluetoothPrinter printer) {
		this.printer = printer;
	}

	// BluetoothDevice.ACTION_FOUND 经典蓝牙找到设备
	// BluetoothDevice.ACTION_NAME_CHANGED
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts arriving while the printer's bluetoothReceiver is null are ignored, and
		// action names are matched ignoring case.
		if (printer.bluetoothReceiver != null) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equalsIgnoreCase(action) || BluetoothDevice.ACTION_NAME_CHANGED.equalsIgnoreCase(action)) {
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Nothing is posted when createScanResult returns null.
				ExtendedPrinter.PrinterAddress result = DzBluetoothPrinter.createScanResult(device, DzBluetoothPrinter.readRssi(intent));
				if (result != null) {
					printer.postDelayed(new InfoNotifyTask(this, result), 0L);
				}
			}
		}
	}
}
