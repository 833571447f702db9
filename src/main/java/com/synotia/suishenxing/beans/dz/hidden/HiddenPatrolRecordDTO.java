/*
 * Extends the risk patrol record with uploaded patrol photos and patroller signatures, and makes
 * valid() also require each list to be non-null and non-empty.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordPO;

import java.util.List;

public class HiddenPatrolRecordDTO extends RiskPatrolRecordPO {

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

    /**
     * 记录实体内容是否合规
     *
     * @return 若合规，则返回""
     * 若不合规，则返回说明
     */
    @Override
    public String valid() {
        // Parent messages come first, then one line per missing list; the last character of a
        // non-empty result is removed, so with the parent returning "" and both lists empty the
        // result is the two messages joined by one newline.
        StringBuilder stringBuilder = new StringBuilder(super.valid());
        if (photos == null || photos.isEmpty()) {
            stringBuilder.append("请提交相关巡查照片\n");
        }
        if (surPerSigns == null || surPerSigns.isEmpty()) {
            stringBuilder.append("请提交相关巡查人员签名\n");
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        } else {
            return stringBuilder.toString();
        }

    }
}
