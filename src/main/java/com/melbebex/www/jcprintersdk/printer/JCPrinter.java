/*
 * Connects to Bluetooth label printers and drives them through one of three back ends, chosen by
 * printerType. Value 99 uses DzPrinterConnector, value 52993 uses ZpPrinterSdk, and every other
 * value uses a BluetoothConnection transport plus a PrinterFactory2 that createConnection picks
 * from the type code the printer reports. connectDevice chooses the back end from the device name.
 * connectPrinter probes a generic printer and starts the heartbeat thread. The query and setting
 * methods then wrap each stream exchange in PrintControl disable/enable calls. A job runs
 * startJob, then commitPrintData or commitBitmap to fill PrintQueue, then endPrint or cancelPrint,
 * and jobState records its phase.
 */
package com.melbebex.www.jcprintersdk.printer;

import app.printer.AltPrinterProtocolFactory;
import app.printer.B16Protocol;
import app.printer.BitmapPrinter;
import app.printer.BluetoothConnection;
import app.printer.DefaultFactory;
import app.printer.DetongPrintTask;
import app.printer.DzPrinterConnector;
import app.printer.HeartbeatThread;
import app.printer.LegacyPrinterFactory;
import app.printer.PageProgress;
import app.printer.PrintControl;
import app.printer.PrintLog;
import app.printer.PrinterConnection;
import app.printer.PrinterFactory;
import app.printer.PrinterFactory2;
import app.printer.PrinterProtocolFactory;
import app.printer.PrinterProtocolFactory2;
import app.printer.PrinterSdkByType;
import app.printer.PrinterSdkV1;
import app.printer.PrintTaskFactory;
import app.printer.ProtocolFactoryA;
import app.printer.ProtocolFactoryB;
import app.printer.ProtocolFactoryC;
import app.printer.ProtocolFactoryD;
import app.printer.VersionedFactory;
import app.printer.ZpPrinterSdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.print.callback.CommandCallback;
import app.print.callback.PageListener;
import app.print.callback.PrintCallback;

import com.syrovia.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.data.DataSender;
import com.melbebex.www.jcprintersdk.data.PrinterDataParser;
import com.melbebex.www.jcprintersdk.util.AssetCopier;
import com.melbebex.www.jcprintersdk.util.ByteSearch;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.ExecutorFactory;
import com.melbebex.www.jcprintersdk.util.PrinterLogger;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static, so printer type, heartbeat thread, cached printer info, busy flag,
 * paper width and connected flag are shared by every JCPrinter instance and by the inner
 * PrintQueue workers.
 */
public class JCPrinter {
    /**
     * -1 means nothing is connected, and 99 and 52993 select the two SDK back ends. Any other
     * value is the code returned by readPrinterType, which createConnection may normalise to a
     * code it supports.
     */
    public static volatile int printerType = -1;
    /**
     * The single heartbeat worker. startPrintThread replaces it, and close and switchClose stop it
     * and set it to null; isConnected and the reconnect shortcut in connectDevice also check
     * whether it is running.
     */
    public static HeartbeatThread printThread;
    /**
     * Caches model, name, status code and flag between calls. getPrinterModel and getPrinterName
     * treat "-1" and "-2" as not yet read, and printerInfo.clear() forces a fresh read.
     */
    public static PrinterInfo printerInfo = new PrinterInfo();
    /**
     * True once a connection is open and its heartbeat or SDK session is live. It is cleared
     * whenever isConnected finds the transport unusable or a connect attempt fails.
     */
    public static volatile boolean busy = false;
    /**
     * Holds the last result of getPaperWidth, so a type that getPaperWidth does not list keeps
     * whatever width was set earlier (8 by default, and 8 again on a ZpPrinterSdk connect).
     */
    public static float paperWidth = 8;
    /**
     * Written only by the 52993 path. close and switchClose call ZpPrinterSdk.close only while it
     * is true.
     */
    public static boolean connected = false;

    /**
     * For generic printers this builds the sender, response parser and command objects used for
     * each request. For types 99 and 52993 it holds the SDK wrapper, which several methods cast
     * directly.
     */
    public volatile PrinterFactory2 connection;
    /**
     * Used only by the generic path. Its streams feed every DataSender and parser call, and it is
     * null before the first generic connect and after switchClose tears down a ready transport.
     */
    public volatile PrinterConnection transport;
    public String address = "";
    /**
     * Cache for getPrinterId; "-1" and "-3" count as unread and trigger a new query.
     */
    public volatile String modelCode = "-1";
    /**
     * Cache for getSerialNumber; "-1", "-2" and "-3" count as unread.
     */
    public volatile String serialNumber = "-1";
    public volatile String deviceName;
    /**
     * Job phase: 0 idle, 1 started by startJob, 2 paused, 3 ending or cancelling, 4 failed in
     * queueCallback.onError. The worker thread polls it without locking, so it is volatile.
     */
    public volatile int jobState = 0;
    /**
     * Set by sendPage and later passed to openDevice for every batch page in addBatchTasks, so the
     * count from the last sendPage applies to pages committed afterwards.
     */
    public int copies;
    /**
     * When non-null, isConnected delegates to transport.connect(context); resetState and
     * disconnectPrinter set it back to null.
     */
    public Context context;
    /**
     * Time of the last successful generic connect, used by connectDevice to skip reconnecting
     * within 3000 ms.
     */
    public long lastConnectTime = 0;
    /**
     * Both handlers post to the main looper. This one runs the delayed lifecycle-callback removal,
     * while uiHandler delivers print callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler uiHandler;
    /**
     * Runs the print-queue workers of the current job. It is replaced at each job start and set to
     * null by cancel, end and worker failures.
     */
    public ExecutorService executor = null;
    public final PrintQueue printQueue = new PrintQueue();
    /**
     * The caller's job callback, stored by startJob; PrintQueue.queueCallback forwards most events
     * to it.
     */
    public PrintCallback callback;
    /**
     * Set by initFonts and passed to the ZpPrinterSdk constructor, so the 52993 path needs
     * initFonts called first.
     */
    public Application application;
    /**
     * Directory filled by initFonts; initImageProcessing uses it when no custom resource path is
     * given.
     */
    public String fontDir = "";

    /**
     * Receives connection results (onResult with the address, onFinish on failure or close) and is
     * handed to the heartbeat thread and the DzPrinterConnector.
     */
    public CommandCallback listener;


    public JCPrinter(CommandCallback listener) {
        this.listener = listener;
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 取消打印
     *
     * @return boolean 操作是否成功
     */
    public boolean cancelPrint() {
        // jobState is reset in the finally block, so it returns to idle even if cancelPrintQueue
        // throws.
        try {
            if (printQueue == null) {
                return false;
            }
            return printQueue.cancelPrintQueue();
        } finally {
            jobState = 0;
        }
    }

    /**
     * 初始化JC字体库
     *
     * @param context application上下文对象
     * @return boolean 是否初始化成功
     */
    public boolean initFonts(Application context) {
        if (context == null) {
            return false;
        }

        this.application = context;
        // The font directory is "<app external files dir>/font", and initImageProcessing later
        // reads it through fontDir.
        fontDir = context.getExternalFilesDir(null).getPath() + File.separator + "font";

        File dir = new File(fontDir);
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return false;
            }
        }

        // Both assets must copy in order. The first failure returns false, leaving any file
        // already copied in place.
        if (!AssetCopier.copyAsset(context.getApplicationContext(), "font", "language.json", fontDir)) {
            return false;
        }

        if (!AssetCopier.copyAsset(context.getApplicationContext(), "font", "ZT001.ttf", fontDir)) {
            return false;
        }
        return true;
    }

    /**
     * Probes an already opened generic transport and finishes setup. Returns 0 once the connection
     * factory is built and the heartbeat is started, -1 for no transport, an unreadable type or an
     * unknown response, and -3 when the reply carries the commandFrame076 header. PrinterException
     * thrown anywhere inside becomes -1 after onFinish.
     */
    public final int connectPrinter() {
        try {
            if (!isConnected()) {
                listener.onFinish();
                printerType = -1;
                return -1;
            }

            // 发送读取数据命令
            byte[] rbs = DataSender.readInfoBlock(transport.getOutputStream(), transport.getInputStream());
            // 判断打印机开机模式
            int PRINTER_STATUS = -1;

            // The reply is matched against frames in order: commandFrame001 gives status 0 without
            // RFID, 003 gives status 0 with haveRFID 1, 005 gives status 0 with haveRFID 2, 007
            // gives status -4, and a commandFrame076 header checked over 8 bytes gives -3. No
            // match leaves -1.
            int haveRFID = 0;
            if (PrinterDataParser.containsSequence(rbs, B16Protocol.commandFrame001)) {
                PRINTER_STATUS = 0;
                haveRFID = 0;
            } else if (PrinterDataParser.containsSequence(rbs, B16Protocol.commandFrame003)) {
                PRINTER_STATUS = 0;
                haveRFID = 1;
            } else if (PrinterDataParser.containsSequence(rbs, B16Protocol.commandFrame005)) {
                PRINTER_STATUS = 0;
                haveRFID = 2;
            } else if (PrinterDataParser.containsSequence(rbs, B16Protocol.commandFrame007)) {
                PRINTER_STATUS = -4;
            } else if (PrinterDataParser.containsHeader(rbs, B16Protocol.commandFrame076, 8)) {
                PRINTER_STATUS = -3;
            }

            // Status -4 is set up the same way as a normal reply, with haveRFID left at 0.
            if (0 == PRINTER_STATUS || -4 == PRINTER_STATUS) {
                busy = true;
                // busy is raised before the type query and dropped again if no type can be read.
                printerType = readPrinterType();
                if (printerType == -1) {
                    busy = false;
                    disconnectPrinter();
                    return -1;
                }

                // createConnection may rewrite printerType to the supported code of its family, so
                // printerType read after this line can differ from the value just read.
                connection = createConnection(haveRFID);

                if (connection == null) {
                    switchClose();
                    listener.onFinish();
                    return -1;
                }

                // With haveRFID 2 the factory's command object is a ProtocolV3PrinterTask, and its
                // packet limits come from a separate status block that begins with the bytes 0x55
                // 0x55 0xB5.
                if (haveRFID == 2) {
                    try {
                        ProtocolV3PrinterTask protocolV3PrinterTask = (ProtocolV3PrinterTask) connection.createCommand();
                        byte[] responseData = DataSender.readStatusBlock(getOutputStream(), getInputStream());
                        int blockHeaderPos = ByteSearch.indexOf(responseData, new byte[]{0x55, 0x55, (byte) 0xB5});
                        if (blockHeaderPos != -1) {
                            // Each value is two bytes, high byte shifted left 8 and low byte taken
                            // unsigned. For example, 0x01 at offset 8 and 0x2C at offset 9 give
                            // 256 + 44 = 300 for pageMargin; blanking is built the same way from
                            // offsets 6 and 7.
                            int pageMargin = (responseData[blockHeaderPos + 8] << 8) + (ByteUtil.toUnsigned(responseData[blockHeaderPos + 9]));
                            int blanking = (responseData[blockHeaderPos + 6] << 8) + (ByteUtil.toUnsigned(responseData[blockHeaderPos + 7]));
                            protocolV3PrinterTask.setPacketLimits(blanking, pageMargin);
                            // 数据块长度为10时附带行配置
                            if (responseData[blockHeaderPos + 3] == 0x0A) {
                                int rowSize = (responseData[blockHeaderPos + 10] << 8) + (ByteUtil.toUnsigned(responseData[blockHeaderPos + 11]));
                                protocolV3PrinterTask.setBlockConfig(rowSize, ByteUtil.toUnsigned(responseData[blockHeaderPos + 12]));
                            }
                        }
                    } catch (Exception e) {
                        // A failure here is only logged, and the connection goes on without packet
                        // limits being set.
                        PrintLog.logInfo("JCPrinter", "checkPrinterConnect", "set packet param error");
                    }
                }

                // 初始化参数
                printerInfo.clear();
                // printerInfo was just cleared, so the next model or name request goes back to the
                // printer. The listener learns the address before the heartbeat thread starts.
                listener.onResult(address);
                openPrinterByType(listener);
                return 0;
            } else if (-1 == PRINTER_STATUS) {
                // No known frame matched, so the transport is closed and the call fails.
                disconnectPrinter();
                return -1;
            } else {
                // Only status -3 reaches here.
                disconnectPrinter();
                return -3;
            }
        } catch (PrinterException e) {
            // 统一上报错误码
            listener.onFinish();
            return -1;
        }
    }

    /**
     * 启动打印
     *
     * @param copies 打印份数
     * @return int 状态码
     */
    public int printData(int copies) {
        // A print request is sent only while the response parser reports busy; otherwise the
        // result is -3 without touching the printer.
        if (!isPrinting()) {
            return -3;
        }
        // PrintControl is disabled for the exchange and enabled again afterwards, the same bracket
        // every command method uses. A -4 from the sender is reported as -1.
        PrintControl.getInstance().setEnabled(false);
        int result = sendCommand(copies);
        PrintControl.getInstance().setEnabled(true);
        return result == -4 ? -1 : result;
    }

    /**
     * 根据蓝牙地址连接打印机
     *
     * @param macAddress 需要连接的打印机地址
     * @return int 连接状态
     */
    public int connectDevice(String macAddress) {
        // Only bonded devices are handled. An unbonded device falls through to the reset at the
        // end and returns -1.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        int bondState = device.getBondState();
        boolean isBound = bondState == BluetoothDevice.BOND_BONDED;
        String name = device.getName();
        if (isBound) {
            // A bonded device with no name cannot be classified, so the call fails.
            if (TextUtils.isEmpty(name)) {
                listener.onFinish();
                return -1;
            }

            // Names are matched case-insensitively. For example, "B11-12345678", "U10-123456789",
            // "S2-12345678", "T7-12345678" and "JC-M90-12345678" all select the DzPrinterConnector
            // back end over SPP.
            boolean isBLEType = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                    Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                    Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                    Pattern.compile("^[S][1-3]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                    Pattern.compile("^[T][6-8]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                    Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(name).matches();

            // A name such as "B3_1234" (underscore, 4 to 6 digits) selects the ZpPrinterSdk back
            // end.
            boolean isZTPrinter = Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(name).matches();
            if (isBLEType) {
                address = macAddress;
                busy = false;
                // switchClose tears down whatever was connected before and clears address, which
                // is why address is assigned again right after it.
                switchClose();
                connection = new DzPrinterConnector(this.listener);
                address = macAddress;
                // busy takes the result of openPrinter, so the final "busy ? 0 : -1" reports
                // whether this open succeeded.
                busy = ((DzPrinterConnector) (connection)).getPrinterHandleValue().openPrinter(new IDzPrinter.PrinterDevice(address,
                        IDzPrinter.AddressType.SPP));
                // Schedules removal of an activity lifecycle callback one second later, right
                // after the SDK printer is opened.
                keepConnectionInBackground();
                printerType = 99;
                if (!busy) {
                    connection = null;
                    switchClose();
                } else {
                    printerType = 99;
                    address = macAddress;
                    deviceName = name;
                }
            } else if (isZTPrinter) {
                address = macAddress;
                busy = false;
                boolean success;
                // When getConnectionType reports the current connection as live (0), it is closed
                // first; otherwise a new ZpPrinterSdk is created directly and printerType is set
                // to 52993 before connecting.
                if (getConnectionType() == 0) {
                    switchClose();
                    connection = new ZpPrinterSdk(application);
                    success = ((ZpPrinterSdk) connection).connect(macAddress);
                } else {
                    connection = new ZpPrinterSdk(application);
                    success = ((ZpPrinterSdk) connection).connect(macAddress);
                    printerType = 52993;
                }
                // Only a successful connect marks the device connected and busy and notifies the
                // listener; failure drops the SDK object and resets state through switchClose.
                if (success) {
                    address = macAddress;
                    connected = true;
                    busy = true;
                    printerType = 52993;
                    deviceName = name;
                    paperWidth = 8;
                    listener.onResult(address);
                } else {
                    connection = null;
                    switchClose();
                }
            } else {
                // Shortcut for a repeat connect to the same ready printer within 3000 ms of the
                // last success. After a 2000 ms pause, it returns 0 without reconnecting if the
                // heartbeat is still running and PrintControl is enabled.
                boolean isOver3s = System.currentTimeMillis() - lastConnectTime >= 3000;
                if (null != address && address.equals(macAddress) && busy
                        && transport != null && transport.isReady() && !isOver3s) {
                    if (printThread != null) {
                        try {
                            Thread.sleep(2000);
                            if (printThread.isRunning() && PrintControl.getInstance().isEnabled()) {
                                return 0;
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
                // Full reconnect for every other name. printerType starts at 256 and is replaced
                // by the code that connectPrinter reads from the device.
                address = macAddress;
                busy = false;
                switchClose();
                address = macAddress;
                transport = new BluetoothConnection(macAddress);
                printerType = 256;
                deviceName = name;

                // A 1000 ms pause comes before probing; an interrupted sleep is swallowed and the
                // probe still runs.
                if (transport.isConnected()) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // lastConnectTime moves only on success, so a failed attempt never arms the
                    // 3000 ms shortcut.
                    int status = connectPrinter();
                    if (status == 0) {
                        lastConnectTime = System.currentTimeMillis();
                    }
                    return status;
                } else {
                    busy = false;
                    resetState();
                    listener.onFinish();
                    return -1;
                }
            }
            // Both SDK branches end here, and busy carries their outcome.
            return busy ? 0 : -1;
        }
        // Reached only by unbonded devices.
        busy = false;
        resetState();
        listener.onFinish();
        return -1;
    }

    /**
     * 开启心跳线程
     *
     * @param listener 回调监听
     */
    public final void openPrinterByType(CommandCallback listener) {
        // Starts the heartbeat only for the listed generic codes. Types 99, 52993 and any unlisted
        // code get no heartbeat. createConnection has already mapped the 1024 family to 512, which
        // is listed.
        switch (printerType) {
            case 256:
            case 257:
            case 258:
            case 260:
            case 262:
            case 512:
            case 513:
            case 768:
            case 769:
            case 771:
            case 775:
            case 1025:
            case 1536:
            case 1792:
            case 2049:
            case 2050:
            case 2051:
            case 2052:
            case 2304:
            case 2560:
            case 2816:
            case 3584:
                // --------------------------- start print thread ---------------------------
                startPrintThread(transport, listener, printerType);
                break;
            default:
                break;
        }
    }

    /**
     * 发送打印请求
     *
     * @param label number of copies
     * @return 状态码
     */
    public final int sendCommand(int label) {
        // The SDK back ends have no such request, so they get -3.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        // connection and transport are used without checks, so this relies on connectPrinter
        // having built both.
        return connection.createSender().writeAck(label, transport.getOutputStream(), transport.getInputStream(), listener);
    }

    /**
     * Clears identity, caches and the busy flag only. connection, transport and printThread are
     * left for the caller to tear down.
     */
    public final void resetState() {
        deviceName = "";
        address = "";
        printerInfo.clear();
        printerType = -1;
        context = null;
        busy = false;
        modelCode = "-1";
        serialNumber = "-1";
    }

    /**
     * 执行指令打印内容
     *
     * @param count 打印份数
     * @return 一个状态码来反馈执行结果
     */
    public int printCommand(int count) {
        // Returns -3 for the SDK back ends; otherwise sendPage runs and its -4 is reported as -1.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }

        int status = sendPage(count);
        return status == -4 ? -1 : status;
    }

    /**
     * 关闭
     */
    public void close() {
        // Stops the heartbeat before any back-end teardown, so it no longer uses the streams being
        // closed.
        PrintLog.logInfo("JCPrinter", "close", "外部调用");
        address = "";
        if (printThread != null) {
            printThread.setRunning(false);
            printThread = null;
        }
        // For type 99 the SDK printer is closed if it is open, but the connection field itself is
        // kept (switchClose sets it to null), and onFinish is not called on this path.
        if (printerType == 99) {
            if (this.connection == null) {
                resetState();
                return;
            }

            PrintLog.logInfo("JCPrinter", "close", "关闭德通打印机");
            DzPrinterConnector connection = (DzPrinterConnector) (this.connection);
            if (connection.getPrinterHandleValue().isPrinterOpened()) {
                connection.getPrinterHandleValue().closePrinter();
            }
            resetState();
            return;
        } else if (printerType == 52993) {
            // ZpPrinterSdk.close runs only if the connect succeeded, because only success sets
            // connected.
            if (connected) {
                ((ZpPrinterSdk) (connection)).close();
                connected = false;
            }
            resetState();
            listener.onFinish();
            return;
        }

        // close printer
        if (transport == null) {
            resetState();
            listener.onFinish();
            return;
        }

        // init() on a ready transport is the teardown step here; the transport object stays
        // assigned, unlike in switchClose.
        if (transport.isReady()) {
            transport.init();
        }

        if (connection != null) {
            connection = null;
        }

        // reset all variables
        resetState();
        listener.onFinish();
    }

    /**
     * The SDK back ends reuse the count as a gap type (99) or a direction (52993) and skip the
     * connection check below.
     */
    public final int sendPage(int intQty) {
        copies = intQty;
        if (JCPrinter.printerType == 99) {
            return ((DetongPrintTask) (connection.createCommand()))
                    .setGapType(intQty);
        } else if (JCPrinter.printerType == 52993) {
            return ((BitmapPrinter) (connection.createCommand()))
                    .setDirection(intQty);
        }

        // PrintControl is re-enabled on the failure path so a later heartbeat is not left
        // disabled.
        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        // 如果读取到的型号为空则重新读取
        getPrinterModel();
        // 如果读取到的名称为空则重新读取
        getPrinterName();

        // getPrinterModel and getPrinterName above only query the printer when their caches are
        // unset; writeText needs the cached name.
        int status = connection.createSender().writeText(intQty, printerInfo.getName(), transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return status;
    }

    /**
     * When the transport is already not ready, only busy is cleared and no onFinish is sent;
     * otherwise the transport is reinitialised, the cache cleared and the listener notified.
     */
    public final void disconnectPrinter() {
        if (!transport.isReady()) {
            busy = false;
        } else {
            transport.init();
            printerInfo.clear();
            busy = false;
            context = null;
            listener.onFinish();
        }
    }

    /**
     * 设置打印机打印模式
     *
     * @param mode 打印机打印模式
     * @return int 打印前操作状态
     */
    public int setPrintMode(int mode) {
        // Reads the printer name first (cached when known), then sends readStatus with the mode;
        // returns -3 for the SDK back ends and -1 when not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }

        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        // 读取打印机名称
        getPrinterName();

        int status = connection.createSender().readStatus(mode, transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return status;
    }

    /**
     * 检查打印机状态
     *
     * @return 打印机是否已连接
     */
    public final boolean isPrinterReady() {
        // The connection is cast to DzPrinterConnector, so this is meaningful only when
        // printerType is 99, which is how getConnectionType and getPrinterModel use it.
        if (connection == null) {
            return false;
        }

        DzPrinterConnector connection = (DzPrinterConnector) (this.connection);
        IDzPrinter.PrinterState status = connection.getPrinterHandleValue().getPrinterState();
        if (status == null) {
            return false;
        }
        // Only the Disconnected and Connecting states count as not ready; every other SDK state
        // returns true.
        return !status.equals(IDzPrinter.PrinterState.Disconnected) &&
                !status.equals(IDzPrinter.PrinterState.Connecting);
    }

    /**
     * 结束打印请求
     *
     * @param count 结束打印参数
     * @return 状态码
     */
    public int endPrint2(int count) {
        // Unlike most requests here, a missing connection also yields -3 rather than -1.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }

        if (null == connection || !isConnected()) {
            return -3;
        }
        PrintControl.getInstance().setEnabled(false);
        int status = connection.createSender().writeHeader(count, transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return status;
    }

    /**
     * 结束打印数据
     *
     * @return boolean 操作是否成功
     */
    public boolean endPrint() {

        // jobState is reset in finally, so the job ends idle whatever endPrintQueue returns or
        // throws.
        try {
            if (printQueue == null) {
                return false;
            }
            return printQueue.endPrintQueue();
        } finally {
            jobState = 0;
        }
    }

    /**
     * 检查上盖状态
     *
     * @return 上盖状态
     */
    public int getCoverState() {
        // The result comes from the response parser's queryBattery, returned unchanged; -3 for SDK
        // back ends, -1 when not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }

        if (null == connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int status = connection.createResponseParser().queryBattery(transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return status;
    }

    /**
     * 获取纸张状态
     *
     * @return 纸张状态
     */
    public int getPaperState(int labelSize) {
        // Sends readResponse with labelSize and returns its status; -3 for SDK back ends, -1 when
        // not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int status = connection.createSender().readResponse(labelSize, transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return status;
    }

    /**
     * Returns null when no generic transport exists, for example on the SDK back ends.
     */
    public final InputStream getInputStream() {
        if (this.transport == null) {
            return null;
        }

        return this.transport.getInputStream();
    }

    /**
     * 连接状态
     *
     * @return 连接成功或者失败
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public int getConnectionType() {
        // 0 means connected and -1 not connected for the SDK back ends. The generic path returns
        // whatever sendAndMatchStatus produces after a live status exchange.
        if (printerType == 99) {
            return !isPrinterReady() ? -1 : 0;
        } else if (printerType == 52993) {
            return !isTransferReady() ? -1 : 0;
        }

        if (!isConnected()) {
            return -1;
        }

        return DataSender.sendAndMatchStatus(transport.getOutputStream(), transport.getInputStream(), listener, false);
    }

    /**
     * 获取已打印过的标签数量
     *
     * @return int 已打印过的标签数量
     */
    public int getPrintCount() {
        // getPrinterModel runs before PrintControl is disabled, because it manages that flag
        // itself when it has to query.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }

        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }

        getPrinterModel();
        PrintControl.getInstance().setEnabled(false);
        int printCount = connection.createResponseParser().queryCount(transport.getOutputStream(), transport.getInputStream(), this.listener);

        PrintControl.getInstance().setEnabled(true);
        return printCount;
    }

    /**
     * A transport that is not ready or lacks a stream also clears busy. Otherwise the answer comes
     * from the first available source: transport.connect(context), then the heartbeat's running
     * state, then whether the Bluetooth adapter is enabled.
     */
    public final boolean isConnected() {
        if (this.transport == null) {
            return false;
        }

        if (!this.transport.isReady()
                || this.transport.getOutputStream() == null || this.transport.getInputStream() == null) {
            busy = false;
            return false;
        }

        if (this.context != null) {
            return this.transport.connect(this.context);
        } else if (printThread != null) {
            return printThread.isRunning();
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * 设置打印浓度
     *
     * @param type 浓度
     * @return int 状态码
     */
    public final int getPrinterDensityValue(int type) {
        // The 0xFFFFFF9C sentinel returns -3 before any back end is touched.
        if (type == 0xFFFFFF9C) {
            return -3;
        } else if (JCPrinter.printerType == 99) {
            ((DetongPrintTask) (connection.createCommand()))
                    .setDensity(type);
            return 0;
        } else if (JCPrinter.printerType == 52993) {
            // Type 52993 accepts density 1 to 5 only. For example, 7 becomes 5 and 0 becomes 1.
            if (type > 5) {
                type = 5;
            }
            if (type < 1) {
                type = 1;
            }
            ((ZpPrinterSdk) (connection)).getZpPrinter().setDensity(type);
            return 0;
        }

        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
        // The cached model is passed to writeNamedCommand, so it is loaded first; a -4 result is
        // reported as -1.
        getPrinterModel();
        PrintControl.getInstance().setEnabled(false);

        int density = connection.createSender().writeNamedCommand(
                printerInfo.getModel(), type, transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return -4 == density ? -1 : density;
    }

    /**
     * 读取打印机是否有RFID模块
     *
     * @return 是否有RFID模块
     */
    public boolean hasRfid() {
        // Any exception from the connection check or the parser is swallowed and reported as no
        // RFID.
        try {
            if (null != connection && isConnected()) {
                return connection.createResponseParser().isOnline();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * 根据打印机类型获取设备宽米
     *
     * @return float 设备宽米
     */
    public float getPaperWidth() {
        // Listed generic codes get 8 or 11.81, and type 99 asks the SDK task for its print
        // multiple. Any other code, such as 768, returns the width left from an earlier call.
        if (printerType == 256 || printerType == 260
                || printerType == 262 || printerType == 257
                || printerType == 258 || printerType == 512
                || printerType == 513
                || printerType == 2560
                || printerType == 2304
                || printerType == 1536) {
            paperWidth = 8f;
        } else if (printerType == 1024
                || printerType == 1025
                || printerType == 2049
                || printerType == 2050
                || printerType == 2051
                || printerType == 2052
        ) {
            paperWidth = 11.81f;
        } else if (printerType == 99 && connection instanceof DzPrinterConnector) {
            paperWidth = ((DetongPrintTask) (connection.createCommand()))
                    .getPrintMultiple();
        }
        return paperWidth;
    }

    /**
     * RFID是否就绪
     *
     * @return boolean RFID是否就绪
     */
    public boolean isRfidReady() {
        // Forwards the parser's isConnected, but only after the transport itself passes
        // isConnected.
        if (null != connection && isConnected()) {
            return connection.createResponseParser().isConnected();
        }
        return false;
    }

    /**
     * 设置打印机纸张类型
     *
     * @return int 状态码
     */
    public int getPaperType(int type) {
        // Sends the paper type through readData and returns its status; startJob maps -3, -2 and
        // -1 from here to its own errors.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);

        int status = connection.createSender().readData(type, transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return status;
    }

    /**
     * 获取打印进度结果
     *
     * @return boolean 是否打印完成
     */
    public boolean isPrintFinished() {
        // Types 512 and 513 count as finished when the firmware version is at least 3.0. For
        // example, 2.9 returns false and 3.0 returns true.
        if (printerType == 512 || printerType == 513) {
            getPrinterModel();
            return printerInfo.getVersion() >= 3.0;
        } else if (isRfidType() || printerType == 2816) {
            if (printerInfo.getStatusCode() == 0) {
                return printerInfo.isFlagSet();
            }
            return true;
        } else if (printerType == 1024 || printerType == 1792
                || printerType == 3584 || printerType == 1025
                || printerType == 2049
                || printerType == 2050
                || printerType == 2051
                || printerType == 2052
                || printerType == 2304
                || printerType == 2560) {
            // For this group a non-zero status triggers a full info re-read. If it is still
            // non-zero, the flag is forced true, so the call reports finished.
            if (printerInfo.getStatusCode() != 0) {
                PrinterInfo info = readPrinterInfo();
                printerInfo.copyFrom(info);
            }

            if (printerInfo.getStatusCode() != 0) {
                printerInfo.setFlag(true);
            }
            return printerInfo.isFlagSet();
        }
        // Any type not covered above, including 99 and 52993, reports not finished.
        return false;
    }

    /**
     * Sends commandFrame028 and parses the payload as an unsigned 16-bit code; -1 means no payload
     * matched the request.
     */
    public final int readPrinterType() {
        OutputStream output = transport.getOutputStream();
        InputStream input = transport.getInputStream();
        byte[] requestTypeCommand = B16Protocol.commandFrame028;
        byte[] response = DataSender.requestSettings(output, input,
                requestTypeCommand, 8, this.listener, false);
        byte[] payload = PrinterDataParser.extractPayload(response, requestTypeCommand);
        if (payload == null) {
            return -1;
        }
        return PrinterDataParser.parseUnsignedShort(payload);
    }

    public final boolean isRfidType() {
        // Integer division keeps only the high byte, so 768 to 1023 count as RFID types. For
        // example, 771 / 256 = 3 is one, and 1025 / 256 = 4 is not.
        return printerType / 256 == 3;
    }

    /**
     * 判断打印任务是否在打印
     *
     * @return boolean 是否在打印
     */
    public boolean isPrinting() {
        // The SDK back ends always report not printing; generic printers ask the response parser.
        if (printerType == 99 || printerType == 52993) {
            return false;
        } else if (connection == null) {
            return false;
        }
        return connection.createResponseParser().isBusy();
    }

    /**
     * 设置打印机打印速度
     *
     * @return 状态码
     */
    public int getPrintSpeed(int mode) {
        // Sends writeCommand with the mode and returns its status; -3 for SDK back ends, -1 when
        // not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int speed = connection.createSender().writeCommand(mode, transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return speed;
    }

    public final OutputStream getOutputStream() {
        if (this.transport == null) {
            return null;
        }

        return this.transport.getOutputStream();
    }

    /**
     * 设置速度值
     *
     * @param value 设置速度值
     */
    public void setSpeedValue(int value) {
        // Forwards the value to the command object's setCopies; without a connection nothing
        // happens.
        if (connection != null) {
            connection.createCommand().setCopies(value);
        }
    }

    /**
     * read printer ID command
     *
     * @return the printer model id
     */
    public String getPrinterId() {
        // A usable cached modelCode is returned without any device traffic.
        if (printerType == 52993) {
            return "-3";
        }
        // 已有有效值时直接返回
        if (null != modelCode
                && !modelCode.equals("-3")
                && !modelCode.equals("-1")) {
            return modelCode;
        }
        // dz use sdk
        if (printerType == 99) {
            if (connection == null) {
                return "-1";
            }
            // For type 99 the value is the SDK's deviceAddress field, and it is cached here.
            modelCode = ((DzPrinterConnector) (connection)).getPrinterHandleValue().getPrinterInfo().deviceAddress;
            return modelCode;
        }

        if (null == connection || !isConnected()) {
            return "-1";
        }
        PrintControl.getInstance().setEnabled(false);
        // getPrinterModel runs inside the disabled section before queryLabel, whose result becomes
        // the new cache even if it is an error value.
        getPrinterModel();
        modelCode = connection.createResponseParser().queryLabel(transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return modelCode;
    }

    /**
     * 获取打印浓度
     *
     * @return 获取打印浓度
     */
    public int getDensity() {
        // Returns the sender's readResult; -3 for SDK back ends, -1 when not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int density = connection.createSender().readResult(transport.getOutputStream(), transport.getInputStream(), listener);
        PrintControl.getInstance().setEnabled(true);
        return density;
    }

    /**
     * 读打印机浓度
     *
     * @return 打印机浓度
     */
    public int getPrinterDensity() {
        // Same bracket as the other queries, with a log at each step; the density comes from the
        // parser's queryCode.
        PrintLog.logInfo(JCPrinter.class.getSimpleName(), "getPrinterDensity", "getPrinterDensity-打印机类型: " + printerType);
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }

        PrintLog.logInfo(JCPrinter.class.getSimpleName(), "getPrinterDensity", "开始判断工厂类是否实例化以及蓝牙socket是否连接");
        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }

        PrintLog.logInfo(JCPrinter.class.getSimpleName(), "getPrinterDensity", "工厂类已实例化以及蓝牙socket已连接-开始暂停心跳");
        PrintControl.getInstance().setEnabled(false);
        int density = connection.createResponseParser().queryCode(transport.getOutputStream(), transport.getInputStream(), listener);
        PrintControl.getInstance().setEnabled(true);
        PrintLog.logInfo(JCPrinter.class.getSimpleName(), "getPrinterDensity", "向接口调用方返回浓度-浓度为:" + density);
        return density;
    }

    /**
     * Tears down the current connection without notifying the listener, unlike close. It also sets
     * transport and connection to null, so a new connection can be built from scratch.
     */
    public final void switchClose() {
        address = "";
        if (printerType == 99) {
            // Resets B16Protocol.retryCount to 1 whenever a type 99 connection is switched away.
            B16Protocol.retryCount = 1;
            // close printer
            if (this.connection == null) {
                printerType = -1;
                deviceName = "";
                modelCode = "-1";
                serialNumber = "-1";
                return;
            }
            DzPrinterConnector connection = (DzPrinterConnector) (this.connection);
            if (connection.getPrinterHandleValue().isPrinterOpened()) {
                PrintLog.logInfo("JCPrinter", "switchClose", "关闭德通打印机");
                connection.getPrinterHandleValue().closePrinter();
            }
            this.connection = null;
            printerType = -1;
            deviceName = "";
            modelCode = "-1";
            serialNumber = "-1";
        } else if (printerType == 52993) {
            // The ZpPrinterSdk object stays in connection here; only the connected flag and the
            // identity fields are reset.
            if (connected) {
                ((ZpPrinterSdk) connection).close();
                connected = false;
            }
            printerType = -1;
            deviceName = "";
            modelCode = "-1";
            serialNumber = "-1";
        } else {
            // close printer
            if (transport == null) {
                // With no transport there is nothing to close, so only the shared state is
                // cleared.
                resetState();
                return;
            }

            if (printThread != null) {
                printThread.setRunning(false);
                printThread = null;
            }

            // transport is set to null only when it was ready; a transport that is not ready stays
            // assigned.
            if (transport.isReady()) {
                transport.init();
                transport = null;
            }

            if (connection != null) {
                connection = null;
            }

            // reset all variables
            resetState();
        }
    }

    /**
     * 获取标签已打印的数量
     *
     * @return 已打印数量
     */
    public int getLabelCount() {
        // Value comes from the parser's queryTemperature, returned as is; -3 for SDK back ends, -1
        // when not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int labelCount = connection.createResponseParser().queryTemperature(transport.getOutputStream(), transport.getInputStream(),
                this.listener);

        PrintControl.getInstance().setEnabled(true);
        return labelCount;
    }

    /**
     * 获取型号
     *
     * @return 获取型号
     */
    public String getPrinterModel() {
        // Returns "-3" for type 52993. A model already cached (anything but "-1" or "-2") is
        // returned without device traffic.
        if (printerType == 52993) {
            return "-3";
        }
        // 已有有效值时直接返回
        if (!printerInfo.getModel().equals("-1")
                && !printerInfo.getModel().equals("-2")) {
            return printerInfo.getModel();
        }

        // dz use sdk
        if (printerType == 99) {
            // For type 99 the model is read only when getConnectionType reports the SDK printer
            // ready; an empty softwareVersion is stored as "-1".
            if (getConnectionType() != 0) {
                printerInfo.setModel("-1");
            } else {
                if (connection == null) {
                    return "-1";
                }
                DzPrinterConnector connection = (DzPrinterConnector) (this.connection);
                String model = connection.getPrinterHandleValue().getPrinterInfo().softwareVersion;
                if (TextUtils.isEmpty(model)) {
                    printerInfo.setModel("-1");
                } else {
                    printerInfo.setModel(model);
                }
            }
            return printerInfo.getModel();
        }

        if (null == connection || !isConnected()) {
            printerInfo.setModel("-1");
        } else {
            PrintControl.getInstance().setEnabled(false);
            PrinterInfo info = readPrinterInfo();
            // A full info read is tried first. A status code of -3 falls back to a single
            // queryModel call; otherwise the whole info, including the name, replaces the cache.
            if (info.getStatusCode() == -3) {
                printerInfo.setModel(connection.createResponseParser().queryModel(transport.getOutputStream(), transport.getInputStream(), listener));
            } else {
                printerInfo.copyFrom(info);
            }
            PrintControl.getInstance().setEnabled(true);
        }
        return printerInfo.getModel();
    }

    /**
     * 按德通打印机名称解析类型码
     *
     * @param name 打印机名称
     * @return 类型码
     */
    public final int resolvePrinterTypeCode(String name) {
        // Starts from the current printerType, so a name that matches nothing keeps 99. Matching
        // here is case-sensitive, while connectDevice matched without case, so a lowercase name
        // such as "b11-12345678" passes there but stays 99 here.
        int typeCode = JCPrinter.printerType;
        if (name.matches("^S[1][a-zA-Z]?-\\d{8,12}$")) {
            typeCode = 51458;
        } else if (name.matches("^S[2][a-zA-Z]?-\\d{8,12}$")) {
            typeCode = 51459;
        } else if (name.matches("^S[3][a-zA-Z]?-\\d{8,12}$")) {
            typeCode = 51460;
        } else if (name.matches("^B[5][0]-\\d{8,12}$")) {
            typeCode = 51713;
        } else if (name.matches("^B[5][0][W]?-\\d{8,12}$")) {
            typeCode = 51714;
        } else if (name.matches("^B[1]{2}[a-zA-Z]?-\\d{8,12}$")) {
            typeCode = 51457;
        } else if (name.matches("^[T][6]-\\d{8,12}$")) {
            typeCode = 51715;
        } else if (name.matches("^[T][7]-\\d{8,12}$")) {
            typeCode = 51716;
        } else if (name.matches("^[T][8]-\\d{8,12}$")) {
            typeCode = 51717;
        } else if (name.matches("^JC-M[9][0]-\\d{8,12}$")) {
            typeCode = 51461;
        }
        return typeCode;
    }

    /**
     * Has no checks of its own; callers test connection and isConnected first.
     */
    public final PrinterInfo readPrinterInfo() {
        return connection.createResponseParser().queryDetails(transport.getOutputStream(), transport.getInputStream(), listener);
    }

    /**
     * 读取打印速度等级
     *
     * @return int 打印速度等级
     */
    public int getPrintSpeedLevel() {
        // Returns the parser's queryJobStatus; -3 for SDK back ends, -1 when not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int speedLevel = connection.createResponseParser().queryJobStatus(transport.getOutputStream(), transport.getInputStream(), listener);

        PrintControl.getInstance().setEnabled(true);
        return speedLevel;
    }

    /**
     * 初始化图像处理
     *
     * @param searchRegularRes 资源类型
     * @param searchCustomRes  资源路径，为空时使用默认字体目录
     * @return 整型错误码
     */
    public int initImageProcessing(String searchRegularRes, String searchCustomRes) {
        // An empty custom path uses the "fontFamilyPath" key with the directory initFonts
        // prepared; otherwise both arguments go to the image SDK unchanged.
        if (TextUtils.isEmpty(searchCustomRes)) {
            PrinterLogger.logDebug("JCPrinter", "initImageProcessingDefault default path " + fontDir);
            return JcImageSdkApi.initImageProcessingDefault("fontFamilyPath", fontDir);
        }
        PrinterLogger.logDebug("JCPrinter", "initImageProcessingDefault default path " + searchCustomRes);
        return JcImageSdkApi.initImageProcessingDefault(searchRegularRes, searchCustomRes);

    }

    /**
     * 获取打印机打印方向
     *
     * @return 打印方向
     */
    public int getPrintDirection() {
        // Returns the parser's queryPaperState; -3 for SDK back ends, -1 when not connected.
        if (this.printerType == 99 || this.printerType == 52993) {
            return -3;
        } else if (null == this.connection || !isConnected()) {
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int direction = this.connection.createResponseParser().queryPaperState(this.transport.getOutputStream(), this.transport.getInputStream(),
                this.listener);
        PrintControl.getInstance().setEnabled(true);
        return direction;
    }

    /**
     * Maps the type code to a factory. Exact codes go straight to their factory. Other codes are
     * grouped by high byte, printerType is rewritten to the family's supported code, and the
     * family's factory is returned.
     */
    public final PrinterFactory2 createConnection(int haveRFID) {
        PrinterFactory2 factory2 = null;
        switch (printerType) {
            case 256:
            case 257:
            case 258:
                return new AltPrinterProtocolFactory(haveRFID);
            case 260:
            case 262:
                return new ProtocolFactoryD(haveRFID);
            case 512:
            case 1536:
                return new PrinterSdkByType(haveRFID);
            case 513:
                return new PrinterSdkV1(haveRFID);
            case 768:
            case 769:
                return new DefaultFactory();
            case 771:
                return new PrinterFactory(haveRFID);
            case 775:
                factory2 = new ProtocolFactoryA(haveRFID);
                return factory2;
            case 1025:
                factory2 = new VersionedFactory(haveRFID);
                return factory2;
            case 1792:
                factory2 = new PrinterProtocolFactory(haveRFID);
                return factory2;
            case 2049:
            case 2050:
            case 2051:
            case 2052:
                factory2 = new ProtocolFactoryC(haveRFID);
                return factory2;
            case 2304:
                return new PrintTaskFactory(haveRFID);
            case 2560:
                return new ProtocolFactoryB(haveRFID);
            case 2816:
                factory2 = new PrinterProtocolFactory2(haveRFID);
                return factory2;
            case 3584:
                return new LegacyPrinterFactory(haveRFID);
            default:
                PrintLog.logDebug(PrintQueue.class.getSimpleName(), "conn", "走默认配置");
                // Clearing the low 8 bits gives the family. For example, 776 becomes 768, and with
                // haveRFID 2 that family becomes 775 with ProtocolFactoryA; otherwise it becomes
                // 771.
                int makeType = printerType >> 8 << 8;
                if (makeType == 768) {
                    if (haveRFID == 2) {
                        printerType = 775;
                        return new ProtocolFactoryA(haveRFID);
                    }
                    printerType = 771;
                    return new PrinterFactory(haveRFID);
                } else if (makeType == 256) {
                    if (haveRFID == 2) {
                        printerType = 260;
                        return new ProtocolFactoryD(haveRFID);
                    }
                    printerType = 256;
                    return new AltPrinterProtocolFactory(haveRFID);
                } else if (makeType == 512) {
                    printerType = 512;
                    return new PrinterSdkByType(haveRFID);
                } else if (makeType == 1024) {
                    printerType = 512;
                    return new PrinterSdkByType(haveRFID);
                } else if (makeType == 1536) {
                    printerType = 1536;
                    return new PrinterSdkByType(haveRFID);
                } else if (makeType == 1792) {
                    printerType = 1792;
                    return new PrinterProtocolFactory(haveRFID);
                } else if (makeType == 2048) {
                    printerType = 2049;
                    return new ProtocolFactoryC(haveRFID);
                } else if (makeType == 2304) {
                    printerType = 2304;
                    return new PrintTaskFactory(haveRFID);
                } else if (makeType == 2560) {
                    printerType = 2560;
                    return new ProtocolFactoryB(haveRFID);
                } else if (makeType == 2816) {
                    printerType = 2816;
                    factory2 = new PrinterProtocolFactory2(haveRFID);
                    return factory2;
                } else if (makeType == 3584) {
                    printerType = 3584;
                    return new LegacyPrinterFactory(haveRFID);
                }
                // A family not listed, such as 1280, yields null, and connectPrinter then closes
                // the connection and fails.
                return null;
        }
    }

    /**
     * 读取RFID信息
     *
     * @return 读取RFID信息
     */
    public HashMap<String, Object> getRfidInfo() {
        // Always returns the seven fixed keys, with -1 for lengths, type and state when not
        // connected and -3 for the SDK back ends.
        PrintControl.getInstance().setEnabled(false);
        HashMap<String, Object> result = new HashMap<>(16);
        if (printerType != 99 &&
                printerType != 52993) {
            PrintControl.getInstance().setEnabled(false);
            int intStatus = -1;
            PrinterFactory2 current = connection;
            if (null == current || !isConnected()) {
                PrintControl.getInstance().setEnabled(true);
                result.put("RfidUuid", "");
                result.put("RfidBarCode", "");
                result.put("RfidBatchSerialNumber", "");
                result.put("RfidAllPaperMetres", -1);
                result.put("RfidUsedPaperMetres", -1);
                result.put("RfidConsumablesType", intStatus);
                result.put("RfidDefaultState", -1);
                return result;
            }

            // 如果读取到的型号为空则重新读取
            getPrinterModel();

            // The query runs under DataSender.lock so no other DataSender user interleaves bytes
            // on the same streams.
            synchronized (DataSender.lock) {
                result = current.createResponseParser().queryByKey(transport.getOutputStream(), transport.getInputStream(),
                        listener, printerInfo.getModel());
            }
        } else {
            result.put("RfidUuid", "");
            result.put("RfidBarCode", "");
            result.put("RfidBatchSerialNumber", "");
            result.put("RfidAllPaperMetres", -3);
            result.put("RfidUsedPaperMetres", -3);
            result.put("RfidConsumablesType", -3);
            result.put("RfidDefaultState", -3);
        }
        PrintControl.getInstance().setEnabled(true);
        return result;
    }

    /**
     * 获取批量读取到的RFID信息
     *
     * @return 返回RFID信息
     */
    public HashMap<String, Object> getRfidBatchInfo() {
        // Three keys are returned, with -1 when not connected and -3 when isRfidReady is false.
        // The printer name is read first, so its cache may fill even on those paths.
        HashMap<String, Object> result = new HashMap<>(3);
        // 读取打印机名称
        getPrinterName();

        if (null == connection || !isConnected()) {
            result.put("RfidDefaultState", -1);
            result.put("RfidReadTotalNumber", -1);
            result.put("RfidReadSuccessNumber", -1);
            return result;
        }

        if (!isRfidReady()) {
            result.put("RfidDefaultState", -3);
            result.put("RfidReadTotalNumber", -3);
            result.put("RfidReadSuccessNumber", -3);
            return result;
        }
        PrintControl.getInstance().setEnabled(false);

        // PrintControl is re-enabled inside the lock, before the lock is released.
        synchronized (DataSender.lock) {
            result = connection.createResponseParser().queryDeviceInfo(transport.getOutputStream(), transport.getInputStream(), listener);
            PrintControl.getInstance().setEnabled(true);
            return result;
        }
    }

    /**
     * 读取打印机的序列号
     *
     * @return 打印机序列号
     */
    public String getSerialNumber() {
        if (printerType == 52993) {
            return "-3";
        }
        if (serialNumber != null) {
            // The error markers "-2", "-1" and "-3" do not count as a cached serial, so they fall
            // through to a fresh read.
            if ("-2".equals(serialNumber) || "-1".equals(serialNumber) || "-3".equals(serialNumber)) {
                // do nothing
            } else {
                return serialNumber;
            }
        }

        if (printerType == 99) {
            if (connection == null) {
                return "-1";
            }
            // For type 99 the serial is the SDK's deviceName field, cached here.
            serialNumber = ((DzPrinterConnector) (connection)).getPrinterHandleValue().getPrinterInfo().deviceName;
            return serialNumber;
        }

        if (null == connection || !isConnected()) {
            return "-1";
        }
        getPrinterName();
        // A serial is requested only when the printer name parses as a number. For example, "4.1"
        // passes, while "V4" or an empty name returns "-1".
        if (TextUtils.isEmpty(printerInfo.getName())) {
            return "-1";
        }
        try {
            // 名称需为数字
            Double.parseDouble(printerInfo.getName().trim());
        } catch (NumberFormatException e) {
            return "-1";
        }

        PrintControl.getInstance().setEnabled(false);
        serialNumber = connection.createResponseParser().querySerialNumber(transport.getOutputStream(), transport.getInputStream(),
                listener);
        PrintControl.getInstance().setEnabled(true);
        return serialNumber;
    }

    /**
     * 开始打印进程
     *
     * @param density   打印浓度
     * @param copies    打印份数
     * @param paperType 纸张类型
     * @param listener  回调监听
     */
    public void startJob(int density, int copies, int paperType, PrintCallback listener) {
        // Without a connection the caller gets error 5888 >> 8 = 23 at once.
        if (connection == null) {
            notifyError(5888, listener);
            return;
        }

        PrintLog.logInfo(JCPrinter.class.getSimpleName(), "startJob", "SDK测试-进入方法");

        PrintControl.getInstance().setEnabled(false);
        PrintLog.logInfo(JCPrinter.class.getSimpleName(), "startJob", "SDK测试-判断打印状态:" + jobState);
        // 如果当前在打印中则不进行处理
        if (this.jobState != 0) {
            // A job already in any non-idle phase is refused with error 2304 >> 8 = 9 and state 3,
            // and jobState is left unchanged.
            PrintLog.logInfo(JCPrinter.class.getSimpleName(), "startJob", "failed to start job cause of wrong state:" + jobState);
            uiHandler.post(() -> {
                if (listener != null) {
                    listener.onPrintError(2304 >> 8, 3);
                }
            });
            return;
        }

        // Claims the job before any device traffic, so a second startJob is refused while this one
        // runs.
        this.jobState = 1;

        callback = listener;
        int status;
        if (printerType == 99) {
            // The SDK back ends apply the copy count through their command objects, as in
            // sendPage.
            status = ((DetongPrintTask) (connection.createCommand())).setGapType(copies);
        } else if (printerType == 52993) {
            status = ((BitmapPrinter) (connection.createCommand())).setDirection(copies);
        } else {
            try {
                status = sendPage(copies);
            } catch (Exception e) {
                PrintLog.logInfo(JCPrinter.class.getSimpleName(), "startJob", "SDK测试-判断打印状态:" + e.getMessage());
                notifyError(5888, listener);
                return;
            }

            // On -1 the commandFrame002 bytes are written to the stream and the link is checked.
            // If both succeed, status is still -1, so the job then ends with error 9 below.
            if (status == -1) {
                try {
                    OutputStream outputStream = this.getOutputStream();
                    if (outputStream != null) {
                        outputStream.write(B16Protocol.commandFrame002);
                    }
                } catch (Exception e) {
                    notifyError(5888, listener);
                    return;
                }

                if (!this.isConnected()) {
                    notifyError(5888, listener);
                    return;
                }
            }
        }

        // Status codes become job errors, each reported shifted right by 8: -4 gives 4352 >> 8 =
        // 17, -3 gives 16, and -2 or -1 give 9.
        if (status == -4) {
            notifyError(4352, listener);
            return;
        }
        if (status == -3) {
            notifyError(4096, listener);
            return;
        }
        if (status == -2 || status == -1) {
            notifyError(2304, listener);
            return;
        }

        // Paper type is sent only on the generic path. -3 gives error 31, -2 gives 9 and -1 gives
        // 18.
        int paperStatus = 0;
        if (printerType != 99 &&
                printerType != 52993) {
            paperStatus = getPaperType(paperType);
        }
        if (paperStatus == -3) {
            notifyError(7936, listener);
            return;
        }
        if (paperStatus == -2) {
            notifyError(2304, listener);
            return;
        }
        if (paperStatus == -1) {
            notifyError(4608, listener);
            return;
        }

        // Density is applied per back end, with the 1 to 5 clamp on type 52993.
        PrintControl.getInstance().setEnabled(false);
        int densityStatus = 0;
        if (printerType == 99) {
            ((DetongPrintTask) (connection.createCommand())).setDensity(density);
        } else if (printerType == 52993) {
            if (density > 5) {
                density = 5;
            }
            int level = density < 1 ? 1 : density;
            ((ZpPrinterSdk) (connection)).getZpPrinter().setDensity(level);
        } else {
            densityStatus = connection.createSender().writeNamedCommand(printerInfo.getModel(), density,
                    transport.getOutputStream(), transport.getInputStream(), this.listener);
        }
        // A -4 or -3 density result is reported as code 19 or 30 with the current jobState, but
        // the job continues; only -2 and -1 stop it.
        if (densityStatus == -4) {
            listener.onPrintError(19, jobState);
        } else if (densityStatus == -3) {
            listener.onPrintError(30, jobState);
        } else if (densityStatus == -2 || densityStatus == -1) {
            notifyError(2304, listener);
            return;
        }

        // getVersion picks the queue model. Version 2 uses the page-request flow of
        // startPagePrinting; every other value uses the polling worker plus startPrintQueue.
        int strategy = connection.getVersion();
        if (strategy == 0 || strategy == 1) {
            printQueue.startWorkerThread();
            printQueue.startPrintQueue();
        } else if (strategy == 2) {
            printQueue.startPagePrinting();
        } else {
            printQueue.startWorkerThread();
            printQueue.startPrintQueue();
        }
    }

    /**
     * Sets the job back to idle without touching the queue, the executor or the printer.
     */
    public void resetJobState() {
        this.jobState = 0;
    }

    /**
     * 获取打印机名称
     *
     * @return 返回打印机名称
     */
    public String getPrinterName() {
        // Returns "-3" for type 52993. A name already cached (anything but "-1" or "-2") is
        // returned without device traffic.
        if (printerType == 52993) {
            return "-3";
        }
        // 已有有效值时直接返回
        if (!printerInfo.getName().equals("-1")
                && !printerInfo.getName().equals("-2")) {
            return printerInfo.getName();
        }

        // dz use sdk
        if (printerType == 99) {
            // For type 99 the name comes from the SDK's hardwareVersion field, and only when the
            // SDK printer reports ready.
            if (getConnectionType() != 0) {
                printerInfo.setName("-1");
            } else {
                DzPrinterConnector connection = (DzPrinterConnector) (this.connection);
                String printerName = connection.getPrinterHandleValue().getPrinterInfo().hardwareVersion;
                if (TextUtils.isEmpty(printerName)) {
                    printerInfo.setName("-1");
                } else {
                    printerInfo.setName(printerName);
                }
            }
            return printerInfo.getName();
        }

        if (null == connection || !isConnected()) {
            printerInfo.setName("-1");
        } else {
            PrintControl.getInstance().setEnabled(false);
            PrinterInfo info = readPrinterInfo();
            // As in getPrinterModel, a status code of -3 falls back to a single firmware query,
            // and any other status copies the whole info into the cache.
            if (info.getStatusCode() == -3) {
                String name = connection.createResponseParser().queryFirmware(transport.getOutputStream(), transport.getInputStream(),
                        listener);
                printerInfo.setName(name);
            } else {
                printerInfo.copyFrom(info);
            }
            PrintControl.getInstance().setEnabled(true);
        }
        return printerInfo.getName();
    }

    /**
     * 获取打印机错误码
     *
     * @return 错误码
     */
    public int getPrinterErrorCode() {
        // Returns the parser's queryError; -3 for SDK back ends, -1 when not connected.
        if (printerType == 99 || printerType == 52993) {
            return -3;
        }
        if (null == connection || !isConnected()) {
            PrintControl.getInstance().setEnabled(true);
            return -1;
        }
        PrintControl.getInstance().setEnabled(false);
        int errorCode = connection.createResponseParser().queryError(transport.getOutputStream(), transport.getInputStream(), listener);

        PrintControl.getInstance().setEnabled(true);
        return errorCode;
    }

    /**
     * 提交页打印数据
     *
     * @param copies    位图copy数
     * @param bitmap    位图
     * @param pageType  打印页的类型
     * @param density   页面状态值
     * @param direction 打印数量
     * @param scale     打印缩放
     * @param width     打印宽
     * @param height    打印高
     * @param x         x坐标
     * @param epc       epc
     */
    public void commitBitmap(int copies, Bitmap bitmap, int pageType, int density, int direction,
                             int scale, int width, int height, int x, String epc) {
        PrintLog.logDebug(JCPrinter.class.getSimpleName(), "commitData", "");
        // Bitmaps are accepted while the job is started (1) or paused (2), and silently dropped in
        // any other phase.
        if (jobState != 2 &&
                jobState != 1) {
            return;
        }

        if (bitmap == null) {
            return;
        }
        printQueue.addBitmapTask(copies, bitmap, pageType, density, direction, scale, width, height, x, epc);
    }

    /**
     * 获取打印机机器类型码
     *
     * @return 打印机机器类型码
     */
    public int getPrinterTypeCode() {
        // For type 99 with a known device name the code comes from the name patterns; otherwise
        // printerType is returned.
        if (printerType == 99 && !TextUtils.isEmpty(deviceName)) {
            return resolvePrinterTypeCode(deviceName);
        }
        return printerType;
    }

    /**
     * 发送打印任务
     *
     * @param strCommitText  组合排版JSON
     * @param strTemplate    原排版JSON
     * @param strContentText RFID重复计算epc参考内容文本
     */
    public void commitPrintData(List<String> strCommitText, List<String> strTemplate, List<String> strContentText) {
        // Only a started job (1) accepts batches; a paused job drops them, unlike commitBitmap.
        if (jobState != 1) {
            return;
        }

        if (strCommitText.isEmpty() || strTemplate.isEmpty()) {
            return;
        }

        boolean badParameter = false;
        // 校验各列表数量是否一致
        if (strCommitText.size() != strTemplate.size()) {
            badParameter = true;
            if (callback != null) {
                callback.onPrintError(6, 0);
            }
        }
        // strContentText may be empty, in which case no EPC data is attached; if non-empty it must
        // match the page count.
        if (!strContentText.isEmpty() && strCommitText.size() != strContentText.size()) {
            badParameter = true;
            if (callback != null) {
                callback.onPrintError(6, 0);
            }
        }

        if (badParameter) {
            return;
        }

        printQueue.addBatchTasks(strCommitText.toArray(new String[0]),
                strTemplate.toArray(new String[0]),
                strContentText.toArray(new String[0]));
    }

    /**
     * The error is shifted right by 8 before delivery. For example, 5888 arrives as 23 and 2304 as
     * 9, always with state 3 and on the main thread.
     */
    public final void notifyError(int error, PrintCallback listener) {
        // Every call leaves jobState at 0.
        jobState = 0;
        uiHandler.post(() -> {
            if (listener != null) {
                listener.onPrintError(error >> 8, 3);
            }
        });
    }

    /**
     * 打印任务队列
     */
    public class PrintQueue {

        /**
         * Pending pages in order. Unfinished or returned pages are pushed back at the head, so
         * they go out before newer pages.
         */
        public final LinkedBlockingDeque<PageProgress> taskQueue = new LinkedBlockingDeque<>();
        /**
         * The paused worker waits on this lock, and cancel and restart notify it. Page-request
         * checks also run under it.
         */
        public final Object lock = new Object();
        /**
         * Source of page ids and of the id passed in page requests; job start resets it to 1, so
         * the first page is id 1.
         */
        public final AtomicInteger taskCounter = new AtomicInteger();
        /**
         * Callback handed to the command objects; it turns their events into jobState changes and
         * forwards them to the caller's callback.
         */
        public final PrintCallback queueCallback = new PrintCallback() {
            @Override
            public void onError(int errorCode) {
                PrintLog.logError(PrintQueue.class.getSimpleName(), "onError", "error code " + Integer.toHexString(errorCode));
                jobState = 4;
                // A known error pauses the queue, sets jobState to 4 and reports state 2 so the
                // job can resume. Other errors end the job and report state 3.
                if (B16Protocol.StatusCodes.isKnownError(errorCode)) {
                    pausePrintQueue();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JCPrinter.this.callback.onPrintError(errorCode >> 8, 2);
                        }
                    });
                } else {
                    // Errors that are neither known nor printer errors also cancel the queue on
                    // the device before the job is ended.
                    if (!B16Protocol.StatusCodes.isPrinterError(errorCode)) {
                        // Stops all remaining printing tasks and resets the printer immediately
                        cancelPrintQueue();
                    }

                    // jobState 0 makes the worker loop exit, and shutdownNow interrupts whatever
                    // it is blocked on.
                    jobState = 0;

                    if (executor != null) {
                        executor.shutdownNow();
                    }
                    uiHandler.post(() -> {
                        reportCode(errorCode);
                    });
                }
            }

            private void reportCode(int errorCode) {
                JCPrinter.this.callback.onPrintError(errorCode >> 8, 3);
            }

            @Override
            public void onInspection(boolean isImgReady) {
                JCPrinter.this.callback.onInspection(isImgReady);
            }

            // Left empty, so errors from the command objects reach the caller only through
            // onError.
            @Override
            public void onPrintError(int startIndex, int endIndex) {

            }

            @Override
            public void onProgress(int index, int total, HashMap<String, Object> data) {
                JCPrinter.this.callback.onProgress(index, total, data);
            }

            /**
             * 请求继续提交打印数据
             *
             * @param taskId 任务id
             * @param total  数量
             */
            @Override
            public void onPageRequest(int taskId, int total) {
                JCPrinter.this.callback.onPageRequest(taskId, total);
            }

            @Override
            public void onCancelJob(boolean success) {
                JCPrinter.this.callback.onCancelJob(success);
            }
        };

        /**
         * Runs the page task's printPage on the executor. An exception clears executor and reports
         * error 23 through notifyError, which also sets the job back to idle.
         */
        private void runFinishSafely(ProtocolV3PrinterTask task) {
            try {
                task.printPage();
            } catch (Exception e) {
                executor = null;
                notifyError(5888, JCPrinter.this.callback);
            }
        }

        /**
         * Reads printerImageProcessingInfo.printQuantity from the template JSON; for example,
         * {"printerImageProcessingInfo":{"printQuantity":2}} gives 2, and missing or malformed
         * JSON gives 0.
         */
        public final int getPrintQuantity(String strTemplate) {
            try {
                JSONObject object = new JSONObject(strTemplate);
                return object.getJSONObject("printerImageProcessingInfo").getInt("printQuantity");
            } catch (JSONException e) {
                e.getMessage();
            }
            return 0;
        }

        /**
         * 添加单张位图
         *
         * @param copies    打印份数
         * @param bitmap    位图
         * @param pageType  页类型
         * @param density   页面状态值
         * @param direction 打印数量
         * @param scale     缩放
         * @param width     宽
         * @param height    高
         * @param x         X轴齐方向
         * @param epc       epc
         */
        public void addBitmapTask(int copies, Bitmap bitmap, int pageType, int density, int direction, int scale,
                                  int width, int height, int x, String epc) {
            if (bitmap == null) {
                return;
            }
            // The command object encodes the bitmap into a task. Each page gets the next counter
            // id, with direction as its quantity.
            Object task = connection.createCommand().encodeBitmap(copies, bitmap, pageType, density, direction, scale,
                    width, height, x);
            int id = taskCounter.getAndAdd(1);
            PageProgress progress = new PageProgress(id, task, direction);
            // The density argument is stored in the page's status field.
            progress.status = density;

            // EPC hex is attached only when the printer reports RFID. Bad hex fails the whole call
            // with error 1543 through queueCallback, and the page is not queued.
            if (hasRfid()) {
                if (epc != null && epc.length() != 0) {
                    try {
                        PrintLog.logDebug(JCPrinter.class.getSimpleName(), "commitData", "epc: " + epc);
                        byte[] epcBytes = ByteUtil.hexToBytes(epc);
                        progress.data = epcBytes;
                    } catch (NumberFormatException e) {
                        queueCallback.onError(1543);
                        return;
                    }
                }
            }

            try {
                PrintLog.logDebug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + progress.toString());
                taskQueue.add(progress);
            } catch (Exception e) {
                PrintLog.logException(PrintQueue.class.getSimpleName(), "commitData", e);
            }
        }

        /**
         * 添加批量位图
         *
         * @param result  上层组合好的JSON，将要打印的文本信息
         * @param source  原始的JSON
         * @param content 参与计算epc的标签信息
         */
        public void addBatchTasks(@NonNull String[] result, @NonNull String[] source, @NonNull String[] content) {
            // Mismatched arrays are ignored silently here, since commitPrintData already reported
            // them.
            if (result.length != source.length) {
                return;
            }

            for (int i = 0; i < result.length; i++) {
                // Stops adding pages once the job is ending (3) or failed (4) or the connection is
                // gone; pages already queued stay queued.
                if (jobState == 4 ||
                        jobState == 3 ||
                        connection == null) {
                    return;
                }
                // 组数据块
                Object task = connection.createCommand().openDevice(result[i], source[i], copies);
                // 初始化进度对象
                int id = taskCounter.getAndAdd(1);
                // Quantity comes from the template's printQuantity, and the copies field from
                // sendPage goes to openDevice.
                PageProgress progress = new PageProgress(id, task, getPrintQuantity(source[i]));
                try {
                    // width must be present even though it is not used, and height is stored as
                    // the page status. A missing field or bad JSON fails the batch with 1540 at
                    // this page.
                    JSONObject printerImageProcessingInfo = new JSONObject(source[i]).getJSONObject("printerImageProcessingInfo");
                    // 校验宽度字段
                    printerImageProcessingInfo.getInt("width");
                    // 成品打印所需高
                    int productHeight = printerImageProcessingInfo.getInt("height");
                    progress.status = productHeight;
                } catch (JSONException | NullPointerException e) {
                    queueCallback.onError(1540);
                    return;
                }

                // content[i] is indexed by page, relying on commitPrintData having checked that a
                // non-empty content list matches the page count.
                if (hasRfid()) {
                    if (content.length != 0) {
                        try {
                            byte[] epc = ByteUtil.hexToBytes(content[i]);
                            progress.data = epc;
                        } catch (NumberFormatException e) {
                            queueCallback.onError(1543);
                            return;
                        }
                    }
                }

                try {
                    PrintLog.logDebug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + progress.toString());
                    taskQueue.add(progress);
                } catch (Exception e) {
                    PrintLog.logException(PrintQueue.class.getSimpleName(), "commitData", e);
                }
            }
        }

        /**
         * cancel printing and stop the print task.
         */
        public boolean cancelPrintQueue() {
            PrintLog.logDebug(PrintQueue.class.getSimpleName(), "cancelPrint", "begin");
            // A job already ending or cancelling counts as cancelled without sending anything
            // again.
            if (jobState == 3) {
                PrintLog.logDebug(PrintQueue.class.getSimpleName(), "cancelPrint", "end");
                return true;
            }

            // Without a connection the caller gets error 23 with state 2 and a failed onCancelJob.
            if (connection == null) {
                if (JCPrinter.this.callback != null) {
                    JCPrinter.this.callback.onPrintError(23, 2);
                }
                queueCallback.onCancelJob(false);
                return false;
            }

            // jobState 3 first makes the worker stop pulling pages while the cancel is sent.
            jobState = 3;

            boolean success = false;
            try {
                // The cancel itself goes through the command object's connect call; a
                // PrinterException counts as failure.
                success = connection.createCommand()
                        .connect(getOutputStream(), getInputStream(), queueCallback);
            } catch (PrinterException e) {
                PrintLog.logException(JCPrinter.class.getSimpleName(), "cancelPrint", e);
                success = false;
            } finally {
                // jobState returns to idle and onCancelJob fires whether the cancel succeeded or
                // not.
                jobState = 0;
                queueCallback.onCancelJob(success);
            }

            // Wakes a worker paused in lock.wait so it can see the new state and exit.
            synchronized (lock) {
                lock.notify();
            }

            // Spins in 10 ms steps until the executor reports shutdown before dropping the
            // reference.
            if (executor != null) {
                executor.shutdownNow();
                while (!executor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }

            executor = null;
            return success;
        }

        public boolean endPrintQueue() {
            PrintLog.logDebug(PrintQueue.class.getSimpleName(), "endPrint", "begin");
            if (connection == null) {
                if (JCPrinter.this.callback != null) {
                    JCPrinter.this.callback.onPrintError(23, 2);
                }
                queueCallback.onCancelJob(false);
                return false;
            }

            // The device call runs before jobState becomes 3, so the worker may still pull a page
            // while it runs.
            boolean success = connection.createCommand().verifyConnection(getOutputStream(), getInputStream(), queueCallback);
            // jobState 3 makes the worker loop exit.
            jobState = 3;
            ExecutorService es = executor;
            if (es != null) {
                es.shutdownNow();
                while (!es.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }

            executor = null;
            PrintLog.logDebug(PrintQueue.class.getSimpleName(), "endPrint", "end");
            // onCancelJob(true) is reported even when verifyConnection returned false; the return
            // value carries the real result.
            queueCallback.onCancelJob(true);
            return success;
        }

        /*
        pause the printing.
         */
        public boolean pausePrintQueue() {
            PrintLog.logDebug(PrintQueue.class.getSimpleName(), "pausePrint", "begin");
            // Pausing is only accepted from a running (1) or failed (4) job. In any other state
            // the caller gets onInspection(false).
            if (!(jobState == 1 || jobState == 4)) {
                if (JCPrinter.this.callback != null) {
                    JCPrinter.this.callback.onInspection(false);
                }
                PrintLog.logDebug(PrintQueue.class.getSimpleName(), "pausePrint", "end1");
                return false;
            }

            if (connection == null) {
                if (JCPrinter.this.callback != null) {
                    JCPrinter.this.callback.onPrintError(23, 2);
                }
                return false;
            }

            // A paused job (2) makes the worker wait on lock and lets commitBitmap still queue
            // pages.
            jobState = 2;

            try {
                // The pause command is relayed through the command object's relayStreams; a
                // PrinterException is logged and the pause is still reported as done.
                connection.createCommand()
                        .relayStreams(getInputStream(), getOutputStream());
            } catch (PrinterException e) {
                PrintLog.logException(JCPrinter.class.getSimpleName(), "pausePrint", e);
            }

            PrintLog.logDebug(PrintQueue.class.getSimpleName(), "pausePrint", "end2");
            return true;
        }

        /**
         * Hands queueCallback and the streams to the command object's startJob; without a
         * connection the caller gets error 23 with state 2.
         */
        public void startPrintQueue() {
            if (connection == null) {
                if (JCPrinter.this.callback != null) {
                    JCPrinter.this.callback.onPrintError(23, 2);
                }
                return;
            }

            connection.createCommand().startJob(this.queueCallback, getInputStream(),
                    getOutputStream());
        }

        /**
         * Resets the id counter and pending pages, then stops any previous executor, waking a
         * paused worker first so it can be interrupted.
         */
        public void startWorkerThread() {
            taskCounter.set(1);
            taskQueue.clear();
            if (executor != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
                executor.shutdownNow();
                while (!executor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }

            executor = ExecutorFactory.newNamedExecutor("PrintQueue-" + UUID.randomUUID());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Pull loop: wait while paused, exit when idle or ending, ask for more
                        // pages when the queue runs low, then send one page.
                        while (!Thread.currentThread().isInterrupted()) {
                            // A paused worker sleeps until notified, either by cancel or by a
                            // restart of the queue.
                            if (jobState == 2) {
                                synchronized (lock) {
                                    lock.wait();
                                }
                            }

                            // States 0 and 3 end the worker; state 4 keeps it running, so a
                            // resumed job can continue.
                            if (jobState == 0 || jobState == 3) {
                                break;
                            }
                            synchronized (lock) {
                                // With 4 or fewer pages queued, the caller is asked for the next 4
                                // pages, starting at the current counter value. For example, after
                                // ids 1 to 3 have been created, it asks for 4 pages starting at 4.
                                if (taskQueue.size() <= 4 && jobState != 3) {
                                    JCPrinter.this.callback.onPageRequest(taskCounter.get(), 4);
                                }
                            }
                            // Waits up to 2 s for a page; a timeout loops back to recheck state
                            // and request pages.
                            PageProgress progress = taskQueue.poll(2, TimeUnit.SECONDS);
                            if (progress == null) {
                                continue;
                            }

                            // Finished pages are skipped, each with its own 2 s wait.
                            while (progress != null && progress.isFinished()) {
                                progress = taskQueue.poll(2, TimeUnit.SECONDS);
                            }
                            if (progress == null) {
                                continue;
                            }

                            // 读取机型名称
                            connection.createCommand().printTemplate(progress, getPrinterName(), getPrinterModel());
                            PrintLog.logDebug(PrintQueue.class.getSimpleName(),
                                    "execute",
                                    "commitData finish " +
                                            "   pagePrintTask.isFinish():" + progress.isFinished() + "taskSize:" + taskQueue.size());
                            // A page the command object did not finish goes back to the head and
                            // is retried next.
                            if (!progress.isFinished()) {
                                taskQueue.addFirst(progress);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupt from shutdownNow, ends the worker
                        // and clears executor.
                        e.printStackTrace();
                        executor = null;
                    }
                }
            });
        }

        /**
         * start page printing queue.
         */
        public void startPagePrinting() {
            // Same reset as startWorkerThread, but the printer pulls pages through a callback
            // instead of a polling loop.
            taskCounter.set(1);
            taskQueue.clear();
            if (executor != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
                executor.shutdownNow();
                while (!executor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }

            executor = ExecutorFactory.newNamedExecutor("PrintQueue-" + UUID.randomUUID());
            // Only factories whose getVersion is 2 reach here, and their command object must be a
            // ProtocolV3PrinterTask.
            ProtocolV3PrinterTask task = ((ProtocolV3PrinterTask) (connection.createCommand()));

            task.setPageCallback(new PageListener() {
                // Asks the caller for more pages when 4 or fewer are queued, then sends the next
                // page. A poll timeout after 2 s passes null to sendPageData.
                private void feedPages(ProtocolV3PrinterTask task) {
                    if (taskQueue.size() <= 4 && jobState != 3) {
                        JCPrinter.this.callback.onPageRequest(taskCounter.get(), 4);
                    }

                    try {
                        PrintLog.logDebug(PrintQueue.class.getSimpleName(),
                                "need()",
                                "pageTaskQueue.size:" + taskQueue.size());
                        task.sendPageData(taskQueue.poll(2, TimeUnit.SECONDS));
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrintLog.logDebug(PrintQueue.class.getSimpleName(), "need()", "error:" + e.getMessage());
                    }
                }

                @Override
                public synchronized void onPagesReturned(ArrayList<PageProgress> list) {
                    if (list != null && list.size() > 0) {
                        for (int c = list.size() - 1; c >= 0; c--) {
                            if (!taskQueue.contains(list.get(c))) {
                                taskQueue.addFirst(list.get(c));
                            }
                        }
                    }
                }

                @Override
                public void onNeedPage() {
                    executor.execute(() -> feedPages(task));
                }
            });
            // The job is started on the device before printPage runs on the executor.
            startPrintQueue();
            executor.execute(() -> runFinishSafely(task));
        }
    }

    /**
     * Carries a numeric code. connectPrinter turns it into -1, and the cancel and pause paths log
     * it.
     */
    public static class PrinterException extends RuntimeException {
        public int code;

        public PrinterException(int code) {
            this.code = code;
        }
    }

    /**
     * The image SDK takes the type first, so the arguments are swapped before the call.
     */
    public int qrcodeFormatCheck(String data, int type) {
        return JcImageSdkApi.qrcodeFormatCheck(type, data);
    }

    public int barcodeFormatCheck(String data, int type) {
        return JcImageSdkApi.barcodeFormatCheck(type, data);
    }

    // 加深打印浓度
    public int setDensityValue(int density) {
        // Same as getPrinterDensityValue, including the SDK-specific handling and the 1 to 5 clamp
        // on type 52993.
        return getPrinterDensityValue(density);
    }

    /**
     * Casts to ZpPrinterSdk, so it is used only for type 52993; status 3 counts as ready.
     */
    public final boolean isTransferReady() {
        return ((ZpPrinterSdk) connection).getStatus() == 3;
    }

    /**
     * 后台执行防止连接断开
     */
    public final void keepConnectionInBackground() {
        // After 1000 ms it finds the running Application through reflection on ActivityThread. It
        // reads the private mActivityLifecycleCallbacks list and unregisters any callback whose
        // class name equals the one given. Any reflection failure is caught and logged.
        mainHandler.postDelayed(() -> {
            try {
                // 反射获取Application ActivityThread
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThreadClass.getMethod("currentApplication");
                Application application = (Application) currentApplication.invoke(null);
                // 获取Application mActivityLifecycleCallbacks
                Class<?> applicationClass = Class.forName("android.app.Application");
                Field mActivityLifecycleCallbacksField = applicationClass.getDeclaredField("mActivityLifecycleCallbacks");
                mActivityLifecycleCallbacksField.setAccessible(true);
                ArrayList<Application.ActivityLifecycleCallbacks> callbacks =
                        (ArrayList<Application.ActivityLifecycleCallbacks>) mActivityLifecycleCallbacksField.get(application);
                for (Application.ActivityLifecycleCallbacks cb : callbacks) {
                    // Matches the canonical class name exactly; other callbacks are left
                    // registered.
                    if (cb.getClass().getCanonicalName() != null && "com.syrovia.common.x".equals(cb.getClass().getCanonicalName())) {
                        PrintLog.logInfo("JCPrinter", "keepConnectionInBackground", "remove DETONG sdk activity lifecycle success");
                        application.unregisterActivityLifecycleCallbacks(cb);
                    }
                }
            } catch (Exception ex) {
                PrinterLogger.logInfo("JCPrinter", "remove DETONG sdk activity lifecycle failed " + ex.getMessage());
            }
        }, 1000);
    }

    /**
     * Stops any previous heartbeat and clears busy before creating its replacement, so only one
     * heartbeat uses the streams.
     */
    public final void startPrintThread(PrinterConnection connection, CommandCallback listener, int type) {
        if (printThread != null) {
            printThread.setRunning(false);
            busy = false;
            printThread = null;
        }

        // ---------- reset all static param before initiative connect and print
        B16Protocol.lastCoverState = -1;
        B16Protocol.lastPowerState = -1;
        B16Protocol.lastPaperState = -1;
        B16Protocol.lastRfidState = -1;
        B16Protocol.lastChargeState = -1;

        // The cached cover, power, paper, RFID and charge states were set to -1 just above, so the
        // new heartbeat treats its first readings as changes. It polls with commandFrame047 for
        // this printer type.
        printThread = new HeartbeatThread(connection, listener, B16Protocol.commandFrame047, type);
        busy = true;
        printThread.setRunning(busy);

        // Re-enables PrintControl so the new heartbeat is not left paused by an earlier command.
        PrintControl.getInstance().setEnabled(true);

        // Runs on the shared executor from ExecutorFactory, not on the job executor, so job
        // shutdowns do not stop it.
        ExecutorFactory.getExecutor().execute(printThread);
    }

    /**
     * A null listener is ignored. Otherwise the heartbeat gets the new listener too.
     */
    public void updateListener(CommandCallback listener) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
        if (printThread != null) {
            printThread.setListener(listener);
        }

        // 更新德通监听结果回调
        if (this.connection instanceof DzPrinterConnector) {
            if (((DzPrinterConnector) (this.connection)).getPrinterHandleValue().isPrinterOpened()) {
                ((DzPrinterConnector) (this.connection)).getPrinterHandleValue().closePrinter();
            }
            // DzPrinterConnector is bound to a listener when created. It is therefore rebuilt with
            // the new one after closing any open printer, and the caller must reopen the type 99
            // printer afterwards.
            this.connection = new DzPrinterConnector(this.listener);
        }
    }
}
