/*
 * Serializable holder of two private strings, a code and a name.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;

/**
 * 点位类型实体类
 */
public class DcPointTypePO implements Serializable {

    private String code;
    private String name;
}
