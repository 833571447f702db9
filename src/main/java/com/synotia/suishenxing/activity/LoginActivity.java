/*
 * Login screen that checks the username, password and captcha locally, then passes them to
 * LoginPresenter, with an option to remember the credentials in SettingsStore. The presenter is
 * created in addPresenters with this activity as its AccountView, whose callbacks are showAccount
 * and showStatus and showError, the last two both drawing into the captcha image. The remember
 * flag is read at start to prefill the fields and flipped by the checkbox. attemptLogin checks it
 * to wipe stored values when it is off, and showAccount checks it to store the entered values as
 * Base64 text. A menu item opens LoginSettingsActivity.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.utils.DeviceUtils;
import com.app.utils.SettingsStore;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.bumptech.glide.Glide;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.presenter.LoginPresenter;
import com.kw.tbs.BrowserActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.List;

import cn.hutool.core.codec.Base64;
import app.contract.AccountContract2;
import app.view.RxContract;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements AccountContract2.AccountView {

    /**
     * Settings keys: the first two hold Base64 text, and the third holds the flag that decides
     * whether those two are kept.
     */
    private static final String USERNAME_KEY = "USERNAME";
    private static final String USERNAME_PASSWORD_KEY = "USERNAME_PASSWORD";
    private static final String REMEMBER_USERNAME_PASSWORD_KEY = "REMEMBER_USERNAME_PASSWORD";


    // UI references.
    private AutoCompleteTextView emailInput;
    private EditText passwordInput;
    private ScrollView scrollView;
    private TextView codeView;
    private ImageView captchaImage;
    private LoginPresenter presenter;
    private ViewGroup checkboxContainer;
    SettingsStore preferences;


    /**
     * Runs the checks in order and stops at the first failure with a toast. Each field is checked
     * for emptiness first, then for leading or trailing whitespace, so "abc " passes the empty
     * check but fails the trim check.
     */
    private void attemptLogin(String username, String password, String captcha) {
        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else if (TextUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
        } else if (!username.equals(username.trim())) {
            showToast("用户名包含不可见字符，请检查");
        } else if (!password.equals(password.trim())) {
            showToast("密码包含不可见字符，请检查");
        } else if (!captcha.equals(captcha.trim())) {
            showToast("验证码包含不可见字符，请检查");
        } else {
            // With remembering off, stored credentials are removed before the request, so nothing
            // from an earlier remembered login survives.
            if (!preferences.getBoolean(REMEMBER_USERNAME_PASSWORD_KEY)) {
                preferences.remove(USERNAME_KEY);
                preferences.remove(USERNAME_PASSWORD_KEY);
            }
            presenter.updateAccount(username, password, captcha);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = new SettingsStore(this);
        // Set up the login form.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        scrollView = findViewById(R.id.scrollView);
        codeView = findViewById(R.id.code);
        captchaImage = findViewById(R.id.captchaCode);
        checkboxContainer = findViewById(R.id.checkbox);

        // Needs presenter to be set already, which only addPresenters does; the same call repeats
        // on each tap of the captcha image.
        presenter.logout();
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.logout();
            }
        });

        TextView versionView = findViewById(R.id.tvVersion);
        TextView noticeView = findViewById(R.id.tvNotice);

        // Shows the version name and code joined by an underscore, e.g. name 1.2.0 and code 12
        // give "V1.2.0_12".
        versionView.setText("V" + DeviceUtils.getVersionName(this) + "_" + DeviceUtils.getVersionCode(this));

        findViewById(R.id.email_login_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin(emailInput.getText().toString(),
                        passwordInput.getText().toString(),
                        codeView.getText().toString());
            }
        });

        // Opens the service agreement and privacy policy page in the in-app browser.
        noticeView.setOnClickListener(v -> BrowserActivity.startSimpleBrowser(this, "服务协议 | 隐私政策", "https://app.example/policy.html"));

        boolean checkEnabled = preferences.getBoolean(REMEMBER_USERNAME_PASSWORD_KEY);
        // The checkbox icon is the container's first child, and its drawable mirrors the stored
        // flag.
        ImageView checkView = (ImageView) checkboxContainer.getChildAt(0);
        if (checkView != null) {
            checkView.setImageResource(checkEnabled ? R.drawable.ic_check_on : R.drawable.ic_check_off);
        }

        // Stored values are decoded into the fields only when remembering is on; a value that
        // fails to decode leaves that field empty rather than stopping the screen.
        if (checkEnabled) {
            try {
                emailInput.setText(Base64.decodeStr(preferences.getString(USERNAME_KEY)));
            } catch (Exception ex) {
                emailInput.setText("");
            }

            try {
                passwordInput.setText(Base64.decodeStr(preferences.getString(USERNAME_PASSWORD_KEY)));
            } catch (Exception ex) {
                passwordInput.setText("");
            }
        }


        checkboxContainer.setOnClickListener(v -> {
            // The new flag is the inverse of the stored flag, not of the icon. It is saved only
            // when the icon child exists, so the icon and the stored flag always change together.
            boolean currentV = !preferences.getBoolean(REMEMBER_USERNAME_PASSWORD_KEY);
            ImageView checkView2 = (ImageView) checkboxContainer.getChildAt(0);
            if (checkView2 != null) {
                checkView2.setImageResource(currentV ? R.drawable.ic_check_on : R.drawable.ic_check_off);
                preferences.setBoolean(REMEMBER_USERNAME_PASSWORD_KEY, currentV);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_setting:
                LoginSettingsActivity.startSelf(this);
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the entered username and password as Base64 text when remembering is on, binds push
     * aliases to the account's user id and user name, then closes the screen. The alias callbacks
     * only log their outcome, so a failed alias does not block the login.
     */
    @Override
    public void showAccount(Account account) {
        if (preferences.getBoolean(REMEMBER_USERNAME_PASSWORD_KEY)) {
            preferences.setString(USERNAME_KEY, Base64.encode(emailInput.getText()));
            preferences.setString(USERNAME_PASSWORD_KEY, Base64.encode(passwordInput.getText()));
        }


        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setAlias(account.getUserId(), "UserId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.debug(isSuccess + message);
            }
        });

        mPushAgent.setAlias(account.getUserName(), "UserName", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.debug(isSuccess + message);
            }
        });


        finish();
    }

    /**
     * Loads the given int into the captcha image as an image resource.
     */
    @Override
    public void showStatus(int captcha) {
        Glide.with(this).load(captcha).into(captchaImage);
    }

    /**
     * Loads the message string into the captcha image as an image source, showing the error
     * drawable if it cannot be loaded. Both memory and disk caching are skipped, so each call
     * fetches anew.
     */
    @Override
    public void showError(String message) {
        Glide.with(this)
                .load(message)
                .error(R.drawable.ic_captcha_error)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(captchaImage);
    }

    /**
     * The only place presenter is assigned; adding it to the list registers it with the caller.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> views) {
        presenter = new LoginPresenter(this);
        views.add(presenter);
    }


    /**
     * Start a new {@link LoginActivity}
     *
     * @param context Context to start from.
     */
    public static void startSelf(Context context) {
        // CLEAR_TOP brings an existing instance forward and closes activities above it, instead of
        // stacking a second copy.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Start a new {@link MainActivity}
     *
     * @param context Context to start from.
     */
    public static void startMain(Context context) {
        // Uses the same flag for the main screen.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


}
