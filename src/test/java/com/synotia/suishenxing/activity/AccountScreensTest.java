/*
 * Drives LoginSettingsActivity and UserProfileActivity under Robolectric through the shared
 * preferences file "data", which both screens read and write. Saving a custom server stores its
 * address under PROXY and closes the screen. Switching the custom server off hides the address
 * field. A stored account fills the profile card, whose settings entry opens SettingActivity. No
 * server is started: each test seeds or reads the preferences directly.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.FormSwitchField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.setting.SettingActivity;
import com.synotia.suishenxing.beans.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server setting screen and the profile card.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * This is the app's "data" preferences file, read by the screens under test and checked after
     * they save.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);

    @Test
    public void customServerIsSavedAsTheProxy() {
        // The switch, the server choice 自定义服务器 and the typed address are all set before saving, so
        // the save takes the custom address.
        LoginSettingsActivity settings = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();
        ((FormSwitchField) settings.findViewById(R.id.customServerSetting)).setChecked(true);
        ((FormOptionField) settings.findViewById(R.id.server)).setText("自定义服务器");
        ((FormInputField) settings.findViewById(R.id.customServerUrl)).setText("http://127.0.0.1:8080/");

        // Saving goes through the options menu item, as a tap on it would.
        shadowOf(settings).clickMenuItem(R.id.id_menu_save);

        // The typed address is stored exactly as typed under PROXY, and the screen then finishes.
        assertEquals("http://127.0.0.1:8080/", prefs.getString("PROXY", null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void switchedOffServerHidesTheCustomAddress() {
        // The preferences are seeded as if a custom server were already switched on, so the
        // address field starts out visible.
        prefs.edit().putBoolean("PROXY_SETTING_STATUS", true).putString("PROXY_SERVER", "自定义服务器")
                .putString("PROXY", "http://127.0.0.1:8080/").commit();
        LoginSettingsActivity settings = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.customServerUrl).getVisibility());

        // The click goes to the switch's own action button, which turns the switch off.
        settings.findViewById(R.id.customServerSetting).findViewById(R.id.btnAction).performClick();

        assertEquals(View.GONE, settings.findViewById(R.id.customServerUrl).getVisibility());
    }

    @Test
    public void profileShowsStoredAccountAndOpensSettings() {
        // The account JSON includes a nested token object; it is saved under ACCOUNT_INFO, where
        // the profile screen finds it.
        Account account = new Gson().fromJson("{\"userId\":\"10001\",\"userName\":\"admin\",\"nickName\":\"管理员\","
                + "\"department\":\"信息中心\",\"duty\":\"管理员\",\"token\":{\"accessToken\":\"t\"}}", Account.class);
        Account.save(prefs, "ACCOUNT_INFO", account);

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();

        assertEquals("管理员", ((TextView) profile.findViewById(R.id.nickName)).getText().toString());
        assertEquals("信息中心", ((TextView) profile.findViewById(R.id.department)).getText().toString());
        // Tapping the settings row starts SettingActivity, read back from the next started intent.
        profile.findViewById(R.id.setting_view).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
