/*
 * Profile screen that shows the nickname, department and duty of the account saved in preferences,
 * hiding the row of any empty value. It also offers settings, back, the version label and the
 * policy page. If no account is saved, it closes at once. Later, an account from AccountPresenter
 * rebinds the rows, showEmpty closes the screen, and a LOGOUT event on RxBus closes it too. The
 * RxBus subscription made in onCreate is released in onDestroy.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.utils.DeviceUtils;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.setting.SettingActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.presenter.AccountPresenter;
import com.synotia.suishenxing.mvp.presenter.ReportPresenter;
import com.kw.rxbus.RxBus;
import com.kw.tbs.BrowserActivity;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.contract.AccountContract;
import app.contract.TextRequestContract;
import app.view.RxContract;

public class UserProfileActivity extends BaseActivity implements TextRequestContract.View2, AccountContract.AccountCallback {

    private TextView nickNameView;

    private TextView departmentView;

    private TextView dutyView;

    /**
     * The private "data" preferences, which hold the saved account under ACCOUNT_INFO.
     */
    SharedPreferences prefs;
    private ReportPresenter profilePresenter;

    private AccountPresenter sessionPresenter;

    /**
     * The RxBus LoginEvent subscription made in onCreate and released in onDestroy.
     */
    private Disposable loginEventSubscription;

    /**
     * Hides a value's parent row when the value is null or empty, and shows the row with its text
     * otherwise. Because it sets both states, calling it again with a newer account correctly
     * reveals or hides rows.
     */
    private void bindAccount(Account account) {
        if (TextUtils.isEmpty(account.getNickName())) {
            ((View)nickNameView.getParent()).setVisibility(View.GONE);
        } else {
            ((View)nickNameView.getParent()).setVisibility(View.VISIBLE);
            nickNameView.setText(account.getNickName());
        }

        if (TextUtils.isEmpty(account.getDepartment())) {
            ((View)departmentView.getParent()).setVisibility(View.GONE);
        } else {
            ((View)departmentView.getParent()).setVisibility(View.VISIBLE);
            departmentView.setText(account.getDepartment());
        }

        if (TextUtils.isEmpty(account.getDuty())) {
            ((View)dutyView.getParent()).setVisibility(View.GONE);
        } else {
            ((View)dutyView.getParent()).setVisibility(View.VISIBLE);
            dutyView.setText(account.getDuty());
        }
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, UserProfileActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and any activities
        // above it are closed.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        // Each presenter gets this activity as its view; their results arrive at showEmpty and
        // onAccountLoaded.
        profilePresenter = new ReportPresenter<>(this);
        sessionPresenter = new AccountPresenter<>(this);
        list.add(profilePresenter);
        list.add(sessionPresenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        prefs = getSharedPreferences("data", MODE_PRIVATE);

        Account account = Account.load(prefs, "ACCOUNT_INFO");
        // Without a saved account, the screen closes after a toast, and return skips all view
        // setup.
        if (account == null) {
            showToast("请先登录");
            finish();
            return;
        }

        nickNameView = findViewById(R.id.nickName);
        departmentView = findViewById(R.id.department);
        dutyView = findViewById(R.id.duty);
        bindAccount(account);
        ((TextView) findViewById(R.id.setting_view)).setOnClickListener(view -> {
            SettingActivity.start(this);
        });
        ((TextView) findViewById(R.id.back_view)).setOnClickListener(view -> {
            // Lets the opener see the screen as canceled when it closes through the back view.
            setResult(RESULT_CANCELED);
            finish();
        });
        ((TextView) findViewById(R.id.tvVersion)).setText("V" + DeviceUtils.getVersionName(this) + "_" + DeviceUtils.getVersionCode(this));
        ((TextView) findViewById(R.id.tvNotice)).setOnClickListener(this::openPolicy);

        sessionPresenter.onAccountMissing();

        // Each NONE event is wrapped in its own one-item observable passed through throttleFirst
        // of 1000 ms; all other event types pass through unchanged.
        loginEventSubscription = RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .flatMap(new Function<LoginEvent, Observable<LoginEvent>>() {
                    @Override
                    public Observable<LoginEvent> apply(LoginEvent event) throws Exception {
                        if (event.eventType == LoginEvent.EventType.NONE) {
                            return Observable.just(event).throttleFirst(1000, TimeUnit.MILLISECONDS);
                        } else {
                            return Observable.just(event);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) throws Exception {
                        // LOGOUT closes this screen; NONE (log in first) is left to the main screen
                        // beneath, which opens the login screen once. Other types are ignored.
                        switch (loginEvent.eventType) {
                            case LOGOUT: {
                                finish();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Releases the LoginEvent subscription, so a destroyed screen no longer reacts to LOGOUT.
        RxBus.getInstance().unregister(loginEventSubscription);
        super.onDestroy();
    }

    private void openPolicy(View view) {
        // Opens the policy page inside the app's browser screen, with the title for both the
        // service agreement and the privacy policy.
        BrowserActivity.startSimpleBrowser(this,"服务协议 | 隐私政策","https://app.example/policy.html");
    }

    @Override
    public void showEmpty() {
        finish();
    }

    @Override
    public void onAccountLoaded(Account account) {
        bindAccount(account);
    }


}
