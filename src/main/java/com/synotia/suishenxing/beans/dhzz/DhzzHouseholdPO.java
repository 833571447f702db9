/*
 * Household bean whose identity is its mapid: equals and hashCode both use only that field. It
 * also declares its own sortNo behind the SortNoBean accessors.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.SortNoBean;

import java.util.Objects;

public class DhzzHouseholdPO extends SortNoBean {

    String address;
    String defenseLevel;
    Double houseSlopeDistance;
    String houseStructure;
    String householdName;
    String householdTel;
    String mapid;
    Integer numOverSixty;
    /**
     * Independent of the three age-group counts; calcPopulation in the DTO sums those counts and
     * ignores this field.
     */
    Integer numPeople;
    Integer numUnderFifteen;
    Integer numUnderSixty;
    String parentId;

    /**
     * The overridden getSortNo and setSortNo read and write this field.
     */
    Integer sortNo;



    /**
     * Any instance of this class or a subclass with an equal mapid matches, so two households with
     * null mapid are equal, including the id-stripped copies made by DhzzEntryGridPointDTO.paste.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhzzHouseholdPO)) return false;
        DhzzHouseholdPO po = (DhzzHouseholdPO) o;
        return Objects.equals(mapid, po.mapid);
    }

    public String getAddress() {
        return address;
    }

    public String getDefenseLevel() {
        return defenseLevel;
    }

    public Double getHouseSlopeDistance() {
        return houseSlopeDistance;
    }

    public String getHouseStructure() {
        return houseStructure;
    }

    public String getHouseholdName() {
        return householdName;
    }

    public String getHouseholdTel() {
        return householdTel;
    }

    public String getMapid() {
        return mapid;
    }

    public Integer getNumOverSixty() {
        return numOverSixty;
    }

    public Integer getNumPeople() {
        return numPeople;
    }

    public Integer getNumUnderFifteen() {
        return numUnderFifteen;
    }

    public Integer getNumUnderSixty() {
        return numUnderSixty;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    /**
     * Hashes only mapid, matching equals, so households with the same mapid collide in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mapid);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDefenseLevel(String defenseLevel) {
        this.defenseLevel = defenseLevel;
    }

    public void setHouseSlopeDistance(Double houseSlopeDistance) {
        this.houseSlopeDistance = houseSlopeDistance;
    }

    public void setHouseStructure(String houseStructure) {
        this.houseStructure = houseStructure;
    }

    public void setHouseholdName(String householdName) {
        this.householdName = householdName;
    }

    public void setHouseholdTel(String householdTel) {
        this.householdTel = householdTel;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setNumOverSixty(Integer numOverSixty) {
        this.numOverSixty = numOverSixty;
    }

    public void setNumPeople(Integer numPeople) {
        this.numPeople = numPeople;
    }

    public void setNumUnderFifteen(Integer numUnderFifteen) {
        this.numUnderFifteen = numUnderFifteen;
    }

    public void setNumUnderSixty(Integer numUnderSixty) {
        this.numUnderSixty = numUnderSixty;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

}
