/*
 * Runnable that, when run, sends the printer's bondFsm a message with arg 1 and
 * GeneralProgress.Success.
 */
package com.syrovia.printer;

final class ReportSuccessTask implements Runnable {
	private DzBluetoothPrinter printer;

	public ReportSuccessTask(DzBluetoothPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final void run() {
		// 发送成功消息
		printer.bondFsm.sendMessage(16777216, 1, IDzPrinter.GeneralProgress.Success);
	}
}
