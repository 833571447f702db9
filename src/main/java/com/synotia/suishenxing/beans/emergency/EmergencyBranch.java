package com.synotia.suishenxing.beans.emergency;

import java.io.Serializable;

/**
 * TODO
 */
public class EmergencyBranch implements Serializable {
}
