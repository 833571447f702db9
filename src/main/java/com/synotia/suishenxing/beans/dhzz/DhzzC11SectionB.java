package com.synotia.suishenxing.beans.dhzz;

import java.io.Serializable;

/**
 * TODO
 */
public class DhzzC11SectionB implements Serializable {
}
