/*
 * Keeps one shared print task for B16 printers whose waitForProgress polls the printer's page
 * counter until the count goes up, the job is paused or stopped, or an error ends it. Each poll
 * sends queryWaitPageNumber over the inherited streams. The reply is scanned for an error frame
 * first and for a progress frame only when no error frame is found. A rise in the page count
 * becomes one decrementRemain, reportProgress and notifyProgress call per page, using the shared
 * lastPage, pageTask and pageData. Every failure path sets B16Protocol.aborted and printState to 4
 * before throwing PrinterException, with 5644 or a code read from the reply.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.data.DataSender;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.util.Arrays;

/**
 * Print task for B16 printers that polls the printer for page progress.
 */
public class B16PrintTask extends B16PrintTask2 {


    /**
     * Holds the lazily built singleton; it is volatile so that the double-checked locking in
     * getInstance8 sees a fully constructed object.
     */
    public static volatile B16PrintTask instance9 = null;

    /**
     * Checks once without the lock and again inside it, so concurrent first callers create a
     * single instance.
     */
    public static B16PrintTask getInstance8() {
        if (instance9 == null) {
            synchronized (B16PrintTask.class) {
                if (instance9 == null) {
                    instance9 = new B16PrintTask();
                }
            }
        }
        return instance9;
    }


    // Polls the page counter: true once the printed page count advanced, false when paused or stopped
    @Override
    public boolean waitForProgress() {
        // The count of consecutive empty replies starts again on each call, so empty replies from
        // an earlier call never add to it.
        emptyReadCount = 0;
        // At most 300 polls. Any non-empty reply that brings no new page sleeps 100 ms, so a
        // printer that never advances is given up on after roughly 30 s of waiting plus query
        // time.
        for (int i = 0; i < 300; i++) {
            byte[] response = com.melbebex.www.jcprintersdk.data.DataSender.queryWaitPageNumber(outputStream, inputStream);
            // A null reply means the query itself failed, so the job is aborted at once.
            if (response == null) {
                B16Protocol.aborted = true;
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }

            // A reply of 30 zero bytes counts as an empty read, and no wait follows it.
            if (Arrays.equals(response, new byte[30])) {
                emptyReadCount++;
                // Five empty replies in a row abort the job, and any non-empty reply in between
                // resets the count.
                if (emptyReadCount == 5) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
            } else {
                emptyReadCount = 0;

                // Pause or stop is checked only on a non-empty reply and before it is parsed, so a
                // page counted in that same reply is not reported.
                if (printState.get() == 2 || printState.get() == 3) {
                    return false;
                }

                // When an error frame appears anywhere in the reply, the progress frame is never
                // looked for.
                int errorIdx = com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask.indexOfBytes(response, B16Protocol.commandFrame103);
                if (errorIdx != -1) {
                    // A match whose first three bytes are not 0x55 0x55 0xDB raises no error; the
                    // loop falls through to the 100 ms wait.
                    if (response[errorIdx] == (byte) 0x55 && response[errorIdx + 1] == (byte) 0x55 && response[errorIdx + 2] == (byte) 0xDB) {
                        B16Protocol.aborted = true;
                        printState.set(4);
                        int errCodeIdx = errorIdx + 4;
                        // The code byte sits four bytes past the frame start, and a reply cut
                        // short before it yields 5644.
                        if (errCodeIdx >= response.length) {
                            throw new JCPrinter.PrinterException(5644);
                        }
                        // Byte 0x11 is rewritten to 0x0F before the shift, so both raise 0x0F00
                        // (3840); a byte of 0x05 raises 0x0500 (1280).
                        if (response[errCodeIdx] == (byte) 0x11) {
                            response[errCodeIdx] = (byte) 0x0F;
                        }
                        throw new JCPrinter.PrinterException(response[errCodeIdx] << 8);
                    }
                } else {
                    int progressIdx = com.melbebex.www.jcprintersdk.printer.ProtocolPrinterTask.indexOfBytes(response, B16Protocol.commandFrame100);
                    // Six bytes from the frame start must exist so that both page-count bytes can
                    // be read, along with the 0x55 0x55 0xB3 header.
                    if (progressIdx != -1 && response.length >= progressIdx + 6
                            && response[progressIdx] == (byte) 0x55 && response[progressIdx + 1] == (byte) 0x55
                            && response[progressIdx + 2] == (byte) 0xB3) {
                        // The high byte at +4 is shifted left by 8 and the low byte at +5 is added
                        // unsigned; bytes 0x01 0xF4 give 256 + 244 = 500.
                        int page = (response[progressIdx + 4] << 8) + com.melbebex.www.jcprintersdk.util.ByteUtil.toUnsigned(response[progressIdx + 5]);
                        // An unchanged count is not progress, so control goes on to the 100 ms
                        // wait and the next poll.
                        if (page != lastPage) {
                            PrintLog.logInfo("B16NewPrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage);
                            // Each counted page calls decrementRemain once, so a jump of 3 advances three
                            // pages. A lower count advances none but still becomes lastPage.
                            int diff = page - lastPage;
                            lastPage = page;
                            for (int j = 0; j < diff; j++) {
                                pageTask.decrementRemain();
                                reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                com.melbebex.www.jcprintersdk.printer.PageData pd = pageData;
                                // A page rotated by 90 or 270 degrees reports its width in
                                // millimetres, and any other orientation reports its height.
                                notifyProgress((pd.orientation == 90 || pd.orientation == 270) ? pd.widthMm : pd.heightMm);
                                // pageInProgress is cleared as soon as the page task reports
                                // finished, and the loop still runs for the rest of the jump.
                                if (pageTask.isFinished()) {
                                    pageInProgress = false;
                                }
                            }
                            try {
                                stateLock.wait(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                }


                try {
                    stateLock.wait(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reaching this point means 300 polls passed with no new page, pause or stop.
        B16Protocol.aborted = true;
        printState.set(4);
        throw new JCPrinter.PrinterException(5644);
    }
}
