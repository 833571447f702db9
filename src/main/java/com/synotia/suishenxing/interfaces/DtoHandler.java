/*
 * Marks a serializable, editable object that can hand back its detail value of type T.
 */
package com.synotia.suishenxing.interfaces;

import java.io.Serializable;

import app.editor.EditableState;

public interface DtoHandler<T> extends Serializable,EditableState {

    T getDetail();
}
