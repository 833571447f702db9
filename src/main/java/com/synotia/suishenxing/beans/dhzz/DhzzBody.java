package com.synotia.suishenxing.beans.dhzz;

import java.io.Serializable;

/**
 * TODO
 */
public class DhzzBody implements Serializable {
}
