package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;

/**
 * An organisation that emergency reports are filed under (uq/emergency/branch/list).
 */
public class EmergencyBranch implements Serializable {
    private Long orgId;
    private String name;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
