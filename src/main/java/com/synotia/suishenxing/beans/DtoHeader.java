package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * TODO
 */
public class DtoHeader implements Serializable {
}
