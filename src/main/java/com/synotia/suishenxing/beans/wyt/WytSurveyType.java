/*
 * A generic Serializable holder for one data value plus an editing flag that starts false.
 * Serializing it fails with NotSerializableException when a non-null held value is not itself
 * serializable.
 */
package com.synotia.suishenxing.beans.wyt;

import java.io.Serializable;

import app.editor.EditableState;

public class WytSurveyType<T> implements Serializable, EditableState {
    boolean isEditing;
    private T data;

    public WytSurveyType(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public boolean isEditing() {
        return isEditing;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void setEditing(boolean editing) {
        isEditing = editing;
    }
}
