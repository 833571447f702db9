/*
 * Tests relations between dhzz forms against one backend server that is started before the class's
 * first test and stopped after its last. The helpers savePoint, link and bySource each send one
 * model request, block on a StandIn.Result until the answer comes, and fail the test on an error.
 * The tests build on that data: one checks the relation requests directly, and the others drive
 * the list, chooser and form screens under Robolectric and read the intents those screens start.
 * Every test points the app at the server and logs in before its first request, and each uses its
 * own record ids because all tests share the server.
 */
package com.synotia.suishenxing.activity.dhzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.fragment.dhzz.DhzzC6ListFragment;
import com.synotia.suishenxing.mvp.model.DhzzC6Model2;
import com.synotia.suishenxing.mvp.model.DhzzRelationModel;
import com.synotia.suishenxing.mvp.model.DhzzRelationModel2;
import com.synotia.suishenxing.mvp.model.DhzzSubmitModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.LongSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A link between two forms is added, listed from its source with the linked form loaded,
 * and removed; the relation list screen opens the linked form.
 */
@RunWith(RobolectricTestRunner.class)
public class DhzzRelationsTest {
    /**
     * Shared by every test in the class, so records saved by one test stay on the server for the
     * tests that run after it.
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

    /**
     * Saves a C1 point with the given mapid and interpretation number, and waits for the save to
     * finish. It returns the object it built, not the server's answer, so later calls see only the
     * two fields set here.
     */
    private static DhzzC1DTO savePoint(Context app, String id, String no) throws InterruptedException {
        DhzzC1DTO point = new DhzzC1DTO();
        point.setMapid(id);
        point.setInterpretPointNo(no);
        StandIn.Result<DhzzC1DTO> saved = new StandIn.Result<>();
        new DhzzSubmitModel(app).requestSave(point, saved);
        saved.await();
        assertNull(saved.error);
        return point;
    }

    private static Pager<DhzzRelationDTO> bySource(Context app, DhzzC1DTO source) throws InterruptedException {
        DhzzRelationQO query = new DhzzRelationQO();
        // The source object goes in together with its mapid, which is the same id that link later
        // uses as the source object id.
        query.setSource(source, source.getMapid());
        StandIn.Result<Pager<DhzzRelationDTO>> page = new StandIn.Result<>();
        new DhzzRelationModel(app).requestPage(query, page);
        page.await();
        assertNull(page.error);
        return page.value;
    }

    /**
     * Both ends are class "C1", and the ids are the mapids given to savePoint, so a link only
     * resolves to points that were saved first.
     */
    private static void link(Context app, String source, String target) throws InterruptedException {
        DhzzRelationDTO link = new DhzzRelationDTO();
        link.setSourceClass("C1");
        link.setSourceObjectId(source);
        link.setTargetClass("C1");
        link.setTargetObjectId(target);
        StandIn.Result<DhzzRelationDTO> added = new StandIn.Result<>();
        new DhzzRelationModel2(app).requestSave(link, added);
        // await returns the Result itself, so the error is read only after the request has
        // completed.
        assertNull(added.await().error);
    }

    @Test
    public void linkIsListedFromItsSourceAndRemoved() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        Context app = RuntimeEnvironment.getApplication();
        DhzzC1DTO source = savePoint(app, "C1-73A", "JY-A");
        savePoint(app, "C1-73B", "JY-B");

        link(app, "C1-73A", "C1-73B");

        Pager<DhzzRelationDTO> links = bySource(app, source);
        // C1-73A is linked once in this class, so exactly one relation is expected from it.
        assertEquals(1, links.data.size());
        // The target comes back as a loaded DhzzC1DTO and not just as an id; its number JY-B shows
        // that the linked record itself was fetched.
        assertEquals("JY-B", ((DhzzC1DTO) links.data.get(0).getTarget()).getInterpretPointNo());

        StandIn.Result<BaseResult<String>> removed = new StandIn.Result<>();
        // The relation is deleted by its own mapid, and the same source query then lists nothing.
        new DhzzRelationModel2(app).requestDelete(links.data.get(0).getMapid(), removed);
        removed.await();
        assertNull(removed.error);
        assertEquals(0, bySource(app, source).data.size());
    }

    /**
     * The list a form's relation lookup opens (as DhzzC1Activity.showPage does): a pull to refresh
     * runs its request and ends, and a row opens the linked form.
     */
    @Test
    public void relationListOpensTheLinkedForm() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // A started plain Activity is used as the context so that the intent sent by
        // DhzzListActivity.start is recorded on its shadow and can be read back.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        DhzzC1DTO source = savePoint(app, "C1-73C", "JY-C");
        savePoint(app, "C1-73D", "JY-D");
        link(app, "C1-73C", "C1-73D");

        DhzzListActivity.start(app, "target", bySource(app, source).data);
        // The list screen is built from the exact intent that start sent, so it receives the
        // "target" mode and the relation rows.
        Activity list = Robolectric.buildActivity(DhzzListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SwipeToLoadLayout pull = list.findViewById(R.id.swipe_refresh);
        // Starting the refresh sends its request. The loop then polls for at most 400 rounds of 25
        // ms, about 10 s, idling the main looper each time so the answer's callback can end the
        // refresh.
        pull.setRefreshing(true);
        for (int i = 0; i < 400 && pull.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(pull.isRefreshing());
        // The first row stands for the single relation, and clicking it should start the linked
        // form.
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).performClick();
        Intent form = PointRecordsTest.nextStarted(list);
        assertEquals(DhzzC1Activity.class.getName(), form.getComponent().getClassName());
        // The started form carries the linked record under KEY_FORM, so its number must be the
        // target's, JY-D, and not the source's.
        assertEquals("JY-D", ((DhzzC1DTO) form.getSerializableExtra("KEY_FORM")).getInterpretPointNo());
    }

    /** 删除 enters delete mode; its 取消 leaves it, and a row then opens the linked form again. */
    @Test
    public void deleteModeIsLeftByCancel() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        DhzzC1DTO source = savePoint(app, "C1-73E", "JY-E");
        savePoint(app, "C1-73F", "JY-F");
        link(app, "C1-73E", "C1-73F");

        DhzzListActivity.start(app, "target", bySource(app, source).data);
        Activity list = Robolectric.buildActivity(DhzzListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(list).clickMenuItem(R.id.id_menu_delete);
        // Idling lets the menu refresh after entering delete mode, before the visibility of the
        // cancel item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(list).getOptionsMenu().findItem(R.id.id_menu_cancel).isVisible());
        shadowOf(list).clickMenuItem(R.id.id_menu_cancel);
        // If delete mode were still active, the click would not open the form, and nextStarted
        // would not return the form intent asserted below.
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).performClick();
        assertEquals("JY-F", ((DhzzC1DTO) PointRecordsTest.nextStarted(list).getSerializableExtra("KEY_FORM")).getInterpretPointNo());
    }

    /** The chooser's multi-select tab still toggles a tapped row after the screen is recreated (rotation). */
    @Test
    public void chooserKeepsMultiSelectAfterRecreation() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        Context app = RuntimeEnvironment.getApplication();
        StandIn.Result<DhzzC6DTO> saved = new StandIn.Result<>();
        // Gson's fromJson on a String reads leniently, so the single quotes and unquoted names
        // parse; the record belongs to project P-73S.
        new DhzzC6Model2(app).requestSaveRecord(new Gson().fromJson("{mapid:'C6-73',projectId:'P-73S'}", DhzzC6DTO.class), saved);
        assertNull(saved.await().error);
        DhzzProjectDTO project = new DhzzProjectDTO();
        project.setMapid("P-73S");
        // recreate() after setup destroys and rebuilds the activity, so the fragments searched
        // next are the restored ones.
        ActivityController<DhzzChooserActivity> chooser = Robolectric.buildActivity(DhzzChooserActivity.class,
                new Intent(app, DhzzChooserActivity.class).putExtra("KEY_SETTING", project)).setup().recreate();
        for (Fragment tab : chooser.get().getSupportFragmentManager().getFragments()) {
            // Only DhzzC6ListFragment tabs have their first row tapped; every other tab is
            // skipped.
            if (tab instanceof DhzzC6ListFragment) PointRecordsTest.firstRow(tab.getView().findViewById(R.id.swipe_target)).performClick();
        }
        // The title counts the selected rows, so one tapped row gives "请选择(1)".
        assertEquals("请选择(1)", chooser.get().getTitle().toString());
    }

    /** A body with no linked point, its project not in the saved project list: 选择 opens the chooser for its project. */
    @Test
    public void bodyWithoutLinkOpensTheChooserForItsProject() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // The saved list holds only P-other, so the body's project P-73 cannot be found in it.
        saveOnlyAnotherProject();
        DhzzC13DTO body = new DhzzC13DTO();
        body.setMapid("C13-73");
        body.setProjectId("P-73");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DhzzC13Activity.class)
                .putExtra("KEY_FORM", body).putExtra("KEY_LOAD_TYPE", "loadWeb");
        DhzzC13Activity form = Robolectric.buildActivity(DhzzC13Activity.class, open).setup().get();
        shadowOf(form).clickMenuItem(R.id.id_relation_up);
        // Waits at most about 10 s for a dialog that has a btnOk. It sleeps before idling so that
        // the relation query has time to answer first.
        for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirming the prompt is what starts the chooser checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(DhzzChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser receives a DhzzProjectDTO built for the body's own project id, P-73.
        assertEquals("P-73", ((DhzzProjectDTO) chooser.getSerializableExtra("KEY_SETTING")).getMapid());
    }

    /** A grid form with no project given, its project not in the saved list: 添加风险斜坡 opens the chooser for its project. */
    @Test
    public void gridAddSlopeOpensTheChooserForItsProject() throws Exception {
        saveOnlyAnotherProject();
        DhzzC14DTO grid = new DhzzC14DTO();
        grid.setMapid("C14-73");
        grid.setProjectId("P-73G");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DhzzC14Activity.class).putExtra("KEY_FORM", grid)
                .putExtra("KEY_LOAD_TYPE", "loadWeb").putExtra("KEY_CANEDIT", true).putExtra("KEY_EDITING", true);
        DhzzC14Activity form = Robolectric.buildActivity(DhzzC14Activity.class, open).setup().get();
        RecyclerView rows = form.findViewById(R.id.swipe_target);
        // Called for its effect before the rows are scanned; its return value is not used.
        PointRecordsTest.firstRow(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the row tagged under R.id.open with 添加风险斜坡 is clicked. If no row has that tag,
            // no activity starts and the next line throws.
            if ("添加风险斜坡".equals(rows.getChildAt(i).getTag(R.id.open))) rows.getChildAt(i).performClick();
        }

        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(DhzzChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("P-73G", ((DhzzProjectDTO) chooser.getSerializableExtra("KEY_SETTING")).getMapid());
    }

    /** A saved project list (as the dhzz main screen keeps it) that holds only another project. */
    static void saveOnlyAnotherProject() {
        DhzzProjectDTO other = new DhzzProjectDTO();
        other.setMapid("P-other");
        DhzzSetting setting = new DhzzSetting();
        // singletonList cannot be changed, so it is copied into an ArrayList before being passed
        // to setProjects.
        setting.setProjects(new ArrayList<>(Collections.singletonList(other)));
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
                .putString(DhzzMainActivity.PROJECT_LIST_KEY, setting.toJson()).commit();
    }

    /** 关联 tapped twice before the first answer: one relation query runs, so the body with no link asks once. */
    @Test
    public void relationTappedTwiceAsksOnce() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DhzzC13DTO body = new DhzzC13DTO();
        body.setMapid("C13-74");
        body.setProjectId("P-74");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DhzzC13Activity.class)
                .putExtra("KEY_FORM", body).putExtra("KEY_LOAD_TYPE", "loadWeb");
        DhzzC13Activity form = Robolectric.buildActivity(DhzzC13Activity.class, open).setup().get();

        // Both taps run with no idling between them, so the second one comes before any answer to
        // the first.
        shadowOf(form).clickMenuItem(R.id.id_relation_up);
        shadowOf(form).clickMenuItem(R.id.id_relation_up);
        // Counts every dialog shown so far that has a btnOk, that is, each prompt asking about the
        // body with no link.
        LongSupplier asked = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnOk) != null).count();
        // once the first prompt shows, a second answer would follow within a second
        for (int i = 0, first = -1; i < 400 && (first < 0 || i < first + 40); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            if (first < 0 && asked.getAsLong() > 0) first = i;
        }
        assertEquals(1, asked.getAsLong());
    }
}
