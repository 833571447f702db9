/*
 * Serializable holder of a photo's file extension and path alongside several coded string fields
 * and one Date, swbiag.
 */
package com.synotia.suishenxing.beans.dz.dc;

import java.io.Serializable;
import java.util.Date;

/**
 * 照片到路径关联
 */
public class DcRelResourcePhotoPO implements Serializable {

    private String extension;
    private String path;
    private String pkiaa;
    private String swbiab;
    private String swbiac;
    private String swbiad;
    private String swbiaf;
    private Date swbiag;
    private String swbiah;
}
