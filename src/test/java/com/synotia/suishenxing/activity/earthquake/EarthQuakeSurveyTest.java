/*
 * Checks the earthquake survey list and editor against a BackendServer shared by the whole class.
 * Before every test, it logs in as admin and sets a location fix for new surveys to start from.
 * Surveys are seeded with RockMassSubmitModel; the link test then goes from MainActivity to the
 * list and into the editor. The submit test sends a typed survey and reads it back with
 * RockMassModel, and the drafts test reopens an unsubmitted survey from the drafts box. newSurvey
 * is shared by the last two tests and leaves the editor open with its number typed in.
 */
package com.synotia.suishenxing.activity.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.model.RockMassModel;
import com.synotia.suishenxing.mvp.model.RockMassSubmitModel;
import com.synotia.suishenxing.util.LocationFormatter;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The earthquake-zone survey list from its workbench link shows only dzdc
 * surveys and opens one; the editor's submit stores a dzdc survey; an edited new survey waits in
 * the list's drafts box and opens from it.
 */
@RunWith(RobolectricTestRunner.class)
public class EarthQuakeSurveyTest {
    /**
     * Shared by every test in the class, so surveys saved earlier are still there later and each
     * test uses its own numbers.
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

    @Before
    public void login() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // the last location fix, which new surveys start from
        LocationFormatter.current.setLatitude("23.1");
        LocationFormatter.current.setLongitude("113.3");
    }

    @Test
    public void linkListsEarthquakeSurveysOnly() throws Exception {
        // Two surveys of different types; only the dzdc one may reach the earthquake list.
        survey("E-58", "dzdc");
        survey("W-58", "wyt");
        // A VIEW intent carrying the workbench link goes to MainActivity; the list is then built
        // from the intent MainActivity started, so whatever that intent carries is kept.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geoapp://ssx/earthQuakeList"))).setup().get();
        Intent open = PointRecordsTest.nextStarted(main);
        assertEquals(MainEarthQuakeListActivity.class.getName(), open.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(MainEarthQuakeListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        PointRecordsTest.firstRow(rows).performClick();
        // A count of 1 means the wyt survey W-58 was left out.
        assertEquals(1, rows.getAdapter().getItemCount());
        Intent edit = PointRecordsTest.nextStarted(list);
        assertEquals(MainEarthQuakeEditorActivity.class.getName(), edit.getComponent().getClassName());
        // KEY_FORM carries the clicked survey itself; a fidldno of E-58 shows the right row was
        // opened.
        assertEquals("E-58", ((MainRockMassDTO) edit.getSerializableExtra("KEY_FORM")).getFidldno());
    }

    @Test
    public void submittedSurveyIsStoredAsEarthquakeSurvey() throws Exception {
        // The survey is typed as DZ-59 in the header row and is not yet submitted.
        MainEarthQuakeEditorActivity editor = newSurvey(list(), "DZ-59");
        // 取消 closes the question only; 提交 closes it too and leaves no spinner once saved
        shadowOf(editor).clickMenuItem(R.id.id_apply);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(editor.isFinishing() || editor.isDialogShowing());
        shadowOf(editor).clickMenuItem(R.id.id_apply);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Polls up to 400 times at 25 ms each, about 10 s, idling the main looper each time so the
        // async save can post its result; the loop ends as soon as the result code becomes
        // RESULT_OK.
        for (int i = 0; i < 400 && shadowOf(editor).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once saved, no dialog may still be showing, which covers the progress spinner.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        MainRockMassQO query = new MainRockMassQO();
        // Filtered to dzdc so the wyt survey never shows up; the first row of the page must be the
        // one just submitted.
        query.setType("dzdc");
        StandIn.Result<Pager<MainRockMassDTO>> page = new StandIn.Result<>();
        new RockMassModel(RuntimeEnvironment.getApplication()).queryRockMass(query, page);
        assertEquals("DZ-59", page.await().value.data.get(0).getAutoNo());
    }

    @Test
    public void editedSurveyWaitsInDraftsBox() throws Exception {
        Activity list = list();
        // This editor is never submitted; the typed survey is expected to wait in the list's
        // drafts box.
        newSurvey(list, "DZ-62");

        shadowOf(list).clickMenuItem(R.id.id_menu_box);
        // Idling commits the fragment transaction, so the box can be found by its tag, the
        // CacheBoxDialogFragment simple class name.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment box = (DialogFragment) ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag(CacheBoxDialogFragment.class.getSimpleName());
        PointRecordsTest.firstRow(box.getView().findViewById(R.id.swipe_target)).performClick();
        Intent draft = PointRecordsTest.nextStarted(list);
        assertEquals(MainEarthQuakeEditorActivity.class.getName(), draft.getComponent().getClassName());
        // An autoNo of DZ-62 shows the draft that opened is the survey typed above.
        assertEquals("DZ-62", ((MainRockMassDTO) draft.getSerializableExtra("KEY_FORM")).getAutoNo());
    }

    private static Activity list() {
        // Built with no intent, unlike the list opened through the workbench link.
        return Robolectric.buildActivity(MainEarthQuakeListActivity.class).setup().get();
    }

    /** The list's add menu opens a blank survey; its number is typed into the header row. */
    private static MainEarthQuakeEditorActivity newSurvey(Activity list, String number) throws InterruptedException {
        shadowOf(list).clickMenuItem(R.id.id_menu_add);
        Intent add = PointRecordsTest.nextStarted(list);
        MainEarthQuakeEditorActivity editor = Robolectric.buildActivity(MainEarthQuakeEditorActivity.class, add).setup().get();
        // The autoNo field is in the first row of the editor's RecyclerView, which firstRow
        // returns.
        FormInputField autoNo = PointRecordsTest.firstRow(editor.findViewById(R.id.swipe_target)).findViewById(R.id.autoNo);
        autoNo.setText(number);
        return editor;
    }

    /**
     * Saves a survey with the given fidldno and type and fails right away if the server returns an
     * error.
     */
    private static void survey(String id, String type) throws InterruptedException {
        MainRockMassDTO survey = new MainRockMassDTO();
        survey.setFidldno(id);
        survey.setType(type);
        StandIn.Result<MainRockMassDTO> saved = new StandIn.Result<>();
        new RockMassSubmitModel(RuntimeEnvironment.getApplication()).submitRockMass(survey, saved);
        assertNull(saved.await().error);
    }
}
