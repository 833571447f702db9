package com.syrovia.printer;

import com.syrovia.bluetooth.BluetoothHelper;

final class ScanResultTask implements Runnable {
    /**
     * PrinterAddress
     */
    private ExtendedPrinter.PrinterAddress result;
    /**
     * BleScanCallback
     */
    private BleScanCallback scanCallback;
    public ScanResultTask(BleScanCallback scanCallback, ExtendedPrinter.PrinterAddress result) {
        this.scanCallback = scanCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        DzBluetoothPrinter printer = scanCallback.printer;
        // leScanCallback is checked again because it can change between posting this task and
        // running it.
        if (printer.leScanCallback != null) {
            // Both low bits of scanMode must be set, and the device name must resolve to DUAL,
            // before bondFsm is messaged.
            if ((printer.scanMode & 3) == 3) {
                // 两个标志位都已设置且扫描到的是双模设备时发送消息
                if (BluetoothHelper.addressTypeOf(result.name) == IDzPrinter.AddressType.DUAL) {
                    printer.bondFsm.sendEmptyMessage(1073741824);
                }
            }
            // Every result is reported both ways, whether or not the message above was sent.
            printer.onDeviceDiscovery(IDzPrinter.GeneralProgress.Info, result);
            printer.notifyDiscovery(IDzPrinter.GeneralProgress.Info, result);
        }
    }
}
