/*
 * Holds flags for the actions a menu offers: edit, save, delete, save to server, apply, download,
 * publish and cancel. Callers set them through one of the constructors or directly on the public
 * fields.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class MenuEditState implements Serializable {
    public boolean canEdit;
    public boolean canSave;
    public boolean canDelete;
    public boolean canSave2Server;
    public boolean canApply;
    public boolean canDownload;
    public boolean canPublish;
    public boolean canCancel;

    /**
     * Seven-flag form for menus without cancel. `canCancel` is always false here.
     */
    public MenuEditState(boolean canEdit, boolean canSave, boolean canDelete, boolean canSave2Server, boolean canApply, boolean canDownload, boolean canPublish) {
        this.canEdit = canEdit;
        this.canSave = canSave;
        this.canDelete = canDelete;
        this.canSave2Server = canSave2Server;
        this.canApply = canApply;
        this.canDownload = canDownload;
        this.canPublish = canPublish;
        this.canCancel = false;
    }

    public MenuEditState(boolean canEdit, boolean canSave, boolean canDelete, boolean canSave2Server, boolean canApply, boolean canDownload, boolean canPublish, boolean canCancel) {
        this.canEdit = canEdit;
        this.canSave = canSave;
        this.canDelete = canDelete;
        this.canSave2Server = canSave2Server;
        this.canApply = canApply;
        this.canDownload = canDownload;
        this.canPublish = canPublish;
        this.canCancel = canCancel;
    }

    /**
     * Leaves every flag false, the Java default, and suits deserialization or setting fields
     * later.
     */
    public MenuEditState() {

    }
}
