package com.synotia.suishenxing.activity.dhzz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.synotia.suishenxing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 69: a new debris-flow (C8) form sums its section C scores, 堵塞程度 (grade15) included. */
@RunWith(RobolectricTestRunner.class)
public class DhzzC8GradeTest {

    private static void type(Activity form, int field, String text) {
        FormInputField input = form.findViewById(field);
        ((EditText) input.findViewById(R.id.input_field)).setText(text);
    }

    @Test
    public void totalGradeAndBandIncludeGrade15() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DhzzC8Activity.startNewForm(host, 61466, null);
        Intent open = shadowOf(host).getNextStartedActivity();
        DhzzC8Activity form = Robolectric.buildActivity(DhzzC8Activity.class, open).setup().get();
        RecyclerView rows = form.findViewById(R.id.swipe_target);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100000);

        type(form, R.id.grade1, "40");
        type(form, R.id.grade15, "4");

        assertEquals("44", ((FormInputField) form.findViewById(R.id.totalGrade)).getText());
        assertEquals("轻度易发", ((FormOptionField) form.findViewById(R.id.susceptibility)).getText());
    }
}
