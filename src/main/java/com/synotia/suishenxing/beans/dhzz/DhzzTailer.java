/*
 * Generic wrapper that passes its single value straight to the DtoHeader constructor.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.DtoHeader;

/**
 * 描述：页尾<br>
 */
public class DhzzTailer<T> extends DtoHeader<T> {

    public DhzzTailer(T t) {
        super(t);
    }
}
