/*
 * Drives a Bluetooth label printer through two message-driven state machines: mainFsm runs
 * connecting, the query handshake, printing, raw data sends and parameter changes, while bondFsm
 * runs enabling the adapter, pairing and device discovery. Most public calls only check their
 * input and post a message. handleMessage hands that message to mainFsm, whose states are written
 * out in dispatchMessage. A state that cannot take a message yet returns 2, so a copy is parked in
 * pendingMessages and replayed later by resendPendingMessages. Printer replies arrive in
 * parseReadPackage, which fills paramsPending, statusInfo, lastStatus and bufferSize and posts the
 * messages that move the waiting states on.
 */
package com.syrovia.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syrovia.barcode.BarcodeWriter;
import com.syrovia.bluetooth.BluetoothBlePrinter;
import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.bluetooth.ByteStreamReader;
import com.syrovia.bluetooth.DataReceiver;
import com.syrovia.common.AppEnv;
import com.syrovia.common.ByteCursor;
import com.syrovia.common.ByteUtils;
import com.syrovia.common.Logger2;
import com.syrovia.common.MessageFsm;
import com.syrovia.common.PermissionUtils;
import com.syrovia.common.StateMachine;
import com.syrovia.common.StateSignal;
import com.syrovia.common.StoragePaths;
import com.syrovia.common.StringUtils;
import com.syrovia.data.CommandParser;
import com.syrovia.data.CommandWriter;
import com.syrovia.data.ParamFactory;
import com.syrovia.data.PrintCommand;
import com.syrovia.view.PermissionHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打印机统一接口的实现
 */
public class DzBluetoothPrinter extends StoragePaths implements ExtendedPrinter,
        ExtendedPrinter.PrinterEventListener {
    /**
     * 默认实例
     */
    private static DzBluetoothPrinter sInstance;
    public static final Logger2 LOG = Logger2.getLogger("Bluetooth.Printer");
    /**
     * Startup switches are read once from resources through BarcodeWriter, with the defaults
     * shown. compatMode makes the handshake probe the printer with the compat start character.
     * autoConnect decides whether handler exists and whether a ready link is dropped while the app
     * is hidden. defaultAddressPrefix is the upper-cased prefix that is swapped into DUAL
     * addresses when they are used over BLE.
     */
    private static boolean compatMode = BarcodeWriter.getBooleanOrDefault(PrinterResourceIds.resIdSlot4, false);
    private static boolean autoConnect = BarcodeWriter.getBooleanOrDefault(PrinterResourceIds.resIdSlot1, true);
    private static String defaultAddressPrefix = StringUtils.safeUpperCase(
            BarcodeWriter.getStringOrDefault(PrinterResourceIds.resIdSlot2, "00:13:04"));
    /**
     * When set, a DUAL discovery on a device that has BLE but fails isBleSupported runs a
     * classic-only scan (mode 1) instead of mode 3.
     */
    public static boolean forceDiscovery = false;
    /**
     * Static, so the permission request in init happens at most once per process, on the first
     * init whose context is a PermissionHost.
     */
    private static boolean permissionPending = true;
    /**
     * 断开后自动重连的间隔（秒）
     */
    private static long[] retryDelays = {2L, 5L, 11L, 23L, 47L};
    /**
     * Registered in onStart for adapter state, bond state and pairing-request broadcasts, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver;
    /**
     * Set only while a classic discovery runs: startScan(false) registers it and stopScan(false)
     * unregisters it. A null value is what tells stopScan that no classic scan is active.
     */
    public BroadcastReceiver bluetoothReceiver;
    /**
     * Kept so that stopScan(true) can pass the same callback object to stopLeScan.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Last packet from the printer. handleMessage stores it when the 536870912 message posted by
     * parseReadPackage arrives, and the handshake and read-reply states then inspect its command
     * byte.
     */
    private PrintCommand readPackage;
    /**
     * Callback of the request now being served. notifyProgress clears it after any final progress,
     * so later Failed reports from EXIT handlers reach nobody once a job has finished.
     */
    private IDzPrinter.PrinterCallback progressListener;
    /**
     * Printer named by the last connect call. It survives disconnects, so reconnect can rebuild a
     * request from it. printBitmap, printContent, setParams and refreshParams refuse to queue work
     * while it is null.
     */
    private IDzPrinter.PrinterDevice pendingTarget;
    /**
     * Address and PIN of the pairing bondFsm is working on. It is set when bondFsm's idle state
     * takes a 65536 message and cleared when that idle state is entered again.
     */
    public AddressPair connectPair;
    /**
     * Copies of the messages that a state deferred by returning 2. The field is reset to null
     * whenever the list empties, so every reader checks for null first.
     */
    private ArrayList<Message> pendingMessages;
    /**
     * Thread running RfcommConnectTask while the socket state waits for its result; that state
     * clears it under lock on exit.
     */
    public Thread workThread;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Reader of the current socket. isCurrentReader compares callbacks against it, so a reader
     * left over from an earlier socket cannot feed packets or close the link.
     */
    private ByteStreamReader readThread;
    /**
     * BLE link while connected over BLE, and null for a socket link. writePackage and the send
     * loops pick their write path and their pacing by whether it is null.
     */
    public BluetoothBlePrinter connection;
    /**
     * Bitmap or CommandSource of the print job in progress; it is passed back with every progress
     * report of that job.
     */
    private Object currentObject;
    private Bundle currentBundle;
    /**
     * Whole command buffer of the running print or data send. currentSendPackage walks its
     * packages through next(), and null there means the last package has been written.
     */
    private CommandWriter.CommandBuffer currentSendData;
    private CommandWriter currentSendPackage;
    /**
     * copyCount is the number of copies requested. copyIndex is negative while a copy waits for
     * its first write and becomes positive when that write happens; the print states trace it.
     */
    private int copyCount;
    private int copyIndex;
    /**
     * 关联的应用上下文
     */
    private Context context;
    /**
     * 打印机外部监听对象
     */
    private IDzPrinter.PrinterListener printerListener;
    /**
     * Both are created in onStart and set to null in onDestroy. Their state numbers are matched in
     * dispatchMessage and handleBondMessage respectively.
     */
    public MessageFsm mainFsm;
    public MessageFsm bondFsm;
    /**
     * Arg of the 131072 discovery message. Mode 1 scans classic only, while 2 and 3 start with a
     * BLE scan; bondFsm's idle state stores it.
     */
    public int scanMode;
    /**
     * Discovery callback carried by the 131072 message until the discovery state's ENTER moves it
     * into discoveryListener.
     */
    private IDzPrinter.PrinterCallback pendingListener;
    /**
     * Callback of the running device discovery.
     */
    private IDzPrinter.PrinterCallback discoveryListener;
    /**
     * Created only when autoConnect is true. It is registered with AppEnv when a connection
     * completes, and unregistered on entering the mainFsm idle state and in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = !autoConnect ? null : new PrinterHandler(this);
    /**
     * Bytes the printer says it can take. It is computed from each 119 reply and reduced by the
     * length of each package written, and the send loops compare it with the next package's length
     * before writing.
     */
    private int bufferSize = 0;
    /**
     * 最后一次打印机返回的状态
     */
    public byte lastStatus = 0;
    /**
     * Index into retryDelays for the next automatic reconnect. It is reset on a successful
     * connection and on entering the idle state.
     */
    private int retryCount = 0;
    /**
     * Tells parseReadPackage which field the next 121 reply fills. sendInitCommands sets it and
     * each 121 reply advances it.
     */
    private byte paramStage = 0;
    /**
     * The wake lock is held across jobs. wakeRunnable is the delayed GoOnlineTask posted by
     * updateWakeLock(false), which acquireWakeLock removes when a new job starts first.
     */
    private PowerManager.WakeLock wakeLock = null;
    private Runnable wakeRunnable = null;
    /**
     * Bits of message types to cancel, collected from cancelRequests and quit. handleMessage
     * cancels any message whose what hits these bits and folds the whole mask into the arg of the
     * next cancel message 2.
     */
    private int pendingMessageMask = 0;
    /**
     * Read by getState and waitForState; written only through setState and onDestroy.
     */
    private IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    /**
     * 等待信号量
     */
    private StateSignal waiter = new StateSignal();
    /**
     * Guards the fields shared with the Bluetooth, reader and connect threads.
     */
    private final StateSignal lock = new StateSignal();
    /**
     * Link type chosen for the current connect, after buildConnectRequest has turned DUAL into SPP
     * or BLE.
     */
    private IDzPrinter.AddressType addressType = IDzPrinter.AddressType.SPP;
    /**
     * Printer of the current or last attempt. The idle state's ENTER sets it to null, so callers
     * reading it outside lock check for null.
     */
    public IDzPrinter.PrinterDevice currentTarget = null;
    /**
     * Hardware id, protocol type and dpi of the connected printer. When bonding succeeds it is
     * replaced with a fresh instance parsed from the device name, and the 120 reply updates it
     * later.
     */
    public BluetoothHelper.PrinterConfig statusInfo = new BluetoothHelper.PrinterConfig();
    /**
     * paramsCurrent holds the last confirmed parameters, and paramsPending is a clone that replies
     * are parsed into. notifyParamChanged swaps the two when they differ.
     */
    private ExtendedPrinter.PrinterParam paramsCurrent = ParamFactory.create(null);
    public ExtendedPrinter.PrinterParam paramsPending = ParamFactory.create(null);

    /**
     * Private, so instances come only from getInstance.
     */
    private DzBluetoothPrinter() {
    }

    /**
     * Adopts a connect request: its callback becomes progressListener, and the target is resolved
     * and given a fresh parameter set. The machine then moves to state 268500992, with flags as
     * the transition arg. Only SPP and BLE move on, because buildConnectRequest has already turned
     * DUAL into one of them.
     */
    private void applyConnect(ConnectRequest request, int flags) {
        IDzPrinter.AddressType type;
        synchronized (lock) {
            progressListener = request.callback;
            type = addressType = request.addressType;
            paramsCurrent = ParamFactory.create(
                    currentTarget = resolveAddress((IDzPrinter.PrinterDevice) request.payload, false));
        }
        switch (type) {
            case SPP:
            case BLE:
                mainFsm.transitionWithArg(268500992, flags);
                break;
            default:
                break;
        }
    }

    /**
     * Reports a failed print to the job's callback and to the listener, then picks the next state
     * from the message that caused it. A what of 8 or 3145728 goes to idle 16777216, 9437184 goes
     * to 33554432, and anything else goes back to ready 536936448. For example, handlePrinterError
     * passes 0, so the link is kept and the machine returns to 536936448.
     */
    private void failPrint(IDzPrinter.PrintFailReason reason, int what) {
        notifyProgress(IDzPrinter.GeneralProgress.Failed, currentObject);
        onPrintProgress(currentTarget, currentObject, IDzPrinter.PrintProgress.Failed, reason);
        if (what != 8 && what != 3145728) {
            if (what != 9437184) {
                mainFsm.transitionTo(536936448);
                return;
            }
            mainFsm.transitionTo(33554432);
            return;
        }
        mainFsm.transitionTo(16777216);
    }

    /**
     * Updates state and tells the listener, unless nothing changed. Connected2 is stored as
     * Connected but still counts as a change when the state already was Connected, and the
     * listener receives Connected2 itself. For a listener that is not a PrinterEventListener,
     * changes within one group() are dropped.
     */
    private void setState(IDzPrinter.PrinterState newState) {
        IDzPrinter.PrinterDevice target;
        synchronized (lock) {
            IDzPrinter.PrinterState oldState = state;
            if (newState == IDzPrinter.PrinterState.Connected2) {
                state = IDzPrinter.PrinterState.Connected;
                target = currentTarget;
            } else if (oldState != newState) {
                state = newState;
                target = currentTarget;
            } else {
                target = null;
            }
            // The group check runs after state has been written, so the stored state changes even
            // when no callback follows.
            if (!(printerListener instanceof ExtendedPrinter.PrinterEventListener)
                    && oldState.group() == newState.group()) {
                return;
            }
        }
        if (target != null) {
            onStateChange(target, newState);
        }
    }

    /**
     * Maps a status byte from the 112 reply to a fail reason. A value of 11 or less is no error;
     * this includes the -1 set by sendPrepareCommands and any byte above 127, which is negative
     * here. 12 means Cancelled, 30 to 41 have their own reasons, and all other values become
     * Other. An error fails the print through failPrint with what 0 and returns true.
     */
    private boolean handlePrinterError(byte status) {
        if (status <= 11) {
            return false;
        }
        IDzPrinter.PrintFailReason reason;
        if (status != 12) {
            switch (status) {
                case 30:
                    reason = IDzPrinter.PrintFailReason.VolTooLow;
                    break;
                case 31:
                    reason = IDzPrinter.PrintFailReason.VolTooHigh;
                    break;
                case 32:
                    reason = IDzPrinter.PrintFailReason.TphNotFound;
                    break;
                case 33:
                    reason = IDzPrinter.PrintFailReason.TphTooHot;
                    break;
                case 34:
                    reason = IDzPrinter.PrintFailReason.CoverOpened;
                    break;
                case 35:
                    reason = IDzPrinter.PrintFailReason.No_Paper;
                    break;
                case 36:
                    reason = IDzPrinter.PrintFailReason.TphOpened;
                    break;
                case 37:
                    reason = IDzPrinter.PrintFailReason.No_Ribbon;
                    break;
                case 38:
                    reason = IDzPrinter.PrintFailReason.Unmatched_Ribbon;
                    break;
                case 39:
                    reason = IDzPrinter.PrintFailReason.TphTooCold;
                    break;
                case 40:
                    reason = IDzPrinter.PrintFailReason.Usedup_Ribbon;
                    break;
                case 41:
                    reason = IDzPrinter.PrintFailReason.Usedup_Ribbon2;
                    break;
                default:
                    reason = IDzPrinter.PrintFailReason.Other;
                    break;
            }
        } else {
            reason = IDzPrinter.PrintFailReason.Cancelled;
        }
        if (reason == null) {
            return false;
        }
        failPrint(reason, 0);
        return true;
    }

    /**
     * Writes one package over the BLE link when connection is set, and otherwise to the socket
     * stream followed by a flush. It returns false when neither link exists, when the BLE write is
     * refused or when the stream throws; every caller treats false as a failed step.
     */
    private boolean writePackage(CommandWriter command) {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("DzPrinter.writePackage start writeSize:" + command.length());
            }
            BluetoothBlePrinter ble = this.connection;
            if (ble != null) {
                if (!ble.write(command.buffer, 0, command.length())) {
                    return false;
                }
            } else {
                OutputStream output = outputStream;
                if (output == null) {
                    return false;
                }
                output.write(command.buffer, 0, command.length());
                output.flush();
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("DzPrinter.writePackage end");
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Used with message 9437184, whose payload is the printer that disconnectInternal found for
     * the closed socket. This way only losing the current printer's link moves a state on.
     */
    private boolean isCurrentTarget(Object payload) {
        if (!(payload instanceof IDzPrinter.PrinterDevice)) {
            return false;
        }
        return ((IDzPrinter.PrinterDevice) payload).equals(getCurrentTarget());
    }

    /**
     * Rebuilds a connect request for pendingTarget and posts it as message 16. When isAppStarting
     * is true, arg 1 makes the connect states skip the Connecting report and the Start progress.
     * It returns false before init, when no connect was ever made, or when buildConnectRequest
     * rejects the target, for example a BLE target on a device without BLE.
     */
    private boolean reconnectInternal(boolean isAppStarting, IDzPrinter.PrinterCallback callback) {
        if (!isInitialized()) {
            return false;
        }
        IDzPrinter.PrinterDevice target;
        synchronized (lock) {
            target = pendingTarget;
            if (target == null) {
                return false;
            }
        }
        ConnectRequest request = buildConnectRequest(target, callback);
        if (request == null) {
            return false;
        }
        IDzPrinter.PrinterDevice resolved = (IDzPrinter.PrinterDevice) request.payload;
        if (LOG.isDebugEnabled()) {
            LOG.debug("DzPrinter.reconnect(" + resolved + ", " + isAppStarting + ")");
        }
        return startMessage(16, isAppStarting ? 1 : 0, request);
    }

    /**
     * State 539033600 re-reads the printer's parameters. It is reached from a refreshParams
     * request (512) and after setParams succeeds, and it ends on 268435456 by publishing any
     * change. A printer with a nonzero protocolType gets only the 120 query; otherwise mode 255
     * sends both query sets when PrintCommand.supportsExtendedQuery is true, and mode 1 sends the
     * basic set. A failed write, the 5 s timeout or a cancel carrying 0x200 return to 536936448
     * without publishing.
     */
    private int handleParamRefreshState(int what, int arg) {
        if (what != 2) {
            if (what == 268435456) {
                notifyParamChanged();
                mainFsm.transitionTo(536936448);
                return 1;
            }
            switch (what) {
                case StateMachine.EVENT_ENTER:
                    synchronized (lock) {
                        paramsPending = paramsCurrent.clone();
                    }
                    if (statusInfo.protocolType != 0) {
                        if (!sendInitCommands(0)) {
                            mainFsm.transitionTo(536936448);
                            return 1;
                        }
                    } else if (!sendInitCommands(PrintCommand.supportsExtendedQuery() ? 255 : 1)) {
                        mainFsm.transitionTo(536936448);
                        return 1;
                    }
                    setState(IDzPrinter.PrinterState.Working);
                    acquireWakeLock();
                    // On exit the wake lock is not released at once: updateWakeLock(false) posts
                    // GoOnlineTask 15 s later.
                    mainFsm.setTimeout(5000L);
                    break;
                case StateMachine.EVENT_EXIT:
                    updateWakeLock(false);
                    mainFsm.cancelTimeout();
                    break;
                case StateMachine.EVENT_TIMER:
                    mainFsm.transitionTo(536936448);
                    return 1;
                default:
                    break;
            }
        } else if ((arg & 0x200) != 0) {
            mainFsm.transitionTo(536936448);
            return 1;
        }
        return 0;
    }

    /**
     * State 268566528 opens an RFCOMM socket. ENTER schedules a step 10 ms later; the step starts
     * RfcommConnectTask on its own thread and allows 10 s, and message 8388608 carries the
     * outcome. A socket whose two streams open becomes the link, gets a PrinterStreamReader and
     * moves the machine to 270532608. A socket without streams is closed, and any other payload
     * sends the machine to 33554432.
     */
    private int handleSocketState(int what, Object payload) {
        if (what != 8388608) {
            switch (what) {
                case StateMachine.EVENT_ENTER:
                    mainFsm.startTimer(10L);
                    break;
                case StateMachine.EVENT_EXIT:
                    mainFsm.cancelTimeout();
                    mainFsm.stopTimer();
                    synchronized (lock) {
                        workThread = null;
                    }
                    break;
                case StateMachine.EVENT_TIMER:
                    notifyProgress(IDzPrinter.GeneralProgress.Timeout, currentTarget);
                    mainFsm.transitionTo(33554432);
                    return 1;
                case StateMachine.EVENT_STEP_TIMER: {
                    Thread thread = new Thread(new RfcommConnectTask(this));
                    synchronized (lock) {
                        workThread = thread;
                    }
                    thread.start();
                    mainFsm.setTimeout(10000L);
                    return 1;
                }
                default:
                    break;
            }
            return 0;
        }
        // 8388608 arriving while mainFsm is in any other state returns 0 there, and handleMessage
        // then closes the socket.
        if (payload instanceof BluetoothSocket) {
            BluetoothSocket socket = (BluetoothSocket) payload;
            InputStream input = null;
            OutputStream output = null;
            try {
                input = socket.getInputStream();
                output = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (input != null && output != null) {
                this.socket = socket;
                this.inputStream = input;
                this.outputStream = output;
                // bufferSize restarts at 0, so no print data is written before a 119 reply has
                // reported free space.
                this.bufferSize = 0;
                synchronized (lock) {
                    (this.readThread = new PrinterStreamReader(this, this.inputStream))
                            .setDataListener(createReadCallback());
                }
                mainFsm.transitionTo(270532608);
            } else {
                BluetoothHelper.closeSocket(socket);
                mainFsm.transitionTo(33554432);
            }
        } else {
            mainFsm.transitionTo(33554432);
        }
        return 1;
    }

    /**
     * Reads the 125 reply as 7-byte records, each a type code followed by 6 address bytes; a
     * 15-byte body holds two records, and its last byte is ignored. The first record with a
     * nonzero type and a valid address wins. Its type is forced to match the link kind parsed from
     * deviceName. For a Dual name on a BLE link the address keeps its tail but takes
     * defaultAddressPrefix: with the default prefix, AA:BB:CC:DD:EE:FF becomes 00:13:04:DD:EE:FF.
     */
    private void parseAddressPackage(PrintCommand command) {
        if (command != null) {
            byte[] data = command.data;
            if (data.length > 1) {
                paramsPending.deviceAddrType = 0;
                int count = data.length / 7;
                for (int index = 0; index < count; index++) {
                    byte[] bytes = command.data;
                    int offset = index * 7;
                    int type = bytes[offset] & 0xff;
                    String address = StringUtils.addressFromBytes(bytes, offset + 1);
                    if (type != 0 && StringUtils.isValidAddress(address)) {
                        BluetoothHelper.LinkType linkType = BluetoothHelper.getLinkType(paramsPending.deviceName);
                        if (linkType != BluetoothHelper.LinkType.None) {
                            IDzPrinter.AddressType current = ExtendedPrinter.AddressTypes.addressTypeFromCode(type);
                            switch (linkType) {
                                case LSPP:
                                case SPP:
                                    if (current != IDzPrinter.AddressType.SPP) {
                                        type = ExtendedPrinter.AddressTypes.codeFromAddressType(IDzPrinter.AddressType.SPP);
                                    }
                                    break;
                                case BLE:
                                    if (current != IDzPrinter.AddressType.BLE) {
                                        type = ExtendedPrinter.AddressTypes.codeFromAddressType(IDzPrinter.AddressType.BLE);
                                    }
                                    break;
                                case Dual:
                                    if (current != IDzPrinter.AddressType.DUAL) {
                                        type = ExtendedPrinter.AddressTypes.codeFromAddressType(IDzPrinter.AddressType.DUAL);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        ExtendedPrinter.PrinterParam param = paramsPending;
                        param.deviceAddrType = type;
                        if (linkType == BluetoothHelper.LinkType.Dual && connection != null) {
                            param.deviceAddress = defaultAddressPrefix + address.substring(defaultAddressPrefix.length());
                            return;
                        }
                        param.deviceAddress = address;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Read under lock because readThread is replaced on the worker thread while reader callbacks
     * arrive on the reader's own thread.
     */
    private boolean isCurrentReader(ByteStreamReader reader) {
        boolean current;
        synchronized (lock) {
            current = reader == this.readThread;
        }
        return current;
    }

    /**
     * Sends the status batch used before and during printing. lastStatus is first set to -1, so a
     * missing 112 reply reads as no error. For protocolType 16 only 112 is sent, and its reply
     * posts 268435456 itself. Other printers also get the -128, -125, -124 and 119 queries, and
     * the 119 reply posts 268435456 after refreshing bufferSize. It returns false if a command
     * does not fit or the write fails.
     */
    private boolean sendPrepareCommands(boolean softRetry) {
        lastStatus = -1;
        CommandWriter command = new CommandWriter();
        if (!command.addCommand((byte) 112)) {
            return false;
        }
        if (statusInfo.protocolType != 16) {
            if (!command.addCommandWithByte((byte) -128, (byte) 127)) {
                return false;
            }
            if (!command.addCommand((byte) -125)) {
                return false;
            }
            if (!command.addCommandWithByte((byte) -124, (byte) 0)) {
                return false;
            }
            if (!command.addCommandWithByte((byte) -128, (byte) 0)) {
                return false;
            }
            if (!command.addCommand((byte) 119)) {
                return false;
            }
        }
        return writePackage(command);
    }

    /**
     * State 33554432 is the disconnected state between connection attempts. ENTER reports
     * Disconnected and arms the next reconnect timer, and STEP_TIMER tries reconnectInternal(true)
     * when nothing blocks it. Connect messages 4 and 16 go through applyConnect. Messages 8 and
     * 3145728, or a cancel covering 0x14, send the machine to idle. A queued request (a what
     * inside 0xff00) is either deferred behind a new reconnect or failed at once.
     */
    private int handleMainMessage(int what, int arg, Object payload) {
        if (what != 2) {
            if (what != 4) {
                if (what == 8) {
                    mainFsm.transitionTo(16777216);
                    return 3;
                }
                if (what != 16) {
                    if (what != 3145728) {
                        if (what != StateMachine.EVENT_STEP_TIMER) {
                            switch (what) {
                                case StateMachine.EVENT_ENTER: {
                                    AppEnv.resetState();
                                    setState(IDzPrinter.PrinterState.Disconnected);
                                    // While requests are waiting, the first entry retries after
                                    // 500 ms. On the next entry those requests are cancelled with
                                    // Timeout and retryCount resets, so a request is dropped after
                                    // two failed attempts.
                                    ArrayList<Message> list = pendingMessages;
                                    boolean hasPending = false;
                                    if (list != null) {
                                        for (int index = list.size() - 1; index >= 0; index--) {
                                            if ((pendingMessages.get(index).what & 0xff00) != 0) {
                                                hasPending = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (hasPending) {
                                        if (retryCount <= 0) {
                                            mainFsm.startTimer(500L);
                                            retryCount++;
                                            return 0;
                                        }
                                        cancelMessagesWith(65280, IDzPrinter.GeneralProgress.Timeout);
                                        mainFsm.startTimer(500L);
                                        retryCount = 0;
                                        return 0;
                                    }
                                    // With no requests waiting, retryDelays sets the back-off:
                                    // entries 0 to 4 wait 2, 5, 11, 23 and 47 s. After the fifth
                                    // attempt no timer is armed, so automatic retries stop until a
                                    // connect is posted or a new entry resets the count.
                                    int count = retryCount;
                                    long[] delays = retryDelays;
                                    if (count < delays.length) {
                                        mainFsm.startTimer(delays[count] * 1000L);
                                        retryCount++;
                                    }
                                    return 0;
                                }
                                case StateMachine.EVENT_EXIT:
                                    mainFsm.stopTimer();
                                    return 0;
                                default:
                                    // With a pendingTarget and a reconnect posted, the request is
                                    // deferred (2) and replayed once connected. Otherwise its
                                    // callback and the listener are told Failed, and 4 is
                                    // returned, so handleMessage does not keep the message.
                                    if ((0xff00 & what) == what) {
                                        synchronized (lock) {
                                            if (pendingTarget != null && reconnect()) {
                                                return 2;
                                            }
                                        }
                                        IDzPrinter.PrinterDevice target = getCurrentTarget();
                                        if (target != null) {
                                            if (payload instanceof RequestHolder) {
                                                RequestHolder holder = (RequestHolder) payload;
                                                IDzPrinter.PrinterCallback callback = holder.callback;
                                                if (callback != null) {
                                                    callback.onProgress(IDzPrinter.GeneralProgress.Failed, holder.payload);
                                                }
                                            }
                                            if (what != 256) {
                                                if (what != 1024) {
                                                    if (what == 2048 && payload instanceof DataRequest) {
                                                        onSendDataProgress(
                                                                (CommandWriter.CommandBuffer) ((DataRequest) payload).payload,
                                                                IDzPrinter.GeneralProgress.Failed);
                                                    }
                                                } else {
                                                    onSetParamProgress(target, IDzPrinter.GeneralProgress.Failed);
                                                }
                                            } else if (payload instanceof BitmapRequest) {
                                                onPrintProgress(target, ((BitmapRequest) payload).payload,
                                                        IDzPrinter.PrintProgress.Failed, IDzPrinter.PrintFailReason.Other);
                                            }
                                        }
                                        return 4;
                                    }
                                    return 0;
                            }
                        }
                        // The reconnect waits while bondFsm is discovering, while the adapter
                        // itself is discovering or while the app is not visible, and each blocked
                        // check looks again after 500 ms.
                        if (!bondFsm.isInState(134217728) && !BluetoothAdapter.getDefaultAdapter().isDiscovering()
                                && AppEnv.getVisibility() == AppEnv.VisibilityState.Visible) {
                            reconnectInternal(true, null);
                        } else {
                            mainFsm.startTimer(500L);
                        }
                        return 1;
                    }
                    mainFsm.transitionTo(16777216);
                    return 3;
                }
            }
            // Messages 4 and 16 reach here. A ConnectRequest starts connecting, with flag 1 only
            // for a 16 posted with arg 1 by reconnectInternal(true, ...).
            if (payload instanceof ConnectRequest) {
                applyConnect((ConnectRequest) payload, what == 16 && arg != 0 ? 1 : 0);
                return 3;
            }
            return 4;
        }
        // A cancel message (2) whose mask covers 4 or 16 (0x14), such as the 0xFF14 mask sent by
        // disconnect, drops the waiting reconnect by going idle.
        if ((arg & 0x14) != 0) {
            mainFsm.transitionTo(16777216);
            return 3;
        }
        return 0;
    }

    /**
     * State 269484032 connects over BLE. Its step builds a new PrinterConnectionListener for
     * currentTarget's address and allows 10 s. Message 8388608 naming the current printer moves on
     * to 270532608, while a refused connect call or the timeout goes to 33554432. An 8388608 about
     * another printer is still consumed here and returns 1.
     */
    private int handleBleState(int what, Object payload) {
        if (what != 8388608) {
            switch (what) {
                case StateMachine.EVENT_ENTER:
                    mainFsm.startTimer(10L);
                    break;
                case StateMachine.EVENT_EXIT:
                    mainFsm.cancelTimeout();
                    mainFsm.stopTimer();
                    break;
                case StateMachine.EVENT_TIMER:
                    notifyProgress(IDzPrinter.GeneralProgress.Timeout, currentTarget);
                    mainFsm.transitionTo(33554432);
                    return 1;
                case StateMachine.EVENT_STEP_TIMER: {
                    String address = null;
                    synchronized (lock) {
                        IDzPrinter.PrinterDevice target = currentTarget;
                        if (target != null) {
                            address = target.address;
                        }
                    }
                    (connection = new PrinterConnectionListener(this, context)).addDataListener(createReadCallback());
                    // The read callback is attached before connect is called. A false return means
                    // the attempt never started, so the failure is reported at once instead of
                    // waiting for the timeout.
                    if (connection.connect(address)) {
                        mainFsm.setTimeout(10000L);
                    } else {
                        notifyProgress(IDzPrinter.GeneralProgress.Failed, currentTarget);
                        mainFsm.transitionTo(33554432);
                    }
                    return 1;
                }
                default:
                    break;
            }
            return 0;
        }
        if (isCurrentTarget(payload)) {
            mainFsm.transitionTo(270532608);
        }
        return 1;
    }

    /**
     * Starts either a BLE scan with a fresh BleScanCallback, or a classic discovery with a
     * DeviceFoundReceiver registered for found and name-changed broadcasts. Any exception is
     * printed and turned into false; at step 0 of discovery that ends the run with Failed.
     */
    private boolean startScan(boolean isBle) {
        if (isBle) {
            try {
                leScanCallback = new BleScanCallback(this);
                if (BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback)) {
                    BluetoothBlePrinter ble = this.connection;
                    if (ble != null) {
                        // Notifications on an open BLE link are on only during a BLE scan;
                        // stopScan(true) turns them off.
                        ble.setNotificationEnabled(true);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                bluetoothReceiver = new DeviceFoundReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
                BarcodeWriter.registerReceiverSafely(context, bluetoothReceiver, filter);
                if (BluetoothAdapter.getDefaultAdapter().startDiscovery()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * State 268435456 handles the connection attempt as a whole. ENTER replaces paramsCurrent when
     * it belongs to another address and, unless arg is 1, reports Connecting and Start. EXIT
     * closes any open link and reports Failed; that report is dropped when Success was already
     * sent. Messages 8 and 3145728 go idle, losing the current printer goes to 33554432, and
     * requests within 0xff00 are deferred.
     */
    private int handleConnectMessage(int what, int arg, Object payload) {
        if (what != 2) {
            if (what != 4) {
                if (what != 8 && what != 3145728) {
                    if (what != 9437184) {
                        switch (what) {
                            case StateMachine.EVENT_ENTER:
                                synchronized (lock) {
                                    // currentTarget is set by applyConnect before this state is
                                    // entered, so it is not null here.
                                    if (!currentTarget.matchesAddress(paramsCurrent.deviceAddress)) {
                                        paramsCurrent = ParamFactory.create(currentTarget);
                                    }
                                }
                                if (arg != 1) {
                                    setState(IDzPrinter.PrinterState.Connecting);
                                    notifyProgress(IDzPrinter.GeneralProgress.Start, currentTarget);
                                }
                                break;
                            case StateMachine.EVENT_EXIT:
                                disconnectInternal();
                                notifyProgress(IDzPrinter.GeneralProgress.Failed, currentTarget);
                                break;
                            default:
                                if ((0xff00 & what) == what) {
                                    return 2;
                                }
                                if ((0xf0000 & arg) != 0) {
                                    mainFsm.transitionTo(33554432);
                                    return 1;
                                }
                                break;
                        }
                    } else if (isCurrentTarget(payload)) {
                        mainFsm.transitionTo(33554432);
                        return 1;
                    }
                    return 0;
                }
                mainFsm.transitionTo(16777216);
                return 1;
            }
            // A second connect to the same printer keeps the attempt running but switches
            // callbacks: the old callback gets Success2 and the new one gets Start. A connect to
            // another printer abandons this attempt, and returning 2 keeps the message for replay.
            if (payload instanceof ConnectRequest) {
                RequestHolder request = (ConnectRequest) payload;
                synchronized (lock) {
                    if (currentTarget.equals((IDzPrinter.PrinterDevice) request.payload)) {
                        notifyProgress(IDzPrinter.GeneralProgress.Success2, currentTarget);
                        progressListener = request.callback;
                        setState(IDzPrinter.PrinterState.Connecting);
                        notifyProgress(IDzPrinter.GeneralProgress.Start, currentTarget);
                        return 3;
                    }
                }
                mainFsm.transitionTo(33554432);
                return 2;
            }
            return 4;
        }
        // A cancel covering connect or reconnect (bits 0x14) stops the attempt and tells its
        // callback Cancelled.
        if ((arg & 0x14) != 0) {
            mainFsm.transitionTo(16777216);
            notifyProgress(IDzPrinter.GeneralProgress.Cancelled, currentTarget);
        }
        return 1;
    }

    /**
     * Moves to 536936448 with socket and connection hidden, then puts them back. Any EXIT run
     * during that transition that calls disconnectInternal, such as handleConnectMessage's, finds
     * nothing to close, so the link that was just set up stays open. The Failed report from that
     * EXIT is dropped because every caller has just sent Success.
     */
    private void releaseConnection(int type) {
        BluetoothSocket socket = this.socket;
        this.socket = null;
        BluetoothBlePrinter connection = this.connection;
        this.connection = null;
        mainFsm.transitionTo(536936448);
        this.socket = socket;
        this.connection = connection;
    }

    /**
     * The BLE and classic scans are stopped separately. The discovery state's EXIT calls both, and
     * the scan cycle calls the one it is switching away from.
     */
    private void stopScan(boolean isBle) {
        if (isBle) {
            BluetoothBlePrinter ble = this.connection;
            if (ble != null) {
                ble.setNotificationEnabled(false);
            }
            try {
                if (leScanCallback != null) {
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            leScanCallback = null;
            return;
        }
        BroadcastReceiver receiver = bluetoothReceiver;
        if (receiver != null) {
            BarcodeWriter.unregisterReceiverSafely(context, receiver);
            bluetoothReceiver = null;
            // The adapter discovery is cancelled only when startScan(false) had registered a
            // receiver.
            BluetoothHelper.cancelDiscovery();
        }
    }

    /**
     * State 271581184 is used for protocolType 16 printers and sends only the 120 query. A 120
     * reply longer than 10 bytes posts 268435456; a shorter one posts nothing, so the 6 s timeout
     * sends the machine idle.
     */
    private int handleBufferState(int what) {
        if (what != 268435456) {
            switch (what) {
                case StateMachine.EVENT_ENTER:
                    synchronized (lock) {
                        paramsPending = paramsCurrent.clone();
                    }
                    mainFsm.setTimeout(6000L);
                    mainFsm.startTimer(10L);
                    break;
                case StateMachine.EVENT_EXIT:
                    mainFsm.cancelTimeout();
                    mainFsm.stopTimer();
                    break;
                case StateMachine.EVENT_TIMER:
                    mainFsm.transitionTo(16777216);
                    return 1;
                case StateMachine.EVENT_STEP_TIMER:
                    if (!sendInitCommands(0)) {
                        mainFsm.transitionTo(16777216);
                    }
                    return 1;
                default:
                    break;
            }
            return 0;
        }
        // The 120 reply has rewritten statusInfo. An invalid result goes idle, protocolType 0
        // continues with the full query state 272629760, and any other value finishes the
        // connection with what it has.
        if (!statusInfo.isValid()) {
            mainFsm.transitionTo(16777216);
        } else if (statusInfo.protocolType == 0) {
            mainFsm.transitionTo(272629760);
        } else {
            notifyParamChanged();
            notifyProgress(IDzPrinter.GeneralProgress.Success, currentTarget);
            releaseConnection(536936448);
        }
        return 1;
    }

    /**
     * State 272629760 sends the basic query set (mode 1), which ends with 119. 268435456 is posted
     * by the 119 reply or by a long 120 reply, whichever arrives first. extendedFrame is cleared
     * on entry because 270532608 set it for protocolType 16.
     */
    private int handleSendState(int what) {
        if (what != 268435456) {
            switch (what) {
                case StateMachine.EVENT_ENTER:
                    PrintCommand.extendedFrame = false;
                    synchronized (lock) {
                        paramsPending = paramsCurrent.clone();
                    }
                    mainFsm.setTimeout(6000L);
                    mainFsm.startTimer(10L);
                    break;
                case StateMachine.EVENT_EXIT:
                    mainFsm.cancelTimeout();
                    mainFsm.stopTimer();
                    break;
                case StateMachine.EVENT_TIMER:
                    mainFsm.transitionTo(16777216);
                    return 1;
                case StateMachine.EVENT_STEP_TIMER:
                    if (!sendInitCommands(1)) {
                        mainFsm.transitionTo(16777216);
                    }
                    return 1;
                default:
                    break;
            }
            return 0;
        }
        // Printers that support the extended query continue to 273678336; the others finish here,
        // and releaseConnection keeps the link open.
        if (PrintCommand.supportsExtendedQuery()) {
            mainFsm.transitionTo(273678336);
        } else {
            notifyParamChanged();
            notifyProgress(IDzPrinter.GeneralProgress.Success, currentTarget);
            releaseConnection(536936448);
        }
        return 1;
    }

    /**
     * Builds one query batch. Mode 0 sends only 120. Bit 1 adds the basic queries and bit 2 the
     * extended ones, and each of these batches ends with 119. It returns false if a command does
     * not fit or the write fails.
     */
    private boolean sendInitCommands(int mode) {
        CommandWriter command = new CommandWriter();
        if (mode == 0) {
            if (!command.addCommand((byte) 120)) {
                return false;
            }
            return writePackage(command);
        }
        // Mode 255 from handleParamRefreshState sets both bits; its other bits have no effect.
        int basic = mode & 1;
        if (basic != 0) {
            if (!command.addCommand((byte) 120)) {
                return false;
            }
            if (!command.addCommand((byte) 121)) {
                return false;
            }
            if (!command.addCommand((byte) 122)) {
                return false;
            }
            if (!command.addCommand((byte) 124)) {
                return false;
            }
            if (!command.addCommand((byte) 125)) {
                return false;
            }
            if (!command.addCommand((byte) 113)) {
                return false;
            }
            if (!command.addCommand((byte) 114)) {
                return false;
            }
            if (!command.addCommand((byte) 117)) {
                return false;
            }
            if (!command.addCommand((byte) 67)) {
                return false;
            }
            if (!command.addCommand((byte) 68)) {
                return false;
            }
            if (!command.addCommand((byte) 66)) {
                return false;
            }
            if (!command.addCommand((byte) 69)) {
                return false;
            }
            if (!command.addCommand((byte) 71)) {
                return false;
            }
            if (!command.addCommand((byte) 72)) {
                return false;
            }
            if (!command.addCommand((byte) 73)) {
                return false;
            }
            if (!command.addCommand((byte) 82)) {
                return false;
            }
            if (!command.addCommand((byte) 87)) {
                return false;
            }
            if (!command.addCommand((byte) 89)) {
                return false;
            }
        }
        int extended = mode & 2;
        if (extended != 0) {
            if (!command.addCommandWithByte((byte) 121, (byte) 83)) {
                return false;
            }
            if (!command.addCommandWithByte((byte) 121, (byte) 68)) {
                return false;
            }
            if (!command.addCommandWithByte((byte) -128, (byte) 127)) {
                return false;
            }
            if (!command.addCommand((byte) -125)) {
                return false;
            }
            if (!command.addCommandWithByte((byte) -124, (byte) 0)) {
                return false;
            }
            if (!command.addCommandWithByte((byte) -128, (byte) 0)) {
                return false;
            }
        }
        // The reply to 119 posts 268435456, which ends the state that sent the batch.
        if (!command.addCommand((byte) 119)) {
            return false;
        }
        // The basic set sends one 121 and the extended set sends two more. So stage 1 makes the
        // replies fill deviceName, serialNumber and deviceInfo in turn, while stage 2 starts at
        // serialNumber.
        if (basic != 0) {
            paramStage = 1;
        } else if (extended != 0) {
            paramStage = 2;
        } else {
            paramStage = 0;
        }
        return writePackage(command);
    }

    /**
     * 获取打印机默认实例。
     *
     * @return 打印机实例对象
     */
    public static ExtendedPrinter getInstance() {
        DzBluetoothPrinter printer;
        // Created lazily under the class lock. quit clears sInstance, so the next call builds a
        // new printer.
        synchronized (DzBluetoothPrinter.class) {
            if (sInstance == null) {
                sInstance = new DzBluetoothPrinter();
                LOG.info("DzPrinter.getInstance() created.");
            }
            printer = sInstance;
        }
        return printer;
    }

    /**
     * Returns null before init and after onDestroy clears the context or quit clears the listener;
     * the callbacks below then only log.
     */
    private IDzPrinter.PrinterListener getListener() {
        IDzPrinter.PrinterListener listener;
        synchronized (lock) {
            if (!isInitialized()) {
                return null;
            }
            listener = this.printerListener;
        }
        return listener;
    }

    /**
     * Closes a socket link, clears its streams and reader, and posts 9437184 with the printer
     * found for the socket's remote address; states compare that payload with currentTarget. A BLE
     * link is disconnected without posting such a message. Clearing readThread makes the closed
     * reader's last callbacks fail isCurrentReader.
     */
    private void disconnectInternal() {
        synchronized (lock) {
            BluetoothSocket current = socket;
            if (current != null) {
                IDzPrinter.PrinterDevice target = findSppTarget(null,
                        BluetoothHelper.getAddress(current.getRemoteDevice()));
                BluetoothHelper.closeSocket(socket);
                socket = null;
                inputStream = null;
                outputStream = null;
                readThread = null;
                // Posted while lock is held, so no other thread sees the fields half cleared.
                postMessage(9437184, target);
            }
            BluetoothBlePrinter ble = this.connection;
            if (ble != null) {
                ble.disconnect();
                this.connection = null;
            }
        }
    }

    /**
     * 重新发送挂起的消息
     */
    private int resendPendingMessages(int mask, boolean all) {
        // With all false, only the first message in list order whose what shares a bit with mask
        // is replayed, so one deferred request is served at a time. With all true, every match is
        // replayed, walking from the end so that removals keep the lower indexes valid. The
        // returned count tells callers whether anything was replayed.
        ArrayList<Message> list = pendingMessages;
        int count = 0;
        if (list == null) {
            return 0;
        }
        if (!all) {
            Iterator<Message> iterator = list.iterator();
            while (iterator.hasNext()) {
                Message message = iterator.next();
                if ((message.what & mask) != 0) {
                    pendingMessages.remove(message);
                    resendMessage(message);
                    count = 1;
                    break;
                }
            }
        } else {
            for (int index = list.size() - 1; index >= 0; index--) {
                Message message = pendingMessages.get(index);
                if ((message.what & mask) != 0) {
                    pendingMessages.remove(index);
                    resendMessage(message);
                    count++;
                }
            }
        }
        // Setting an empty list back to null keeps the null checks elsewhere meaningful.
        if (pendingMessages.size() <= 0) {
            pendingMessages = null;
        }
        return count;
    }

    private IDzPrinter.PrinterDevice getCurrentTarget() {
        IDzPrinter.PrinterDevice target;
        synchronized (lock) {
            target = currentTarget;
        }
        return target;
    }

    /**
     * Publishes paramsPending when it differs from paramsCurrent: the pending set becomes current,
     * a new clone becomes pending for the next parse, and the listener gets the old and new sets.
     * It returns false with no target, no pending set or no change, so a query that returns the
     * same values produces no callback.
     */
    private boolean notifyParamChanged() {
        ExtendedPrinter.PrinterParam oldParam;
        ExtendedPrinter.PrinterParam newParam;
        synchronized (lock) {
            if (currentTarget == null) {
                return false;
            }
            ExtendedPrinter.PrinterParam pending = paramsPending;
            if (pending == null) {
                return false;
            }
            if (paramsCurrent.equals(pending)) {
                return false;
            }
            oldParam = paramsCurrent;
            newParam = paramsPending;
            paramsCurrent = newParam;
            paramsPending = newParam.clone();
        }
        onPrinterParamChanged(currentTarget, oldParam, newParam);
        return true;
    }

    /**
     * Turns a target into a ConnectRequest with an upper-cased address and a concrete link. BLE
     * requires BLE support. DUAL becomes SPP when the device is already bonded (12 is
     * BluetoothDevice.BOND_BONDED). It becomes BLE when the address already starts with
     * defaultAddressPrefix, or when isBleSupported holds, in which case the prefix is swapped in.
     * Otherwise it becomes SPP. Invalid targets and other types give null.
     */
    private static ConnectRequest buildConnectRequest(IDzPrinter.PrinterDevice target,
                                                      IDzPrinter.PrinterCallback callback) {
        if (target != null && target.isValid()) {
            IDzPrinter.AddressType type = target.addressType;
            String address = StringUtils.safeUpperCase(target.address);
            switch (target.addressType) {
                case SPP:
                    break;
                case BLE:
                    if (!AppEnv.supportsBle()) {
                        return null;
                    }
                    break;
                case DUAL:
                    if (BluetoothHelper.getBondState(address) == 12) {
                        type = IDzPrinter.AddressType.SPP;
                        break;
                    }
                    if (address.startsWith(defaultAddressPrefix)) {
                        if (!AppEnv.supportsBle()) {
                            return null;
                        }
                        type = IDzPrinter.AddressType.BLE;
                        break;
                    }
                    if (isBleSupported()) {
                        type = IDzPrinter.AddressType.BLE;
                        // Keeps the address tail after the prefix length; with the default prefix,
                        // 11:22:33:44:55:66 becomes 00:13:04:44:55:66.
                        address = defaultAddressPrefix + address.substring(defaultAddressPrefix.length());
                        break;
                    }
                    type = IDzPrinter.AddressType.SPP;
                    break;
                default:
                    return null;
            }
            IDzPrinter.PrinterDevice resolved = new IDzPrinter.PrinterDevice(target, address);
            return new ConnectRequest(type, resolved, callback);
        }
        return null;
    }

    private DataReceiver.DataListener createReadCallback() {
        // Only protocolType 513 gets a ReceivedFrameListener; other protocols use the reader's default
        // handling.
        if (statusInfo.protocolType != 513) {
            return null;
        }
        return new ReceivedFrameListener(this);
    }

    /**
     * Fills in a missing name, or any name when refreshName is true, from BluetoothHelper's record
     * for the address. When no name is known, the same target object is returned.
     */
    public static IDzPrinter.PrinterDevice resolveAddress(IDzPrinter.PrinterDevice target, boolean refreshName) {
        if (target == null) {
            return null;
        }
        if (refreshName || TextUtils.isEmpty(target.name)) {
            String name = BluetoothHelper.getDeviceName(target.address);
            if (!TextUtils.isEmpty(name)) {
                return new IDzPrinter.PrinterDevice(name, target.address, target.addressType);
            }
        }
        return target;
    }

    /**
     * True when bondFsm's pairing target is the printer being connected; only then does the
     * bonding state's EXIT send bondFsm back to idle.
     */
    private boolean isConnectedToTarget() {
        boolean equals;
        synchronized (lock) {
            IDzPrinter.PrinterDevice target = currentTarget;
            if (target == null) {
                return false;
            }
            AddressPair pair = connectPair;
            if (pair == null) {
                return false;
            }
            equals = target.equals(pair.target);
        }
        return equals;
    }

    /**
     * True for a Bluetooth target whose deviceFlags from the 120 reply has its lowest bit set. The
     * buffer-wait states then assume 50000 bytes free instead of using the 119 reply.
     */
    private boolean needsExtendedWait() {
        IDzPrinter.PrinterDevice target = currentTarget;
        return (target == null ? false : IDzPrinter.AddressType.isBluetooth(target.addressType))
                && (paramsCurrent.deviceFlags & 1) != 0;
    }

    /**
     * Takes a screen-bright wake lock, tagged with the log tag, on first use; a failure is printed
     * and printing goes on without it. If a lock is already held, the delayed task from
     * updateWakeLock(false) is removed instead, so the lock carries over from one job to the next.
     */
    private void acquireWakeLock() {
        synchronized (lock) {
            if (wakeLock == null) {
                try {
                    (wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, LOG.tag)).acquire();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Runnable runnable = wakeRunnable;
                if (runnable != null) {
                    removeCallbacks(runnable);
                    wakeRunnable = null;
                }
            }
        }
    }

    /**
     * Returns the existing currentTarget or pendingTarget object when the address matches.
     * Payloads built here, such as the one disconnectInternal posts, then compare equal to
     * currentTarget. Otherwise a new device of the given type is built and its name resolved.
     */
    private IDzPrinter.PrinterDevice findOrCreateTarget(String name, String address, IDzPrinter.AddressType type) {
        synchronized (lock) {
            IDzPrinter.PrinterDevice current = currentTarget;
            if (current != null && current.matchesAddress(address)) {
                return currentTarget;
            }
            IDzPrinter.PrinterDevice pending = pendingTarget;
            if (pending != null && pending.matchesAddress(address)) {
                return pendingTarget;
            }
        }
        return resolveAddress(new IDzPrinter.PrinterDevice(name, address, type), false);
    }

    /**
     * Turns a found device into a scan result. It returns null for devices BluetoothHelper does
     * not treat as printers, for an unknown link type and for BLE devices when BLE is unsupported.
     */
    public static ExtendedPrinter.PrinterAddress createScanResult(BluetoothDevice device, Integer rssi) {
        if (!BluetoothHelper.isPrinterDevice(device)) {
            return null;
        }
        IDzPrinter.AddressType type = BluetoothHelper.getAddressType(device);
        if (type == null) {
            return null;
        }
        if (type == IDzPrinter.AddressType.BLE && !AppEnv.supportsBle()) {
            return null;
        }
        IDzPrinter.PrinterDevice target = resolveAddress(new IDzPrinter.PrinterDevice(device.getName(),
                BluetoothHelper.getAddress(device), type), false);
        if (target == null) {
            return null;
        }
        return new ExtendedPrinter.PrinterAddress(target, type, rssi);
    }

    /**
     * Reads EXTRA_RSSI as a short. Zero or positive values are returned as null; this includes the
     * 0 that Bundle.getShort gives for a missing extra. A missing extras bundle throws and is also
     * turned into null.
     */
    public static Integer readRssi(Intent intent) {
        try {
            short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
            if (rssi >= 0) {
                return null;
            }
            return (int) rssi;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Walks from the end so that removing by index leaves the remaining indexes valid; every match
     * is reported through onCancelMessage.
     */
    private void cancelMessagesWith(int mask, IDzPrinter.GeneralProgress progress) {
        ArrayList<Message> list = pendingMessages;
        if (list == null) {
            return;
        }
        for (int index = list.size() - 1; index >= 0; index--) {
            Message message = pendingMessages.get(index);
            if ((message.what & mask) != 0) {
                pendingMessages.remove(index);
                onCancelMessage(message, progress);
            }
        }
        if (pendingMessages.size() <= 0) {
            pendingMessages = null;
        }
    }

    /**
     * Tells a dropped message's own callback and the matching listener event about the outcome,
     * for example Cancelled or Timeout.
     */
    private void onCancelMessage(Message message, IDzPrinter.GeneralProgress progress) {
        if (LOG.isDebugEnabled()) {
            LOG.debugFormat("DzPrinter.onCancelMessage(%s)", message.toString());
        }
        // 请求被取消，通知请求的回调
        Object obj = message.obj;
        if (obj instanceof RequestHolder) {
            RequestHolder holder = (RequestHolder) obj;
            IDzPrinter.PrinterCallback callback = holder.callback;
            if (callback != null) {
                callback.onProgress(progress, holder.payload);
            }
        }
        // Connect messages report their printer as Disconnected, print requests fail with reason
        // Cancelled, and discovery messages report through onDeviceDiscovery with no payload.
        switch (message.what) {
            case 4:
            case 16:
                if (message.obj instanceof ConnectRequest) {
                    onStateChange(resolveAddress((IDzPrinter.PrinterDevice) ((ConnectRequest) message.obj).payload, false),
                            IDzPrinter.PrinterState.Disconnected);
                }
                break;
            case 256: {
                IDzPrinter.PrinterDevice target = currentTarget;
                if (target != null && message.obj instanceof BitmapRequest) {
                    onPrintProgress(target, ((BitmapRequest) message.obj).payload, IDzPrinter.PrintProgress.Failed,
                            IDzPrinter.PrintFailReason.Cancelled);
                }
                break;
            }
            case 1024: {
                IDzPrinter.PrinterDevice target = currentTarget;
                if (target != null) {
                    onSetParamProgress(target, progress);
                }
                break;
            }
            case 2048:
                if (message.obj instanceof DataRequest) {
                    onSendDataProgress((CommandWriter.CommandBuffer) ((DataRequest) message.obj).payload, progress);
                }
                break;
            case 65536:
                if (message.obj instanceof AddressPair) {
                    onBondProgress(((AddressPair) message.obj).target, progress);
                }
                break;
            case 131072:
            case 262144:
                onDeviceDiscovery(progress, null);
                break;
            default:
                break;
        }
    }

    /**
     * Posts 131072 with the scan mode used by bondFsm: 1 for classic, 2 or 3 to begin with a BLE
     * scan. A BLE request without BLE support falls back to classic. For DUAL, isBleSupported
     * picks 2; otherwise BLE support picks 3, or 1 when forceDiscovery is set, and no BLE picks 1.
     */
    @Override
    public boolean startDiscovery(IDzPrinter.AddressType type, IDzPrinter.PrinterCallback callback) {
        synchronized (lock) {
            if (!isInitialized()) {
                return false;
            }
        }
        switch (type) {
            case SPP:
                return startMessage(131072, 1, callback);
            case BLE:
                if (AppEnv.supportsBle()) {
                    return startMessage(131072, 2, callback);
                }
                return startMessage(131072, 1, callback);
            case DUAL:
                if (isBleSupported()) {
                    return startMessage(131072, 2, callback);
                }
                if (AppEnv.supportsBle()) {
                    if (forceDiscovery) {
                        return startMessage(131072, 1, callback);
                    }
                    return startMessage(131072, 3, callback);
                }
                return startMessage(131072, 1, callback);
            default:
                return false;
        }
    }

    /**
     * Logs, then forwards to the listener; this one reaches any listener type.
     */
    @Override
    public void onProgressInfo(IDzPrinter.ProgressInfo info, Object payload) {
        if (LOG.isInfoEnabled()) {
            LOG.infoFormat("onProgressInfo(%s, %s)", info, payload);
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null) {
            listener.onProgressInfo(info, payload);
        }
    }

    /**
     * 解析打印机返回的数据包
     */
    public final void parseReadPackage(PrintCommand command) {
        // Decodes a packet from the current reader by its command byte into paramsPending,
        // statusInfo, lastStatus or bufferSize. Replies that end a waiting state post 268435456.
        // Every packet except a 119 reply is then posted as 536870912, so handleMessage stores it
        // in readPackage for the current state.
        PrintCommand.CommandReader reader = command.getReader();
        byte cmd = command.command;
        switch (cmd) {
            case -128:
                // A -128 reply whose first byte is -127 switches later packets to the standard
                // start character; this is how the compat probe in 270532608 settles the framing.
                if (reader.readByte() == -127) {
                    PrintCommand.useStandardStartChar();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("This printer supported command package start char is "
                                + ByteCursor.toHexFormatted(PrintCommand.startChar, true, ByteUtils.ByteFormat.WithOx));
                    }
                }
                break;
            case 82:
                paramsPending.parseInfo82(reader.readRemainingBytes());
                break;
            case 87:
                paramsPending.parseInfo87(reader.readRemainingBytes());
                break;
            case 89:
                paramsPending.parseInfo89(reader.readRemainingBytes());
                break;
            case 117:
                paramsPending.manufacturer = reader.readRemainingString();
                break;
            case -125:
                paramsPending.paperType = reader.readByte() & 0xff;
                break;
            case -124:
                paramsPending.printerFeatures = reader.readInt();
                // Short replies carry only printerFeatures. supportedFeatures is then taken from
                // its 0x30 bits plus bit 0; for example, printerFeatures 0x35 gives 0x31.
                if (reader.remaining() >= 4) {
                    paramsPending.supportedFeatures = reader.readInt();
                } else {
                    ExtendedPrinter.PrinterParam param = paramsPending;
                    param.supportedFeatures = param.printerFeatures & 0x30 | 1;
                }
                break;
            case 124:
                paramsPending.deviceVersion = reader.readRemainingString();
                break;
            case 125:
                parseAddressPackage(command);
                break;
            case 66:
                paramsPending.gapType = reader.readByte() & 0xff;
                break;
            case 67:
                paramsPending.printDarkness = reader.readByte() & 0xff;
                break;
            case 68:
                paramsPending.printSpeed = reader.readByte() & 0xff;
                break;
            case 69:
                paramsPending.gapLength = reader.readWord();
                break;
            case 71:
                paramsPending.motorMode = reader.readByte() & 0xff;
                break;
            case 72:
                paramsPending.autoPowerOffMins = reader.readWord();
                break;
            case 73:
                paramsPending.language = reader.readByte() & 0xff;
                break;
            case 112:
                lastStatus = reader.readByte();
                // For protocolType 16, sendPrepareCommands sends only 112, so this reply itself
                // ends the wait. Other printers wait for the 119 reply.
                if (statusInfo.protocolType != 16) {
                    break;
                }
                sendEmptyMessage(268435456);
                break;
            case 113:
                paramsPending.printerDpi = reader.readShort();
                statusInfo.printerDpi = paramsPending.printerDpi;
                break;
            case 114:
                paramsPending.printerWidth = reader.readShort();
                break;
            case 119:
                // The word counts units of 500 bytes, so a reply of 4 gives 2000 bytes free.
                // Nonzero bytes at data positions 1 or 2 are only logged.
                bufferSize = (reader.readWord() & 0xffff) * 500;
                if (LOG.isErrorEnabled() && (command.getLength() >= 2 && command.data[1] != 0
                        || command.getLength() >= 3 && command.data[2] != 0)) {
                    LOG.error("CMD_BUFFER_SIZE with ERROR: " + ByteUtils.toHexString(command.data));
                }
                sendEmptyMessage(268435456);
                // Returning here skips the 536870912 post, so a 119 reply never becomes
                // readPackage.
                return;
            case 120:
                // A reply longer than 10 bytes carries the full device record, read field by field
                // in order below. A shorter one yields only deviceType and posts no 268435456.
                if (command.getLength() > 10) {
                    try {
                        paramsPending.deviceType = reader.readByte() & 0xff;
                        reader.readWord();
                        int version = reader.readByte() & 0xff;
                        // Record version 2 and above widen deviceFlags to an int and add
                        // extendedType and extendedMode at the end.
                        if (version >= 2) {
                            paramsPending.deviceFlags = reader.readInt();
                        } else {
                            paramsPending.deviceFlags = reader.readShort();
                        }
                        String encoding;
                        // Flag value 2 selects GBK for the strings in the record; otherwise they
                        // are read as UTF-8.
                        if ((paramsPending.deviceFlags & 2) != 0) {
                            encoding = "GBK";
                        } else {
                            encoding = "UTF-8";
                        }
                        ByteCursor cursor = new ByteCursor(reader.readInt());
                        BluetoothHelper.PrinterConfig config = statusInfo;
                        int value = cursor.value;
                        // The int packs hardwareId in its top 16 bits and protocolType in bits 8
                        // to 15, sign-extended through byte. For example, 0x12341000 gives
                        // hardwareId 0x1234 and protocolType 16.
                        config.hardwareId = (short) (value >>> 16);
                        config.protocolType = (short) (byte) (value >>> 8);
                        paramsPending.manufacturer = reader.readString(encoding);
                        paramsPending.deviceName = reader.readString(encoding);
                        paramsPending.deviceAddrType = reader.readByte();
                        paramsPending.deviceAddress = StringUtils.macFromBytes(reader.readBytes(6));
                        paramsPending.printerDpi = reader.readShort() & 0xffff;
                        ExtendedPrinter.PrinterParam param = paramsPending;
                        statusInfo.printerDpi = param.printerDpi;
                        param.printerWidth = 0xffff & reader.readShort();
                        String text = ByteCursor.toHex(reader.readByte(), true);
                        // A dot goes after the first hex digit: a byte whose hex text is "24"
                        // becomes "2.4".
                        paramsPending.softwareVersion = text.substring(0, 1) + "." + text.substring(1);
                        paramsPending.deviceVersion = reader.readString(encoding);
                        paramsPending.deviceStatus = reader.readByte() & 0xff;
                        if (version >= 2) {
                            paramsPending.extendedType = reader.readByte() & 0xff;
                            paramsPending.extendedMode = reader.readByte() & 0xff;
                        } else {
                            paramsPending.extendedType = 0;
                            paramsPending.extendedMode = 0;
                        }
                        ExtendedPrinter.PrinterParam result = paramsPending;
                        int flags = result.deviceFlags;
                        // supportedFeatures is rebuilt from deviceFlags: 0x400 always, 256 when
                        // bit 0 is set, plus the 0xf0 bits. Those bits also set 0x10 in
                        // printerFeatures. For example, flags 0x31 give 0x530.
                        int features = result.supportedFeatures = ((flags & 1) != 0 ? 256 : 0) | 0x400;
                        int extra = flags & 0xf0;
                        if (extra != 0) {
                            result.supportedFeatures = extra | features;
                            result.printerFeatures |= 0x10;
                        }
                        // A dpi below 96 or a width below 16 zeroes hardwareId, the same result a
                        // parse exception produces.
                        if (result.printerDpi < 96 || result.printerWidth < 16) {
                            statusInfo.hardwareId = 0;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        statusInfo.hardwareId = 0;
                    }
                    sendEmptyMessage(268435456);
                    break;
                }
                paramsPending.deviceType = reader.readByte() & 0xff;
                break;
            case 121:
                // Replies that come after stage 3 are ignored.
                switch (paramStage) {
                    case 1:
                        paramsPending.deviceName = reader.readRemainingString();
                        paramStage++;
                        break;
                    case 2:
                        paramsPending.serialNumber = reader.readRemainingString();
                        paramsPending.serialNumber = StringUtils.normalize(paramsPending.serialNumber);
                        paramStage++;
                        break;
                    case 3:
                        paramsPending.deviceInfo = reader.readRemainingString();
                        paramsPending.deviceInfo = StringUtils.normalize(paramsPending.deviceInfo);
                        paramStage++;
                        break;
                    default:
                        break;
                }
                break;
            case 122: {
                String text = ByteCursor.toHex(reader.readByte(), true);
                paramsPending.softwareVersion = text.substring(0, 1) + "." + text.substring(1);
                break;
            }
            default:
                break;
        }
        // Posted only after the fields above are updated, so a state reading readPackage also sees
        // the parsed values.
        postMessage(536870912, command);
    }

    @Override
    public BluetoothHelper.PrinterConfig getPrinterConfig() {
        BluetoothHelper.PrinterConfig config;
        synchronized (lock) {
            config = statusInfo;
        }
        return config;
    }

    /**
     * An empty or null buffer is refused. Otherwise the DataRequest is queued as 2048 and served
     * by the data-send states 538120448 to 538120960.
     */
    @Override
    public boolean printData(CommandWriter.CommandBuffer buffer, IDzPrinter.PrinterCallback callback) {
        if (buffer != null && buffer.getLength() > 0) {
            return postMessage(2048, new DataRequest(buffer, callback));
        }
        return false;
    }

    /**
     * Start and Info are intermediate, so the callback is kept after them; any other progress is
     * final and drops it.
     */
    public final void notifyProgress(IDzPrinter.GeneralProgress progress, Object payload) {
        IDzPrinter.PrinterCallback listener = progressListener;
        if (listener != null) {
            listener.onProgress(progress, payload);
            switch (progress) {
                case Start:
                case Info:
                    break;
                default:
                    progressListener = null;
                    break;
            }
        }
    }

    /**
     * Same rule as notifyProgress, applied to the discovery callback.
     */
    final void notifyDiscovery(IDzPrinter.GeneralProgress progress, Object payload) {
        IDzPrinter.PrinterCallback listener = discoveryListener;
        if (listener != null) {
            listener.onProgress(progress, payload);
            if (progress != IDzPrinter.GeneralProgress.Start && progress != IDzPrinter.GeneralProgress.Info) {
                discoveryListener = null;
            }
        }
    }

    /**
     * Requires an earlier connect. Message 512 is routed by 537920000 to the refresh state
     * 539033600.
     */
    @Override
    public boolean refreshParams() {
        synchronized (lock) {
            if (!isInitialized()) {
                return false;
            }
            if (pendingTarget == null) {
                return false;
            }
        }
        return sendEmptyMessage(512);
    }

    @Override
    public void onPrinterDiscovery(IDzPrinter.PrinterDevice target, IDzPrinter.PrinterInfo info) {
        if (LOG.isInfoEnabled()) {
            LOG.infoFormat("onPrinterDiscovery(%s, %s)", target, info);
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null) {
            listener.onPrinterDiscovery(target, info);
        }
    }

    /**
     * With release true the lock is let go at once. Otherwise GoOnlineTask is posted 15 s later,
     * replacing any earlier posting, and acquireWakeLock can cancel it if a new job starts first.
     * Nothing happens when no lock is held.
     */
    public final void updateWakeLock(boolean release) {
        synchronized (lock) {
            if (wakeLock != null) {
                Runnable runnable = wakeRunnable;
                if (runnable != null) {
                    removeCallbacks(runnable);
                }
                if (release) {
                    wakeLock.release();
                    wakeLock = null;
                    wakeRunnable = null;
                } else {
                    if (wakeRunnable == null) {
                        wakeRunnable = new GoOnlineTask(this);
                    }
                    postDelayed(wakeRunnable, 15000L);
                }
            }
        }
    }

    /**
     * Resolves the target and posts message 4. paramsCurrent is replaced on the first connect or
     * when the address changes, so values from another printer are not carried over. The target is
     * remembered as pendingTarget for later reconnects.
     */
    @Override
    public boolean connect(IDzPrinter.PrinterDevice target, IDzPrinter.PrinterCallback callback) {
        if (!isInitialized()) {
            return false;
        }
        ConnectRequest request = buildConnectRequest(target, callback);
        if (request == null) {
            return false;
        }
        IDzPrinter.PrinterDevice resolved = (IDzPrinter.PrinterDevice) request.payload;
        synchronized (lock) {
            if (pendingTarget == null || !resolved.matchesAddress(paramsCurrent.deviceAddress)) {
                paramsCurrent = ParamFactory.create(resolved);
            }
            pendingTarget = resolved;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("DzPrinter.connect(" + resolved + ")");
        }
        return postMessage(4, request);
    }

    /**
     * Returns false when BluetoothHelper cannot turn the device into a printer target.
     */
    @Override
    public boolean connectDevice(BluetoothDevice device, IDzPrinter.PrinterCallback callback) {
        IDzPrinter.PrinterDevice target = BluetoothHelper.deviceToPrinterDevice(device);
        if (target == null) {
            return false;
        }
        return connect(target, callback);
    }

    /**
     * Logs a failed print as a warning and other progress at info level, then forwards to the
     * listener.
     */
    @Override
    public void onPrintProgress(IDzPrinter.PrinterDevice target, Object payload, IDzPrinter.PrintProgress progress,
                                Object result) {
        if (LOG.isInfoEnabled()) {
            if (progress == IDzPrinter.PrintProgress.Failed) {
                LOG.warnFormat("onPrintProgress(%s, %s, %s, %s)", target, payload, progress, result);
            } else {
                LOG.infoFormat("onPrintProgress(%s, %s, %s, %s)", target, payload, progress, result);
            }
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null) {
            listener.onPrintProgress(target, payload, progress, result);
        }
    }

    /**
     * Parses the text with CommandParser, refuses it when its commandType differs from the
     * connected printer's, and sends only the first parsed package as raw data.
     */
    @Override
    public boolean printString(String content, IDzPrinter.PrinterCallback callback) {
        if (!isInitialized()) {
            return false;
        }
        CommandParser parser = new CommandParser();
        if (parser.parse(null, content) != CommandParser.ParseResult.Success) {
            return false;
        }
        // getPrinterInfo reads paramsCurrent, so before the handshake completes the comparison is
        // against the placeholder parameters.
        if (getPrinterInfo().commandType != parser.commandType) {
            return false;
        }
        return printData(parser.packages.get(0), callback);
    }

    /**
     * Logs Failed and Timeout as warnings; this event reaches only a PrinterEventListener.
     */
    @Override
    public void onSendDataProgress(CommandWriter.CommandBuffer data, IDzPrinter.GeneralProgress progress) {
        if (LOG.isInfoEnabled()) {
            switch (progress) {
                case Failed:
                case Timeout:
                    LOG.warnFormat("onSendDataProgress(%d, %s)", data.getLength(), progress);
                    break;
                default:
                    LOG.infoFormat("onSendDataProgress(%d, %s)", data.getLength(), progress);
                    break;
            }
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null && listener instanceof ExtendedPrinter.PrinterEventListener) {
            ((ExtendedPrinter.PrinterEventListener) listener).onSendDataProgress(data, progress);
        }
    }

    /**
     * Adds mask to pendingMessageMask and sends message 2. Matching messages that are already
     * queued are cancelled when handleMessage meets them. The cancel message's arg picks up the
     * whole collected mask, so the current state can abort a running job of that kind.
     */
    @Override
    public void cancelRequests(int mask) {
        synchronized (lock) {
            if (!isInitialized()) {
                return;
            }
            synchronized (lock) {
                pendingMessageMask |= mask;
            }
            sendMessageWithArg(2, mask);
        }
    }

    /**
     * 配对及搜索状态机
     */
    public final int handleBondMessage(int state, int what, int arg, Object payload) {
        // bondFsm has four states: idle 16777216, adapter 33554432, pairing 50331648 and discovery
        // 134217728; this method handles idle last. Both idle requests pass through the adapter
        // state, carrying their target state as its arg, which the adapter state stores in
        // bondFsm.param and continues to once the adapter is on.
        if (state != 16777216) {
            if (state != 33554432) {
                if (state != 50331648) {
                    if (state != 134217728) {
                        return 0;
                    }
                    // 搜索设备
                    if (what != 2) {
                        // A new discovery request while one runs is absorbed.
                        if (what == 131072) {
                            return 1;
                        }
                        if (what != 3145728) {
                            // The first 1073741824 while param is 0 starts the alternating scan
                            // cycle 1 ms later; later ones change nothing.
                            if (what != 1073741824) {
                                switch (what) {
                                    case StateMachine.EVENT_ENTER: {
                                        // Takes over the callback that the idle state carried.
                                        discoveryListener = this.pendingListener;
                                        this.pendingListener = null;
                                        MessageFsm fsm = this.bondFsm;
                                        fsm.param = 0;
                                        fsm.startTimer(10L);
                                        return 0;
                                    }
                                    case StateMachine.EVENT_EXIT:
                                        this.bondFsm.cancelTimeout();
                                        this.bondFsm.stopTimer();
                                        stopScan(true);
                                        stopScan(false);
                                        // The final progress arrives as the transition payload and
                                        // is reported to both the listener and the discovery
                                        // callback.
                                        if (payload instanceof IDzPrinter.GeneralProgress) {
                                            IDzPrinter.GeneralProgress progress = (IDzPrinter.GeneralProgress) payload;
                                            onDeviceDiscovery(progress, null);
                                            notifyDiscovery(progress, null);
                                        }
                                        discoveryListener = null;
                                        return 0;
                                    case StateMachine.EVENT_TIMER:
                                        this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Timeout);
                                        return 1;
                                    case StateMachine.EVENT_STEP_TIMER: {
                                        // param drives the scan cycle. Step 0 starts the first
                                        // scan, classic for mode 1 and BLE otherwise, under a 60 s
                                        // limit. After that the steps run in a loop: 1 stops BLE,
                                        // 2 runs classic for 5 s, 3 stops classic, and 4 runs BLE
                                        // for 2 s before returning to 1. There is a 50 ms gap
                                        // between each stop and the following start.
                                        int step = this.bondFsm.param;
                                        if (step != 0) {
                                            MessageFsm fsm;
                                            if (step != 1) {
                                                if (step == 2) {
                                                    startScan(false);
                                                    this.bondFsm.param = 3;
                                                    this.bondFsm.startTimer(5000L);
                                                    return 1;
                                                }
                                                if (step != 3) {
                                                    if (step != 4) {
                                                        return 1;
                                                    }
                                                    startScan(true);
                                                    this.bondFsm.param = 1;
                                                    this.bondFsm.startTimer(2000L);
                                                    return 1;
                                                }
                                                stopScan(false);
                                                fsm = this.bondFsm;
                                                fsm.param = 4;
                                            } else {
                                                stopScan(true);
                                                fsm = this.bondFsm;
                                                fsm.param = 2;
                                            }
                                            fsm.startTimer(50L);
                                        } else if (startScan((scanMode & 3) != 1)) {
                                            IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Start;
                                            onDeviceDiscovery(progress, null);
                                            notifyDiscovery(progress, null);
                                            this.bondFsm.setTimeout(60000L);
                                        } else {
                                            this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Failed);
                                        }
                                        return 1;
                                    }
                                    default:
                                        // Any other message whose bits lie only within 0xf0000,
                                        // such as a pairing request, cancels the running
                                        // discovery.
                                        if ((0xf0000 & what) == what) {
                                            this.bondFsm.transitionWithData(16777216, 0,
                                                    IDzPrinter.GeneralProgress.Cancelled);
                                            return 2;
                                        }
                                        return 0;
                                }
                            }
                            MessageFsm fsm = this.bondFsm;
                            if (fsm.param == 0) {
                                fsm.param = 1;
                                fsm.startTimer(1L);
                            }
                            return 1;
                        }
                    } else if ((0x60000 & arg) == 0) {
                        return 0;
                    }
                    // Reached by a cancel whose mask covers 0x20000 or 0x40000, or by 3145728 from
                    // handleAdapterState when the adapter turns off.
                    this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Cancelled);
                    return 1;
                }
                // 配对设备
                if (what != 2) {
                    // A repeated pairing request for the same address is absorbed; one for another
                    // address cancels this pairing.
                    if (what == 65536) {
                        if (payload instanceof AddressPair) {
                            if (((AddressPair) payload).target.equals(connectPair.target)) {
                                return 1;
                            }
                            this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Cancelled);
                            return 2;
                        }
                        return 4;
                    }
                    // 1048576, sent while the adapter is turning on, is acknowledged without
                    // action.
                    if (what == 1048576) {
                        return 1;
                    }
                    if (what != 3145728) {
                        if (what != 4194304) {
                            if (what != 5242880) {
                                if (what != 6291456) {
                                    if (what != 7340032) {
                                        switch (what) {
                                            case StateMachine.EVENT_ENTER:
                                                this.bondFsm.startTimer(10L);
                                                return 0;
                                            case StateMachine.EVENT_EXIT:
                                                this.bondFsm.cancelTimeout();
                                                this.bondFsm.stopTimer();
                                                if (payload instanceof IDzPrinter.GeneralProgress) {
                                                    IDzPrinter.GeneralProgress progress = (IDzPrinter.GeneralProgress) payload;
                                                    // The result goes to the listener, and to mainFsm as
                                                    // 5242880 with the same arg. Arg 1 (bonded) lets
                                                    // state 268500992 go on to open the link, and arg 0
                                                    // sends it to 33554432.
                                                    onBondProgress(connectPair.target, progress);
                                                    mainFsm.postEvent(5242880, arg, payload);
                                                }
                                                return 0;
                                            case StateMachine.EVENT_TIMER:
                                                this.bondFsm.transitionWithData(16777216, 0,
                                                        IDzPrinter.GeneralProgress.Timeout);
                                                return 1;
                                            case StateMachine.EVENT_STEP_TIMER: {
                                                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                                                if (defaultAdapter != null) {
                                                    BluetoothDevice device = BluetoothHelper.getRemoteDevice(defaultAdapter,
                                                            connectPair.target.address);
                                                    if (device != null) {
                                                        int bondState = device.getBondState();
                                                        // Bonding: wait up to 60 s for it to finish. Bonded:
                                                        // done, with arg 1 so the main FSM goes on to connect.
                                                        if (bondState == BluetoothDevice.BOND_BONDING) {
                                                            this.bondFsm.setTimeout(60000L);
                                                            return 1;
                                                        }
                                                        if (bondState == BluetoothDevice.BOND_BONDED) {
                                                            this.bondFsm.transitionWithData(16777216, 1,
                                                                    IDzPrinter.GeneralProgress.Success2);
                                                            return 1;
                                                        }
                                                        // Otherwise the PIN is set before createBond. It
                                                        // comes from the request or, when empty, from the
                                                        // name parsed by AddressPair. The 60 s timeout then
                                                        // covers the whole pairing.
                                                        if (!TextUtils.isEmpty(connectPair.pin)) {
                                                            BluetoothHelper.setPin(device, connectPair.pin);
                                                        }
                                                        if (BluetoothHelper.createBond(device)) {
                                                            onBondProgress(connectPair.target, IDzPrinter.GeneralProgress.Start);
                                                            this.bondFsm.setTimeout(60000L);
                                                            return 1;
                                                        }
                                                    }
                                                }
                                                this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Failed);
                                                return 1;
                                            }
                                            default:
                                                if ((0xf0000 & what) == what) {
                                                    this.bondFsm.transitionWithData(16777216, 0,
                                                            IDzPrinter.GeneralProgress.Cancelled);
                                                    return 2;
                                                }
                                                return 0;
                                        }
                                    }
                                    // Message 7340032 comes from handleBondState. For the device
                                    // being paired it schedules ConnectDeviceTask 100 ms later.
                                    if (payload instanceof BluetoothDevice) {
                                        BluetoothDevice device = (BluetoothDevice) payload;
                                        if (connectPair.target.matchesAddress(device.getAddress())) {
                                            postDelayed(new ConnectDeviceTask(this, device), 100L);
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                                // Falling back to unbonded (6291456) for the paired address fails
                                // the pairing.
                                if (payload instanceof BluetoothDevice) {
                                    BluetoothDevice device = (BluetoothDevice) payload;
                                    if (connectPair.target.matchesAddress(device.getAddress())) {
                                        this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Failed);
                                        return 1;
                                    }
                                }
                                return 0;
                            }
                            // The bonded event finishes through ReportSuccessTask after 100 ms,
                            // not at once.
                            if (payload instanceof BluetoothDevice) {
                                BluetoothDevice device = (BluetoothDevice) payload;
                                if (connectPair.target.matchesAddress(device.getAddress())) {
                                    postDelayed(new ReportSuccessTask(this), 100L);
                                    return 1;
                                }
                            }
                            return 0;
                        }
                        // 4194304, sent while bonding is in progress, is only acknowledged for the
                        // paired address; the 60 s timeout set in STEP_TIMER keeps running.
                        if (!(payload instanceof BluetoothDevice)) {
                            return 0;
                        }
                        BluetoothDevice device = (BluetoothDevice) payload;
                        if (!connectPair.target.matchesAddress(device.getAddress())) {
                            return 0;
                        }
                        return 1;
                    }
                } else if ((0x10000 & arg) == 0) {
                    return 0;
                }
                this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Cancelled);
                return 1;
            }
            // 打开蓝牙适配器
            if (what != 2) {
                if (what != 2097152) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER: {
                            MessageFsm fsm = this.bondFsm;
                            // arg is the state to continue to once the adapter is on. A next of
                            // 33554432 means no bond state follows, and the outcome is posted to
                            // mainFsm as 5242880.
                            fsm.param = arg;
                            fsm.startTimer(10L);
                            break;
                        }
                        case StateMachine.EVENT_EXIT:
                            this.bondFsm.cancelTimeout();
                            this.bondFsm.stopTimer();
                            if (payload instanceof IDzPrinter.GeneralProgress) {
                                int next = this.bondFsm.param;
                                if (33554432 == next) {
                                    mainFsm.postEvent(5242880, arg, payload);
                                    break;
                                }
                                // For pairing or discovery the target state's EXIT is run
                                // directly, so its callback still gets the final progress even
                                // though that state was never entered.
                                handleBondMessage(next, StateMachine.EVENT_EXIT, arg, payload);
                            }
                            break;
                        case StateMachine.EVENT_TIMER:
                            this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Timeout);
                            return 1;
                        case StateMachine.EVENT_STEP_TIMER: {
                            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (defaultAdapter != null) {
                                // Any running discovery is cancelled first. An adapter that is
                                // already on continues at once; otherwise enable() is requested
                                // and STATE_ON is awaited for up to 15 s.
                                BluetoothHelper.cancelDiscovery();
                                if (defaultAdapter.isEnabled()) {
                                    MessageFsm fsm = this.bondFsm;
                                    int next = fsm.param;
                                    if (33554432 == next) {
                                        fsm.transitionWithData(16777216, 1, IDzPrinter.GeneralProgress.Success2);
                                        return 1;
                                    }
                                    fsm.transitionTo(next);
                                    return 1;
                                }
                                if (defaultAdapter.enable()) {
                                    this.bondFsm.setTimeout(15000L);
                                    return 1;
                                }
                            }
                            this.bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Failed);
                            return 1;
                        }
                        default:
                            // Messages within 0xf0000 cancel a mainFsm-only run, or else are
                            // handed to the target state's handler, which decides as if it were
                            // active.
                            if ((0xf0000 & what) == what) {
                                MessageFsm fsm = this.bondFsm;
                                int next = fsm.param;
                                if (33554432 == next) {
                                    fsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Cancelled);
                                    return 1;
                                }
                                return handleBondMessage(next, what, arg, payload);
                            }
                            break;
                    }
                    return 0;
                }
                // STATE_ON continues to the target state, or, for a mainFsm-only run, ends with
                // Success and arg 1.
                MessageFsm fsm = this.bondFsm;
                int next = fsm.param;
                if (33554432 == next) {
                    fsm.transitionWithData(16777216, 1, IDzPrinter.GeneralProgress.Success);
                } else {
                    fsm.transitionTo(next);
                }
                return 1;
            }
            // Cancel message 2 ends a mainFsm-only run; for pairing or discovery, the target
            // state's cancel rule decides.
            MessageFsm fsm = this.bondFsm;
            int next = fsm.param;
            if (33554432 == next) {
                fsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Cancelled);
                return 1;
            }
            return handleBondMessage(next, what, arg, payload);
        }
        switch (what) {
            // 65536 stores the pairing request and 131072 stores the scan mode and callback. Both
            // then move to the adapter state, carrying their target state as arg.
            case 65536:
                if (payload instanceof AddressPair) {
                    connectPair = (AddressPair) payload;
                    this.bondFsm.transitionWithArg(33554432, 50331648);
                    return 1;
                }
                return 4;
            case 131072:
                scanMode = arg;
                this.pendingListener = (IDzPrinter.PrinterCallback) payload;
                this.bondFsm.transitionWithArg(33554432, 134217728);
                return 1;
            case StateMachine.EVENT_ENTER:
                // Entering idle forgets the pairing and schedules a step that replays the first
                // deferred message within 0xf0000.
                connectPair = null;
                this.bondFsm.startTimer(10L);
                break;
            case StateMachine.EVENT_EXIT:
                this.bondFsm.stopTimer();
                break;
            case StateMachine.EVENT_STEP_TIMER:
                resendPendingMessages(983040, false);
                return 1;
            default:
                break;
        }
        return 0;
    }

    /**
     * Queues each bitmap as its own print request with the same bundle and callback. It stops at
     * the first refusal, leaving earlier pages queued, and an empty page list is refused.
     */
    @Override
    public boolean printPages(BitmapPagesSource pages, Bundle bundle, IDzPrinter.PrinterCallback callback) {
        if (pages == null) {
            return false;
        }
        synchronized (lock) {
            if (!isInitialized()) {
                return false;
            }
            if (pendingTarget == null) {
                return false;
            }
        }
        List<Bitmap> bitmaps = pages.getBitmaps();
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (!printBitmap(bitmap, bundle, callback)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Passes messages whose bits lie only within 0xf0000 to bondFsm. A cancel first drops queued
     * messages matching its mask with Cancelled, and reaches bondFsm only when the mask covers
     * some of those bits.
     */
    public final int forwardToBondFsm(int what, int arg, Object payload) {
        if (what != 2) {
            if ((0xf0000 & what) == what) {
                bondFsm.dispatch(what, arg, payload);
            }
        } else {
            cancelMessagesWith(arg, IDzPrinter.GeneralProgress.Cancelled);
            if ((0xf0000 & arg) != 0) {
                bondFsm.dispatch(what, arg, payload);
            }
        }
        return 0;
    }

    /**
     * Posts the intent as message 32. handleMessage reads a PrinterInfo from it and, for a
     * deviceType from 1 to 63, schedules ConnectRequestTask 600 ms later.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!isInitialized()) {
            return false;
        }
        return postMessage(32, intent);
    }

    @Override
    public IDzPrinter.PrinterState getState() {
        IDzPrinter.PrinterState current;
        synchronized (lock) {
            current = state;
        }
        return current;
    }

    /**
     * Needs both the application context and the inherited worker. onDestroy clears context, so
     * the result turns false afterwards.
     */
    @Override
    public final boolean isInitialized() {
        boolean initialized;
        synchronized (lock) {
            initialized = context != null && worker != null;
        }
        return initialized;
    }

    /**
     * 蓝牙适配器状态变化
     */
    public final void handleAdapterState(int adapterState) {
        // Only turning on, on and turning off are forwarded; 3145728 is raised while the adapter
        // is still turning off. STATE_OFF and all other states are ignored.
        switch (adapterState) {
            case BluetoothAdapter.STATE_TURNING_ON: {
                // Both FSMs get the event; the progress info says whether either handled it.
                boolean byMain = mainFsm.dispatchEvent(1048576) != 0;
                boolean byBond = bondFsm.dispatchEvent(1048576) != 0;
                onProgressInfo(IDzPrinter.ProgressInfo.AdapterEnabling, byMain || byBond);
                break;
            }
            case BluetoothAdapter.STATE_ON: {
                boolean byMain = mainFsm.dispatchEvent(2097152) != 0;
                boolean byBond = bondFsm.dispatchEvent(2097152) != 0;
                onProgressInfo(IDzPrinter.ProgressInfo.AdapterEnabled, byMain || byBond);
                return;
            }
            case BluetoothAdapter.STATE_TURNING_OFF: {
                boolean byMain = mainFsm.dispatchEvent(3145728) != 0;
                boolean byBond = bondFsm.dispatchEvent(3145728) != 0;
                onProgressInfo(IDzPrinter.ProgressInfo.AdapterDisabled, byMain || byBond);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public ExtendedPrinter.PrinterParam getPrinterParam() {
        ExtendedPrinter.PrinterParam param;
        synchronized (lock) {
            param = paramsCurrent;
        }
        return param;
    }

    /**
     * Polls getState in slices of at most 100 ms; onStateChange wakes the wait early through
     * waiter. A negative timeout waits without limit. Otherwise the timeout becomes an uptime
     * deadline, so 4500 ms allows about 45 slices, and the last slice is cut to the time left, or
     * 1 ms when exactly none remains.
     */
    @Override
    public boolean waitForState(IDzPrinter.PrinterState targetState, long timeout) {
        if (timeout >= 0L) {
            timeout += SystemClock.uptimeMillis();
        }
        while (targetState != getState()) {
            long wait = 100L;
            if (timeout >= 0L) {
                long remain = timeout - SystemClock.uptimeMillis();
                if (remain < 0L) {
                    return false;
                }
                if (remain == 0L) {
                    wait = 1L;
                } else if (remain <= 100L) {
                    wait = remain;
                }
            }
            waiter.waitFor(wait);
        }
        return true;
    }

    /**
     * Copies the bytes into a CommandBuffer and sends them through printData; an empty array or
     * one that does not fit is refused.
     */
    @Override
    public boolean printBytes(byte[] bytes, IDzPrinter.PrinterCallback callback) {
        if (bytes != null && bytes.length > 0) {
            if (!isInitialized()) {
                return false;
            }
            CommandWriter.CommandBuffer data = new CommandWriter.CommandBuffer();
            if (!data.append(bytes)) {
                return false;
            }
            return printData(data, callback);
        }
        return false;
    }

    /**
     * Queues message 256. It is served when the ready state 536936448 routes it into printing;
     * while disconnected, handleMainMessage defers it behind a reconnect or fails it.
     */
    @Override
    public boolean printBitmap(Bitmap bitmap, Bundle bundle, IDzPrinter.PrinterCallback callback) {
        if (bitmap == null) {
            return false;
        }
        synchronized (lock) {
            if (!isInitialized()) {
                return false;
            }
            if (pendingTarget == null) {
                return false;
            }
        }
        return postMessage(256, new BitmapRequest(bitmap, bundle, callback));
    }

    /**
     * 65300 is 0xFF14, so queued connect (4) and reconnect (16) messages and every request within
     * 0xff00 are cancelled. Message 8 then sends mainFsm to idle.
     */
    @Override
    public void disconnect() {
        if (!isInitialized()) {
            return;
        }
        LOG.debug("DzPrinter.disconnect()");
        cancelRequests(65300);
        sendEmptyMessage(8);
    }

    @Override
    public void onBondProgress(IDzPrinter.PrinterDevice target, IDzPrinter.GeneralProgress progress) {
        if (LOG.isInfoEnabled()) {
            switch (progress) {
                case Failed:
                case Timeout:
                    LOG.warnFormat("onBondProgress(%s, %s)", target, progress);
                    break;
                default:
                    LOG.infoFormat("onBondProgress(%s, %s)", target, progress);
                    break;
            }
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null && listener instanceof ExtendedPrinter.PrinterEventListener) {
            ((ExtendedPrinter.PrinterEventListener) listener).onBondProgress(target, progress);
        }
    }

    /**
     * An empty pin is replaced by one parsed from the target's name when AddressPair is built.
     */
    @Override
    public boolean bondDevice(String address, String pin) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (!isInitialized()) {
            return false;
        }
        return postMessage(65536, new AddressPair(address, pin));
    }

    /**
     * Prepares a message before mainFsm sees it. A cancel (2) takes over the collected
     * pendingMessageMask. An intent (32) is handled here and not dispatched. A read packet
     * (536870912) is stored in readPackage. Any other message whose what hits the mask is
     * cancelled instead of dispatched.
     */
    @Override
    public final boolean handleMessage(Message message) {
        if (LOG.isDebugEnabled()) {
            LOG.debugFormat("handleMessage(0x%08X, %s)", message.what, message.toString());
        }
        int what = message.what;
        if (what == 2) {
            synchronized (lock) {
                message.arg1 |= pendingMessageMask;
                pendingMessageMask = 0;
            }
        } else if (what == 32) {
            Object obj = message.obj;
            if (obj instanceof Intent) {
                IDzPrinter.PrinterInfo info = IDzPrinter.PrinterInfo.fromIntent((Intent) obj);
                if (info != null) {
                    int type = info.deviceType;
                    if (type > 0 && type <= 63) {
                        postDelayed(new ConnectRequestTask(this, info), 600L);
                    }
                }
            }
            return true;
        } else if (what == 536870912) {
            Object obj = message.obj;
            if (obj instanceof PrintCommand) {
                readPackage = (PrintCommand) obj;
            } else {
                LOG.error("Invalid WhatOnReadDataPackage message!");
            }
        } else {
            boolean cancelled;
            synchronized (lock) {
                cancelled = (pendingMessageMask & message.what) != 0;
            }
            if (cancelled) {
                onCancelMessage(message, IDzPrinter.GeneralProgress.Cancelled);
                return true;
            }
        }
        // Only result 2, and result 0 for message 8388608, are acted on; any other result simply
        // finishes the message.
        int result = mainFsm.dispatch(message.what, message.arg1, message.obj);
        if (result == 2) {
            // 当前状态无法处理，暂存消息
            Message copy = ByteUtils.copyMessage(message);
            if (copy != null) {
                if (pendingMessages == null) {
                    pendingMessages = new ArrayList<>();
                }
                pendingMessages.add(copy);
            }
        } else if (result == 0 && message.what == 8388608) {
            // 关闭未被使用的 socket
            Object obj = message.obj;
            if (obj instanceof BluetoothSocket) {
                BluetoothHelper.closeSocket((BluetoothSocket) obj);
            }
        }
        return true;
    }

    /**
     * Both machines are built and put in 16777216 before the receiver is registered, so adapter
     * and bond broadcasts arriving afterwards find them set up.
     */
    @Override
    public final void onStart() {
        super.onStart();
        mainFsm = new PrinterMessageHandler(this, "DzPrinter.MainFsm");
        bondFsm = new PrinterCommandHandler(this, "DzPrinter.BondFsm");
        mainFsm.transitionTo(16777216);
        bondFsm.transitionTo(16777216);
        stateReceiver = new BluetoothStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        BarcodeWriter.registerReceiverSafely(context, stateReceiver, filter);
    }

    @Override
    public IDzPrinter.PrinterInfo getPrinterInfo() {
        ExtendedPrinter.PrinterParam p = getPrinterParam();
        return new IDzPrinter.PrinterInfo(p.deviceType, p.deviceName, p.softwareVersion, p.deviceVersion,
                p.deviceAddress, p.deviceAddrType, p.printerDpi, p.printerWidth, p.manufacturer, p.serialNumber,
                p.deviceInfo, p.paperType, p.printerFeatures, p.supportedFeatures);
    }

    /**
     * Drops both machines, the receiver and the handler registration, then clears state, context
     * and listener under lock; isInitialized and getListener then report nothing.
     */
    @Override
    public final void onDestroy() {
        MessageFsm bond = this.bondFsm;
        if (bond != null) {
            bond.transitionTo(0);
            this.bondFsm = null;
        }
        MessageFsm main = this.mainFsm;
        if (main != null) {
            main.transitionTo(0);
            this.mainFsm = null;
        }
        BroadcastReceiver receiver = stateReceiver;
        if (receiver != null) {
            BarcodeWriter.unregisterReceiverSafely(context, receiver);
            stateReceiver = null;
        }
        Handler current = handler;
        if (current != null) {
            AppEnv.handlerRegistry.unregister(current);
        }
        synchronized (lock) {
            state = IDzPrinter.PrinterState.Disconnected;
            context = null;
            printerListener = null;
        }
        super.onDestroy();
    }

    /**
     * Posts a reconnect, then waits up to 4.5 s for Connected when the state is Connecting. It
     * also waits when the state is Disconnected and an address or default printer is known; the
     * Disconnected case falls through into the Connecting case. Any other state returns true at
     * once.
     */
    @Override
    public boolean ensureConnected() {
        if (!reconnect()) {
            return false;
        }
        switch (getState()) {
            case Disconnected:
                if (TextUtils.isEmpty(getPrinterInfo().deviceAddress)
                        && IDzPrinter.PrinterSupport.getDefaultPrinter() == null) {
                    return false;
                }
            case Connecting:
                if (!waitForState(IDzPrinter.PrinterState.Connected, 4500L)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 主状态机。state 为当前状态，what 为消息；
     * StateMachine.EVENT_ENTER ~ EVENT_DELAY_TIMER 依次为进入、退出、超时、定时器、延时定时器。
     */
    public final int dispatchMessage(int state, int what, int arg, Object payload) {
        // Connecting runs 16777216 → 268500992 (adapter and pairing) → 268566528 (socket) or
        // 269484032 (BLE) → 270532608 (start character) → the query states 271581184, 272629760
        // and 273678336 → ready 536936448. A request then passes the status check 537919744 and
        // the router 537920000 on its way to printing, a data send, a parameter refresh or a
        // parameter set. 33554432 is the retry state and 537001984 the hidden-app state. A break
        // out of this switch returns 3.
        switch (state) {
            case 16777216:
                if (what != 4 && what != 16) {
                    // In the idle state every request other than a connect fails, and its
                    // callback is told Failed first.
                    if (payload instanceof RequestHolder) {
                        RequestHolder holder = (RequestHolder) payload;
                        IDzPrinter.PrinterCallback callback = holder.callback;
                        if (callback != null) {
                            callback.onProgress(IDzPrinter.GeneralProgress.Failed, holder.payload);
                        }
                    }
                    if (what != 256) {
                        if (what != 1024) {
                            if (what != 2048) {
                                if (what != StateMachine.EVENT_STEP_TIMER) {
                                    switch (what) {
                                        // Going idle unregisters handler, forgets currentTarget
                                        // and the callbacks, and resets retries. The step 10 ms
                                        // later replays every deferred message, so a connect
                                        // deferred by another state runs from here.
                                        case StateMachine.EVENT_ENTER:
                                            AppEnv.handlerRegistry.unregister(handler);
                                            setState(IDzPrinter.PrinterState.Disconnected);
                                            progressListener = null;
                                            this.pendingListener = null;
                                            currentTarget = null;
                                            retryCount = 0;
                                            this.mainFsm.startTimer(10L);
                                            break;
                                        case StateMachine.EVENT_EXIT:
                                            this.mainFsm.stopTimer();
                                            break;
                                        default:
                                            break;
                                    }
                                    return 0;
                                }
                                resendPendingMessages(65535, true);
                                return 1;
                            }
                            if (payload instanceof DataRequest) {
                                onSendDataProgress((CommandWriter.CommandBuffer) ((DataRequest) payload).payload,
                                        IDzPrinter.GeneralProgress.Failed);
                            }
                            return 4;
                        }
                        IDzPrinter.PrinterDevice target = currentTarget;
                        if (target != null) {
                            onSetParamProgress(target, IDzPrinter.GeneralProgress.Failed);
                        }
                        return 4;
                    }
                    IDzPrinter.PrinterDevice target = currentTarget;
                    if (target != null && payload instanceof BitmapRequest) {
                        onPrintProgress(target, ((BitmapRequest) payload).payload, IDzPrinter.PrintProgress.Failed,
                                IDzPrinter.PrintFailReason.Other);
                    }
                    return 4;
                }
                // Only a ConnectRequest payload starts a connection; anything else is answered
                // with 4.
                if (payload instanceof ConnectRequest) {
                    applyConnect((ConnectRequest) payload, what == 16 && arg != 0 ? 1 : 0);
                    break;
                }
                return 4;
            case 33554432:
                return handleMainMessage(what, arg, payload);
            case 268435456:
                return handleConnectMessage(what, arg, payload);
            // State 268500992 makes sure the link can be used. BLE resets bondFsm and only needs
            // the adapter on (adapter state with arg 33554432), while SPP pairs through
            // bondDeviceDefault. Either way bondFsm answers with 5242880. The 65 s limit spans
            // bondFsm's own 60 s waits.
            case 268500992: {
                if (what != 5242880) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            if (addressType == IDzPrinter.AddressType.BLE) {
                                bondFsm.transitionWithData(16777216, 0, IDzPrinter.GeneralProgress.Cancelled);
                                bondFsm.transitionWithArg(33554432, 33554432);
                            } else {
                                bondDeviceDefault(currentTarget.address);
                            }
                            this.mainFsm.setTimeout(65000L);
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            // bondFsm is reset only when its pairing target is this printer.
                            if (isConnectedToTarget()) {
                                bondFsm.transitionTo(16777216);
                            }
                            break;
                        case StateMachine.EVENT_TIMER:
                            notifyProgress(IDzPrinter.GeneralProgress.Timeout, currentTarget);
                            this.mainFsm.transitionTo(33554432);
                            return 1;
                        default:
                            break;
                    }
                    return 0;
                }
                int next;
                // Arg 1 rebuilds statusInfo from the device name before choosing BLE or the
                // socket; arg 0 gives up and goes to 33554432.
                if (arg != 0) {
                    BluetoothHelper.PrinterConfig config = statusInfo = new BluetoothHelper.PrinterConfig();
                    BluetoothHelper.parsePrinterName(currentTarget.name, config);
                    if (addressType == IDzPrinter.AddressType.BLE) {
                        next = 269484032;
                    } else {
                        next = 268566528;
                    }
                } else {
                    next = 33554432;
                }
                this.mainFsm.transitionTo(next);
                return 1;
            }
            case 268566528:
                return handleSocketState(what, payload);
            case 269484032:
                return handleBleState(what, payload);
            // State 270532608 settles the packet start character, with 6 s to do so. protocolType
            // 16 from the name parse uses the standard character with extended frames and moves to
            // 271581184. compatMode sends a -128 probe framed with the compat character and waits
            // for its reply. Otherwise the standard character is used and 272629760 queries the
            // printer.
            case 270532608:
                if (what != 536870912) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            this.mainFsm.setTimeout(6000L);
                            this.mainFsm.startTimer(10L);
                            bufferSize = 0;
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            this.mainFsm.stopTimer();
                            break;
                        case StateMachine.EVENT_TIMER:
                            this.mainFsm.transitionTo(16777216);
                            return 1;
                        case StateMachine.EVENT_STEP_TIMER: {
                            int next;
                            if (statusInfo.protocolType == 16) {
                                PrintCommand.useStandardStartChar();
                                PrintCommand.extendedFrame = true;
                                next = 271581184;
                            } else if (compatMode) {
                                PrintCommand.useCompatStartChar();
                                PrintCommand.extendedFrame = false;
                                CommandWriter probe = new CommandWriter();
                                if (probe.addCommand((byte) -128) && writePackage(probe)) {
                                    return 1;
                                }
                                next = 16777216;
                            } else {
                                PrintCommand.useStandardStartChar();
                                PrintCommand.extendedFrame = false;
                                next = 272629760;
                            }
                            this.mainFsm.transitionTo(next);
                            return 1;
                        }
                        default:
                            break;
                    }
                } else if (readPackage.command == -128) {
                    this.mainFsm.transitionTo(272629760);
                    return 1;
                }
                return 0;
            case 271581184:
                return handleBufferState(what);
            case 272629760:
                return handleSendState(what);
            // State 273678336 sends the extended query set. Unlike the earlier query states, its
            // timeout still publishes what was gathered and keeps the link.
            case 273678336: {
                if (what != 268435456) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            this.mainFsm.setTimeout(6000L);
                            this.mainFsm.startTimer(10L);
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            this.mainFsm.stopTimer();
                            break;
                        case StateMachine.EVENT_TIMER:
                            notifyParamChanged();
                            this.mainFsm.transitionTo(536936448);
                            return 1;
                        case StateMachine.EVENT_STEP_TIMER:
                            if (!sendInitCommands(2)) {
                                this.mainFsm.transitionTo(536936448);
                            }
                            return 1;
                        default:
                            break;
                    }
                    return 0;
                }
                notifyParamChanged();
                notifyProgress(IDzPrinter.GeneralProgress.Success, currentTarget);
                releaseConnection(536936448);
                return 1;
            }
            // State 536870912 covers being connected. ENTER reports Connected, resets retries and,
            // with autoConnect, registers handler; EXIT closes the link. Messages 4, 8 and 3145728
            // go idle, 16 goes idle and is deferred, losing the current printer goes to 33554432,
            // and requests within 0xff00 are deferred.
            case 536870912:
                if (what != 4) {
                    if (what != 8) {
                        if (what == 16) {
                            this.mainFsm.transitionTo(16777216);
                            return 2;
                        }
                        if (what != 3145728) {
                            if (what != 9437184) {
                                switch (what) {
                                    case StateMachine.EVENT_ENTER:
                                        setState(IDzPrinter.PrinterState.Connected);
                                        retryCount = 0;
                                        if (autoConnect) {
                                            AppEnv.registerHandler(handler);
                                        }
                                        break;
                                    case StateMachine.EVENT_EXIT:
                                        disconnectInternal();
                                        break;
                                    default:
                                        if ((0xff00 & what) == what) {
                                            return 2;
                                        }
                                        break;
                                }
                            } else if (isCurrentTarget(payload)) {
                                this.mainFsm.transitionTo(33554432);
                                return 1;
                            }
                            return 0;
                        }
                    }
                    this.mainFsm.transitionTo(16777216);
                }
                return 1;
            // State 536936448 is the ready state. A new request moves to the status check
            // 537919744, with its what as arg, and is deferred so the router can replay it. A
            // connect to the same printer does the same with arg 4, while a connect to another
            // printer goes idle first.
            case 536936448:
                if (what != 4) {
                    if (what != 805306368) {
                        if (what != StateMachine.EVENT_STEP_TIMER) {
                            if (what != StateMachine.EVENT_ENTER) {
                                if (what != StateMachine.EVENT_EXIT) {
                                    if ((0xff00 & what) == what) {
                                        this.mainFsm.transitionWithArg(537919744, what);
                                        return 2;
                                    }
                                } else {
                                    this.mainFsm.stopTimer();
                                }
                            } else {
                                setState(IDzPrinter.PrinterState.Connected);
                                this.mainFsm.startTimer(10L);
                            }
                            return 0;
                        }
                        // Every second deferred messages are replayed. With none left, and with
                        // autoConnect on and the app not visible, the machine drops to 537001984;
                        // 805306368 makes the same visibility check.
                        this.mainFsm.startTimer(1000L);
                        if (resendPendingMessages(65535, true) > 0) {
                            return 1;
                        }
                    }
                    if (autoConnect && AppEnv.getVisibility() != AppEnv.VisibilityState.Visible) {
                        this.mainFsm.transitionTo(537001984);
                    }
                    return 1;
                }
                if (payload instanceof ConnectRequest) {
                    RequestHolder request = (ConnectRequest) payload;
                    IDzPrinter.PrinterDevice target = getCurrentTarget();
                    if (target != null) {
                        if (target.equals((IDzPrinter.PrinterDevice) request.payload)) {
                            this.mainFsm.transitionWithArg(537919744, what);
                            break;
                        }
                        this.mainFsm.transitionTo(16777216);
                        return 2;
                    }
                }
                return 4;
            // State 537001984 is entered while the app is hidden: the link is closed and
            // Disconnected reported. The machine stays here until 805306368 finds the app visible,
            // a request arrives (idle, reconnect, and the request deferred) or a connect comes
            // (idle and deferred).
            case 537001984:
                if (what != 4 && what != 16) {
                    if (what != 9437184) {
                        if (what != 805306368) {
                            if (what != StateMachine.EVENT_ENTER) {
                                if ((0xff00 & what) == what) {
                                    this.mainFsm.transitionTo(16777216);
                                    reconnect();
                                    return 2;
                                }
                            } else {
                                disconnectInternal();
                                setState(IDzPrinter.PrinterState.Disconnected);
                            }
                            return 0;
                        }
                        if (AppEnv.getVisibility() == AppEnv.VisibilityState.Visible) {
                            this.mainFsm.transitionTo(16777216);
                            reconnect();
                        }
                    }
                    return 1;
                }
                this.mainFsm.transitionTo(16777216);
                return 2;
            // State 537919744 checks the printer before a job. It sends the status batch and waits
            // up to 6 s for 268435456; a timeout or a failed write goes to 33554432.
            case 537919744:
                if (what != 268435456) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            this.mainFsm.param = arg;
                            if (!sendPrepareCommands(false)) {
                                this.mainFsm.transitionTo(33554432);
                                break;
                            }
                            this.mainFsm.setTimeout(6000L);
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            break;
                        case StateMachine.EVENT_TIMER:
                            this.mainFsm.transitionTo(33554432);
                            return 1;
                        default:
                            if ((0xff00 & what) == what) {
                                return 2;
                            }
                            break;
                    }
                    return 0;
                }
                // A same-printer connect (param 4) is reported as Connected2 and ends in ready.
                // Otherwise one deferred message is replayed into the router 537920000, or the
                // machine returns to ready when none is left.
                if (this.mainFsm.param == 4) {
                    setState(IDzPrinter.PrinterState.Connected2);
                } else if (resendPendingMessages(65535, false) > 0) {
                    this.mainFsm.transitionTo(537920000);
                    return 1;
                }
                this.mainFsm.transitionTo(536936448);
                return 1;
            // State 537920000 routes the replayed request by its what: 256 prints, 512 refreshes,
            // 1024 sets parameters and 2048 sends raw data, each passing the message's arg and
            // payload on. With nothing within 100 ms it returns to ready.
            case 537920000:
                if (what != 256) {
                    if (what != 512) {
                        if (what != 1024) {
                            if (what != 2048) {
                                switch (what) {
                                    case StateMachine.EVENT_ENTER:
                                        this.mainFsm.setTimeout(100L);
                                        break;
                                    case StateMachine.EVENT_EXIT:
                                        this.mainFsm.cancelTimeout();
                                        break;
                                    case StateMachine.EVENT_TIMER:
                                        this.mainFsm.transitionTo(536936448);
                                        return 1;
                                    default:
                                        break;
                                }
                                return 0;
                            }
                            this.mainFsm.transitionWithData(538120448, arg, payload);
                            return 1;
                        }
                        this.mainFsm.transitionWithData(539099136, arg, payload);
                        return 1;
                    }
                    this.mainFsm.transitionWithData(539033600, arg, payload);
                    return 1;
                }
                this.mainFsm.transitionWithData(537985280, arg, payload);
                return 1;
            // State 537985024 holds a print job. Disconnect (8) or adapter-off (3145728) cancels
            // the print, losing the current printer fails it with Other, and a cancel (2) carrying
            // 0x100 cancels it.
            case 537985024:
                if (what != 2) {
                    if (what == 8 || what == 3145728) {
                        failPrint(IDzPrinter.PrintFailReason.Cancelled, what);
                        return 1;
                    }
                    if (what == 9437184) {
                        if (isCurrentTarget(payload)) {
                            failPrint(IDzPrinter.PrintFailReason.Other, what);
                        }
                        return 1;
                    }
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            setState(IDzPrinter.PrinterState.Printing);
                            acquireWakeLock();
                            // Printers are refused at once when their softwareVersion is 2.4 or
                            // 2.5, when the upper-cased name has a fixed model prefix, or when the
                            // name contains -2018 after its first character. failPrint with what 8
                            // then sends the machine idle.
                            if (!paramsCurrent.softwareVersion.equals("2.4") && !paramsCurrent.softwareVersion.equals("2.5")
                                    && !StringUtils.safeUpperCase(paramsCurrent.deviceName).startsWith("MP58L-")
                                    && paramsCurrent.deviceName.indexOf("-2018") <= 0) {
                                break;
                            }
                            failPrint(IDzPrinter.PrintFailReason.Cancelled, 8);
                            break;
                        // EXIT reports Failed, which is dropped when the job already sent its
                        // final result, and schedules the wake lock's release before clearing the
                        // job fields.
                        case StateMachine.EVENT_EXIT:
                            notifyProgress(IDzPrinter.GeneralProgress.Failed, this.currentObject);
                            updateWakeLock(false);
                            this.currentObject = null;
                            this.currentSendData = null;
                            currentSendPackage = null;
                            copyCount = 0;
                            break;
                        default:
                            break;
                    }
                } else if ((arg & 0x100) != 0) {
                    failPrint(IDzPrinter.PrintFailReason.Cancelled, what);
                    return 1;
                }
                return 0;
            // State 537985280 starts a print job. It builds the command buffer from a Bitmap
            // through BitmapPackage or from a CommandSource through PrintSettingsBuilder, reads
            // PRINT_COPIES and sends the status batch. Any missing piece or failed write ends the
            // job with Other.
            case 537985280: {
                if (what != 268435456) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            if (payload instanceof BitmapRequest) {
                                BitmapRequest request = (BitmapRequest) payload;
                                progressListener = request.callback;
                                Object printObject = this.currentObject = request.payload;
                                Bundle options = request.options;
                                notifyProgress(IDzPrinter.GeneralProgress.Start, printObject);
                                IDzPrinter.PrinterDevice target = currentTarget;
                                onPrintProgress(target, this.currentObject, IDzPrinter.PrintProgress.Connected, target);
                                Object current = this.currentObject;
                                if (current instanceof Bitmap) {
                                    BitmapPackage builder = new BitmapPackage(statusInfo, paramsCurrent);
                                    builder.print((Bitmap) this.currentObject, options);
                                    this.currentSendData = builder.getBuffer();
                                } else if (!(current instanceof CommandSource)) {
                                    this.currentSendData = null;
                                } else {
                                    this.currentSendData = new PrintSettingsBuilder((CommandSource) current, options).getCommands();
                                }
                                CommandWriter.CommandBuffer data = this.currentSendData;
                                if (data != null && !data.isEmpty()
                                        && (currentSendPackage = this.currentSendData.firstPackage()) != null) {
                                    int copies;
                                    if (options == null) {
                                        copies = 1;
                                    } else {
                                        copies = options.getInt("PRINT_COPIES", 1);
                                    }
                                    // A PRINT_COPIES of 0 or less becomes 1.
                                    copyCount = copies;
                                    if (copies <= 0) {
                                        copyCount = 1;
                                    }
                                    // -1 means copy 1 has not had its first write yet.
                                    copyIndex = -1;
                                    if (sendPrepareCommands(false)) {
                                        this.mainFsm.setTimeout(5000L);
                                        break;
                                    }
                                }
                            }
                            failPrint(IDzPrinter.PrintFailReason.Other, 0);
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            this.mainFsm.stopTimer();
                            break;
                        case StateMachine.EVENT_TIMER:
                            failPrint(IDzPrinter.PrintFailReason.Timeout, 0);
                            return 1;
                        case StateMachine.EVENT_STEP_TIMER:
                            if (!handlePrinterError(this.lastStatus)) {
                                failPrint(IDzPrinter.PrintFailReason.Other, 0);
                            }
                            return 1;
                        default:
                            break;
                    }
                    return 0;
                }
                // Statuses 30, 33 and 39, which handlePrinterError maps to VolTooLow, TphTooHot
                // and TphTooCold, are waited out by polling again. If they persist when the 5 s
                // step fires, handlePrinterError fails the job. Other errors fail at once, and no
                // error moves on to 537989632 to wait for buffer space.
                byte status = this.lastStatus;
                if (status != 30 && status != 33 && status != 39) {
                    if (!handlePrinterError(status)) {
                        this.mainFsm.transitionTo(537989632);
                    }
                } else if (!sendPrepareCommands(false)) {
                    failPrint(IDzPrinter.PrintFailReason.Other, 0);
                } else {
                    this.mainFsm.setTimeout(5000L);
                    if (!this.mainFsm.isTimerRunning()) {
                        this.mainFsm.startTimer(5000L);
                    }
                }
                return 1;
            }
            // State 537989376 writes packages while bufferSize covers the next one, then goes to
            // 537989632 when space runs short, or to 537993472 after the last package.
            case 537989376:
                if (what != 10485760) {
                    if (what != StateMachine.EVENT_STEP_TIMER && what != StateMachine.EVENT_ENTER) {
                        if (what == StateMachine.EVENT_EXIT) {
                            this.mainFsm.stopTimer();
                        }
                        return 0;
                    }
                    CommandWriter pkg = currentSendPackage;
                    int next;
                    if (pkg == null) {
                        next = 537993472;
                    } else {
                        // The first write of each copy turns copyIndex positive and reports
                        // StartCopy: -1 becomes 1, and -2 becomes 2.
                        if (bufferSize >= pkg.length()) {
                            int index = copyIndex;
                            if (index < 0) {
                                int copy = copyIndex = -index;
                                onPrintProgress(currentTarget, this.currentObject, IDzPrinter.PrintProgress.StartCopy, copy);
                            }
                            if (!writePackage(currentSendPackage)) {
                                failPrint(IDzPrinter.PrintFailReason.Other, 0);
                                return 1;
                            }
                            bufferSize -= currentSendPackage.length();
                            currentSendPackage = currentSendPackage.next();
                            // A socket link writes the next package on a 0 ms timer. A BLE link
                            // waits for 10485760, where a nonzero arg continues and zero fails the
                            // job.
                            if (connection == null) {
                                this.mainFsm.startTimer(0L);
                            }
                            return 1;
                        }
                        next = 537989632;
                    }
                    this.mainFsm.transitionTo(next);
                    return 1;
                }
                if (arg != 0) {
                    this.mainFsm.startTimer(0L);
                } else {
                    failPrint(IDzPrinter.PrintFailReason.Other, 0);
                }
                return 1;
            // State 537989632 waits for buffer space. ENTER breaks out of the switch into the same
            // check as a 268435456 reply, so it goes straight back to writing when bufferSize
            // already fits. Otherwise the status batch, whose 119 reply refreshes bufferSize, is
            // resent 100 ms later and then every 1.3 s, and each short reply re-arms a 5 s
            // timeout.
            case 537989632:
                if (what != 268435456) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            this.mainFsm.stopTimer();
                            return 0;
                        case StateMachine.EVENT_TIMER:
                            failPrint(IDzPrinter.PrintFailReason.Timeout, 0);
                            return 1;
                        case StateMachine.EVENT_STEP_TIMER:
                            if (!sendPrepareCommands(false)) {
                                failPrint(IDzPrinter.PrintFailReason.Other, 0);
                            } else {
                                this.mainFsm.startTimer(1300L);
                            }
                            return 1;
                        default:
                            return 0;
                    }
                }
                // For printers flagged by needsExtendedWait the reported size is replaced by
                // 50000, so packages of up to 50000 bytes go on.
                if (needsExtendedWait()) {
                    bufferSize = 50000;
                }
                if (bufferSize >= currentSendPackage.length()) {
                    this.mainFsm.transitionTo(537989376);
                } else {
                    this.mainFsm.startTimer(100L);
                    this.mainFsm.setTimeout(5000L);
                }
                return 0;
            // State 537993472 waits for the printer to finish a copy, polling status after 100 ms
            // and then every 1.3 s. When the 10 s delay timer fires, the job succeeds if every
            // copy is done and otherwise fails through handlePrinterError.
            case 537993472: {
                if (what != 268435456) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            notifyProgress(IDzPrinter.GeneralProgress.Info, this.currentObject);
                            onPrintProgress(currentTarget, this.currentObject, IDzPrinter.PrintProgress.DataEnded, copyIndex);
                            this.mainFsm.startTimer(100L);
                            this.mainFsm.setTimeout(5000L);
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            this.mainFsm.stopTimer();
                            this.mainFsm.stopDelayTimer();
                            break;
                        case StateMachine.EVENT_TIMER:
                            failPrint(IDzPrinter.PrintFailReason.Timeout, 0);
                            return 1;
                        case StateMachine.EVENT_STEP_TIMER:
                            if (!sendPrepareCommands(false)) {
                                failPrint(IDzPrinter.PrintFailReason.Other, 0);
                            } else {
                                this.mainFsm.startTimer(1300L);
                            }
                            return 1;
                        case StateMachine.EVENT_DELAY_TIMER:
                            if (copyIndex >= copyCount) {
                                notifyProgress(IDzPrinter.GeneralProgress.Success, this.currentObject);
                                onPrintProgress(currentTarget, this.currentObject, IDzPrinter.PrintProgress.Success, copyIndex);
                                this.mainFsm.transitionTo(536936448);
                            } else if (!handlePrinterError(this.lastStatus)) {
                                failPrint(IDzPrinter.PrintFailReason.Other, 0);
                            }
                            return 1;
                        default:
                            break;
                    }
                    return 0;
                }
                // Status 1 or 2 keeps polling every 200 ms and stops the delay timer. 30, 33 or 39
                // also keep polling but start the 10 s delay timer once. Any other error fails the
                // job, and every remaining status completes the copy.
                byte status = this.lastStatus;
                if (status != 1 && status != 2) {
                    if (status != 30 && status != 33 && status != 39) {
                        if (!handlePrinterError(status)) {
                            notifyProgress(IDzPrinter.GeneralProgress.Success, this.currentObject);
                            onPrintProgress(currentTarget, this.currentObject, IDzPrinter.PrintProgress.Success, copyIndex);
                            int next;
                            // After the last copy, one deferred print request (mask 256) goes to
                            // the router, or else the machine returns to ready.
                            if (copyIndex >= copyCount) {
                                if (resendPendingMessages(256, false) <= 0) {
                                    this.mainFsm.transitionTo(536936448);
                                    return 1;
                                }
                                next = 537920000;
                            } else {
                                // With copies left, the buffer restarts at its first package and
                                // copyIndex turns negative again; for example, 1 becomes -2 for
                                // copy 2.
                                if ((currentSendPackage = this.currentSendData.firstPackage()) == null) {
                                    failPrint(IDzPrinter.PrintFailReason.Other, 0);
                                    return 1;
                                }
                                copyIndex = -(copyIndex + 1);
                                next = 537989632;
                            }
                            this.mainFsm.transitionTo(next);
                        }
                    } else {
                        this.mainFsm.cancelTimeout();
                        this.mainFsm.startTimer(200L);
                        if (!this.mainFsm.isDelayTimerRunning()) {
                            this.mainFsm.startDelayTimer(10000L);
                        }
                    }
                } else {
                    this.mainFsm.cancelTimeout();
                    this.mainFsm.startTimer(200L);
                    this.mainFsm.stopDelayTimer();
                }
                return 1;
            }
            // State 538116096 holds a raw data send, with the same rules as the print state
            // 537985024. ENTER reports Working, and EXIT reports Failed unless the send already
            // finished. Disconnect or adapter-off cancels and goes idle, losing the current
            // printer fails and goes to 33554432, and a cancel carrying 0x800 returns to ready.
            case 538116096:
                if (what != 2) {
                    if (what == 8 || what == 3145728) {
                        IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Cancelled;
                        notifyProgress(progress, this.currentSendData);
                        onSendDataProgress(this.currentSendData, progress);
                        this.mainFsm.transitionTo(16777216);
                        return 1;
                    }
                    if (what == 9437184) {
                        if (isCurrentTarget(payload)) {
                            IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Failed;
                            notifyProgress(progress, this.currentSendData);
                            onSendDataProgress(this.currentSendData, progress);
                        }
                        this.mainFsm.transitionTo(33554432);
                        return 1;
                    }
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            setState(IDzPrinter.PrinterState.Working);
                            acquireWakeLock();
                            break;
                        case StateMachine.EVENT_EXIT:
                            notifyProgress(IDzPrinter.GeneralProgress.Failed, this.currentSendData);
                            updateWakeLock(false);
                            this.currentSendData = null;
                            currentSendPackage = null;
                            break;
                        default:
                            break;
                    }
                } else if ((0x800 & arg) != 0) {
                    IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Cancelled;
                    notifyProgress(progress, this.currentSendData);
                    onSendDataProgress(this.currentSendData, progress);
                    this.mainFsm.transitionTo(536936448);
                    return 1;
                }
                return 0;
            // State 538120448 writes the DataRequest's packages while bufferSize allows, reporting
            // Start before the first one. A failed write ends the send with Failed, and a short
            // buffer goes to 538120704. On BLE, 10485760 paces the writes as in printing.
            case 538120448:
                if (what != 10485760) {
                    if (what != StateMachine.EVENT_STEP_TIMER) {
                        if (what != StateMachine.EVENT_ENTER) {
                            if (what == StateMachine.EVENT_EXIT) {
                                this.mainFsm.stopTimer();
                            }
                        } else {
                            if (payload instanceof DataRequest) {
                                RequestHolder request = (DataRequest) payload;
                                progressListener = request.callback;
                                currentSendPackage = (this.currentSendData = (CommandWriter.CommandBuffer) request.payload)
                                        .firstPackage();
                            } else {
                                this.currentSendData = null;
                                currentSendPackage = null;
                            }
                            if (currentSendPackage == null) {
                                this.mainFsm.transitionTo(536936448);
                            } else {
                                this.mainFsm.startTimer(0L);
                            }
                        }
                        return 0;
                    }
                    CommandWriter pkg = currentSendPackage;
                    int next;
                    IDzPrinter.GeneralProgress progress;
                    if (pkg == null) {
                        notifyProgress(IDzPrinter.GeneralProgress.Info, this.currentSendData);
                        // After the last package a plain callback gets Success, while an
                        // IDzPrinter.ReadCallback moves on to 538120960 to await the printer's
                        // answer.
                        if (!(progressListener instanceof IDzPrinter.ReadCallback)) {
                            progress = IDzPrinter.GeneralProgress.Success;
                            notifyProgress(progress, this.currentSendData);
                            onSendDataProgress(this.currentSendData, progress);
                            this.mainFsm.transitionTo(536936448);
                            return 1;
                        }
                        next = 538120960;
                    } else {
                        if (bufferSize >= pkg.length()) {
                            if (currentSendPackage == this.currentSendData.firstPackage()) {
                                IDzPrinter.GeneralProgress start = IDzPrinter.GeneralProgress.Start;
                                notifyProgress(start, this.currentSendData);
                                onSendDataProgress(this.currentSendData, start);
                            }
                            if (writePackage(currentSendPackage)) {
                                bufferSize -= currentSendPackage.length();
                                currentSendPackage = currentSendPackage.next();
                                if (connection == null) {
                                    this.mainFsm.startTimer(0L);
                                }
                                return 1;
                            }
                            progress = IDzPrinter.GeneralProgress.Failed;
                            notifyProgress(progress, this.currentSendData);
                            onSendDataProgress(this.currentSendData, progress);
                            this.mainFsm.transitionTo(536936448);
                            return 1;
                        }
                        next = 538120704;
                    }
                    this.mainFsm.transitionTo(next);
                    return 1;
                }
                if (arg != 0) {
                    this.mainFsm.startTimer(0L);
                } else {
                    IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Failed;
                    notifyProgress(progress, this.currentSendData);
                    onSendDataProgress(this.currentSendData, progress);
                    this.mainFsm.transitionTo(536936448);
                }
                return 1;
            // State 538120704 waits for buffer space during a data send, like 537989632, but it
            // queries only 119 and allows 60 s.
            case 538120704:
                if (what != 268435456) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            this.mainFsm.stopTimer();
                            return 0;
                        case StateMachine.EVENT_TIMER: {
                            IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Timeout;
                            notifyProgress(progress, this.currentSendData);
                            onSendDataProgress(this.currentSendData, progress);
                            this.mainFsm.transitionTo(536936448);
                            return 1;
                        }
                        case StateMachine.EVENT_STEP_TIMER: {
                            CommandWriter query = new CommandWriter();
                            if (!(query.addCommand((byte) 119) && writePackage(query))) {
                                IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Failed;
                                notifyProgress(progress, this.currentSendData);
                                onSendDataProgress(this.currentSendData, progress);
                                this.mainFsm.transitionTo(536936448);
                            } else {
                                this.mainFsm.startTimer(1300L);
                            }
                            return 1;
                        }
                        default:
                            return 0;
                    }
                }
                // As in printing, needsExtendedWait printers skip the reported size.
                if (needsExtendedWait()) {
                    bufferSize = 50000;
                }
                if (bufferSize >= currentSendPackage.length()) {
                    this.mainFsm.transitionTo(538120448);
                } else {
                    this.mainFsm.startTimer(100L);
                    this.mainFsm.setTimeout(60000L);
                }
                return 1;
            // State 538120960 waits up to 5 s for a read reply.
            case 538120960: {
                if (what != 536870912) {
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            this.mainFsm.setTimeout(5000L);
                            break;
                        case StateMachine.EVENT_EXIT:
                            this.mainFsm.cancelTimeout();
                            break;
                        case StateMachine.EVENT_TIMER: {
                            IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Timeout;
                            notifyProgress(progress, this.currentSendData);
                            onSendDataProgress(this.currentSendData, progress);
                            this.mainFsm.transitionTo(536936448);
                            return 1;
                        }
                        default:
                            break;
                    }
                    return 0;
                }
                PrintCommand response = readPackage;
                // -128 packets are skipped; the first other packet's body goes to onReadData, and
                // the send then ends with Success.
                if (response.command != -128) {
                    IDzPrinter.PrinterCallback callback = progressListener;
                    if (callback instanceof IDzPrinter.ReadCallback) {
                        ((IDzPrinter.ReadCallback) callback).onReadData(response.getBody());
                    }
                    IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Success;
                    notifyProgress(progress, this.currentSendData);
                    onSendDataProgress(this.currentSendData, progress);
                    this.mainFsm.transitionTo(536936448);
                }
                return 1;
            }
            case 539033600:
                return handleParamRefreshState(what, arg);
            // State 539099136 applies a setParams Bundle. Each known key holding a value of 0 or
            // more becomes one command; 79 (skipped for protocolType 16) and 119 close the batch.
            // The 119 reply's 268435456 reports Success and moves to the refresh state 539033600,
            // so paramsCurrent takes up the new values.
            case 539099136:
                if (what != 2) {
                    if (what == 8 || what == 3145728) {
                        IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Cancelled;
                        notifyProgress(progress, currentBundle);
                        onSetParamProgress(currentTarget, progress);
                        this.mainFsm.transitionTo(16777216);
                        return 1;
                    }
                    if (what == 9437184) {
                        if (isCurrentTarget(payload)) {
                            IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Failed;
                            notifyProgress(progress, currentBundle);
                            onSetParamProgress(currentTarget, progress);
                        }
                        this.mainFsm.transitionTo(33554432);
                        return 1;
                    }
                    if (what == 268435456) {
                        IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Success;
                        notifyProgress(progress, currentBundle);
                        onSetParamProgress(currentTarget, progress);
                        this.mainFsm.transitionTo(539033600);
                        return 1;
                    }
                    switch (what) {
                        case StateMachine.EVENT_ENTER:
                            if (payload instanceof BundleRequest) {
                                RequestHolder request = (BundleRequest) payload;
                                progressListener = request.callback;
                                Bundle params = (Bundle) request.payload;
                                currentBundle = params;
                                CommandWriter command = new CommandWriter();
                                boolean sent = false;
                                int density = params.getInt("PRINT_DENSITY", -1);
                                if (density < 0 || command.addCommandWithByte((byte) 67, (byte) density)) {
                                    int speed = params.getInt("PRINT_SPEED", -1);
                                    if (speed < 0 || command.addCommandWithByte((byte) 68, (byte) speed)) {
                                        int gapType = params.getInt("GAP_TYPE", -1);
                                        if (gapType < 0 || command.addCommandWithByte((byte) 66, (byte) gapType)) {
                                            int gapLength = params.getInt("GAP_LENGTH_01MM", -1);
                                            if (gapLength < 0) {
                                                // A pixel length is converted with printerDpi into
                                                // the GAP_LENGTH_01MM unit; 24 px at 203 dpi gives
                                                // 24*2540/203 = 300.
                                                gapLength = params.getInt("GAP_LENGTH_PX", -1);
                                                if (gapLength >= 0) {
                                                    gapLength = gapLength * 2540 / paramsCurrent.printerDpi;
                                                }
                                            }
                                            boolean gapWritten = true;
                                            if (gapLength >= 0) {
                                                // Lengths up to 16383 go as a short. Larger ones,
                                                // capped at 4194303, take three bytes with the top
                                                // two bits of the first byte set; 20000 becomes 0xC0
                                                // 0x4E 0x20.
                                                if (gapLength > 16383) {
                                                    int limited = Math.min(gapLength, 4194303);
                                                    gapWritten = command.addCommandWithBytes((byte) 69,
                                                            new byte[]{(byte) (limited >>> 16 | 0xc0),
                                                                    (byte) (limited >>> 8), (byte) limited});
                                                } else {
                                                    gapWritten = command.addCommandWithShort((byte) 69, (short) gapLength, true);
                                                }
                                            }
                                            if (gapWritten) {
                                                int motorMode = params.getInt("MOTOR_MODE", -1);
                                                if (motorMode < 0 || command.addCommandWithByte((byte) 71, (byte) motorMode)) {
                                                    int powerOff = params.getInt("AUTO_POWEROFF", -1);
                                                    if (powerOff < 0 || command.addCommandWithShort((byte) 72, (short) powerOff, true)) {
                                                        int language = params.getInt("LANGUAGE", -1);
                                                        if ((language < 0 || command.addCommandWithByte((byte) 73, (byte) language))
                                                                && (statusInfo.protocolType == 16 || command.addCommand((byte) 79))
                                                                && command.addCommand((byte) 119)) {
                                                            sent = writePackage(command);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // If any command does not fit or the write fails, the callback and
                                // the listener get Failed, and the machine returns to ready.
                                if (sent) {
                                    setState(IDzPrinter.PrinterState.Working);
                                    acquireWakeLock();
                                    IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Start;
                                    notifyProgress(progress, currentBundle);
                                    onSetParamProgress(currentTarget, progress);
                                    this.mainFsm.setTimeout(5000L);
                                    break;
                                }
                                IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Failed;
                                notifyProgress(progress, currentBundle);
                                onSetParamProgress(currentTarget, progress);
                            }
                            this.mainFsm.transitionTo(536936448);
                            break;
                        case StateMachine.EVENT_EXIT:
                            notifyProgress(IDzPrinter.GeneralProgress.Failed, currentBundle);
                            updateWakeLock(false);
                            this.mainFsm.cancelTimeout();
                            currentBundle = null;
                            break;
                        case StateMachine.EVENT_TIMER: {
                            IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Timeout;
                            notifyProgress(progress, currentBundle);
                            onSetParamProgress(currentTarget, progress);
                            this.mainFsm.transitionTo(536936448);
                            return 1;
                        }
                        default:
                            break;
                    }
                } else {
                    if (payload instanceof RequestHolder) {
                        RequestHolder holder = (RequestHolder) payload;
                        IDzPrinter.PrinterCallback callback = holder.callback;
                        if (callback != null) {
                            callback.onProgress(IDzPrinter.GeneralProgress.Cancelled, holder.payload);
                        }
                    }
                    // A cancel carrying 0x400 reports Cancelled for this job without leaving the
                    // state.
                    if ((arg & 0x400) != 0) {
                        IDzPrinter.GeneralProgress progress = IDzPrinter.GeneralProgress.Cancelled;
                        notifyProgress(progress, currentBundle);
                        onSetParamProgress(currentTarget, progress);
                        return 1;
                    }
                    if ((0x800 & arg) != 0 && payload instanceof DataRequest) {
                        onSendDataProgress((CommandWriter.CommandBuffer) ((DataRequest) payload).payload,
                                IDzPrinter.GeneralProgress.Cancelled);
                        return 1;
                    }
                }
                return 0;
            default:
                return 0;
        }
        return 3;
    }

    /**
     * Falls back to AppEnv's context and requests the two permissions once per process when the
     * context can host the request. It then stores the application context and the listener. A
     * listener equal to this is dropped, since each listener call would otherwise call itself. A
     * repeat init only updates those two fields.
     */
    @Override
    public boolean init(Context context, IDzPrinter.PrinterListener listener) {
        if (context == null) {
            context = AppEnv.getContext();
            if (context == null) {
                return false;
            }
        }
        if (permissionPending && context instanceof PermissionHost) {
            permissionPending = false;
            PermissionUtils.requestPermissions((PermissionHost) context,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"},
                    new int[]{PrinterResourceIds.resIdSlot8, PrinterResourceIds.resIdSlot7}, null);
        }
        synchronized (lock) {
            this.context = context.getApplicationContext();
            this.printerListener = listener == this ? null : listener;
        }
        if (isInitialized()) {
            return true;
        }
        // The first init starts the worker thread and posts message 1; if the thread fails to
        // start, onDestroy undoes everything.
        if (!startThread(8)) {
            LOG.error("DzPrinter.init() start thread failed!");
            onDestroy();
            return false;
        }
        LOG.debug("DzPrinter.init() success.");
        return sendEmptyMessage(1);
    }

    /**
     * Logs Failed and Timeout as warnings; this event reaches only a PrinterEventListener.
     */
    @Override
    public void onSetParamProgress(IDzPrinter.PrinterDevice target, IDzPrinter.GeneralProgress progress) {
        if (LOG.isInfoEnabled()) {
            switch (progress) {
                case Failed:
                case Timeout:
                    LOG.warnFormat("onSetParamProgress(%s, %s)", target, progress);
                    break;
                default:
                    LOG.infoFormat("onSetParamProgress(%s, %s)", target, progress);
                    break;
            }
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null && listener instanceof ExtendedPrinter.PrinterEventListener) {
            ((ExtendedPrinter.PrinterEventListener) listener).onSetParamProgress(target, progress);
        }
    }

    /**
     * Same waiting rule as ensureConnected, but it starts by connecting to the given target.
     */
    @Override
    public boolean connectAndWait(IDzPrinter.PrinterDevice target) {
        if (!connectDefault(target)) {
            return false;
        }
        switch (getState()) {
            case Disconnected:
                if (TextUtils.isEmpty(getPrinterInfo().deviceAddress)
                        && IDzPrinter.PrinterSupport.getDefaultPrinter() == null) {
                    return false;
                }
            case Connecting:
                if (!waitForState(IDzPrinter.PrinterState.Connected, 4500L)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Detaches the listener and the singleton. On an initialised printer it then drops queued
     * messages and marks every message type in the low 20 bits except 8 as cancelled. It also
     * releases the wake lock at once and posts 8, so the link is closed when the worker handles
     * that message.
     */
    @Override
    public void quit() {
        synchronized (lock) {
            printerListener = null;
        }
        synchronized (DzBluetoothPrinter.class) {
            if (this == sInstance) {
                sInstance = null;
            }
        }
        if (isInitialized()) {
            removeAllMessages();
            synchronized (lock) {
                // (mask | 0xFFFFF) & ~8 leaves the disconnect message 8 the only one that still
                // runs.
                pendingMessageMask = (pendingMessageMask | 0xfffff) & ~8;
            }
            updateWakeLock(true);
            sendEmptyMessage(8);
            LOG.debug("DzPrinter.quit() ...");
        }
        super.quit();
    }

    /**
     * Logs and forwards; this event reaches only a PrinterEventListener.
     */
    @Override
    public void onPrinterParamChanged(IDzPrinter.PrinterDevice target, ExtendedPrinter.PrinterParam oldParam,
                                      ExtendedPrinter.PrinterParam newParam) {
        if (LOG.isInfoEnabled()) {
            LOG.infoFormat("onPrinterParamChanged(%s, %s, %s)", target, oldParam, newParam);
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null && listener instanceof ExtendedPrinter.PrinterEventListener) {
            ((ExtendedPrinter.PrinterEventListener) listener).onPrinterParamChanged(target, oldParam, newParam);
        }
    }

    /**
     * Logs and forwards; this event reaches only a PrinterEventListener.
     */
    @Override
    public void onDeviceDiscovery(IDzPrinter.GeneralProgress progress, Object payload) {
        if (LOG.isInfoEnabled()) {
            LOG.infoFormat("onDeviceDiscovery(%s, %s)", progress, payload);
        }
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null && listener instanceof ExtendedPrinter.PrinterEventListener) {
            ((ExtendedPrinter.PrinterEventListener) listener).onDeviceDiscovery(progress, payload);
        }
    }

    /**
     * Builds a scan result for an address, reusing the current or pending target when it matches.
     * It returns null when the name is not a printer name, or for a BLE target without BLE
     * support.
     */
    public final ExtendedPrinter.PrinterAddress createScanResultFromAddress(String address, Integer rssi) {
        IDzPrinter.PrinterDevice target = findSppTarget(null, address);
        if (target == null) {
            return null;
        }
        if (!BluetoothHelper.isPrinterName(target.name)) {
            return null;
        }
        if (target.addressType == IDzPrinter.AddressType.BLE && !AppEnv.supportsBle()) {
            return null;
        }
        return new ExtendedPrinter.PrinterAddress(target, target.addressType, rssi);
    }

    /**
     * Same path as printBitmap; the print state turns the CommandSource into commands with
     * PrintSettingsBuilder.
     */
    @Override
    public boolean printContent(CommandSource content, Bundle bundle, IDzPrinter.PrinterCallback callback) {
        if (content == null) {
            return false;
        }
        synchronized (lock) {
            if (!isInitialized()) {
                return false;
            }
            if (pendingTarget == null) {
                return false;
            }
        }
        return postMessage(256, new BitmapRequest(content, bundle, callback));
    }

    /**
     * 设备配对状态变化
     */
    public final void handleBondState(BluetoothDevice device, int bondState) {
        // Only the unbonded event goes to the main FSM as well.
        if (bondState != 10000) {
            // Each bond state becomes a message to the machines. onProgressInfo is raised only
            // when a machine handled it, with the device mapped through findSppTarget so it equals
            // currentTarget or pendingTarget when the address matches.
            switch (bondState) {
                case BluetoothDevice.BOND_NONE: {
                    boolean byMain = mainFsm.dispatch(6291456, 0, device) != 0;
                    boolean byBond = bondFsm.dispatch(6291456, 0, device) != 0;
                    if (byMain || byBond) {
                        onProgressInfo(IDzPrinter.ProgressInfo.DeviceUnbonded,
                                findSppTarget(device.getName(), BluetoothHelper.getAddress(device)));
                        return;
                    }
                    break;
                }
                case BluetoothDevice.BOND_BONDING:
                    if (bondFsm.dispatch(4194304, 0, device) != 0) {
                        onProgressInfo(IDzPrinter.ProgressInfo.DeviceBonding,
                                findSppTarget(device.getName(), BluetoothHelper.getAddress(device)));
                        return;
                    }
                    break;
                case BluetoothDevice.BOND_BONDED:
                    if (bondFsm.dispatch(5242880, 0, device) != 0) {
                        onProgressInfo(IDzPrinter.ProgressInfo.DeviceBonded,
                                findSppTarget(device.getName(), BluetoothHelper.getAddress(device)));
                        return;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // bondFsm's pairing state turns this message into a delayed ConnectDeviceTask for the
            // paired device.
            bondFsm.dispatch(7340032, 0, device);
        }
    }

    @Override
    public void onStateChange(IDzPrinter.PrinterDevice target, IDzPrinter.PrinterState newState) {
        if (LOG.isInfoEnabled()) {
            LOG.infoFormat("onStateChange(%s, %s)", target, newState);
        }
        // waiter is signalled before the listener runs, so waitForState sees the change without
        // waiting out its slice.
        waiter.signalAll();
        IDzPrinter.PrinterListener listener = getListener();
        if (listener != null) {
            listener.onStateChange(target, newState);
        }
    }

    /**
     * Only the current reader closing drops the link; one from a replaced socket is ignored.
     */
    public final void onReaderClosed(ByteStreamReader reader) {
        if (isCurrentReader(reader)) {
            disconnectInternal();
        }
    }

    /**
     * An empty Bundle is refused. Keys are read later in state 539099136, so values changed after
     * this call still count.
     */
    @Override
    public boolean setParams(Bundle settings, IDzPrinter.PrinterCallback callback) {
        if (settings != null && settings.size() > 0) {
            synchronized (lock) {
                if (!isInitialized()) {
                    return false;
                }
                if (pendingTarget == null) {
                    return false;
                }
            }
            return postMessage(1024, new BundleRequest(settings, callback));
        }
        return false;
    }

    /**
     * Packets from a replaced reader are dropped before parsing.
     */
    public final void onReadPackage(ByteStreamReader reader, PrintCommand command) {
        if (isCurrentReader(reader)) {
            parseReadPackage(command);
        }
    }

    /**
     * Hands out the same lock object used by the synchronised sections here.
     */
    public static StateSignal getLock(DzBluetoothPrinter printer) {
        return printer.lock;
    }

    public static StateSignal lockOf(DzBluetoothPrinter printer) {
        return printer.lock;
    }

    /**
     * Reports the resource-configured compatMode used by the handshake.
     */
    public static boolean isCompatMode() {
        return compatMode;
    }

    public static void reserved() {
    }

    public static int getDefaultFlags() {
        return 0;
    }

    /**
     * BLE support on API 21 or newer. buildConnectRequest and startDiscovery use it to prefer BLE
     * for DUAL targets.
     */
    private static boolean isBleSupported() {
        return AppEnv.supportsBle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static StateSignal syncLockOf(DzBluetoothPrinter printer) {
        return printer.lock;
    }

    /**
     * Looks addresses up as SPP devices, reusing the current or pending target when the address
     * matches.
     */
    private IDzPrinter.PrinterDevice findSppTarget(String name, String address) {
        return findOrCreateTarget(name, address, IDzPrinter.AddressType.SPP);
    }

    public final void onParsePackage(ByteStreamReader reader, String message) {
        isCurrentReader(reader);
    }

    @Override
    public boolean printPagesDefault(BitmapPagesSource pages, Bundle bundle) {
        return printPages(pages, bundle, null);
    }

    @Override
    public boolean connectAndWaitByAddress(String address) {
        return connectAndWait(BluetoothHelper.addressToPrinterDevice(address));
    }

    @Override
    public boolean startDiscoveryDefault(IDzPrinter.AddressType type) {
        return startDiscovery(type, null);
    }

    @Override
    public boolean setParamsDefault(Bundle settings) {
        return setParams(settings, null);
    }

    @Override
    public boolean printContentDefault(CommandSource content, Bundle bundle) {
        return printContent(content, bundle, null);
    }

    @Override
    public boolean connectAddress(String address, IDzPrinter.PrinterCallback callback) {
        return connect(BluetoothHelper.addressToPrinterDevice(address), callback);
    }

    @Override
    public void cancel() {
        cancelRequests(256);
    }

    @Override
    public boolean connectAddressDefault(String address) {
        return connectAddress(address, null);
    }

    @Override
    public boolean connectDeviceDefault(BluetoothDevice device) {
        return connectDevice(device, null);
    }

    @Override
    public boolean printBitmapDefault(Bitmap bitmap, Bundle bundle) {
        return printBitmap(bitmap, bundle, null);
    }

    @Override
    public boolean printStringDefault(String content) {
        return printString(content, null);
    }

    @Override
    public boolean reconnectWithCallback(IDzPrinter.PrinterCallback callback) {
        return reconnectInternal(false, callback);
    }

    @Override
    public boolean connectDefault(IDzPrinter.PrinterDevice target) {
        return connect(target, null);
    }

    public final IDzPrinter.PrinterDevice findTarget(String address) {
        return findSppTarget(null, address);
    }

    @Override
    public boolean printDataDefault(CommandWriter.CommandBuffer buffer) {
        return printData(buffer, null);
    }

    @Override
    public boolean printBytesDefault(byte[] bytes) {
        return printBytes(bytes, null);
    }

    @Override
    public boolean reconnect() {
        return reconnectInternal(false, null);
    }

    @Override
    public boolean bondDeviceDefault(String address) {
        return bondDevice(address, null);
    }

    /**
     * Payload and callback of a queued request. onCancelMessage and the idle and retry states
     * report to the callback through this base type without knowing the subtype.
     */
    public static class RequestHolder {
        public final Object payload;
        public final IDzPrinter.PrinterCallback callback;

        public RequestHolder(Object payload, IDzPrinter.PrinterCallback callback) {
            this.payload = payload;
            this.callback = callback;
        }
    }

    public static final class DataRequest extends RequestHolder {
        public DataRequest(CommandWriter.CommandBuffer data, IDzPrinter.PrinterCallback callback) {
            super(data, callback);
        }
    }

    public static final class BundleRequest extends RequestHolder {
        public BundleRequest(Bundle bundle, IDzPrinter.PrinterCallback callback) {
            super(bundle, callback);
        }
    }

    /**
     * Pairing request for bondFsm; a plain address is wrapped as an SPP device.
     */
    public final class AddressPair {
        public final IDzPrinter.PrinterDevice target;
        public final String pin;

        public AddressPair(String address, String pin) {
            this(new IDzPrinter.PrinterDevice(address, IDzPrinter.AddressType.SPP), pin);
        }

        /**
         * An empty PIN is replaced by the one BluetoothHelper parses from the target's name.
         */
        private AddressPair(IDzPrinter.PrinterDevice target, String pin) {
            if (TextUtils.isEmpty(pin)) {
                BluetoothHelper.PrinterConfig config = new BluetoothHelper.PrinterConfig();
                BluetoothHelper.parsePrinterName(target.name, config);
                pin = config.pinCode;
            }
            this.target = target;
            this.pin = pin;
        }
    }

    /**
     * payload holds either a Bitmap or a CommandSource, and the print state checks which one.
     */
    public static final class BitmapRequest extends RequestHolder {
        public final Bundle options;

        public BitmapRequest(Bitmap bitmap, Bundle options, IDzPrinter.PrinterCallback callback) {
            super(bitmap, callback);
            this.options = options;
        }

        public BitmapRequest(CommandSource content, Bundle options, IDzPrinter.PrinterCallback callback) {
            super(content, callback);
            this.options = options;
        }
    }

    /**
     * addressType is the resolved link, which for DUAL targets may differ from the device's own
     * type.
     */
    public static final class ConnectRequest extends RequestHolder {
        public final IDzPrinter.AddressType addressType;

        public ConnectRequest(IDzPrinter.AddressType addressType, IDzPrinter.PrinterDevice target,
                              IDzPrinter.PrinterCallback callback) {
            super(target, callback);
            this.addressType = addressType;
        }
    }
}
