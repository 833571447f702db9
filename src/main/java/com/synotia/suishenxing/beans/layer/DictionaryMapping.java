/*
 * Holds one ObjectBox-stored record keyed by mapid, made of a code, name and type, two free-form
 * extra strings, a numeric cid and a status. DictionaryMappingCursor reads these getters when
 * writing the record, and DictionaryMapping_ lists the same fields as store properties.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;

import java.io.Serializable;

@Entity
public class DictionaryMapping implements Serializable {
    /**
     * assignable = true lets a caller set mapid itself; when it is null the cursor sends 0 as the
     * key, and the store fills in a new id on put.
     */
    @Id(assignable = true)
    @Uid(309104451448883002L)
    public Long mapid;

    private Long cid;
    private String code;
    private String name;
    private String type;

    private String extra;
    private String extra2;

    private Integer status; //状态

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
