/*
 * Seeds one project P9, carrying the hole-list permit, and its two holes ZK1 and ZK2 into the
 * local boxes. It then drives three screens on a bare AppCompatActivity host: the project detail
 * dialog, HoleListActivity and the hole detail dialog. Each test shows its screen and polls with
 * waitFor until the text or row count, loaded after setup, appears before it asserts. The detail
 * test also follows the hole-list menu item and expects HoleListActivity to start with the stored
 * project as its KEY_CONTENT extra.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Project detail, its hole list and the hole detail, on the local boxes: what the hub's project
 * map opens, and what the project detail's 勘探点一览表 menu and the hole map open in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectHolesTest {
    /**
     * Plain activity that owns the support fragment manager the dialogs are shown in; its shadow
     * records the activities they start rather than launching them.
     */
    private AppCompatActivity host;

    /**
     * The project and holes are put in the boxes before any screen is built, so each screen finds
     * them on load; the holes are tied to the project only through the shared id P9, and each hole
     * id is "H-" plus its number, e.g. H-ZK2, the one holeDetailShowsTheHole opens.
     */
    @Before
    public void setUp() {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setProjectName("测试项目");
        project.setAuthorities(Arrays.asList("oss_qlc_project_hole_list"));
        MyApplication.projectInfoBox().put(project);
        for (String no : new String[]{"ZK1", "ZK2"}) {
            HoleDetailInfo hole = new HoleDetailInfo();
            hole.setHoleId("H-" + no);
            hole.setProjectId("P9");
            hole.setHoleNo(no);
            MyApplication.holeDetailInfoBox().put(hole);
        }
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and draining the main looper each round, which gives a
     * condition about five seconds to come true; on timeout it returns quietly and leaves the
     * assertion that follows to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void projectDetailShowsProjectAndOpensItsHoleList() throws Exception {
        ProjectDetailFragment detail = ProjectDetailFragment.newInstance("P9");
        detail.show(host.getSupportFragmentManager(), ProjectDetailFragment.class.getSimpleName());
        // Idling runs the pending show transaction, so getView is non-null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = detail.getView().findViewById(R.id.projectName);
        waitFor(() -> "测试项目".contentEquals(name.getText()));
        assertEquals("测试项目", name.getText().toString());

        detail.getView().findViewById(R.id.project_memu_holelist).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HoleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P9", ((ProjectInfo) next.getSerializableExtra("KEY_CONTENT")).getProjectId());
    }

    @Test
    public void holeListShowsTheProjectsHoles() throws Exception {
        // The box holds only the project put in setUp, so index 0 is P9.
        ProjectInfo project = MyApplication.projectInfoBox().getAll().get(0);
        HoleListActivity.launch(host, project);
        // The Intent recorded by launch is replayed into a real build of HoleListActivity, so the
        // list gets the same extras the app would pass.
        HoleListActivity list = Robolectric.buildActivity(HoleListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);

        // Exactly two holes belong to P9, so a count of two means every one of them was listed.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void holeDetailShowsTheHole() throws Exception {
        HoleDetailFragment detail = HoleDetailFragment.newInstance("H-ZK2");
        detail.show(host.getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        TextView holeNo = detail.getView().findViewById(R.id.holeNo);

        waitFor(() -> "ZK2".contentEquals(holeNo.getText()));

        assertEquals("ZK2", holeNo.getText().toString());
    }
}
