/*
 * Robolectric tests that values entered into form screens survive saving. Each value is read back
 * from one of three places: the DTO the save puts in the result intent under KEY_FORM, the JSON
 * draft kept in the "data" shared preferences, or, for the emergency report, the statistics the
 * server returns after submitting. inputs gathers every FormInputField under a view, open builds
 * an editor in editing mode, pick taps a row of the newest picker dialog, and waitFor polls until
 * a condition holds. The emergency tests each start their own server and stop it in finally.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.beans.dz.DzSlopeDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;
import com.synotia.suishenxing.beans.emergency.SheetResult;
import com.synotia.suishenxing.mvp.model.EmergencyModel;

import backend.BackendServer;
import me.drakeet.multitype.MultiTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user types into a form's fields is what the form keeps: every field of a hazard-type form
 * comes back on reopening, the unstable slope keeps the 土体稠度 picked, a hidden point's 其它 应急建议 keeps
 * the detail typed and its draft the 拐点 edited, a risk point's 监护电话 cleared or shortened is kept so, and
 * the emergency report saves the numbers typed, each street row its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedValuesKeptTest {

    /**
     * Depth-first walk that stops at each FormInputField without looking inside it, so a field's
     * own inner views are not collected separately. Results are appended to the list passed in,
     * which is also returned.
     */
    private static List<FormInputField> inputs(View view, List<FormInputField> found) {
        if (view instanceof FormInputField) {
            found.add((FormInputField) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                inputs(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static Activity open(Class<? extends Activity> form, Serializable dto) {
        // KEY_EDITING opens the screen for editing; a null dto leaves KEY_FORM out, which gives a
        // blank form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), form).putExtra("KEY_EDITING", true);
        if (dto != null) intent.putExtra("KEY_FORM", dto);
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    @Test
    public void hazardFormKeepsEveryTypedField() {
        // The six hazard forms share one loop, so each one gets the same type, save and reopen
        // round trip.
        for (Class<? extends Activity> form : Arrays.asList(DzLandSlideActivity.class, DzCollapseActivity.class,
                DzDebrisFlowActivity.class, DzGroundFissuresActivity.class, DzLandSubsidenceActivity.class,
                DzSurfaceCollapseActivity.class)) {
            Activity typed = open(form, null);
            for (FormInputField field : inputs(typed.getWindow().getDecorView(), new ArrayList<>())) {
                // "12" goes into every field, and the values are compared as numbers below, so a
                // field that gives back "12.0" still passes.
                field.setText("12");
            }
            shadowOf(typed).clickMenuItem(R.id.id_save);
            // The form is reopened from the DTO that the save put into the result intent, so every
            // value passes through the DTO and back onto the screen.
            Activity reopened = open(form, shadowOf(typed).getResultIntent().getSerializableExtra("KEY_FORM"));
            for (FormInputField field : inputs(reopened.getWindow().getDecorView(), new ArrayList<>())) {
                // The message names the form and the field label, so a failure shows exactly which
                // field lost its value; delta 0 requires exactly 12.
                assertEquals(form.getSimpleName() + " " + field.getLabel(), 12.0, Double.parseDouble(field.getText()), 0);
            }
        }
    }

    /** Taps row N of the picker dialog that the screen shows last. */
    private static void pick(FragmentActivity screen, int row) {
        // Idling first lets the dialog fragment opened by the preceding click attach before the
        // fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        // The last fragment is taken to be the newest dialog.
        RecyclerView list = ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.result_list);
        // Robolectric does not lay out views by itself; measuring and laying out at 1000×2000
        // makes the RecyclerView create the row views to click. getChildAt counts visible
        // children, which match adapter positions while the list is at its top.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 × 25 ms, about 5 s. On failure the message is the latest toast, so an error
        // the screen showed as a toast appears in the report.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
    }

    @Test
    public void unstableSlopeKeepsThePickedSoilConsistency() {
        DzUnstableSlopeActivity slope = (DzUnstableSlopeActivity) open(DzUnstableSlopeActivity.class, null);
        // The click goes to the field's inner input_field, which opens the picker dialog.
        slope.consSoil.findViewById(R.id.input_field).performClick();
        pick(slope, 1); // 硬塑
        shadowOf(slope).clickMenuItem(R.id.id_save);
        assertEquals("硬塑", ((DzSlopeDTO) shadowOf(slope).getResultIntent().getSerializableExtra("KEY_FORM")).getConsSoil());
    }

    @Test
    public void hiddenPointKeepsTheDetailOfItsOtherSuggestion() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DisasterPointEditorActivity.startNewTable(host, 1);
        DisasterPointEditorActivity editor = Robolectric.buildActivity(DisasterPointEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        FormOptionField suggestion = editor.findViewById(R.id.emgSug);
        suggestion.findViewById(R.id.input_field).performClick();
        pick(editor, 15); // the last 应急建议, 其它, then 已选
        List<Fragment> shown = editor.getSupportFragmentManager().getFragments();
        ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.tv_form_title_bar_selected).performClick();
        // The extra input appears only once 其它 is chosen; the detail is typed into it next.
        assertEquals(View.VISIBLE, suggestion.findViewById(R.id.layoutExternInput).getVisibility());
        suggestion.setSecondText("加固挡墙");
        // The draft is read back from the "data" preferences without saving the form, so the
        // assertion checks what the editor stored as the field changed.
        String draft = editor.getSharedPreferences("data", 0).getString(DisasterPointEditorActivity.EXTRA_FORM_TMP, "");
        assertEquals("其它(加固挡墙)", new Gson().fromJson(draft, HiddenPointDTO.class).getEmgSug());
    }

    @Test
    public void hiddenPointDraftKeepsTheEditedTurningPoints() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DisasterPointEditorActivity.startNewTable(host, 1);
        DisasterPointEditorActivity editor = Robolectric.buildActivity(DisasterPointEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The action button of the disasterPoint field starts TurnPointActivity, whose intent is
        // read next.
        editor.findViewById(R.id.disasterPoint).findViewById(R.id.btnAction).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        TurnPointActivity turn = Robolectric.buildActivity(TurnPointActivity.class, open).setup().get();
        // The turning-point screen's views are reached by position: child 0 of the content root's
        // first child is the text box and child 1 is the button that returns the points.
        ViewGroup root = (ViewGroup) ((ViewGroup) turn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("113.31,23.21\n113.312,23.21\n113.312,23.212");
        root.getChildAt(1).performClick();
        // Robolectric does not hand a result back on its own, so the turning-point screen's result
        // code and intent are delivered to the editor here.
        shadowOf(editor).receiveResult(open, shadowOf(turn).getResultCode(), shadowOf(turn).getResultIntent());
        String draft = editor.getSharedPreferences("data", 0).getString(DisasterPointEditorActivity.EXTRA_FORM_TMP, "");
        // 113.312 occurs only in the typed points, so finding it shows that the edited points
        // reached the draft.
        assertTrue(draft, draft.contains("113.312"));
    }

    @Test
    public void riskPointKeepsTheGuardianPhoneClearedOrShortened() {
        RiskPointDTO point = new RiskPointDTO();
        point.setSurTel("13900000001");
        point.setSurTel2("13900000002");
        // openForCache loads the editor from the DTO passed under CACHE_FORM_KEY, and the draft is
        // stored in preferences under that same key.
        RiskDetailActivity editor = Robolectric.buildActivity(RiskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RiskDetailActivity.class).putExtra(RiskDetailActivity.EXTRA_LOAD_TYPE, "openForCache")
                .putExtra(RiskDetailActivity.CACHE_FORM_KEY, point)).setup().get();
        ((FormInputField) editor.findViewById(R.id.surTel)).setText("1390000000");
        ((FormInputField) editor.findViewById(R.id.surTel2)).setText("");
        String draft = editor.getSharedPreferences("data", 0).getString(RiskDetailActivity.CACHE_FORM_KEY, "");
        RiskPointDTO kept = new Gson().fromJson(draft, RiskPointDTO.class);
        assertEquals("1390000000", kept.getSurTel());
        // A cleared phone must come back as "" and not as its earlier value.
        assertEquals("", kept.getSurTel2());
    }

    @Test
    public void emergencyReportSavesItsNumbers() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            EmergencyReportAddActivity screen = Robolectric.buildActivity(EmergencyReportAddActivity.class).setup().get();
            // The branch list loads from the server; clicking again each round until a picker
            // fragment shows waits for that load.
            waitFor(() -> {
                screen.findViewById(R.id.orgName).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return !screen.getSupportFragmentManager().getFragments().isEmpty();
            });
            pick(screen, 1); // 应急一组, after 应急二组 in pinyin order
            // One register row and one non-register row are added, each picking the first option,
            // so their fields appear too.
            screen.findViewById(R.id.btnRegisterSheetAdd).performClick();
            pick(screen, 0);
            screen.findViewById(R.id.btnNonRegisterSheetAdd).performClick();
            pick(screen, 0);
            // only what a user sees can be typed; branch 1 requires the level counts
            assertEquals(1, ((EmergencyBranch) screen.findViewById(R.id.orgName).getTag()).getOrgId());
            for (FormInputField field : inputs(screen.getWindow().getDecorView(), new ArrayList<>())) {
                // Only shown fields are filled: economicLoss 1.5, techGroupMan 4, casualtiesDesc
                // 5, sucEvadeManDesc 6, and 3 in every other field, so each value can be traced to
                // its own key.
                if (field.isShown()) field.setText(field.getId() == R.id.economicLoss ? "1.5" : field.getId() == R.id.techGroupMan ? "4"
                        : field.getId() == R.id.casualtiesDesc ? "5" : field.getId() == R.id.sucEvadeManDesc ? "6" : "3");
            }
            FormInputField one = screen.findViewById(R.id.oneLevelWarn);
            // With the required first-level count cleared, applying shows the validation toast and
            // the screen stays open.
            one.setText("");
            shadowOf(screen).clickMenuItem(R.id.id_apply);
            assertEquals("一级预警个数不能为空\n", ShadowToast.getTextOfLatestToast());
            one.setText("3");
            Map<String, Object> sent = screen.collectReportParams();
            // The counts go into the parameters as Integer 5 and 6, not as text, so they equal the
            // boxed int literals.
            assertEquals(5, sent.get("casualtiesDesc"));
            assertEquals(6, sent.get("sucEvadeManDesc"));
            shadowOf(screen).clickMenuItem(R.id.id_apply);
            // The screen closes once the server accepts the report.
            waitFor(screen::isFinishing);

            StandIn.Result<ReportStatisticsVO> saved = new StandIn.Result<>();
            int orgId = ((EmergencyBranch) screen.findViewById(R.id.orgName).getTag()).getOrgId();
            // Reads the branch's statistics back from the server to see what was actually stored.
            new EmergencyModel(RuntimeEnvironment.getApplication()).requestReportStatistics(orgId, saved);
            saved.await();
            // disasterNum 3 and economicLoss 1.5 come from the values typed above.
            assertEquals(3, saved.value.getDisasterNum());
            assertEquals(1.5, saved.value.getEconomicLoss(), 0);
            // 巡视队值班人数 under its own key, 临时受威胁数量 under manNum
            assertEquals(4, saved.value.getTechGroupMan());
            assertEquals(3, saved.value.getManNum());
        } finally {
            server.stop();
        }
    }

    @Test
    public void emergencyReportRowsKeepTheirOwnCounts() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            EmergencyReportAddActivity screen = Robolectric.buildActivity(EmergencyReportAddActivity.class).setup().get();
            waitFor(() -> {
                screen.findViewById(R.id.orgName).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return !screen.getSupportFragmentManager().getFragments().isEmpty();
            });
            pick(screen, 1);
            // a count typed into each of six rows; the seventh row's add rebinds their views to other rows
            RecyclerView rows = screen.findViewById(R.id.registerSheetList);
            // Seven rows are added one by one, laying out the list after each add so the new row
            // has a view. The first six rows get the counts 1 to 6; the seventh is left untouched.
            for (int i = 1; i <= 7; i++) {
                screen.findViewById(R.id.btnRegisterSheetAdd).performClick();
                pick(screen, 0);
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 5000);
                if (i < 7) ((EditText) rows.getChildAt(i - 1).findViewById(R.id.num)).setText(String.valueOf(i));
            }
            List<?> items = ((MultiTypeAdapter) rows.getAdapter()).getItems();
            for (int i = 0; i < 7; i++) {
                // Expected counts are 1, 2, 3, 4, 5, 6, 0: each count stays with the row item it
                // was typed into even after the views are rebound, and the untouched seventh row
                // keeps 0.
                assertEquals(i < 6 ? i + 1 : 0, ((SheetResult) items.get(i)).getNum());
            }
        } finally {
            server.stop();
        }
    }
}
