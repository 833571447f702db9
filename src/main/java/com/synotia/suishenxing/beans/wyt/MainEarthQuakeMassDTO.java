/*
 * Holds one geological-hazard survey record for the earthquake case. It extends MainRockMassPO
 * with lists of rock descriptions, collapse, landslide, debris-flow, ground-collapse, subsidence
 * and potential-hazard entries, plus four photo lists. The constructor gives each new instance a
 * random identifier in fidldno, and equals and hashCode both rest on that key. calcScalDisaster
 * derives the scale label from the inherited getThNum and getHidEcoLoss values and reports whether
 * the label changed. updateLocation copies a LocationInfo reading into the inherited address and
 * coordinate fields.
 */
package com.synotia.suishenxing.beans.wyt;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;

import java.util.List;

/**
 * @Description 地质灾害记录DTO(地震)
 */
public class MainEarthQuakeMassDTO extends MainRockMassPO {

    /**
     * A free-form string. Only its own getter and setter touch it, and no logic in this class
     * depends on it.
     */
    private String type;

    /** 易溶岩 */
    private List<LonRockDTO> lonRockList;

    /** 岩性描述 */
    private List<RockMassDTO> rockMassList;

    /** 崩塌 */
    public List<DzCollapseDTO> collapseList;

    /** 滑坡 */
    public List<DzLandSlideDTO> landSlideList;

    /** 泥石流 */
    public List<DzDebrisFlowDTO> debrisFlowList;

    /** 地面塌陷 */
    public List<DzSurfaceCollapseDTO> surfaceCollapseList;

    /** 地面沉降 */
    public List<DzLandSubsidenceDTO> landSubsidenceList;

    /** 潜在隐患- 不稳定土体 */
    private List<PotentialSoilDTO> potentialSoilList;

    /** 潜在隐患- 潜在滑坡、崩塌 */
    private List<PotentialLandslidesDTO> potentialLandslidesList;

    /** 灾害相关照片 */
    private List<FileUploadDto> surSitPhoto;

    /** 斜坡单元 */
    private List<FileUploadDto> slopePhoto;

    /** 致灾体 */
    private List<FileUploadDto> thObjectPho;

    /** 微观识别照片 */
    private List<FileUploadDto> microcosmicPhoto;

    /**
     * Every instance starts with a fresh encoded UUID in fidldno. Two separately constructed
     * records are therefore unequal under equals unless the key is later set to match.
     */
    public MainEarthQuakeMassDTO() {
        this.setFidldno(UuidUtils.randomEncodedUuid());
    }

    /**
     * Puts the getThNum count into band 0 to 3 at thresholds 10, 100 and 1000, and the
     * getHidEcoLoss value into band 0 to 3 at 500, 5000 and 10000. The larger band picks the
     * label, which is stored with setScaleDisaster. The method returns true when the new label
     * differs from the one stored before, including when none was stored. Example: a count of 150
     * gives band 2 and a loss of 600 gives band 1, so max is 2 and the label is "大".
     */
    public boolean calcScalDisaster() {
        // A null count is treated as 0, so it can never raise the result above the loss band.
        int thNum = getThNum() != null ? getThNum().intValue() : 0;
        //人数判断
        int peopleScale;
        if (thNum < 10) {
            peopleScale = 0;
        } else if (thNum < 100) {
            peopleScale = 1;
        } else if (thNum < 1000) {
            peopleScale = 2;
        } else {
            peopleScale = 3;
        }
        //经济损失判断
        double economicLoss = getHidEcoLoss() != null ? getHidEcoLoss() : 0d;
        //经济损失评判
        int economicScale;
        if (economicLoss < 500) {
            economicScale = 0;
        } else if (economicLoss < 5000) {
            economicScale = 1;
        } else if (economicLoss < 10000) {
            economicScale = 2;
        } else {
            economicScale = 3;
        }
        // The higher band decides. Each upper bound is exclusive, so a count of exactly 100 is
        // already band 2 while 99 is band 1.
        int max = Math.max(peopleScale, economicScale);
        String scalDisaster = null;
        // max is always between 0 and 3, so one case always matches and scalDisaster is non-null
        // before the equals call below.
        switch (max) {
            case 0:
                scalDisaster = "小";
                break;
            case 1:
                scalDisaster = "中等";
                break;
            case 2:
                scalDisaster = "大";
                break;
            case 3:
                scalDisaster = "特大";
                break;
        }
        //规模与之前不同，说明有变化
        boolean isNew = true;
        // The comparison has to run before the setter overwrites the old label. Calling the method
        // again with unchanged inputs therefore returns false.
        if (scalDisaster.equals(getScaleDisaster())) {
            isNew = false;
        }
        setScaleDisaster(scalDisaster);
        return isNew;
    }

    /**
     * Identity is the fidldno key alone, and all other fields are ignored. Two records whose keys
     * are both null count as equal, and the instanceof test also accepts subclass instances.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        //添加判断是否是本类实例
        if (!(obj instanceof MainEarthQuakeMassDTO)) {
            return false;
        }
        //强制类型转换
        MainEarthQuakeMassDTO p = (MainEarthQuakeMassDTO) obj;
        //比较主键是否相等，如果相等就表示是同一个对象
        return this.getFidldno() != null ? this.getFidldno().equals(p.getFidldno()) :p.getFidldno() == null;
    }

    /**
     * Copies the address parts and the geo-location text from the LocationInfo fields, then parses
     * the latitude and longitude strings. A null argument throws NullPointerException. A null or
     * non-numeric coordinate string makes Double.parseDouble throw after the address fields have
     * already been overwritten.
     */
    public  void updateLocation(LocationInfo locationInfo){
        setProvince(locationInfo.mProvince);
        setCity(locationInfo.mCity);
        setRegion(locationInfo.mRegion);
        setStreet(locationInfo.mStreet);
        setGeoLocation(locationInfo.mGeoLocation);
        // Latitude is set before longitude is parsed, so a bad longitude string leaves the new
        // latitude in place.
        setLatitude (Double.parseDouble(locationInfo.mLatitude));
        setLongitude (Double.parseDouble(locationInfo.mLongitude));
    }

    public List<LonRockDTO> getLonRockList() {
        return lonRockList;
    }

    public void setLonRockList(List<LonRockDTO> lonRockList) {
        this.lonRockList = lonRockList;
    }

    public List<RockMassDTO> getRockMassList() {
        return rockMassList;
    }

    public void setRockMassList(List<RockMassDTO> rockMassList) {
        this.rockMassList = rockMassList;
    }

    public List<DzCollapseDTO> getCollapseList() {
        return collapseList;
    }

    public void setCollapseList(List<DzCollapseDTO> collapseList) {
        this.collapseList = collapseList;
    }

    public List<DzLandSlideDTO> getLandSlideList() {
        return landSlideList;
    }

    public void setLandSlideList(List<DzLandSlideDTO> landSlideList) {
        this.landSlideList = landSlideList;
    }

    public List<DzDebrisFlowDTO> getDebrisFlowList() {
        return debrisFlowList;
    }

    public void setDebrisFlowList(List<DzDebrisFlowDTO> debrisFlowList) {
        this.debrisFlowList = debrisFlowList;
    }

    public List<DzSurfaceCollapseDTO> getSurfaceCollapseList() {
        return surfaceCollapseList;
    }

    public void setSurfaceCollapseList(List<DzSurfaceCollapseDTO> surfaceCollapseList) {
        this.surfaceCollapseList = surfaceCollapseList;
    }

    public List<DzLandSubsidenceDTO> getLandSubsidenceList() {
        return landSubsidenceList;
    }

    public void setLandSubsidenceList(List<DzLandSubsidenceDTO> landSubsidenceList) {
        this.landSubsidenceList = landSubsidenceList;
    }

    public List<PotentialSoilDTO> getPotentialSoilList() {
        return potentialSoilList;
    }

    public void setPotentialSoilList(List<PotentialSoilDTO> potentialSoilList) {
        this.potentialSoilList = potentialSoilList;
    }

    public List<PotentialLandslidesDTO> getPotentialLandslidesList() {
        return potentialLandslidesList;
    }

    public void setPotentialLandslidesList(List<PotentialLandslidesDTO> potentialLandslidesList) {
        this.potentialLandslidesList = potentialLandslidesList;
    }

    public List<FileUploadDto> getSurSitPhoto() {
        return surSitPhoto;
    }

    public void setSurSitPhoto(List<FileUploadDto> surSitPhoto) {
        this.surSitPhoto = surSitPhoto;
    }

    public List<FileUploadDto> getSlopePhoto() {
        return slopePhoto;
    }

    public void setSlopePhoto(List<FileUploadDto> slopePhoto) {
        this.slopePhoto = slopePhoto;
    }

    public List<FileUploadDto> getThObjectPho() {
        return thObjectPho;
    }

    public void setThObjectPho(List<FileUploadDto> thObjectPho) {
        this.thObjectPho = thObjectPho;
    }

    public List<FileUploadDto> getMicrocosmicPhoto() {
        return microcosmicPhoto;
    }

    public void setMicrocosmicPhoto(List<FileUploadDto> microcosmicPhoto) {
        this.microcosmicPhoto = microcosmicPhoto;
    }



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Equal records always share this constant, so the contract with equals holds even if fidldno
     * changes after the object is put in a hash-based collection. Every instance produces the same
     * hash value.
     */
    @Override
    public int hashCode() {
        return 0;
    }

}
