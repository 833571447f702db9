// Stand-in for the zpSDK Bluetooth label printer (not served): own code written from its callers.
// It connects over the serial-port profile and sends bitmaps as one-bit rasters, a set bit for a
// dark dot.
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ZpBluetoothPrinter extends ZpPrinter {
    private BluetoothSocket socket;

    public ZpBluetoothPrinter(Context context) {
    }

    /** Connects to the printer at the given Bluetooth address. */
    public boolean connect(String address) {
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            socket.connect();
            out = socket.getOutputStream();
            in = socket.getInputStream();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            close();
            return false;
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
        in = null;
    }

    /** The link state: 3 while connected and ready for data, 0 otherwise. */
    public int getState() {
        return socket != null && socket.isConnected() ? 3 : 0;
    }

    /** Prints the given area of the bitmap, rotated by rotate, in direction dir. */
    public boolean printBitmap(Bitmap bitmap, int x, int y, int width, int height, int rotate, int dir) {
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        String header = "BITMAP " + rowBytes + " " + height + " " + rotate + " " + dir + "\r\n";
        raster.write(header.getBytes(StandardCharsets.US_ASCII), 0, header.length());
        int[] row = new int[width];
        for (int r = 0; r < height; r++) {
            bitmap.getPixels(row, 0, width, x, y + r, width, 1);
            byte[] bits = new byte[rowBytes];
            for (int c = 0; c < width; c++) {
                int p = row[c];
                if (Color.alpha(p) >= 128 && Color.red(p) + Color.green(p) + Color.blue(p) < 384) {
                    bits[c / 8] |= (byte) (0x80 >> (c % 8));
                }
            }
            raster.write(bits, 0, rowBytes);
        }
        raster.write('\r');
        raster.write('\n');
        return send(raster.toByteArray());
    }
}
