/*
 * Holds one classic Bluetooth RFCOMM link to a printer addressed by MAC and hands its streams to
 * the printing code. The constructor resolves the device from the default adapter. isConnected
 * then closes any earlier link through init, opens a socket on the serial-port service UUID and
 * keeps both streams, and isReady checks that link afterwards. The device and socket are static,
 * so all instances share them and a connect on one instance replaces the link the others see,
 * while the two streams belong to each instance.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 基于经典蓝牙 RFCOMM 的打印机连接。
 */
public class BluetoothConnection extends PrinterConnection {

    /**
     * Static and overwritten by every constructor call, so isConnected on any instance dials the
     * MAC given most recently.
     */
    public static BluetoothDevice device;

    /**
     * Set only after a successful connect in isConnected and reset to null by init, so null means
     * there is no usable link.
     */
    public InputStream inputStream;
    public OutputStream outputStream;
    public static BluetoothSocket socket = null;


    public BluetoothConnection(String mac) {
        PrintLog2.logInfo("BluetoothDeviceAttribut", "createSocket", "开始连接mac：" + "   传入的mac：" + mac);
        // Only a device handle is built here and nothing is contacted yet; getRemoteDevice throws
        // IllegalArgumentException for a malformed address.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    @Override
    public void init() {
        PrintLog2.logInfo("BluetoothDeviceAttribut", "closeSocket", "断开连接");
        try {
            if (null != outputStream) outputStream.close();
            if (null != inputStream) inputStream.close();
            if (null != socket) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The references are cleared even when a close throws, so isReady reports false after
            // any init call.
            outputStream = null;
            inputStream = null;
            socket = null;
        }
    }

    @Override
    public boolean isConnected() {
        boolean isSuccess = false;
        long start = System.currentTimeMillis();
        try {
            PrintLog2.logInfo("BluetoothDeviceAttribut", "createSocket", "开始连接mac：" + device.getName() + "   mac：" + device.getAddress() + "   线程Id：" + Thread.currentThread().getId());
            PrintLog2.logInfo("BluetoothDeviceAttribut", "createSocket", "开始连接时间戳：" + start);
            // This method opens the RFCOMM link. It returns true only when both streams were
            // obtained. Any exception is logged and leaves the result false.
            init();
            // Created after init, so the previous static socket is closed before this one replaces
            // it.
            socket = device.createRfcommSocketToServiceRecord(getServiceUuid());

            Thread.sleep(200);
            System.currentTimeMillis();
            // connect blocks until the link is up or throws IOException; a throw lands in the
            // catch below and leaves both streams null.
            socket.connect();
            if (socket.isConnected()) {
                PrintLog2.logInfo("BluetoothDeviceAttribut", "createSocket", "连接成功耗时" + (System.currentTimeMillis() - start));
            } else {
                // Returning here skips the final timing log, and the result is false.
                return false;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (Exception e) {
            // The interrupt flag is restored so callers can still see that the 200 ms sleep was
            // interrupted.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            PrintLog2.logInfo("BluetoothDeviceAttribut", "createSocket", "连接失败：" + e);
            e.printStackTrace();
        }
        // Success is judged by the streams, which are set only after connect returned with the
        // socket connected.
        if (outputStream != null && inputStream != null) isSuccess = true;
        PrintLog2.logInfo("BluetoothDeviceAttribut", "createSocket", "连接成功总耗时：" + (System.currentTimeMillis() - start) + "   结果isSuccess：" + isSuccess);
        return isSuccess;
    }


    // 串口服务（SPP）的 UUID
    public static UUID getServiceUuid() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public boolean connect(Context context) {
        // Only reports whether the adapter is switched on; the context is not used and no socket
        // is opened, so isConnected is still needed to get streams.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public boolean isReady() {
        // The shared static socket is read once into a local, so the null check and isConnected
        // act on the same object.
        BluetoothSocket socket = BluetoothConnection.socket;
        return null != socket && socket.isConnected() && null != outputStream && null != inputStream;
    }
}
