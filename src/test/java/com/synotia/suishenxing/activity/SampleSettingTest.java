/*
 * Each test starts a local BackendServer, logs in, and records the Intent that opens
 * SampleListSettingActivity for project P001, then builds the screen from that Intent itself. The
 * first test reads a field's label from a throwaway instance and stores a prefix under that label
 * on the server through ProjectSamplePrefixModel. It then expects a fresh instance to show the
 * prefix and keep it in the local box. The second test types the T prefix with none stored,
 * applies, and reads it back from the server.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.mvp.model.ProjectSamplePrefixModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The per-project sample-number prefixes the server holds reach the settings screen and
 * the local prefix box; with none stored, the prefixes typed on the screen are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleSettingTest {
    /**
     * Started in setUp and stopped in tearDown, so it is freed even when a test fails.
     */
    private BackendServer server;
    /**
     * Only the start Intent is kept, so a test can build the screen from it once or, as the first
     * test does, twice.
     */
    private Intent open;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SampleListSettingActivity.start(host, project);
        open = shadowOf(host).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void settingsScreenShowsTheServersPrefixes() throws Exception {
        // This first instance exists only to read the label its syInput field shows; it is torn
        // down fully so the next instance loads afresh.
        org.robolectric.android.controller.ActivityController<SampleListSettingActivity> first =
                Robolectric.buildActivity(SampleListSettingActivity.class, open).setup();
        String label = first.get().syInput.getLabel();
        first.pause().stop().destroy();

        ProjectSamplePrefixSettingDto sy = new ProjectSamplePrefixSettingDto();
        // Naming the setting with the label read from the screen keeps the test in step with
        // whatever label that field shows.
        sy.setName(label);
        sy.setPrefix("SY");
        StandIn.Result<BaseResult<List<ProjectSamplePrefixSettingDto>>> saved = new StandIn.Result<>();
        new ProjectSamplePrefixModel(RuntimeEnvironment.getApplication())
                .submitSamplePrefix("P001", Collections.singletonList(sy), saved);
        // await blocks until the model's callback arrives; a null error means the submit went
        // through.
        assertNull(saved.await().error);

        SampleListSettingActivity again = Robolectric.buildActivity(SampleListSettingActivity.class, open).setup().get();
        // The prefix reaches the new instance after setup, so the test polls until syInput shows
        // SY.
        waitFor(() -> "SY".equals(again.syInput.getText()));

        assertEquals("SY", again.syInput.getText());
        // Exactly one stored setting means the screen kept the server's single entry and added
        // nothing else.
        assertEquals(1, MyApplication.projectSamplePrefixSettingBox().count());
    }

    @Test
    public void prefixesTypedWithNoneStoredAreSaved() throws Exception {
        SampleListSettingActivity screen = Robolectric.buildActivity(SampleListSettingActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Typing is preceded by the edit action and followed by apply, the order the screen's menu
        // expects.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.id_edit));
        screen.tInput.setText("GZT-");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.id_apply));
        // The local box filling is the sign the save finished; only then is the server queried.
        waitFor(() -> MyApplication.projectSamplePrefixSettingBox().count() > 0);

        List<ProjectSamplePrefixSettingDto> stored = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(),
                "https://api.example/", SuishenxingApi.class).listSamplePrefixSettings("P001").blockingFirst().data;
        // The typed value must be on the server under code T, the code of the setting that tInput
        // edits.
        assertEquals("GZT-", stored.stream().filter(s -> "T".equals(s.getCode())).findFirst().get().getPrefix());
    }
}
