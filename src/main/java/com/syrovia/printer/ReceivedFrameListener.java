/*
 * Parses frames from the printer, updating its lastStatus and print parameters. Single status
 * bytes consume one byte. An escape byte 27 starts a longer frame whose subcommand sets the
 * required length.
 */
package com.syrovia.printer;

import com.syrovia.bluetooth.DataReceiver;
import com.syrovia.common.ByteCursor;
import com.syrovia.common.ByteUtils;

final class ReceivedFrameListener implements DataReceiver.DataListener {
	private DzBluetoothPrinter printer;
	
	public ReceivedFrameListener(DzBluetoothPrinter printer) {
		this.printer = printer;
	}
	
	// Returns the number of bytes consumed, or -1 when more data is needed
	@Override
	public final int parseFrame(byte[] data, int position, int end) {
		switch (data[position]) {
			case (byte) 0xE2:
				printer.lastStatus = 34;
				break;
			case (byte) 0xE4:
				printer.lastStatus = 35;
				break;
			case (byte) 0xE8:
				printer.lastStatus = 0;
				break;
			case 27:
				// Each length check comes before the bytes it guards are read.
				if (position + 2 > end) {
					return -1;
				}
				switch (data[position + 1]) {
					case 6:
						if (position + 4 > end) {
							return -1;
						}
						// Flag 2 in the fourth byte wins over flags 1 and 16; with none set the
						// status resets to 0.
						if (ByteUtils.hasFlag(data[position + 3], 2)) {
							printer.lastStatus = 34;
						} else if (ByteUtils.hasFlag(data[position + 3], 1) || ByteUtils.hasFlag(data[position + 3], 16)) {
							printer.lastStatus = 35;
						} else {
							printer.lastStatus = 0;
						}
						printer.sendEmptyMessage(268435456);
						return 1 + 3;
					case 23:
						if (position + 9 > end) {
							return -1;
						}
						// Both values are 16-bit words, the dpi from bytes 2 and 3 and the width
						// from bytes 5 and 6. The remaining bytes of the 9 are skipped, and only
						// the dpi is copied into statusInfo.
						printer.paramsPending.printerDpi = (short) ByteCursor.toWord(data[position + 2], data[position + 3]);
						printer.statusInfo.printerDpi = printer.paramsPending.printerDpi;
						printer.paramsPending.printerWidth = (short) ByteCursor.toWord(data[position + 5], data[position + 6]);
						return 1 + 8;
					case 24:
						if (position + 3 > end) {
							return -1;
						}
						int length = data[position + 2] & 0xFF;
						if (position + 3 + length > end) {
							return -1;
						}
						// A length byte of 5, for example, makes the frame 8 bytes: escape,
						// subcommand, length and 5 payload bytes.
						return 1 + 2 + length;
				}
				// An unknown subcommand falls through and consumes only the escape byte.
				break;
			case (byte) 0xE6:
				printer.lastStatus = 35;
				break;
			case (byte) 0xE7:
				printer.lastStatus = 35;
				break;
			case (byte) 0xE9:
				printer.lastStatus = 12;
				break;
			default:
				break;
		}
		return 1;
	}
}
