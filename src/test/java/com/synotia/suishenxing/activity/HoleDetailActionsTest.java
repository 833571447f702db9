/*
 * Drives the hole detail dialog, and the hole editor it opens, under Robolectric against a
 * BackendServer that is started and logged into before each test and stopped after it. setUp puts
 * project P001 into the ObjectBox boxes with three hole authorities, plus two holes: H001, whose
 * recorder is 10001, and H002, which has no recorder. Each test shows a dialog over a bare host
 * activity and acts on its views. It then checks the local box, or the hole as the server returns
 * it through the app's own API. Work on background threads is awaited with waitFor, which keeps
 * draining the main looper.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import io.objectbox.query.QueryBuilder;

import java.util.Arrays;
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
 * The hole detail dialog of a project hole, against the stand-in server: claiming an
 * unclaimed hole, editing one's own hole through the 编辑 button, and a closed dialog left alone
 * by later changes of its hole.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleDetailActionsTest {
    /**
     * Started in setUp and stopped in tearDown, once for every test.
     */
    private BackendServer server;
    /**
     * Bare activity: its support fragment manager hosts each shown dialog, and its shadow records
     * the activities a dialog starts.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        // The logged-in admin is the user the claim test expects to become H002's recorder.
        StandIn.login(server, "admin", "123456");
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P001");
        // Only these three authorities are granted on P001: get, edit and set_time, the actions
        // the tests go through.
        project.setAuthorities(Arrays.asList("oss_qlc_project_hole_get", "oss_qlc_project_hole_edit", "oss_qlc_project_hole_set_time"));
        MyApplication.projectInfoBox().put(project);
        // H001 already names recorder 10001, so it is the user's own hole that editOwnHole opens;
        // H002 has no recorder and is the one the claim test claims.
        hole("H001", "ZK1", "1", "10001");
        hole("H002", "ZK2", "0", null);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialogs shown on it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts a P001 hole row straight into the box; a null recorderId leaves the hole unclaimed.
     */
    private static void hole(String id, String no, String status, String recorderId) {
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId(id);
        hole.setProjectId("P001");
        hole.setHoleNo(no);
        hole.setStatus(status);
        hole.setRecorderId(recorderId);
        MyApplication.holeDetailInfoBox().put(hole);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times at 25 ms each, about five seconds. Sleeping lets background work
        // advance, and idling the paused main looper runs the callbacks that work posted. On
        // timeout it returns quietly, so the next assertion or dereference is what fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private HoleDetailFragment showHole(String holeId, String holeNo) throws InterruptedException {
        HoleDetailFragment detail = HoleDetailFragment.newInstance(holeId);
        detail.show(host.getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
        // The idle lets the dialog create its view, so getView below is non-null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView no = detail.getView().findViewById(R.id.holeNo);
        // Waiting until the expected number shows is how callers know the hole's data has been
        // bound, not just the empty layout.
        waitFor(() -> holeNo.contentEquals(no.getText()));
        return detail;
    }

    /** Drags the swipe button's knob to the far end, as the user confirms. */
    private static void swipe(View button) {
        // All three events share one timestamp: pressed near the left edge at (1,1), moved to x
        // equal to the button's width, and released there at the far end of the track.
        long t = SystemClock.uptimeMillis();
        int end = button.getWidth();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, end, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, end, 1, 0));
    }

    private static HoleDetailInfo serverHole(String holeId) {
        // Reads the hole through the API rather than the box, so a test sees what the server
        // stored; blockingFirst blocks the test thread until the first response, whose data is the
        // hole.
        return ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class)
                .getHoleDetail(holeId).blockingFirst().data;
    }

    @Test
    public void claimingAnUnclaimedHoleMakesTheUserItsRecorder() throws Exception {
        HoleDetailFragment detail = showHole("H002", "ZK2");

        // For the unclaimed H002 this control raises the confirm dialog in the fragment's child
        // fragment manager; the idle commits it before the lookup by tag.
        detail.getView().findViewById(R.id.holedetail_memu_layerlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.class.getSimpleName());
        // The claim needs the swipe confirmation; getDialog turning null shows the confirm dialog
        // has dismissed itself.
        swipe(confirm.getView().findViewById(R.id.swipeBtn));
        waitFor(() -> confirm.getDialog() == null);

        // Read back from the server: 10001 is the recorder seeded on H001, the logged-in user's
        // own id.
        assertEquals("10001", serverHole("H002").getRecorderId());
    }

    /**
     * Opens H001's editor as a user would: waits for the 编辑 button to become visible, clicks it,
     * and builds the editor from the intent the host's shadow recorded, since Robolectric records
     * started activities without launching them.
     */
    private HoleDetailInfoEditorActivity editOwnHole() throws Exception {
        HoleDetailFragment detail = showHole("H001", "ZK1");
        View edit = detail.getView().findViewById(R.id.btnEdit);
        waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HoleDetailInfoEditorActivity.class, started).setup().get();
    }

    private static void pressOk(AppCompatActivity activity, String tag) throws InterruptedException {
        // The second lookup runs after the wait, so it is null only if the dialog never appeared;
        // the idle after the click lets its result be handled before the next step.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editingOwnHoleSavesItToServerAndBox() throws Exception {
        HoleDetailInfoEditorActivity editor = editOwnHole();

        ((FormInputField) editor.findViewById(R.id.holeNo)).setText("ZK1A");
        // Typing changes only the form; nothing is saved until the save item is chosen and its
        // confirm dialog's OK is pressed.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.id_save_to_server));
        editor.getConfirmDialog().findViewById(R.id.btnOk).performClick();
        // The box row changes only after the save completes, so the wait is on the local number;
        // the server copy is checked afterwards.
        waitFor(() -> "ZK1A".equals(localHoleNo("H001")));

        assertEquals("ZK1A", localHoleNo("H001"));
        assertEquals("ZK1A", serverHole("H001").getHoleNo());
    }

    /** The 钻孔ID keys the save (its PUT path and the box row), so 编辑 leaves it read-only. */
    @Test
    public void editingLeavesTheHoleIdReadOnly() throws Exception {
        HoleDetailInfoEditorActivity editor = editOwnHole();

        // Switches the form to edit mode; the holeNo input must show while the holeId input stays
        // gone.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.id_edit));

        assertEquals(View.VISIBLE, editor.findViewById(R.id.holeNo).findViewById(R.id.input_field).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.holeId).findViewById(R.id.input_field).getVisibility());
    }

    /** ZK1's seeded open date carries the time that the editor's date order check reads. */
    @Test
    public void endDateEnteredInTheEditorIsStoredOnTheServer() throws Exception {
        // ZK1 as the project's hole list brings it from the server, open date included
        HoleDetailInfo zk1 = serverHole("H001");
        // Giving the server copy the seeded row's box id makes put overwrite that row instead of
        // adding a second H001 that later holeId queries might find first.
        zk1.id = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, "H001", QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst().id;
        MyApplication.holeDetailInfoBox().put(zk1);
        HoleDetailInfoEditorActivity editor = editOwnHole();

        // The end-date field's action button opens a date picker, then a time picker after the
        // date's OK.
        editor.findViewById(R.id.endDate).findViewById(R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // DatePicker months count from zero, so the stored end date's month reads one higher than
        // the month passed below.
        DialogFragment date = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DatePickerDialogFragment");
        ((DatePicker) date.getView().findViewById(R.id.datePicker1)).updateDate(2026, 3, 10);
        pressOk(editor, "DatePickerDialogFragment");
        // The time picker is confirmed unchanged, which gives the 00:00:00 time in the expected
        // end date.
        pressOk(editor, "TimePickerDialogFragment");
        // No save menu is chosen here; the wait polls the server until the picked end date has
        // arrived.
        waitFor(() -> serverHole("H001").getEndDate() != null);

        assertEquals("2026-04-10 00:00:00", serverHole("H001").getEndDate());
    }

    /** The editor's 钻孔类型 picker offers the server's hole types. */
    @Test
    public void holeTypePickerOffersTheServersHoleTypes() throws Exception {
        HoleDetailInfoEditorActivity editor = editOwnHole();

        // Clicking the type field's input opens a BottomSearchDialog in the editor's own fragment
        // manager.
        editor.findViewById(R.id.holeType).findViewById(R.id.input_field).performClick();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("BottomSearchDialog") != null);
        DialogFragment chooser = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("BottomSearchDialog");
        RecyclerView rows = chooser.getDialog().findViewById(R.id.result_list);

        // Two rows: the number of hole types this server offers.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void closedDialogIgnoresLaterChangesOfItsHole() throws Exception {
        HoleDetailFragment detail = showHole("H001", "ZK1");
        // Kept before dismiss, so it can still be inspected after the dialog's view is torn down.
        View map = detail.getView().findViewById(R.id.imageMap);
        detail.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Changing H001 in the box is what would reach a dialog still observing that hole.
        HoleDetailInfo hole = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, "H001", QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        hole.setHoleNo("ZK1B");
        MyApplication.holeDetailInfoBox().put(hole);
        // A fixed half second of idling instead of waitFor, since the expected outcome is that
        // nothing happens.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the closed dialog is not bound again (that would load its map without an activity)
        assertEquals("ZK1", ((HoleDetailInfo) map.getTag(R.id.open)).getHoleNo());
    }

    /**
     * Exact, case-sensitive match on holeId; findFirst gives null when no row matches, and
     * getHoleNo then throws.
     */
    private static String localHoleNo(String holeId) {
        return MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst().getHoleNo();
    }
}
