/*
 * Extends the LonRockPO record with an editing flag for the EditableState interface and two photo
 * lists. Both constructors assign a new random encoded UUID as mapid, which LonRockPO's equals and
 * hashCode depend on; the second constructor sets fidldno first.
 */
package com.synotia.suishenxing.beans.wyt;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.util.List;

import app.editor.EditableState;

public class LonRockDTO extends LonRockPO implements EditableState {

    public LonRockDTO() {
        setMapid(UuidUtils.randomEncodedUuid());
    }

    public LonRockDTO(String fidldno) {
        setFidldno(fidldno);
        setMapid(UuidUtils.randomEncodedUuid());
    }

    boolean isEditing;
    /**
     * Held apart from the inherited ruDefLonRockPho string; nothing here converts between this
     * list and that field.
     */
    private List<FileUploadDto> lonRockPhoto;
    private List<FileUploadDto> ruDefLonRockPhoto;

    public List<FileUploadDto> getLonRockPhoto() {
        return lonRockPhoto;
    }

    public List<FileUploadDto> getRuDefLonRockPhoto() {
        return ruDefLonRockPhoto;
    }

    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public void setLonRockPhoto(List<FileUploadDto> lonRockPhoto) {
        this.lonRockPhoto = lonRockPhoto;
    }

    public void setRuDefLonRockPhoto(List<FileUploadDto> ruDefLonRockPhoto) {
        this.ruDefLonRockPhoto = ruDefLonRockPhoto;
    }
}
