package com.welbefen.lib.bean;

import android.widget.PopupWindow;

/**
 * Bundles a PopupWindow with the id of the view clicked in it into one event value. Both fields
 * can be replaced through setters, and viewId is a boxed Integer that may be null.
 */
public class PopupClickEvent {
    private PopupWindow popupWindow;
    private Integer viewId;

    public PopupClickEvent(PopupWindow popupWindow, Integer viewId) {
        this.popupWindow = popupWindow;
        this.viewId = viewId;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public Integer getViewId() {
        return viewId;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setViewId(Integer viewId) {
        this.viewId = viewId;
    }
}
