package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * Editor list section holding the record it edits; its binder lays out the section's fields.
 */
public class DhzzC6SectionC<T> extends DtoHeader<T> {

    public DhzzC6SectionC(T detail) {
        super(detail);
    }
}
