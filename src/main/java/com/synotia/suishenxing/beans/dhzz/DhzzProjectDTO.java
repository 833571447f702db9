package com.synotia.suishenxing.beans.dhzz;

/**
 * TODO
 */
public class DhzzProjectDTO extends DhzzProjectPO {
}
