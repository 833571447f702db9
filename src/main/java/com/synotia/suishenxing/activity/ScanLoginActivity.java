package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.mvp.presenter.QrLoginPresenter;
import com.kw.rxbus.RxBus;

import java.util.List;

import app.contract.ItemContract;
import app.view.RxContract;

/**
 * Confirmation screen for a scanned login code. 确定登录 allows the login (qrlogin allow 1); leaving
 * by cancel, back or the up button sends CANCEL_SCAN_LOGIN with the token, and the settings screen
 * that opened this one refuses it (allow 0).
 */
public class ScanLoginActivity extends BaseActivity implements ItemContract.ItemView {

    private TextView cancelView;

    private TextView confirmView;

    private QrLoginPresenter loginPresenter;

    private String content;
    private String token;

    public static void open(Context context, String content) {
        Intent intent = new Intent(context, ScanLoginActivity.class);
        intent.putExtra("KEY_CONTENT", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns the value of the first parameter whose text contains paramName, or "" if there is
     * none. Without a '?', the whole url is treated as the query, since indexOf gives -1 and
     * substring starts at 0. Example: "x?a=1&lgToken=abc" gives "abc".
     */
    public static String getQueryParam(String url, String paramName) {
        String result = "";
        String queryStr = url.substring(url.indexOf("?") + 1);
        String[] params = queryStr.split("&");
        for (String param : params) {
            if (param.contains(paramName)) {
                result = param.replace(paramName + "=", "");
                break;
            }
        }
        return result;
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        loginPresenter = new QrLoginPresenter(this);
        list.add(loginPresenter);
    }

    @Override
    public void onBackPressed() {
        LoginEvent event = new LoginEvent(LoginEvent.EventType.CANCEL_SCAN_LOGIN);
        event.setData(token);
        RxBus.getInstance().send(event);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        confirmView = findViewById(R.id.confirm_login);
        cancelView = findViewById(R.id.cancel_login);

        content = getIntent().getStringExtra("KEY_CONTENT");
        token = getQueryParam(content, "lgToken");
        // The scanned code is checked first (its own URL, so the web page learns it was scanned);
        // 确定登录 then allows the login for the token.
        loginPresenter.removeItem(content);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.updateItem(1, token);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginEvent event = new LoginEvent(LoginEvent.EventType.CANCEL_SCAN_LOGIN);
                event.setData(token);
                RxBus.getInstance().send(event);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routed through onBackPressed so the up button also sends the cancel event.
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * The login was allowed.
     */
    @Override
    public void showSuccess() {
        showToast("请求成功");
        finish();
    }

    /**
     * The scanned code was checked; the screen waits for 确定登录 or a cancel.
     */
    @Override
    public void showFailure() {

    }
}
