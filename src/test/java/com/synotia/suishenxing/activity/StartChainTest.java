/*
 * Tests the launch path through SplashActivity and PrivacyActivity, using the "data" shared
 * preferences. Each test starts with LANUCH_TIME five seconds in the past, and nextScreenOf polls
 * a splash until it starts a screen. Without the "privacy" flag, the splash must open the privacy
 * page and finish. With the flag set, it must open MainActivity carrying the launch intent's data.
 * On the privacy page, tv_sure stores the flag and opens main, tv_refuse leaves the flag unset,
 * and both finish the page. A splash destroyed early must start nothing.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;


import com.synotia.suishenxing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start chain as the launcher runs it: Splash routes by the privacy flag, the privacy page
 * stores the consent and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * The "data" preferences that the tests both seed and assert on, such as the privacy flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
        // launched long ago, so the splash keeps its minimum second only
        prefs.edit().putLong("LANUCH_TIME", System.currentTimeMillis() - 5000).commit();
    }

    /**
     * Runs the splash until it has started its next screen (its delay runs on an Rx thread).
     */
    private static Intent nextScreenOf(Activity splash) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about five seconds, idling the main looper each time;
        // getNextStartedActivity removes the intent it returns, so it is handed back as soon as it
        // appears.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("splash started nothing");
    }

    @Test
    public void firstStartShowsPrivacyPage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextScreenOf(splash);

        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // The privacy page is expected to receive the policy address as the intent's data.
        assertEquals("https://app.example/policy.html", next.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptingStoresConsentAndOpensMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .setData(Uri.parse("https://app.example/policy.html"));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        privacy.onClick(privacy.findViewById(R.id.tv_sure));

        assertTrue(prefs.getBoolean("privacy", false));
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void refusingLeavesConsentUnset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .setData(Uri.parse("https://app.example/policy.html"));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        privacy.onClick(privacy.findViewById(R.id.tv_refuse));

        // Read with a false default, so the flag must be absent or false after refusing.
        assertFalse(prefs.getBoolean("privacy", false));
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void splashWithConsentOpensMainWithItsLink() throws Exception {
        prefs.edit().putBoolean("privacy", true).commit();
        // A deep link on the launch intent must reach MainActivity as its data.
        Uri link = Uri.parse("geoapp://ssx/investigation");
        Intent launch = new Intent(Intent.ACTION_VIEW, link);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = nextScreenOf(splash);

        // The started intent must name a component before its class name is compared.
        assertNotNull(next.getComponent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
    }

    /** A splash left before its delay ends opens nothing after it. */
    @Test
    public void splashLeftEarlyOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash right after setup takes it down before its delay can end.
        splash.pause().stop().destroy();

        // Sleeping 1.5 seconds, past the splash's minimum second, and then idling gives any
        // delayed start a chance to run, so null shows that no start happened.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
