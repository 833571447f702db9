/*
 * Pairs a display title with a draft DTO template for adding a new record, handing the draft out
 * through DtoHandler.getDetail and keeping an editing flag that callers toggle.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.interfaces.DtoHandler;

/**
 * 用于添加新的地灾
 * 传入草稿模板
 *
 * @param <T>
 */
public class DhzzAddButton<T> implements DtoHandler<T> {

    T dto;

    String title;

    /**
     * Starts false; only setEditing changes it.
     */
    boolean isEditing;

    public DhzzAddButton(String title, T dto) {
        this.title = title;
        this.dto = dto;
    }

    @Override
    public T getDetail() {
        return dto;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
