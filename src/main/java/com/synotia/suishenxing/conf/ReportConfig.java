/*
 * Static region lookup tables: an ordered list of region names and two maps from each name to an
 * Account constant, one for daily reports and one for statistics. The list fixes the display
 * order. Being HashMaps, the maps keep no order, so code that shows regions in order has to walk
 * REGIONS and look each name up.
 */
package com.synotia.suishenxing.conf;

import com.synotia.suishenxing.beans.Account;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Regions of the report screens. Entry 0 is the whole city; the districts follow. Each region is
 * shown only to accounts holding its daily-report permit (REGION_PERMITS) or its statistics
 * permission (REGION_PERMISSIONS).
 */
public class ReportConfig {
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> REGIONS = Arrays.asList("广州市", "越秀区", "海珠区", "荔湾区", "天河区", "白云区",
            "黄埔区", "番禺区", "花都区", "南沙区", "从化区", "增城区");

    /**
     * Double-brace initialization creates an anonymous HashMap subclass filled in its instance
     * initializer. The map stays mutable, and its keys must match the REGIONS strings exactly, or
     * get returns null.
     */
    public static final Map<String, String> REGION_PERMITS = new HashMap<String, String>() {
        {
            put("广州市", Account.REPORT_REGION_GZ);
            put("越秀区", Account.REPORT_REGION_YUEXIU);
            put("海珠区", Account.REPORT_REGION_HAIZHU);
            put("荔湾区", Account.REPORT_REGION_LIWAN);
            put("天河区", Account.REPORT_REGION_TIANHE);
            put("白云区", Account.REPORT_REGION_BAIYUN);
            put("黄埔区", Account.REPORT_REGION_HUANGPPU);
            put("番禺区", Account.REPORT_REGION_PANYU);
            put("花都区", Account.REPORT_REGION_HUADU);
            put("南沙区", Account.REPORT_REGION_NANSHA);
            put("从化区", Account.REPORT_REGION_CONGHUA);
            put("增城区", Account.REPORT_REGION_ZENGCHENG);
        }
    };

    /**
     * This map has the same twelve keys as REGION_PERMITS, so any name in REGIONS resolves in both
     * maps, and a name outside them gives null.
     */
    public static final Map<String, String> REGION_PERMISSIONS = new HashMap<String, String>() {
        {
            put("广州市", Account.REPORT_STATISTICS_REGION_GZ);
            put("越秀区", Account.REPORT_STATISTICS_REGION_YUEXIU);
            put("海珠区", Account.REPORT_STATISTICS_REGION_HAIZHU);
            put("荔湾区", Account.REPORT_STATISTICS_REGION_LIWAN);
            put("天河区", Account.REPORT_STATISTICS_REGION_TIANHE);
            put("白云区", Account.REPORT_STATISTICS_REGION_BAIYUN);
            put("黄埔区", Account.REPORT_STATISTICS_REGION_HUANGPPU);
            put("番禺区", Account.REPORT_STATISTICS_REGION_PANYU);
            put("花都区", Account.REPORT_STATISTICS_REGION_HUADU);
            put("南沙区", Account.REPORT_STATISTICS_REGION_NANSHA);
            put("从化区", Account.REPORT_STATISTICS_REGION_CONGHUA);
            put("增城区", Account.REPORT_STATISTICS_REGION_ZENGCHENG);
        }
    };
}
