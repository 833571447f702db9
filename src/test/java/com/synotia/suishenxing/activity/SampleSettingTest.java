package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.mvp.model.ProjectSamplePrefixModel;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 37: the per-project sample-number prefixes the server holds reach the settings screen and
 * the local prefix box.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleSettingTest {

    @Test
    public void settingsScreenShowsTheServersPrefixes() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            ProjectInfo project = new ProjectInfo();
            project.setProjectId("P001");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            SampleListSettingActivity.start(host, project);
            Intent intent = shadowOf(host).getNextStartedActivity();
            org.robolectric.android.controller.ActivityController<SampleListSettingActivity> first =
                    Robolectric.buildActivity(SampleListSettingActivity.class, intent).setup();
            String label = first.get().syInput.getLabel();
            first.pause().stop().destroy();

            ProjectSamplePrefixSettingDto sy = new ProjectSamplePrefixSettingDto();
            sy.setName(label);
            sy.setPrefix("SY");
            StandIn.Result<BaseResult<List<ProjectSamplePrefixSettingDto>>> saved = new StandIn.Result<>();
            new ProjectSamplePrefixModel(RuntimeEnvironment.getApplication())
                    .submitSamplePrefix("P001", Collections.singletonList(sy), saved);
            assertNull(saved.await().error);

            SampleListSettingActivity again = Robolectric.buildActivity(SampleListSettingActivity.class, intent).setup().get();
            for (int i = 0; i < 200 && !"SY".equals(again.syInput.getText()); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("SY", again.syInput.getText());
            assertEquals(1, MyApplication.projectSamplePrefixSettingBox().count());
        } finally {
            server.stop();
        }
    }
}
