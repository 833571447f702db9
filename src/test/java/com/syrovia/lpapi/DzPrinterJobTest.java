/*
 * Drives the label API end to end against a scripted printer. A background thread plays the device
 * on the shadow Bluetooth socket and answers each query frame it sees with a canned reply.
 * Meanwhile the test waits on the callback events the API reports. The device must be bonded and
 * the socket's streams taken before openPrinter. Printer info is read only once the Connected
 * state has arrived.
 */
package com.syrovia.lpapi;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.printer.IDzPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Detong job: the label API connects to a bonded SPP printer, reads its parameters and prints
 * a page. A fake printer on the shadow RFCOMM socket answers the 120 (device info), 119 (free
 * buffer) and 112 (status) queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DzPrinterJobTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * Callbacks may arrive off the test thread, so the list is synchronized; waitFor searches its
     * toString, which takes the list's lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static byte[] deviceInfoReply() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{5, 0, 2, 0, 0, 0, 0, 0x12, 0x34, 0, 0});
        body.write("Acme\0DT20-12345678\0".getBytes());
        body.write(new byte[]{0x10, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 1, 0, (byte) 203, 1, (byte) 0x80, 0x31});
        body.write("1.0\0".getBytes());
        body.write(new byte[]{0, 0, 0});
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // The frame header is the start byte, command 120 and the body length as a single byte, so
        // the body must stay under 256 bytes.
        frame.write(new byte[]{0x1F, 120, (byte) body.size()});
        body.writeTo(frame);
        return frame.toByteArray();
    }

    private void waitFor(String event) throws Exception {
        // Runs up to 150 rounds of a 20 ms sleep plus a main-looper drain, so callbacks posted to
        // the main thread get to run. The match is a substring of the whole event list, so an
        // event seen earlier still counts.
        for (int i = 0; i < 150 && !events.toString().contains(event); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(events + " lacks " + event, events.toString().contains(event));
    }

    @Test
    public void connectsAndPrintsPage() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("DT20-12345678");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothHelper.SPP_UUID));
        // This shadow socket's streams are the fake printer's ends: bytes written to toApp are
        // what the app reads, and fromApp yields what the app sends.
        OutputStream toApp = socket.getInputStreamFeeder();
        InputStream fromApp = socket.getOutputStreamSink();
        byte[] info = deviceInfoReply();
        Thread printer = new Thread(() -> {
            try {
                int previous2 = -1, previous = -1, b;
                while ((b = fromApp.read()) >= 0) {
                    // Queries are start char, command, zero length.
                    if (previous2 == 0x1F && b == 0) {
                        // For example, the bytes 1F 78 00 leave previous2 = 0x1F, previous = 120
                        // and b = 0, so the device-info reply is sent. Any such three-byte run
                        // inside print data with one of these command bytes would also draw a
                        // reply.
                        if (previous == 120) {
                            toApp.write(info);
                        } else if (previous == 119) {
                            toApp.write(new byte[]{0x1F, 119, 1, 8});
                        } else if (previous == 112) {
                            toApp.write(new byte[]{0x1F, 112, 1, 0});
                        }
                        toApp.flush();
                    }
                    previous2 = previous;
                    previous = b;
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread still blocked in read cannot keep the JVM alive after the test; the loop
        // ends when the stream reports end of input or throws.
        printer.setDaemon(true);
        printer.start();

        // Only progress and state callbacks are recorded, as "print <progress>" and "state
        // <state>" strings that waitFor looks for.
        LPAPI api = LPAPI.Factory.createInstance(new LPAPI.Callback() {
            public void onPrintProgress(IDzPrinter.PrinterDevice d, Object data, IDzPrinter.PrintProgress progress, Object reason) {
                events.add("print " + progress);
            }

            public void onStateChange(IDzPrinter.PrinterDevice d, IDzPrinter.PrinterState state) {
                events.add("state " + state);
            }

            public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data) {
            }

            public void onPrinterDiscovery(IDzPrinter.PrinterDevice d, IDzPrinter.PrinterInfo printerInfo) {
            }
        });
        assertTrue(api.openPrinter(new IDzPrinter.PrinterDevice(ADDRESS, IDzPrinter.AddressType.SPP)));
        waitFor("state Connected");
        // Both values can only come from the 120 reply built above, so deviceInfoReply and this
        // check must change together.
        assertTrue(api.getPrinterInfo().printerDpi == 203 && "DT20-12345678".equals(api.getPrinterInfo().deviceName));

        assertTrue(api.startJob(40, 30, 0));
        Bitmap label = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.BLACK);
        assertTrue(api.drawBitmap(label, 5, 5, 10, 10));
        assertTrue(api.commitJob(new Bundle()));
        waitFor("print Success");
        api.closePrinter();
        waitFor("state Disconnected");
    }
}
