/*
 * Wraps a DTO together with an int index and an editing flag that starts as false, and exposes
 * them through DtoHandler.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.interfaces.DtoHandler;

public class DhzzOccurenceIndex<T> implements DtoHandler<T> {

    T dto;
    int index;
    boolean isEditing;

    public DhzzOccurenceIndex(T dto, int index) {
        this.dto = dto;
        this.index = index;
    }

    @Override
    public T getDetail() {
        return dto;
    }

    /**
     * Returns the same wrapped object as getDetail; the stored index is not read anywhere in this
     * class.
     */
    public T getItemByIndex() {
        return dto;
    }

    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void setEditing(boolean editing) {
        isEditing = editing;
    }
}
