package com.synotia.suishenxing.beans.dhzz;

/**
 * A field survey project (sz/dc/project), with whether it is picked in the project list.
 */
public class DhzzProjectDTO extends DhzzProjectPO {
    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
