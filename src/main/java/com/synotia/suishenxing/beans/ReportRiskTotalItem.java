/*
 * Wraps one RiskStatisticsList so it can be supplied through ItemSource. getItem returns exactly
 * the object given to the constructor.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

import app.editor.ItemSource;

public class ReportRiskTotalItem implements ItemSource<RiskStatisticsList>, Serializable {
    RiskStatisticsList data;

    /**
     * Stores the argument without checking it, so null is accepted.
     */
    public ReportRiskTotalItem(RiskStatisticsList data) {
        this.data = data;
    }

    @Override
    public RiskStatisticsList getItem() {
        return this.data;
    }
}
