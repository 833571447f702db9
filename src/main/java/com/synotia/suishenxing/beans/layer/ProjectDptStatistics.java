/*
 * Holds no data; it has only a public no-argument constructor.
 */
package com.synotia.suishenxing.beans.layer;

public class ProjectDptStatistics {
    public ProjectDptStatistics() {
    }
}
