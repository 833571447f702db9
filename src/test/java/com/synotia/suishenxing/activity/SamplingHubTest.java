package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.fragment.DiameterListFragment;
import com.synotia.suishenxing.fragment.SampleListFragment;
import com.synotia.suishenxing.fragment.SampleListFragment2;
import com.synotia.suishenxing.fragment.SampleSptListFragment;
import com.synotia.suishenxing.fragment.WaterListFragment;
import com.synotia.suishenxing.util.LayerConsistencyChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The sampling hub of one's own hole: one sync task per list, and records added from the SPT,
 * DPT, water and diameter tabs' menus landing in their boxes for that hole; the SPT and DPT
 * editors ask for an empty record's fields by the labels they show.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingHubTest {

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
        HoleExperimentActivity.startLocalEdit(caller, "P9", "H9");
        Intent started = shadowOf(caller).getNextStartedActivity();
        HoleExperimentActivity hub = Robolectric.buildActivity(HoleExperimentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    private static <T extends Fragment> T tab(HoleExperimentActivity hub, Class<T> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static long syncTasksOfTheHole() {
        return MyApplication.taskInfoBox().getAll().stream()
                .filter(t -> t.getType().name().startsWith("SYNC_") && "H9".equals(t.getParams().get("holeId"))).count();
    }

    private static void labels(View view, List<String> found) {
        if (view instanceof FormInputField) found.add(((FormInputField) view).getLabel());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) labels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Applying an empty record asks for each missing field by the label its editor shows. */
    private static void emptyFormAsksForItsLabels(Class<? extends Activity> editor, Intent open) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(editor, open).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            labels(screen.getWindow().getDecorView(), shown);
        }
        shadowOf(screen).clickMenuItem(R.id.id_menu_apply);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.contains("请输入实际击数\n"));
        for (String line : message.split("\n")) {
            if (line.startsWith("请输入")) assertTrue(line, shown.contains(line.substring(3)));
        }
    }

    @Test
    public void hubQueuesOneSyncPerList() throws Exception {
        openHub();

        for (int i = 0; i < 200 && syncTasksOfTheHole() < 5; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, syncTasksOfTheHole());
    }

    @Test
    public void sptTabAddsRecordForTheHole() throws Exception {
        HoleExperimentActivity hub = openHub();

        tab(hub, SampleSptListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleSpt spt = MyApplication.sampleSptBox().getAll().get(0);
        assertEquals("H9", spt.getHoleId());

        HoleSampleSptEditorActivity.openEditable(hub, "H9", spt.id);
        emptyFormAsksForItsLabels(HoleSampleSptEditorActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    /** The checks that run on the hub's adds clear a new SPT's 请完善 flag once its fields are in. */
    @Test
    public void completedSptLosesItsNewRecordFlag() throws Exception {
        HoleExperimentActivity hub = openHub();
        tab(hub, SampleSptListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        SampleSpt spt = MyApplication.sampleSptBox().getAll().get(0);
        spt.setStartDepth(4.0);
        spt.setEndDepth(4.3);
        spt.setLayerCode("1");
        spt.setSoilName("粉质黏土");
        spt.setActHitNum(15L);
        spt.setEditHitNum(14.0);
        MyApplication.sampleSptBox().put(spt);

        new LayerConsistencyChecker().runAllChecks("P9", "H9");

        String flags = MyApplication.sampleSptBox().get(spt.id).getErrorMsg();
        assertTrue(flags, flags == null || !flags.contains("请完善新建的标贯信息"));
    }

    @Test
    public void sampleTabAddsSampleOpensItsEditorAndPrintsLabels() {
        HoleExperimentActivity hub = openHub();
        SampleListFragment2 samples = tab(hub, SampleListFragment2.class);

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
        assertEquals((long) sample.id, printer.getLongArrayExtra("KEY_CONTENT")[0]);
    }

    @Test
    public void dptTabAddsRecordForTheHole() throws Exception {
        HoleExperimentActivity hub = openHub();

        tab(hub, SampleListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleDpt dpt = MyApplication.sampleDptBox().getAll().get(0);
        assertEquals("H9", dpt.getHoleId());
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

    @Test
    public void diameterTabAddsRecordForTheHole() {
        HoleExperimentActivity hub = openHub();

        tab(hub, DiameterListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));

        SampleDiameter diameter = MyApplication.sampleDiameterBox().getAll().get(0);
        assertEquals("H9", diameter.getHoleId());
        assertEquals(Long.valueOf(1), diameter.getSortNo());
    }
}
