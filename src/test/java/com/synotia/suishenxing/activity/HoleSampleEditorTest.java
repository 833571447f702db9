/*
 * Runs HoleSampleLayerEditorActivity under Robolectric against sample, layer, hole and project
 * records stored in MyApplication's boxes. Each test opens the editor through launch, using the
 * intent the caller recorded. Fields are typed with FormInputField.setText, and scans are handed
 * straight to onActivityResult; the apply menu item saves the sample and finishes the editor.
 * waitFor idles the main looper because loading, saving and sync are asynchronous. The main test
 * then runs TaskSyncModel's task pass against a local BackendServer and reads the server's copy
 * back through SuishenxingApi, while the others check numbering and a refused duplicate code.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.util.Pair;

import com.kw.forminput.view.FormInputField;
import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.mvp.model.SampleLayerModel;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * A sample typed in the editor, matched to a hole layer by its top depth (taking its code
 * and 密实度) and given a scanned QR code, is submitted and its sync task brings it to the server
 * and back with its hole's number, which its label and the sample table read.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleSampleEditorTest {

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper on each pass. It
     * returns without complaint on timeout, so the assertions that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedSampleWithScannedCodeReachesTheServer() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            // The app is pointed at this server and logged in before the editor opens, so its
            // later calls reach this server.
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            ProjectInfo project = new ProjectInfo();
            project.setProjectId("P001");
            MyApplication.projectInfoBox().put(project);
            HoleDetailInfo hole = new HoleDetailInfo();
            hole.setHoleId("H001");
            hole.setProjectId("P001");
            MyApplication.holeDetailInfoBox().put(hole);
            // a layer just appended in 岩性描述: depths and code, no soil name yet
            HoleLayerInfo layer = new HoleLayerInfo();
            layer.setProjectId("P001");
            layer.setHoleId("H001");
            // The layer spans depth 0 to 5. The sample's top depth of 1.0 falls inside it, which
            // is how the sample takes code 1 and this density.
            layer.setLayerDepthTop(0d);
            layer.setLayerDepth(5d);
            layer.setCode("1");
            layer.setDensity("松散");
            layer.setMapId("L1");
            MyApplication.holeLayerInfoBox().put(layer);
            // what 添加 stores, with the lab type and content the pickers set
            SampleLayer sample = new SampleLayer();
            sample.setHoleId("H001");
            sample.setProjectId("P001");
            sample.setMapid("S1");
            // Status starts at 0, and the wait after the scan expects it to become 1.
            sample.setStatus(0);
            sample.setLabType("T");
            sample.setLabTypeLabel("土样");
            sample.setLabContent("HSL");
            MyApplication.sampleLayerBox().put(sample);

            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            HoleSampleLayerEditorActivity.launch(caller, "H001", sample.id, true);
            HoleSampleLayerEditorActivity editor = Robolectric.buildActivity(HoleSampleLayerEditorActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // The form fields exist only after the sample loads; layerDepthTop appearing is the
            // cue.
            waitFor(() -> editor.findViewById(R.id.layerDepthTop) != null);
            ((FormInputField) editor.findViewById(R.id.sampleNo)).setText("T1");
            ((FormInputField) editor.findViewById(R.id.layerDepth)).setText("1.2");
            ((FormInputField) editor.findViewById(R.id.layerDepthTop)).setText("1.0");
            // The scan reaches the editor as an activity result carrying SCAN_RESULT. The wait
            // needs both the code on the editor's first info and status 1.
            editor.onActivityResult(61452, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SDR-1"));
            waitFor(() -> "SDR-1".equals(editor.getInfo(0).getQrcode()) && editor.getInfo(0).getStatus() == 1);
            editor.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_apply));
            // Apply saves and closes the editor; finishing is the sign the save went through.
            waitFor(editor::isFinishing);

            // Subscribing makes the sync model react to task states sent over RxBus; its result
            // callback goes unread.
            new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
            // the editor queues its sync task as it closes: the sync pass is asked for until the task has run
            waitFor(() -> {
                RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
                return MyApplication.taskInfoBox().getAll().stream().anyMatch(t ->
                        t.getType() == TaskInfo.TaskType.SYNC_SAMPLE_LIST && t.getState() == TaskInfo.TaskState.FINISH);
            });

            // blockingFirst waits for the server's list of H001's samples.
            List<SampleLayer> stored = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/",
                    SuishenxingApi.class).listHoleSampleLayers("H001").blockingFirst().data;
            // Exactly one sample means the upload produced no duplicate.
            assertEquals(1, stored.size());
            assertEquals("T1", stored.get(0).getSampleNo());
            assertEquals(Double.valueOf(1.0), stored.get(0).getLayerDepthTop());
            assertEquals("SDR-1", stored.get(0).getQrcode());
            // Layer code 1 comes from the layer spanning 0 to 5 m, which holds the typed top depth
            // of 1.0.
            assertEquals("1", stored.get(0).getLayerCode());
            // the matched layer's 密实度 goes with the sample as its other layer fields do
            assertEquals("松散", stored.get(0).getDensity());
            // the label's 钻孔 line and the sample table's unino read the hole number that comes back with the sample
            assertEquals("ZK1", MyApplication.sampleLayerBox().get(sample.id).getHoleNo());
            StandIn.Result<Pair<List<DictionaryMapping>, List<Map<String, String>>>> table = new StandIn.Result<>();
            // The table is built from the stored samples with the labType dictionary; the callback
            // is awaited below.
            new SampleLayerModel(RuntimeEnvironment.getApplication()).loadDictionary(stored, "labType", table);
            // unino joins the hole number and the sample number with a dash: "ZK1" + "-" + "T1".
            assertEquals("ZK1-T1", table.await().value.second.get(0).get("unino"));
        } finally {
            server.stop();
        }
    }

    /** A new sort number typed for a sample numbered in digits alone renumbers the sample and is kept itself. */
    @Test
    public void sortNumberTypedForADigitSampleNumberIsKept() throws Exception {
        SampleLayer sample = new SampleLayer();
        sample.setHoleId("H001");
        sample.setProjectId("P001");
        sample.setStatus(0);
        // The sample starts with neither a sample number nor a sort number.
        MyApplication.sampleLayerBox().put(sample);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleSampleLayerEditorActivity.launch(caller, "H001", sample.id, true);
        HoleSampleLayerEditorActivity editor = Robolectric.buildActivity(HoleSampleLayerEditorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> editor.findViewById(R.id.sortNo) != null);

        ((FormInputField) editor.findViewById(R.id.sampleNo)).setText("5");
        ((FormInputField) editor.findViewById(R.id.sortNo)).setText("7");

        // Typing sort number 7 after the digit-only sample number 5 rewrites the sample number to
        // 7, and the sort number stays 7.
        assertEquals("7", editor.getInfo(0).getSampleNo());
        assertEquals("7", editor.getInfo(0).getSortNo());
    }

    /** A scanned code that a stored sample of another hole holds is refused with a message. */
    @Test
    public void codeHeldBySampleOfAnotherHoleIsRefused() throws Exception {
        // A sample of another hole in the same project already holds code SDR-2.
        SampleLayer other = new SampleLayer();
        other.setHoleId("H002");
        other.setProjectId("P001");
        other.setMapid("S2");
        other.setQrcode("SDR-2");
        MyApplication.sampleLayerBox().put(other);
        SampleLayer sample = new SampleLayer();
        sample.setHoleId("H001");
        sample.setProjectId("P001");
        sample.setMapid("S1");
        sample.setStatus(0);
        MyApplication.sampleLayerBox().put(sample);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleSampleLayerEditorActivity.launch(caller, "H001", sample.id, true);
        HoleSampleLayerEditorActivity editor = Robolectric.buildActivity(HoleSampleLayerEditorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> editor.findViewById(R.id.sampleNo) != null);

        // The scan returns the code that the other hole's sample holds.
        editor.onActivityResult(61452, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SDR-2"));

        assertEquals("该二维码已被其他样品占用", ShadowToast.getTextOfLatestToast());
        // After the refusal, the edited sample keeps no code.
        assertEquals(null, editor.getInfo(0).getQrcode());
    }

    /** A new sample takes the number after the highest of its type, 10 counting above 9. */
    @Test
    public void newSampleIsNumberedAfterTheHighestOfItsType() throws Exception {
        SampleLayer added = null;
        // Three T samples with sort 9, 10 and none; the last one's sample number becomes "Tnull",
        // since Java concatenates null as text. The editor opens on that last sample.
        for (String sortNo : new String[]{"9", "10", null}) {
            added = new SampleLayer();
            added.setHoleId("H001");
            added.setProjectId("P001");
            added.setStatus(1);
            added.setLabType("T");
            added.setLabContent("HSL");
            added.setLayerDepthTop(1.0);
            added.setLayerDepth(1.2);
            added.setSampleNo("T" + sortNo);
            added.setSortNo(sortNo);
            MyApplication.sampleLayerBox().put(added);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleSampleLayerEditorActivity.launch(caller, "H001", added.id, true);
        HoleSampleLayerEditorActivity editor = Robolectric.buildActivity(HoleSampleLayerEditorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> editor.findViewById(R.id.layerDepthTop) != null);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_apply));
        waitFor(editor::isFinishing);

        // Sort numbers are compared as numbers, so 10 beats 9 and the new sample gets 11. Ranked
        // as text, "9" would come out highest.
        assertEquals("11", MyApplication.sampleLayerBox().get(added.id).getSortNo());
    }
}
