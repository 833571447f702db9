/*
 * Drives a Bluetooth LE printer link as a state machine. connect() opens a GATT connection, and
 * the machine then discovers services, picks a write-without-response characteristic and the
 * characteristics that notify, writes their descriptors, negotiates an MTU and ends in state
 * 537919744. GattCallback drops callbacks from any gatt other than the current one and re-posts
 * the rest as runnables, which feed numbered messages into handleMessage. write() sends a buffer
 * in chunkSize pieces, one at a time, and can queue one more buffer behind it. device, gatt and
 * dataReceiver are shared with the callbacks under this object's lock, and disconnect() clears
 * them first so that late callbacks from a closed gatt are ignored.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syrovia.common.ByteCursor;
import com.syrovia.common.ByteUtils;
import com.syrovia.common.FileNames;
import com.syrovia.common.Logger2;
import com.syrovia.common.ResponseChecker;
import com.syrovia.common.StateMachine;
import com.syrovia.data.PrintCommand;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.view.CommandFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class BluetoothBlePrinter extends StateMachine {
    public static final Logger2 LOG = Logger2.getLogger("Printer.BluetoothBLE");
    /**
     * Never null after construction: a null argument falls back to FileNames.getContext().
     * ConnectRunnable passes it to connectGatt.
     */
    public final Context context;
    /**
     * Set together with gatt by ConnectResultRunnable and cleared by disconnect(), both under this
     * object's lock. It is the device reported through onPrinterStateChanged.
     */
    public BluetoothDevice device;
    /**
     * The live connection. isCurrentGatt compares callbacks against it by identity, so once
     * disconnect() nulls it, every callback from the old connection is ignored.
     */
    public BluetoothGatt gatt;
    /**
     * Bytes per characteristic write. It starts at 20 and is reset to 20 on each new connection. A
     * successful MTU change above 23 sets it to the MTU minus 3, so an MTU of 153 gives 150.
     */
    public int chunkSize = 20;
    /**
     * UUID of the standard Client Characteristic Configuration descriptor. Descriptors with this
     * UUID are queued ahead of all others when notifications are enabled.
     */
    private static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    // MTU sizes that are requested in turn
    private static int[] WRITE_RETRY_DELAYS = {153, 63, 23};
    /**
     * Descriptors still to be written during the descriptor state. The list is built on entry,
     * consumed from the front and nulled on exit.
     */
    private List<BluetoothGattDescriptor> pendingDescriptors;
    /**
     * Characteristic that every chunk is written to, chosen by selectCharacteristics. It always
     * has the write-without-response property.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Characteristics whose notifications are enabled. The write characteristic comes first when
     * it can notify.
     */
    private List<BluetoothGattCharacteristic> notifyCharacteristics;
    /**
     * Buffer being sent: writeOffset is the next byte to send and writeRemaining is the number of
     * bytes left. A non-null value means a write is in progress, which makes write() queue instead
     * of start.
     */
    private byte[] writeBuffer;
    private int writeOffset;
    private int writeRemaining;

    /**
     * One buffer queued behind the current write. handleWriteMessage promotes it once
     * writeRemaining reaches 0, and exit from state 538968064 clears it.
     */
    private byte[] pendingBuffer;
    private int pendingOffset;
    private int pendingLength;
    /**
     * Receives the incoming bytes. It exists only while state 536870912 is active, and its
     * presence is what hasDataReceiver() reports to write() and setNotificationEnabled().
     */
    private DataReceiver dataReceiver;
    /**
     * Kept for the data receiver of every connection, which only exists while connected.
     */
    private DataReceiver.DataListener dataListener;
    /**
     * Index into WRITE_RETRY_DELAYS of the MTU being requested.
     */
    private int mtuIndex;

    /**
     * Reported with Connecting, Connected2, Connected and Disconnected as the machine moves
     * through the connection steps.
     */
    public abstract void onPrinterStateChanged(BluetoothDevice btDevice, IDzPrinter.PrinterState state);

    /**
     * Called once per finished write. A buffer queued behind the current one is sent in the same
     * run, so a single true or false covers both.
     */
    public abstract void onWriteResult(boolean result);

    /**
     * Receives the value of each successful remote RSSI read that is negative.
     */
    public abstract void onError(int state);

    /**
     * Forwarded from PrinterDataHandler for each command it produces from the bytes fed in by
     * message 258. onStringReceived is forwarded the same way for text.
     */
    public abstract void onDataReceived(PrintCommand printCmd);

    public abstract void onStringReceived(String text);

    public BluetoothBlePrinter(Context context) {
        super("DzPrinter.BluetoothBLE");
        this.context = context != null ? context : FileNames.getContext();
        // Entering state 16777216 calls disconnect(), which does nothing here because gatt is
        // still null.
        transitionTo(16777216);
    }

    /**
     * Clears the connection fields under the lock before closing, so isCurrentGatt already rejects
     * the old gatt's callbacks. The close runs on the CommandFactory handler, and only after it
     * does the printer report Disconnected. When there is no gatt, nothing happens and no
     * Disconnected is reported.
     */
    public final void disconnect() {
        BluetoothGatt toClose = gatt;
        if (toClose != null) {
            BluetoothDevice toDisconnect = device;
            synchronized (this) {
                device = null;
                gatt = null;
                writeCharacteristic = null;
                notifyCharacteristics = null;
            }
            // The old gatt and device are captured beforehand because CloseGattRunnable closes the
            // gatt and reports on the device after these fields are gone.
            CommandFactory.getHandler().post(new CloseGattRunnable(this, toClose, toDisconnect));
        }
    }

    /**
     * Identity check under the lock, used by every GATT callback and again by the runnables they
     * post.
     */
    public final boolean isCurrentGatt(BluetoothGatt curGatt) {
        boolean ret;
        synchronized (this) {
            ret = curGatt == gatt;
        }
        return ret;
    }

    /**
     * Returns false while not connected. Message 514 with 1 makes state 537919488 start periodic
     * remote RSSI reads, and 514 with 0 stops them and moves to 537919744. A zero result from
     * sendMessage counts as refused.
     */
    public final boolean setNotificationEnabled(boolean enable) {
        if (!hasDataReceiver()) {
            return false;
        }
        return sendMessage(514, enable ? 1 : 0, null) != 0;
    }

    /**
     * Returns false for an empty address or when Bluetooth is off. Otherwise it resets the
     * machine, drops any current connection and posts connectGatt to the CommandFactory handler. A
     * true result only means the attempt started; the outcome arrives through
     * onPrinterStateChanged.
     */
    public final boolean connect(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (!FileNames.isBluetoothEnabled()) {
            return false;
        }
        reset();
        disconnect();
        try {
            // getRemoteDevice throws for a malformed address, and the catch below turns that into
            // false.
            BluetoothDevice btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            if (btDevice == null) {
                return false;
            }
            // Enters the connecting state, whose 10 s timer ends the attempt if no STATE_CONNECTED
            // message arrives.
            transitionTo(269484032);
            CommandFactory.getHandler().post(new ConnectRunnable(this, btDevice));
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false for a null buffer, a count of 0 or less, a range past the end of the array, or
     * when not connected. The array is held, not copied, until each chunk is sent, so its contents
     * at send time are what goes out. If a write is in progress, one more buffer is queued and
     * true is returned; a second queued buffer is refused.
     */
    public final boolean write(byte[] buff, int offset, int count) {
        // The data is sent from buff starting at offset.
        if (buff != null && count > 0 && offset >= 0 && count <= buff.length - offset && hasDataReceiver()) {
            // A non-null writeBuffer means chunks of an earlier call are still being sent.
            if (writeBuffer != null) {
                if (pendingBuffer == null) {
                    pendingBuffer = buff;
                    pendingOffset = offset;
                    pendingLength = count;
                    Logger2 logger = LOG;
                    if (logger.isInfoEnabled()) {
                        logger.info("BluetoothBLE.write(" + count + ") is pending successfully");
                    }
                    return true;
                }
                return false;
            }
            writeBuffer = buff;
            writeOffset = offset;
            writeRemaining = count;
            // handleMessage acts on 513 only in state 537919488, where it starts sending. On a
            // zero result writeBuffer is cleared so that the next call does not see a write in
            // progress.
            if (sendMessage(513, 0, null) == 0) {
                writeBuffer = null;
                return false;
            }
            Logger2 logger2 = LOG;
            if (logger2.isInfoEnabled()) {
                logger2.info("BluetoothBLE.write(" + count + ") is submitted successfully");
            }
            return true;
        }
        return false;
    }

    /**
     * Stored so that each later connection's receiver gets it on entering state 536870912, and
     * added at once when a receiver already exists. Only one listener is stored, and a new call
     * replaces it for future connections.
     */
    public final synchronized void addDataListener(DataReceiver.DataListener listener) {
        dataListener = listener;
        if (dataReceiver != null) {
            dataReceiver.addListener(listener);
        }
    }

    // Events: EVENT_ENTER on entering a state, EVENT_EXIT on leaving it, EVENT_TIMER and
    // EVENT_STEP_TIMER when the timers of startTimer() and startStepTimer() expire,
    // EVENT_STATE_TIMEOUT when the state timeout expires.
    @Override // com.syrovia.common.StateMachine
    public final int handleMessage(int state, int what, int arg, Object obj) {
        // Each case handles one state. The message codes are: 1 connection state, 2 services
        // discovered, 3 descriptor written, 4 MTU status, 5 RSSI, 257 characteristic write status,
        // 258 received bytes, 513 start writing, and 514 RSSI polling on or off.
        switch (state) {
            // Entering this state drops any connection. It is also the target of every timeout and
            // failure below.
            case 16777216:
                if (what == EVENT_ENTER) {
                    disconnect();
                }
                return 0;
            case 268435456:
                switch (what) {
                    case EVENT_ENTER:
                        onPrinterStateChanged(device, IDzPrinter.PrinterState.Connecting);
                        // Entry starts a 10 s state timeout, which is stopped on exit. If it
                        // expires, the machine goes to state 16777216.
                        startStateTimeout(10000L);
                        return 0;
                    case EVENT_EXIT:
                        stopStateTimeout();
                        return 0;
                    case EVENT_STATE_TIMEOUT:
                        transitionTo(16777216);
                        return 1;
                    default:
                        return 0;
                }
            case 269484032:
                return handleConnectingMessage(what, arg);
            case 270532608:
                return handleServicesMessage(what, arg);
            case 271581184:
                return handleDescriptorMessage(what);
            case 272629760:
                return handleMtuMessage(what, arg);
            case 536870912:
                return handleDataMessage(what, obj);
            // 513 starts sending the buffer that write() set up. 514 with a nonzero arg starts
            // RSSI polling, and with 0 it changes nothing here.
            case 537919488:
                switch (what) {
                    case 513:
                        transitionTo(538968320);
                        return 1;
                    case 514:
                        if (arg != 0) {
                            transitionTo(537920512);
                        }
                        return 1;
                    default:
                        return 0;
                }
            case 537920512:
                return handleRssiMessage(what, arg, obj);
            case 538968064:
                switch (what) {
                    case 257:
                        // A failed write status ends the write as failed. A success is acted on by
                        // state 538968576, which is waiting for it.
                        if (writeBuffer != null && arg != BluetoothGatt.GATT_SUCCESS) {
                            onWriteFinished(false);
                        }
                        return 1;
                    case EVENT_STATE_TIMEOUT:
                        onWriteFinished(false);
                        return 1;
                    case EVENT_ENTER:
                        Logger2 logger3 = LOG;
                        if (logger3.isDebugEnabled()) {
                            StringBuilder sb = new StringBuilder().append("mBluetoothGatt.writeCharacteristic() start ").append(writeRemaining);
                            String commandText;
                            if (writeRemaining >= 2) {
                                commandText = ", command " + ByteCursor.toHexString(writeBuffer[writeOffset + 1], false);
                            } else {
                                commandText = "";
                            }
                            logger3.debug(sb.append(commandText).toString());
                        }
                        // The budget is 3 ms per remaining byte plus 3 s, so 200 bytes give 3600
                        // ms before the write fails through EVENT_STATE_TIMEOUT.
                        startStateTimeout((writeRemaining * 3) + 3000);
                        return 0;
                    case EVENT_EXIT:
                        Logger2 logger4 = LOG;
                        if (logger4.isDebugEnabled()) {
                            logger4.debug("mBluetoothGatt.writeCharacteristic() finished.");
                        }
                        // Leaving clears both buffers, so a queued buffer is dropped along with
                        // the current one.
                        pendingBuffer = null;
                        writeBuffer = null;
                        stopStateTimeout();
                        return 0;
                    default:
                        return 0;
                }
            case 538968320:
                return handleWriteMessage(what);
            // Waits between chunks. When the timer fires, the machine goes back to state 538968320
            // to send the next chunk.
            case 538968576:
                switch (what) {
                    case 257:
                        if (writeBuffer != null && arg == BluetoothGatt.GATT_SUCCESS) {
                            // After a successful write status the next chunk follows quickly: 2 ms
                            // when chunkSize is above 20, otherwise 4 ms.
                            startTimer(chunkSize > 20 ? 2 : 4);
                        }
                        return 0;
                    case EVENT_ENTER:
                        // Without a write callback the next chunk still goes out after this
                        // fallback wait, for example 20 * 3 + 2000 = 2060 ms for 20-byte chunks.
                        startTimer((chunkSize * 3) + 2000);
                        return 0;
                    case EVENT_EXIT:
                        stopTimer();
                        return 0;
                    case EVENT_TIMER:
                        transitionTo(538968320);
                        return 1;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * Returns a service's characteristics, or null for skipped services. Skipped are any UUID
     * built on the standard Bluetooth base UUID, any with FFC0 in substring 4 to 8, short UUIDs
     * from 1800 to 2AFF or equal to FFC0, and services with no characteristics.
     */
    private static List<BluetoothGattCharacteristic> filterCharacteristics(BluetoothGattService service) {
        String uuid = ResponseChecker.toUpperCase(service.getUuid().toString());
        if ((uuid.startsWith("0000") && uuid.endsWith("-0000-1000-8000-00805F9B34FB")) || "FFC0".equals(ResponseChecker.substring(uuid, 4, 8))) {
            return null;
        }
        if (uuid.length() <= 4 && ((uuid.compareTo("1800") >= 0 && uuid.compareTo("2AFF") <= 0) || "FFC0".equals(uuid))) {
            return null;
        }
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        if (characteristics != null && characteristics.size() > 0) {
            return characteristics;
        }
        return null;
    }

    /**
     * Sets writeCharacteristic and notifyCharacteristics from the services. It returns true only
     * if a write characteristic was found and at least one characteristic notifies.
     * setCharacteristicNotification enables local delivery only; the descriptor state later writes
     * the remote side.
     */
    private boolean selectCharacteristics(List<BluetoothGattService> services) {
        if (services == null || services.size() <= 0 || gatt == null) {
            return false;
        }
        // First choice: one characteristic that both notifies and allows write without response,
        // kept only if notifications can be enabled on it.
        for (BluetoothGattService service : services) {
            // Stops scanning further services once a match is set, because the inner break only
            // leaves the characteristic loop.
            if (writeCharacteristic != null) {
                break;
            }
            List<BluetoothGattCharacteristic> characteristics = filterCharacteristics(service);
            if (characteristics != null) {
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                        try {
                            if (gatt.setCharacteristicNotification(characteristic, true)) {
                                writeCharacteristic = characteristic;
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        // Second choice: in one service, the first write-without-response characteristic. It is
        // accepted once notifications can be enabled on any notifying characteristic of that same
        // service.
        for (BluetoothGattService service : services) {
            if (writeCharacteristic != null) {
                break;
            }
            List<BluetoothGattCharacteristic> characteristics = filterCharacteristics(service);
            if (characteristics != null) {
                BluetoothGattCharacteristic writeChr = null;
                Iterator<BluetoothGattCharacteristic> it = characteristics.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    BluetoothGattCharacteristic characteristic = it.next();
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                        writeChr = characteristic;
                        break;
                    }
                }
                if (writeChr != null) {
                    Iterator<BluetoothGattCharacteristic> it2 = characteristics.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        BluetoothGattCharacteristic characteristic = it2.next();
                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            try {
                                if (gatt.setCharacteristicNotification(characteristic, true)) {
                                    writeCharacteristic = writeChr;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (writeCharacteristic == null) {
            return false;
        }
        // The write characteristic goes first when it notifies. Every other notifying
        // characteristic in the services that filterCharacteristics accepts follows it.
        notifyCharacteristics = new ArrayList();
        if ((writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            notifyCharacteristics.add(writeCharacteristic);
        }
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = filterCharacteristics(service);
            if (characteristics != null) {
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if (characteristic != writeCharacteristic && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifyCharacteristics.add(characteristic);
                    }
                }
            }
        }
        return !notifyCharacteristics.isEmpty();
    }

    /**
     * Receives GATT callbacks, ignores any that come from a gatt other than the current one, and
     * re-posts the rest through postRunnable. Each posted runnable checks again, because
     * disconnect() may have cleared gatt in between.
     */
    public final class GattCallback extends BluetoothGattCallback {
        /**
         * The outer printer, which the posted runnables reach through callback.printer.
         */
        final BluetoothBlePrinter printer = BluetoothBlePrinter.this;

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onConnectionStateChange(BluetoothGatt curGatt, int status, int newState) {
            super.onConnectionStateChange(curGatt, status, newState);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                Logger2 logger = BluetoothBlePrinter.LOG;
                if (logger.isDebugEnabled()) {
                    logger.debug("MyBluetoothGattCallback.onConnectionStateChange(" + curGatt.getDevice() + ", " + status + ", " + newState + ")");
                }
                BluetoothBlePrinter.this.postRunnable(new ConnectionStateRunnable(this, curGatt, status, newState));
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onServicesDiscovered(BluetoothGatt curGatt, int status) {
            super.onServicesDiscovered(curGatt, status);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                Logger2 logger = BluetoothBlePrinter.LOG;
                if (logger.isDebugEnabled()) {
                    logger.debug("MyBluetoothGattCallback.onServicesDiscovered(" + curGatt.getDevice() + ", " + status + ")");
                }
                BluetoothBlePrinter.this.postRunnable(new ServicesDiscoveredRunnable(this, curGatt, status));
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onDescriptorWrite(BluetoothGatt curGatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(curGatt, descriptor, status);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                Logger2 logger = BluetoothBlePrinter.LOG;
                if (logger.isDebugEnabled()) {
                    logger.debug("MyBluetoothGattCallback.onDescriptorWrite(" + curGatt.getDevice() + ", " + status + ")");
                }
                BluetoothBlePrinter.this.postRunnable(new DescriptorWriteRunnable(this, curGatt, status));
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onCharacteristicChanged(BluetoothGatt curGatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(curGatt, characteristic);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                byte[] val = characteristic.getValue();
                // Notifications with a null or empty value are dropped.
                if (val != null && val.length > 0) {
                    Logger2 logger = BluetoothBlePrinter.LOG;
                    if (logger.isVerboseEnabled()) {
                        logger.verbose("MyBluetoothGattCallback.onCharacteristicChanged(" + curGatt.getDevice() + ", " + val.length + ")");
                    }
                    BluetoothBlePrinter.this.postRunnable(new CharacteristicChangedRunnable(this, curGatt, val));
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onCharacteristicWrite(BluetoothGatt curGatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(curGatt, characteristic, status);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                Logger2 logger = BluetoothBlePrinter.LOG;
                if (logger.isVerboseEnabled()) {
                    logger.verbose("MyBluetoothGattCallback.onCharacteristicWrite(" + curGatt.getDevice() + ", " + status + ")");
                }
                BluetoothBlePrinter.this.postRunnable(new CharacteristicWriteRunnable(this, curGatt, status));
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onMtuChanged(final BluetoothGatt curGatt, final int mtu, final int status) {
            super.onMtuChanged(curGatt, mtu, status);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                // A confirmed MTU leaves 3 bytes for the ATT header in every chunk; the status goes
                // out as message 4.
                BluetoothBlePrinter.this.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrentGatt(curGatt)) {
                            if (status == BluetoothGatt.GATT_SUCCESS && mtu > 23) {
                                // For example, mtu 153 gives chunkSize 150. A failed status or an
                                // MTU of 23 keeps the current size.
                                chunkSize = mtu - 3;
                            }
                            postMessage(4, status);
                        }
                    }
                });
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public final void onReadRemoteRssi(BluetoothGatt curGatt, int rssi, int status) {
            super.onReadRemoteRssi(curGatt, rssi, status);
            if (BluetoothBlePrinter.this.isCurrentGatt(curGatt)) {
                Logger2 logger = BluetoothBlePrinter.LOG;
                if (logger.isDebugEnabled()) {
                    logger.debug("MyBluetoothGattCallback.onReadRemoteRssi(" + curGatt.getDevice() + ", " + rssi + ", " + status + ")");
                }
                BluetoothBlePrinter.this.postRunnable(new RssiRunnable(this, curGatt, status, rssi));
            }
        }
    }

    /**
     * Waits up to 10 s for message 1 with STATE_CONNECTED, then starts service discovery. A
     * refused or throwing discoverServices, or the timer, sends the machine to state 16777216.
     * Other connection states are ignored here; ConnectionStateRunnable disconnects on
     * STATE_DISCONNECTED.
     */
    private int handleConnectingMessage(int what, int arg) {
        switch (what) {
            case 1:
                // connection state changed
                if (arg == BluetoothProfile.STATE_CONNECTED) {
                    // requestConnectionPriority exists only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // Asks for high connection priority; failure is ignored.
                            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (gatt.discoverServices()) {
                            transitionTo(270532608);
                            return 1;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    transitionTo(16777216);
                }
                return 1;
            case EVENT_ENTER:
                startTimer(10000L);
                return 0;
            case EVENT_EXIT:
                stopTimer();
                return 0;
            case EVENT_TIMER:
                transitionTo(16777216);
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Waits up to 10 s for service discovery. Success together with a usable set of
     * characteristics moves to descriptor writing; anything else goes to state 16777216.
     */
    private int handleServicesMessage(int what, int arg) {
        switch (what) {
            case 2:
                // services discovered
                try {
                    // A failed status, an unusable set of characteristics, or an exception all
                    // drop the connection.
                    if (arg == BluetoothGatt.GATT_SUCCESS && selectCharacteristics(gatt.getServices())) {
                        transitionTo(271581184);
                        return 1;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                transitionTo(16777216);
                return 1;
            case EVENT_ENTER:
                // Connected2 is reported once the link is up, before the services are known.
                onPrinterStateChanged(device, IDzPrinter.PrinterState.Connected2);
                startTimer(10000L);
                return 0;
            case EVENT_EXIT:
                stopTimer();
                return 0;
            case EVENT_TIMER:
                transitionTo(16777216);
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Writes ENABLE_NOTIFICATION_VALUE to the descriptors one at a time, and message 3 (whatever
     * its status) or the 10 ms step timer takes the next one from the front. Each accepted
     * writeDescriptor restarts the 3 s timer, whose expiry aborts to state 16777216, so each
     * descriptor callback must arrive within 3 s. When the list is empty, Lollipop and later go on
     * to MTU negotiation and older versions skip it.
     */
    private int handleDescriptorMessage(int what) {
        switch (what) {
            case 3:
                // previous descriptor written, go on with the next one
                break;
            case EVENT_ENTER:
                // Order: each characteristic's client configuration descriptor comes first, in
                // characteristic order, followed by all their other descriptors. For example, A
                // with {config, X} and B with {Y} gives A's config, then X, then Y.
                List<BluetoothGattDescriptor> otherDescs = new ArrayList<>();
                pendingDescriptors = new ArrayList<>();
                for (BluetoothGattCharacteristic chr : notifyCharacteristics) {
                    List<BluetoothGattDescriptor> chrDescs = chr.getDescriptors();
                    BluetoothGattDescriptor desc = chr.getDescriptor(CLIENT_CONFIG_UUID);
                    if (desc != null) {
                        pendingDescriptors.add(desc);
                        otherDescs.addAll(chrDescs);
                        otherDescs.remove(desc);
                    } else {
                        otherDescs.addAll(chrDescs);
                    }
                }
                pendingDescriptors.addAll(otherDescs);
                startTimer(3000L);
                startStepTimer(10L);
                return 0;
            case EVENT_EXIT:
                pendingDescriptors = null;
                stopTimer();
                stopStepTimer();
                return 0;
            case EVENT_TIMER:
                transitionTo(16777216);
                return 1;
            case EVENT_STEP_TIMER:
                break;
            default:
                return 0;
        }
        if (pendingDescriptors != null && !pendingDescriptors.isEmpty()) {
            BluetoothGattDescriptor desc2 = pendingDescriptors.get(0);
            pendingDescriptors.remove(0);
            try {
                if (desc2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && gatt.writeDescriptor(desc2)) {
                    startTimer(3000L);
                    return 1;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // A refused or throwing write is skipped, and the next descriptor is tried after 10
            // ms.
            startStepTimer(10L);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionTo(272629760);
        } else {
            transitionTo(537919744);
        }
        return 1;
    }

    /**
     * Requests the MTU sizes in turn. It starts at index 0 on Android M and later unless the
     * manufacturer matches one name, and otherwise at index 1. Each request waits 3 s for message
     * 4: a success stops, while a failure or timeout tries the next size. After the last size, or
     * when requestMtu is refused or throws, the machine moves on with the current chunkSize. For
     * example, 153 fails and then a confirmed 63 gives chunkSize 60.
     */
    private int handleMtuMessage(int what, int arg) {
        switch (what) {
            case 4:
            case EVENT_TIMER:
                break;
            case EVENT_ENTER:
                mtuIndex = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ResponseChecker.equalsIgnoreCase(Build.MANUFACTURER, "LeMobile") ? 0 : 1;
                startStepTimer(1L);
                return 0;
            case EVENT_EXIT:
                stopTimer();
                stopStepTimer();
                return 0;
            case EVENT_STEP_TIMER:
                try {
                    boolean refused = !gatt.requestMtu(WRITE_RETRY_DELAYS[mtuIndex]);
                    if (refused) {
                        transitionTo(537919744);
                    } else {
                        startTimer(3000L);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    transitionTo(537919744);
                }
                return 1;
            default:
                return 0;
        }
        // chunkSize was already updated in onMtuChanged before message 4 was posted.
        if (what == 4 && arg == BluetoothGatt.GATT_SUCCESS) {
            transitionTo(537919744);
        } else {
            int next = mtuIndex + 1;
            mtuIndex = next;
            if (next >= WRITE_RETRY_DELAYS.length) {
                transitionTo(537919744);
            } else {
                startStepTimer(1L);
            }
        }
        return 1;
    }

    /**
     * Reads under the lock because dataReceiver is set and cleared on entry to and exit from state
     * 536870912.
     */
    private boolean hasDataReceiver() {
        boolean ret;
        synchronized (this) {
            ret = dataReceiver != null;
        }
        return ret;
    }

    /**
     * State 536870912 owns the data receiver. Entry creates a PrinterDataHandler with the stored
     * listener and reports Connected. Exit drops the receiver, after which write() and
     * setNotificationEnabled() return false.
     */
    private int handleDataMessage(int what, Object obj) {
        switch (what) {
            case 258:
                // obj is the byte array posted with message 258.
                dataReceiver.feed((byte[]) obj);
                return 1;
            case EVENT_ENTER:
                synchronized (this) {
                    dataReceiver = new PrinterDataHandler(this);
                    dataReceiver.addListener(dataListener);
                }
                onPrinterStateChanged(device, IDzPrinter.PrinterState.Connected);
                return 0;
            case EVENT_EXIT:
                synchronized (this) {
                    dataReceiver = null;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Sends one chunk per timer tick, and entry fires the timer at once. When writeRemaining
     * reaches 0, it either promotes the queued buffer and sends that after 1 ms, or reports
     * success. Otherwise it copies min(writeRemaining, chunkSize) bytes and writes them without
     * response. If the write is accepted it advances and waits in state 538968576; a refusal or an
     * exception fails the write. For example, 400 bytes with chunkSize 150 go out as 150, 150 and
     * 100.
     */
    private int handleWriteMessage(int what) {
        switch (what) {
            case EVENT_ENTER:
                startTimer(0L);
                return 0;
            case EVENT_EXIT:
                stopTimer();
                return 0;
            case EVENT_TIMER:
                break;
            default:
                return 0;
        }
        if (writeRemaining <= 0) {
            if (pendingBuffer != null) {
                writeBuffer = pendingBuffer;
                writeOffset = pendingOffset;
                writeRemaining = pendingLength;
                pendingBuffer = null;
                Logger2 logger = LOG;
                if (logger.isInfoEnabled()) {
                    logger.info("BluetoothBLE.write(" + writeRemaining + ") for pending data");
                }
                startTimer(1L);
            } else {
                onWriteFinished(true);
            }
            return 1;
        }
        try {
            int count = Math.min(writeRemaining, chunkSize);
            byte[] buffer = null;
            byte[] buff = writeBuffer;
            int offset = writeOffset;
            int end = offset + count;
            // limit is clamped to the end of the array. Given the range checks in write(), count
            // does not run past it.
            if (buff != null && offset >= 0 && end >= 0 && offset < end && offset < buff.length) {
                int limit = offset + count;
                if (limit > buff.length) {
                    limit = buff.length;
                }
                buffer = new byte[limit - writeOffset];
                ByteUtils.copyRange(buffer, 0, buff, writeOffset, limit);
            }
            Logger2 logger2 = LOG;
            if (logger2.isDebugEnabled()) {
                logger2.debug("mBluetoothGatt.writeCharacteristic() count = " + count);
            }
            // 1 is WRITE_TYPE_NO_RESPONSE, which matches the property the characteristic was
            // chosen for.
            writeCharacteristic.setWriteType(1);
            if (writeCharacteristic.setValue(buffer) && gatt.writeCharacteristic(writeCharacteristic)) {
                writeOffset += count;
                writeRemaining -= count;
                transitionTo(538968576);
                return 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        onWriteFinished(false);
        return 1;
    }

    /**
     * Clears writeBuffer so that the next write() starts fresh, reports the result and moves to
     * state 537919744.
     */
    private void onWriteFinished(boolean success) {
        writeBuffer = null;
        if (success) {
            LOG.info("BluetoothBLE.writeFinished() success.");
        } else {
            LOG.warn("BluetoothBLE.writeFinished() failed.");
        }
        onWriteResult(success);
        transitionTo(537919744);
    }

    /**
     * Polls the remote RSSI. Entry reads after 10 ms, each answer schedules the next read 300 ms
     * later, and a refused or throwing read retries after 3 s. Message 514 with 0 stops polling.
     */
    private int handleRssiMessage(int what, int arg1, Object obj) {
        switch (what) {
            case 5:
                // remote RSSI read
                if (arg1 == BluetoothGatt.GATT_SUCCESS && (obj instanceof Integer)) {
                    int rssi = ((Integer) obj).intValue();
                    if (rssi < 0) {
                        onError(rssi);
                    }
                }
                startTimer(300L);
                return 1;
            case 514:
                if (arg1 == 0) {
                    transitionTo(537919744);
                }
                return 0;
            case EVENT_ENTER:
                startTimer(10L);
                return 0;
            case EVENT_EXIT:
                stopTimer();
                return 0;
            case EVENT_TIMER:
                try {
                    // An accepted read waits for message 5 instead of rearming the timer.
                    if (gatt.readRemoteRssi()) {
                        return 1;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                startTimer(3000L);
                return 1;
            default:
                return 0;
        }
    }
}
