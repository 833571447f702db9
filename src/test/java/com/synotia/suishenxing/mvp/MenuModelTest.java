/*
 * Fetches the workbench menu through MenuModel from the StandIn server, once with no account and
 * once with an account holding one authority written straight into the "data" preferences. The
 * result is a list of groups, each with child items; the tests check the children's hrefs and
 * titles to see which app links were kept.
 */
package com.synotia.suishenxing.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.menu.Menu;
import com.synotia.suishenxing.mvp.model.MenuModel;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The workbench menu from the stand-in server as MenuModel gives it to the workbench tab: a tree
 * of groups whose app links show only for a logged-in user holding their permit.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuModelTest {
    private static BackendServer server;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
        StandIn.pointAppAt(server);
    }

    /**
     * Each call builds a new MenuModel, so it reads whatever account the preferences hold at that
     * moment.
     */
    private List<Menu> menus() throws Exception {
        StandIn.Result<List<Menu>> result = new StandIn.Result<>();
        new MenuModel(RuntimeEnvironment.getApplication()).requestMenus(result);
        result.await();
        assertNull(result.error);
        return result.value;
    }

    /**
     * Keeps titles in list order, so the comparison below also checks order.
     */
    private static List<String> titles(List<Menu> menus) {
        List<String> titles = new ArrayList<>();
        for (Menu menu : menus) titles.add(menu.getTitle());
        return titles;
    }

    @Test
    public void loggedOutHidesAppLinks() throws Exception {
        List<Menu> groups = menus();

        assertFalse(groups.isEmpty());
        for (Menu group : groups) {
            for (Menu item : group.getChildren()) {
                // The href is the failure message, naming the link that slipped through.
                assertFalse(item.getHref(), item.getHref().startsWith("geoapp://"));
            }
        }
    }

    @Test
    public void permitDecidesWhichAppLinksShow() throws Exception {
        Account account = new Gson().fromJson("{\"userId\":\"10002\",\"userName\":\"u\","
                + "\"authorities\":[\"main_menu_investigation\"],"
                + "\"token\":{\"accessToken\":\"t\",\"authorization\":\"Bearer t\"}}", Account.class);
        // Saving straight into preferences marks the user logged in without a login call.
        Account.save(prefs, "ACCOUNT_INFO", account);

        List<Menu> groups = menus();

        // With only the investigation authority, the first group holds exactly one item.
        assertEquals("勘察", groups.get(0).getTitle());
        assertEquals(java.util.Collections.singletonList("勘察任务"), titles(groups.get(0).getChildren()));
    }
}
