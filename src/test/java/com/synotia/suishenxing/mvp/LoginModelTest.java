/*
 * Runs LoginModel's two-step login against the StandIn server. requestCredentials yields a pair of
 * captcha session key and image file path; the server then reveals the code for that session, so
 * the test can log in with the right or a wrong code. A good code leaves the login name and the
 * account in the "data" preferences and a login broadcast carrying the account; a bad one reports
 * an error and stores no account.
 */
package com.synotia.suishenxing.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Pair;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.model.LoginModel;
import com.welbefen.lib.bean.LoginEvent;

import backend.BackendServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Log-in with captcha against the stand-in server, the way LoginPresenter drives LoginModel:
 * captcha image with its session, then the log-in that stores the account and announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {
    /**
     * Shared by all tests of the class, while prefs and model are rebuilt before each test.
     */
    private static BackendServer server;
    private SharedPreferences prefs;
    private LoginModel model;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The model is created after the app points at the server, so its requests go there.
        StandIn.pointAppAt(server);
        model = new LoginModel(context);
    }

    /**
     * Fetches a captcha and checks that its image was written to a non-empty file; the pair
     * returned holds the session key first and the file path second.
     */
    private Pair<String, String> captcha() throws Exception {
        StandIn.Result<Pair<String, String>> captcha = new StandIn.Result<>();
        model.requestCredentials(captcha);
        captcha.await();
        assertNull(captcha.error);
        assertTrue(new File(captcha.value.second).length() > 0);
        return captcha.value;
    }

    @Test
    public void loginWithCaptchaStoresAccount() throws Exception {
        Pair<String, String> captcha = captcha();
        // The server gives the code tied to this session, so the login passes its captcha check.
        String code = server.captchaCode(captcha.first);

        StandIn.Result<Account> login = new StandIn.Result<>();
        model.requestLogin(captcha.first, "admin", "123456", code, login);
        login.await();

        assertNull(login.error);
        assertEquals("admin", login.value.getUserName());
        // The login name is kept under its own key, apart from the stored account.
        assertEquals("admin", prefs.getString("LOGIN_NAME", null));
        Account stored = Account.loadDefault(RuntimeEnvironment.getApplication());
        assertNotNull(stored);
        assertTrue(Account.isLogin(stored));
        assertEquals("10001", stored.getUserId());
        // the broadcast on which MyMqttService subscribes the user's topic
        Intent announced = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> LoginEvent.ACTION_LOGIN.equals(i.getAction()) || LoginEvent.ACTION_USER_CHANGE.equals(i.getAction()))
                .reduce((first, last) -> last).get();
        // The last login or user-change broadcast found is the one this login sent, and its
        // KEY_CONTENT extra carries the account.
        assertEquals("10001", ((Account) announced.getSerializableExtra("KEY_CONTENT")).getUserId());
    }

    @Test
    public void wrongCaptchaIsRefusedAndNothingStored() throws Exception {
        Pair<String, String> captcha = captcha();
        // Picks whichever of two codes differs from the real one, so the code is wrong even when
        // the server's code is one of them.
        String wrong = "0000".equals(server.captchaCode(captcha.first)) ? "1111" : "0000";

        StandIn.Result<Account> login = new StandIn.Result<>();
        model.requestLogin(captcha.first, "admin", "123456", wrong, login);
        login.await();

        assertNotNull(login.error);
        // No account is written when the login fails.
        assertNull(prefs.getString("ACCOUNT_INFO", null));
    }
}
