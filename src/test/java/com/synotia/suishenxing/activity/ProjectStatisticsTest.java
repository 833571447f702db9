package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.ProjectInfo;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The project's 勘探点一览表 (hole workload table) comes from the server and is kept in
 * the local workload cache; its 下载报告 saves the file under its own name.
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
            ProjectWorkLoadInfoActivity screen = Robolectric.buildActivity(ProjectWorkLoadInfoActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            for (int i = 0; i < 200 && MyApplication.holeWorkLoadInfoBox().count() < 2; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // the seed's two holes of P001
            assertEquals(2, MyApplication.holeWorkLoadInfoBox().count());

            // 下载报告 saves the table under its name, not under its URL's percent-encoding
            shadowOf(screen).clickMenuItem(R.id.id_download_report);
            for (int i = 0; i < 400 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("/工作量-"));
        } finally {
            server.stop();
        }
    }
}
