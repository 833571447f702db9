/*
 * Carries one photo group's type key, display title and a collapsed flag that starts false and is
 * changed through setCollapsed; unlike HolePhotoInfo it is not an ObjectBox entity.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;

public class HolePhotoGroup implements Serializable {
    public HolePhotoGroup(String type, String title) {
        this.type = type;
        this.Title = title;
        this.isCollapsed = false;
    }

    String Title;
    String type;
    boolean isCollapsed;

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return type;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
