/*
 * Query holding area, team, name, number, project and time-range filters on top of the paging
 * fields it inherits. clone gives a caller a second query object of the same type.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DhzzC6QO extends PagingQO implements Cloneable {

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /**
     * 区
     */
    private String region;

    /**
     * 乡镇
     */
    private String street;

    /**
     * 村
     */
    private String village;

    /*
    调查队伍
    */
    private String team;

    /*
    名称
    */
    private String name;

    /*
    编号
    */
    private String number;

    /*
    野外编号
    */
    private String autoNo;

    /*
    地质灾害类型ID
    */
    private String mapid;

    /*
    项目ID
    */
    private String projectId;

    private int timeType;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The method declares CloneNotSupportedException, yet it catches any exception from the
        // super call, prints it and returns null. Callers must therefore check for null rather
        // than catch.
        DhzzC6QO dhzzC6QO = null;
        try {
            dhzzC6QO = (DhzzC6QO) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dhzzC6QO;
    }

}
