/*
 * Adds to DhzzC13PO a list of DhzzHouseholdDTO entries and a photo list, together with totals
 * derived from the fields. mock fills a sample instance in the same way as DhzzC12DTO.mock.
 * calcPopulationWithHouseholdList writes the household and age-group counts back onto this object
 * from the household list. calcPopulation, calcRailTotal and calcTotalHouse only return sums,
 * counting each null field as zero. valid returns error text, which is empty when autoNo is
 * filled.
 */
package com.synotia.suishenxing.beans.dhzz;

import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DhzzC13DTO extends DhzzC13PO {
    /**
     * 防灾组列表
     */
    List<DhzzHouseholdDTO> householdList;

    /**
     * 照片列表
     */
    List<FileUploadDto> photoList;// 照片列表

    /**
     * Fields are collected with this class's own first, then each superclass's, and that position
     * is the index passed. The name suffix selects currentDate(), currentDateTime() or null as the
     * default.
     */
    public static DhzzC13DTO mock() {
        DhzzC13DTO bean = new DhzzC13DTO();
        Class c = DhzzC13DTO.class;
        List<Field> allFields = new ArrayList<>();
        while (c != null) {
            allFields.addAll(new ArrayList<>(Arrays.asList(c.getDeclaredFields())));
            c = c.getSuperclass();
        }
        for (int i = 0; i < allFields.size(); i++) {

            if (allFields.get(i).getName().endsWith("Date")) {
                DhzzCommon.setDefaultValueIfNull(bean, allFields.get(i), i, DateUtils.currentDate());
            }
            else if (allFields.get(i).getName().endsWith("Time") || allFields.get(i).getName().endsWith("time")) {
                DhzzCommon.setDefaultValueIfNull(bean, allFields.get(i), i, DateUtils.currentDateTime());
            }
            else {
                DhzzCommon.setDefaultValueIfNull(bean, allFields.get(i), i, null);
            }
        }
        return bean;
    }

    public void countPopulation() {
    }

    /**
     * 合计受威胁人数 = 老幼弱病残
     * <p>
     * 包括直接威胁人数（老人、幼儿、其他（包括残疾人））
     */
    public int calcPopulation() {
        // Sums the three stored age-group counts, so 3, 5 and 2 give 10. It does not read
        // numPeople, so this total can differ from the one set by calcPopulationWithHouseholdList.
        return (getNumUnderFifteen() == null ? 0 : getNumUnderFifteen()) +
                (getNumUnderSixty() == null ? 0 : getNumUnderSixty()) +
                (getNumOverSixty() == null ? 0 : getNumOverSixty());
    }

    /**
     * 计算人数
     * <p>
     * 每一个防灾组 ∑ 都等于人员结构
     * <p>
     * 合计受威胁户数 = 有多少防灾组（household）项目
     * <p>
     * 合计受威胁人数 = ∑ 人员结构人数
     * <p>
     * 老人数（>60）=∑ 老人数（>60）
     * <p>
     * 幼儿数（<15）=∑ 幼儿数（<15）
     * <p>
     * 其他（>15且<60）=∑ 其他（>15且<60）
     */
    public void calcPopulationWithHouseholdList() {
        LogUtils.debug("重新合计人口了");

        // A null or empty list resets every count, including the household total, to 0 instead of
        // leaving the old values.
        if (null == householdList || householdList.size() == 0) {
            setNumHousehold(0);
            setNumPeople(0);
            setNumUnderFifteen(0);
            setNumUnderSixty(0);
            setNumOverSixty(0);
            return;
        }

        // The household total is the entry count, while the people total sums each entry's
        // numPeople rather than its age groups. For example, entries with 4 and 3 people give
        // numHousehold 2 and numPeople 7, and a null count in an entry adds 0.
        setNumHousehold(householdList.size());
        int peopleCount = 0;
        int numUnderFifteen = 0;// 幼儿数（<15）=∑ 幼儿数（<15）
        int numUnderSixty = 0;// 其他（>15且<60）=∑ 其他（>15且<60）
        int numOverSixty = 0;// 老人数（>60）=∑ 老人数（>60）
        for (int i = 0; i < householdList.size(); i++) {
            DhzzHouseholdDTO household = householdList.get(i);
            peopleCount += (household.getNumPeople() == null ? 0 : household.getNumPeople());
            numUnderFifteen += (household.getNumUnderFifteen() == null ? 0 : household.getNumUnderFifteen());
            numUnderSixty += (household.getNumUnderSixty() == null ? 0 : household.getNumUnderSixty());
            numOverSixty += (household.getNumOverSixty() == null ? 0 : household.getNumOverSixty());
        }
        setNumPeople(peopleCount);
        setNumUnderFifteen(numUnderFifteen);
        setNumUnderSixty(numUnderSixty);
        setNumOverSixty(numOverSixty);
    }

    /**
     * 合计铁路长度(km)=高速铁路+普速铁路+地铁+轻轨+城际铁路+其他
     */
    public double calcRailTotal() {
        // Each null mileage adds 0, so with all six null the result is 0.0.
        return (getHsRailwayMile() == null ? 0 : getHsRailwayMile()) +
                (getGenRailwayMile() == null ? 0 : getGenRailwayMile()) +
                (getMetroRailwayMile() == null ? 0 : getMetroRailwayMile()) +
                (getLightRailwayMile() == null ? 0 : getLightRailwayMile()) +
                (getCityRailwayMile() == null ? 0 : getCityRailwayMile()) +
                (getOtherRailwayMile() == null ? 0 : getOtherRailwayMile());
    }

    /**
     * 合计房屋倒塌数量(间)=钢混+钢砖+砖混+砖木+土木+简易+其它
     */
    public int calcTotalHouse() {
        // Reads the seven count fields directly, with each null adding 0. For example, 2 and 3
        // with the rest null give 5.
        return (numSteel == null ? 0 : numSteel) +
                (numSteelConcrete == null ? 0 : numSteelConcrete) +
                (numBrickConcrete == null ? 0 : numBrickConcrete) +
                (numBrickWood == null ? 0 : numBrickWood) +
                (numAdobe == null ? 0 : numAdobe) +
                (numSimple == null ? 0 : numSimple) +
                (numOtherHouse == null ? 0 : numOtherHouse);
    }

    /**
     * Checks only autoNo. It returns "" when autoNo is filled and otherwise one newline-terminated
     * message.
     */
    public String valid() {
        StringBuilder msg = new StringBuilder();
        if (TextUtils.isEmpty(autoNo)) {
            msg.append("请填写野外编号\n");
        }
        return msg.length() == 0 ? "" : msg.toString();
    }

    /**
     * DhzzC12DTO.paste goes through this getter and sets a new mapid on each entry in place.
     */
    public List<DhzzHouseholdDTO> getHouseholdList() {
        return householdList;
    }

    public List<FileUploadDto> getPhotoList() {
        return photoList;
    }

    public void setHouseholdList(List<DhzzHouseholdDTO> householdList) {
        this.householdList = householdList;
    }

    public void setPhotoList(List<FileUploadDto> photoList) {
        this.photoList = photoList;
    }
}
