/*
 * Pushes model values into form widgets, turning nulls, numbers, flags and option strings into the
 * text or checked state each widget takes. The text setters come in pairs: the short form
 * delegates with an empty default, and the OrDefault form does nothing when the widget is null.
 * setOptionText splits the bracketed detail of an 'other' option onto a second line.
 * setDoubleTextOrDefault rewrites scientific notation as plain digits before display.
 */
package com.kw.forminput.utils;

import android.text.TextUtils;

import com.app.utils.CoordinateConverter;
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.FormSwitchField;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormFieldBinder {

    // Matches the bracketed detail that follows 其他/其它
    public static final String OTHER_DETAIL_REGEX = "(?<=其[他它])[\\(（](.*?)[\\)）]";

    public static void setOptionText(FormOptionField smFormView, String text) {
        if (TextUtils.isEmpty(text)) {
            smFormView.setText("");
            smFormView.setSecondText("");
        } else if (text.contains("其它") || text.contains("其他")) {
            // The lookbehind keeps 其他/其它 out of the match, ASCII and full-width brackets may be
            // mixed, and the lazy group stops at the first closing bracket.
            Pattern p = Pattern.compile(OTHER_DETAIL_REGEX);
            Matcher matcher = p.matcher(text);
            if (matcher.find()) {
                // Example: '其他（木材）' shows as '其他' with '木材' as the second text. replaceAll removes
                // every bracketed detail, while group() takes only the first.
                smFormView.setText(text.replaceAll(OTHER_DETAIL_REGEX, ""));
                String otherEdit = matcher.group();
                // Drops the opening and closing bracket, which are one char each whether ASCII or
                // full-width.
                otherEdit = otherEdit.substring(1, otherEdit.length() - 1);
                smFormView.setSecondText(otherEdit);
            } else {
                // An 'other' option without brackets keeps its full text and clears the detail
                // line.
                smFormView.setText(text);
                smFormView.setSecondText("");
            }
        } else {
            smFormView.setText(text);
            smFormView.setSecondText("");
        }
    }

    public static void setCheckedFromInteger(FormCheckBoxField checkbox, Integer integer) {
        // Null and non-positive values uncheck and any positive value checks; the last branch
        // covers every remaining non-null value.
        if (integer == null) {
            checkbox.setChecked(false);
        } else if (integer > 0) {
            checkbox.setChecked(true);
        } else if (integer <= 0){
            checkbox.setChecked(false);
        }
    }

    public static void setCheckedValue(FormCheckBoxField checkbox, boolean value) {
        checkbox.setChecked(value);
    }

    public static void setSwitchChecked(FormSwitchField smFormView, boolean value) {
        smFormView.setChecked(value);
    }

    public static void setIntegerText(option.OptionSelectListener smFormView, Integer value) {
        setIntegerTextOrDefault(smFormView, value, "");
    }

    public static void setIntegerTextOrDefault(option.OptionSelectListener smFormView, Integer value, String defaultValue) {
        if (smFormView != null) {
            smFormView.setText(value != null ? String.valueOf(value) : defaultValue);
        }
    }

    public static void setDoubleText(option.OptionSelectListener smFormView, Double value) {
        setDoubleTextOrDefault(smFormView, value, "");
    }

    public static void setDoubleTextOrDefault(option.OptionSelectListener smFormView, Double value, String defaultValue) {
        if (smFormView != null) {
            // A null value becomes the string 'null' here, which contains no exponent; the final
            // check still shows defaultValue for it.
            String valueStr = String.valueOf(value);
            // Avoid scientific notation in the displayed value
            if (valueStr.contains("E") || valueStr.contains("e")) {
                // 1.0E10 becomes 10000000000.00000000 at scale 8, and its all-zero fraction is
                // then cut to 10000000000. 1.23E-9 truncates to 0.00000000 and shows as '0'.
                // 1.0E-5 stays 0.00001000 because its fraction is not all zeros.
                BigDecimal bigDecimal = new BigDecimal(valueStr);
                bigDecimal = bigDecimal.setScale(8, BigDecimal.ROUND_DOWN);
                valueStr = bigDecimal.toPlainString();
                if (valueStr.matches("[\\d]+\\.[0]+")) {
                    valueStr = valueStr.split("\\.")[0];
                }
            }
            smFormView.setText(value != null ? valueStr : defaultValue);
        }
    }

    public static void setLongText(option.OptionSelectListener smFormView, Long value) {
        setLongTextOrDefault(smFormView, value, "");
    }

    public static void setLongTextOrDefault(option.OptionSelectListener smFormView, Long value, String defaultValue) {
        if (smFormView != null) {
            smFormView.setText(value != null ? String.valueOf(value) : defaultValue);
        }
    }

    public static void setStringText(option.OptionSelectListener smFormView, String value) {
        setStringTextOrDefault(smFormView, value, "");
    }

    public static void setStringTextOrDefault(option.OptionSelectListener smFormView, String value, String defaultValue) {
        if (smFormView != null) {
            // Empty strings count as missing here too, unlike the numeric setters, which only
            // check for null.
            smFormView.setText(TextUtils.isEmpty(value) ? defaultValue : value);
        }
    }

    /**
     * Writes the text into the field only when it shows other text, so a field's own change
     * listener can call it without being called again.
     */
    public static void syncInputText(option.OptionSelectListener formView, String text) {
        if (formView != null && !TextUtils.equals(formView.getText(), text)) {
            formView.setText(text);
        }
    }

    public static void setLabelTipDms(option.OptionSelectListener formView, String text) {
        try {
            // The absolute value drops the sign before formatting. Null, empty or non-numeric text
            // throws and clears the tip.
            formView.setLabelTip(CoordinateConverter.formatDms(Math.abs(Double.parseDouble(text))));
        } catch (Exception e) {
            formView.setLabelTip("");
        }
    }

    public static void setImageData(FormImageField imageField, List<String> imagePathList) {
        imageField.setImageData(imagePathList);
    }

    public static void setCustomData(FormCustomField customField, List customData) {
        customField.setData(customData);

    }

    public static void setFormattedDouble(option.OptionSelectListener smFormView, Double value, String defaultValue, String format) {
        if (TextUtils.isEmpty(format)){
            // The default pattern keeps two decimals and at least one integer digit, with no
            // grouping: 3.14159 becomes '3.14' and 0.5 becomes '0.50'. DecimalFormat rounds
            // HALF_EVEN by default.
            format = "######0.00";
        }
        DecimalFormat df = new DecimalFormat(format);
        if (smFormView != null) {
            smFormView.setText(value != null ? df.format(value) : defaultValue);
        }
    }
}
