/*
 * Drives JSHook on a bare activity the way a page would: getAccountInfo with no saved account,
 * then again after an account is written to the "data" preferences, and then openUrl, whose
 * started intent is read from the activity's shadow.
 */
package com.synotia.suishenxing.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.kw.tbs.BrowserActivity;
import com.synotia.suishenxing.beans.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What a web page in the in-app browser gets from the JS bridge: the account only when logged in,
 * and links opened in a new browser screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JSHookTest {

    @Test
    public void accountOnlyWhenLoggedInAndUrlsOpenInBrowser() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JSHook hook = new JSHook(page);
        // With nothing saved under the account key the bridge returns null, not an empty JSON
        // object.
        assertNull(hook.getAccountInfo());

        Account account = new Gson().fromJson("{\"userId\":\"10001\",\"userName\":\"admin\","
                + "\"token\":{\"accessToken\":\"t\",\"authorization\":\"Bearer t\"}}", Account.class);
        // Writing into the same "data" preferences under "ACCOUNT_INFO" is what makes the bridge
        // see a login without any server call.
        Account.save(page.getSharedPreferences("data", Context.MODE_PRIVATE), "ACCOUNT_INFO", account);
        assertTrue(hook.getAccountInfo().contains("\"userName\":\"admin\""));

        hook.openUrl("帮助", "https://app.example/help.html", false);
        // Robolectric records the intent instead of launching it, so its target class and data URL
        // can be checked directly.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app.example/help.html", next.getDataString());
    }
}
