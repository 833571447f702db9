/*
 * Runs a page-by-page print job over a byte protocol, using the streams held by the parent task.
 * printPage holds stateLock while it runs beginJob once when printState is 0. Then, while pages
 * remain and printState is 1, it sends the page start, the page size, the band lines with a
 * per-band acknowledgement and the page end. After that it polls until the printer reports a
 * higher page count. lastPage is reset in startJob and after beginJob, and each page counted is
 * taken off the page task and reported. Any PrinterException sets printState to 4 and goes to
 * handleException.
 */
package com.melbebex.www.jcprintersdk.printer;

import app.printer.PrintControl;
import app.printer.B16Protocol;
import app.printer.PrintLog;

import app.print.callback.PrintCallback;

import androidx.annotation.NonNull;

import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.data.ResponseParser;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 协议型打印机任务抽象类，继承 {@link PrintTask}
 * <p>
 * 提供打印流程控制、进度监听和异常处理。
 * <p>
 * 核心职责：
 * <ul>
 *     <li>启动打印任务并初始化状态</li>
 *     <li>循环发送页数据并监控打印进度</li>
 *     <li>处理打印机响应并解析错误码</li>
 * </ul>
 */
public abstract class ProtocolPrinterTask extends PrintTask {

    /** 上一次上报的页号 */
    public int lastPage = 0;

    /** 连续接收到空数据的次数 */
    public int emptyReadCount = 0;

    /**
     * 空实现
     *
     * @param count 打印份数
     */
    @Override
    public void setCopies(int count) {
    }

    /**
     * 发送页面信息
     *
     * @param pageData 当前页数据
     */
    @Override
    public void sendPageInfo(PageData pageData) {
        // Height is passed before width. Only a return of 0 counts as success, and anything else
        // becomes error 5642.
        boolean isOk =
            0 == DataSender.sendPositionPairAlt(pageData.heightDots, pageData.widthDots, outputStream, inputStream, listener);
        if (!isOk) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    /**
     * 发送打印图像数据
     *
     * @param pageData 页面图像数据
     */
    @Override
    public void sendPrintData(PageData pageData) {
        // surplusY starts at the page height in dots. It drops by maxChunkHeight after each
        // acknowledged band.
        int surplusY = pageData.heightDots;
        PrintLog.logDebug(PrintTask.class.getSimpleName(), "sendPrintData", "pageHeight is " + surplusY);
        PageData.PageBand[] bands = pageData.bands;
        int rowIndex = 1;
        PageData.PageBand bandInfo;
        for (int length = bands.length, i = 0; i < length; i++, rowIndex++) {
            bandInfo = bands[i];
            PageData.LineData[] lines = bandInfo.lines;
            for (PageData.LineData line : lines) {
                sendLine(line);
            }
            // While the remaining height is at least maxChunkHeight, the block value is the
            // running row total 200, 400, 600 for bands 1, 2, 3. Once it falls below, the full
            // page height (e.g. 500) is sent instead.
            int block = surplusY < PrintTask.maxChunkHeight ? pageData.heightDots : rowIndex * 200;
            int result = sendBlockWithRetry(block, bandInfo);
            // sendBlockWithRetry returns only 1 or throws, so this subtraction runs after every
            // band.
            if (result == 1) {
                surplusY -= PrintTask.maxChunkHeight;
            }
        }
    }
    /**
     * 发送一个数据块，最多重试 10 次
     *
     * @param block    当前要发送的数据块高度
     * @param bandInfo 当前数据块对应的行数据
     * @return 成功返回 1，失败时抛出异常
     */
    public final int sendBlockWithRetry(int block, PageData.PageBand bandInfo) {
        // Each try queries the printer. A result of 1 returns at once. A result of 3 resends the
        // band's lines before the next query. Any other result simply queries again. Ten tries
        // without a 1 give error 1539.
        for (int retry = 0; retry < 10; retry++) {
            int result = PrinterDataParser.queryStateByType(outputStream, inputStream, block, printState.get() == 0);
            PrintLog.logInfo("ProtocolPrinterTask", "sendPrintData", "result:" + result);

            if (result == 1) {
                // 成功
                return 1;
            } else if (result == 3) {
                // 重新发送数据
                PageData.LineData[] lines = bandInfo.lines;
                for (PageData.LineData line : lines) {
                    sendLine(line);
                }
            }
        }
        // 超过最大重试次数，抛异常
        throw new JCPrinter.PrinterException(1539);
    }


    /**
     * 启动打印任务并绑定回调与数据流
     *
     * @param callback     打印任务回调接口，不可为 null
     * @param inputStream  用于读取打印机响应的输入流
     * @param outputStream 用于向打印机发送指令的输出流
     */
    @Override
    public void startJob(@NonNull PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        // Reset before the parent starts, so page counts reported by the printer are measured from
        // zero for this job.
        lastPage = 0;
        PrintLog.logDebug("ProtocolPrinterTask", "sendPrintData", "lastPage =" + lastPage);
        super.startJob(callback, inputStream, outputStream);
    }

    /**
     * 执行打印流程主入口
     * <p>
     * 状态为 0 时先调用 beginJob，随后循环执行 sendPageStart → sendPageInfo → sendPrintData → sendEndPage → 等待进度。
     * 发生打印机异常时将状态置为 4 并交由 handleException 处理。
     */
    @Override
    public void printPage() {
        try {
            // Clears ResponseParser's ignored-byte pattern before any exchange in this run.
            ResponseParser.setIgnoredBytes(new byte[0]);
            if (shouldHoldWakeLock()) {
                PrintControl.getInstance().setEnabled(false);
            }
            // The whole send loop holds stateLock. waitForProgress calls stateLock.wait, which
            // throws IllegalMonitorStateException unless the caller owns that monitor.
            synchronized (stateLock) {
                if (printState.get() == 0) {
                    beginJob();
                    lastPage = 0;
                }
                // The loop stops once the page task is finished or printState leaves 1, for
                // example after being set to 4 on an error.
                while (!pageTask.isFinished() && printState.get() == 1) {
                    PrintLog.logDebug("ProtocolPrinterTask", "printPage", "send PageData begin");
                    sendPageStart();
                    this.sendPageInfo(this.pageData);
                    this.sendPrintData(this.pageData);
                    this.sendEndPage();
                    this.waitForProgress();
                    PrintLog.logDebug("ProtocolPrinterTask", "printPage", "send PageData end, state:" + printState.get());
                }
            }
        } catch (JCPrinter.PrinterException ex) {
            // The failed state is recorded before handleException runs, so that code already sees
            // state 4.
            this.printState.set(4);
            handleException(ex);
        } finally {
            // Runs on both success and failure. The short wait gives up stateLock for up to 10 ms
            // so other threads can take it.
            synchronized (stateLock) {
                try {
                    stateLock.wait(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        PrintLog.logDebug("ProtocolPrinterTask", "printPage", "end state:" + printState);
    }

    /**
     * 等待打印机反馈当前已打印页数
     * <p>
     * 此方法为阻塞式轮询，用于追踪打印进度和检测打印机内部错误状态，
     * 并根据打印机返回的数据更新页任务状态与上报进度。
     *
     * <p>工作流程：
     * <ul>
     *     <li>向打印机查询状态</li>
     *     <li>接收并解析返回数据，判断是否为错误帧或当前打印页数</li>
     *     <li>若解析到错误码则抛出异常，中止打印</li>
     *     <li>若检测到打印页数增加，则上报新的打印进度</li>
     *     <li>最多轮询 300 次，若无响应则判定为通信失败</li>
     * </ul>
     *
     * @return 检测到页数变化返回 {@code true}；任务状态为 2 或 3 时返回 {@code false}
     * @throws JCPrinter.PrinterException 若发生打印机错误或无响应，抛出异常终止任务
     */
    public boolean waitForProgress() {
        // The counter is per call. A null reply aborts at once, five all-zero replies in a row
        // abort, and 300 polls without a page change abort. Only non-empty replies wait 100 ms,
        // so waiting adds at most 30 s.
        emptyReadCount = 0;
        for (int i = 0; i < 300; i++) {
            byte[] responseData = com.melbebex.www.jcprintersdk.data.DataSender.queryWaitPageNumber(outputStream, inputStream);
            if (null == responseData) {
                B16Protocol.aborted = true;
                printState.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // A reply counts as empty only if it is exactly 30 bytes, all zero. A shorter all-zero
            // reply goes down the non-empty path.
            byte[] empty = new byte[30];
            if (Arrays.equals(responseData, empty)) {
                if (++emptyReadCount == 5) {
                    B16Protocol.aborted = true;
                    printState.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
            } else {
                emptyReadCount = 0;
                // State 2 or 3 stops the wait with false, but this is checked only after a
                // non-empty reply.
                if (printState.get() == 2 || printState.get() == 3) {
                    return false;
                }
                // The error frame is searched for first. If its marker is found, progress is not
                // parsed from that reply, even when the error header bytes do not match.
                int errorOffset = indexOfBytes(responseData, B16Protocol.commandFrame103);
                if (errorOffset != -1) {
                    // The error header is 0x55 0x55 0xDB. The code is the signed byte at offset+4
                    // shifted left by 8 (byte 0x02 gives 512), or 5644 when that byte is past the
                    // end.
                    if (responseData[errorOffset] == 0x55 && responseData[errorOffset + 1] == 0x55 && responseData[errorOffset + 2] == (byte) 219) {
                        B16Protocol.aborted = true;
                        printState.set(4);
                        int pos = errorOffset + 4;
                        int errCode = (pos < responseData.length) ? (responseData[pos] << 8) : 5644;
                        throw new JCPrinter.PrinterException(errCode);
                    }
                } else {
                    int progressOffset = indexOfBytes(responseData, B16Protocol.commandFrame100);
                    // The progress header is 0x55 0x55 0xB3, and six bytes are needed from the
                    // offset to read the count.
                    if (progressOffset != -1 && responseData.length >= progressOffset + 6
                        && responseData[progressOffset] == 0x55
                        && responseData[progressOffset + 1] == 0x55
                        && responseData[progressOffset + 2] == (byte) 179) {
                        // High byte is signed and low byte unsigned. Bytes 0x01 and 0x2C give 256
                        // + 44 = 300.
                        int page = (responseData[progressOffset + 4] << 8) + ByteUtil.toUnsigned(responseData[progressOffset + 5]);
                        if (page != lastPage) {
                            PrintLog.logInfo("ProtocolPrinterTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage);
                            int deltaPage = page - lastPage;
                            lastPage = page;
                            // From lastPage 2 to page 5 there are three decrements and three
                            // progress reports. If the page is lower, the loop runs zero times but
                            // lastPage still takes the new value.
                            for (int j = 0; j < deltaPage; j++) {
                                pageTask.decrementRemain();
                                reportProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                            }
                            try {
                                // This wait works only because printPage holds stateLock around
                                // the call.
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
        // Reached after 300 polls without a page change, a stop state or a thrown error.
        B16Protocol.aborted = true;
        this.printState.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

    /**
     * 在字节数组中查找子序列第一次出现的位置
     *
     * @param data   被搜索的字节数组
     * @param subset 要查找的目标子数组
     * @return 子数组在原数组中的起始索引，找不到返回 -1
     */
    public static int indexOfBytes(byte[] data, byte[] subset) {
        // A null or empty array on either side gives -1.
        if (data == null || subset == null || data.length == 0 || subset.length == 0) {
            return -1;
        }
        for (int i = 0; i < data.length; i++) {
            // A start is tried only while i + subset.length is strictly below data.length. With
            // data of length 6, a 3-byte match starting at index 3 is therefore not found.
            if (data[i] == subset[0] && i + subset.length < data.length) {
                int j = 1;
                while (j < subset.length && data[i + j] == subset[j]) {
                    j++;
                }
                if (j == subset.length) {
                    return i;
                }
            }
        }
        return -1;
    }
}
