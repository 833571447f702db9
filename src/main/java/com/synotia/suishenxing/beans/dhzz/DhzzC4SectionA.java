package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class DhzzC4SectionA<T> extends DtoHeader<T> {

    public DhzzC4SectionA(T detail) {
        super(detail);
    }
}
