/*
 * Checks settings with no user logged in. The logout and change-password rows must be GONE, and a
 * LoginEvent of type NONE sent on RxBus must lead settings to start LoginActivity. A second test
 * checks that the privacy page's WebView exposes a JSHook under the name "JSHook".
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.setting.SettingActivity;
import com.synotia.suishenxing.interfaces.JSHook;
import com.welbefen.lib.bean.LoginEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings while logged out: the account rows are hidden, and a "log in first" event opens the
 * login screen; the privacy page opens with the JS bridge that web pages call.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void loggedOutHidesAccountRowsAndLoginRequestOpensLogin() throws Exception {
        // the main screen beneath opens the login
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.change_password).getVisibility());

        // The loop below polls up to 100 times 25 ms apart, about 2.5 seconds, idling the main
        // looper and checking for a started intent each time.
        RxBus.getInstance().send(new LoginEvent(LoginEvent.EventType.NONE));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(settings).getNextStartedActivity();
        }

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void privacyPageHasTheJsBridge() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The privacy row's click starts PrivacyActivity, and that same intent builds the page, so
        // it opens as settings would open it.
        settings.findViewById(R.id.siv_privacy).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();

        // The page's webView field has the SDK's WebView type; getView gives the android WebView
        // whose shadow records added JavaScript interfaces.
        com.tencent.smtt.sdk.WebView webView = ReflectionHelpers.getField(page, "webView");
        assertTrue(shadowOf((WebView) webView.getView()).getJavascriptInterface("JSHook") instanceof JSHook);
    }
}
