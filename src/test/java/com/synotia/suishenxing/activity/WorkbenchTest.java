/*
 * Logs in to a BackendServer that the class starts once and stops after all its tests, then opens
 * MainActivity and switches to its second bottom tab. It then taps the first item in the first
 * menu group of the WorkbenchFragment. The test passes if any activity started after that tap is
 * InvestigationActivity.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.fragment.WorkbenchFragment;

import backend.BackendServer;

import cn.rongcloud.im.ui.widget.TabGroupView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The workbench tab shows the server's menu groups for the logged-in user, and an item
 * opens the screen its link names.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {
    /**
     * Shared by every test in the class and assigned only in startServer, so tests see each
     * other's saved data.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void menuItemOpensItsScreen() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabGroupView) main.findViewById(R.id.tg_bottom_tabs)).getView(1).performClick();
        // Runs the main-looper tasks that switching tabs posts, so the fragment exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws NoSuchElementException if no WorkbenchFragment was added.
        WorkbenchFragment bench = (WorkbenchFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WorkbenchFragment).findFirst().get();

        RecyclerView groups = bench.getView().findViewById(R.id.recyclerView);
        // Each group row holds its own nested list of items under rvChildren, so the item is
        // reached through the group's first row.
        RecyclerView items = PointRecordsTest.firstRow(groups).findViewById(R.id.rvChildren);
        PointRecordsTest.firstRow(items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean opened = false;
        // Drains the whole started-activity queue, because the tap may start other activities as
        // well. Intents without a component are skipped rather than dereferenced.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened |= next.getComponent() != null && InvestigationActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(opened);
    }
}
