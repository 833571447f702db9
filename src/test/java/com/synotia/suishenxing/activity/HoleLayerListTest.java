/*
 * Tests the layer list activity and LayerConsistencyChecker using rows put straight into the
 * ObjectBox boxes. The list tests start HoleLayerListActivity through startLocal or startWeb on a
 * bare caller and build it from the recorded intent. They poll the main looper until rows appear,
 * then choose menu items directly. The checker tests put layers, 标贯 records (SampleSpt) and
 * samples (SampleLayer) for project P9, call runAllChecks for P9/H9 and read the rows back at
 * once. The checks' results must therefore be stored by the time the call returns.
 */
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
import com.synotia.suishenxing.beans.layer.ResultEnum;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.util.LayerConsistencyChecker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The layer list of one's own hole (岩性描述): the stored layers are listed and the sync menu
 * queues the hole's layer upload; a finished hole's list offers no 追加.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleLayerListTest {

    @Test
    public void listsStoredLayersAndQueuesTheirSync() throws Exception {
        // H9 is put with no status, so its list is editable and shows 追加.
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        MyApplication.holeDetailInfoBox().put(hole);
        // Two touching layers, 0–2.5 m and 2.5–5 m.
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
        // The intent is kept so a second list can be built from it once the hole has changed.
        Intent open = shadowOf(caller).getNextStartedActivity();
        HoleLayerListActivity layers = Robolectric.buildActivity(HoleLayerListActivity.class, open).setup().get();
        RecyclerView rows = layers.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getAdapter().getItemCount());

        // The task box is read right after this call with no wait, so choosing the sync item must
        // queue the task within the call.
        layers.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_sync_start));

        // get() throws if no task of the SYNC_HOLE_LAYER_LIST type was queued.
        TaskInfo sync = MyApplication.taskInfoBox().getAll().stream()
                .filter(t -> t.getType() == TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST).findFirst().get();
        assertEquals("H9", sync.getParams().get("holeId"));
        assertTrue(layers.findViewById(R.id.btnAppend).isShown());

        // a finished hole's list is read-only: its 追加 is hidden with the controller
        hole.setStatus("5");
        // The change is put to the box before the second list is built, so that list starts from
        // the finished hole.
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
        // Only the histogram authority is granted, and H9 itself is never put into the box.
        project.setAuthorities(Arrays.asList("oss_qlc_project_hole_histogram"));
        MyApplication.projectInfoBox().put(project);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerListActivity.startWeb(caller, "P9", "H9");
        HoleLayerListActivity layers = Robolectric.buildActivity(HoleLayerListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // With no local rows to wait for, a fixed ten ticks of about 25 ms let the list settle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        layers.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_hole_histogram));

        // The histogram is started for the same hole, passed as the holeId extra.
        assertEquals("H9", shadowOf(layers).getNextStartedActivity().getStringExtra("holeId"));
    }

    /** The hole's checks (run as an edited layer is saved) follow its project's setting: where layers need not be continuous, a gap gets no 不连续 warning. */
    @Test
    public void checksLeaveAGapWhereTheProjectAllowsIt() throws Exception {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setIsLayerContinuous(false);
        MyApplication.projectInfoBox().put(project);
        // Layers 0–2.5 m and 3–5.5 m leave a 0.5 m gap; their map ids come from the doubles,
        // "L0.0" and "L3.0".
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

        // Every layer in the box, not only H9's, must be left without an error message.
        for (HoleLayerInfo layer : MyApplication.holeLayerInfoBox().getAll()) {
            assertNull(layer.getErrorMsg());
        }
    }

    /** Checking a hole leaves the 标贯 records of another hole as they were. */
    @Test
    public void checksOfAHoleLeaveAnotherHolesRecords() throws Exception {
        // Layer and record belong to H8 while the checks run for H9; no project or hole row is put
        // in this test.
        putLayer("H8", "1-1");
        SampleSpt spt = putSpt("H8");

        LayerConsistencyChecker.getInstance().runAllChecks("P9", "H9");

        SampleSpt stored = MyApplication.sampleSptBox().get(spt.id);
        assertEquals("1-1", stored.getLayerCode());
        assertNull(stored.getErrorMsg());
    }

    /** A 标贯 record takes the new code of the layer it lies in, once that layer is changed. */
    @Test
    public void checksSaveTheChangedLayerCodeOfARecord() throws Exception {
        // The first run places the record under layer 1-1; only then is the layer's code changed
        // and put.
        HoleLayerInfo layer = putLayer("H9", "1-1");
        SampleSpt spt = putSpt("H9");
        LayerConsistencyChecker.getInstance().runAllChecks("P9", "H9");
        layer.setCode("2-1");
        MyApplication.holeLayerInfoBox().put(layer);

        LayerConsistencyChecker.getInstance().runAllChecks("P9", "H9");

        // The record at 1.0–1.3 m lies in the 0–5 m layer, so the second run gives it the new
        // code.
        assertEquals("2-1", MyApplication.sampleSptBox().get(spt.id).getLayerCode());
    }

    /** The only sample of a hole is asked to bind a qrcode while it has none. */
    @Test
    public void checksAskTheOnlySampleToBindAQrcode() throws Exception {
        putLayer("H9", "1-1");
        // The sample is put with no qrcode.
        SampleLayer sample = newSample();
        MyApplication.sampleLayerBox().put(sample);

        LayerConsistencyChecker.getInstance().runAllChecks("P9", "H9");

        String errors = MyApplication.sampleLayerBox().get(sample.id).getErrorMsg();
        // String.valueOf turns a null message into "null", so a missing message fails the
        // assertion instead of throwing; the messages themselves serve as the failure text.
        assertTrue(errors, String.valueOf(errors).contains(ResultEnum.QRCODE_NO_BIND.getMessage()));
    }

    /** A sample sent on (送样, status 2) keeps its status once its last error is cleared. */
    @Test
    public void checksKeepTheStatusOfASampleSentOn() throws Exception {
        putLayer("H9", "1-1");
        SampleLayer sample = newSample();
        // The sample has a qrcode but still carries the QRCODE_NO_BIND error with empty text, so
        // the checks have that last error to clear.
        sample.setQrcode("Q9");
        sample.setStatus(2);
        sample.setErrorResult(ResultEnum.QRCODE_NO_BIND.getCode(), "");
        MyApplication.sampleLayerBox().put(sample);

        LayerConsistencyChecker.getInstance().runAllChecks("P9", "H9");

        assertEquals(2, MyApplication.sampleLayerBox().get(sample.id).getStatus());
    }

    /**
     * A 1.0–1.2 m sample of H9, inside the 0–5 m layer that putLayer seeds; qrcode and status are
     * left to the caller.
     */
    private static SampleLayer newSample() {
        SampleLayer sample = new SampleLayer();
        sample.setMapid("S9");
        sample.setProjectId("P9");
        sample.setHoleId("H9");
        sample.setLayerDepthTop(1d);
        sample.setLayerDepth(1.2);
        sample.setLabContent("常规");
        sample.setLabType("原状样");
        return sample;
    }

    private static HoleLayerInfo putLayer(String holeId, String code) {
        HoleLayerInfo layer = new HoleLayerInfo();
        // The map id is built from the hole id, so each hole's one layer gets its own id; every
        // layer spans 0–5 m.
        layer.setMapId("L" + holeId);
        layer.setProjectId("P9");
        layer.setHoleId(holeId);
        layer.setCode(code);
        layer.setSoilName("粉质黏土");
        layer.setLayerDepthTop(0d);
        layer.setLayerDepth(5d);
        MyApplication.holeLayerInfoBox().put(layer);
        return layer;
    }

    /** A 标贯 record of 1.0–1.3 m, complete and not deleted. */
    private static SampleSpt putSpt(String holeId) {
        SampleSpt spt = new SampleSpt();
        // The map id follows the hole id as in putLayer, and the record already carries code 1-1,
        // matching the layer putLayer seeds.
        spt.setMapid("T" + holeId);
        spt.setHoleId(holeId);
        spt.setStartDepth(1d);
        spt.setEndDepth(1.3);
        spt.setActHitNum(12L);
        spt.setEditHitNum(10.5);
        spt.setLayerCode("1-1");
        spt.setSoilName("粉质黏土");
        MyApplication.sampleSptBox().put(spt);
        return spt;
    }
}
