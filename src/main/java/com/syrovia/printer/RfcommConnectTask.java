/*
 * Opens an RFCOMM socket to the printer's current target and posts the result as message 8388608.
 * It reads the target address under the printer's lock, then tries up to ten connections to the
 * SPP UUID. It stops early once another thread has become the work thread.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.syrovia.bluetooth.BluetoothHelper;

import java.io.IOException;

final class RfcommConnectTask implements Runnable {
	private DzBluetoothPrinter printer;
	
	public RfcommConnectTask(DzBluetoothPrinter printer) {
		this.printer = printer;
	}
	
    @Override
    public final void run() {
        String address = null;
        synchronized(DzBluetoothPrinter.syncLockOf(printer)) {
        	IDzPrinter.PrinterDevice printerTarget = printer.currentTarget;
        	if (printerTarget != null) {
        		address = printerTarget.address;
        	}
        }
        BluetoothDevice device = null;
        if (address != null) {
        	device = BluetoothHelper.getDevice(address);
        }
        
        BluetoothSocket socket = null;
        int i = 0;
        if (device != null) {
            // Retry while this thread is still the printer's work thread
            for (; i < 10; i += 1) {
                int delay;
                // Waits total at most 10 + 9 × 200 = 1810 ms across ten attempts, not counting
                // connect time; interrupts are ignored.
                if (i == 0) {
                	delay = 10;
                } else {
                	delay = 200;
                }
                try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {}
                synchronized(DzBluetoothPrinter.getLock(printer)) {
                    if (printer.workThread != Thread.currentThread()) {
                        break;
                    }
                }
				try {
					socket = device.createRfcommSocketToServiceRecord(BluetoothHelper.SPP_UUID);
					socket.connect();
					break;
				} catch (IOException e) {
					// A failed attempt closes and clears its socket, so after the loop socket is
					// null unless a connect succeeded.
					if (socket != null) {
						BluetoothHelper.closeSocket(socket);
						socket = null;
					}
				}
            }
        }
        
        synchronized(DzBluetoothPrinter.lockOf(printer)) {
            // The message may carry null when no address, device or connection was found. A socket
            // opened after this thread stopped being the work thread is closed instead of posted.
            if (printer.workThread == Thread.currentThread())
            	printer.postMessage(8388608, socket);
            else if(socket != null) {
            	BluetoothHelper.closeSocket(socket);
            }
        }
        
        
    }
}
