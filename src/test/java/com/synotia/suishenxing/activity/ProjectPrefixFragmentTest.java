package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.fragment.ProjectPrefixFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The project's sample-number prefixes (项目配置 tab of the project detail): each lab type's field
 * shows the prefix stored for that project.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectPrefixFragmentTest {

    @Test
    public void showsTheProjectsPrefixPerLabType() throws Exception {
        ProjectSamplePrefixSettingDto soil = new ProjectSamplePrefixSettingDto();
        soil.setProjectId("P9");
        soil.setName("土样");
        soil.setPrefix("TY");
        MyApplication.projectSamplePrefixSettingBox().put(soil);
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProjectPrefixFragment prefixes = ProjectPrefixFragment.newInstance(project);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, prefixes).commitNow();
        for (int i = 0; i < 200 && !"TY".equals(prefixes.tField.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("TY", prefixes.tField.getText());
        assertEquals("", prefixes.yField.getText());
    }
}
