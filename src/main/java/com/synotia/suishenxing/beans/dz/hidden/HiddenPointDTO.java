/*
 * Extends the hidden point bean with photo lists, removal lists and a GeoJSON FeatureCollection.
 * One constructor turns a disaster survey into a new hidden point. calcScalDisaster then derives
 * the scale label from the inherited threat count and potential loss, and updateLocation
 * overwrites the address and coordinates from a LocationInfo. valid() adds no checks beyond the
 * base class.
 */
package com.synotia.suishenxing.beans.dz.hidden;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.google.gson.annotations.JsonAdapter;
import com.mapbox.geojson.FeatureCollection;

import java.util.List;

public class HiddenPointDTO extends HiddenPointPO{
    /**
     * 移除照片
     */
    private List<FileUploadDto> cancelPhotos;
    /**
     * 移除文件
     */
    private List<FileUploadDto> cancelFiles;

    private List<FileUploadDto> photos;
    /**
     * Gson reads and writes this field through the DzDisasterSurveyDTO.GeoJson adapter instead of
     * by reflection.
     */
    @JsonAdapter(DzDisasterSurveyDTO.GeoJson.class)
    private FeatureCollection objs;

    public HiddenPointDTO(){}

    /**
     * Gives the point a new fidldno from UuidUtils.randomEncodedUuid, while dzId keeps the
     * survey's fidldNo as the link back. The remaining values are copied one by one, and the
     * survey photos pass through FileUploadDto.getFileCopied with "photos". Base fields the survey
     * does not supply, such as archiveNo, status, the closing fields and the audit fields, keep
     * their defaults, so status stays 0.
     */
    public HiddenPointDTO(DzDisasterSurveyDTO dzDto){
        setFidldno(UuidUtils.randomEncodedUuid());
        setDzId(dzDto.getFidldNo());
        setUnino(dzDto.getUniNo());
        setName(dzDto.getName());
        setProvince(dzDto.getProvince());
        setCity(dzDto.getCity());
        setRegion(dzDto.getRegion());
        setStreet(dzDto.getStreet());
        setGeoLocation(dzDto.getGeoLocation());
        setLongitude(dzDto.getLongitude());
        setLatitude(dzDto.getLatitude());
        setRightAngleX(dzDto.getRightAngleX());
        setRightAngleY(dzDto.getRightAngleY());
        setTypeDisaster(dzDto.getTypeDisaster());
        setScaleDisaster(dzDto.getScaleDisaster());
        setDoomNum(dzDto.getDoomNum());
        setHurtNum(dzDto.getHurtNum());
        setMissNum(dzDto.getMissNum());
        setThNum(dzDto.getThNum());
        setDirEcoloss(dzDto.getDirEcoLoss());
        setRankDisaster(dzDto.getRankDisaster());
        setDamHouse(dzDto.getDamHouse());
        setDamBuild(dzDto.getDamBuild());
        setThHouse(dzDto.getThHouse());
        setThBuild(dzDto.getThBuild());
        setLevDanger(dzDto.getLevDanger());
        setNatFactor(dzDto.getNatFactor());
        setHumfactor(dzDto.getHumFactor());
        setReachDevel(dzDto.getReachDevel());
        setThObject(dzDto.getThObject());
        setHidEcoloss(dzDto.getHidEcoLoss());
        setBasSitua(dzDto.getBasSitua());
        setDamOb(dzDto.getDamOb());
        setSurDep(dzDto.getSurDep());
        setCompetentUnit(dzDto.getCompetentUnit());
        setEmgMea(dzDto.getEmgMea());
        setEmgSug(dzDto.getEmgSug());
        setSurPer(dzDto.getSurPer());
        setRecord(dzDto.getRecord());
        setVerify(dzDto.getVerify());
        setSubmitTime(dzDto.getSubmitTime());
        setPhotos(FileUploadDto.getFileCopied(dzDto.getGetPhos(),"photos"));
    }

    public List<FileUploadDto> getCancelFiles() {
        return cancelFiles;
    }

    public List<FileUploadDto> getCancelPhotos() {
        return cancelPhotos;
    }

    public FeatureCollection getObjs() {
        return objs;
    }

    public List<FileUploadDto> getPhotos() {
        return photos;
    }

    public void setCancelFiles(List<FileUploadDto> cancelFiles) {
        this.cancelFiles = cancelFiles;
    }

    public void setCancelPhotos(List<FileUploadDto> cancelPhotos) {
        this.cancelPhotos = cancelPhotos;
    }

    public void setObjs(FeatureCollection objs) {
        this.objs = objs;
    }

    public void setPhotos(List<FileUploadDto> photos) {
        this.photos = photos;
    }


    /**
     * 按威胁人数与潜在经济损失中较高的等级计算灾害规模，返回规模是否有变化
     */
    public boolean calcScalDisaster(){
        // Null values are read as zero, so a point with neither value set ends at level 0, "小".
        long thNum = getThNum()==null ? 0L : getThNum();
        double hidEcoloss = getHidEcoloss()==null ? 0.0 : getHidEcoloss();
        // Each side maps to a level from 0 to 3 by the thresholds 10/100/1000 people and
        // 500/5000/10000 for loss; for example 150 people gives 2 and a loss of 600 gives 1.
        int personLevel = thNum < 10L ? 0 : thNum < 100L ? 1 : thNum < 1000L ? 2 : 3;
        int lossLevel = hidEcoloss < 500.0 ? 0 : hidEcoloss < 5000.0 ? 1 : hidEcoloss < 10000.0 ? 2 : 3;

        String res;
        // The higher level wins: 150 people and a loss of 600 give max(2,1)=2, so the label is
        // "大"; level 0 falls to the default branch.
        switch (Math.max(personLevel, lossLevel)){
            case 1:
                res = "中";
                break;
            case 2:
                res = "大";
                break;
            case 3:
                res = "特大";
                break;
            default:
                res = "小";
                break;
        }

        // Compared before the overwrite, so the result is true when the old scale was null and
        // false when the same label is recomputed.
        boolean isChange = !res.equals(getScaleDisaster());
        setScaleDisaster(res);
        return isChange;
    }


    /**
     * The address strings are copied as given; location itself must be non-null, because only the
     * coordinate parsing is guarded.
     */
    public void updateLocation(LocationInfo location){
        setProvince(location.mProvince);
        setCity(location.mCity);
        setRegion(location.mRegion);
        setStreet(location.mStreet);
        try {
            // A text that is null or not a number sets the coordinate to null instead of throwing,
            // so a bad latitude does not stop the longitude or geoLocation update.
            setLatitude(Double.parseDouble(location.mLatitude));
        }catch (Exception e){
            setLatitude(null);
        }
        try {
            setLongitude(Double.parseDouble(location.mLongitude));
        }catch (Exception e){
            setLongitude(null);
        }
        setGeoLocation(location.mGeoLocation);
    }

    @Override
    public String valid(){
        return super.valid();
    }
}
