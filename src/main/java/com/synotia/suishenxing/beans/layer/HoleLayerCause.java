/*
 * Holds one ObjectBox-stored record keyed by mapid, made of a code, two extra strings and a
 * status. HoleLayerCauseCursor writes it through these getters.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;

import java.io.Serializable;

@Entity
public class HoleLayerCause implements Serializable {
    /**
     * assignable = true lets a caller set mapid. When it is null, the cursor sends key 0 and the
     * store assigns a new id.
     */
    @Id(assignable = true)
    @Uid(5358951128686911618L)
    public Long mapid;

    private String code;
    private String extra;
    private String extra2;

    private Integer status; //状态

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
