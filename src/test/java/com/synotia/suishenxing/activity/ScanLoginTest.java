/*
 * Runs the scan-to-login flow in Robolectric against one backend server that the whole class
 * shares. scan drives settings through the capture screen and opens the confirmation for a token.
 * state reads that token's record back from the server, and until polls for work that finishes off
 * the main thread. A checked code leaves the state at "1", approval leaves "2" and refusal leaves
 * "-1".
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.setting.SettingActivity;

import backend.BackendServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings › 扫一扫 against the stand-in: a login code of the chosen server opens the
 * confirmation, 确定登录 approves the web login and 取消登录 refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    /**
     * Started once before the class and stopped after it, so the qrlogin records of both scans sit
     * on the same server.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scannedLoginIsApprovedOrRefused() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        Activity approve = scan(settings, "tokA");
        approve.findViewById(R.id.confirm_login).performClick();
        // The stored state is read only after the confirmation screen is finishing, so the
        // assertion follows the click's work.
        until(approve::isFinishing);
        assertEquals("2", state("tokA"));

        Activity refuse = scan(settings, "tokB");
        refuse.findViewById(R.id.cancel_login).performClick();
        // Refusal is awaited on the stored state itself rather than on the screen finishing.
        until(() -> "-1".equals(state("tokB")));
    }

    /** Scans the stand-in's login code for token and opens the confirmation once the code is checked. */
    private Activity scan(SettingActivity settings, String token) throws InterruptedException {
        settings.findViewById(R.id.scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(settings).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The scanned text points at the server's own port and carries the token as lgToken.
        String code = "http://127.0.0.1:" + server.getPort() + "/auth/qrcodeCheck?lgToken=" + token;
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));

        Intent open = shadowOf(settings).getNextStartedActivity();
        Activity scanLogin = Robolectric.buildActivity(ScanLoginActivity.class, open).setup().get();
        // The dialog closing is taken as the end of the code check before the token's state is
        // asserted.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", state(token));
        return scanLogin;
    }

    /**
     * Calls the server's coll method by reflection and returns the state of the first record whose
     * lgToken matches, or null if none does.
     */
    private static String state(String token) {
        List<JsonObject> records = ReflectionHelpers.callInstanceMethod(server, "coll",
                ReflectionHelpers.ClassParameter.from(String.class, "qrlogin"));
        for (JsonObject record : records) {
            if (token.equals(record.get("lgToken").getAsString())) return record.get("state").getAsString();
        }
        return null;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 400 tries 25 ms apart, about ten seconds, idling the main looper after each sleep;
        // the last assertion fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
