package com.syrovia.printer;

import com.syrovia.common.MessageHandler;

/**
 * 将消息转交给打印机处理的消息处理器
 */
final class PrinterMessageHandler extends MessageHandler {
	/**
	 * DzBluetoothPrinter
	 */
	private DzBluetoothPrinter printer;

	/**
	 *
	 * @param what 消息类型
	 * @param arg1 消息参数1
	 * @param arg2 消息参数2
	 * @param obj 消息参数3
	 * @return 打印机的处理结果
	 */
	@Override
	public final int dispatchMessage(int what, int arg1, int arg2, Object obj) {
		// All dispatching is delegated to the printer; this handler adds no logic of its own.
		return printer.dispatchMessage(what, arg1, arg2, obj);
	}

	/**
	 * The result of forwardToBondFsm is ignored; only the base class result is returned.
	 */
	@Override
	public final int onMessage(int what, int arg1, Object obj) {
		// 先交由打印机处理，再由父类处理
		printer.forwardToBondFsm(what, arg1, obj);
		return super.onMessage(what, arg1, obj);
	}

	public PrinterMessageHandler(DzBluetoothPrinter printer, String name) {
		super(name);
		this.printer = printer;
	}

}
