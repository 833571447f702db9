package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;

import app.print.callback.UpdateCallback;
import app.printer.B16Protocol;
import app.printer.BluetoothConnection;
import app.printer.FirmwareUpgrade;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Label printing through PrinterActivity: a bonded Robolectric Bluetooth device named
 * like the B21 label printer stands in for it. Its socket answers each frame the printer code sends
 * (55 55 cmd len data xor AA AA) as the protocol expects and keeps the frames it was sent. A firmware
 * upgrade runs against a scripted printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterActivityTest {

    private static final String MAC = "00:11:22:33:44:55";
    private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());
    /** Bytes the printer was sent outside any frame, which it can't read. */
    private int strayBytes;
    private ActivityController<PrinterActivity> controller;

    @Before
    public void bondedPrinter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("B21-12345678");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 1664)));
        // The piped socket streams need a reader thread that stays alive: the connect runs on this one.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void closeScreen() {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
    }

    /** The list's print button prints the sample passed in: one 240 x 384 page, then the job ends. */
    @Test
    public void printsTheSampleLabel() throws Exception {
        PrinterActivity screen = openConnected(Collections.singletonList(storedSample()));
        screen.findViewById(R.id.btnOk).performClick();
        awaitEndOfJob(1);

        List<Integer> job = commands();
        // connect, printer type, the job's settings, job start, page start, page size, page end,
        // pages printed, end of job
        assertEquals(Arrays.asList(0xC1, 0x40, 0x23, 0x22, 0x21, 0x01, 0x03, 0x13, 0xE3, 0xA3, 0xF3), job);
        assertArrayEquals(new byte[]{0x00, (byte) 0xF0, 0x01, (byte) 0x80}, frame(0x13).get(0));
        assertEquals(240, rowsSent());
        assertTrue("no printed row", blackDots() > 0);
    }

    /** The printer menu's dialog with its own numbering prints one page per number from its 开始序号, then ends. */
    @Test
    public void printsANumberedRange() throws Exception {
        PrinterActivity screen = openConnected(null);
        printRange(screen, "2");
        awaitEndOfJob(1);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(Arrays.asList(year + "-10000", year + "-10001"), screen.pageLabels);

        List<Integer> job = commands();
        assertEquals(Arrays.asList(0x01, 0x03, 0x13, 0xE3, 0xA3, 0x03, 0x13, 0xE3, 0xA3, 0xF3),
                job.subList(job.indexOf(0x01), job.size()));
        assertEquals(480, rowsSent());
    }

    /** A second job on the same connection prints too: the sample's label, then a numbered one from the menu. */
    @Test
    public void printsTwoJobsInARow() throws Exception {
        PrinterActivity screen = openConnected(Collections.singletonList(storedSample()));
        screen.findViewById(R.id.btnOk).performClick();
        awaitEndOfJob(1);
        printRange(screen, "1");
        awaitEndOfJob(2);

        List<Integer> job = commands();
        assertEquals(Arrays.asList(0x01, 0x03, 0x13, 0xE3, 0xA3, 0xF3), job.subList(job.lastIndexOf(0x01), job.size()));
        assertEquals(480, rowsSent());
    }

    /** The connect frame, the first one sent, starts with the frame header like every other. */
    @Test
    public void connectFrameStartsWithTheHeader() throws Exception {
        openConnected(null);

        assertEquals(0xC1, (int) commands().get(0));
        assertEquals(0, strayBytes);
    }

    /**
     * A firmware upgrade finishes when each of the printer's replies reaches the socket in two
     * pieces, below firmware 2.0 (XOR frames) and from it on (CRC frames).
     */
    @Test
    public void firmwareUpgradeWaitsForWholeReplies() {
        byte[] firmware = new byte[200];
        assertEquals("done", upgrade("1.0", null, firmware, progress(0), progress(1), B16Protocol.commandFrame069));
        assertEquals("done", upgrade("2.0", CommandBuilder.crc32Hex(firmware), firmware,
                CommandBuilder.appendChecksum(B16Protocol.commandFrame074), crcProgress(0), crcProgress(1),
                CommandBuilder.appendChecksum(B16Protocol.commandFrame072)));
    }

    /** A listed printer paired from the system's dialog shows 已配对 in its row. */
    @Test
    public void pairedPrinterShowsPaired() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrinterActivity.start(caller, null);
        controller = Robolectric.buildActivity(PrinterActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        PrinterActivity screen = controller.get();
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rl_device);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        assertEquals("已配对", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_status)).getText().toString());
    }

    private SampleLayer storedSample() {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P1");
        project.setProjectName("Bridge");
        MyApplication.projectInfoBox().put(project);
        SampleLayer sample = new SampleLayer();
        sample.setProjectId("P1");
        sample.setHoleNo("ZK1");
        sample.setSampleNo("T1");
        sample.setLabType("T");
        sample.setLayerDepthTop(1.0);
        sample.setLayerDepth(1.5);
        sample.setQrcode("SDR-1");
        MyApplication.sampleLayerBox().put(sample);
        return sample;
    }

    /** The printer menu's dialog, with its own numbering and the given number of labels. */
    private void printRange(PrinterActivity screen, String count) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_printer));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.isCustomSetting).findViewById(R.id.btnAction).performClick();
        ((FormInputField) dialog.findViewById(R.id.length)).setText(count);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Starts the screen as the sample list's print menu does and connects to the listed printer. */
    private PrinterActivity openConnected(List<SampleLayer> samples) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrinterActivity.start(caller, samples);
        controller = Robolectric.buildActivity(PrinterActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        PrinterActivity screen = controller.get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rl_device);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        BluetoothSocket previous = BluetoothConnection.socket;
        Thread printer = new Thread(() -> {
            while (BluetoothConnection.socket == null || BluetoothConnection.socket == previous) Thread.yield();
            BluetoothSocket socket = BluetoothConnection.socket;
            shadowOf(socket).setOutputStream(new StandInPrinter(socket));
        });
        printer.setDaemon(true);
        printer.start();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        printer.join(5000);
        return screen;
    }

    /** Waits until the printer has been told the given number of jobs' ends. */
    private void awaitEndOfJob(int jobs) throws InterruptedException {
        for (int i = 0; i < 1500 && Collections.frequency(commands(), 0xF3) < jobs; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("jobs ended: " + commands(), jobs, Collections.frequency(commands(), 0xF3));
    }

    /** The command bytes received, status queries and row frames left out. */
    private List<Integer> commands() {
        List<Integer> commands = new ArrayList<>();
        synchronized (frames) {
            for (byte[] f : frames) {
                int cmd = f[0] & 0xFF;
                if (cmd != 0x84 && cmd != 0x85 && cmd != 0x86 && cmd != 0xDC) commands.add(cmd);
            }
        }
        return commands;
    }

    private List<byte[]> frame(int command) {
        List<byte[]> data = new ArrayList<>();
        synchronized (frames) {
            for (byte[] f : frames) if ((f[0] & 0xFF) == command) data.add(Arrays.copyOfRange(f, 1, f.length));
        }
        return data;
    }

    /** Rows covered by the blank-run (0x84: row, count) and bitmap (0x85: row, 3 counts, repeat, dots) frames. */
    private int rowsSent() {
        int rows = 0;
        for (byte[] d : frame(0x84)) rows += d[2] & 0xFF;
        for (byte[] d : frame(0x85)) rows += d[5] & 0xFF;
        return rows;
    }

    private int blackDots() {
        int dots = 0;
        for (byte[] d : frame(0x85)) for (int i = 6; i < d.length; i++) dots += Integer.bitCount(d[i] & 0xFF);
        return dots;
    }

    /**
     * Upgrades against a printer that enters upgrade mode, then answers the n-th write with the
     * n-th reply, its first 5 bytes 100 ms after the write and the rest 150 ms later.
     */
    private static String upgrade(String version, String crc, byte[] firmware, byte[]... replies) {
        List<Object[]> pieces = new ArrayList<>();
        ArrayDeque<Byte> arrived = new ArrayDeque<>();
        InputStream in = new InputStream() {
            @Override
            public int available() {
                while (!pieces.isEmpty() && (long) pieces.get(0)[0] <= System.currentTimeMillis()) {
                    for (byte b : (byte[]) pieces.remove(0)[1]) arrived.add(b);
                }
                return arrived.size();
            }

            @Override
            public int read() {
                return available() > 0 ? arrived.poll() & 0xFF : -1;
            }
        };
        OutputStream out = new OutputStream() {
            int writes;

            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                long now = System.currentTimeMillis();
                if (writes == 0) pieces.add(new Object[]{now, CommandBuilder.buildMotorCommand(0, false)});
                if (writes < replies.length) {
                    pieces.add(new Object[]{now + 100, Arrays.copyOf(replies[writes], 5)});
                    pieces.add(new Object[]{now + 250, Arrays.copyOfRange(replies[writes], 5, replies[writes].length)});
                }
                writes++;
            }
        };
        String[] outcome = {null};
        new FirmwareUpgrade().upgrade("1.0", version, "B3S", firmware, crc, out, in, new UpdateCallback() {
            public void onProgress(String progress) {
            }

            public void onError(int errorCode) {
                outcome[0] = "error " + errorCode;
            }

            public void onSuccess() {
                outcome[0] = "done";
            }
        });
        return outcome[0];
    }

    /** The printer's request for the firmware from byte 200 x index on, in an XOR frame. */
    private static byte[] progress(int index) {
        return new byte[]{0x55, 0x55, (byte) 0x9A, 0, (byte) index, 0, 0, (byte) (0x9A ^ index), (byte) 0xAA, (byte) 0xAA};
    }

    /** The same request in a CRC frame. */
    private static byte[] crcProgress(int index) {
        return CommandBuilder.appendChecksum(new byte[]{0x55, 0x55, (byte) 0x9A, 0, (byte) index, 0, 0});
    }

    /**
     * The printer's end of the socket: takes whole frames, keeps command and data, and answers
     * before the write returns (the printer code waits with SystemClock.sleep, which doesn't wait
     * here).
     */
    private class StandInPrinter extends PipedOutputStream {
        private final OutputStream replies;
        private final InputStream appSide;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private int pagesDone;

        StandInPrinter(BluetoothSocket socket) {
            this.replies = shadowOf(socket).getInputStreamFeeder();
            try {
                this.appSide = socket.getInputStream();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] bytes, int off, int count) throws IOException {
            pending.write(bytes, off, count);
            byte[] b = pending.toByteArray();
            int i = 0;
            while (true) {
                for (; i + 1 < b.length && !(b[i] == 0x55 && b[i + 1] == 0x55); i++) strayBytes++;
                if (i + 4 > b.length || i + (b[i + 3] & 0xFF) + 7 > b.length) break;
                int command = b[i + 2] & 0xFF, length = b[i + 3] & 0xFF;
                byte[] data = Arrays.copyOfRange(b, i + 4, i + 4 + length);
                byte[] f = new byte[length + 1];
                f[0] = (byte) command;
                System.arraycopy(data, 0, f, 1, length);
                frames.add(f);
                byte[] reply = answer(command, data);
                if (reply != null) {
                    // A Java pipe refuses a write once the last thread that read it has ended, as the
                    // threads of a finished job do; a Bluetooth socket doesn't.
                    ReflectionHelpers.setField(appSide, "readSide", null);
                    replies.write(reply);
                    replies.flush();
                }
                i += length + 7;
            }
            pending.reset();
            pending.write(b, i, b.length - i);
        }

        @Override
        public void flush() {
        }

        private byte[] answer(int command, byte[] data) {
            switch (command) {
                case 0xC1: return reply(0xC2, 0);                                          // connect
                case 0x40: return reply(0x48, 0x03, 0x03);                                 // printer type 771
                case 0xDC: return data[0] == 3 ? reply(0xDE, 1, 0, 4, 1, 1, 0x80, 3, 3, 0, 0) : reply(0xDE, 1);
                case 0x21: case 0x22: case 0x23: return reply(command + 0x10, 1);          // density, paper, ...
                case 0xE3: pagesDone++; return reply(0xE4, 1);                             // page end
                case 0x01: pagesDone = 0; return reply(0x02, 1);                           // job start: count anew
                case 0x03: case 0x13: case 0xF3: return reply(command + 1, 1);
                case 0x86: return reply(0xD3, data[0], data[1], 1);                        // band received
                case 0xA3: return reply(0xB3, 0, pagesDone, 0, 0);                       // pages printed
                default: return null;
            }
        }

        private byte[] reply(int command, int... data) {
            byte[] f = new byte[data.length + 7];
            f[0] = 0x55;
            f[1] = 0x55;
            f[2] = (byte) command;
            f[3] = (byte) data.length;
            byte check = (byte) (command ^ data.length);
            for (int i = 0; i < data.length; i++) {
                f[4 + i] = (byte) data[i];
                check ^= (byte) data[i];
            }
            f[4 + data.length] = check;
            f[5 + data.length] = (byte) 0xAA;
            f[6 + data.length] = (byte) 0xAA;
            return f;
        }
    }
}
