package com.syrovia.printer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.data.CommandWriter;
import com.syrovia.data.ParamFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The bytes a Dz printer gets for a label bitmap: two inked rows over two blank ones.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapPackageTest {

    private static String encode(int protocolType) {
        Bitmap bitmap = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 16; x++) {
            bitmap.setPixel(x, 0, Color.BLACK);
            bitmap.setPixel(x, 1, Color.BLACK);
        }
        BluetoothHelper.PrinterConfig config = new BluetoothHelper.PrinterConfig();
        config.protocolType = (short) protocolType;
        ExtendedPrinter.PrinterParam param = ParamFactory.create(null);
        param.printerDpi = 203;
        param.printerWidth = 384;

        BitmapPackage builder = new BitmapPackage(config, param);
        builder.print(bitmap, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (CommandWriter pkg = builder.getBuffer().firstPackage(); pkg != null; pkg = pkg.next()) {
            out.write(pkg.buffer, 0, pkg.length());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02X ", b));
        }
        return hex.toString().trim();
    }

    @Test
    public void framedPrinterGetsRepeatedLineFeedAndBackfilledDotCounts() {
        // start 32, dot counts 37 (16 dots at most in a line, 1 on average), line bytes 39, lines 38,
        // the inked line once with one repeat (33), the blank rows as ESC J 2, end 40
        assertEquals("1F 20 02 00 00 1F 25 04 C0 10 C0 01 1F 27 01 02 1F 26 01 04 1F 21 04 01 00 FF FF 1B 4A 02 1F 28 00",
                encode(0));
    }

    @Test
    public void escPrinterGetsLineRepeatAndFormFeed() {
        // protocol 16: lines as a 3-byte value, the line as 43, its repeat as 46, the page ends with form feed
        assertEquals("1F 27 01 02 1F 26 03 C0 00 04 1F 2B 00 02 FF FF 1F 2E 00 1B 4A 02 0C", encode(16));
    }
}
