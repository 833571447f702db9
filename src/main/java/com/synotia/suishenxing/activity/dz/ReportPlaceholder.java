/*
 * Holds only an empty final class with no fields or methods.
 */
package com.synotia.suishenxing.activity.dz;

public final class ReportPlaceholder {
}
