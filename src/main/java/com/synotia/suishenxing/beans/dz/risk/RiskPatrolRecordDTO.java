/*
 * Adds photo and patrol-staff signature lists to the risk-point patrol record and tightens
 * validation. On top of the parent's checks, it requires patrol notes, the problems found, and at
 * least one photo and one signature.
 */
package com.synotia.suishenxing.beans.dz.risk;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;

import java.util.List;

public class RiskPatrolRecordDTO extends RiskPatrolRecordPO {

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
        // Both text fields come from the parent, whose own valid() ignores them.
        if (TextUtils.isEmpty(getInspect()))
            stringBuilder.append("请提交巡查情况\n");
        if (TextUtils.isEmpty(getProblem()))
            stringBuilder.append("请提交存在的问题\n");
        if (photos == null || photos.isEmpty()) {
            stringBuilder.append("请提交相关巡查照片\n");
        }
        if (surPerSigns == null || surPerSigns.isEmpty()) {
            stringBuilder.append("请提交相关巡查人员签名\n");
        }
        // Removes only the last newline: parent "A" with problems missing builds "A\n" + prompt +
        // "\n" and returns "A\n" + prompt.
        if (!TextUtils.isEmpty(stringBuilder.toString()))
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
