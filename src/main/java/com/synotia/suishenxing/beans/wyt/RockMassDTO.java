/*
 * Editable form of a rock-mass record that adds a photo list and an editing flag, which starts
 * false. Both constructors set mapid from UuidUtils.randomEncodedUuid(), so a new DTO has a mapid
 * before RockMassPO's equals or hashCode reads it.
 */
package com.synotia.suishenxing.beans.wyt;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.util.List;

import app.editor.EditableState;

public class RockMassDTO extends RockMassPO implements EditableState {
    boolean isEditing;
    private List<FileUploadDto> strlPhoto;

    public RockMassDTO() {
        setMapid(UuidUtils.randomEncodedUuid());
    }

    /**
     * pointId becomes fidldno and links the new record to its point.
     */
    public RockMassDTO(String pointId) {
        setFidldno(pointId);
        setMapid(UuidUtils.randomEncodedUuid());
    }

    public List<FileUploadDto> getStrlPhoto() {
        return strlPhoto;
    }

    public void setStrlPhoto(List<FileUploadDto> strlPhoto) {
        this.strlPhoto = strlPhoto;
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
