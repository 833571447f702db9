/*
 * Extends the survey record with per-type sub-record lists, attachment lists, survey-unit data and
 * a GeoJSON feature collection, and adds the logic that checks and classifies a record.
 * isSubTableExist packs the set of non-empty sub-record lists into a bit mask, and
 * matchTypeDisaster maps that mask to a single type label. valid gathers required-field messages
 * into one string, and updateLocation copies a LocationInfo into the inherited location fields.
 * The nested GeoJson adapter makes Gson treat objs as raw GeoJSON, and isEditing carries the
 * EditableState flag.
 */
package com.synotia.suishenxing.beans.dz;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.mapbox.geojson.FeatureCollection;

import java.io.IOException;
import java.util.List;

import app.editor.EditableState;

public class DzDisasterSurveyDTO extends DzDisasterSurveyPO implements EditableState {

    //<editor-fold desc="属性">

    public List<DzSlopeDTO> slopeList;
    /**
     * Sub-record lists are public fields that also have getters; isSubTableExist counts both null
     * and empty as absent.
     */
    public List<DzCollapseDTO> collapseList;
    public List<DzDebrisFlowDTO> debrisFlowList;
    public List<DzGroundFissuresDTO> groundFissuresList;
    public List<DzLandSlideDTO> landSlideList;
    public List<DzLandSubsidenceDTO> landSubsidenceList;
    public List<DzSurfaceCollapseDTO> surfaceCollapseList;
    public List<DzArtificialSlopeDTO> artificialSlopeList;
    public List<DzOtherDTO> otherList;

    // 各类附件
    public List<FileUploadDto> surPerSigns;
    public List<FileUploadDto> getPhos;
    public List<FileUploadDto> getVideos;
    public List<FileUploadDto> approvalAttachments;

    /**
     * surveyUnitList and surveyUnit are independent of each other: valid checks only surveyUnit,
     * never the list.
     */
    public List<SurveyUnit> surveyUnitList;
    public SurveyUnit surveyUnit;

    public List<FileUploadDto> approvalFiles;

    // 要素集合
    @JsonAdapter(GeoJson.class)
    private FeatureCollection objs;

    /**
     * Package-private flag behind the EditableState accessors; it defaults to false.
     */
    boolean isEditing;
    //</editor-fold>

    public int isSubTableExist() {

        // Each list gets its own bit, from slope at bit 8 down to other at bit 0, set only when
        // the list is non-null and non-empty; for example, non-empty collapse and artificialSlope
        // lists give 128 | 2 = 130.
        int slope = (this.getSlopeList() != null && this.getSlopeList().size() > 0) ? 1 << 8 : 0;
        int collapse = (this.getCollapseList() != null && this.getCollapseList().size() > 0) ? 1 << 7 : 0;
        int debrisFlow = (this.getDebrisFlowList() != null && this.getDebrisFlowList().size() > 0) ? 1 << 6 : 0;
        int groundFissures = (this.getGroundFissuresList() != null && this.getGroundFissuresList().size() > 0) ? 1 << 5 : 0;
        int landSlide = (this.getLandSlideList() != null && this.getLandSlideList().size() > 0) ? 1 << 4 : 0;
        int landSubsidence = (this.getLandSubsidenceList() != null && this.getLandSubsidenceList().size() > 0) ? 1 << 3 : 0;
        int surfaceCollapse = (this.getSurfaceCollapseList() != null && this.getSurfaceCollapseList().size() > 0) ? 1 << 2 : 0;
        int artificialSlope = (this.getArtificialSlopeList() != null && this.getArtificialSlopeList().size() > 0) ? 1 << 1 : 0;
        int other = (this.getOtherList() != null && this.getOtherList().size() > 0) ? 1 << 0 : 0;

        return slope | collapse | debrisFlow | groundFissures | landSlide | landSubsidence | surfaceCollapse | artificialSlope | other;
    }

    /**
     * Copies province, city, region, street and geo-location as given; locationInfo itself must be
     * non-null, or the first line throws.
     */
    public void updateLocation(LocationInfo locationInfo) {
        this.setProvince(locationInfo.mProvince);
        this.setCity(locationInfo.mCity);
        this.setRegion(locationInfo.mRegion);
        this.setStreet(locationInfo.mStreet);
        try {
            // A null or non-numeric latitude string makes parseDouble throw, and the catch stores
            // null, so a bad reading clears any earlier coordinate instead of keeping it.
            this.setLatitude(Double.parseDouble(locationInfo.mLatitude));
        } catch (Exception e) {
            this.setLatitude(null);
        }

        try {
            // Longitude is handled separately from latitude, so one coordinate can be set while
            // the other is null.
            this.setLongitude(Double.parseDouble(locationInfo.mLongitude));
        } catch (Exception e) {
            this.setLongitude(null);
        }
        this.setGeoLocation(locationInfo.mGeoLocation);
    }

    /**
     * Returns an empty string when every check passes, otherwise one message per failed check
     * joined by newlines, so callers can test the result with TextUtils.isEmpty.
     */
    public String valid() {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(this.getFidldNo())) {
            stringBuilder.append("请输入系统编号" + "\n");
        }
        // A missing surveyUnit yields one combined message; when a unit is present, ride and
        // person times are checked separately, and both messages can appear.
        if (this.surveyUnit == null) {
            stringBuilder.append("请输入车次、人次" + "\n");
        } else {
            if (this.surveyUnit.getRideTime() == null) {
                stringBuilder.append("请输入车次" + "\n");
            }
            if (this.surveyUnit.getPersonTime() == null) {
                stringBuilder.append("请输入人次" + "\n");
            }
        }
        // String.valueOf lets the test work whether the flag is numeric or text; a null flag
        // becomes "null" and skips the type check.
        if ("1".equals(String.valueOf(this.getIsDisaster()))) {
            if (TextUtils.isEmpty(this.getTypeDisaster())) {
                stringBuilder.append("请输入灾害类型" + "\n");
            }
        }
        // 截取最后一个换行符
        String errorMsg = "";
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            errorMsg = stringBuilder.toString();
            // Every message ends with a newline, so dropping the last character removes only the
            // final one; two failures then read as two lines with nothing after them.
            errorMsg = errorMsg.substring(0, errorMsg.length() - 1);
        }

        return errorMsg;
    }

    public boolean validLatLng(Context context) {
        // The stored coordinates go through CoordinateUtils before the check, so the test applies
        // to the converted point.
        LatLng latLng = CoordinateUtils.toAmapLatLng(context, this.getLatitude(), this.getLongitude());
        // Both values must be strictly positive, so zero or negative values count as invalid.
        return latLng.latitude > 0 && latLng.longitude > 0;
    }

    /**
     * Getters return the live lists, so changes made through them alter this record and the result
     * of isSubTableExist.
     */
    public List<FileUploadDto> getApprovalAttachments() {
        return approvalAttachments;
    }

    public List<FileUploadDto> getApprovalFiles() {
        return approvalFiles;
    }

    public List<DzArtificialSlopeDTO> getArtificialSlopeList() {
        return artificialSlopeList;
    }

    public List<DzCollapseDTO> getCollapseList() {
        return collapseList;
    }

    public List<DzDebrisFlowDTO> getDebrisFlowList() {
        return debrisFlowList;
    }

    public List<FileUploadDto> getGetPhos() {
        return getPhos;
    }

    public List<FileUploadDto> getGetVideos() {
        return getVideos;
    }

    public List<DzGroundFissuresDTO> getGroundFissuresList() {
        return groundFissuresList;
    }

    public List<DzLandSlideDTO> getLandSlideList() {
        return landSlideList;
    }

    public List<DzLandSubsidenceDTO> getLandSubsidenceList() {
        return landSubsidenceList;
    }

    public FeatureCollection getObjs() {
        return objs;
    }

    public List<DzOtherDTO> getOtherList() {
        return otherList;
    }

    public List<DzSlopeDTO> getSlopeList() {
        return slopeList;
    }

    public List<FileUploadDto> getSurPerSigns() {
        return surPerSigns;
    }

    public List<DzSurfaceCollapseDTO> getSurfaceCollapseList() {
        return surfaceCollapseList;
    }

    public SurveyUnit getSurveyUnit() {
        return surveyUnit;
    }

    public List<SurveyUnit> getSurveyUnitList() {
        return surveyUnitList;
    }

    @Override
    public boolean isEditing() {
        return this.isEditing;
    }

    public String matchTypeDisaster() {
        String type = null;
        // A label is returned only when the mask names one sub-record type, or when the landSlide,
        // debrisFlow or collapse bit is paired with the artificialSlope bit; 0 and every other mix
        // fall through to null. For example, landSlide plus artificialSlope gives 16 | 2 = 18 and
        // the landslide label, while slope plus other gives 257 and null.
        switch (isSubTableExist()) {
            case 0x00:
                break;
            case 0x01 << 0:
                type = "其他";
                break;
            case 0x01 << 1:
                type = "人工边坡";
                break;
            case 0x01 << 2:
                type = "地面塌陷";
                break;
            case 0x01 << 3:
                type = "地面沉降";
                break;
            case 0x01 << 4:
            // Setting the artificialSlope bit alongside this one still yields the same label, so
            // adding an artificial-slope sub-record does not change the type.
            case (0x01 << 4) | (0x01 << 1):
                type = "滑坡";
                break;
            case 0x01 << 5:
                type = "地裂缝";
                break;
            case 0x01 << 6:
            case (0x01 << 6) | (0x01 << 1):
                type = "泥石流";
                break;
            case 0x01 << 7:
            case (0x01 << 7) | (0x01 << 1):
                type = "崩塌";
                break;
            case 0x01 << 8:
                type = "斜坡";
                break;

        }
        return type;
    }

    /**
     * Setters store the given list reference, so later changes to the caller's list show up here.
     */
    public void setApprovalAttachments(List<FileUploadDto> approvalAttachments) {
        this.approvalAttachments = approvalAttachments;
    }

    public void setApprovalFiles(List<FileUploadDto> approvalFiles) {
        this.approvalFiles = approvalFiles;
    }

    public void setArtificialSlopeList(List<DzArtificialSlopeDTO> artificialSlopeList) {
        this.artificialSlopeList = artificialSlopeList;
    }

    public void setCollapseList(List<DzCollapseDTO> collapseList) {
        this.collapseList = collapseList;
    }

    public void setDebrisFlowList(List<DzDebrisFlowDTO> debrisFlowList) {
        this.debrisFlowList = debrisFlowList;
    }

    @Override
    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public void setGetPhos(List<FileUploadDto> getPhos) {
        this.getPhos = getPhos;
    }

    public void setGetVideos(List<FileUploadDto> getVideos) {
        this.getVideos = getVideos;
    }

    public void setGroundFissuresList(List<DzGroundFissuresDTO> groundFissuresList) {
        this.groundFissuresList = groundFissuresList;
    }

    public void setLandSlideList(List<DzLandSlideDTO> landSlideList) {
        this.landSlideList = landSlideList;
    }

    public void setLandSubsidenceList(List<DzLandSubsidenceDTO> landSubsidenceList) {
        this.landSubsidenceList = landSubsidenceList;
    }

    public void setObjs(FeatureCollection objs) {
        this.objs = objs;
    }

    public void setOtherList(List<DzOtherDTO> otherList) {
        this.otherList = otherList;
    }

    public void setSlopeList(List<DzSlopeDTO> slopeList) {
        this.slopeList = slopeList;
    }

    public void setSurPerSigns(List<FileUploadDto> surPerSigns) {
        this.surPerSigns = surPerSigns;
    }

    public void setSurfaceCollapseList(List<DzSurfaceCollapseDTO> surfaceCollapseList) {
        this.surfaceCollapseList = surfaceCollapseList;
    }

    public void setSurveyUnit(SurveyUnit surveyUnit) {
        this.surveyUnit = surveyUnit;
    }

    public void setSurveyUnitList(List<SurveyUnit> surveyUnitList) {
        this.surveyUnitList = surveyUnitList;
    }

    /**
     * Writes the range as the GeoJSON that FeatureCollection prints and reads it back through
     * FeatureCollection, so that drafts, the server's answers and its list keep the turning points.
     */
    public static class GeoJson extends TypeAdapter<FeatureCollection> {
        @Override
        public void write(JsonWriter out, FeatureCollection value) throws IOException {
            // The collection's own JSON text is turned into a tree first so that it is written as
            // a nested object, not as one quoted string; value must be non-null because toJson is
            // called on it.
            new Gson().toJson(JsonParser.parseString(value.toJson()), out);
        }

        @Override
        public FeatureCollection read(JsonReader in) throws IOException {
            // Reads the whole JSON value at the cursor as a tree and prints it back to text for
            // FeatureCollection to parse, so the reader has moved past that entire value when this
            // returns.
            return FeatureCollection.fromJson(JsonParser.parseReader(in).toString());
        }
    }
}
