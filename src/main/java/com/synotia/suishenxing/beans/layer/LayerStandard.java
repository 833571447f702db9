/*
 * Stores one layer description template as an ObjectBox entity: an indexed template id, a name, an
 * int status, remarks, the audit fields required by AuditFields, and a to-many link to its
 * LayerStandardDetail rows. The accessors only copy values. LayerStandardCursor.put reads them,
 * writes back the assigned id and attaches the store so the details can be resolved.
 */
package com.synotia.suishenxing.beans.layer;

import app.editor.AuditFields;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.relation.ToMany;

import java.io.Serializable;

/**
 * 土层描述模板信息
 */
@Entity
public class LayerStandard implements Serializable, AuditFields {

    /**
     * Null until the object is first put. The cursor then writes the store-assigned id here, and
     * later puts with that id update the same record.
     */
    @Id
    public Long id;//标识
    /**
     * Indexed so lookups by template id avoid scanning every template.
     */
    @Index
    private String standardId;//模板id
    private String standardName;//模板名称
    private int status;//状态
    private String remarks;//标注信息

    /**
     * Bound to this object at construction. LayerStandardCursor.put reads this field directly and
     * saves pending changes to the linked details after the id is set.
     */
    public ToMany<LayerStandardDetail> details = new ToMany<>(this, LayerStandard_.details);
    private String createUserId;//创建用户
    private String createUserName;//创建用户
    private String createTime;//创建时间
    private String lastUpdateUserId;//上次更新用户mID
    private String lastUpdateUserName;//上次更新用户姓名
    private String lastUpdateTime;//上次更新时间

    /**
     * Set by the cursor on put so the details relation can reach the store. Being transient keeps
     * it out of Java serialization, so a deserialized copy has it null.
     */
    transient BoxStore __boxStore;


    public String getStandardId() {
        return standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getStatus() {
        return status;
    }


    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getCreateUserId() {
        return createUserId;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    @Override
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    @Override
    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    @Override
    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public ToMany<LayerStandardDetail> getDetails() {
        return details;
    }

    /**
     * Replaces the relation object that put later reads through the details field.
     */
    public void setDetails(ToMany<LayerStandardDetail> details) {
        this.details = details;
    }
}
