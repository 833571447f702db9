/*
 * Carries three String arrays of ids, for added, deleted and updated entries, each null until its
 * setter runs.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class SyncResult implements Serializable {
    private String[] addIds;
    private String[] deletedIds;
    private String[] updateIds;

    public SyncResult() {
    }

    /**
     * Returns the stored array itself, so writing into it changes this object.
     */
    public String[] getAddIds() {
        return addIds;
    }

    public String[] getDeletedIds() {
        return deletedIds;
    }

    public String[] getUpdateIds() {
        return updateIds;
    }

    public void setAddIds(String[] addIds) {
        this.addIds = addIds;
    }

    public void setDeletedIds(String[] deletedIds) {
        this.deletedIds = deletedIds;
    }

    public void setUpdateIds(String[] updateIds) {
        this.updateIds = updateIds;
    }
}
