/*
 * Holds one text setting in a public field that callers read and replace.
 */
package com.syrovia.common;

/**
 * A text setting.
 */
public class TextValue {
    public String value;

    public TextValue(String value) {
        this.value = value;
    }
}
