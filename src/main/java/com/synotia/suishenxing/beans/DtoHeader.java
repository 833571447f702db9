package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * One section of an editor list: wraps the record being edited (the detail) together with
 * whether the section's fields are editable. Binders read both; the screen flips editing.
 */
public class DtoHeader<T> implements Serializable {
    private T detail;
    private boolean editing;

    public DtoHeader(T detail) {
        this.detail = detail;
    }

    public T getDetail() {
        return detail;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
