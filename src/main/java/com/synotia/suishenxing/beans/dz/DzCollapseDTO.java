package com.synotia.suishenxing.beans.dz;

/**
 * 名称：崩塌<br>
 * 描述：<br>
 */
public class DzCollapseDTO extends DzCollapsePO {

}
