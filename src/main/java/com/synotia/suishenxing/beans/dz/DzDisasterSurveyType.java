/*
 * Wraps any value of type T with an editing flag, implementing EditableState so holders can toggle
 * and read whether the wrapped item is being edited; the flag starts false.
 */
package com.synotia.suishenxing.beans.dz;

import java.io.Serializable;

import app.editor.EditableState;

public class DzDisasterSurveyType<T> implements Serializable, EditableState {

    private T data;

    public DzDisasterSurveyType(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    boolean isEditing;

    @Override
    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    public boolean isEditing() {
        return isEditing;
    }
}
