/*
 * Hosts the settings screen: each row opens another screen, a dialog or a permission request, and
 * the screen also handles the logout confirmation, the camera-based login scan and a stored on/off
 * switch. onCreate fills the view fields, hides the account-only rows when no user is signed in
 * and subscribes to login events on the bus. That subscription is dropped in onDestroy. The two
 * presenters created in addPresenters are used later by the logout dialog and by CANCEL_SCAN_LOGIN
 * events. The scan result comes back through onActivityResult, and the stored switch value is read
 * again in every onResume.
 */
package com.synotia.suishenxing.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.activity.ClearChatMessageActivity;
import cn.rongcloud.im.ui.activity.NewMessageRemindActivity;
import com.synotia.suishenxing.activity.PrivacyActivity;
import cn.rongcloud.im.ui.activity.SelectChatBgActivity;
import cn.rongcloud.im.ui.activity.UpdatePasswordActivity;
import cn.rongcloud.im.ui.dialog.ClearCacheDialog;
import cn.rongcloud.im.ui.dialog.CommonDialog;

import com.app.utils.SettingsStore;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.CaptureActivity;
import com.synotia.suishenxing.activity.ChangePasswordActivity;
import com.synotia.suishenxing.activity.LoginSettingsActivity;
import com.synotia.suishenxing.activity.ScanLoginActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.presenter.QrLoginPresenter;
import com.synotia.suishenxing.mvp.presenter.ReportPresenter;
import com.kw.forminput.view.FormSwitchField;
import com.kw.rxbus.RxBus;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.contract.ItemContract;
import app.contract.TextRequestContract;
import app.view.RxContract;

/**
 * The presenters report back through the contract callbacks at the end of the class, and showEmpty
 * closes the screen.
 */
public class SettingActivity extends BaseActivity implements TextRequestContract.View2, ItemContract.ItemView, View.OnClickListener {

    private View logoutView;

    private View changePasswordView;

    private View scanView;

    private FormSwitchField laboratorySwitch;

    private SettingsStore preferenceStore;

    private Disposable loginEventSubscription;

    private ReportPresenter presenter;

    private QrLoginPresenter qrLoginPresenter;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought to the front and
     * any screens above it are cleared, so a second copy is not stacked.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // The presenter and qrLoginPresenter fields are assigned only here, so the logout dialog
        // and CANCEL_SCAN_LOGIN events depend on this having run.
        presenter=new ReportPresenter(this);
        presenters.add(presenter);
        qrLoginPresenter = new QrLoginPresenter(this);
        presenters.add(qrLoginPresenter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a cancelled settings page returns a result other than RESULT_OK and
        // is ignored.
        if (resultCode == RESULT_OK) {
            // This code must match the one passed to startActivityForResult in the scan listener.
            // Request code 1, used by the all-files settings page, falls through here and does
            // nothing.
            if (requestCode == 61451) {
                //扫描二维码
                String result = data.getStringExtra("SCAN_RESULT");
                // A null or empty scan result ends handling quietly, without a toast.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Only content containing the login-check address of the server chosen in 登录设置
                // opens ScanLoginActivity. Anything else shows a hint and leaves the user here.
                if (result.contains(preferenceStore.getString("PROXY", "https://app.example/") + "auth/qrcodeCheck")) {
                    ScanLoginActivity.open(this, result);
                } else {
                    showToast("请扫描正确的登录二维码");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ids registered at the end of onCreate reach this method, and an id that matches
        // no branch does nothing.
        int i = v.getId();
        if (i == R.id.siv_reset_password) {
            startActivity(new Intent(this, UpdatePasswordActivity.class));

        } else if (i == R.id.siv_offline_map) {
            // Starts the offline-map screen with the application context instead of this activity.
            startActivity(new Intent(getApplicationContext(), OfflineMapActivity.class));

        } else if (i == R.id.siv_offline_map_custom) {
            // RxPermissions emits one Boolean for the pair, which is true only when both storage
            // permissions are granted. Errors are printed, and completion is ignored.
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(this::onStoragePermissionResult, e -> logError(e), () -> doNothing());

        } else if (i == R.id.siv_login_setting) {
            LoginSettingsActivity.startSelf(this);

        } else if (i == R.id.siv_privacy) {
            // The title and address are fixed values passed straight to the privacy screen.
            PrivacyActivity.startSimple(this, "隐私政策", "https://app.example/policy.html");
        } else if (i == R.id.siv_show_new_msg) {
            startActivity(new Intent(this, NewMessageRemindActivity.class));

        } else if (i == R.id.siv_clear_cache) {
            showClearDialog();

        } else if (i == R.id.siv_clear_message_cache) {
            startActivity(new Intent(this, ClearChatMessageActivity.class));

        } else if (i == R.id.siv_chat_bg) {
            startActivity(new Intent(this, SelectChatBgActivity.class));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before the listeners and before onResume, because both read and write the switch
        // preference through it.
        preferenceStore = new SettingsStore(this);
        changePasswordView = findViewById(R.id.change_password);
        scanView = findViewById(R.id.scan);
        laboratorySwitch = findViewById(R.id.laboratory);
        logoutView = findViewById(R.id.logout);
        // Both the stored account and the IM session must be logged in for the three rows to stay
        // visible. If either one is not, all three rows are hidden, but their click listeners are
        // still attached.
        if (!Account.isLogin(Account.loadDefault(this)) || !IMManager.getInstance().isLogin()) {//未登录账号
            logoutView.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.GONE);
            scanView.setVisibility(View.GONE);
        }
        logoutView.setOnClickListener(v ->
                showLogoutDialog(v)
        );
        changePasswordView.setOnClickListener((v) -> {
            onChangePasswordClick(v);
        });
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture screen opens only when the camera permission is granted. A denial
                // does nothing and shows no message.
                new RxPermissions(SettingActivity.this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(this::openCapture);
            }

            private void openCapture(Boolean granted) throws Exception {
                if (granted) {
                    startActivityForResult(new Intent(SettingActivity.this, CaptureActivity.class), 61451);
                }
            }
        });
        // A tap on the row body only shows a toast. Only the action area changes the switch.
        laboratorySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂无内容");
            }
        });
        laboratorySwitch.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first and then read back, so the stored value is the new
                // state. onResume restores this value later.
                laboratorySwitch.setChecked(!laboratorySwitch.isChecked());
                preferenceStore.setBoolean("PREF_KEY_LABORATORY", laboratorySwitch.isChecked());
            }
        });
        // Login events are observed while the screen exists, and the subscription is released in
        // onDestroy. LOGOUT closes this screen, NONE goes to onLoginEvent, CANCEL_SCAN_LOGIN refuses
        // the scanned login of its token, and every other type is ignored.
        loginEventSubscription = RxBus.getInstance().toObservable(LoginEvent.class)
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
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginEvent>() {

                    @Override
                    public void accept(LoginEvent event) throws Exception {

                        switch (event.eventType) {
                            case LOGOUT:
                                finish();
                                break;
                            case NONE:
                                onLoginEvent(event);
                                break;
                            case CANCEL_SCAN_LOGIN:
                                // The event data is cast to String, so a CANCEL_SCAN_LOGIN event
                                // must carry its token as a String. The 0 is passed to the
                                // presenter unchanged.
                                qrLoginPresenter.updateItem(0, (String) event.getData());
                                break;
                        }
                    }
                });
        findViewById(R.id.siv_reset_password).setOnClickListener(this);
        findViewById(R.id.siv_offline_map).setOnClickListener(this);
        findViewById(R.id.siv_offline_map_custom).setOnClickListener(this);
        findViewById(R.id.siv_login_setting).setOnClickListener(this);
        findViewById(R.id.siv_privacy).setOnClickListener(this);
        findViewById(R.id.siv_show_new_msg).setOnClickListener(this);
        findViewById(R.id.siv_clear_cache).setOnClickListener(this);
        findViewById(R.id.siv_clear_message_cache).setOnClickListener(this);
        findViewById(R.id.siv_chat_bg).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that no login event reaches a screen that is already
        // destroyed.
        RxBus.getInstance().unregister(loginEventSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home button is handled, by acting like Back. Every other item
        // returns false and is not passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is reset from storage on every resume, so it matches the saved value even
        // after a change made elsewhere.
        laboratorySwitch.setChecked(preferenceStore.getBoolean("PREF_KEY_LABORATORY"));
    }

    /*修改密码*/
    private void onChangePasswordClick(View v) {
        // Uses the same two-part login check as onCreate. When either part fails, the user is sent
        // to log in instead.
        if (Account.isLogin(Account.loadDefault(this)) && IMManager.getInstance().isLogin()) {
            ChangePasswordActivity.start(this);

        } else {
            gotoLogin();
        }
    }


    private void showClearDialog() {
        // The builder is a ClearCacheDialog.Builder typed as its CommonDialog base. The tag
        // "clear_cache" identifies the dialog in the fragment manager.
        CommonDialog.Builder builder = new ClearCacheDialog.Builder();
        builder.setContentMessage(getString(R.string.seal_set_account_dialog_clear_cache_message));
        builder.build().show(getSupportFragmentManager(), "clear_cache");
    }

    /**
     * On Android 11 and later, all-files access is checked before the runtime result. For example,
     * on API 30 without that access, the user gets a toast and the system settings page for this
     * package, and the map-layer screen does not open. The user must tap the row again after
     * returning.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if (granted) {
                    MapLayerSettingActivity.start(this);
                } else {
                    Toast.makeText(this, "沒有授权SD读写权限", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "没有所有文件访问权限", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        } else {
            // Below Android 11, only the combined runtime grant decides whether the map-layer
            // screen opens.
            if (granted) {
                MapLayerSettingActivity.start(this);
            } else {
                Toast.makeText(this, "沒有授权SD读写权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Error handler for the storage permission request. It only prints the stack trace.
     */
    private static void logError(Throwable value) throws Exception {
        value.printStackTrace();
    }

    private static void doNothing() throws Exception {
        // empty
    }

    /**
     * NONE is the "log in first" event (gotoLogin, an expired session): the main screen beneath
     * opens the login screen, once for the many that failing requests post.
     */
    private void onLoginEvent(LoginEvent event) {
    }

    private void showLogoutDialog(View v) {
        // Confirming calls presenter.refresh() and then dismisses the dialog. Closing only
        // dismisses it.
        showDualDialog(
                true,
                "退出提示",
                "主动退出登录或者切换用户可能会导致本地未上传的数据丢失，请谨慎操作",
                "继续退出",
                "关闭",
                v1 -> {
                    presenter.refresh();
                    dismissDialog();
                },
                v1 ->
                        dismissDialog()
        );
    }

    @Override
    public void showEmpty() {
        finish();
    }

    /**
     * The scanned login was refused; nothing more to show.
     */
    @Override
    public void showSuccess() {

    }

    @Override
    public void showFailure() {

    }
}
