/*
 * Drives the settings screen and the password screen for a logged-in account against a
 * BackendServer shared by the whole class. Every test logs in as admin first; the password test
 * then logs in as surveyor and changes that account's password. waitUntilFinished polls the main
 * looper until an activity finishes, giving the async server calls time to return. The strength
 * test needs no server, because it only watches whether the submit button is enabled.
 */
package com.synotia.suishenxing.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.ChangePasswordActivity;
import com.synotia.suishenxing.beans.Account;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the settings rows of a logged-in user: a changed password is the one that logs
 * in afterwards and the stored login is dropped; confirmed logout clears the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRowsTest {
    /**
     * Shared by the whole class, so a changed password stays changed for the tests after it.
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

    @Before
    public void login() throws Exception {
        StandIn.pointAppAt(server);
        // Every test starts logged in as admin; only the password test switches account.
        StandIn.login(server, "admin", "123456");
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        // another user, so that the class's later logins keep their password
        StandIn.login(server, "surveyor", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.change_password).performClick();
        // The change_password row must start ChangePasswordActivity; the password screen is then
        // built from that intent.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), open.getComponent().getClassName());

        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
        ((EditText) change.findViewById(R.id.oldPassword)).setText("123456");
        ((EditText) change.findViewById(R.id.newPassword)).setText("Abc#12345");
        ((EditText) change.findViewById(R.id.confirmPassword)).setText("Abc#12345");
        // Submits the change; the screen finishing is what shows the server accepted it.
        change.findViewById(R.id.sure).performClick();
        waitUntilFinished(change);

        // After the change the stored account no longer counts as logged in.
        assertFalse(Account.isLogin(Account.loadDefault(change)));
        // Logging in with the new password must return the surveyor account, which proves the
        // server stored it.
        assertEquals("surveyor", StandIn.login(server, "surveyor", "Abc#12345").getUserName());
    }

    /** A strong new password retyped as one of a single kind (no strength) disables 确定 again. */
    @Test
    public void singleKindPasswordDisablesSubmit() {
        // Built with no intent, because this test only watches the button's enabled state.
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = change.findViewById(R.id.newPassword);
        // This password mixes upper case, lower case, a digit and a symbol, which enables 确定; the
        // all-lowercase qwertyui must disable it again.
        password.setText("Aa1!Aa1!");
        assertTrue(change.findViewById(R.id.sure).isEnabled());
        password.setText("qwertyui");
        assertFalse(change.findViewById(R.id.sure).isEnabled());
    }

    @Test
    public void confirmedLogoutClearsTheAccount() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // btnOk confirms the logout question; without it the settings screen does not finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitUntilFinished(settings);

        // The stored account lives under ACCOUNT_INFO in the private "data" preferences and must
        // be gone after logout.
        assertNull(settings.getSharedPreferences("data", Context.MODE_PRIVATE).getString("ACCOUNT_INFO", null));
    }

    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        // Up to 400 passes of 25 ms, about 10 s, each idling the main looper so results posted
        // there can run; the closing assertion makes a timeout fail here.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
