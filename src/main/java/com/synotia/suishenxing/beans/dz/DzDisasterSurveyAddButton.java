/*
 * An empty Serializable type with no fields or methods, whose instances carry no data.
 */
package com.synotia.suishenxing.beans.dz;

import java.io.Serializable;

public class DzDisasterSurveyAddButton implements Serializable {
}
