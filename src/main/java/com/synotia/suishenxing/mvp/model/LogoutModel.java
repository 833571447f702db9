/*
 * Logs the user out on the server, then clears every piece of local session state. The reply is
 * accepted when its code is "0000" or "503". Once accepted, a side effect removes the push
 * aliases, the stored authorization, pending resend messages, the IM session, the user cache and
 * the database connection, then several saved preferences. It also broadcasts and posts a logout
 * event. The callback gets a fixed success text rather than the server's data.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.sp.UserCache;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dz.DisasterSurveyEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.kw.rxbus.RxBus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.functions.Consumer;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.rong.imkit.feature.resend.ResendManager;

import java.util.Arrays;

import app.contract.TextRequestContract;

public class LogoutModel extends BaseModel implements TextRequestContract.Model {

  /**
   * These four fields are built once in the constructor and used only by the logout side effect.
   */
  private final DBManager dbManager;
  private final UserCache userCache;
  private final SharedPreferences preferences;
  private final Gson gson;

  public LogoutModel(Context context) {
    super(context);
    // The "data" preferences file holds the account info and the draft form keys that logout
    // removes.
    preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    gson = new Gson();
    // The database manager and user cache are built from the application context rather than the
    // caller's context.
    dbManager = DBManager.getInstance(context.getApplicationContext());
    userCache = new UserCache(context.getApplicationContext());
  }

  @Override
  public DisposableSubscriber fetchText(OnModelCallBack<String> callBack) {
    // "503" is accepted as well so that local logout still runs
    final Flowable<String> flow = ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class).logout().
        map(new ServerResultWithDataFunc<BaseResult<String>>(Arrays.asList("0000", "503"))).onErrorResumeNext(new ErrorToObservableFunction<BaseResult<String>>()).
        doOnNext(new Consumer<BaseResult<String>>() {
          @Override
          public void accept(BaseResult<String> result) throws Exception {
            // The account is read before MyApplication.clearAuthorization, because alias removal
            // needs its user id and name. Without a saved account, only the alias and sign-off
            // steps are skipped.
            Account account = Account.loadDefault(LogoutModel.this.getContext());
            if (account != null) {
              final PushAgent mPushAgent = PushAgent.getInstance(LogoutModel.this.getContext());
              //登出时移除alias
              MobclickAgent.onProfileSignOff();
              // The alias callbacks only log their result, so a failed removal does not stop the
              // logout.
              mPushAgent.deleteAlias(account.getUserId(), "UserId", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                  LogUtils.debug("" + isSuccess + message);
                }
              });
              mPushAgent.deleteAlias(account.getUserName(), "UserName", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                  LogUtils.debug("" + isSuccess + message);
                }
              });
            }
            MyApplication.clearAuthorization();

            //清除消息重发数据库数据
            ResendManager.getInstance().removeAllResendMessage();
            IMManager.getInstance().logout();
            userCache.logoutClear();
            dbManager.closeDb();
            sendLogoutBroadcast();
            // Each remove is committed separately. commit writes the editor's pending changes
            // synchronously, so all three keys are gone before the logout event is sent.
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove("ACCOUNT_INFO").commit();
            edit.remove(DisasterSurveyEditorActivity.KEY_FORM_TMP).commit();
            edit.remove("RiskDetailActivity.KEY_FORM_TMP_NEW").commit();

            // The logout event is posted last, so subscribers react only after all local data has
            // been cleared.
            RxBus.getInstance().send(new LoginEvent<Account>(LoginEvent.EventType.LOGOUT));
          }
        }).map(result -> {
          // The server's result is discarded, and callers always receive this fixed message when
          // the reply is accepted.
          return "退出成功";
        });
    return this.subscribeTo(flow, new CallbackSubscriber<>(callBack));
  }

  /**
   * The intent carries only the action string, and it is sent through the model's context.
   */
  public void sendLogoutBroadcast() {
    Intent intent = new Intent("com.rong.im.action.logout");
    getContext().sendBroadcast(intent);
  }
}
