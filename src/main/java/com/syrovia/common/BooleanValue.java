package com.syrovia.common;

/**
 * A boolean setting, and the parsing of one from text.
 */
public class BooleanValue {
    public boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    /** "true", "yes", "on" or a non-zero number give true; "false", "no", "off" or 0 give false; anything else gives defaultValue. */
    public static boolean parse(String text, boolean defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        String s = text.trim().toLowerCase();
        if (s.equals("true") || s.equals("yes") || s.equals("on")) {
            return true;
        }
        if (s.equals("false") || s.equals("no") || s.equals("off")) {
            return false;
        }
        try {
            return Integer.parseInt(s) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
