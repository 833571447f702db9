package com.welbefen.lib.bean;

import android.app.Dialog;

/**
 * Bundles a dialog with the id of the clicked view into one event value. Both fields can be
 * replaced through setters, and viewId is a boxed Integer that may be null.
 */
public class DialogClickEvent {
    private Dialog dialog;
    private Integer viewId;

    public DialogClickEvent(Dialog dialog, Integer viewId) {
        this.dialog = dialog;
        this.viewId = viewId;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Integer getViewId() {
        return viewId;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setViewId(Integer viewId) {
        this.viewId = viewId;
    }
}
