/*
 * Persists one cached record as an ObjectBox entity. The record holds a serialized data string
 * tagged with a type key, an optional map id and title, and who last changed it and when. The type
 * key is meant to be the simple class name of a survey DTO, which getTypeName turns into a display
 * label. Every constructor stamps the current time and the default user. The setters for data,
 * mapId, type and updateUser re-stamp the time. CacheBoxCursor writes these fields to the store,
 * using the property ids declared in CacheBox_.
 */
package com.synotia.suishenxing.beans;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.objectbox.StringDateConverter;
import com.synotia.suishenxing.beans.wyt.MainEarthQuakeMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * 缓存数据
 */
@Entity
public class CacheBox {

    /**
     * Zero means not yet stored. On put, the cursor writes the id the store assigns back into this
     * field, so a later put of the same object updates that row.
     */
    @Id
    public long id;

    /**
     * Payload kept as one opaque string. Nothing here parses or checks it.
     */
    private String data;

    /**
     * Optional map id. It is written only when non-null, because the cursor skips null strings.
     */
    private String mapId;

    /**
     * 数据类型
     */
    private String type;

    /**
     * Only the four-argument constructor and setTitle set this. setTitle leaves updateTime
     * unchanged.
     */
    private String title;

    /**
     * Held in Java as a String but stored as a Date column. StringDateConverter converts it in
     * both directions, so the string must be in a form that converter can parse.
     */
    @Convert(converter = StringDateConverter.class, dbType = Date.class)
    private String updateTime;
    /**
     * 缓存数据所属的用户，默认为当前默认用户
     */
    private String updateUser;

    /**
     * ObjectBox needs a no-argument constructor to build instances when reading. Fields start null
     * and id starts at 0.
     */
    public CacheBox() {
    }


    /**
     * Compares type against each DTO's simple class name in turn and returns the first match. For
     * example, type "DhzzC6DTO" gives 滑坡及隐患调查表. A null type fails every equals check and falls
     * through to 未知类型.
     */
    public String getTypeName() {

        if (MainRockMassDTO.class.getSimpleName().equals(getType())) {
            return "危岩体数据表";
        } else if (MainEarthQuakeMassDTO.class.getSimpleName().equals(getType())) {
            return "地震地灾调查数据表";
        } else if (DzDisasterSurveyDTO.class.getSimpleName().equals(getType())) {
            return "地灾应急调查数据表";
        } else if (RiskPointDTO.class.getSimpleName().equals(getType())) {
            return "危岩体调查数据表";
        } else if (DhzzC1DTO.class.getSimpleName().equals(getType())) {
            return "遥感解译点信息表";
        } else if (DhzzC2DTO.class.getSimpleName().equals(getType())) {
            return "路线小结记录";
        } else if (DhzzC3DTO.class.getSimpleName().equals(getType())) {
            return "一般观测点记录表";
        } else if (DhzzC4DTO.class.getSimpleName().equals(getType())) {
            return "孕灾地质条件调查表";
        } else if (DhzzC5DTO.class.getSimpleName().equals(getType())) {
            return "斜坡野外调查表";
        } else if (DhzzC6DTO.class.getSimpleName().equals(getType())) {
            return "滑坡及隐患调查表";
        } else if (DhzzC7DTO.class.getSimpleName().equals(getType())) {
            return "崩塌调查表";
        } else if (DhzzC8DTO.class.getSimpleName().equals(getType())) {
            return "泥石流及隐患调查表";
        } else if (DhzzC10DTO.class.getSimpleName().equals(getType())) {
            return "地面塌陷调查表";
        } else if (DhzzC11DTO.class.getSimpleName().equals(getType())) {
            return "地裂缝调查表";
        } else if (DhzzC12DTO.class.getSimpleName().equals(getType())) {
            return "地面沉降调查表";
        } else if (DhzzC13DTO.class.getSimpleName().equals(getType())) {
            return "承灾体调查表";
        } else if (DhzzC14DTO.class.getSimpleName().equals(getType())) {
            return "风险管控网格化表";
        } else {
            return "未知类型";
        }
    }


    public void setData(String data) {
        this.data = data;
        //每次更新的时候，设置为当前时间
        this.updateTime = DateUtils.getCurrentTime();
    }

    /**
     * Like setData, setting the map id also moves updateTime to the current time.
     */
    public void setMapId(String mapId) {
        this.mapId = mapId;
        this.updateTime = DateUtils.getCurrentTime();
    }

    public void setType(String type) {
        this.type = type;
        this.updateTime = DateUtils.getCurrentTime();
    }

    /**
     * Re-stamps the time even when only the owning user changes.
     */
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
        this.updateTime = DateUtils.getCurrentTime();
    }

    /**
     * Used to overwrite an existing row. A non-zero id makes the put update that record instead of
     * inserting a new one.
     */
    public CacheBox(long id, String mapId, String type, String data) {
        this.id = id;
        this.mapId = mapId;
        this.type = type;
        this.data = data;
        this.updateTime = DateUtils.getCurrentTime();
        // Depends on MyApplication.instance, which must already be set when any of these
        // constructors runs.
        updateUser = Account.getDefaultUserId(MyApplication.instance);
    }

    /**
     * @param type 缓存数据的类型
     * @see #getTypeName()
     */
    public CacheBox(String mapId, String type, String data) {
        this.mapId = mapId;
        this.type = type;
        this.data = data;
        this.updateTime = DateUtils.getCurrentTime();
        updateUser = Account.getDefaultUserId(MyApplication.instance);
    }

    /**
     * The only constructor that sets a title. The other two leave it null.
     */
    public CacheBox(String mapId, String type, String title, final String data) {
        this.mapId = mapId;
        this.type = type;
        this.title = title;
        this.data = data;
        this.updateTime = DateUtils.getCurrentTime();
        updateUser = Account.getDefaultUserId(MyApplication.instance);
    }

    public String getData() {
        return data;
    }

    public String getMapId() {
        return mapId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the other setters, this does not replace the value with the current time, so a stored
     * timestamp can be restored as-is.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
