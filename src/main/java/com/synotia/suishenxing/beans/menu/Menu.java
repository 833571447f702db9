package com.synotia.suishenxing.beans.menu;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A workbench menu entry (api/getWorkbenchMenu). Entries come as a flat list linked by pid; the
 * tree is built by MenuTree through children. A root entry has pid "0".
 */
public class Menu implements Serializable {
    public String id;
    public String pid;
    public String title;
    public String subTitle;
    public String icon;
    public String href;
    public Map<String, Object> data;
    public List<Menu> children;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public List<Menu> getChildren() {
        return children;
    }

    public void setChildren(List<Menu> children) {
        this.children = children;
    }
}
