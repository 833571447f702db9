/*
 * Handles account sign-in. requestCredentials downloads a captcha image and returns the sessionId
 * response header together with the saved file path. requestLogin posts the credentials with a
 * hashed password, and each step of a successful login runs only after the one before it. The
 * returned token is timestamped and installed as the app-wide authorization, the current account
 * is fetched and given the token, IM is connected when the token carries an IM token, and the
 * account is then persisted and announced. The private "data" preferences file holds the last
 * login name and account.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.im.common.ResultCallback;
import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.UserCacheInfo;
import cn.rongcloud.im.sp.CountryCache;
import cn.rongcloud.im.sp.UserCache;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.TokenInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.kw.rxbus.RxBus;
import com.umeng.analytics.MobclickAgent;

import app.contract.AccountContract2;
import app.security.PasswordHasher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import retrofit2.Response;

public class LoginModel extends BaseModel implements AccountContract2.AccountModel {

    private final SharedPreferences prefs;
    private final Gson gson;

    /**
     * userCache and countryCache are read only in connectIm's success path.
     */
    private final DBManager dbManager;
    private final UserCache userCache;
    private final CountryCache countryCache;
    private final IMManager imManager;

    public LoginModel(Context context) {
        super(context);
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        dbManager = DBManager.getInstance(context.getApplicationContext());
        userCache = new UserCache(context.getApplicationContext());
        countryCache = new CountryCache(context.getApplicationContext());
        imManager = IMManager.getInstance();
    }

    /**
     * Streams the captcha body into captcha.jpg in the download directory, overwriting the
     * previous image each time. The file path is paired with the sessionId header, which is null
     * when that header is missing. Any failure while opening, copying or reading the headers,
     * including a null body, is rethrown as ApiException code 1002, so the callback sees one
     * uniform error.
     */
    private Pair downloadCaptcha(Response response) throws Exception {
        // 创建目录（如果不存在）
        String downloadDir = FileUtils2.getDownloadDir(getContext());
        File dir = new java.io.File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 验证码图片文件
        String fileName = "captcha.jpg";
        File captcha = new java.io.File(dir, fileName);

        // The 4 KB buffer is reused by the loop, which copies chunks until read returns -1 at end
        // of stream.
        byte[] buffer = new byte[1024 * 4];
        int len;

        try (InputStream is = ((ResponseBody) response.body()).byteStream();
             FileOutputStream fos = new FileOutputStream(captcha)) {

            ((ResponseBody) response.body()).contentLength();

            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();
            is.close();
            fos.close();

            //获取响应头
            okhttp3.Headers setCookie = response.raw().headers();

            //sessionId
            String realCookieValue = setCookie.get("sessionId");

            return new Pair(realCookieValue, captcha.getAbsolutePath());
        } catch (Exception e) {
            throw new ApiException("1002", "获取验证码失败");
        }
    }

    /**
     * Called once the account info has been fetched with the new token. It also records
     * the analytics sign-in under the account's user id.
     */
    private static Account applyToken(TokenInfo token, Account account) throws Exception {
        account.setToken(token);
        MobclickAgent.onProfileSignIn(account.getUserId());
        return account;
    }

    /**
     * When there is no token or its IM token is empty, IM is skipped and the account passes on
     * unchanged, so login still completes.
     */
    private Publisher<Account> connectIm(final Account account) throws Exception {
        //2 IM认证
        if (account.getToken() == null || TextUtils.isEmpty(account.getToken().getRongCloudToken())) {
            return Flowable.just(account);
        }

        // Wraps the callback-based connect in a Flowable that emits the account once. The login
        // chain waits here until connectIM calls back, and BackpressureStrategy.ERROR cannot
        // trigger because only one item is emitted.
        return Flowable
                .create(new FlowableOnSubscribe<Account>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<Account> emitter) throws Exception {
                                imManager.connectIM(account.getToken().getRongCloudToken(), true, new ResultCallback<String>() {
                                    /**
                                     * 取得用户id
                                     * @param userId
                                     */
                                    @Override
                                    public void onSuccess(String userId) {
                                        LogUtils.log("IM 连接成功:" + userId);

                                        // Caches the IM user id and token with the fixed region
                                        // "+86" and the country info looked up for that region.
                                        UserCacheInfo info = new UserCacheInfo(userId, account.getToken().getRongCloudToken(), null, null, "+86", countryCache.getCountryInfoByRegion("+86"));
                                        userCache.saveUserCache(info);

                                        emitter.onNext(account);
                                        emitter.onComplete();
                                    }

                                    /**
                                     * 连接失败
                                     */
                                    @Override
                                    public void onFail(int errorCode) {
                                        // This code is treated like success, so the account flows
                                        // on. Any other code fails the whole login with an
                                        // ApiException carrying that code.
                                        if (errorCode == 34001) {//34001 连接已存在。应用只需要调用一次连接即可，不需要重复调用：34001
                                            LogUtils.log("连接已存在。应用只需要调用一次连接即可，不需要重复调用：" + errorCode);
                                            //忽略该异常
                                            emitter.onNext(account);
                                            emitter.onComplete();
                                        } else {
                                            LogUtils.log("IM 连接失败了:" + errorCode);
                                            //错误
                                            emitter.onError(new ApiException(errorCode + "", "IM 连接失败了"));
                                        }
                                    }
                                });
                            }
                        },
                        BackpressureStrategy.ERROR);
    }

    /**
     * commit writes synchronously, so LOGIN_NAME is stored before the event goes out. The old
     * account has to be loaded before Account.save overwrites it. Comparing with equals picks
     * LOGIN for the same account and USER_CHANGE otherwise. Exceptions in this block are only
     * printed, so login still reports success.
     */
    private void saveLoginAccount(String loginName, Account account) throws Exception {
        prefs.edit().putString("LOGIN_NAME", loginName).commit();
        //发送登录成功消息
        try {
            Account old = Account.load(prefs, "ACCOUNT_INFO");
            LoginEvent<Account> event = new LoginEvent<Account>(LoginEvent.EventType.LOGIN);
            event.setData(account);
            if (!account.equals(old)) {
                //切换了账号
                event.eventType = LoginEvent.EventType.USER_CHANGE;
            }
            Account.save(prefs, "ACCOUNT_INFO", account);
            //发送通知
            RxBus.getInstance().send(event);
            // MyMqttService subscribes the user's topic on this broadcast.
            Intent intent = new Intent(event.eventType == LoginEvent.EventType.LOGIN
                    ? LoginEvent.ACTION_LOGIN : LoginEvent.ACTION_USER_CHANGE);
            // The account is cast to Serializable for the extra. If the cast fails, the exception
            // is caught below and no broadcast is sent.
            intent.putExtra("KEY_CONTENT", (Serializable) account);
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestLogin(String username, String loginName, String password, String captcha, OnModelCallBack<Account> callback) {
        // updateTime is captured when the request starts, not when the token arrives. The password
        // is hashed and lowercased before sending. A failure at any step (token, account or IM)
        // skips every later step and goes to the callback.
        String updateTime = DateUtils.getCurrentTime();

        return subscribeTo(
                ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                        .login(username, loginName, PasswordHasher.hash(password).toLowerCase(), captcha)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        //1.登录设置令牌
                        .doOnNext(new Consumer<TokenInfo>() {
                            @Override
                            public void accept(TokenInfo token) throws Exception {
                                //保存令牌
                                token.setUpdateTime(updateTime);
                                // This runs in doOnNext, before the flatMap creates the account
                                // request. The authorization stays set even if a later step fails.
                                MyApplication.setAuthorization(token.getAuthorization());
                            }
                        })
                        // 2.根据令牌信息，获取Account信息
                        .flatMap(token ->
                            ApiServiceFactory
                                .INSTANCE
                                .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                                .getCurrentAccount()
                                .map(new ServerResultFunc<>())
                                .onErrorResumeNext(new ErrorToObservableFunction<>())
                                .map(account -> applyToken(token, account))
                        )

                        //3 IM认证
                        .flatMap(this::connectIm)

                        //5 保存信息
                        .doOnNext(it -> {
                                // This runs only after IM has connected or been skipped, so a
                                // failed IM connection saves no account.
                                saveLoginAccount(loginName, it);
                        }),
                new CallbackSubscriber<>(callback)
        );
    }

    /**
     * The raw Retrofit Response goes straight to downloadCaptcha without ServerResultFunc, because
     * the body is read as image bytes and the session id is taken from the headers.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber requestCredentials(OnModelCallBack<Pair<String, String>> callback) {
        //获取验证码
        return subscribeTo(
                ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                        .fetchCaptcha()
                        .map(this::downloadCaptcha),
                new CallbackSubscriber<>(callback)
        );
    }
}
