package com.syrovia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.syrovia.printer.IDzPrinter;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * Bluetooth helpers for the printer: device lookup on the default adapter, bonding, RFCOMM sockets
 * and what a printer's Bluetooth name tells about it.
 * <p>
 * A printer name is "MODEL-SERIAL", e.g. "B21-12345678": a model of letters and digits that starts
 * with a letter, a dash, then a serial of letters, digits and dashes. The model's last letter names the
 * link: 'L' a line printer over SPP (LSPP, ESC status frames, protocol 513), 'B' BLE only, 'D' both
 * SPP and BLE; any other ending is SPP. A serial ending in four digits carries the pairing pin.
 */
public final class BluetoothHelper {
    /**
     * Serial Port Profile, the RFCOMM service of classic printers.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The link a printer name announces; None for a name that is no printer name.
     */
    public enum LinkType {
        None, LSPP, SPP, BLE, Dual
    }

    /**
     * What the name of the connected printer tells, updated by its replies: protocolType 16 and
     * 513 select their own framing, hardwareId 0 marks a printer that cannot be used.
     */
    public static class PrinterConfig {
        public String pinCode;
        public short protocolType;
        public int hardwareId;
        public int printerDpi;

        public boolean isValid() {
            return hardwareId != 0;
        }
    }

    private BluetoothHelper() {
    }

    private static BluetoothAdapter getAdapter() {
        try {
            return BluetoothAdapter.getDefaultAdapter();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills config from a printer name. Returns false, leaving config unchanged, when the name is
     * no printer name.
     */
    public static boolean parsePrinterName(String name, PrinterConfig config) {
        if (!isPrinterName(name) || config == null) {
            return false;
        }
        String text = name.trim();
        String serial = text.substring(text.indexOf('-') + 1);
        config.protocolType = (short) (getLinkType(text) == LinkType.LSPP ? 513 : 0);
        // Any named printer is usable until its 120 reply reports the real hardware id.
        config.hardwareId = 1;
        if (serial.length() >= 4 && TextUtils.isDigitsOnly(serial.substring(serial.length() - 4))) {
            config.pinCode = serial.substring(serial.length() - 4);
        } else {
            config.pinCode = null;
        }
        return true;
    }

    public static boolean isPrinterName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String text = name.trim();
        int dash = text.indexOf('-');
        if (dash <= 0 || dash == text.length() - 1 || !Character.isLetter(text.charAt(0))) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != '-' && !(ch < 128 && Character.isLetterOrDigit(ch))) {
                return false;
            }
        }
        return true;
    }

    public static LinkType getLinkType(String name) {
        if (!isPrinterName(name)) {
            return LinkType.None;
        }
        String text = name.trim().toUpperCase(Locale.US);
        switch (text.charAt(text.indexOf('-') - 1)) {
            case 'L':
                return LinkType.LSPP;
            case 'B':
                return LinkType.BLE;
            case 'D':
                return LinkType.Dual;
            default:
                return LinkType.SPP;
        }
    }

    /**
     * The address type a printer name announces, or null for no printer name.
     */
    public static IDzPrinter.AddressType addressTypeOf(String name) {
        switch (getLinkType(name)) {
            case LSPP:
            case SPP:
                return IDzPrinter.AddressType.SPP;
            case BLE:
                return IDzPrinter.AddressType.BLE;
            case Dual:
                return IDzPrinter.AddressType.DUAL;
            default:
                return null;
        }
    }

    public static boolean isPrinterDevice(BluetoothDevice device) {
        return device != null && isPrinterName(device.getName());
    }

    /**
     * The device's own type when the stack knows it, else the type its name announces; null for
     * an unknown type.
     */
    public static IDzPrinter.AddressType getAddressType(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        int type;
        try {
            type = device.getType();
        } catch (Throwable e) {
            e.printStackTrace();
            type = BluetoothDevice.DEVICE_TYPE_UNKNOWN;
        }
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return IDzPrinter.AddressType.SPP;
            case BluetoothDevice.DEVICE_TYPE_LE:
                return IDzPrinter.AddressType.BLE;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return IDzPrinter.AddressType.DUAL;
            default:
                return addressTypeOf(device.getName());
        }
    }

    public static String getAddress(BluetoothDevice device) {
        return device == null ? null : device.getAddress();
    }

    /**
     * The adapter's device for an address, or null when the address is invalid.
     */
    public static BluetoothDevice getRemoteDevice(BluetoothAdapter adapter, String address) {
        if (adapter == null || TextUtils.isEmpty(address)) {
            return null;
        }
        String upper = address.toUpperCase(Locale.US);
        if (!BluetoothAdapter.checkBluetoothAddress(upper)) {
            return null;
        }
        try {
            return adapter.getRemoteDevice(upper);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BluetoothDevice getDevice(String address) {
        return getRemoteDevice(getAdapter(), address);
    }

    public static String getDeviceName(String address) {
        BluetoothDevice device = getDevice(address);
        try {
            return device == null ? null : device.getName();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * BluetoothDevice.BOND_NONE, BOND_BONDING or BOND_BONDED; BOND_NONE for an unknown address.
     */
    public static int getBondState(String address) {
        BluetoothDevice device = getDevice(address);
        try {
            return device == null ? BluetoothDevice.BOND_NONE : device.getBondState();
        } catch (Throwable e) {
            e.printStackTrace();
            return BluetoothDevice.BOND_NONE;
        }
    }

    public static IDzPrinter.PrinterDevice deviceToPrinterDevice(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        IDzPrinter.AddressType type = getAddressType(device);
        return new IDzPrinter.PrinterDevice(device.getName(), device.getAddress(),
                type == null ? IDzPrinter.AddressType.SPP : type);
    }

    /**
     * The printer at an address, named and typed from the adapter's device when there is one.
     */
    public static IDzPrinter.PrinterDevice addressToPrinterDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        BluetoothDevice device = getDevice(address);
        if (device != null) {
            return deviceToPrinterDevice(device);
        }
        return new IDzPrinter.PrinterDevice(address, IDzPrinter.AddressType.SPP);
    }

    public static boolean setPin(BluetoothDevice device, String pin) {
        if (device == null || TextUtils.isEmpty(pin)) {
            return false;
        }
        try {
            return device.setPin(pin.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createBond(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        try {
            return device.createBond();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        try {
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers a pairing request by opening the printer's SPP channel on a thread of its own; the
     * stack then completes the bond. BLE printers bond through their GATT link instead.
     */
    public static boolean connectDevice(final BluetoothDevice device, IDzPrinter.AddressType type) {
        if (device == null || type == IDzPrinter.AddressType.BLE) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeSocket(socket);
                }
            }
        }, "BluetoothHelper.connectDevice").start();
        return true;
    }
}
