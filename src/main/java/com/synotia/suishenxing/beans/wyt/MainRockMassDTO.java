/*
 * Holds one geological-hazard survey record for the rock-and-soil case. It extends MainRockMassPO
 * with a related-household list, rock descriptions, collapse, landslide, debris-flow,
 * ground-collapse, subsidence and potential-hazard lists, and four photo lists. A random fidldno
 * assigned at construction is the sole basis of equality, and hashCode returns a constant to
 * match. calcScalDisaster turns the inherited count and loss values into a scale label and reports
 * whether it changed. updateLocation fills the inherited location fields from a LocationInfo.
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
 * @Description 地质灾害记录DTO(岩土)
 */
public class MainRockMassDTO extends MainRockMassPO {

    /**
     * A free-form string that only its getter and setter access. No method here reads it.
     */
    private String type;

    /** 相关农户排查表 */
    private List<HouseholdDTO> householdList;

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
     * Assigning a new encoded UUID here means a default-constructed record already has a non-null
     * key before any setter runs.
     */
    public MainRockMassDTO() {
        this.setFidldno(UuidUtils.randomEncodedUuid());
    }

    /**
     * Puts the getThNum count and the getHidEcoLoss value into bands 0 to 3 each (count thresholds
     * 10, 100, 1000; loss thresholds 500, 5000, 10000). The larger band is stored as the scale
     * label through setScaleDisaster. The result is true when that label differs from the
     * previously stored one, so a first call on a record with no label returns true. Example: a
     * count of 5 gives band 0 and a loss of 12000 gives band 3, so max is 3 and the label is "特大".
     */
    public boolean calcScalDisaster() {
        // A null count becomes 0, so a missing value never raises the scale.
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
        // The higher band wins, so one large value is enough for a large label. A loss of exactly
        // 5000 already falls in band 2.
        int max = Math.max(peopleScale, economicScale);
        String scalDisaster = null;
        // max can only be 0, 1, 2 or 3, so one case always assigns scalDisaster and the equals
        // call below cannot meet null.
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
        // Compares against the stored label before replacing it. Reversing these two steps would
        // make the method always return false.
        if (scalDisaster.equals(getScaleDisaster())) {
            isNew = false;
        }
        setScaleDisaster(scalDisaster);
        return isNew;
    }

    /**
     * Two records are equal exactly when their fidldno keys match, or when both keys are null. The
     * instanceof check also lets subclass instances compare equal.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        //添加判断是否是本类实例
        if (!(obj instanceof MainRockMassDTO)) {
            return false;
        }
        //强制类型转换
        MainRockMassDTO p = (MainRockMassDTO) obj;
        //比较主键是否相等，如果相等就表示是同一个对象
        return this.getFidldno() != null ? this.getFidldno().equals(p.getFidldno()) :p.getFidldno() == null;
    }

    /**
     * Copies province, city, region, street and geo-location text straight from LocationInfo, then
     * parses the coordinate strings into doubles. A null argument throws NullPointerException. An
     * unparseable or null coordinate makes Double.parseDouble throw after the address fields are
     * already changed.
     */
    public  void updateLocation(LocationInfo locationInfo){
        setProvince(locationInfo.mProvince);
        setCity(locationInfo.mCity);
        setRegion(locationInfo.mRegion);
        setStreet(locationInfo.mStreet);
        setGeoLocation(locationInfo.mGeoLocation);
        // Latitude is stored before longitude is parsed, so a failure on the longitude string
        // leaves the record half-updated.
        setLatitude (Double.parseDouble(locationInfo.mLatitude));
        setLongitude (Double.parseDouble(locationInfo.mLongitude));
    }

    /**
     * The related-household list is the one collection this type carries beyond the earthquake
     * record type.
     */
    public List<HouseholdDTO> getHouseholdList() {
        return householdList;
    }

    public void setHouseholdList(List<HouseholdDTO> householdList) {
        this.householdList = householdList;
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
     * The constant value keeps hashing consistent with equals even if fidldno is reassigned while
     * the record sits in a hash-based collection. Every record hashes to the same value.
     */
    @Override
    public int hashCode() {
        return 0;
    }

}
