/*
 * Runs three Robolectric tests on the C1 point form against a BackendServer that the class starts
 * once and shares. The first test saves a point through DhzzSubmitModel, opens its project's
 * DhzzC1ListActivity and taps the first row, then checks the editor intent and the location fields
 * on the built form. The second test opens a 核查 point, picks the relation menu item and confirms
 * the dialog, then checks the project carried by the started DhzzC6Activity. The third test
 * returns a saved linked C6 to the form. Waits are bounded loops that sleep 25 ms and idle the
 * main looper.
 */
package com.synotia.suishenxing.activity.dhzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.mvp.model.DhzzSubmitModel;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A C1 point submitted with a photo (chunked upload) shows in its project's C1 list, and
 * tapping it opens the editor with the record loaded from the server, one 经度/纬度 pair shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DhzzC1FormTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void submittedPointIsListedAndOpens() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // The photo only has to exist on disk for the upload, so three bytes in the app's cache
        // dir are enough.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        DhzzC1DTO point = new DhzzC1DTO();
        point.setMapid("C1-64");
        // Matches the mapid of the project built below, which is how the list finds this point.
        point.setProjectId("P-64");
        point.setInterpretPointNo("JY-01");
        List<FileUploadDto> photos = new ArrayList<>();
        photos.add(new FileUploadDto("image", photo.getPath()));
        point.setRemoteSenseImageList(photos);
        StandIn.Result<DhzzC1DTO> saved = new StandIn.Result<>();
        // The request runs asynchronously. The result is read only after await returns.
        new DhzzSubmitModel(RuntimeEnvironment.getApplication()).requestSave(point, saved);
        saved.await();
        assertNull(saved.error);
        // After a successful save the photo must no longer report needToUpload, which shows the
        // chunked upload finished.
        assertFalse(saved.value.getRemoteSenseImageList().get(0).needToUpload());

        DhzzProjectDTO project = new DhzzProjectDTO();
        project.setMapid("P-64");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DhzzC1ListActivity.class)
                .putExtra("KEY_CONTENT", project);
        DhzzC1ListActivity host = Robolectric.buildActivity(DhzzC1ListActivity.class, open).setup().get();
        // Assumes the list fragment is the first fragment the host holds.
        Fragment list = host.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = list.getView().findViewById(R.id.swipe_target);
        DhzzProjectsTest.firstRow(rows).performClick();
        // Gives the click at most 400 × 25 ms, about 10 s. peek leaves the intent queued for
        // getNextStartedActivity below.
        for (int i = 0; i < 400 && shadowOf(host).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent editor = shadowOf(host).getNextStartedActivity();
        // editor is null and this line throws if the wait above ran out.
        assertEquals(DhzzC1Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals("JY-01", ((DhzzC1DTO) editor.getSerializableExtra("KEY_FORM")).getInterpretPointNo());
        // its location card shows one 经度/纬度 pair, the one the binder reads
        DhzzC1Activity form = Robolectric.buildActivity(DhzzC1Activity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only when exactly one of longitude and longitude2 is shown.
        assertNotEquals(form.findViewById(R.id.longitude).isShown(), form.findViewById(R.id.longitude2).isShown());
    }

    /**
     * A 核查 point with no linked survey point, its project not in the saved project list: 新增
     * opens its hazard's form for its project, flagged as a remote-sensing point.
     */
    @Test
    public void newLinkedFormIsForItsProjectAsRemoteSensing() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // Leaves the saved project list without P-64B, so the form cannot find this point's
        // project there.
        DhzzRelationsTest.saveOnlyAnotherProject();
        DhzzC1DTO point = new DhzzC1DTO();
        point.setMapid("C1-64B");
        point.setProjectId("P-64B");
        point.setReview("核查");
        point.setInterpretPointType("滑坡");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DhzzC1Activity.class)
                .putExtra("KEY_FORM", point).putExtra("KEY_LOAD_TYPE", "loadWeb");
        DhzzC1Activity form = Robolectric.buildActivity(DhzzC1Activity.class, open).setup().get();
        shadowOf(form).clickMenuItem(R.id.id_relation_down);
        // Waits until the latest dialog is one that has a btnNeutral view, then presses its btnOk.
        for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.btnNeutral) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(DhzzC6Activity.class.getName(), next.getComponent().getClassName());
        DhzzProjectDTO project = (DhzzProjectDTO) next.getSerializableExtra("KEY_CONTENT");
        // The project comes from the point's projectId, not from the saved list.
        assertEquals("P-64B", project.getMapid());
        // The "是" flag marks the project as a remote-sensing point.
        assertEquals("是", project.getRemoteSensePoint());
    }

    /**
     * A linked 滑坡 (C6) opened from the point and saved comes back as it is: it is not read as
     * a new 地面沉降 (C12) form to link.
     */
    @Test
    public void savedLinkedFormIsNotReadAsNewSubsidence() {
        DhzzC1DTO point = new DhzzC1DTO();
        point.setMapid("C1-71");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DhzzC1Activity.class)
                .putExtra("KEY_FORM", point).putExtra("KEY_LOAD_TYPE", "loadWeb");
        DhzzC1Activity form = Robolectric.buildActivity(DhzzC1Activity.class, open).setup().get();
        DhzzC6DTO linked = new DhzzC6DTO();
        linked.setMapid("C6-71");
        // showRecord starts the linked record's editor. The test then hands back the same DTO as
        // that editor's RESULT_OK result.
        form.showRecord(linked);

        Intent editor = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("KEY_CONTENT", linked));
        // The returned C6 must leave the form open. Finishing here would mean it had been handled
        // as something else.
        assertFalse(form.isFinishing());
    }
}
