package com.synotia.suishenxing.beans.dhzz;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of the field survey workbench. A leaf opens its href; an entry with children only
 * groups them.
 */
public class DhzzMenu implements Serializable {
    public String title;
    public String icon;
    public String href;
    public List<DhzzMenu> children;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
