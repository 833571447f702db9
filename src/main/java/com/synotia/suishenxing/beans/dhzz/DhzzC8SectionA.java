package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class DhzzC8SectionA<T> extends DtoHeader<T> {

    public DhzzC8SectionA(T detail) {
        super(detail);
    }
}
