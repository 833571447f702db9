package com.synotia.suishenxing.beans.dz;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class DzDisasterSurveyHeader extends DtoHeader<DzDisasterSurveyDTO> {

    public DzDisasterSurveyHeader(DzDisasterSurveyDTO detail) {
        super(detail);
    }
}
