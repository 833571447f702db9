package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class DzDisasterSurveySituation extends DtoHeader<DzDisasterSurveyDTO> {

    public DzDisasterSurveySituation(DzDisasterSurveyDTO detail) {
        super(detail);
    }
}
