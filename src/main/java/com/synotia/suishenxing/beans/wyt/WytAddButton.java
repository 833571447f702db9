/*
 * Pairs a title with a MainRockMassDTO for a DtoHandler consumer. getDetail returns the same DTO
 * instance given at construction. A separate editing flag starts false and changes only through
 * setEditing.
 */
package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.interfaces.DtoHandler;

public class WytAddButton implements DtoHandler<MainRockMassDTO> {
    MainRockMassDTO dto;
    String title;
    boolean isEditing;

    public WytAddButton(String title, MainRockMassDTO dto) {
        this.title = title;
        this.dto = dto;
    }

    @Override
    public MainRockMassDTO getDetail() {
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
    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
