/*
 * Collects a handwritten signature and saves it as a PNG whose path travels in the intent in both
 * directions. A caller uses startForSign, which builds a timestamped file path and starts this
 * screen for a result. onCreate reads that path, and the apply action writes the drawing there and
 * returns the same path under the same extra key. The caller then reads it back with
 * getSignFromIntent; the delete action clears the canvas, and up-navigation closes without a
 * result.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.app.utils.FileUtils2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.garretec.handwrite.view.HandWriteView;

import java.io.File;

public class HandWriteActivity extends AppCompatActivity {
    private HandWriteView signView;
    private String signPath;

    /**
     * One key carries both the outgoing save path and the returned path, so getSignFromIntent can
     * read the result data.
     */
    private static final String EXTRA_SIGN_KEY = "extra_sign";

    /**
     * Returns null when there is no intent, no extras or no sign key, for example when the screen
     * was closed by up-navigation and never set a result.
     */
    public static String getSignFromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_SIGN_KEY)) {
            return intent.getStringExtra(EXTRA_SIGN_KEY);
        }
        return null;
    }

    public static void startForSign(Activity activity, int requestCode) {
        String signDirPath = FileUtils2.getCacheDirPath(activity);
        File signDir = new File(signDirPath + "地质随身行");
        if (!signDir.exists()) {
            signDir.mkdirs();
        }

        Intent intent = new Intent(activity, HandWriteActivity.class);
        // The file name is the current time in milliseconds, so each call aims at a new PNG of the
        // form <cache dir>/<millis>.png.
        intent.putExtra(EXTRA_SIGN_KEY, signDirPath + "/" + System.currentTimeMillis() + ".png");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hand_write);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a path there is nowhere to save, so the screen shows a toast and finishes.
        signPath = getIntent().getStringExtra(EXTRA_SIGN_KEY);
        if (TextUtils.isEmpty(signPath)) {
            ToastUtils.showToast(this, "保存路径不存在");
            finish();
        }

        signView = findViewById(R.id.handWriteView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Of the shared edit menu, only the apply and delete actions are shown; the null checks
        // skip items that the menu lacks.
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (editItem != null) {
            editItem.setVisible(false);
        }

        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (applyItem != null) {
            applyItem.setVisible(true);
        }

        MenuItem id_save_to_server = menu.findItem(R.id.id_save_to_server);
        if (id_save_to_server != null) {
            id_save_to_server.setVisible(false);
        }

        MenuItem id_delete = menu.findItem(R.id.id_delete);
        if (id_delete != null) {
            id_delete.setVisible(true);
        }

        menu.findItem(R.id.id_save).setVisible(false);
        MenuItem id_download = menu.findItem(R.id.id_download);
        if (id_download != null) {
            id_download.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                // getTouched stays false until the user draws, so an untouched canvas keeps the
                // screen open with a hint instead of saving a blank image.
                if (!signView.getTouched()) {
                    ToastUtils.showToast(this, "请在按照提示方向在屏幕内签名");
                    return true;
                }

                try {
                    // The result is set only after save returns; if save throws, the screen stays
                    // open, shows a failure toast and the caller gets no path.
                    signView.save(signPath, true, 10, false);
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SIGN_KEY, signPath);
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, "签名保存失败");
                }
                return true;
            case R.id.id_delete:
                if (signView != null) {
                    signView.clear();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
