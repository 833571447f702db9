/*
 * Opens the hub's 工作任务 tab and its first project-list child, then acts on the first row of that
 * list. Two tests use only projects put in the local box. The other two start a local
 * BackendServer, point the app at it and log in, so the list comes from the server's seed. One
 * test follows 处理 to a bottom choice dialog and its first entry to ProjectCheckB1ListActivity. Two
 * read a row's planned or actual period text, and one swipes the delete confirmation and waits for
 * the row to go.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.metro.ProjectCheckB1ListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.ProjectListFragment;
import com.synotia.suishenxing.fragment.TabFragmentFactory;

import backend.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hub's project list rows: 处理 offers the project checks B1 and B5 and opens B1,
 * and 删除 deletes the project on the server, closes its dialog and drops the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectRowActionsTest {

    /**
     * Allows 400 rounds of 25 ms, twice the 200 used in the other files, giving the server-backed
     * tests about ten seconds; it returns on timeout without failing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The hub as the workbench opens it, and its project list tab. */
    private static ProjectListFragment openProjectList(Activity[] hubOut) {
        // hubOut is a one-element array used as an out parameter: callers that read activities
        // started on the hub get it there, beside the returned fragment.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        InvestigationActivity.start(main);
        InvestigationActivity hub = Robolectric.buildActivity(InvestigationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        hubOut[0] = hub;
        // The list is nested: the hub fragment tagged 工作任务 holds child fragments, and the project
        // list is the one tagged with the first entry of TabFragmentFactory.TITLES.
        return (ProjectListFragment) hub.getSupportFragmentManager().findFragmentByTag("工作任务")
                .getChildFragmentManager().findFragmentByTag(TabFragmentFactory.TITLES[0]);
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, which nothing does
     * here on its own. So after items arrive, the list gets an exact 1080 × 1920 size and is laid
     * out, and child 0 is then the first visible row. The choices dialog's list is read the same
     * way.
     */
    private static View firstRow(RecyclerView list) throws InterruptedException {
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void processOffersB1AndB5AndOpensTheB1Check() throws Exception {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setProjectName("测试项目");
        // The two metro starter permits are what put both checks on the row; the assertion pins
        // the labels Account derives from them before the UI is touched.
        project.setAuthorities(Arrays.asList(Account.OSS_FW_STARTER_METRO_B1, Account.OSS_FW_STARTER_METRO_B5));
        MyApplication.projectInfoBox().put(project);
        assertEquals(Arrays.asList("B1-勘察检查记录表", "B5-勘察旁站记录表"), Account.getProjectMetroApprovalList(project));
        Activity[] hub = new Activity[1];
        ProjectListFragment list = openProjectList(hub);

        firstRow(list.getView().findViewById(R.id.listView)).findViewById(R.id.btnProcess).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choices dialog is registered in the list's parent fragment manager under
        // "BottomSearchDialog", not in its child manager.
        DialogFragment choices = (DialogFragment) list.getParentFragmentManager().findFragmentByTag("BottomSearchDialog");
        // Its first row is B1, the first of the two labels asserted above.
        firstRow(choices.getView().findViewById(R.id.result_list)).performClick();

        // The hub may have started other activities first, so the loop skips them until the B1
        // check appears; if none matches, next ends null and the extra lookup throws, which fails
        // the test.
        Intent next = shadowOf(hub[0]).getNextStartedActivity();
        while (next != null && !ProjectCheckB1ListActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(hub[0]).getNextStartedActivity();
        }
        assertEquals("P9", ((ProjectInfo) next.getSerializableExtra("KEY_CONTENT")).getProjectId());
    }

    @Test
    public void notStartedProjectShowsItsPlannedDates() throws Exception {
        // No state is set and both planned dates are, so the row's datePlanned view shows them
        // joined by " 至 ".
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setProjectName("测试项目");
        project.setStartDatePlanned("2026-02-01");
        project.setEndDatePlanned("2026-10-31");
        MyApplication.projectInfoBox().put(project);
        ProjectListFragment list = openProjectList(new Activity[1]);

        TextView planned = firstRow(list.getView().findViewById(R.id.listView)).findViewById(R.id.datePlanned);
        assertEquals("2026-02-01 至 2026-10-31", planned.getText().toString());
    }

    /** The seed's project, started (进行中), shows its actual start in 实际工期. */
    @Test
    public void startedProjectShowsItsActualStart() throws Exception {
        // No project is stored locally here; the row comes from the server's default seed, whose
        // first project is started, so the period ends in "至 今" instead of an end date.
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            ProjectListFragment list = openProjectList(new Activity[1]);

            TextView date = firstRow(list.getView().findViewById(R.id.listView)).findViewById(R.id.date);
            assertEquals("2026-03-01 至 今", date.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletedProjectLeavesTheListAndItsDialogCloses() throws Exception {
        // the seed's project, with the delete permit its admin would grant
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(dir, "stubs/backend/seed.json").exists()) dir = dir.getParentFile();
        // The seed is found by walking up from the working directory until a folder holding
        // stubs/backend/seed.json appears, so the test runs whether the build starts in the module
        // or at the root.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dir, "stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray permits = new JsonArray();
        permits.add("oss_qlc_project_delete");
        // The permit is attached only to the first seeded project, which is the row the test
        // deletes.
        seed.getAsJsonArray("project").get(0).getAsJsonObject().add("authorities", permits);
        // The server is started from the edited JSON handed over as a stream rather than from the
        // seed file itself.
        BackendServer server = BackendServer.start(0, new ByteArrayInputStream(seed.toString().getBytes(StandardCharsets.UTF_8)));
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            Activity[] hub = new Activity[1];
            ProjectListFragment list = openProjectList(hub);
            RecyclerView rows = list.getView().findViewById(R.id.listView);

            firstRow(rows).findViewById(R.id.btnDelete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The confirmation lives in the list's child fragment manager under its class's simple
            // name, unlike the choices dialog above.
            DialogFragment confirm = (DialogFragment) list.getChildFragmentManager()
                    .findFragmentByTag(ConfirmDialogFragment.class.getSimpleName());
            View swipe = confirm.getView().findViewById(R.id.swipeBtn);
            // The button is driven by a drag: down at its left, a move across its full width and
            // up at the far end, all with one timestamp.
            long t = SystemClock.uptimeMillis();
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, swipe.getWidth(), 1, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, swipe.getWidth(), 1, 0));
            // Waiting on the row count covers both the server delete and the list refresh.
            waitFor(() -> rows.getAdapter().getItemCount() == 0);

            assertEquals(0, rows.getAdapter().getItemCount());
            // A null getDialog shows the dialog fragment was dismissed, not just hidden.
            assertNull(confirm.getDialog());
        } finally {
            server.stop();
        }
    }
}
