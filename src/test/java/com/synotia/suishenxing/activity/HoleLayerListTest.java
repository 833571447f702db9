package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.util.LayerConsistencyChecker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The layer list of one's own hole (岩性描述): the stored layers are listed and the sync menu
 * queues the hole's layer upload; a finished hole's list offers no 追加 (job 30).
 */
@RunWith(RobolectricTestRunner.class)
public class HoleLayerListTest {

    @Test
    public void listsStoredLayersAndQueuesTheirSync() throws Exception {
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        MyApplication.holeDetailInfoBox().put(hole);
        for (double top : new double[]{0, 2.5}) {
            HoleLayerInfo layer = new HoleLayerInfo();
            layer.setProjectId("P9");
            layer.setHoleId("H9");
            layer.setLayerDepthTop(top);
            layer.setLayerDepth(top + 2.5);
            MyApplication.holeLayerInfoBox().put(layer);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerListActivity.startLocal(caller, "P9", "H9");
        Intent open = shadowOf(caller).getNextStartedActivity();
        HoleLayerListActivity layers = Robolectric.buildActivity(HoleLayerListActivity.class, open).setup().get();
        RecyclerView rows = layers.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getAdapter().getItemCount());

        layers.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_sync_start));

        TaskInfo sync = MyApplication.taskInfoBox().getAll().stream()
                .filter(t -> t.getType() == TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST).findFirst().get();
        assertEquals("H9", sync.getParams().get("holeId"));
        assertTrue(layers.findViewById(R.id.btnAppend).isShown());

        // a finished hole's list is read-only: its 追加 is hidden with the controller
        hole.setStatus("5");
        MyApplication.holeDetailInfoBox().put(hole);
        HoleLayerListActivity finished = Robolectric.buildActivity(HoleLayerListActivity.class, open).setup().get();
        RecyclerView finishedRows = finished.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && finishedRows.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(finished.findViewById(R.id.btnAppend).isShown());
    }

    /** The list of a hole that is not on the device (another's, opened from its project) opens that hole's 柱状图. */
    @Test
    public void histogramOpensForAHoleNotOnTheDevice() throws Exception {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setAuthorities(Arrays.asList("oss_qlc_project_hole_histogram"));
        MyApplication.projectInfoBox().put(project);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerListActivity.startWeb(caller, "P9", "H9");
        HoleLayerListActivity layers = Robolectric.buildActivity(HoleLayerListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        layers.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_hole_histogram));

        assertEquals("H9", shadowOf(layers).getNextStartedActivity().getStringExtra("holeId"));
    }

    /** The hole's checks (run as an edited layer is saved) follow its project's setting: where layers need not be continuous, a gap gets no 不连续 warning. */
    @Test
    public void checksLeaveAGapWhereTheProjectAllowsIt() throws Exception {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setIsLayerContinuous(false);
        MyApplication.projectInfoBox().put(project);
        for (double top : new double[]{0, 3}) {
            HoleLayerInfo layer = new HoleLayerInfo();
            layer.setMapId("L" + top);
            layer.setProjectId("P9");
            layer.setHoleId("H9");
            layer.setCode("1-1");
            layer.setLayerDepthTop(top);
            layer.setLayerDepth(top + 2.5);
            MyApplication.holeLayerInfoBox().put(layer);
        }

        LayerConsistencyChecker.getInstance().runAllChecks("P9", "H9");

        for (HoleLayerInfo layer : MyApplication.holeLayerInfoBox().getAll()) {
            assertNull(layer.getErrorMsg());
        }
    }
}
