package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.setting.SettingActivity;
import com.welbefen.lib.bean.LoginEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings while logged out: the account rows are hidden, and a "log in first" event opens the
 * login screen; a scanned web-login code opens the scan-login confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void loggedOutHidesAccountRowsAndLoginRequestOpensLogin() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.change_password).getVisibility());

        RxBus.getInstance().send(new LoginEvent(LoginEvent.EventType.NONE));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(settings).getNextStartedActivity();
        }

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scannedWebLoginCodeOpensScanLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(settings).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

        String code = "https://app.example/auth/qrcodeCheck?lgToken=abc123";
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));

        Intent scanLogin = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScanLoginActivity.class.getName(), scanLogin.getComponent().getClassName());
        assertEquals(code, scanLogin.getStringExtra("KEY_CONTENT"));
    }
}
