/*
 * On first creation it starts the scanner, and on the result it hands the scanned text to
 * SealQrCodeUISelector, toasting the message when the result is an error. It finishes after any
 * result, so it only stands between the scanner and whatever the selector opens.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.synotia.suishenxing.activity.CaptureActivity;

import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.qrcode.SealQrCodeUISelector;

/**
 * Scans an IM QR code with the app's scanner and opens what it names.
 */
public class ScanActivity extends TitleBaseActivity {
    private static final int SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("扫一扫");
        // Only on a fresh create; after a recreation the scanner request is already pending, so it
        // is not started a second time.
        if (savedInstanceState == null) startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN && resultCode == RESULT_OK && data != null && data.getStringExtra("SCAN_RESULT") != null) {
            // observeForever needs no lifecycle owner, which matters because this activity
            // finishes right away. The toast uses the application context so it can still show
            // after that.
            new SealQrCodeUISelector(this).handleUri(data.getStringExtra("SCAN_RESULT")).observeForever(r -> {
                if (r.status == Status.ERROR) Toast.makeText(getApplicationContext(), r.message, Toast.LENGTH_SHORT).show();
            });
        }
        // Finishes in every case: success, cancel, a missing result or another request code.
        finish();
    }
}
