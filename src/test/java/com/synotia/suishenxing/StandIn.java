package com.synotia.suishenxing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.model.LoginModel;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stand-in server with the app pointed at it, and a model callback to wait on.
 */
public final class StandIn {

    public static BackendServer startServer() throws IOException {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(dir, "stubs/backend/seed.json").exists()) dir = dir.getParentFile();
        return BackendServer.start(0, new File(dir, "stubs/backend/seed.json"));
    }

    /**
     * The server setting (as the login settings screen stores it) and the consent, then what
     * accepting the privacy page starts.
     */
    public static void pointAppAt(BackendServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy", true)
                .putString("PROXY", "http://127.0.0.1:" + server.getPort() + "/").commit();
        MyApplication.instance.initApiService();
    }

    /**
     * Logs in through LoginModel (captcha read from the server) and returns the stored account.
     */
    public static Account login(BackendServer server, String user, String password) throws InterruptedException {
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication());
        Result<Pair<String, String>> captcha = new Result<>();
        model.requestCredentials(captcha);
        captcha.await();
        Result<Account> login = new Result<>();
        model.requestLogin(captcha.value.first, user, password, server.captchaCode(captcha.value.first), login);
        login.await();
        assertNull(login.error);
        return login.value;
    }

    /** One model callback's outcome, waited for while the main looper runs. */
    public static class Result<T> implements OnModelCallBack<T> {
        public T value;
        public ApiException error;
        private boolean done;

        public void onStart() {
        }

        public void onSuccess(T model) {
            value = model;
            done = true;
        }

        public void onError(ApiException e) {
            error = e;
            done = true;
        }

        public void onComplete() {
        }

        public void onCancel() {
            done = true;
        }

        public Result<T> await() throws InterruptedException {
            for (int i = 0; i < 400 && !done; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer from the model", done);
            return this;
        }
    }
}
