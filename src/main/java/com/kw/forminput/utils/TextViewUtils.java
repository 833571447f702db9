package com.kw.forminput.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Record values shown in plain text views; a missing value shows as empty text.
 */
public class TextViewUtils {

    public static void setText(TextView view, String text) {
        view.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /**
     * Without exponent and trailing zeros: 1.0E-5 shows as "0.00001", 12.50 as "12.5".
     */
    public static void setDoubleText(TextView view, Double value) {
        view.setText(value == null ? "" : new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString());
    }
}
