package com.synotia.suishenxing.beans.menu;

import java.io.Serializable;

/**
 * TODO
 */
public class Menu implements Serializable {
}
