package com.syrovia.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A Dz label printer reached over Bluetooth: its states, progress values, addresses and the
 * callbacks it reports through. DzBluetoothPrinter implements it; LPAPI (com.syrovia.lpapi.c_2)
 * drives it.
 */
public interface IDzPrinter {

    enum AddressType {
        SPP, BLE, DUAL
    }

    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2, Working, Printing
    }

    enum GeneralProgress {
        Start, Info, Success, Success2, Failed, Cancelled, Timeout
    }

    enum PrintProgress {
        Connected, StartCopy, DataEnded, Success, Failed
    }

    enum PrintFailReason {
        Cancelled, Timeout, Other, CoverOpened, No_Paper, No_Ribbon, Unmatched_Ribbon, Usedup_Ribbon,
        Usedup_Ribbon2, TphNotFound, TphOpened, TphTooCold, TphTooHot, VolTooHigh, VolTooLow
    }

    enum ProgressInfo {
        AdapterEnabling, AdapterEnabled, AdapterDisabled, DeviceBonding, DeviceBonded, DeviceUnbonded
    }

    /** A printer's Bluetooth address, the name it shows and the link it is reached by. */
    class PrinterDevice {
        public String name;
        public String address;
        public AddressType addressType;

        public PrinterDevice(String name, String address, AddressType addressType) {
            this.name = name;
            this.address = address;
            this.addressType = addressType;
        }

        public PrinterDevice(String address, AddressType addressType) {
            this(null, address, addressType);
        }
    }

    /** What a connected printer reports about itself; printerWidth is in millimetres. */
    class PrinterInfo {
        public int deviceType;
        public String deviceName;
        public String deviceModel;
        public String deviceId;
        public String serialNumber;
        public String deviceAddress;
        public int printerDpi;
        public int printerWidth;
    }

    /** Reports the progress of one request: a connect, a print or a setting. */
    interface PrinterCallback {
        void onProgress(GeneralProgress progress, Object payload);
    }

    /** Reports the printer's state changes, print progress, adapter and bond events and discoveries. */
    interface PrinterListener {
        void onStateChange(PrinterDevice target, PrinterState state);

        void onPrintProgress(PrinterDevice target, Object payload, PrintProgress progress, Object reason);

        void onProgressInfo(ProgressInfo info, Object payload);

        void onPrinterDiscovery(PrinterDevice target, PrinterInfo info);
    }

    boolean init(Context context, PrinterListener listener);

    boolean connect(PrinterDevice target, PrinterCallback callback);

    void disconnect();

    PrinterState getState();

    PrinterInfo getPrinterInfo();

    boolean printBitmap(Bitmap bitmap, Bundle bundle, PrinterCallback callback);

    void cancel();
}
