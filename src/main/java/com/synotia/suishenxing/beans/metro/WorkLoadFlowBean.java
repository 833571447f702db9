/*
 * Carries a flat record of 31 values as a serializable bean, with one getter and one setter per
 * field and no other logic. Every field is a boxed number or a String, so each starts as null and
 * stays null until its setter is called. Nothing here parses the date strings, checks ranges, or
 * keeps related fields, such as the two coordinate pairs, consistent with each other.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class WorkLoadFlowBean implements Serializable {
   /**
    * Stored as a Double although dpt120Num is an Integer, so callers read and write these two with
    * different boxed types.
    */
   private Double dpt10Num;
   private Integer dpt120Num;
   private Double dpt635Num;
   /**
    * Kept as the raw string it was set with; this class neither parses nor compares openDate and
    * endDate, so any ordering between them is up to the caller.
    */
   private String endDate;
   private Double holeCQL;
   private Double holeDepth;
   /**
    * Sits beside holeDepth with no link between them; neither setter reads or adjusts the other
    * value.
    */
   private Double holeDepthDesign;
   private String holeId;
   private String holeLayerErrorMsg;
   private Double holeLevel;
   private String holeNo;
   private Integer holePhotosNum;
   private String holeStatus;
   private String holeType;
   private String holeTypeLabel;
   /**
    * latitude/longitude and x/y are separate pairs; setting one pair never updates the other, so
    * whoever builds the record must fill both.
    */
   private Double latitude;
   private Double longitude;
   private String openDate;
   /**
    * A String, unlike rockThickness and soilThickness which are Doubles, so it can hold text that
    * is not a number.
    */
   private String otherThickness;
   private String projectNaming;
   private Integer rockLayer;
   private Double rockThickness;
   private Integer sandLayer;
   private Integer soilLayer;
   private Double soilThickness;
   private Integer sptNum;
   private Double waterDepthFirstly;
   private Double waterDepthStable;
   private Integer waterLayer;
   private Double x;
   private Double y;

   /**
    * Leaves every field null, so unboxing any numeric getter result into a primitive before its
    * setter has run throws NullPointerException.
    */
   public WorkLoadFlowBean() {
   }

   public Double getDpt10Num() {
      return this.dpt10Num;
   }

   public Integer getDpt120Num() {
      return this.dpt120Num;
   }

   public Double getDpt635Num() {
      return this.dpt635Num;
   }

   public String getEndDate() {
      return this.endDate;
   }

   public Double getHoleCQL() {
      return this.holeCQL;
   }

   public Double getHoleDepth() {
      return this.holeDepth;
   }

   public Double getHoleDepthDesign() {
      return this.holeDepthDesign;
   }

   public String getHoleId() {
      return this.holeId;
   }

   /**
    * Declared to return Object although the field is a String, so callers need a cast to use it as
    * text.
    */
   public Object getHoleLayerErrorMsg() {
      return this.holeLayerErrorMsg;
   }

   /**
    * Returns the Double field typed as Object; numeric use needs a cast to Double, and the value
    * may be null.
    */
   public Object getHoleLevel() {
      return this.holeLevel;
   }

   public String getHoleNo() {
      return this.holeNo;
   }

   public Integer getHolePhotosNum() {
      return this.holePhotosNum;
   }

   public String getHoleStatus() {
      return this.holeStatus;
   }

   public String getHoleType() {
      return this.holeType;
   }

   public String getHoleTypeLabel() {
      return this.holeTypeLabel;
   }

   public Double getLatitude() {
      return this.latitude;
   }

   public Double getLongitude() {
      return this.longitude;
   }

   public String getOpenDate() {
      return this.openDate;
   }

   /**
    * Returns the String field typed as Object, the same way getHoleLayerErrorMsg does.
    */
   public Object getOtherThickness() {
      return this.otherThickness;
   }

   public String getProjectNaming() {
      return this.projectNaming;
   }

   public Integer getRockLayer() {
      return this.rockLayer;
   }

   public Double getRockThickness() {
      return this.rockThickness;
   }

   public Integer getSandLayer() {
      return this.sandLayer;
   }

   public Integer getSoilLayer() {
      return this.soilLayer;
   }

   public Double getSoilThickness() {
      return this.soilThickness;
   }

   /**
    * Like the other Integer getters, returns null rather than 0 when never set.
    */
   public Integer getSptNum() {
      return this.sptNum;
   }

   public Double getWaterDepthFirstly() {
      return this.waterDepthFirstly;
   }

   public Double getWaterDepthStable() {
      return this.waterDepthStable;
   }

   public Integer getWaterLayer() {
      return this.waterLayer;
   }

   public Double getX() {
      return this.x;
   }

   public Double getY() {
      return this.y;
   }

   public void setDpt10Num(Double dpt10Num) {
      this.dpt10Num = dpt10Num;
   }

   public void setDpt120Num(Integer dpt120Num) {
      this.dpt120Num = dpt120Num;
   }

   public void setDpt635Num(Double dpt635Num) {
      this.dpt635Num = dpt635Num;
   }

   public void setEndDate(String endDate) {
      this.endDate = endDate;
   }

   public void setHoleCQL(Double holeCQL) {
      this.holeCQL = holeCQL;
   }

   public void setHoleDepth(Double holeDepth) {
      this.holeDepth = holeDepth;
   }

   public void setHoleDepthDesign(Double holeDepthDesign) {
      this.holeDepthDesign = holeDepthDesign;
   }

   public void setHoleId(String holeId) {
      this.holeId = holeId;
   }

   public void setHoleLayerErrorMsg(String holeLayerErrorMsg) {
      this.holeLayerErrorMsg = holeLayerErrorMsg;
   }

   public void setHoleLevel(Double holeLevel) {
      this.holeLevel = holeLevel;
   }

   public void setHoleNo(String holeNo) {
      this.holeNo = holeNo;
   }

   public void setHolePhotosNum(Integer holePhotosNum) {
      this.holePhotosNum = holePhotosNum;
   }

   public void setHoleStatus(String holeStatus) {
      this.holeStatus = holeStatus;
   }

   public void setHoleType(String holeType) {
      this.holeType = holeType;
   }

   public void setHoleTypeLabel(String holeTypeLabel) {
      this.holeTypeLabel = holeTypeLabel;
   }

   public void setLatitude(Double latitude) {
      this.latitude = latitude;
   }

   public void setLongitude(Double longitude) {
      this.longitude = longitude;
   }

   public void setOpenDate(String openDate) {
      this.openDate = openDate;
   }

   public void setOtherThickness(String otherThickness) {
      this.otherThickness = otherThickness;
   }

   public void setProjectNaming(String projectNaming) {
      this.projectNaming = projectNaming;
   }

   public void setRockLayer(Integer rockLayer) {
      this.rockLayer = rockLayer;
   }

   public void setRockThickness(Double rockThickness) {
      this.rockThickness = rockThickness;
   }

   public void setSandLayer(Integer sandLayer) {
      this.sandLayer = sandLayer;
   }

   public void setSoilLayer(Integer soilLayer) {
      this.soilLayer = soilLayer;
   }

   public void setSoilThickness(Double soilThickness) {
      this.soilThickness = soilThickness;
   }

   public void setSptNum(Integer sptNum) {
      this.sptNum = sptNum;
   }

   public void setWaterDepthFirstly(Double waterDepthFirstly) {
      this.waterDepthFirstly = waterDepthFirstly;
   }

   public void setWaterDepthStable(Double waterDepthStable) {
      this.waterDepthStable = waterDepthStable;
   }

   public void setWaterLayer(Integer waterLayer) {
      this.waterLayer = waterLayer;
   }

   public void setX(Double x) {
      this.x = x;
   }

   public void setY(Double y) {
      this.y = y;
   }
}
