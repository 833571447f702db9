package com.synotia.suishenxing.beans;

/**
 * TODO
 */
public class PlatformDeviceQO extends PagingQO {
}
