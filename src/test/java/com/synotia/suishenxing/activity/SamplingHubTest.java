/*
 * Builds HoleExperimentActivity the way the hole popup does for project P9 and hole H9, then
 * drives its tabs by calling their options handlers with RoboMenuItem. Records are read back from
 * the app's boxes. Editors are built from the Intents the hub records and submitted through their
 * apply item, and the test polls until the box shows the save. Other tests cover the sync tasks
 * the hub queues or stops queuing, a row's error dialog, tab state after recreate, and a server
 * round trip that removes a flagged DPT.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kw.forminput.view.FormInputField;
import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.fragment.DiameterListFragment;
import com.synotia.suishenxing.fragment.SampleListFragment;
import com.synotia.suishenxing.fragment.SampleListFragment2;
import com.synotia.suishenxing.fragment.SampleSptListFragment;
import com.synotia.suishenxing.fragment.WaterListFragment;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sampling hub of one's own hole: one sync task per list, and records added from the SPT,
 * DPT, water and diameter tabs' menus landing in their boxes for that hole; the SPT and DPT
 * editors ask for an empty record's fields by the labels they show.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingHubTest {

    /**
     * Seeds P9 and its hole H9, opens the hub through startLocalEdit and idles once so its tabs
     * are attached before tests look them up.
     */
    private static HoleExperimentActivity openHub() {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setAuthorities(Arrays.asList("oss_qlc_project_hole_spt_edit", "oss_qlc_project_hole_diameter_edit"));
        MyApplication.projectInfoBox().put(project);
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        MyApplication.holeDetailInfoBox().put(hole);

        // what the hole popup's 取样与试验 does for one's own hole
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startLocalEdit only records an Intent on the caller; the hub is then built from that
        // Intent so it gets the same extras.
        HoleExperimentActivity.startLocalEdit(caller, "P9", "H9");
        Intent started = shadowOf(caller).getNextStartedActivity();
        HoleExperimentActivity hub = Robolectric.buildActivity(HoleExperimentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /**
     * Returns the first attached fragment of the given class; a tab the pager has not attached
     * fails with its class name instead of returning null.
     */
    private static <T extends Fragment> T tab(HoleExperimentActivity hub, Class<T> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Counts stored tasks whose type name starts with SYNC_ and whose holeId parameter is H9;
     * tasks for other holes and other kinds are left out.
     */
    private static long syncTasksOfTheHole() {
        return MyApplication.taskInfoBox().getAll().stream()
                .filter(t -> t.getType().name().startsWith("SYNC_") && "H9".equals(t.getParams().get("holeId"))).count();
    }

    /**
     * Depth-first walk of the view tree that appends each FormInputField's label, so fields nested
     * at any depth are found in layout order.
     */
    private static void labels(View view, List<String> found) {
        if (view instanceof FormInputField) found.add(((FormInputField) view).getLabel());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) labels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Applying an empty record asks for each missing field by the label its editor shows. */
    private static void emptyFormAsksForItsLabels(Class<? extends Activity> editor, Intent open) throws InterruptedException {
        // The form fields appear after setup, so labels are gathered from the decor view each
        // round until at least one is found.
        Activity screen = Robolectric.buildActivity(editor, open).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            labels(screen.getWindow().getDecorView(), shown);
        }
        // Applying the blank record raises a toast with one line per missing field, and it must
        // ask for 实际击数 on a line of its own.
        shadowOf(screen).clickMenuItem(R.id.id_menu_apply);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.contains("请输入实际击数\n"));
        // Each line beginning with 请输入 must name, after those three characters, a label on the
        // form: 请输入实际击数 requires a field labelled 实际击数.
        for (String line : message.split("\n")) {
            if (line.startsWith("请输入")) assertTrue(line, shown.contains(line.substring(3)));
        }
    }

    @Test
    public void hubQueuesOneSyncPerList() throws Exception {
        openHub();

        // Five sync tasks are expected for H9; the loop waits up to about five seconds for them to
        // be queued.
        for (int i = 0; i < 200 && syncTasksOfTheHole() < 5; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, syncTasksOfTheHole());
    }

    /** A closed hub stops watching its hole: a later change to the hole queues no more syncs (a web view's would replace the box's records). */
    @Test
    public void closedHubQueuesNoMoreSyncs() throws Exception {
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        MyApplication.holeDetailInfoBox().put(hole);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This hub is opened through startWebView and then taken through pause, stop and destroy,
        // so it no longer runs when the hole changes.
        HoleExperimentActivity.startWebView(caller, "P9", "H9");
        Robolectric.buildActivity(HoleExperimentActivity.class, shadowOf(caller).getNextStartedActivity()).setup().pause().stop().destroy();
        // Tasks queued while the hub was open are cleared, so only tasks caused by the later
        // change could be counted.
        MyApplication.taskInfoBox().removeAll();

        // Saving a new status is the change a live watcher would react to.
        hole.setStatus("2");
        MyApplication.holeDetailInfoBox().put(hole);
        // There is no early exit: the expected outcome is that nothing happens, so the test idles
        // a fixed second (40 × 25 ms) before counting.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, syncTasksOfTheHole());
    }

    @Test
    public void sptTabAddsRecordForTheHole() throws Exception {
        HoleExperimentActivity hub = openHub();

        // The handler is called directly with a RoboMenuItem, which runs the add action without a
        // menu on screen.
        tab(hub, SampleSptListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        // The SPT box starts empty, so index 0 is the record just added.
        SampleSpt spt = MyApplication.sampleSptBox().getAll().get(0);
        assertEquals("H9", spt.getHoleId());

        // openEditable records the editor's Intent on the hub, which the helper then builds.
        HoleSampleSptEditorActivity.openEditable(hub, "H9", spt.id);
        emptyFormAsksForItsLabels(HoleSampleSptEditorActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    /** Submits an editor opened on the hub, and waits for its save (and the checks after it) to land. */
    private static void submit(Class<? extends Activity> editor, Intent open, BooleanSupplier saved)
            throws InterruptedException {
        // Waits up to about five seconds for the editor's ViewPager to receive pages, clicks
        // apply, then polls the saved condition for up to five more; neither wait fails by itself,
        // so the caller's assertions report a timeout.
        Activity screen = Robolectric.buildActivity(editor, open).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewPager);
        for (int i = 0; i < 200 && pages.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(screen).clickMenuItem(R.id.id_menu_apply);
        for (int i = 0; i < 200 && !saved.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A null errorMsg counts as not flagged.
     */
    private static boolean flagged(String flags, String flag) {
        return flags != null && flags.contains(flag);
    }

    /**
     * Submitting the SPT and DPT editors runs the hole's checks: a complete record inside a
     * described layer takes that layer's code and soil name and loses its 请完善 flag; a complete
     * SPT below every layer has no layer and keeps it.
     */
    @Test
    public void completedSptAndDptInALayerLoseTheirNewRecordFlag() throws Exception {
        HoleExperimentActivity hub = openHub();
        // The layer spans 0 to 8 m with code 1-1: the first SPT (4.0–4.3 m) and the DPT (2.0–2.1
        // m) lie inside it, and the second SPT (9.0–9.3 m) lies below it.
        HoleLayerInfo layer = new HoleLayerInfo();
        layer.setMapId("L9");
        layer.setHoleId("H9");
        layer.setProjectId("P9");
        layer.setLayerDepthTop(0.0);
        layer.setLayerDepth(8.0);
        layer.setCode("1-1");
        layer.setSoilName("素填土");
        MyApplication.holeLayerInfoBox().put(layer);
        SampleSptListFragment sptTab = tab(hub, SampleSptListFragment.class);
        sptTab.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        sptTab.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        // SampleListFragment's add creates the DPT record, as dptTabAddsRecordForTheHole shows.
        tab(hub, SampleListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        List<SampleSpt> spts = MyApplication.sampleSptBox().getAll();
        // Both SPTs get identical, complete values and differ only in depth, so any difference in
        // the result comes from the layer alone.
        for (int i = 0; i < 2; i++) {
            SampleSpt spt = spts.get(i);
            spt.setStartDepth(i == 0 ? 4.0 : 9.0);
            spt.setEndDepth(i == 0 ? 4.3 : 9.3);
            spt.setPoleLength(5.0);
            spt.setActHitNum(15L);
            spt.setEditHitNum(14.0);
        }
        MyApplication.sampleSptBox().put(spts);
        SampleDpt dpt = MyApplication.sampleDptBox().getAll().get(0);
        dpt.setStartDepth(2.0);
        dpt.setEndDepth(2.1);
        dpt.setPoleLength(3.0);
        dpt.setActHitNum(9L);
        dpt.setEditHitNum(8.8);
        MyApplication.sampleDptBox().put(dpt);

        // Only the first SPT's editor is submitted, yet the second SPT is checked below, because
        // the submit runs the checks over the hole's records.
        HoleSampleSptEditorActivity.openEditable(hub, "H9", spts.get(0).id);
        submit(HoleSampleSptEditorActivity.class, shadowOf(hub).getNextStartedActivity(),
                () -> MyApplication.sampleSptBox().get(spts.get(0).id).getLayerCode() != null);
        HoleSampleDptEditorActivity.startEditable(hub, "H9", dpt.id);
        submit(HoleSampleDptEditorActivity.class, shadowOf(hub).getNextStartedActivity(),
                () -> MyApplication.sampleDptBox().get(dpt.id).getLayerCode() != null);

        SampleSpt inLayer = MyApplication.sampleSptBox().get(spts.get(0).id);
        assertEquals("1-1", inLayer.getLayerCode());
        assertEquals("素填土", inLayer.getSoilName());
        assertFalse(inLayer.getErrorMsg(), flagged(inLayer.getErrorMsg(), "请完善新建的标贯信息"));
        // The SPT below the layer gets no layer code and keeps its new-record flag, though its
        // fields are as complete as the first's.
        SampleSpt below = MyApplication.sampleSptBox().get(spts.get(1).id);
        assertNull(below.getLayerCode());
        assertTrue(below.getErrorMsg(), flagged(below.getErrorMsg(), "请完善新建的标贯信息"));
        SampleDpt dptInLayer = MyApplication.sampleDptBox().get(dpt.id);
        assertEquals("素填土", dptInLayer.getSoilName());
        assertFalse(dptInLayer.getErrorMsg(), flagged(dptInLayer.getErrorMsg(), "请完善新建的锥探信息"));
    }

    @Test
    public void sampleTabAddsSampleOpensItsEditorAndPrintsLabels() {
        HoleExperimentActivity hub = openHub();
        SampleListFragment2 samples = tab(hub, SampleListFragment2.class);

        // Adding a sample both stores it and starts its editor, with the sample's id in KEY_FORM.
        samples.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleLayer sample = MyApplication.sampleLayerBox().getAll().get(0);
        assertEquals("H9", sample.getHoleId());
        assertEquals("P9", sample.getProjectId());
        Intent editor = shadowOf(hub).getNextStartedActivity();
        assertEquals(HoleSampleLayerEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals((long) sample.id, editor.getLongExtra("KEY_FORM", -1));

        shadowOf(Looper.getMainLooper()).idle();
        samples.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_print_all));

        Intent printer = shadowOf(hub).getNextStartedActivity();
        assertEquals(PrinterActivity.class.getName(), printer.getComponent().getClassName());
        // Print-all passes sample ids as a long array in KEY_CONTENT; the one sample in the box is
        // first.
        assertEquals((long) sample.id, printer.getLongArrayExtra("KEY_CONTENT")[0]);
    }

    /**
     * Gives a sample a 0.2 m interval starting at top, e.g. 1.0 to 1.2 m, type T labelled 土样 with
     * lab content HSL, and isSave false, then stores it.
     */
    private static void typedSoil(SampleLayer sample, double top) {
        sample.setLayerDepthTop(top);
        sample.setLayerDepth(top + 0.2);
        sample.setLabType("T");
        sample.setLabTypeLabel("土样");
        sample.setLabContent("HSL");
        sample.setIsSave(false);
        MyApplication.sampleLayerBox().put(sample);
    }

    /** A sample added before its type is chosen is numbered within the type it is given: the hole's second 土样 is T2. */
    @Test
    public void addedSampleIsNumberedWithinItsType() throws Exception {
        HoleExperimentActivity hub = openHub();
        SampleListFragment2 samples = tab(hub, SampleListFragment2.class);
        samples.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        SampleLayer first = MyApplication.sampleLayerBox().getAll().get(0);
        typedSoil(first, 1.0);
        // The first sample gets sort number 1 directly rather than through its editor, so the
        // second is the hole's next 土样.
        first.setSortNo("1");
        MyApplication.sampleLayerBox().put(first);
        // Drains the first sample's editor Intent, so the one read after the second add belongs to
        // the second sample.
        shadowOf(hub).getNextStartedActivity();

        samples.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        SampleLayer second = MyApplication.sampleLayerBox().getAll().get(1);
        typedSoil(second, 2.0);
        // Submitting the second sample's editor assigns its sort number; the wait ends once
        // getSortNo is non-null.
        submit(HoleSampleLayerEditorActivity.class, shadowOf(hub).getNextStartedActivity(),
                () -> MyApplication.sampleLayerBox().get(second.id).getSortNo() != null);

        // With one 土样 already numbered 1, the second sample's label is T2.
        assertEquals("T2", MyApplication.sampleLayerBox().get(second.id).getSortLabType());
    }

    /** A result (the sample editor's scan, 61452) that comes back after the hub was recreated, e.g. turned, reaches the tab on screen. */
    @Test
    public void resultAfterRecreateReachesTheShownTab() {
        // A new controller is built from the Intent of the hub openHub set up, so recreate can be
        // called on it.
        ActivityController<HoleExperimentActivity> hub = Robolectric.buildActivity(HoleExperimentActivity.class, openHub().getIntent()).setup();
        ((ViewPager) hub.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        // recreate tears the activity down and builds a new one, so hub.get() after it returns the
        // new instance.
        hub.recreate();
        // The result is delivered straight to the new instance; the test passes if the water tab
        // is still added after handling it.
        hub.get().onActivityResult(61452, Activity.RESULT_CANCELED, null);
        assertTrue(tab(hub.get(), WaterListFragment.class).isAdded());
    }

    @Test
    public void dptTabAddsRecordForTheHole() throws Exception {
        HoleExperimentActivity hub = openHub();

        tab(hub, SampleListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleDpt dpt = MyApplication.sampleDptBox().getAll().get(0);
        assertEquals("H9", dpt.getHoleId());
        // The hole's first DPT gets sort number 1.
        assertEquals(Long.valueOf(1), dpt.getSortNo());

        HoleSampleDptEditorActivity.startEditable(hub, "H9", dpt.id);
        emptyFormAsksForItsLabels(HoleSampleDptEditorActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void waterTabAddsRecordForTheHole() {
        HoleExperimentActivity hub = openHub();

        tab(hub, WaterListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleWater water = MyApplication.sampleWaterBox().getAll().get(0);
        assertEquals("H9", water.getHoleId());
        assertEquals(Long.valueOf(1), water.getSortNo());
    }

    /** 关闭 on a row's sync error closes the message, and nothing is left over the list. */
    @Test
    public void waterErrorMessageClosesOnItsButton() {
        SampleWater water = new SampleWater();
        water.setHoleId("H9");
        // The record carries an error code and message before the hub opens, so its row shows the
        // error layout.
        water.setErrorResult("9001", "水位深度有误");
        MyApplication.sampleWaterBox().put(water);
        HoleExperimentActivity hub = openHub();
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = tab(hub, WaterListFragment.class).getView().findViewById(R.id.listView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutError).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        message.findViewById(R.id.btnOk).performClick();

        assertFalse(message.isShowing());
        // The same dialog still being the latest shows that closing it opened nothing else over
        // the list.
        assertTrue(message == ShadowDialog.getLatestDialog());
    }

    @Test
    public void diameterTabAddsRecordForTheHole() throws Exception {
        HoleExperimentActivity hub = openHub();

        tab(hub, DiameterListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleDiameter diameter = MyApplication.sampleDiameterBox().getAll().get(0);
        assertEquals("H9", diameter.getHoleId());
        assertEquals(Long.valueOf(1), diameter.getSortNo());

        // once its fields are in and the editor submits, the new record's 请完善 flag is gone
        diameter.setDepth(10.0);
        diameter.setDiameter(110.0);
        MyApplication.sampleDiameterBox().put(diameter);
        HoleSampleDiameterEditorActivity.startEditable(hub, "H9", diameter.id);
        submit(HoleSampleDiameterEditorActivity.class, shadowOf(hub).getNextStartedActivity(),
                () -> MyApplication.sampleDiameterBox().get(diameter.id).getErrorResult() == null);
        assertNull(MyApplication.sampleDiameterBox().get(diameter.id).getErrorResult());
    }

    /**
     * Queues a SYNC_DPT_LIST task for H001 marked local and, until that task reads FINISH or about
     * ten seconds pass, posts TaskState.WAITING on RxBus each round.
     */
    private static void syncDpts() throws InterruptedException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", "H001");
        params.put("isLocal", true);
        TaskInfo task = new TaskInfo(TaskInfo.TaskType.SYNC_DPT_LIST, params);
        MyApplication.taskInfoBox().put(task);
        for (int i = 0; i < 400 && MyApplication.taskInfoBox().get(task.id).getState() != TaskInfo.TaskState.FINISH; i++) {
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A synced DPT that the tab's 删除 flags (isDel) leaves the server, and the box, with the next sync. */
    @Test
    public void deletedDptLeavesTheServerWithTheSync() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            HoleDetailInfo hole = new HoleDetailInfo();
            hole.setHoleId("H001");
            hole.setProjectId("P001");
            MyApplication.holeDetailInfoBox().put(hole);
            SampleDpt dpt = new SampleDpt();
            dpt.setMapid("D1");
            dpt.setHoleId("H001");
            dpt.setSortNo(1L);
            dpt.setStartDepth(2.0);
            dpt.setEndDepth(2.1);
            dpt.setPoleLength(3.0);
            dpt.setActHitNum(9L);
            MyApplication.sampleDptBox().put(dpt);
            // The task model subscribes once, before any sync, so the queued tasks are picked up;
            // its result holder is never awaited.
            new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
            syncDpts();
            // After the first sync the box holds the synced copy of D1, which is the record
            // flagged next.
            SampleDpt synced = MyApplication.sampleDptBox().getAll().get(0);
            // isDel only marks the record locally; the second sync carries the delete, after which
            // the server's DPT list for H001 and the local box must both be empty.
            synced.setIsDel(true);
            MyApplication.sampleDptBox().put(synced);
            syncDpts();

            assertEquals(0, ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/",
                    SuishenxingApi.class).listHoleDpt("H001").blockingFirst().data.size());
            assertEquals(0, MyApplication.sampleDptBox().count());
        } finally {
            server.stop();
        }
    }
}
