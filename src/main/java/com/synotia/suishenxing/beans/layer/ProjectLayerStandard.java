/*
 * Stores a layer standard attached to a project as an ObjectBox entity, with a to-many link to its
 * detail rows. It exposes its audit fields through AuditFields. It holds the same stored fields
 * that LayerStandard_ lists, plus projectId, and declares standardId unique.
 */
package com.synotia.suishenxing.beans.layer;

import app.editor.AuditFields;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;
import io.objectbox.relation.ToMany;

import java.io.Serializable;

@Entity
public class ProjectLayerStandard implements Serializable, AuditFields {

    /**
     * Null until ObjectBox puts the object and assigns it an id.
     */
    @Id
    public Long id;
    private String projectId; //项目id
    /**
     * Unique index: putting a second entity with an equal standardId fails in ObjectBox rather
     * than storing a duplicate.
     */
    @Unique
    private String standardId; //标准ID
    private String standardName; //标准名称
    /**
     * Primitive int, so an unset status is 0.
     */
    private int status; //状态
    private String remarks; //备注
    private String createUserId; //创建人id
    private String createUserName; //创建人名字
    private String createTime; //创建时间
    private String lastUpdateUserId; //最后修改人id
    private String lastUpdateUserName; //最后修改人名字
    private String lastUpdateTime; //最后修改时间

    /**
     * ObjectBox sets this when the entity is put or loaded so that details can be resolved from
     * the store; transient keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;

    /**
     * Bound to this entity through ProjectLayerStandard_.details. It targets the same
     * LayerStandardDetail type as LayerStandard's details relation, but through this entity's own
     * relation.
     */
    public ToMany<LayerStandardDetail> details = new ToMany<>(this, ProjectLayerStandard_.details);

    /**
     * The six audit getters and setters satisfy AuditFields. Times are kept as plain strings and
     * never parsed here.
     */
    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getCreateUserId() {
        return createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    public ToMany<LayerStandardDetail> getDetails() {
        return details;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    @Override
    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStandardId() {
        return standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDetails(ToMany<LayerStandardDetail> details) {
        this.details = details;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    @Override
    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
