/*
 * Holds one survey record together with its photos, its grid points and a summary body that rolls
 * those grid points up into a single DhzzC13DTO. update() rebuilds that summary from the current
 * gridPointList. It copies the record's number, name and bizDate into the body, adds up the
 * per-point figures, and gathers every point's households into one list. The record is therefore
 * only as current as the last update() call: changing the grid points or this record's fields
 * needs another call before the body reflects them. mock() builds a sample instance by reflection
 * over the whole class chain.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DhzzC14DTO extends DhzzC14PO {
    /**
     * Attached photos. Nothing in this class reads or changes them beyond the getter and setter.
     */
    List<FileUploadDto> photoList;
    /**
     * Summary body produced by update(). It is created on first use with a fresh random mapid;
     * after that the same object is reused and overwritten on each call.
     */
    DhzzC13DTO disasterBody;
    /**
     * Source of the totals in disasterBody. update() also writes a 1-based sortNo into each entry,
     * so list order decides numbering.
     */
    List<DhzzEntryGridPointDTO> gridPointList;

    /**
     * 生成默认模拟数据
     */
    public static DhzzC14DTO mock(){
        // Fields are collected from this class and then each superclass in turn, because
        // getDeclaredFields only returns a class's own fields. Subclass fields therefore come
        // first. The order within one class is whatever reflection reports, and that order decides
        // the index i passed on for each field.
        DhzzC14DTO dto = new DhzzC14DTO();
        Class clazz = DhzzC14DTO.class;
        List<Field> allFields = new ArrayList<>();
        while (clazz != null) {
            allFields.addAll(new ArrayList<>(Arrays.asList(clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }
        //模拟数据
        for (int i = 0; i < allFields.size(); i++) {
            // The "Date" test runs before the "Time"/"time" test, so a name ending in Date always
            // gets the current date rather than the date-time. Every other field gets a null
            // candidate.
            if (allFields.get(i).getName().endsWith("Date")) {
                DhzzCommon.setDefaultValueIfNull(dto , allFields.get(i) , i, DateUtils.currentDate());
            } else if(allFields.get(i).getName().endsWith("Time") || allFields.get(i).getName().endsWith("time")) {
                DhzzCommon.setDefaultValueIfNull(dto , allFields.get(i) , i, DateUtils.currentDateTime());
            } else {
                DhzzCommon.setDefaultValueIfNull(dto , allFields.get(i) , i, null);
            }
        }

        return dto;
    }

    /**
     * Recomputes disasterBody from gridPointList: copies number, name and bizDate, resets every
     * total to zero, then adds each point's values and joins their households. With no
     * gridPointList the totals are left as they are and the body gets an empty household list.
     */
    public void update(){

        // A missing body is created here, so the steps below never run against null. The new mapid
        // is random, so two update() calls on fresh records yield different ids.
        if (disasterBody == null) {
            disasterBody = new DhzzC13DTO();
            disasterBody.setMapid(UuidUtils.randomEncodedUuid());
        }

        disasterBody.setNumber(getNumber());
        disasterBody.setName(getName());
        // The survey date and the business date of the body both take this record's bizDate.
        disasterBody.setSurveyDate(getBizDate());
        disasterBody.setBizDate(getBizDate());

        // The counters are zeroed only when there is a list to sum, because the loop below adds to
        // whatever is already stored. Without the reset, a second update() would double every
        // total. Zeroing also matters because the getters return boxed values (they are compared
        // with null below): adding to a null total would fail while unboxing. An empty but
        // non-null list leaves every total at zero.
        if (gridPointList != null ) {
            disasterBody.setNumHousehold(0);
            disasterBody.setNumPeople(0);
            disasterBody.setNumUnderFifteen(0);
            disasterBody.setNumUnderSixty(0);
            disasterBody.setNumOverSixty(0);
            disasterBody.setNumTotalHouse(0);
            disasterBody.setNumSteel(0);
            disasterBody.setNumSteelConcrete(0);
            disasterBody.setNumBrickConcrete(0);
            disasterBody.setNumBrickWood(0);
            disasterBody.setNumAdobe(0);
            disasterBody.setNumSimple(0);
            disasterBody.setNumOtherHouse(0);
            disasterBody.setNumHouse(0);
            disasterBody.setNumSchool(0);
            disasterBody.setNumHospital(0);
            disasterBody.setNumMine(0);
            disasterBody.setNumFactory(0);
            disasterBody.setNumOtherBuilding(0);
            // Zero is the starting point for the running maximum below, not for a sum.
            disasterBody.setBuildingMaxFloor(0);
            disasterBody.setResidentPopulation(0) ;
            disasterBody.setNumReservoir(0) ;
            disasterBody.setNumPowerStation(0) ;
            disasterBody.setNumCommunicatInfra(0) ;
            disasterBody.setNumOtherInfra(0) ;
            disasterBody.setTotalBuildingArea(0.0) ;
            disasterBody.setBuildingTotalValue(0.0) ;
            disasterBody.setRailwayTotalMile(0.0) ;
            disasterBody.setHsRailwayMile(0.0) ;
            disasterBody.setGenRailwayMile(0.0) ;
            disasterBody.setMetroRailwayMile(0.0) ;
            disasterBody.setLightRailwayMile(0.0) ;
            disasterBody.setCityRailwayMile(0.0) ;
            disasterBody.setOtherRailwayMile(0.0) ;
            disasterBody.setRoadMile(0.0) ;
            disasterBody.setHsRoadMile(0.0) ;
            disasterBody.setNationalRoadMile(0.0) ;
            disasterBody.setProvinceRoadMile(0.0) ;
            disasterBody.setCityRoadMile(0.0) ;
            disasterBody.setGenRoadMile(0.0) ;
            disasterBody.setOtherRoadMile(0.0) ;
            disasterBody.setTransportTotalLength(0.0) ;
            disasterBody.setTransportTotalValue(0.0) ;
            disasterBody.setAvgFlow(0.0) ;
            //通讯线路长度(km)
            disasterBody.setCommLineLength(0.0) ;
            //通电线路长度(km)
            disasterBody.setPowerLineLength(0.0) ;
            //通水架街道呢绒支管长度(km)
            disasterBody.setWaterLineLength(0.0) ;
            //通气及油等管长度(km)
            disasterBody.setOilGasLineLength(0.0) ;
            //基础设施价值(万元)
            disasterBody.setInfraTotalValue(0.0) ;
        }


        List<DhzzHouseholdDTO> householdDTOList = new ArrayList<>();
        // The null check in the loop condition lets a missing list fall through to an empty
        // household list instead of throwing.
        for (int i = 0 ; gridPointList != null && i < gridPointList.size() ; i ++) {
            // Numbering follows list position. The first point gets 1 and the third gets 3,
            // whatever its earlier sortNo was.
            gridPointList.get(i).setSortNo(i+1);
            DhzzC13DTO tmpPO = gridPointList.get(i).getDisasterBody();
            // A grid point without a body adds nothing to the totals and no households, but it
            // still receives its sortNo.
            if (tmpPO != null) {
                // Each figure from a point is added with null treated as 0. For example, points
                // with numPeople 3, null and 4 give a total of 7.
                disasterBody.setNumHousehold(disasterBody.getNumHousehold() + (tmpPO.getNumHousehold() == null ? 0 : tmpPO.getNumHousehold())) ;
                disasterBody.setNumPeople(disasterBody.getNumPeople() + (tmpPO.getNumPeople() == null ? 0 : tmpPO.getNumPeople())) ;
                disasterBody.setNumUnderFifteen(disasterBody.getNumUnderFifteen() + (tmpPO.getNumUnderFifteen() == null ? 0 : tmpPO.getNumUnderFifteen())) ;
                disasterBody.setNumUnderSixty(disasterBody.getNumUnderSixty() + (tmpPO.getNumUnderSixty() == null ? 0 : tmpPO.getNumUnderSixty())) ;
                disasterBody.setNumOverSixty(disasterBody.getNumOverSixty() + (tmpPO.getNumOverSixty() == null ? 0 : tmpPO.getNumOverSixty())) ;
                disasterBody.setNumTotalHouse(disasterBody.getNumTotalHouse() + (tmpPO.getNumTotalHouse() == null ? 0 : tmpPO.getNumTotalHouse())) ;
                disasterBody.setNumSteel(disasterBody.getNumSteel() + (tmpPO.getNumSteel() == null ? 0 : tmpPO.getNumSteel())) ;
                disasterBody.setNumSteelConcrete(disasterBody.getNumSteelConcrete() + (tmpPO.getNumSteelConcrete() == null ? 0 : tmpPO.getNumSteelConcrete())) ;
                disasterBody.setNumBrickConcrete(disasterBody.getNumBrickConcrete() + (tmpPO.getNumBrickConcrete() == null ? 0 : tmpPO.getNumBrickConcrete())) ;
                disasterBody.setNumBrickWood(disasterBody.getNumBrickWood() + (tmpPO.getNumBrickWood() == null ? 0 : tmpPO.getNumBrickWood())) ;
                disasterBody.setNumAdobe(disasterBody.getNumAdobe() + (tmpPO.getNumAdobe() == null ? 0 : tmpPO.getNumAdobe())) ;
                disasterBody.setNumSimple(disasterBody.getNumSimple() + (tmpPO.getNumSimple() == null ? 0 : tmpPO.getNumSimple())) ;
                disasterBody.setNumOtherHouse(disasterBody.getNumOtherHouse() + (tmpPO.getNumOtherHouse() == null ? 0 : tmpPO.getNumOtherHouse())) ;
                disasterBody.setNumHouse(disasterBody.getNumHouse() + (tmpPO.getNumHouse() == null ? 0 : tmpPO.getNumHouse())) ;
                disasterBody.setNumSchool(disasterBody.getNumSchool() + (tmpPO.getNumSchool() == null ? 0 : tmpPO.getNumSchool())) ;
                disasterBody.setNumHospital(disasterBody.getNumHospital() + (tmpPO.getNumHospital() == null ? 0 : tmpPO.getNumHospital())) ;
                disasterBody.setNumMine(disasterBody.getNumMine() + (tmpPO.getNumMine() == null ? 0 : tmpPO.getNumMine())) ;
                disasterBody.setNumFactory(disasterBody.getNumFactory() + (tmpPO.getNumFactory() == null ? 0 : tmpPO.getNumFactory())) ;
                disasterBody.setNumOtherBuilding(disasterBody.getNumOtherBuilding() + (tmpPO.getNumOtherBuilding() == null ? 0 : tmpPO.getNumOtherBuilding())) ;
                // Floors are the one figure combined by maximum instead of sum. Points with
                // buildingMaxFloor 5, null and 2 give 5, not 7.
                disasterBody.setBuildingMaxFloor(Math.max(disasterBody.getBuildingMaxFloor(), (tmpPO.getBuildingMaxFloor() == null ? 0 : tmpPO.getBuildingMaxFloor()))) ;
                disasterBody.setResidentPopulation(disasterBody.getResidentPopulation() + (tmpPO.getResidentPopulation() == null ? 0 : tmpPO.getResidentPopulation())) ;
                disasterBody.setNumReservoir(disasterBody.getNumReservoir() + (tmpPO.getNumReservoir() == null ? 0 : tmpPO.getNumReservoir())) ;
                disasterBody.setNumPowerStation(disasterBody.getNumPowerStation() + (tmpPO.getNumPowerStation() == null ? 0 : tmpPO.getNumPowerStation())) ;
                disasterBody.setNumCommunicatInfra(disasterBody.getNumCommunicatInfra() + (tmpPO.getNumCommunicatInfra() == null ? 0 : tmpPO.getNumCommunicatInfra())) ;
                disasterBody.setNumOtherInfra(disasterBody.getNumOtherInfra() + (tmpPO.getNumOtherInfra() == null ? 0 : tmpPO.getNumOtherInfra())) ;
                disasterBody.setTotalBuildingArea(disasterBody.getTotalBuildingArea() + (tmpPO.getTotalBuildingArea() == null ? 0 : tmpPO.getTotalBuildingArea())) ;
                disasterBody.setBuildingTotalValue(disasterBody.getBuildingTotalValue() + (tmpPO.getBuildingTotalValue() == null ? 0 : tmpPO.getBuildingTotalValue())) ;
                disasterBody.setRailwayTotalMile(disasterBody.getRailwayTotalMile() + (tmpPO.getRailwayTotalMile() == null ? 0 : tmpPO.getRailwayTotalMile())) ;
                disasterBody.setHsRailwayMile(disasterBody.getHsRailwayMile() + (tmpPO.getHsRailwayMile() == null ? 0 : tmpPO.getHsRailwayMile())) ;
                disasterBody.setGenRailwayMile(disasterBody.getGenRailwayMile() + (tmpPO.getGenRailwayMile() == null ? 0 : tmpPO.getGenRailwayMile())) ;
                disasterBody.setMetroRailwayMile(disasterBody.getMetroRailwayMile() + (tmpPO.getMetroRailwayMile() == null ? 0 : tmpPO.getMetroRailwayMile())) ;
                disasterBody.setLightRailwayMile(disasterBody.getLightRailwayMile() + (tmpPO.getLightRailwayMile() == null ? 0 : tmpPO.getLightRailwayMile())) ;
                disasterBody.setCityRailwayMile(disasterBody.getCityRailwayMile() + (tmpPO.getCityRailwayMile() == null ? 0 : tmpPO.getCityRailwayMile())) ;
                disasterBody.setOtherRailwayMile(disasterBody.getOtherRailwayMile() + (tmpPO.getOtherRailwayMile() == null ? 0 : tmpPO.getOtherRailwayMile())) ;
                disasterBody.setRoadMile(disasterBody.getRoadMile() + (tmpPO.getRoadMile() == null ? 0 : tmpPO.getRoadMile())) ;
                disasterBody.setHsRoadMile(disasterBody.getHsRoadMile() + (tmpPO.getHsRoadMile() == null ? 0 : tmpPO.getHsRoadMile())) ;
                disasterBody.setNationalRoadMile(disasterBody.getNationalRoadMile() + (tmpPO.getNationalRoadMile() == null ? 0 : tmpPO.getNationalRoadMile())) ;
                disasterBody.setProvinceRoadMile(disasterBody.getProvinceRoadMile() + (tmpPO.getProvinceRoadMile() == null ? 0 : tmpPO.getProvinceRoadMile())) ;
                disasterBody.setCityRoadMile(disasterBody.getCityRoadMile() + (tmpPO.getCityRoadMile() == null ? 0 : tmpPO.getCityRoadMile())) ;
                disasterBody.setGenRoadMile(disasterBody.getGenRoadMile() + (tmpPO.getGenRoadMile() == null ? 0 : tmpPO.getGenRoadMile())) ;
                disasterBody.setOtherRoadMile(disasterBody.getOtherRoadMile() + (tmpPO.getOtherRoadMile() == null ? 0 : tmpPO.getOtherRoadMile())) ;
                disasterBody.setTransportTotalLength(disasterBody.getTransportTotalLength() + (tmpPO.getTransportTotalLength() == null ? 0 : tmpPO.getTransportTotalLength())) ;
                disasterBody.setTransportTotalValue(disasterBody.getTransportTotalValue() + (tmpPO.getTransportTotalValue() == null ? 0 : tmpPO.getTransportTotalValue())) ;
                disasterBody.setAvgFlow(disasterBody.getAvgFlow() + (tmpPO.getAvgFlow() == null ? 0 : tmpPO.getAvgFlow())) ;
                //通讯线路长度(km)
                disasterBody.setCommLineLength(disasterBody.getCommLineLength() + (tmpPO.getCommLineLength() == null ? 0 : tmpPO.getCommLineLength())) ;
                //通电线路长度(km)
                disasterBody.setPowerLineLength(disasterBody.getPowerLineLength() + (tmpPO.getPowerLineLength() == null ? 0 : tmpPO.getPowerLineLength())) ;
                //通水架街道呢绒支管长度(km)
                disasterBody.setWaterLineLength(disasterBody.getWaterLineLength() + (tmpPO.getWaterLineLength() == null ? 0 : tmpPO.getWaterLineLength())) ;
                //通气及油等管长度(km)
                disasterBody.setOilGasLineLength(disasterBody.getOilGasLineLength() + (tmpPO.getOilGasLineLength() == null ? 0 : tmpPO.getOilGasLineLength())) ;
                //基础设施价值(万元)
                disasterBody.setInfraTotalValue(disasterBody.getInfraTotalValue() + (tmpPO.getInfraTotalValue() == null ? 0 : tmpPO.getInfraTotalValue())) ;
                // Households are appended in grid-point order, so the combined list keeps each
                // point's households together and in sequence.
                if (tmpPO.getHouseholdList() != null) {
                    householdDTOList.addAll(tmpPO.getHouseholdList());
                }
            }
        }
        // The body's household list is replaced, not merged. Households left from an earlier
        // update() are dropped, and the list holds only what the current grid points supply.
        disasterBody.setHouseholdList(householdDTOList) ;
        // Each gathered household has its mapid and parentId cleared. This happens after the list
        // is stored, so the loop runs over the body's list as returned by its getter.
        for (DhzzHouseholdDTO householdDTO : disasterBody.getHouseholdList()) {
            householdDTO.setMapid(null);
            householdDTO.setParentId(null);
        }
    }

    public String valid(){
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }

        return "";
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public List<DhzzEntryGridPointDTO> getGridPointList() {
        return gridPointList;
    }

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    /**
     * Replacing the body does not recompute anything. The next update() overwrites its number,
     * name, dates and totals, and keeps its mapid.
     */
    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

    /**
     * Totals in disasterBody stay stale until update() is called after this.
     */
    public void setGridPointList(List<DhzzEntryGridPointDTO> gridPointList) {
        this.gridPointList = gridPointList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
