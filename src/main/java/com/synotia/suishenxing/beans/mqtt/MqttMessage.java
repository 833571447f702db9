/*
 * Message record persisted as an ObjectBox entity and also serializable. Its fields are public, so
 * the generated cursor and id getter read them directly. init fills type and topic from an
 * MqttEnum constant; the other fields come from setters, the long constructor or direct writes.
 */
package com.synotia.suishenxing.beans.mqtt;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;
import java.util.Map;

@Entity
public class MqttMessage implements Serializable {
    /**
     * ObjectBox treats id 0 as a new object; MqttMessageCursor.put writes the assigned id back
     * here, so later puts update the same record.
     */
    @Id
    public long id;
    public String labCode; //实验室pk
    public String type; //消息类型
    public String topic; //消息主题
    public String mapId; //线路子工点主键, 多个逗号间隔
    public String title; //消息标题
    public String content; //消息内容
    public String pkValue; //关联的业务对象主键
    public String remark; //消息原因,如拒绝理由
    /**
     * The map is not stored as is: MapStringConverter turns it into a string column on write and
     * back into a map on read.
     */
    @Convert(converter = MapStringConverter.class, dbType = String.class)
    public Map<String, Object> params; //消息相关数据
    public String time; //消息到达时间戳
    /**
     * As a plain int it defaults to 0, so a new message counts as unread until it is set to 1.
     */
    public int isRead; //是否已读消息 0:未读消息 1:已读消息

    public MqttMessage() {
    }

    /**
     * Copies only topic and type from the constant; a null argument throws NullPointerException,
     * and all other fields keep their values.
     */
    public void init(MqttEnum type) {
        this.topic = type.getTopic();
        this.type = type.getType();
    }

    /**
     * Sets eight fields, so mapId, title and content stay null and isRead stays 0.
     */
    public MqttMessage(long id, String labCode, String type, String topic, String pkValue, String remark, Map<String, Object> params, String time) {
        this.id = id;
        this.labCode = labCode;
        this.type = type;
        this.topic = topic;
        this.pkValue = pkValue;
        this.remark = remark;
        this.params = params;
        this.time = time;
    }

    public String getContent() {
        return this.content;
    }

    public long getId() {
        return this.id;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public String getLabCode() {
        return this.labCode;
    }

    public String getMapId() {
        return mapId;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public String getPkValue() {
        return this.pkValue;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTopic() {
        return this.topic;
    }

    public String getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLabCode(String labCode) {
        this.labCode = labCode;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(String type) {
        this.type = type;
    }
}
