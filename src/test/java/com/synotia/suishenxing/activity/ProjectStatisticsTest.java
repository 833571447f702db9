package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.ProjectInfo;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 79: the project's 勘探点一览表 (hole workload table) comes from the server and is kept in
 * the local workload cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectStatisticsTest {

    @Test
    public void workloadTableLoadsTheProjectsHoles() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            ProjectInfo project = new ProjectInfo();
            project.setProjectId("P001");
            project.setProjectNaming("示例项目");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ProjectWorkLoadInfoActivity.start(host, project);
            Robolectric.buildActivity(ProjectWorkLoadInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup();

            for (int i = 0; i < 200 && MyApplication.holeWorkLoadInfoBox().count() < 2; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // the seed's two holes of P001
            assertEquals(2, MyApplication.holeWorkLoadInfoBox().count());
        } finally {
            server.stop();
        }
    }
}
