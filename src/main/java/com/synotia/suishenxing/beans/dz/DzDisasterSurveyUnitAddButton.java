/*
 * Empty serializable class that declares no fields or methods.
 */
package com.synotia.suishenxing.beans.dz;

import java.io.Serializable;

public class DzDisasterSurveyUnitAddButton implements Serializable {
}
