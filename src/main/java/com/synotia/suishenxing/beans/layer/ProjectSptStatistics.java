package com.synotia.suishenxing.beans.layer;

/**
 * @desc sptdata  统计
 */
public class ProjectSptStatistics {
}
