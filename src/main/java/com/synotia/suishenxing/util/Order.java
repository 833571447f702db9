/*
 * A plain data holder with no behaviour. Every field is a public String, so counts, coordinates,
 * dates and check flags arrive already as text, and each field stays null until the caller fills
 * it. Whoever builds a row sets the fields directly, and nothing here checks or converts them.
 */
package com.synotia.suishenxing.util;

/**
 * One row of the disaster summary sheet that ExcelUtil.exportOrders writes, one text per column.
 */
public class Order {
    public String fieldNo;
    public String unifiedNo;
    public String name;
    public String province;
    public String city;
    public String district;
    public String location;
    public String longitude;
    public String latitude;
    public String coordinateX;
    public String coordinateY;
    /**
     * The date and hour are split over four fields, each holding its own part as text.
     */
    public String year;
    public String month;
    public String day;
    public String hour;
    public String disasterType;
    public String disasterScale;
    public String deathCount;
    public String missingCount;
    public String injuredCount;
    public String casualtyInfo;
    public String evacuees;
    public String evacueeCount;
    public String threatenedCount;
    public String directLoss;
    public String disasterLevel;
    public String damagedHouseCount;
    public String damagedHouseValue;
    public String threatenedHouseCount;
    public String threatenedHouseValue;
    public String risk;
    public String naturalFactors;
    public String humanFactors;
    public String impactTrend;
    public String threatenedObjects;
    public String potentialLoss;
    public String basicSituation;
    public String damagedProperty;
    public String investigatingDepartments;
    public String measuresTaken;
    public String disposalSuggestions;
    public String photos;
    public String investigators;
    public String recorder;
    public String reviewer;
    public String fillDate;
    /**
     * The checked and uploaded flags are text as well, so each holds whatever marker the caller
     * stores, unconverted.
     */
    public String collapseChecked;
    public String subsidenceChecked;
    public String groundFissureChecked;
    public String landslideChecked;
    public String debrisFlowChecked;
    public String sinkholeChecked;
    public String imageUploaded;
    public String slopeChecked;
    public String submitTime;
    public String submitType;
    public String userName;
}
