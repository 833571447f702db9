/*
 * Streams label pages to a printer. sendPageData queues a page, and sendPageInfo sends its start
 * command, size parameters, banded line data and end command. Meanwhile waitProgress polls the
 * printer's replies for free buffer space, printed page count and error codes. The shared
 * printState steers the send and wait loops: 1 is active printing, 2 is paused, and 0, 3 and 4
 * make senders return early. stateLock serialises page start and end commands with the pause,
 * resume and cancel handlers, and paces polling waits.
 */
package app.printer;

import app.print.callback.PrintCallback;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PageData;
import com.melbebex.www.jcprintersdk.printer.PageEncoder;
import com.melbebex.www.jcprintersdk.printer.ProtocolV3PrinterTask;
import com.melbebex.www.jcprintersdk.util.ByteSearch;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.JsonUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class BzxPrintTask extends ProtocolV3PrinterTask {

    /**
     * Built lazily by getInstance with double-checked locking; volatile so a thread that reads it
     * non-null also sees a fully constructed task.
     */
    public static volatile BzxPrintTask instance;

    public static BzxPrintTask getInstance() {
        if (instance == null) {
            // 同步代码块（对象未初始化时，使用同步代码块，保证多线程访问时对象在第一次创建后，不再重复被创建）
            synchronized (BzxPrintTask.class) {
                // 未初始化，则初始instance变量
                if (instance == null) {
                    instance = new BzxPrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Resumes from a pause after disabling PrintControl. If the state is not 2 there is nothing to
     * resume, so the state drops to 0 and the job-end command is sent instead.
     */
    @Override
    public void pipeStreams(InputStream inputStream, OutputStream outputStream) {
        PrintLog.logDebug("B21C2BZXPrintTask", "resume", "begin");
        PrintControl.getInstance().setEnabled(false);
        if (printState.get() != 2) {
            printState.set(0);
            sendEndJob();
        } else {
            // Holding stateLock keeps the false setting, the counterpart of the true one sent when
            // pausing, from interleaving with page start or end commands.
            synchronized (stateLock) {
                PrintLog.logDebug("B21C2BZXPrintTask", "resume", "获得printLock锁");
                try {
                    DataSender.sendBooleanSetting(false, outputStream, inputStream, listener);
                } catch (Exception e) {
                    // 发送失败时仍恢复为打印状态
                } finally {
                    // Set in finally so a failed send still releases sendPrintData and
                    // sendPageInfo, which spin while the state is 2.
                    printState.set(1);
                    PrintLog.logDebug("B21C2BZXPrintTask", "resume", "end " + printState);
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取裁切区域
     */
    @Override
    public int[] getCropRegion(int angle, int width, double height, double heightMm) {
        int pageWidth;
        int pageHeight = JsonUtil.calcCropOffset(width, (int) height, (int) heightMm, JsonUtil.cropMode, getMaxWidth());
        if (pageHeight > 0) {
            pageWidth = toDots(scaleForMode(angle));
            return new int[]{0, pageHeight, pageWidth, pageHeight};
        } else {
            pageHeight = 0;
            pageWidth = toDots(scaleForMode(angle));
            return new int[]{0, pageHeight, pageWidth, pageHeight};
        }
    }

    /**
     * 发送页内容
     *
     * @param storage
     */
    @Override
    public void sendPrintData(PageData storage) {
        // page_height counts rows not yet acknowledged and i counts bands; together they give the
        // cumulative row count passed to sendPacket.
        int page_height = storage.heightDots;
        PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "pageHeight is " + page_height);
        int i = 1;
        for (PageData.PageBand band : storage.bands) {
            // Runs once per band. It repeats only when the space wait is interrupted, which
            // retries the same band; the final break leaves it once the band is sent.
            while (true) {
                // 如果打印机页缓冲区剩余空间少于要发送的数据，则需要等待
                waitForSpace:
                {
                    try {
                        // Space counts as free when sparePacket exceeds a full packet or the whole
                        // page height. With packetSize 200, sparePacket 150 and a 100-row page,
                        // the band goes ahead. While paused this only waits; otherwise
                        // waitProgress refreshes sparePacket. A state of 0, 3 or 4 ends the loop
                        // and returns without sending.
                        while (printState.get() != 0
                                && printState.get() != 3
                                && printState.get() != 4) {
                            // 剩余空间足够
                            if (sparePacket > packetSize) {
                                break waitForSpace;
                            } else if (sparePacket > storage.heightDots) {
                                break waitForSpace;
                            } else {
                                // 空间不足,等待数据发送完成
                                if (printState.get() == 2) {
                                    Thread.sleep(100);
                                    synchronized (stateLock) {
                                        stateLock.wait(5);
                                    }
                                    continue;
                                } else {
                                    if (printState.get() == 0
                                            || printState.get() == 3
                                            || printState.get() == 4) {
                                        PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "state： " + printState.get());
                                        return;
                                    }
                                    PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "空间不足 " + sparePacket);
                                    // Passing false keeps these space polls out of waitProgress's
                                    // stall counter.
                                    waitProgress(false);
                                    Thread.sleep(100);
                                    synchronized (stateLock) {
                                        stateLock.wait(5);
                                    }
                                }
                            }
                            Thread.sleep(50);
                        }
                        // 已停止或取消，直接退出返回
                        PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "state： " + printState.get());
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                // 空间足够的时候，检查状态并等待继续
                while (printState.get() == 2) {
                    try {
                        Thread.sleep(100);
                        synchronized (stateLock) {
                            stateLock.wait(5);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "暂停等待中： " + printState.get());
                }

                if (printState.get() == 0
                        || printState.get() == 3
                        || printState.get() == 4) {
                    PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "state： " + printState.get());
                    return;
                }

                // Lines are written before sendPacket confirms them; a confirmation result of 3
                // resends these same lines.
                for (PageData.LineData line : band.lines) {
                    sendLine(line);
                }

                int num;
                // Take packetSize 200 and a 500-row page: bands report 200 and 400, then
                // page_height has fallen to 100, so the third band reports the full 500.
                if (page_height < packetSize) {
                    num = storage.heightDots;
                } else {
                    num = i * packetSize;
                }
                sparePacket -= packetSize;
                PrintLog.logDebug("B21C2BZXPrintTask", "sendPrintData", "sparePacket is " + sparePacket + " packetsize:" + packetSize + "   maxPacket:" + maxPacket);
                // sparePacket is only an estimate until the next poll. sendPacket either returns 1
                // or throws, so page_height always shrinks here, and a PrinterException propagates
                // to the caller.
                if (sendPacket(num, band)==1) {
                    page_height -= packetSize;
                }
                i++;
                break;
            }

        }
    }


    /**
     * 暂停时写入的传输流
     *
     * @param inputStream
     * @param outputStream
     */
    @Override
    public void relayStreams(InputStream inputStream, OutputStream outputStream) {
        // Pauses unless the state is 4. The state becomes 2 before the pause command goes out, so
        // senders spinning on 2 take no new work. The one-second sleep runs while stateLock is
        // still held.
        PrintLog.logDebug("B21C2BZXPrintTask", "pause", "begin");
        if (printState.get() != 4) {
            synchronized (stateLock) {
                PrintLog.logDebug("B21C2BZXPrintTask", "pause", "获得printLock锁");
                // 发送暂停指令
                printState.set(2);
                try {
                    DataSender.sendBooleanSetting(true, outputStream, inputStream, listener);
                    //更新进度
                    syncPrintProgress();
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) listener.onInspection(true);
                PrintLog.logDebug("B21C2BZXPrintTask", "pause", "end, state:" + printState.get());
            }
        } else {
            // In state 4 nothing is paused. Every pending page is handed back, a status query is
            // sent with its errors ignored, and PrintControl is re-enabled.
            syncPrintProgress();
            pageCallback.onPagesReturned(pendingTasks);
            try {
                PrinterDataParser.queryDeviceStatus(15, outputStream, inputStream, listener);
            } catch (Exception e) {
            }
            PrintControl.getInstance().setEnabled(true);
            if (listener != null) listener.onInspection(true);
            PrintLog.logDebug("B21C2BZXPrintTask", "pause", "end, state:" + printState.get());
        }
    }

    /**
     * 打印开始
     */
    @Override
    public void beginJob() {
        // pendingCount is sent as the print count only when the state is not already 1. A non-zero
        // reply raises 2306 before the state changes.
        if (printState.get() != 1) {
            if (DataSender.setPrintCount(outputStream, inputStream, pendingCount) != 0) {
                throw new JCPrinter.PrinterException(2306);
            }
        }
        PrintLog.logInfo("B21C2BZXPrintTask", "sendPrintStart", "设置为PRINT_STATE_START");
        printState.set(1);
    }

    /**
     * 发送包
     *
     * @param pageHeight
     * @param band
     * @return 1 发送成功
     */
    @Override
    public int sendPacket(int pageHeight, PageData.PageBand band) {
        //判断是否需要retry
        int result = 0;
        // Asks up to ten times whether the rows up to pageHeight were taken. A result of 1 returns
        // at once, 3 resends the band's lines first, and any other value just asks again. After
        // ten tries error 1539 is thrown.
        for (int i = 0; i < 10; i++) {
            synchronized (DataSender.lock) {
                result = PrinterDataParser.queryStateByType(outputStream, inputStream, pageHeight, printState.get() == 0);
            }
            PrintLog.logInfo("B21C2BZXPrintTask", "sendPrintData", "result:" + result);
            if (result == 1) {
                return 1;
            } else if (result == 3) {
                for (PageData.LineData line : band.lines) {
                    sendLine(line);
                }
            }
        }
        throw new JCPrinter.PrinterException(1539);
    }

    /**
     * 发送一页的打印任务
     *
     * @param page 打印任务
     */
    @Override
    public void sendPageData(PageProgress page) {
        // Only a page arriving while pageTask is null becomes the page that waitProgress applies
        // printed counts to.
        synchronized (stateLock) {
            if (pageTask == null) {
                pageTask = page;
            }
            if (page == null) {
                PrintLog.logDebug("B21C2BZXPrintTask", "sendPageData", "无数据");
                return;
            }
            PrintLog.logDebug("B21C2BZXPrintTask", "sendPageData", "printTask:" + page.toString() + " page_height:" + ((PageData) page.payload).heightDots + "   maxPacket:" + maxPacket);
            if (printState.get() == 4) {
                ArrayList<PageProgress> errorTasks = new ArrayList<>();
                errorTasks.add(page);
                //异常的回调
                pageCallback.onPagesReturned(new ArrayList<>(errorTasks));
                return;
            } else {
                //添加任务队列
                pendingTasks.add(page);
            }
        }

        // Sending runs outside stateLock, so pause and cancel can take the lock between pages.
        if (printState.get() != 0
                && printState.get() != 3
                && printState.get() != 4) {
            try {
                // Pages taller than maxPacket are sent once per copy, matching the quantity of 1
                // that sendPageParams announces for them. For quantity 3 that means three full
                // passes, with the stop states checked before each. Shorter pages are sent once,
                // with the full quantity announced.
                if (((PageData) page.payload).heightDots > maxPacket) {
                    for (int i = 0; i < page.quantity; i++) {
                        if (printState.get() == 0
                                || printState.get() == 3
                                || printState.get() == 4) {
                            return;
                        } else {
                            sendPageInfo(page);
                        }
                    }
                } else {
                    sendPageInfo(page);
                }

                if (printState.get() == 0
                        || printState.get() == 3
                        || printState.get() == 4) {
                    return;
                } else {
                    pageCallback.onNeedPage();
                }
            } catch (JCPrinter.PrinterException stateException) {
                // Catches the retry limit from sendPacket and the parameter failure from
                // sendPageParams.
                handleException(stateException);
            }
        }
    }

    /**
     * 取消时发送取消的指令
     */
    @Override
    public boolean connect(OutputStream output, InputStream input, PrintCallback callback) {
        // Cancels the running job. State 3 is set before taking stateLock, so loops running
        // outside the lock see it and return. Then the job-end command is sent, the executor is
        // interrupted, and after one second PrintControl is re-enabled and pageTask is cleared.
        // Always returns true.
        PrintLog.logDebug("B21C2BZXPrintTask", "cancelJob", "call method");
        DataSender.running = true;
        printState.set(3);
        synchronized (stateLock) {
            PrintLog.logDebug("B21C2BZXPrintTask", "cancelJob", "获得printLock锁");
            try {
                sendEndJob();
                if (executor != null) executor.shutdownNow();
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrintLog.logDebug("B21C2BZXPrintTask", "cancelJob", "end " + printState);
            //取消时释放
            PrintControl.getInstance().setEnabled(true);
            pageTask = null;
        }
        return true;
    }

    /**
     * 发送查询请求语句 (检查当前页打印进度和机器状态)
     * 这个方法是发送请求及对发送结果的判定和处理
     */
    @Override
    public synchronized boolean waitProgress(boolean isPrintStart) {
        // Synchronized, so only one poll runs at a time. Returns true when the job is stopped or
        // an error went to handleException, and false while polling should go on.
        if (printState.get() == 3
                || printState.get() == 0
                || printState.get() == 4) {
            return true;
        }
        PrintLog.logDebug("B21C2BZXPrintTask", "waitProgress", "开始发送数据a3");
        // 发送查询命令 ,返回收到的数
        byte[] result = DataSender.queryWaitPageNumber(outputStream, inputStream);
        // A null reply counts as lost communication at once, the same result that five consecutive
        // all-zero replies produce below.
        if (result == null) {
            B16Protocol.aborted = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else {
            //连续5次全为0 判断为打印机通讯异常
            if (Arrays.equals(result, new byte[30])) {
                emptyCount++;
                PrintLog.logDebug("B21C2BZXPrintTask", "waitProgress", "emptyCount:" + emptyCount);
                if (emptyCount >= 5) {
                    B16Protocol.aborted = true;
                    handleException(new JCPrinter.PrinterException(5632));
                    return true;
                }
            } else {
                emptyCount = 0;
            }
        }

        if (printState.get() == 0
                || printState.get() == 3) {
            return false;
        }

        //比对0x55 0x55结果
        int num = ByteSearch.indexOf(result, B16Protocol.commandFrame101);
        // Each field read after the 0x55 0x55 0xB3 header is guarded by a length check.
        if (num != -1 && result[num] == (byte) 0x55 && result[num + 1] == (byte) 0x55 && result[num + 2] == (byte) 0xB3) {
            if (result.length >= (num + 10)) {
                // Free space is a big-endian pair: a signed high byte at offset 8 and an unsigned
                // low byte at offset 9. Bytes 0x01 and 0x2C give 256 + 44 = 300.
                sparePacket = result[num + 8] << 8;
                sparePacket += ByteUtil.toUnsigned(result[num + 9]);
                PrintLog.logDebug("B21C2BZXPrintTask", "waitProgress", "sparePacket is " + sparePacket);
            }

            if (result.length >= (num + 6)) {
                int page_index = (result[num + 4] << 8) + ByteUtil.toUnsigned(result[num + 5]);
                if (page_index != lastPage) {
                    waitCounter = 0;
                    PrintLog.logInfo("B21C2BZXPrintTask", "waitProgress", "page:" + page_index + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexString(result));

                    // The jump since lastPage is the number of newly printed pages. If lastPage is
                    // 3 and the counter reads 5, the tracked page's remaining count and
                    // pendingCount each drop twice, with progress reported after each drop.
                    int page = page_index - lastPage;
                    lastPage = page_index;
                    PrintLog.logInfo("B21C2BZXPrintTask", "waitProgress", "   设置lastPage:" + lastPage);
                    if (pageTask != null) {
                        for (int i = 0; i < page; ++i) {
                            pageTask.decrementRemain();
                            pendingCount--;
                            PrintLog.logInfo("B21C2BZXPrintTask", "waitProgress", "pagePrintTask:" + pageTask.toString());
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 打印成功更新进度条
                            reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                            // A finished page leaves pendingTasks and the next queued page takes
                            // over. The empty branch rechecks under stateLock, where sendPageData
                            // adds pages.
                            if (pageTask.isFinished()) {
                                pendingTasks.remove(pageTask);
                                // 切换到下一个任务
                                if (pendingTasks.size() > 0) {
                                    pageTask = pendingTasks.get(0);
                                } else {
                                    synchronized (stateLock) {
                                        if (pageTask != null) pageTask = null;
                                        if (pendingTasks.size() > 0) pageTask = pendingTasks.get(0);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A positive byte at offset 10 is raised as an error code shifted left by 8: 0x02
            // becomes 512.
            if (result.length >= (num + 11)) {
                if (result[num + 10] > 0) {
                    handleException(new JCPrinter.PrinterException(result[num + 10] << 8));
                    return true;
                }
            }

        }

        //比对0x55 0x55结果
        num = ByteSearch.indexOf(result, B16Protocol.commandFrame103);
        if (num != -1 && result[num] == (byte) 0x55 && result[num + 1] == (byte) 0x55 && result[num + 2] == (byte) 0xDB) {
            handleException(new JCPrinter.PrinterException(result[num + 4] << 8));
            return true;
        }
        // Counts polls during active printing that show no page change; a page change resets it,
        // and more than 200 throws 5644.
        if (printState.get() == 1 && isPrintStart) {
            waitCounter++;
        }
        if (waitCounter > 200) {
            B16Protocol.aborted = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    /**
     * 发送页数据 保证一个锁拥有同一时间只接受一个线程
     *
     * @param pageTask
     */
    @Override
    public void sendPageInfo(PageProgress pageTask) {
        // Only the start and parameter commands and the end command are sent under stateLock, so a
        // pause can take the lock while the band data is streaming.
        synchronized (stateLock) {
            PrintLog.logDebug("B21C2BZXPrintTask", "sendPageInfo", "获得printLock锁");

            // stateLock.wait releases the lock, letting the resume handler, which needs it, run
            // during a pause.
            while (printState.get() == 2) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    stateLock.wait(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (printState.get() == 0
                    || printState.get() == 3
                    || printState.get() == 4) {
                PrintLog.logDebug("B21C2BZXPrintTask", "sendPageInfo", "state： " + printState.get());
                return;
            }
            /*发送开始打印页*/
            sendPageStart();
            /*发送打印页参数*/
            sendPageParams(pageTask);
        }
        /*发送打印数据*/
        sendPrintData((PageData) pageTask.payload);
        // Rechecked after the data, so a cancelled page gets no end command.
        synchronized (stateLock) {
            if (printState.get() == 0
                    || printState.get() == 3
                    || printState.get() == 4) {
                PrintLog.logDebug("B21C2BZXPrintTask", "sendPageInfo", "state： " + printState.get());
                return;
            }
            /*发送结束打印页*/
            sendEndPage();
        }
    }

    /**
     * 发送打印参数
     *
     * @param qTask
     */
    @Override
    public void sendPageParams(PageProgress qTask) {
        PageData data = (PageData) qTask.payload;
        int quantity;

        // Tall pages announce quantity 1 because sendPageData repeats them once per copy. A
        // non-zero reply raises 5642.
        if (data.heightDots > maxPacket) {
            quantity = 1;
        } else
            quantity = qTask.quantity;
        synchronized (DataSender.lock) {
            int result = DataSender.sendSizeTriple(data.heightDots, data.widthDots, quantity, outputStream, inputStream, listener);
            if (result != 0)
                throw new JCPrinter.PrinterException(5642);
        }
    }

    /**
     * 创建PageData数据包
     */
    @Override
    public PageData createPageData(byte[] tspl, int marginLeft, int marginTop, boolean marginRight, boolean marginBottom) {
        return PageEncoder.createPageData(tspl, marginLeft, marginTop, packetSize, getMaxWidth(), marginRight, marginBottom);
    }

    /**
     * 最大输出宽度（点）
     */
    @Override
    public int getMaxWidth() {
        // 384 dots at 8 dots per mm is a 48 mm print width.
        return 384;
    }

    /**
     * 获得实际分辨率 8 点/mm（203DPI）
     *
     * @return
     */
    @Override
    public float getDotsPerMm() {
        return 8;
    }

    /**
     * getCropRegion converts this scale to the crop width, so every mode other than 2 yields a
     * width from 0.
     */
    public double scaleForMode(int mode) {
        if (mode == 2) {
            return 1.0;
        }
        return 0;
    }
}
