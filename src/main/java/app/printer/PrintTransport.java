/*
 * Sends a data block to the printer. writeFile starts a SendThread, which runs execute, then
 * dispatchResponse, then printData on that one worker thread. dispatchResponse sends a protocol
 * version command and checks the reply. printData verifies the CRC32 checksum, exchanges a start
 * frame and the checksum command, then loops sending data chunks while handleProgressFrame parses
 * the printer's progress frames and reports percentages. The static cancelled flag, set by close
 * and cleared by execute, is checked before the handshake and before each chunk. The other
 * overrides check a value range and forward one setting to DataSender, returning -3 when it is out
 * of range.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;

import com.melbebex.www.jcprintersdk.data.PrinterDataParser;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import com.melbebex.www.jcprintersdk.data.CommandBuilder;

import app.print.api.PrinterCommandSender;
import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Sends a data block to the printer on a worker thread and reports through UpdateCallback. Every
 * path that ends a job calls PrintControl.getInstance().setEnabled(true), so any new exit path must
 * do the same.
 */
public class PrintTransport implements PrinterCommandSender {
    /**
     * Static, so it is shared by every instance. close sets it and execute clears it at the start
     * of each job.
     */
    public static boolean cancelled = false;
    /**
     * Holds the last percentage reported. handleProgressFrame calls onProgress only when a new
     * value differs from it. writeFile resets it to 0, so a first progress of 0 in a new job is
     * not reported.
     */
    public int old_progress;

    @Override
    public void writeFile(String name, String version, String type, byte[] data, String checksum, OutputStream outputStream, InputStream inputStream, UpdateCallback updateCallback) {
        // Returns as soon as the thread starts; results arrive only through updateCallback. name,
        // data and checksum are passed on; version and type are not used.
        this.old_progress = 0;
        new SendThread(name, data, checksum, outputStream, inputStream, updateCallback).start();
    }

    @Override
    public int writeFileHeader(String wifiSsid, String wifiPassword, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // WiFi settings are sent only when the printer version is at least 1.27; older versions
        // get -3 with nothing written.
        if (JCPrinter.printerInfo.getVersion() >= 1.27) {
            return DataSender.configureWifi(outputStream, inputStream, wifiSsid, wifiPassword, commandCallback, false);
        }
        return -3;
    }

    /**
     * A non-static inner class, so run can reach the enclosing PrintTransport through
     * PrintTransport.this.
     */
    public class SendThread extends Thread {
        public final OutputStream outstream;
        public final InputStream instream;
        public final String jobName;
        public byte[] data;
        public final String checksum;
        public final UpdateCallback listener;

        /**
         * data is kept as the same array reference and is read later on the worker thread.
         */
        public SendThread(String jobName, byte[] data, String checksum, OutputStream outputStream, InputStream inputStream, UpdateCallback updateCallback) {
            this.jobName = jobName;
            this.data = data;
            this.checksum = checksum;
            this.outstream = outputStream;
            this.instream = inputStream;
            this.listener = updateCallback;
        }

        @Override
        public void run() {
            // This Thread subclass was created without a Runnable, so Thread.run does nothing
            // here; the job itself is runJob.
            super.run();
            PrintTransport.runJob(PrintTransport.this, this.jobName, this.data, this.checksum, this.outstream, this.instream, this.listener);
        }
    }

    public final void execute(
            String jobName,
            byte[] data,
            String checksum,
            OutputStream outputStream,
            InputStream inputStream,
            UpdateCallback updateCallback
    ) {
        // Cleared before the handshake, so a close from a previous job does not stop this one,
        // while a close after this point still does.
        cancelled = false;
        if (data == null) {
            PrintControl.getInstance().setEnabled(true);
            updateCallback.onError(4);
        } else {
            // jobName is the argument to buildProtocolVersionCommand, so it becomes part of the
            // first command written.
            dispatchResponse(
                    checksum,
                    outputStream,
                    inputStream,
                    updateCallback,
                    data,
                    com.melbebex.www.jcprintersdk.data.CommandBuilder.buildProtocolVersionCommand(false, jobName)
            );
        }
    }

    public static void runJob(
            PrintTransport transport,
            String jobName,
            byte[] data,
            String checksum,
            OutputStream outputStream,
            InputStream inputStream,
            UpdateCallback updateCallback
    ) {
        // A static bridge used by SendThread.run. The whole job, including every wait, runs on the
        // thread that calls it.
        transport.execute(jobName, data, checksum, outputStream, inputStream, updateCallback);
    }

    public final void dispatchResponse(
            String checksum,
            OutputStream outputStream,
            InputStream inputStream,
            UpdateCallback updateCallback,
            byte[] data,
            byte[] command
    ) {
        // When cancelled is already set, nothing is sent and no callback is made; only the
        // setEnabled(true) call after this block runs.
        if (!cancelled) {
            byte[] reply = com.melbebex.www.jcprintersdk.data.DataSender.sendCommandAndReadReply(command, outputStream, inputStream);
            // Only a reply matching buildMotorCommand(0, false) moves on to sending data. A match
            // with buildMotorCommand(1, false) or commandFrame078 gives code 5, and any other reply
            // gives code 6.
            if (PrinterDataParser.containsSequence(reply, com.melbebex.www.jcprintersdk.data.CommandBuilder.buildMotorCommand(0, false))) {
                // printData runs on the same thread, so dispatchResponse returns only after the
                // whole transfer has ended.
                printData(checksum, outputStream, inputStream, updateCallback, data);
                return;
            }
            if (PrinterDataParser.containsSequence(reply, com.melbebex.www.jcprintersdk.data.CommandBuilder.buildMotorCommand(1, false))) {
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onError(5);
                return;
            } else if (PrinterDataParser.containsSequence(reply, B16Protocol.commandFrame078)) {
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onError(5);
                return;
            } else {
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onError(6);
                return;
            }
        }
        PrintControl.getInstance().setEnabled(true);
    }

    public final void printData(
            String checksum,
            OutputStream outputStream,
            InputStream inputStream,
            UpdateCallback updateCallback,
            byte[] data
    ) {
        // Total byte count that handleProgressFrame compares the printer's acknowledged count
        // against.
        int length = data.length;
        // checksum must equal, ignoring case, CommandBuilder.crc32Hex of data. On a mismatch code 4
        // is reported and nothing is sent.
        if (!checksum.equalsIgnoreCase(com.melbebex.www.jcprintersdk.data.CommandBuilder.crc32Hex(data))) {
            updateCallback.onError(4);
            PrintControl.getInstance().setEnabled(true);
            return;
        }
        try {
            // A 20-byte fallback buffer, replaced after each wait by an array sized to the bytes
            // available at that moment.
            byte[] reply = new byte[20];
            int available = 0;
            boolean replied = false;
            // wait up to 100 * 50 ms for the printer to answer
            for (int attempt = 0; attempt < 100; attempt++) {
                if (inputStream.available() > 0) {
                    available = inputStream.available();
                    replied = true;
                    break;
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait; the loop goes on to the next attempt.
                    e.printStackTrace();
                }
            }
            // If no byte arrives within the wait, the job ends with code 6 before anything else is
            // written.
            if (!replied) {
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onError(6);
                return;
            }
            // available is always positive once replied is true, so reply is sized to exactly the
            // bytes waiting then; bytes that arrive later are not part of this read.
            if (available > 0) {
                reply = new byte[available];
            }
            inputStream.read(reply);
            // The first reply must match the frame built from commandFrame074 before
            // buildSerialNumberCommand(checksum) is written; anything else ends the job with code 6.
            if (!PrinterDataParser.containsSequence(reply, CommandBuilder.appendChecksum(B16Protocol.commandFrame074))) {
                updateCallback.onError(6);
                PrintControl.getInstance().setEnabled(true);
                return;
            }
            DataSender.drainInput(inputStream, reply);
            outputStream.write(com.melbebex.www.jcprintersdk.data.CommandBuilder.buildSerialNumberCommand(checksum));
            DataSender.drainInput(inputStream, reply);
            // The second wait has the same limit. Its reply becomes the first progress frame that
            // handleProgressFrame inspects.
            replied = false;
            for (int attempt = 0; attempt < 100; attempt++) {
                if (inputStream.available() > 0) {
                    available = inputStream.available();
                    replied = true;
                    break;
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!replied) {
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onError(6);
                return;
            }
            // reply keeps this length for the rest of the job. Each read inside the loop
            // overwrites it in place, so later frames are cut to this size.
            if (available > 0) {
                reply = new byte[available];
            }
            inputStream.read(reply);
            // 1 = finished, 2 = cancelled, 3 = no or bad reply, 4 = rejected by the printer
            int result = 0;
            // Each pass checks for a cancel, parses the current reply as progress, builds and
            // writes the next chunk, then waits and reads the answer into reply. The loop
            // condition ends on 1, 3 or 4; a cancel (2) leaves through break.
            do {
                if (cancelled) {
                    result = 2;
                    break;
                }
                // A malformed frame returns -1 and maps to result 3.
                int frameState = this.handleProgressFrame(reply, length, updateCallback);
                List<Byte> arrayList;
                if (frameState == 0) {
                    // The second argument to buildDataChunkList follows frameState, so the last
                    // chunk is built with 1.
                    arrayList = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildDataChunkList(reply, 0, data, length);
                } else if (frameState == 1) {
                    arrayList = com.melbebex.www.jcprintersdk.data.CommandBuilder.buildDataChunkList(reply, 1, data, length);
                } else {
                    result = 3;
                    break;
                }
                // Unboxes the List<Byte> into a byte array so the chunk goes out in a single
                // write.
                int size = arrayList.size();
                byte[] chunk = new byte[size];
                for (int index = 0; index < size; index++) {
                    chunk[index] = arrayList.get(index).byteValue();
                }
                DataSender.drainInput(inputStream, reply);
                outputStream.write(chunk);
                boolean answered = false;
                // After each chunk the wait has the same limit; timing out gives result 3. Here
                // only the presence of bytes is checked, and the count is not recorded.
                for (int attempt = 0; attempt < 100; attempt++) {
                    if (inputStream.available() > 0) {
                        answered = true;
                        break;
                    }
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!answered) {
                    result = 3;
                    break;
                }
                // The bytes read here are either the next progress frame or, after the last chunk,
                // the printer's verdict.
                inputStream.read(reply);
                // Only after the last chunk is the reply tested. A match with the commandFrame072
                // frame writes the commandFrame073 frame and finishes. A match with
                // commandFrame071 is a rejection. Any other reply leaves result at 0, so the loop
                // runs again and parses that reply as a progress frame.
                if (frameState == 1) {
                    if (PrinterDataParser.containsSequence(reply, CommandBuilder.appendChecksum(B16Protocol.commandFrame072))) {
                        DataSender.drainInput(inputStream, reply);
                        outputStream.write(CommandBuilder.appendChecksum(B16Protocol.commandFrame073));
                        result = 1;
                    } else if (PrinterDataParser.containsSequence(reply, CommandBuilder.appendChecksum(B16Protocol.commandFrame071))) {
                        result = 4;
                    }
                }
            } while (result != 1 && result != 3 && result != 4);
            // Only result 1 calls onSuccess. A cancel (2) ends the job with no callback at all.
            if (result == 1) {
                PrintControl.getInstance().setEnabled(true);
                updateCallback.onSuccess();
            } else if (result == 2) {
                PrintControl.getInstance().setEnabled(true);
            } else if (result == 3) {
                updateCallback.onError(6);
                PrintControl.getInstance().setEnabled(true);
            } else {
                updateCallback.onError(4);
                PrintControl.getInstance().setEnabled(true);
            }
        } catch (IOException e) {
            // An IOException from available, read or write ends the job with code 6.
            e.printStackTrace();
            PrintControl.getInstance().setEnabled(true);
            updateCallback.onError(6);
        }
    }

    /**
     * buffer must hold at least 13 bytes. Bytes 0–2 and 11–12 must hold fixed values, and bytes
     * 7–10 must equal CommandBuilder.checksum of bytes 2–6; otherwise -1 is returned.
     */
    public final int handleProgressFrame(byte[] buffer, int totalLength, UpdateCallback callback) {
        // expectedChecksum holds the input bytes 2–6, not a checksum. The first four bytes of
        // computedChecksum are compared with bytes 7–10.
        byte[] expectedChecksum = {buffer[2], buffer[3], buffer[4], buffer[5], buffer[6]};
        byte[] computedChecksum = com.melbebex.www.jcprintersdk.data.CommandBuilder.checksum(expectedChecksum);
        if (buffer[0] != 85 || buffer[1] != 85 || buffer[2] != -102 || buffer[11] != -86 || buffer[12] != -86 || buffer[7] != computedChecksum[0] || buffer[8] != computedChecksum[1] || buffer[9] != computedChecksum[2] || buffer[10] != computedChecksum[3]) {
            return -1;
        }
        // Bytes 3–4 form an unsigned big-endian count, multiplied by 200 to give the bytes
        // acknowledged. Example: 0x01, 0x2C gives 300 * 200 = 60000.
        int lenIntByCRC32 = ((ByteUtil.toUnsigned(buffer[3]) * 256) + ByteUtil.toUnsigned(buffer[4])) * 200;
        double intValue = lenIntByCRC32;
        double lengthDouble = totalLength;
        double ratio = intValue / lengthDouble;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        decimalFormat.format(ratio);
        // Example: 60000 of a 120000-byte block gives a ratio of 0.5 and progress 50. The value
        // can exceed 100 when the count passes totalLength.
        int progress = (int) (ratio * 100.0d);
        if (this.old_progress != progress) {
            this.old_progress = progress;
            callback.onProgress(String.valueOf(progress));
        }
        // Returns 0 while the acknowledged count is below totalLength, and 1 once it reaches or
        // passes it; a 1 makes printData build the last chunk. With totalLength 120000, 60000
        // gives 0 and 120000 gives 1.
        if (lenIntByCRC32 < totalLength) {
            return 0;
        }
        return 1;
    }

    @Override
    public void readFile(String name, String version, String type, byte[] data, String checksum, OutputStream outputStream, InputStream inputStream, UpdateCallback updateCallback) {
        // Reading a file is not offered; every call reports code 2 at once.
        updateCallback.onError(2);
    }

    @Override
    public int writeAck(int level, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Only intensity levels 1 to 4 are forwarded; other values return -3 with nothing written.
        if (level > 4) {
            return -3;
        }
        if (level < 1) {
            return -3;
        }
        return DataSender.sendIntensity(level, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int writeHeader(int value, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return DataSender.sendSettingWithRetry(value, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int writeText(int offset, String text, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Offsets 1, 2, 3 and 5 are forwarded. The value 4 and anything outside 1–5 return -3.
        // text is never used.
        if (offset == 4) {
            return -3;
        }
        if (offset > 5) {
            return -3;
        }
        if (offset < 1) {
            return -3;
        }
        return DataSender.sendOffset(offset, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int readResult(OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return DataSender.sendPresetA(outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int writeCommand(int level, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return DataSender.sendSpeedLevel(level, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int writeNamedCommand(String model, int density, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Density must be 1 to 15, or -3 is returned. model is never used.
        if (density > 15) {
            return -3;
        }
        if (density < 1) {
            return -3;
        }
        return DataSender.sendCalibration(density, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public int readData(int command, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        // Always returns -3 with nothing sent.
        return -3;
    }

    @Override
    public int readStatus(int mode, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return DataSender.sendModeSetting(mode, outputStream, inputStream, commandCallback);
    }

    @Override
    public int readResponse(int length, OutputStream outputStream, InputStream inputStream, CommandCallback commandCallback) {
        return DataSender.sendLength(length, outputStream, inputStream, commandCallback, false);
    }

    @Override
    public void close() {
        // Only sets the flag. A running job notices it at its next check, before the handshake or
        // before the next chunk, so a write or wait already under way still completes.
        cancelled = true;
    }

    @Override
    public void reset() {
    }
}
