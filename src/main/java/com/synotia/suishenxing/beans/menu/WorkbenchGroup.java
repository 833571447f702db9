/*
 * A Menu that carries an extra collapsed flag, built by copying another Menu's fields.
 */
package com.synotia.suishenxing.beans.menu;

public class WorkbenchGroup extends Menu{
    public WorkbenchGroup(Menu menu, boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
        this.id = menu.id;
        this.pid = menu.pid;
        this.title = menu.title;
        this.subTitle = menu.subTitle;
        this.icon = menu.icon;
        this.href = menu.href;
        this.data = menu.data;
        // The children list is assigned, not copied, so both objects share one list.
        this.children = menu.children;
    }

    boolean isCollapsed;

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }
}
