/*
 * A serializable holder of a branch's id, org id and name, built either empty or from all three
 * values at once.
 */
package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;

/**
 * An organisation that emergency reports are filed under (uq/emergency/branch/list).
 */
public class EmergencyBranch implements Serializable {
    /**
     * id has no getter or setter here, so only the three-argument constructor sets it.
     */
    private int id;
    private int orgId;
    private String name;

    public EmergencyBranch() {
    }

    public EmergencyBranch(int id, int orgId, String name) {
        this.id = id;
        this.orgId = orgId;
        this.name = name;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
