/*
 * Receives Android Bluetooth broadcasts and hands adapter state changes, bond state changes and
 * pairing requests to the DzBluetoothPrinter it was built with. Each event is also logged through
 * DzBluetoothPrinter.LOG. The action is compared ignoring case. Each event reaches
 * handleAdapterState or handleBondState with the raw state integer taken from the intent extra.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver {
	private DzBluetoothPrinter printer;
	
	public BluetoothStateReceiver(DzBluetoothPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing extra gives -1, which matches no case and is dropped.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (state) {
				case BluetoothAdapter.STATE_TURNING_ON:
					DzBluetoothPrinter.LOG.info("BluetoothAdapter.STATE_TURNING_ON");
					printer.handleAdapterState(state);
					break;
				case BluetoothAdapter.STATE_ON:
					DzBluetoothPrinter.LOG.info("BluetoothAdapter.STATE_ON");
					printer.handleAdapterState(state);
					break;
				// STATE_OFF is logged but, unlike the other three adapter states, not passed to
				// the printer.
				case BluetoothAdapter.STATE_OFF:
					DzBluetoothPrinter.LOG.info("BluetoothAdapter.STATE_OFF");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					DzBluetoothPrinter.LOG.info("BluetoothAdapter.STATE_TURNING_OFF");
					printer.handleAdapterState(state);
					break;
				default:
					break;
			}
		} else if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Bonding, bonded and none all go to handleBondState with the device; any other value,
			// including the -1 default, is ignored.
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
			switch (state) {
				case BluetoothDevice.BOND_BONDING:
					DzBluetoothPrinter.LOG.info("BluetoothDevice.BOND_BONDING " + device.toString());
					printer.handleBondState(device, state);
					break;
				case BluetoothDevice.BOND_BONDED:
					DzBluetoothPrinter.LOG.info("BluetoothDevice.BOND_BONDED " + device.toString());
					printer.handleBondState(device, state);
					break;
				case BluetoothDevice.BOND_NONE:
					DzBluetoothPrinter.LOG.info("BluetoothDevice.BOND_NONE " + device.toString());
					printer.handleBondState(device, state);
					break;
				default:
					break;
			}
		} else if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			DzBluetoothPrinter.LOG.info("BluetoothDevice.ACTION_PAIRING_REQUEST " + device.toString());
			// For pairing requests, the fixed value 10000 takes the place of a bond state.
			printer.handleBondState(device, 10000);
		}
	}
}
