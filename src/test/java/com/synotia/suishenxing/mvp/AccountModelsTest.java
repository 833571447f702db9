package com.synotia.suishenxing.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.model.LogoutModel;
import com.synotia.suishenxing.mvp.model.ServerCodeModel;
import com.welbefen.lib.rx.BaseResult;

import app.security.PasswordHasher;
import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Change password (the new one is the one that logs in afterwards) and log out (the stored
 * account is gone) against the stand-in server, through the models the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModelsTest {
    private BackendServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
        StandIn.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        Account account = StandIn.login(server, "admin", "123456");

        StandIn.Result<BaseResult<String>> change = new StandIn.Result<>();
        new ServerCodeModel(RuntimeEnvironment.getApplication()).requestSubmit(account.getUserId(),
                PasswordHasher.hash("123456").toLowerCase(), "abc#12345", change);
        change.await();

        assertNull(change.error);
        assertEquals("admin", StandIn.login(server, "admin", "abc#12345").getUserName());
    }

    @Test
    public void logoutClearsStoredAccount() throws Exception {
        StandIn.login(server, "admin", "123456");
        assertTrue(Account.isLogin(Account.loadDefault(RuntimeEnvironment.getApplication())));

        StandIn.Result<String> logout = new StandIn.Result<>();
        new LogoutModel(RuntimeEnvironment.getApplication()).fetchText(logout);
        logout.await();

        assertEquals("退出成功", logout.value);
        assertNull(prefs.getString("ACCOUNT_INFO", null));
    }
}
