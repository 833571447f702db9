package com.synotia.suishenxing.beans.wyt;

import java.io.Serializable;

/**
 * TODO
 */
public class MainRockMassHeader implements Serializable {
}
