package com.synotia.suishenxing.beans.dz.station;

import android.text.TextUtils;

import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordPO;

import java.util.List;

/**
 * 预警站点巡查记录 (uq/warning/patrol): the patrol record fields plus the record's mapid, its photos
 * and the patrol staff signatures.
 */
public class StationPatrolRecordDTO extends RiskPatrolRecordPO {
    private String mapid;
    private List<FileUploadDto> photos;
    private List<FileUploadDto> surPerSigns;

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public List<FileUploadDto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<FileUploadDto> photos) {
        this.photos = photos;
    }

    public List<FileUploadDto> getSurPerSigns() {
        return surPerSigns;
    }

    public void setSurPerSigns(List<FileUploadDto> surPerSigns) {
        this.surPerSigns = surPerSigns;
    }

    /**
     * Same checks as HiddenPatrolRecordDTO: the record's own prompts, then photos and signatures,
     * without the last newline; "" when nothing is missing.
     */
    @Override
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder(super.valid());
        if (photos == null || photos.isEmpty()) {
            stringBuilder.append("请提交相关巡查照片\n");
        }
        if (surPerSigns == null || surPerSigns.isEmpty()) {
            stringBuilder.append("请提交相关巡查人员签名\n");
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }
}
