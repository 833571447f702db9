/*
 * Wraps one HiddenStatisticsList so it can be supplied through ItemSource. getItem returns exactly
 * the object given to the constructor.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

import app.editor.ItemSource;

public class ReportHiddenTotalItem implements ItemSource<HiddenStatisticsList>, Serializable {
    HiddenStatisticsList data;

    /**
     * Stores the argument without checking it, so null is accepted.
     */
    public ReportHiddenTotalItem(HiddenStatisticsList data) {
        this.data = data;
    }

    @Override
    public HiddenStatisticsList getItem() {
        return this.data;
    }
}
