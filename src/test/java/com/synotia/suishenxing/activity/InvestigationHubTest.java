/*
 * Drives InvestigationActivity under Robolectric and seeds the MyApplication boxes before the hub
 * opens, so the hub and its fragments find that data when they start. Each test opens the hub
 * through openHub, looks up fragments by tag and clicks through tab views the way a user would.
 * Work that finishes off the main thread is awaited by loops that sleep 25 ms and idle the main
 * looper, up to 200 rounds (about 5 s), before the test asserts. The scan test talks to a
 * BackendServer that it stops in finally, and the standards test saves an Account in shared
 * preferences and grants storage permissions before exporting.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.google.gson.Gson;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.LayerStandard;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.fragment.HoleActionsHelper;
import com.synotia.suishenxing.fragment.LayerStandardListFragment;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;
import com.synotia.suishenxing.fragment.ProjectListFragment;
import com.synotia.suishenxing.fragment.TabFragmentFactory;
import com.synotia.suishenxing.fragment.TaskFragment;

import backend.BackendServer;

import jxl.Sheet;
import jxl.Workbook;

import java.io.File;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The investigation hub as the workbench link opens it: the task tab with the project list and
 * the user's holes, the start-up sync tasks, a scanned project code opening its detail, and the
 * standards tab exporting a standard as a spreadsheet.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestigationHubTest {

    /**
     * Puts a project in the projectInfo box before the hub opens, so the hub's loaders can find
     * it, and returns the same object for any later edits.
     */
    private static ProjectInfo project(String id, String name) {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId(id);
        project.setProjectName(name);
        MyApplication.projectInfoBox().put(project);
        return project;
    }

    /** What MainActivity.goWithUri does for geoapp://ssx/investigation. */
    private static InvestigationActivity openHub() {
        // A bare Activity acts as the launcher so that InvestigationActivity.start gets a real
        // context; Robolectric records the start instead of performing it.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        InvestigationActivity.start(main);
        // The hub is built from the recorded intent, so any extras that start() puts on it reach
        // the hub as they would in a real launch.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InvestigationActivity.class.getName(), started.getComponent().getClassName());
        InvestigationActivity hub = Robolectric.buildActivity(InvestigationActivity.class, started).setup().get();
        // Idling runs the work that onCreate and onResume posted, such as fragment transactions,
        // before the hub is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /**
     * instanceof is false for null too, so a missing tab or a different fragment under 工作任务 fails
     * as a plain assertion and not as a cast error.
     */
    private static TaskFragment taskTab(InvestigationActivity hub) {
        Fragment tab = hub.getSupportFragmentManager().findFragmentByTag("工作任务");
        assertTrue(tab instanceof TaskFragment);
        return (TaskFragment) tab;
    }

    @Test
    public void hubQueuesStartSyncAndShowsTaskTab() {
        InvestigationActivity hub = openHub();

        // TITLES[0] tags the first segment's child; finding the project list there shows that the
        // default segment was attached.
        assertTrue(taskTab(hub).getChildFragmentManager().findFragmentByTag(TabFragmentFactory.TITLES[0]) instanceof ProjectListFragment);
        // The queued types go into a set, so duplicates and extra tasks don't matter; only the
        // four start-up types must be present.
        Set<TaskInfo.TaskType> queued = new HashSet<>();
        for (TaskInfo task : MyApplication.taskInfoBox().getAll()) {
            queued.add(task.getType());
        }
        assertTrue(queued.containsAll(EnumSet.of(TaskInfo.TaskType.GET_USER_PROJECT_LIST, TaskInfo.TaskType.GET_USER_HOLE_LIST,
                TaskInfo.TaskType.GET_LAYER_STANDARD_LIST, TaskInfo.TaskType.UPDATE_MAPPING_SETTING)));
    }

    @Test
    public void projectListLoadsStoredProjectsForTheHub() throws Exception {
        project("P9", "测试项目");
        InvestigationActivity hub = openHub();

        // The project load finishes off the main thread, and each idle delivers what it posted
        // back; the loop gives up after about 5 s, and the assertion below then reports the
        // failure.
        for (int i = 0; i < 200 && hub.findProjectById("P9") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("测试项目", hub.findProjectById("P9").getProjectName());
    }

    @Test
    public void myHolesTabListsHolesUnderTheirProject() throws Exception {
        project("P9", "测试项目");
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        hole.setHoleNo("ZK9");
        MyApplication.holeDetailInfoBox().put(hole);
        InvestigationActivity hub = openHub();
        TaskFragment tab = taskTab(hub);

        SegmentTabLayout tabs = tab.getView().findViewById(R.id.segmentTabLayout);
        // getTitleView returns the view inside a segment; the loop climbs the parents until it
        // reaches the view that holds the click listener, so performClick reaches the handler that
        // switches segment.
        View segment = tabs.getTitleView(1);
        while (!segment.hasOnClickListeners()) segment = (View) segment.getParent();
        segment.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager children = tab.getChildFragmentManager();

        Fragment holes = children.findFragmentByTag(TabFragmentFactory.TITLES[1]);
        assertTrue(holes instanceof HoleActionsHelper);
        // Switching segments hides the project list and does not remove it, so it can still be
        // found by its tag.
        assertTrue(children.findFragmentByTag(TabFragmentFactory.TITLES[0]).isHidden());
        RecyclerView list = holes.getView().findViewById(R.id.recyclerView);
        // Waits for at least two rows and then asserts exactly two, so an extra row still fails
        // the test.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the project header row, then its hole
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** 筛选 with a time type leaves out a hole outside its range; clearing the type shows it again. */
    @Test
    public void clearingTheTimeTypeRemovesTheTimeFilter() throws Exception {
        project("P9", "测试项目");
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        hole.setHoleNo("ZK9");
        // A creation time outside the default range, so a time filter by creation excludes this
        // hole.
        hole.setCreateTime("2020-01-01 08:00:00");
        MyApplication.holeDetailInfoBox().put(hole);
        // Seeds a hole_time_type entry named 创建时间, the label that filterByTimeType later types
        // into the time-type field.
        DictionaryMapping created = new DictionaryMapping();
        created.setType("hole_time_type");
        created.setCode("1");
        created.setName("创建时间");
        MyApplication.dictionaryMappingBox().put(created);
        TaskFragment tab = taskTab(openHub());
        View segment = ((SegmentTabLayout) tab.getView().findViewById(R.id.segmentTabLayout)).getTitleView(1);
        while (!segment.hasOnClickListeners()) segment = (View) segment.getParent();
        segment.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HoleActionsHelper holes = (HoleActionsHelper) tab.getChildFragmentManager().findFragmentByTag(TabFragmentFactory.TITLES[1]);
        RecyclerView list = holes.getView().findViewById(R.id.recyclerView);

        // the range defaults to today, so the 2020 hole is left out
        filterByTimeType(holes, "创建时间");
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty label clears the time type, and both rows come back: the project header and its
        // hole.
        filterByTimeType(holes, "");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Opens the filter dialog through the search menu item, waits 20 rounds of 25 ms for it to
     * load, sets the time-type text and confirms. The second wait is also a fixed 20 rounds rather
     * than a polled condition, because an empty list is a valid result for the caller to assert.
     */
    private static void filterByTimeType(HoleActionsHelper holes, String label) throws Exception {
        holes.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_search));
        Dialog filter = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((FormOptionField) filter.findViewById(R.id.timeType)).setText(label);
        filter.findViewById(R.id.btnOk).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scannedProjectCodeOpensProjectDetail() throws Exception {
        // A server for this test alone; the finally block stops it even when an assertion fails.
        BackendServer server = StandIn.startServer();
        try {
            // Done before openHub, so the hub starts with the server address and the admin session
            // already in place.
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            InvestigationActivity hub = openHub();

            // Feeds the scan straight into onActivityResult with request code 61451 and a
            // SCAN_RESULT extra, without running any scanner screen.
            hub.onActivityResult(61451, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "P:P001"));
            // The detail is tagged with its simple class name; the loop waits until the lookup has
            // finished and the fragment has been added.
            for (int i = 0; i < 200 && hub.getSupportFragmentManager().findFragmentByTag(ProjectDetailFragment.class.getSimpleName()) == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            ProjectDetailFragment detail = (ProjectDetailFragment) hub.getSupportFragmentManager()
                    .findFragmentByTag(ProjectDetailFragment.class.getSimpleName());
            assertNotNull(detail);
            View map = detail.getView().findViewById(R.id.imageMap);
            // The detail stores what it bound on the map view's R.id.open tag, so a non-null tag
            // means the project data has arrived.
            for (int i = 0; i < 200 && map.getTag(R.id.open) == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Object bound = map.getTag(R.id.open);
            assertNotNull(bound);
            // once closed, a later change of the project no longer binds the closed detail
            detail.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            ProjectInfo project = MyApplication.projectInfoBox().getAll().get(0);
            project.setProjectNaming("改名");
            MyApplication.projectInfoBox().put(project);
            // A fixed 200 ms gives any pending box notification time to post, and the idle then
            // delivers it.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            Object now = map.getTag(R.id.open);
            // Passes if the tag is unchanged or holds anything other than a project named 改名; only
            // a rebind to the renamed project fails it.
            assertFalse(now instanceof ProjectInfo && "改名".equals(((ProjectInfo) now).getProjectNaming()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void standardsTabListsTheEnabledStandardsAndExportsOne() throws Exception {
        // Three standards whose ids S0, S1 and S2 come from the running box count: the first two
        // have status 1 and the last has status 0.
        for (int status : new int[]{1, 1, 0}) {
            LayerStandard standard = new LayerStandard();
            standard.setStandardId("S" + MyApplication.layerStandardBox().count());
            standard.setStandardName("标准" + standard.getStandardId());
            standard.setStatus(status);
            MyApplication.layerStandardBox().put(standard);
        }
        // One detail row under S0, the standard exported below.
        LayerStandardDetail detail = new LayerStandardDetail();
        detail.setStandardId("S0");
        detail.setCode("1-1");
        detail.setSoilName("粉质黏土");
        MyApplication.layerStandardDetailBox().put(detail);
        Application app = RuntimeEnvironment.getApplication();
        // An account with the oss_qlc_standard_export authority, saved under ACCOUNT_INFO in the
        // data preferences before the hub opens.
        Account.save(app.getSharedPreferences("data", Context.MODE_PRIVATE), "ACCOUNT_INFO", new Gson().fromJson(
                "{\"userId\":\"10001\",\"userName\":\"admin\",\"authorities\":[\"oss_qlc_standard_export\"],"
                        + "\"token\":{\"accessToken\":\"t\",\"authorization\":\"Bearer t\"}}", Account.class));
        // the user allows storage access when the export asks
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        InvestigationActivity hub = openHub();
        com.flyco.tablayout.CommonTabLayout tabs = hub.findViewById(R.id.commonTabLayout);
        // Index 2 of the top CommonTabLayout is expected to be the standards tab, which is then
        // found by the tag 标准地层.
        View tabView = tabs.getTitleView(2);
        while (!tabView.hasOnClickListeners()) tabView = (View) tabView.getParent();
        tabView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment standards = hub.getSupportFragmentManager().findFragmentByTag("标准地层");
        assertTrue(standards instanceof LayerStandardListFragment);
        RecyclerView list = standards.getView().findViewById(R.id.listView);
        // Polls until exactly two rows are shown, the two standards with status 1, so S2 stays out
        // of the list.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // 下载 of 标准S0: its details as a spreadsheet, a header row and then one row a detail
        File sheet = new File(Environment.getExternalStorageDirectory(), "地质随身行/Excels/标准S0.xls");
        // Child 0 is the first row on screen, expected to be 标准S0.
        list.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        // written once the loading dialog gives way to the offer to open the file
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // jxl addresses a cell as (column, row): row 0 is the header, column 0 holds the code and
        // column 7 the soil name.
        Sheet rows = Workbook.getWorkbook(sheet).getSheet(0);
        assertEquals("完整编号", rows.getCell(0, 0).getContents());
        assertEquals("1-1", rows.getCell(0, 1).getContents());
        assertEquals("粉质黏土", rows.getCell(7, 1).getContents());
    }
}
