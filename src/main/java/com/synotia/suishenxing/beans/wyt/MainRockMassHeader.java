package com.synotia.suishenxing.beans.wyt;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class MainRockMassHeader extends DtoHeader<MainRockMassDTO> {

    public MainRockMassHeader(MainRockMassDTO detail) {
        super(detail);
    }
}
