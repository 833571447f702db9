/*
 * Walks the rock-mass survey screens against a BackendServer shared by the whole class, logging in
 * as admin before every test. Surveys are seeded with RockMassSubmitModel; the screens are then
 * built from the intents that MainActivity or the list start. Tests that wait on the server poll
 * with 25 ms sleeps and looper idling. The landslide and survey-date tests read private form
 * fields by reflection to check what the screens keep.
 */
package com.synotia.suishenxing.activity.wyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesDTO;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Through the screens: the rock-mass list from its workbench link opens a listed
 * survey in the editor; a survey typed into the editor from the list's add menu is submitted; the
 * list's 下载图片集 has the server pack the photo set and offers its address.
 */
@RunWith(RobolectricTestRunner.class)
public class RockMassScreensTest {
    /**
     * Shared by the whole class, so surveys saved by one test are still listed in the later ones.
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
    }

    @Test
    public void linkedListOpensTheSurvey() throws Exception {
        // Saved with only a fidldno and no type.
        MainRockMassDTO survey = new MainRockMassDTO();
        survey.setFidldno("W-60");
        StandIn.Result<MainRockMassDTO> saved = new StandIn.Result<>();
        new RockMassSubmitModel(RuntimeEnvironment.getApplication()).submitRockMass(survey, saved);
        assertNull(saved.await().error);

        // A VIEW intent with the workbench link; MainActivity must start the rock-mass list, which
        // is then built from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geoapp://ssx/rockMassList"))).setup().get();
        Intent open = PointRecordsTest.nextStarted(main);
        assertEquals(MainRockMassListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MainRockMassListActivity.class, open).setup().get();
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).performClick();
        Intent edit = PointRecordsTest.nextStarted(list);
        assertEquals(MainRockMassEditorActivity.class.getName(), edit.getComponent().getClassName());
        // KEY_FORM carries the clicked survey; a fidldno of W-60 shows the seeded survey was
        // opened.
        assertEquals("W-60", ((MainRockMassDTO) edit.getSerializableExtra("KEY_FORM")).getFidldno());
    }

    @Test
    public void typedSurveyIsSubmitted() throws Exception {
        // the last location fix, which new surveys start from
        LocationFormatter.current.setLatitude("23.1");
        LocationFormatter.current.setLongitude("113.3");
        Activity list = Robolectric.buildActivity(MainRockMassListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.id_menu_add);
        Intent add = PointRecordsTest.nextStarted(list);
        MainRockMassEditorActivity editor = Robolectric.buildActivity(MainRockMassEditorActivity.class, add).setup().get();
        // The survey number goes into the autoNo field in the editor's first row.
        FormInputField autoNo = PointRecordsTest.firstRow(editor.findViewById(R.id.swipe_target)).findViewById(R.id.autoNo);
        autoNo.setText("WY-61");
        // 取消 closes the question only; 提交 closes it too and leaves no spinner once saved
        shadowOf(editor).clickMenuItem(R.id.id_apply);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(editor.isFinishing() || editor.isDialogShowing());
        shadowOf(editor).clickMenuItem(R.id.id_apply);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Up to 400 passes of 25 ms, about 10 s, idling the main looper each time until the
        // editor's result code is RESULT_OK.
        for (int i = 0; i < 400 && shadowOf(editor).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once saved, no dialog, spinner included, may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        StandIn.Result<Pager<MainRockMassDTO>> page = new StandIn.Result<>();
        // The query is not filtered and other tests' surveys share the server, so the test looks
        // for WY-61 anywhere on the page instead of in the first row.
        new RockMassModel(RuntimeEnvironment.getApplication()).queryRockMass(new MainRockMassQO(), page);
        assertTrue(page.await().value.data.stream().anyMatch(s -> "WY-61".equals(s.getAutoNo())));
    }

    @Test
    public void photoSetDownloadIsPackedOnTheServer() throws Exception {
        MainRockMassDTO survey = new MainRockMassDTO();
        survey.setFidldno("W-62");
        StandIn.Result<MainRockMassDTO> saved = new StandIn.Result<>();
        new RockMassSubmitModel(RuntimeEnvironment.getApplication()).submitRockMass(survey, saved);
        assertNull(saved.await().error);

        MainRockMassListActivity list = Robolectric.buildActivity(MainRockMassListActivity.class).setup().get();
        // firstRow is called only for what it does to the list; its returned row is not used.
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target));
        shadowOf(list).clickMenuItem(R.id.id_menu_download);
        shadowOf(Looper.getMainLooper()).idle();
        // The download menu opens the BottomSearchDialog fragment, found by that tag after the
        // looper idles.
        Fragment chooser = list.getSupportFragmentManager().findFragmentByTag("BottomSearchDialog");
        RecyclerView rows = chooser.requireView().findViewById(R.id.result_list);
        PointRecordsTest.firstRow(rows);
        // firstRow is called on the chooser list before the child at index 1 is clicked.
        rows.getChildAt(1).performClick();
        // Waits up to about 10 s for the list's confirm dialog, which appears once the server
        // answers.
        for (int i = 0; i < 400 && !list.isDialogShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView message = list.getConfirmDialog().findViewById(R.id.tvMessage);
        assertTrue(message.getText().toString().startsWith("已经在服务器打包成功"));
        assertTrue(message.getText().toString().contains("http://127.0.0.1:" + server.getPort() + "/"));
    }

    @Test
    public void savedLandslideKeepsItsVolumeAndScaleWhenEdited() throws Exception {
        PotentialLandslidesDTO form = new PotentialLandslidesDTO();
        form.setPlLenght(10.0);
        form.setPlWidth(10.0);
        form.setPlThick(10.0);
        // Length, width and thickness multiply to 1000, not 60000, so the assertions show the
        // stored volume and scale are kept as given rather than replaced from the dimensions.
        form.setPlVolume(60000.0);
        form.setPlScale("大型");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts the start call; the intent it starts is then built into the
        // landslide screen.
        WytPotentialLandslidesActivity.start(host, form, true, true, 1);

        WytPotentialLandslidesActivity screen = Robolectric.buildActivity(WytPotentialLandslidesActivity.class, PointRecordsTest.nextStarted(host)).setup().get();

        // The screen's private dto field is read by reflection to see the values it holds after
        // setup.
        PotentialLandslidesDTO dto = ReflectionHelpers.getField(screen, "dto");
        assertEquals(Double.valueOf(60000.0), dto.getPlVolume());
        assertEquals("大型", dto.getPlScale());
    }

    @Test
    public void pickedSurveyDateIsKeptOnTheForm() throws Exception {
        Activity list = Robolectric.buildActivity(MainRockMassListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.id_menu_add);
        MainRockMassEditorActivity editor = Robolectric.buildActivity(MainRockMassEditorActivity.class, PointRecordsTest.nextStarted(list)).setup().get();
        FormOptionField surveyTime = PointRecordsTest.firstRow(editor.findViewById(R.id.swipe_target)).findViewById(R.id.surveyTime);
        // Clicking the input_field inside the option field opens a DatePickerDialog.
        surveyTime.findViewById(R.id.input_field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MainRockMassDTO form = ReflectionHelpers.getField(editor, "rockMassData");
        // The form's surveyTime must equal the text shown in the field, so the picked date reached
        // the data and not only the view.
        assertEquals(surveyTime.getText(), form.getSurveyTime());
    }
}
