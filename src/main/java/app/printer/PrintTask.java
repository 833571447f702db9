/*
 * Prints one page over the printer's streams and counts its copies as the printer acknowledges
 * them: printPage starts the job when idle, sends the page and reads counts until the current
 * PageProgress has no copies left. relayStreams pauses and connect cancels. The inherited
 * printState is 0 before a job, 1 while printing, 2 when paused, 3 during a cancel and 4 after an
 * error, and the wait loops read it to leave early. printPage holds lock2 while sending, so a
 * pause or cancel gets the lock only in the short lock2.wait(10) gaps or after the page ends.
 */
package app.printer;

import app.print.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.CommandBuilder;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintTask extends D11PrintTask2 {

    /**
     * Creates one PrintTask lazily and keeps it in D11PrintTask2.$instance, so this class and the
     * base class hand out the same object.
     */
    public static D11PrintTask2 getInstance() {
        if (D11PrintTask2.$instance == null) {
            synchronized (PrintTask.class) {
                if (D11PrintTask2.$instance == null) {
                    D11PrintTask2.$instance = new PrintTask();
                }
            }
        }
        return D11PrintTask2.$instance;
    }

    @Override
    public int pollPageCount(InputStream inputStream) {
        try {
            // Starts the poll with no tries and no bytes seen; an IOException from the stream
            // surfaces as PrinterException 5632.
            return waitQuantityResponse(inputStream, 0, 0);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }


    @Override
    public int waitAndReadPageCount(InputStream inputStream) {
        try {
            // 等待输入流有可读数据
            waitForAvailable(inputStream, 0, 0);

            // Takes only what is available now; when waitForAvailable left early in state 2 or 4
            // this can be 0, giving an empty array.
            int num = inputStream.available();
            byte[] data = new byte[num];
            DataSender.readData(inputStream, data);

            // 回执中包含第 i 类标识时终止任务，错误码为 i << 8
            for (int i = 1; i <= 8; i++) {
                byte[] typeCmd = CommandBuilder.buildLabelTypeCommand(i);
                if (PrinterDataParser.containsSequence(data, typeCmd)) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    // State 4 is set before throwing so the wait loops stop as well; label type 3,
                    // for example, throws code 768.
                    throw new JCPrinter.PrinterException(i << 8);
                }
            }

            return parsePageQuantity(data);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }


    /**
     * Polls every 10 ms until bytes are available. It leaves without data in state 4, or in state
     * 2 once the stream is empty, and throws 5644 once count passes 1000, about 10 s. An
     * interrupted sleep is ignored and polling goes on; callers pass 0 and 0, and a nonzero
     * numBytes would skip the wait.
     */
    private void waitForAvailable(InputStream inputStream, int count, int numBytes) throws IOException {
        while (numBytes == 0) {
            int state = printState.get();
            if (state == 4) {
                break;
            }
            numBytes = inputStream.available();
            if (numBytes == 0 && state == 2) {
                break;
            }
            count++;
            try {
                if (count > 1000) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(10); //休息0.01秒
            } catch (InterruptedException ignore) {
            }
        }
    }


    /**
     * Polls every 100 ms for up to 100 tries, about 10 s, before 5644. It returns -1 in the error
     * state or when progress is already past savedProgress.
     */
    private int waitQuantityResponse(InputStream inputStream, int count, int numBytes) throws IOException {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "begin");
        while (numBytes == 0) {
            if (printState.get() == 4) {
                break;
            }
            PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "currentPage:" + progress + "  pausePage:" + savedProgress);
            //如果已暂停后返回的上一张的页码，不处理。
            if (progress > 0 && progress > savedProgress) {
                // Example: a pause at progress 4 stores savedProgress 4; the next poll reads 5 and
                // sets progress to 5, and each later poll returns -1 here, which ends the drain in
                // waitLastProgressResponse.
                return -1;
            }
            numBytes = inputStream.available();
            count++;
            try {
                if (count > 100) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(100); //休息0.1秒
                // The stream is read after the sleep even when numBytes was 0 before it, so bytes
                // that arrived during the sleep are still picked up.
                int quantity = readPrintStatus(inputStream);
                // A negative count means nothing usable was read, so numBytes is cleared and the
                // loop polls again.
                if (quantity < 0) {
                    numBytes = 0;
                    continue;
                }
                progress = quantity;
                PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "end");
                return quantity;
            } catch (InterruptedException ignore) {
                throw new JCPrinter.PrinterException(5632);
            }
        }
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "end");
        return -1;
    }

    /**
     * Reads whatever is available without waiting, possibly nothing, then runs the same label-type
     * check as waitAndReadPageCount.
     */
    private int readPrintStatus(InputStream inputStream) {
        try {
            byte[] data = new byte[inputStream.available()];
            DataSender.readData(inputStream, data);
            for (int i = 1; i <= 8; i++) {
                byte[] typeCmd = CommandBuilder.buildLabelTypeCommand(i);
                if (PrinterDataParser.containsSequence(data, typeCmd)) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(i << 8);
                }
            }
            return parsePageQuantity(data);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * 等待上一张的回执
     */
    private void waitLastProgressResponse() {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitLastProgressResponse", "begin");
        while (true) {
            try {
                // The drain ends when the page has no copies left, when a poll gives no positive
                // count, or on any PrinterException, which is swallowed so the pause can still
                // finish and report.
                if (null == pageTask || pageTask.isFinished()) {
                    break;
                }
                synchronized (lock2) {
                    int page = pollPageCount(inputStream);
                    if (page > 0) {
                        pageTask.decrementRemain();
                        PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitLastProgressResponse", "onProgress:" + pageTask.getPrintedCount());
                        // Each positive count is one copy, whatever page number it carries: with
                        // quantity 3 the first count leaves remain 2 and reports printed count 1.
                        reportProgress(pageTask.getPageIndex(), (pageTask.getPrintedCount()));
                        try {
                            lock2.wait(10); //休息10毫秒
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        break;
                    }
                }
            } catch (JCPrinter.PrinterException e) {
                break;
            }
        }
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitLastProgressResponse", "end");
    }

    /**
     * 等待下一张的回执
     */
    private void waitProgressResponse() {
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "begin");
        while (true) {
            if (null == pageTask || pageTask.isFinished()) {
                break;
            }
            // 仅在打印中状态等待回执
            if (printState.get() != 1) {
                break;
            }
            synchronized (lock2) {
                int page = waitAndReadPageCount(inputStream);//阻塞等待，直到打印完成才返回页码
                // A count that is not positive adds nothing; the loop then rechecks pageTask and
                // state, so a pause (state 2) ends it.
                if (page > 0) {
                    // Kept so that a pause after this ack stores it as savedProgress.
                    progress = page;
                    PrintLog.logDebug(PrintTask.class.getSimpleName(), "waitProgressResponse", "收到页码后，剩余张数：" + pageTask.remain);
                    pageTask.decrementRemain();
                    PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "onProgress:" + pageTask.getPrintedCount());
                    reportProgress(pageTask.getPageIndex(), (pageTask.getPrintedCount()));
                }
                try {
                    // wait releases lock2 for up to 10 ms, the window in which relayStreams or
                    // connect on another thread can take it.
                    lock2.wait(10); //休息10毫秒
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "剩余张数：" + (null == pageTask ? "-" : pageTask.remain) + "  当前份数:" + printQuantity + " 当前页数:" + pageIndex);
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "end");
    }

    @Override
    public void relayStreams(InputStream inputStream, OutputStream outputStream) {
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause", "begin");
        // 4：出错，2：暂停
        if (printState.get() == 4) {
            // Pausing from the error state only clears it: the state becomes 2, printing is
            // re-enabled and success is reported without sending anything.
            printState.set(2);
            PrintControl.getInstance().setEnabled(true);
            listener.onInspection(true);
        } else {
            // Recorded before the already-paused check, so a repeated pause still moves savedProgress
            // to the latest page.
            savedProgress = progress;
            if (printState.get() == 2) {
                // Already paused: only savedProgress moves; nothing is sent and the listener is
                // not called.
                return;
            }
            // Set before taking lock2, so printPage's ack loop sees state 2, stops and lets this
            // thread in.
            printState.set(2);
            synchronized (lock2) {
                /*
                 * 可能在暂停瞬间有已返回的页码，以回调最新的进度
                 * 并等待所有已发送的页码都返回
                 */
                waitLastProgressResponse();
                // The pause is reported done only when the cancel is accepted and the job then
                // ends on the printer.
                if (!(isStatusNormal())) {
                    // On either failure branch PrintControl stays disabled, so printing remains
                    // blocked after a failed pause.
                    listener.onInspection(false);
                } else if (sendEndJob()) {
                    listener.onInspection(true);
                    PrintControl.getInstance().setEnabled(true);
                } else {
                    listener.onInspection(false);
                }
            }
        }
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "pause", "end");
    }


    @Override
    public void printPage() {
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "printPage", "begin");
        try {
            // Cleared for the whole page; relayStreams and connect set it back to true.
            PrintControl.getInstance().setEnabled(false);
            // This ignore list stays in force until connect resets it to an empty array.
            ResponseParser.setIgnoredBytes(new byte[]{10});
            if (printState.get() == 0) {
                beginJob();
            }
            // Runs only if the state is 1 now, so if beginJob leaves any other state the page is
            // not sent.
            if (printState.get() == 1) {
                synchronized (lock2) {
                    sendVersionCheck();
                    sendPageStart();
                    sendPageInfo(pageData);
                    // pageTask and pageData must already be set; the copies still due go to the
                    // status check before any data is sent.
                    checkStatus(pageTask.remain);
                    sendPrintData(pageData);
                    sendEndPage();
                    waitProgressResponse();
                    if (printState.get() == 2 || printState.get() == 3) {
                        // After a pause or cancel during the acks, lock2 is released for up to 10
                        // ms so the other thread can go ahead before this one leaves.
                        try {
                            lock2.wait(10);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // A printer error leaves state 4, which a later relayStreams call turns into a pause.
            printState.set(4);
            handleException(e);
        } finally {
            synchronized (lock2) {
                lock2.notifyAll();
            }
            PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "printPage", "end");
        }
    }

    @Override
    public boolean connect(OutputStream out, InputStream in, PrintCallback callback) {
        PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "cancelJob", "begin");
        boolean result;
        try {
            /*
             * 取消任务前需要取得锁，等待当前页结束才能继续。
             * 如果暂停中状态，锁已释放
             */
            synchronized (lock2) {
                // State 3 makes waitProgressResponse stop at its next state check.
                printState.set(3);
                DataSender.running = true;
                try {
                    result = waitEndPrintPage(out, in);
                } catch (Exception e) {
                    PrintLog.logDebug("D110PrintTask", "cancelJob", "取消任务结束和等待页码抛出异常Constant.ErrorCode.COMMUNICATION_EXCEPTION");
                    // Any failure while ending the page becomes 5632; printState then stays 3
                    // because the reset below is skipped.
                    throw new JCPrinter.PrinterException(5632);
                } finally {
                    lock2.notify();
                }
                printState.set(0);
                savedProgress = 0;
                progress = 0;
            }
        } finally {
            ResponseParser.setIgnoredBytes(new byte[0]);
            // Runs even when the cancel throws: pageTask is dropped and the progress fields are
            // cleared, so the wait loops see no page.
            pageTask = null;
            PrintControl.getInstance().setEnabled(true);
            savedProgress = 0;
            progress = 0;
            PrintLog.logDebug(D11PrintTask2.class.getSimpleName(), "cancelJob", "end");
        }
        return result;
    }


}
