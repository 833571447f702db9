/*
 * Receives connection, data, error and write events from BluetoothBlePrinter and forwards them to
 * the owning DzBluetoothPrinter. Every callback first checks that this listener is still the
 * printer's current connection, so events from a replaced listener are dropped. Connection changes
 * and write results become numeric commands on mainFsm, and received packets go to
 * parseReadPackage. Errors become a discovery Info event.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.syrovia.bluetooth.BluetoothBlePrinter;
import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.data.PrintCommand;

final class PrinterConnectionListener extends BluetoothBlePrinter {
	private DzBluetoothPrinter printer;
	
	public PrinterConnectionListener(DzBluetoothPrinter printer, Context context) {
		super(context);
		this.printer = printer;
	}
	
    @Override
    public final void onPrinterStateChanged(BluetoothDevice device, IDzPrinter.PrinterState state) {
        if (this == printer.connection) {
            switch (state) {
            case Connected: {
                // Both connection commands carry the target found from the device address;
                // Connecting and other states send nothing.
                printer.mainFsm.dispatchCommand(8388608, 0, printer.findTarget(BluetoothHelper.getAddress(device)));
                break;
            }
            case Disconnected: {
                printer.mainFsm.dispatchCommand(9437184, 0, printer.findTarget(BluetoothHelper.getAddress(device)));
                break;
            }
            default:
                break;
            }
        }
    }
    
    @Override
    public final void onDataReceived(PrintCommand printCommand) {
        if (this == printer.connection) {
            printer.parseReadPackage(printCommand);
        }
    }
    
    @Override
    public final void onStringReceived(String string) {
        if (this == printer.connection) {
            DzBluetoothPrinter.reserved();
        }
    }
    
    @Override
    public final void onError(int code) {
    	if (this == printer.connection) {
    		ExtendedPrinter.PrinterAddress target = printer.createScanResultFromAddress(BluetoothHelper.getAddress(device), code);
    		if (target != null) {
    			printer.onDeviceDiscovery(IDzPrinter.GeneralProgress.Info, target);
    		}
    	}
    }
    
    @Override
    public final void onWriteResult(boolean success) {
        if (this == printer.connection) {
            // The write outcome travels as the first argument, 1 for success and 0 for failure.
            printer.mainFsm.dispatchCommand(10485760, success ? 1 : 0, null);
        }
    }
}
