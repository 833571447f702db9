package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * BLE扫描回调
 */
final class BleScanCallback implements BluetoothAdapter.LeScanCallback {
	/**
	 * DzBluetoothPrinter
	 */
	public final DzBluetoothPrinter printer;

	public BleScanCallback(DzBluetoothPrinter printer) {
		this.printer = printer;
	}

	// 扫描到BLE设备时生成扫描结果并交由打印机处理
	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Results arriving while leScanCallback is null are dropped. Handling is posted through
		// postDelayed rather than done inside onLeScan.
		if (printer.leScanCallback != null) {
			ExtendedPrinter.PrinterAddress result = DzBluetoothPrinter.createScanResult(device, rssi);
			if (result != null) {
				printer.postDelayed(new ScanResultTask(this, result), 0L);

			}
		}
	}
}
