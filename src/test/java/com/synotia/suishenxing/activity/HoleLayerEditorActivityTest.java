/*
 * Exercises the layer editor as the layer list opens it. Each test puts an enabled
 * ProjectLayerStandard (status 1) and HoleLayerInfo rows for one hole into the ObjectBox boxes,
 * then calls startEditorForResult on a bare caller activity. The editor is built from the intent
 * the caller's shadow recorded. Its pages fill in later, so each test polls up to 200 times,
 * draining the main looper between 25 ms sleeps, until the pager or the wanted field is ready. The
 * tests check which page is shown, that a typed value is written to the box and that showing a
 * layer writes nothing back. They also check how the editor behaves when a hole's layers are
 * removed while it is open or after it is closed.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.fragment.HoleLayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The layer editor, as the layer list opens it for one layer of a project with an enabled
 * standard: one page per layer, the chosen one shown, and a typed description saved to the box.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleLayerEditorActivityTest {

    @Test
    public void opensChosenLayerAndSavesTypedDescription() throws Exception {
        // Every test seeds a standard with status 1 for its project, the enabled standard the
        // editor is opened with.
        ProjectLayerStandard standard = new ProjectLayerStandard();
        standard.setProjectId("P9");
        standard.setStandardId("S9");
        standard.setStatus(1);
        MyApplication.projectLayerStandardBox().put(standard);
        HoleLayerInfo chosen = null;
        // Layers 1 and 2 of H9; after the loop chosen holds the second one, whose id put has
        // filled in.
        for (int n = 1; n <= 2; n++) {
            chosen = new HoleLayerInfo();
            chosen.setProjectId("P9");
            chosen.setHoleId("H9");
            chosen.setLayerId(n);
            MyApplication.holeLayerInfoBox().put(chosen);
        }

        Long chosenId = chosen.id;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This only asks the caller to start the editor; the editor is then built by hand from the
        // intent the caller's shadow recorded.
        HoleLayerEditorActivity.startEditorForResult(caller, "P9", "H9", chosenId, 0xF010);
        HoleLayerEditorActivity editor = Robolectric.buildActivity(HoleLayerEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewPager pages = editor.findViewById(R.id.viewPager);
        // Waits for both pages and for a layerDesc view, which exists only once a page fragment
        // has created its view.
        for (int i = 0; i < 200 && (pages.getAdapter().getCount() < 2 || editor.findViewById(R.id.layerDesc) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pages.getAdapter().getCount());
        // The chosen layer was put second, so its page is at index 1.
        assertEquals(1, pages.getCurrentItem());

        // Picks the page by the id of its layer rather than by position, since the pager can hold
        // fragments for pages besides the current one.
        HoleLayerFragment page = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HoleLayerFragment && chosenId.equals(((HoleLayerFragment) f).getLayerInfo().id))
                .map(f -> (HoleLayerFragment) f).findFirst().get();
        FormInputActionField desc = page.getView().findViewById(R.id.layerDesc);
        // The box is read right after setText, with no save action and no looper idle, so the
        // description must be written as it is set.
        desc.setText("粉质黏土，可塑");

        assertEquals("粉质黏土，可塑", MyApplication.holeLayerInfoBox().get(chosenId).getLayerDesc());
    }

    /** Showing a layer writes nothing back: its depths keep their stored decimals. */
    @Test
    public void openingALayerKeepsItsStoredDepths() throws Exception {
        ProjectLayerStandard standard = new ProjectLayerStandard();
        standard.setProjectId("P6");
        standard.setStandardId("S6");
        standard.setStatus(1);
        MyApplication.projectLayerStandardBox().put(standard);
        HoleLayerInfo layer = new HoleLayerInfo();
        layer.setProjectId("P6");
        layer.setHoleId("H6");
        layer.setLayerId(1);
        // Three-decimal depths, finer than the depth field shows.
        layer.setLayerDepthTop(1.234);
        layer.setLayerDepth(2.345);
        MyApplication.holeLayerInfoBox().put(layer);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerEditorActivity.startEditorForResult(caller, "P6", "H6", layer.id, 0xF010);
        HoleLayerEditorActivity editor = Robolectric.buildActivity(
                HoleLayerEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Polls until the depth field shows 2.35, the stored 2.345 displayed with two decimals.
        for (int i = 0; i < 200 && (editor.findViewById(R.id.layerDepth) == null
                || !"2.35".equals(((FormInputField) editor.findViewById(R.id.layerDepth)).getText())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("2.35", ((FormInputField) editor.findViewById(R.id.layerDepth)).getText());
        // With a delta of 0 the stored depth must still be exactly 2.345, so displaying it rounded
        // wrote nothing back.
        assertEquals(2.345, MyApplication.holeLayerInfoBox().get(layer.id).getLayerDepth(), 0);
    }

    @Test
    public void aClosedEditorOutlivesTheLayersBeingReplaced() throws Exception {
        ProjectLayerStandard standard = new ProjectLayerStandard();
        standard.setProjectId("P8");
        standard.setStandardId("S8");
        standard.setStatus(1);
        MyApplication.projectLayerStandardBox().put(standard);
        HoleLayerInfo layer = new HoleLayerInfo();
        layer.setProjectId("P8");
        layer.setHoleId("H8");
        layer.setLayerId(1);
        MyApplication.holeLayerInfoBox().put(layer);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerEditorActivity.startEditorForResult(caller, "P8", "H8", layer.id, 0xF010);
        // The controller is kept so the editor can later be taken through pause, stop and destroy.
        ActivityController<HoleLayerEditorActivity> editor = Robolectric.buildActivity(
                HoleLayerEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ViewPager pages = editor.get().findViewById(R.id.viewPager);
        for (int i = 0; i < 200 && pages.getAdapter().getCount() < 1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pages.getAdapter().getCount());
        // The editor is fully destroyed before its hole's only layer is removed.
        editor.pause().stop().destroy();

        // a sync (移交) empties the hole's layers before it puts the new ones: the closed editor
        // stopped with "Titles can not be EMPTY"
        MyApplication.holeLayerInfoBox().remove(layer);
        // A fixed 20 ticks of about 25 ms give box observers time to deliver the removal.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The open editor, too, outlives the moment a sync leaves its hole with no layers. */
    @Test
    public void anOpenEditorOutlivesTheLayersBeingReplaced() throws Exception {
        ProjectLayerStandard standard = new ProjectLayerStandard();
        standard.setProjectId("P7");
        standard.setStandardId("S7");
        standard.setStatus(1);
        MyApplication.projectLayerStandardBox().put(standard);
        HoleLayerInfo layer = new HoleLayerInfo();
        layer.setProjectId("P7");
        layer.setHoleId("H7");
        layer.setLayerId(1);
        MyApplication.holeLayerInfoBox().put(layer);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerEditorActivity.startEditorForResult(caller, "P7", "H7", layer.id, 0xF010);
        HoleLayerEditorActivity editor = Robolectric.buildActivity(
                HoleLayerEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewPager pages = editor.findViewById(R.id.viewPager);
        for (int i = 0; i < 200 && pages.getAdapter().getCount() < 1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the same sync with the editor open: it stopped with "Titles can not be EMPTY"
        MyApplication.holeLayerInfoBox().remove(layer);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // With no layers left, the pager must simply hold no pages.
        assertEquals(0, pages.getAdapter().getCount());
    }

    /**
     * With the standard locked (the editor's start), a field that the standard gives no options
     * still opens its list, where a value can be typed.
     */
    @Test
    public void aLockedFieldWithoutStandardOptionsStillOpensItsList() throws Exception {
        ProjectLayerStandard standard = new ProjectLayerStandard();
        standard.setProjectId("P6");
        standard.setStandardId("S6");
        standard.setStatus(1);
        MyApplication.projectLayerStandardBox().put(standard);
        HoleLayerInfo layer = new HoleLayerInfo();
        layer.setProjectId("P6");
        layer.setHoleId("H6");
        layer.setLayerId(1);
        MyApplication.holeLayerInfoBox().put(layer);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HoleLayerEditorActivity.startEditorForResult(caller, "P6", "H6", layer.id, 0xF010);
        HoleLayerEditorActivity editor = Robolectric.buildActivity(
                HoleLayerEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewPager pages = editor.findViewById(R.id.viewPager);
        // Waits for a page with its layerDesc view, so the page fragment found below has a view.
        for (int i = 0; i < 200 && (pages.getAdapter().getCount() < 1 || editor.findViewById(R.id.layerDesc) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The hole has one layer, so the first HoleLayerFragment among the editor's fragments is
        // its page.
        HoleLayerFragment page = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HoleLayerFragment).map(f -> (HoleLayerFragment) f).findFirst().get();

        // The standard seeded here sets no options, so the color field has none from it; clicking
        // the field's input must still open the list.
        View color = page.getView().findViewById(R.id.color);
        color.findViewById(R.id.input_field).performClick();
        // The list dialog is added to the page fragment's child fragment manager, not the
        // activity's.
        for (int i = 0; i < 200 && page.getChildFragmentManager().findFragmentByTag("BottomSearchDialog") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("BottomSearchDialog"));
    }
}
