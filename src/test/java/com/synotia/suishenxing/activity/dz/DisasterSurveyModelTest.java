/*
 * Tests the survey editor's data and screens against one backend server shared by the class. The
 * first test runs DisasterSurveyModel's save, publish and state requests in order, each blocking
 * on a StandIn.Result. The others save a survey, open it from DisasterSurveyListActivity's first
 * row, and drive the editor. Both the download choice and the video source choice appear as a
 * fragment tagged BottomSearchDialog. chooserAfter waits for a new instance of that fragment, and
 * offered uses it to read the types each download lists.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormCustomField;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Polygon;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The survey editor's save (its turning points kept), publish and delete, as
 * DisasterSurveyModel sends them to the stand-in server for the editor's presenter; the editor's
 * two generated downloads each offer their own document types; a video picked from the gallery
 * joins the situation's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class DisasterSurveyModelTest {
    /**
     * Shared by every test in the class; surveys saved by one test stay for the tests that follow.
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

    @Test
    public void savePublishAndDeleteASurvey() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DisasterSurveyModel model = new DisasterSurveyModel(RuntimeEnvironment.getApplication());
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-1");
        survey.setName("X村滑坡");
        // The ring closes on its first point, so its four coordinates make a triangle.
        survey.setObjs(FeatureCollection.fromJson("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"geometry\":"
                + "{\"type\":\"Polygon\",\"coordinates\":[[[113.93,22.53],[113.94,22.53],[113.94,22.54],[113.93,22.53]]]}}]}"));

        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        model.submitSurvey(survey, saved);
        saved.await();
        assertNull(saved.error);
        // the server's answer keeps the turning points
        Polygon range = (Polygon) ((DzDisasterSurveyDTO) saved.value.get("form")).getObjs().features().get(0).geometry();
        // Point 2 of ring 0 is [113.94, 22.54], so its longitude must come back as 113.94 within
        // 1e-9.
        assertEquals(113.94, range.coordinates().get(0).get(2).longitude(), 1e-9);

        StandIn.Result<BaseResult<String>> published = new StandIn.Result<>();
        // Publishing S-1 should leave its state unable to publish again but able to cancel.
        model.submitSurveyId("S-1", published);
        published.await();
        assertNull(published.error);
        StandIn.Result<MenuEditState> state = new StandIn.Result<>();
        model.fetchSurveyState("S-1", state);
        state.await();
        assertFalse(state.value.canPublish);
        assertTrue(state.value.canCancel);

        StandIn.Result<BaseResult<String>> deleted = new StandIn.Result<>();
        // After this call succeeds, the state for S-1 is read again, and it must report no
        // download.
        model.fetchSurveyText("S-1", deleted);
        deleted.await();
        assertNull(deleted.error);
        StandIn.Result<MenuEditState> gone = new StandIn.Result<>();
        model.fetchSurveyState("S-1", gone);
        gone.await();
        // the editor asks the state of unsaved surveys too, so a missing one still answers
        assertFalse(gone.value.canDownload);
    }

    @Test
    public void editorDownloadsOfferTheirOwnDocumentTypes() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-56");
        // a type with no template of its own, so both downloads let the user pick one
        survey.setTypeDisaster("其它");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
        assertNull(saved.await().error);

        Activity list = Robolectric.buildActivity(DisasterSurveyListActivity.class).setup().get();
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).performClick();
        Intent open = PointRecordsTest.nextStarted(list);
        FragmentActivity editor = Robolectric.buildActivity(DisasterSurveyEditorActivity.class, open).setup().get();
        // Each download must list exactly one document type, and the two types differ.
        assertEquals(Arrays.asList("调查表"), offered(editor, "下载-生成调查函"));
        assertEquals(Arrays.asList("野外记录表"), offered(editor, "下载-生成野外记录表"));
    }

    @Test
    public void galleryVideoJoinsTheSituation() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-57");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
        assertNull(saved.await().error);
        // The camera and storage permissions are granted on the application shadow before the
        // editor is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity list = Robolectric.buildActivity(DisasterSurveyListActivity.class).setup().get();
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).performClick();
        FragmentActivity editor = Robolectric.buildActivity(DisasterSurveyEditorActivity.class,
                PointRecordsTest.nextStarted(list)).setup().get();
        // The add button is used only after the editor has been switched to editing by this menu.
        shadowOf(editor).clickMenuItem(R.id.id_edit);
        RecyclerView rows = editor.findViewById(R.id.swipe_target);
        PointRecordsTest.firstRow(rows);
        // tall enough for the situation row, below the header, to be laid out too
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 40000);
        FormCustomField videos = rows.findViewById(R.id.getVideo);
        videos.findViewById(R.id.add_btn).performClick();
        // A null previous accepts the first source chooser that has a view.
        RecyclerView sources = chooserAfter(editor, null).requireView().findViewById(R.id.result_list);
        PointRecordsTest.firstRow(sources);
        // Index 1 is the second listed source; clicking it is what starts the activity read on the
        // next lines.
        sources.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the system picker answers the chosen video as the result's data
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The result is delivered for the pick intent itself, so it reaches the request that
        // started it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // The field then holds exactly the one picked video.
        assertEquals(1, videos.getData().size());
    }

    /** Picks the download in the editor's 下载 chooser and returns the types the next chooser offers. */
    private static List<String> offered(FragmentActivity editor, String download) throws InterruptedException {
        // Whatever chooser is already present is remembered, so that chooserAfter waits for a
        // different one to be shown.
        Fragment before = editor.getSupportFragmentManager().findFragmentByTag("BottomSearchDialog");
        shadowOf(editor).clickMenuItem(R.id.id_download);
        Fragment menu = chooserAfter(editor, before);
        RecyclerView rows = menu.requireView().findViewById(R.id.result_list);
        PointRecordsTest.firstRow(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.content_text);
            // The row is matched by its displayed text. If nothing matches, nothing is clicked and
            // chooserAfter fails after its wait.
            if (download.equals(text.getText().toString())) rows.getChildAt(i).performClick();
        }
        // The type chooser must be a different instance from the download menu, even though both
        // use the same tag.
        Fragment chooser = chooserAfter(editor, menu);
        RecyclerView types = chooser.requireView().findViewById(R.id.result_list);
        List<String> offered = new ArrayList<>();
        // The adapter's items are KeyValue, and their value fields are the type names that get
        // returned.
        for (Object type : ((MultiTypeAdapter) types.getAdapter()).getItems()) offered.add(((KeyValue) type).value);
        // closed unpicked, as a user leaves it, so that the next download's chooser is the only one shown
        ((DialogFragment) chooser).dismissAllowingStateLoss();
        // The dismissal is finished right away, before returning, and does not wait for a later
        // idle.
        editor.getSupportFragmentManager().executePendingTransactions();
        return offered;
    }

    /**
     * Polls up to 400 times, about 10 s, for a fragment tagged BottomSearchDialog that is not
     * previous and already has a view. It idles before sleeping, so a chooser that is already
     * pending is found on the first pass. It throws AssertionError when none appears.
     */
    private static Fragment chooserAfter(FragmentActivity screen, Fragment previous) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = screen.getSupportFragmentManager().findFragmentByTag("BottomSearchDialog");
            if (shown != null && shown != previous && shown.getView() != null) return shown;
            Thread.sleep(25);
        }
        throw new AssertionError("no chooser shown");
    }
}
