/*
 * Regex checks for form text: numbers, 'yyyy-MM-dd HH:mm:ss' timestamps, Windows paths, hex
 * colors, digits and HTML-like tags. Each pattern is compiled on every call. Null or empty input
 * returns false for every check except isDigitsOnly, which passes straight to TextUtils.
 */
package com.kw.forminput.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringValidator {

    public static boolean isNumeric(String text) {
        // Accepts an optional sign followed by any mix of digits and dots, so '-1.5', '.5' and
        // '1.2.3' all match.
        String regex = "^[-\\+]?[.\\d]*$";
        Pattern patNum = Pattern.compile(regex);
        return !TextUtils.isEmpty(text) && patNum.matcher(text).matches();
    }

    public static boolean isDateTime(String dateTime) {
        // Year 1000–9999, month 01–12, day 01–31 with no per-month limit, one or more whitespace
        // chars, then hours 00–23.
        String regex = "^[1-9]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1])\\s+(20|21|22|23|[0-1]\\d):[0-5]\\d:[0-5]\\d$";
        Pattern patNum = Pattern.compile(regex);
        return !TextUtils.isEmpty(dateTime) && patNum.matcher(dateTime).matches();
    }

    public static boolean isWindowsPath(String path) {  // 判断windows的文件路径
        String regex = "[a-zA-Z]:\\\\(.*\\\\)+(\\w+)?(\\.\\w+)?";
        Pattern patNum = Pattern.compile(regex);
        return !TextUtils.isEmpty(path) && patNum.matcher(path).matches();
    }

    public static boolean isHexColor(String text) {
        return !TextUtils.isEmpty(text) && (text.matches("#[0-9a-fA-F]{6}") || text.matches("#[0-9a-fA-F]{8}"));
    }

    public static boolean isDigitsOnly(String text) {
        return TextUtils.isDigitsOnly(text);
    }
    // 验证HTML语言
    public static boolean containsHtmlTag(String supplnote) {
        if (TextUtils.isEmpty(supplnote))
            return false;
        // Any '<', one or more non-'>' chars and a '>' count as a tag, so '1 <2 and 3> 0' matches
        // as well.
        String regx = "<[^>]+>";
        return Pattern.compile(regx).matcher(supplnote).find();
    }
}
