/*
 * Exposes app functions to JavaScript in a web page, where each @JavascriptInterface method can be
 * called from the page script. The host context is used to finish the screen, read app and device
 * details, load the default account and start browser screens. Events go out on RxBus and to
 * Umeng. When the context also implements BundleHandler, the two get methods forward to it;
 * otherwise they return null.
 */
package com.synotia.suishenxing.interfaces;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.app.utils.DeviceUtils;
import com.app.utils.SettingsStore;
import com.welbefen.lib.bean.LoginEvent;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.events.MessageEvent;
import com.example.umeng.UmengEventHelper;
import com.kw.rxbus.RxBus;
import com.kw.tbs.BrowserActivity;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import handler.BundleHandler;

import skin.support.content.res.SkinCompatResources;

/**
 * JS交互接口
 */
public class JSHook {

    private Context context;
    private final Gson gson;
    private SettingsStore sharedFileUtils;

    /**
     * Set only when the context passed in implements BundleHandler; stays null otherwise, which
     * makes both get methods return null.
     */
    private BundleHandler bundleHandler;

    public JSHook(Context context) {
        this.context = context;
        this.gson = new Gson();
        if (context instanceof BundleHandler) {
            bundleHandler = (BundleHandler) context;
        }
    }

    /**
     * Creates the settings store on first use, so it is only built when getChannel needs it.
     */
    private SettingsStore getSharedFileUtils() {
        if (sharedFileUtils == null) {
            sharedFileUtils = new SettingsStore(context);
        }
        return sharedFileUtils;
    }

    //region 为前端提供的API，不可修改方法名称
    @JavascriptInterface
    public void close() {
        // Only an Activity host can be finished; for any other context close does nothing.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.finish();
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    @JavascriptInterface
    public void emit(String title, String info) {
        UmengEventHelper.sendEvent(context, title, info);
    }

    @JavascriptInterface
    public String get(String json) {
        String result = null;
        if (bundleHandler != null) {
            result = bundleHandler.get(json);
        }
        return result;
    }

    @JavascriptInterface
    public String get(String name, String param) {
        String result = null;
        if (bundleHandler != null) {
            result = bundleHandler.get(name, param);
        }
        return result;
    }

    @JavascriptInterface
    public String getApplicationName() {
        return DeviceUtils.getAppName(context);
    }

    @JavascriptInterface
    public int getVersionCode() {
        return DeviceUtils.getVersionCode(context);
    }

    @JavascriptInterface
    public String getVersionName() {
        return DeviceUtils.getVersionName(context);
    }

    @JavascriptInterface
    public String getChannel() {
        // A channel saved in settings wins; when that is empty, the UMENG_CHANNEL meta-data value
        // is used instead.
        String channel = getSharedFileUtils().getString("PREF_KEY_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceUtils.getMetaDataString(context, "UMENG_CHANNEL");
        }
        return channel;
    }

    @JavascriptInterface
    public String getDeviceUniqueNumber() {
        // Falls back to Umeng's general device id when the app's own lookup returns an empty
        // value.
        String deviceId = DeviceUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceConfig.getDeviceIdForGeneral(context);
        }
        return deviceId;
    }

    @JavascriptInterface
    public String getLoginName() {
        return Account.getDefaultUserName(context);
    }

    @JavascriptInterface
    public String getToken() {
        Account account = Account.loadDefault(context);
        return account.getAuthorization();
    }

    @JavascriptInterface
    public String getAccountInfo() {
        String text = null;
        Account account = Account.loadDefault(context);
        // Account JSON is returned only for a logged-in account; otherwise the page gets null.
        if (Account.isLogin(account)) {
            text = gson.toJson(account);
        }
        return text;
    }

    @JavascriptInterface
    public void gotoLogin() {
        // Asks RxBus listeners to show login; the page gets no result back from this call.
        RxBus.getInstance().send(new LoginEvent<>(LoginEvent.EventType.NONE));
    }

    @JavascriptInterface
    public boolean isNightModeOn() {
        // Any skin other than the default counts as night mode.
        return !SkinCompatResources.getInstance().isDefaultSkin();
    }

    @JavascriptInterface
    public void loaded() {
        // Signals through RxBus that the page has finished loading.
        RxBus.getInstance().send(new MessageEvent());
    }

    @JavascriptInterface
    public void openFile(String fileName, String url, boolean supportZoom) {
        BrowserActivity.startBrowserWithFileSupportAndZoom(this.context, fileName, url, supportZoom, false);
    }

    @JavascriptInterface
    public void openUrl(String title, String url, boolean supportZoom) {
        BrowserActivity.startBrowser(this.context, title, url, supportZoom, false);
    }

    /**
     * Same as the three-argument version, but lets the page choose skipColorChange, which the
     * shorter one always passes as false.
     */
    @JavascriptInterface
    public void openUrl(String title, String url, boolean supportZoom, boolean skipColorChange) {
        BrowserActivity.startBrowser(this.context, title, url, supportZoom, skipColorChange);
    }

    /**
     * 获取手机信息的字符串表示
     */
    @JavascriptInterface
    public String getPhoneInfo() {
        return DeviceUtils.getBuildInfo();
    }

    /**
     * 返回手机系统详细信息
     */
    @JavascriptInterface
    public String getPhoneInfoDetails() {
        return DeviceUtils.getSystemInfoJson();
    }

    @JavascriptInterface
    public String getScreenInfo() {
        return DeviceUtils.logDeviceInfo(context);
    }

    @JavascriptInterface
    public void share(String title, String content, String imgLink, String url, String type, String wxType) {
    }
    //endregion 为前端提供的API，不可修改方法名称
}
