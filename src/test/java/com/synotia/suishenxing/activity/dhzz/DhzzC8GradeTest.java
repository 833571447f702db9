/*
 * Builds new C8 debris-flow forms through DhzzC8Activity.startNewForm and checks behaviour driven
 * by the form's fields. This covers the grade total and susceptibility band, the grade14 score for
 * a height difference, storing a 防治建议 pick, and deleting a 全貌照片 thumb. The form's rows sit in a
 * RecyclerView, which creates child views only inside its laid-out area. Each test therefore
 * measures and lays the list out 100000 px tall before looking up fields by id. Field values are
 * set through the inner EditText of each FormInputField, the same view a user types into.
 */
package com.synotia.suishenxing.activity.dhzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A new debris-flow (C8) form sums its section C scores, 堵塞程度 (grade15) included. */
@RunWith(RobolectricTestRunner.class)
public class DhzzC8GradeTest {

    /**
     * Finds the FormInputField by id and sets the text of its inner input_field. This throws if
     * the row holding the field has not been laid out.
     */
    private static void type(Activity form, int field, String text) {
        FormInputField input = form.findViewById(field);
        ((EditText) input.findViewById(R.id.input_field)).setText(text);
    }

    @Test
    public void totalGradeAndBandIncludeGrade15() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only records a start intent on host. The form itself is built from that intent on the
        // next lines.
        DhzzC8Activity.startNewForm(host, 61466, null);
        Intent open = shadowOf(host).getNextStartedActivity();
        DhzzC8Activity form = Robolectric.buildActivity(DhzzC8Activity.class, open).setup().get();
        RecyclerView rows = form.findViewById(R.id.swipe_target);
        // Without a layout pass the RecyclerView has no children, and findViewById on the form
        // returns null for row fields.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100000);

        type(form, R.id.grade1, "40");
        type(form, R.id.grade15, "4");

        // The section C total is grade1 plus grade15, 40 + 4 = 44. Dropping grade15 would give 40.
        assertEquals("44", ((FormInputField) form.findViewById(R.id.totalGrade)).getText());
        // The band is derived from the total, so a total of 44 must select "轻度易发".
        assertEquals("轻度易发", ((FormOptionField) form.findViewById(R.id.susceptibility)).getText());
    }

    /** A new C8 form with all its rows laid out. */
    private static DhzzC8Activity newForm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DhzzC8Activity.startNewForm(host, 61466, null);
        DhzzC8Activity form = Robolectric.buildActivity(DhzzC8Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = form.findViewById(R.id.swipe_target);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100000);
        return form;
    }

    /** 流域相对高差 (grade14): 100 to below 300 m scores 2, between the 300-500 band's 3 and the 1 below 100. */
    @Test
    public void heightDifferenceOf200ScoresTwo() {
        DhzzC8Activity form = newForm();
        type(form, R.id.heightDifference, "200");
        // 200 lies in the 100 to below 300 band, so grade14 is set to 2.
        assertEquals("2", ((FormInputField) form.findViewById(R.id.grade14)).getText());
    }

    /** A pick in 防治建议 is stored as the suggestion and leaves 防治类型 as it was. */
    @Test
    public void preventionSuggestPickIsStoredAsTheSuggestion() throws Exception {
        DhzzC8Activity form = newForm();
        // The click opens the chooser as a fragment tagged BottomSearchDialog. Idling commits it
        // before it is looked up.
        form.findViewById(R.id.preventionSuggest).findViewById(R.id.input_field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chooser = form.getSupportFragmentManager().findFragmentByTag("BottomSearchDialog");
        PointRecordsTest.firstRow(chooser.requireView().findViewById(R.id.result_list)).performClick();
        // Picking the first result and then pressing the selected button in the title bar confirms
        // the choice.
        chooser.requireView().findViewById(R.id.tv_form_title_bar_selected).performClick();

        // Reads the form's private field named "form" by reflection, so renaming that field breaks
        // this test.
        DhzzC8DTO detail = ReflectionHelpers.getField(form, "form");
        assertEquals("立警示牌", detail.getPreventionSuggest());
        assertNull(detail.getPreventionType());
    }

    /** Deleting a thumb of 全貌照片 takes the photo out of the form. */
    @Test
    public void deletedPhotoLeavesTheForm() {
        DhzzC8Activity form = newForm();
        DhzzC8DTO detail = ReflectionHelpers.getField(form, "form");
        // A mutable ArrayList is needed because deleting removes from this list. A bare
        // singletonList would throw UnsupportedOperationException.
        detail.setEntirePhotoList(new ArrayList<>(Collections.singletonList(new FileUploadDto("entirePhotoList", "/sdcard/a.jpg"))));
        FormImageField photos = form.findViewById(R.id.entirePhotoList);
        // The thumb path matches the path in the DTO entry, which is how the delete finds the
        // photo.
        photos.setImageData(Collections.singletonList("/sdcard/a.jpg"));
        RecyclerView thumbs = photos.findViewById(R.id.thumbFlexbox);
        // The thumbs are laid out so that getChildAt(0) returns the first thumb instead of null.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 1080, 1000);
        thumbs.getChildAt(0).findViewById(R.id.btnAction).performClick();
        assertEquals(0, detail.getEntirePhotoList().size());
    }
}
