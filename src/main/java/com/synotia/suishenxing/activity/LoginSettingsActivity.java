/*
 * Lets the user choose the server that API calls go through, saving the choice in SettingsStore
 * and applying it at once through ApiServiceFactory.proxy. Saved values prefill the switch, option
 * and URL fields. Every edit sets dirty and calls updateFieldVisibility, which shows the option
 * field only when the switch is on and the URL field only for the third option. It then rebuilds
 * the menu, so the save item appears only after a change. Saving validates the fields, writes the
 * three settings keys, reconfigures the proxy and closes the screen.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import com.app.utils.SettingsStore;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.FormSwitchField;

import java.util.Arrays;
import java.util.List;

import option.OptionSelectListener;
import app.view.RxContract;

/**
 * 登录设置界面
 */
public class LoginSettingsActivity extends BaseActivity {

    /**
     * The code checks positions in this list: index 2 means a typed URL, index 1 means a fixed
     * address, and anything else, including text not in the list (index -1), means the default
     * address.
     */
    private static final List<String> serverOptions = Arrays.asList("官方服务器", "官方服务器2", "自定义服务器");

    private FormSwitchField serverSwitch;
    private FormOptionField serverOption;
    private FormInputField customUrlField;
    private SettingsStore preferences;
    /**
     * Becomes true on the first edit and is never reset; onPrepareOptionsMenu reads it to show the
     * save item.
     */
    private boolean dirty = false;

    /**
     * Required and visible state follow the switch and the chosen option; when the option text is
     * empty, the URL field is left as it is.
     */
    private void updateFieldVisibility() {
        if (serverSwitch.isChecked()) {
            serverOption.setRequired(true);
            serverOption.setVisibility(View.VISIBLE);
        } else {
            serverOption.setRequired(false);
            serverOption.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(serverOption.getText())) {
            if (serverSwitch.isChecked() && serverOptions.indexOf(serverOption.getText()) == 2) {
                customUrlField.setRequired(true);
                customUrlField.setVisibility(View.VISIBLE);
            } else {
                customUrlField.setRequired(false);
                customUrlField.setVisibility(View.GONE);
            }
        }

        // Rebuilding the menu makes onPrepareOptionsMenu read dirty again.
        invalidateOptionsMenu();
    }

    private void onServerSelected(OptionSelectListener option, String value) {
        this.dirty = true;
        option.setText(value);
        updateFieldVisibility();
    }

    private void onCustomUrlChanged(View view, String value) {
        this.dirty = true;
        updateFieldVisibility();
    }

    /**
     * Start a new {@link LoginSettingsActivity}
     *
     * @param context Context to start from.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, LoginSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = new SettingsStore(this);

        serverSwitch = findViewById(R.id.customServerSetting);
        serverOption = findViewById(R.id.server);
        customUrlField = findViewById(R.id.customServerUrl);

        // The fields are filled before any listener is attached below, so loading saved values
        // does not mark the screen dirty.
        serverSwitch.setChecked(preferences.getBoolean("PROXY_SETTING_STATUS"));
        serverOption.setText(preferences.getString("PROXY_SERVER"));
        customUrlField.setText(preferences.getString("PROXY"));
        updateFieldVisibility();


        serverSwitch.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirty = true;
                // The field does not toggle itself on this click, so the handler flips it.
                serverSwitch.setChecked(!serverSwitch.isChecked());
                updateFieldVisibility();
            }
        });

        // Picking an entry from the option dialog goes through onServerSelected, which writes the
        // text into the field and refreshes visibility.
        DialogUtils.bindOptionFieldWithFlag(getSupportFragmentManager(), serverOption, serverOptions, false, (option, value) -> onServerSelected(option, value));
        customUrlField.setOnTextChangedListener((field, value) -> onCustomUrlChanged(field, value));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_save:
                // With the switch on, the checks run in order, and each failure shows a toast and
                // keeps the screen open. The option must not be empty. For the custom option, the
                // URL must also be present, start with http or https, and end in "/", so a URL
                // ending in a path segment without a slash is refused.
                if (serverSwitch.isChecked()) {
                    if (TextUtils.isEmpty(serverOption.getText())) {
                        showToast("保存失败，服务器设置不能为空");
                        return true;
                    }

                    int i = serverOptions.indexOf(serverOption.getText());
                    if (i == 2) {
                        if (TextUtils.isEmpty(customUrlField.getText())) {
                            showToast("保存失败，自定服务器需要输入地址");
                            return true;
                        }

                        if (!URLUtil.isHttpUrl(customUrlField.getText())
                                && !URLUtil.isHttpsUrl(customUrlField.getText())) {
                            showToast("保存失败，非法服务器地址");
                            return true;
                        }

                        if (!customUrlField.getText().endsWith("/")) {
                            showToast("保存失败，服务器需要以“/”结尾，例如http://127.0.0.1:8080/");
                            return true;
                        }

                        // The three keys are written, and the proxy switched to the typed URL,
                        // only after every check has passed.
                        preferences.setBoolean("PROXY_SETTING_STATUS", true);
                        preferences.setString("PROXY_SERVER", serverOption.getText());
                        preferences.setString("PROXY", customUrlField.getText());

                        final String baseUrl = "https://app.example/";
                        String proxyUrl = customUrlField.getText();
                        ApiServiceFactory.INSTANCE.proxy(this, baseUrl, proxyUrl, SuishenxingApi.class, true);
                        showToast("保存成功");
                        finish();
                    } else {
                        preferences.setBoolean("PROXY_SETTING_STATUS", true);
                        preferences.setString("PROXY_SERVER", serverOption.getText());
                        String proxyUrl = "https://app.example/";

                        // Index 1 swaps in its fixed address, while index 0 and unknown text keep
                        // the default.
                        if (i == 1) {
                            proxyUrl = "http://192.168.4.151:6060/";
                        }

                        preferences.setString("PROXY", proxyUrl);

                        final String baseUrl = "https://app.example/";
                        ApiServiceFactory.INSTANCE.proxy(this, baseUrl, proxyUrl, SuishenxingApi.class, true);

                        showToast("保存成功");
                        finish();
                    }
                } else {
                    // With the switch off, the stored server and URL are cleared and the proxy is
                    // pointed back at the default address for both arguments.
                    preferences.setBoolean("PROXY_SETTING_STATUS", false);
                    preferences.remove("PROXY_SERVER");
                    preferences.remove("PROXY");
                    ApiServiceFactory.INSTANCE.proxy(this, "https://app.example/", "https://app.example/", SuishenxingApi.class, true);
                    showToast("保存成功");
                    finish();
                }
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This screen has no presenter, so nothing is added.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> views) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.id_menu_save);
        if (menuItem != null) {
            menuItem.setVisible(this.dirty);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
