/*
 * Writes values into TextViews, mapping null (and, for strings, empty) to a caller default, and
 * builds joined or highlighted text. valueOrDefault and isEmptyValue define emptiness for the
 * string and integer setters and for join, so only null and empty Strings count as missing. join
 * and its wrappers replace each missing item with one default and return another when every item
 * is missing. highlightNumbers returns a SpannableString for the caller to set.
 */
package com.kw.forminput.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kw.forminput.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {
    public static void setStringText(TextView textView, String value) {
        setStringTextOrDefault(textView, value, "");
    }

    public static void setStringTextOrDefault(TextView textView, String value, String defaultValue) {
        if (textView != null) {
            textView.setText(valueOrDefault(value, defaultValue));
        }
    }

    public static void setIntegerText(TextView textView, Integer value) {
        setIntegerTextOrDefault(textView, value, "");
    }

    public static void setIntegerTextOrDefault(TextView textView, Integer value, String defaultValue) {
        if (textView != null) {
            textView.setText(valueOrDefault(value, defaultValue));
        }
    }

    public static void setDoubleText(TextView textView, Double value) {
        setDoubleTextOrDefault(textView, value, "");
    }

    public static void setDoubleTextOrDefault(TextView textView, Double value, String defaultValue) {
        if (textView != null) {
            // Uses Double's own string form, so very large or tiny values show in scientific
            // notation, such as 1.0E10, unlike FormFieldBinder.setDoubleTextOrDefault.
            textView.setText(value != null ? String.valueOf(value) : defaultValue);
        }
    }

    public static void setLongText(TextView textView, Long value) {
        setLongTextOrDefault(textView, value, "");
    }

    public static void setLongTextOrDefault(TextView textView, Long value, String defaultValue) {
        if (textView != null) {
            textView.setText(value != null ? String.valueOf(value) : defaultValue);
        }
    }

    public static void setFormattedDouble(TextView textView, Double value, String defaultValue, String format) {
        if (TextUtils.isEmpty(format)){
            // Same default pattern as FormFieldBinder.setFormattedDouble: 1234.567 becomes
            // '1234.57'.
            format = "######0.00";
        }
        DecimalFormat df = new DecimalFormat(format);
        if (textView != null) {
            textView.setText(value != null ? df.format(value) : defaultValue);
        }
    }

    public static void setJoinedText(TextView textView, String separator, String trueDefault, String falseDefault, List<Object> objects) {
        setStringText(textView, join(separator, trueDefault, falseDefault, objects));
    }

    public static void setJoinedTextArgs(TextView textView, String separator, String trueDefault, String falseDefault, Object... objects) {
        setJoinedText(textView, separator, trueDefault, falseDefault, Arrays.asList(objects));
    }

    public static String join(String separator, String trueDefault, String falseDefault, List<Object> objects) {
        StringBuilder builder = new StringBuilder();
        boolean isEmpty = true;
        // Example: separator '/', trueDefault '-' and items [a, null, c] give 'a/-/c'. An empty
        // list or a list of only missing items returns falseDefault.
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            // isEmpty stays true only while every item so far is missing.
            isEmpty &= isEmptyValue(object);
            builder.append(valueOrDefault(object, trueDefault));
            if (i < objects.size() - 1) {
                builder.append(separator);
            }
        }
        if (isEmpty) {
            return falseDefault;
        } else {
            String result = builder.toString();
            // Still falls back when the built text is empty even though an item was present, such
            // as a single non-String item whose toString is empty.
            return valueOrDefault(result, falseDefault);
        }
    }

    public static String joinArgs(String separator, String trueDefault, String falseDefault, Object... objects) {
        return join(separator, trueDefault, falseDefault, Arrays.asList(objects));
    }

    public static String valueOrDefault(Object object, String defaultValue) {
        return isEmptyValue(object) ? defaultValue : String.valueOf(object);
    }

    public static boolean isEmptyValue(Object object) {
        // A non-String whose toString is empty is not treated as empty.
        return object == null || (object instanceof String && TextUtils.isEmpty(((String) object)));
    }

    public static SpannableString highlightNumbers(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        SpannableString spannable = new SpannableString(source);
        // The lookarounds keep the parentheses out of the match, so 'Total (12)' colors only '12'.
        // '(a1)' and digits in full-width brackets are not colored.
        Pattern pattern = Pattern.compile("(?<=\\()\\d+(?=\\))");
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Each match gets its own span object, because setting the same span again would only
            // move it. INCLUSIVE_INCLUSIVE makes text later inserted at either edge take the color
            // too.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                    start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }
}
