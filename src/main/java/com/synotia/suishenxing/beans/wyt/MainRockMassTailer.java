package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class MainRockMassTailer extends DtoHeader<MainRockMassDTO> {

    public MainRockMassTailer(MainRockMassDTO detail) {
        super(detail);
    }
}
