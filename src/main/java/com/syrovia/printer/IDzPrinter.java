package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.common.StringUtils;

/**
 * A Dz label printer reached over Bluetooth: its states, progress values, addresses and the
 * callbacks it reports through. DzBluetoothPrinter implements it; com.syrovia.lpapi.LPAPI drives
 * it.
 */
public interface IDzPrinter {

    enum AddressType {
        SPP, BLE, DUAL, WiFi;

        public static boolean isBluetooth(AddressType type) {
            return type == SPP || type == BLE || type == DUAL;
        }
    }

    /**
     * group() tells the disconnected, connecting and connected groups apart; Working and Printing
     * belong to the connected group. Connected2 confirms a connect to the printer already connected
     * and stands in a group of its own, so every listener hears it.
     */
    enum PrinterState {
        Disconnected(0), Connecting(1), Connected(2), Connected2(3), Working(2), Printing(2);

        private final int group;

        PrinterState(int group) {
            this.group = group;
        }

        public int group() {
            return group;
        }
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

    /**
     * A printer's Bluetooth address, the name it shows and the link it is reached by. Two devices
     * are equal when address (ignoring case) and link match; a String equals a device with that
     * address.
     */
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

        /** The same device reached at another address. */
        public PrinterDevice(PrinterDevice device, String address) {
            this(device.name, address, device.addressType);
        }

        public boolean matchesAddress(String other) {
            return address != null && address.equalsIgnoreCase(other);
        }

        /** A well-formed, non-zero address and a known link. */
        public boolean isValid() {
            return addressType != null && StringUtils.isValidAddress(StringUtils.safeUpperCase(address));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof String) {
                return matchesAddress((String) obj);
            }
            if (!(obj instanceof PrinterDevice)) {
                return false;
            }
            PrinterDevice other = (PrinterDevice) obj;
            return addressType == other.addressType && matchesAddress(other.address);
        }

        @Override
        public int hashCode() {
            return StringUtils.safeUpperCase(address).hashCode();
        }

        @Override
        public String toString() {
            return "PrinterDevice [name=" + name + ", address=" + address + ", addressType=" + addressType + "]";
        }
    }

    /**
     * What a connected printer reports about itself, taken from its parameters. printerWidth is as
     * the printer reports it; addressType is the code of ExtendedPrinter.AddressTypes. commandType
     * is the command set the printer takes, as CommandParser tells them apart: 16 for the line
     * printers (LSPP names) that take raw ESC commands, 0 for framed command packages.
     */
    class PrinterInfo {
        public final int deviceType;
        public final String deviceName;
        public final String softwareVersion;
        public final String hardwareVersion;
        public final String deviceAddress;
        public final int addressType;
        public final int printerDpi;
        public final int printerWidth;
        public final String manufacturer;
        public final String serialNumber;
        public final String deviceInfo;
        public final int paperType;
        public final int printerFeatures;
        public final int supportedFeatures;
        public final int commandType;

        public PrinterInfo(int deviceType, String deviceName, String softwareVersion, String hardwareVersion,
                           String deviceAddress, int addressType, int printerDpi, int printerWidth, String manufacturer,
                           String serialNumber, String deviceInfo, int paperType, int printerFeatures,
                           int supportedFeatures) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.softwareVersion = softwareVersion;
            this.hardwareVersion = hardwareVersion;
            this.deviceAddress = deviceAddress;
            this.addressType = addressType;
            this.printerDpi = printerDpi;
            this.printerWidth = printerWidth;
            this.manufacturer = manufacturer;
            this.serialNumber = serialNumber;
            this.deviceInfo = deviceInfo;
            this.paperType = paperType;
            this.printerFeatures = printerFeatures;
            this.supportedFeatures = supportedFeatures;
            this.commandType = BluetoothHelper.getLinkType(deviceName) == BluetoothHelper.LinkType.LSPP ? 16 : 0;
        }

        /** The printer as a device to connect to. */
        public PrinterDevice getAddress() {
            return new PrinterDevice(deviceName, deviceAddress, ExtendedPrinter.AddressTypes.addressTypeFromCode(addressType));
        }

        /**
         * Printer info handed in by an intent: the extras DEVICE_TYPE, DEVICE_NAME, DEVICE_ADDRESS and
         * ADDRESS_TYPE (an AddressTypes code). Null without a valid address.
         */
        public static PrinterInfo fromIntent(Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return null;
            }
            String address = StringUtils.safeUpperCase(extras.getString("DEVICE_ADDRESS"));
            if (!StringUtils.isValidAddress(address)) {
                return null;
            }
            return new PrinterInfo(extras.getInt("DEVICE_TYPE"), extras.getString("DEVICE_NAME"), null, null, address,
                    extras.getInt("ADDRESS_TYPE"), 0, 0, null, null, null, 0, 0, 0);
        }
    }

    /** A request callback that also gets the printer's first reply to the data it sent. */
    interface ReadCallback extends PrinterCallback {
        void onReadData(byte[] data);
    }

    final class PrinterSupport {
        private PrinterSupport() {
        }

        /** The first bonded Bluetooth device that is a printer, or null. */
        public static PrinterDevice getDefaultPrinter() {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    return null;
                }
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    if (BluetoothHelper.isPrinterDevice(device)) {
                        return BluetoothHelper.deviceToPrinterDevice(device);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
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
