/*
 * Takes back a keystroke that would leave a number input with too many digits before or after the
 * decimal point, checking the whole text after each change.
 */
package com.kw.forminput.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number input within integerDigits digits before the point and decimalDigits after it:
 * a keystroke that goes past either limit is taken back.
 */
public class DecimalInputWatcher implements TextWatcher {
    private final EditText editText;
    private final int integerDigits;
    private final int decimalDigits;

    public DecimalInputWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // A leading minus is not counted as a digit.
        String digits = text.startsWith("-") ? text.substring(1) : text;
        int point = digits.indexOf('.');
        String integerPart = point >= 0 ? digits.substring(0, point) : digits;
        String decimalPart = point >= 0 ? digits.substring(point + 1) : "";
        // With integerDigits 3 and decimalDigits 2, "12.345" fails on its three decimals; with
        // decimalDigits 0, even a bare point fails.
        if (integerPart.length() > integerDigits || decimalPart.length() > decimalDigits
                || (decimalDigits == 0 && point >= 0)) {
            int cursor = editText.getSelectionStart();
            if (cursor > 0) {
                // Removes the character before the cursor, taken to be the one just typed; this
                // edit runs the watcher again on the shorter text.
                s.delete(cursor - 1, cursor);
            }
        }
    }
}
