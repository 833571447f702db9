/*
 * Adds photo and investigator-signature attachment lists to the geological-disaster record.
 * Validation is extended so both lists must hold at least one entry.
 */
package com.synotia.suishenxing.beans.dz.risk;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.util.List;

/**
 * 地质灾害记录表
 */
public class RiskDisasterRecordDTO extends RiskDisasterRecordPO {

    private List<FileUploadDto> photos;

    /*调查人员签名*/
    private List<FileUploadDto> surPerSigns;
    public List<FileUploadDto> getPhotos() {
        return photos;
    }

    public List<FileUploadDto> getSurPerSigns() {
        return surPerSigns;
    }

    public void setPhotos(List<FileUploadDto> photos) {
        this.photos = photos;
    }

    public void setSurPerSigns(List<FileUploadDto> surPerSigns) {
        this.surPerSigns = surPerSigns;
    }

    @Override
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder(super.valid());
        // keep the parent's messages separated from the ones added here
        if (stringBuilder.length() > 0)
            stringBuilder.append("\n");
        // A null list and an empty list both count as no photos; the entries themselves are not
        // inspected.
        if (photos == null || photos.isEmpty()) {
            stringBuilder.append("请提交照片\n");
        }
        if (surPerSigns == null || surPerSigns.isEmpty()) {
            stringBuilder.append("请提交相关调查人员签名\n");
        }
        // Strips the trailing newline of the last message. If the parent had errors but both lists
        // are filled, only the separator newline is removed and the parent text comes back
        // unchanged.
        if (!TextUtils.isEmpty(stringBuilder.toString()))
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
