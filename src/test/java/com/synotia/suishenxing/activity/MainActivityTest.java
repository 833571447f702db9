/*
 * Builds MainActivity under Robolectric and checks which screens it starts and what its tabs show.
 * started() drains the activity's queue of recorded start intents, so each call consumes what it
 * reads and a later call sees only newer starts. Tests that must ignore the starts made during
 * setup drain the queue first with an empty loop. Posted work is run by idling the main looper,
 * with sleeps added where background work is involved.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.setting.SettingActivity;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.fragment.HomeFragment;

import cn.rongcloud.im.ui.fragment.MainMeFragment;
import cn.rongcloud.im.ui.widget.TabGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen as Splash opens it: a forwarded link opens its screen, 未登录，点击登录 and an
 * expired session open the login screen, the home tab shows the place picked in the map search,
 * and the IM tabs open with "Me" leading to Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns true at the first match and leaves any later intents queued; when nothing matches,
     * every recorded intent has been consumed. Intents without a component, such as implicit ones,
     * are skipped.
     */
    private static boolean started(MainActivity main, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forwardedLinkOpensItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("geoapp://ssx/investigation"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertTrue(started(main, InvestigationActivity.class));
    }

    @Test
    public void loginNoticeOpensTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.tvNotice).performClick();
        // The idle runs anything the click posted before the started intents are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started(main, LoginActivity.class));
    }

    /**
     * An expired session: each failing request of a screen over the main screen posts "log in
     * first"; the main screen opens the login once for them all, and nothing opens it again.
     */
    @Test
    public void expiredSessionOpensTheLoginOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SettingActivity plays the screen that sits over the main one.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // Four failing requests at once, each of them calling gotoLogin.
        for (int i = 0; i < 4; i++) settings.gotoLogin();
        int logins = 0;
        // 60 rounds of 25 ms, each draining the queue through started(). A second login left
        // queued behind the first is found in a later round, so any repeat pushes logins above 1.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            if (started(main, LoginActivity.class)) logins++;
        }

        assertEquals(1, logins);
    }

    @Test
    public void homeTabShowsPickedPoint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = null;
        // Finds the home fragment by type among the activity's fragments; the last match wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) home = (HomeFragment) fragment;
        }
        home.getView().findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(InputTipsActivity.class.getName(), search.getComponent().getClassName());

        // A point with one extra entry, expected as the third child of group 0 after two other
        // rows.
        MapPointInfo point = new MapPointInfo();
        point.name = "水井1";
        point.address = "村东";
        point.longitude = "113.3";
        point.latitude = "23.1";
        Map<String, String> extra = new HashMap<>();
        extra.put("水位", "2.5m");
        point.map = extra;
        // Delivers the search screen's result with MainActivity.RESULT_CODE_MAP_POINT and the
        // point under KEY_CONTENT.
        shadowOf(main).receiveResult(search, MainActivity.RESULT_CODE_MAP_POINT, new Intent().putExtra("KEY_CONTENT", point));

        ExpandableListAdapter shown = ((ExpandableListView) home.getView().findViewById(R.id.elv_detail)).getExpandableListAdapter();
        assertEquals("水井1", ((Map<?, ?>) shown.getGroup(0)).get("name"));
        assertEquals(3, shown.getChildrenCount(0));
        assertEquals("2.5m", ((Map<?, ?>) shown.getChild(0, 2)).get("value"));
    }

    @Test
    public void imTabsOpenAndMeLeadsToSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabGroupView tabs = main.findViewById(R.id.tg_bottom_tabs);
        ViewPager pager = main.findViewById(R.id.vp_main_container);
        // Clicking each of tabs 2 to 4 must move the pager to the same index.
        for (int tab = 2; tab <= 4; tab++) {
            tabs.getView(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }
        shadowOf(Looper.getMainLooper()).idle();
        MainMeFragment me = (MainMeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainMeFragment).findFirst().get();
        ViewGroup rows = (ViewGroup) me.getView();
        // Each direct child of the Me view is searched for the text 设置, and only the matching rows
        // are clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rows.getChildAt(i).findViewsWithText(found, "设置", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) rows.getChildAt(i).performClick();
        }

        assertTrue(started(main, SettingActivity.class));
    }

    /** A closed main screen no longer answers the logout broadcast by restarting the app. */
    @Test
    public void closedMainIgnoresLogout() {
        // Runs the lifecycle all the way to destroy before the broadcast, and the next line clears
        // the starts made along the way.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.rong.im.action.logout"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(started(main, SplashActivity.class));
    }
}
