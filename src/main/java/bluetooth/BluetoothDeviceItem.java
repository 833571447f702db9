package bluetooth;

/**
 * A Bluetooth printer in the device list: its name, address, signal strength and status (a
 * BluetoothDevice bond state, or 14 once connected).
 */
public class BluetoothDeviceItem {
    private final String name;
    private final String address;
    private int status;
    private short rssi;

    public BluetoothDeviceItem(String name, String address, int status) {
        this.name = name;
        this.address = address;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRssi(short rssi) {
        this.rssi = rssi;
    }
}
