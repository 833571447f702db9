/*
 * Extends the prevention-zone patrol record with lists of photo and patrol-staff signature
 * attachments. Validation is widened so a record also needs patrol notes and at least one photo
 * and one signature.
 */
package com.synotia.suishenxing.beans.dz.hpsk;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.util.List;

public class FkqPatrolRecordDTO extends FkqPatrolRecordPO {

    private List<FileUploadDto> photos;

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

        // Patrol notes are inherited, but only this class checks them; TextUtils.isEmpty treats
        // null and "" alike.
        if (TextUtils.isEmpty(getInspect()))
            stringBuilder.append("请提交巡查情况\n");
        if (photos == null || photos.isEmpty()) {
            stringBuilder.append("请提交相关巡查照片\n");
        }
        if (surPerSigns == null || surPerSigns.isEmpty()) {
            stringBuilder.append("请提交相关巡查人员签名\n");
        }

        // Every message ends in a newline, so the last character is cut: parent "A" plus one
        // missing-photo prompt "B" builds "A\nB\n" and returns "A\nB". A result with only parent
        // messages loses just the separator.
        if (!TextUtils.isEmpty(stringBuilder.toString()))
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
