package com.synotia.suishenxing.beans.dhzz;

/**
 * TODO
 */
public class DhzzRelationDTO extends DhzzRelationPO {
}
