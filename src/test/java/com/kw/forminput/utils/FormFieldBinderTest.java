/*
 * Binds values into real FormInputField and FormOptionField views through FormFieldBinder, then
 * reads back the texts the fields show.
 */
package com.kw.forminput.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Form fields filled from record values the way the editors bind them, and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFieldBinderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numbersReadBackWithoutExponentAndNullAsDefault() {
        FormInputField field = new FormInputField(context);
        // 1.0E-5 is shown as a plain decimal with eight places, not in the exponent form
        // Double.toString gives.
        FormFieldBinder.setDoubleText(field, 1.0E-5);
        assertEquals("0.00001000", field.getText());
        // A null integer leaves the given default, --, as the field text.
        FormFieldBinder.setIntegerTextOrDefault(field, null, "--");
        assertEquals("--", field.getText());
    }

    @Test
    public void otherOptionSplitsItsBracketedDetail() {
        FormOptionField field = new FormOptionField(context);
        // With full-width brackets, the text before them becomes the main text and the bracketed
        // part becomes the second text.
        FormFieldBinder.setOptionText(field, "其他（木材）");
        assertEquals("其他", field.getText());
        assertEquals("木材", field.getSecondText());
    }
}
