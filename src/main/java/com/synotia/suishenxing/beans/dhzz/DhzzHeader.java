/*
 * Typed DtoHeader for this package whose constructor passes data straight to DtoHeader.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.DtoHeader;

public class DhzzHeader<T> extends DtoHeader<T> {

    public DhzzHeader(T data) {
        super(data);
    }
}
