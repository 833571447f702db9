/*
 * Holds app-wide constants: the server base URL, the result-code lists handed to the rx http
 * library, intent extra keys, activity request codes, storage folder paths, and the district list
 * with its report-region keys. The lists and the map are built by double-brace initialisation, so
 * each is an anonymous subclass whose reference is final but whose contents can still change.
 * initErrorCodes is the only method. It pushes the code lists into static fields of library
 * classes, so it has to run before those classes process server results.
 */
package com.synotia.suishenxing.conf;

import com.welbefen.lib.rx.http.ExceptionManager;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ServerResultWithMapFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members, so callers read the values directly and never create an instance.
 */
public class Constants {
    // Base url
    public static final String baseUrl = "https://geoapp.example/";
    // Permission Error CodeInfo
    public static final List<String> loginExpiredCodes = new ArrayList<String>() {
        {
            // The only expired-login code; initErrorCodes registers this list through
            // ExceptionManager.addPermissionCodes.
            add("10101");
        }
    };
    /**
     * initErrorCodes assigns this one list instance to three library classes. Anything added to it
     * later is seen by all three.
     */
    public static final List<String> defaultCodes = new ArrayList<String>() {
        {
            // The single default result code.
            add("0000");
        }
    };
    // Empty string
    public static final String emptyString = "";
    // Intent extra keys
    public static final String titleKey = "KEY_TITLE";
    public static final String urlKey = "KEY_URL";
    public static final String openUrlKey = "KEY_OPEN_URL";
    public static final String editableKey = "KEY_EDITABLE";
    public static final String editingKey = "KEY_EDITING";
    public static final String fromKey = "KEY_FROM";
    public static final String contentKey = "KEY_CONTENT";
    public static final String settingKey = "KEY_SETTING";
    public static final String formKey = "KEY_FORM";
    public static final String loadTypeKey = "KEY_LOAD_TYPE";
    public static final String formIdKey = "KEY_FORM_ID";
    public static final String canEditKey = "KEY_CANEDIT";
    public static final String provinceKey = "KEY_PROVINCE";
    public static final String cityKey = "KEY_CITY";
    public static final String regionKey = "KEY_REGION";
    public static final String streetKey = "KEY_STREET";
    public static final String addressKey = "KEY_ADDRESS";
    public static final String latKey = "KEY_LAT";
    public static final String lngKey = "KEY_LNG";
    public static final String gpsTypeKey = "KEY_GPS_TYPE";
    /**
     * Unlike the other keys, this value has no "KEY_" prefix, so senders and receivers must use
     * this constant and not retype the string.
     */
    public static final String extraTipKey = "ExtraTip";
    // StartActivity4Result RequestCode
    public static final int requestCodeBase = 0xE000;
    /**
     * Each requestCodeN equals requestCodeBase + 0x1000 + (N - 1). For example, requestCode1 =
     * 0xE000 + 0x1000 = 0xF000 = 61440, and requestCode2 = 61441. requestCodeBase itself is never
     * used as a code.
     */
    public static final int requestCode1 = requestCodeBase + 0x1000;
    public static final int requestCode2 = requestCodeBase + 0x1001;
    public static final int requestCode3 = requestCodeBase + 0x1002;
    public static final int requestCode4 = requestCodeBase + 0x1003;
    public static final int requestCode5 = requestCodeBase + 0x1004;
    public static final int requestCode6 = requestCodeBase + 0x1005;
    public static final int requestCode7 = requestCodeBase + 0x1006;
    public static final int requestCode8 = requestCodeBase + 0x1007;
    public static final int requestCode9 = requestCodeBase + 0x1008;
    public static final int requestCode10 = requestCodeBase + 0x1009;
    public static final int requestCode11 = requestCodeBase + 0x100A;
    public static final int requestCode12 = requestCodeBase + 0x100B;
    public static final int requestCode13 = requestCodeBase + 0x100C;
    public static final int requestCode14 = requestCodeBase + 0x100D;
    public static final int requestCode15 = requestCodeBase + 0x100E;
    public static final int requestCode16 = requestCodeBase + 0x100F;
    public static final int requestCode17 = requestCodeBase + 0x1010;
    public static final int requestCode18 = requestCodeBase + 0x1011;
    public static final int requestCode19 = requestCodeBase + 0x1012;
    public static final int requestCode20 = requestCodeBase + 0x1013;
    public static final int requestCode21 = requestCodeBase + 0x1014;
    public static final int requestCode22 = requestCodeBase + 0x1015;
    public static final int requestCode23 = requestCodeBase + 0x1016;
    public static final int requestCode24 = requestCodeBase + 0x1017;
    public static final int requestCode25 = requestCodeBase + 0x1018;
    public static final int requestCode26 = requestCodeBase + 0x1019;
    public static final int requestCode27 = requestCodeBase + 0x101A;
    public static final int requestCode28 = requestCodeBase + 0x101B;
    public static final int requestCode29 = requestCodeBase + 0x101C;
    public static final int requestCode30 = requestCodeBase + 0x101D;
    public static final int requestCode31 = requestCodeBase + 0x101E;
    public static final int requestCode32 = requestCodeBase + 0x101F;
    public static final int requestCode33 = requestCodeBase + 0x1020;
    public static final int requestCode34 = requestCodeBase + 0x1021;
    public static final int requestCode35 = requestCodeBase + 0x1022;
    public static final int requestCode36 = requestCodeBase + 0x1023;
    public static final int requestCode37 = requestCodeBase + 0x1024;
    public static final int requestCode38 = requestCodeBase + 0x1025;
    public static final int requestCode39 = requestCodeBase + 0x1026;
    public static final int requestCode40 = requestCodeBase + 0x1027;
    public static final int requestCode41 = requestCodeBase + 0x1028;
    public static final int requestCode42 = requestCodeBase + 0x1029;
    public static final int requestCode43 = requestCodeBase + 0x102A;
    public static final int requestCode44 = requestCodeBase + 0x102B;
    public static final int requestCode45 = requestCodeBase + 0x102C;
    public static final int requestCode46 = requestCodeBase + 0x102D;
    public static final int requestCode47 = requestCodeBase + 0x102E;
    public static final int requestCode48 = requestCodeBase + 0x102F;
    /**
     * The highest code is 0xE000 + 0x1030 = 0xF030 = 61488, so all 49 codes are distinct,
     * consecutive and fit in 16 bits. A new code must stay at or below 0xFFFF to keep that true.
     */
    public static final int requestCode49 = requestCodeBase + 0x1030;
    // Folder
    public static final String appFolder = "地质随身行";
    /**
     * The folder paths are relative and joined to appFolder with "/". The code that resolves them
     * decides their root.
     */
    public static final String wordsFolder = appFolder + "/Words";
    public static final String excelsFolder = appFolder + "/Excels";
    public static final String imagesFolder = appFolder + "/Images";
    // District names and their report region keys
    public static final List<String> districtNames = new ArrayList<String>() {
        {
            // This first entry is not a district. districtReportCodes maps it to
            // "report_region_gz", while each of the other names maps to a key of its own.
            add("全部");
            add("白云区");
            add("从化区");
            add("海珠区");
            add("花都区");
            add("黄埔区");
            add("荔湾区");
            add("南沙区");
            add("番禺区");
            add("天河区");
            add("越秀区");
            add("增城区");
        }
    };
    /**
     * A HashMap keeps no order, so iterate districtNames for the order and look names up here. All
     * 12 names in districtNames have an entry, and get returns null for any other name.
     */
    public static final Map<String, String> districtReportCodes = new HashMap<String, String>() {
        {
            put("全部", "report_region_gz");
            put("白云区", "report_region_baiyun");
            put("从化区", "report_region_conghua");
            put("海珠区", "report_region_haizhu");
            put("花都区", "report_region_huadu");
            put("黄埔区", "report_region_huangppu");
            put("南沙区", "report_region_nansha");
            put("荔湾区", "report_region_liwan");
            put("番禺区", "report_region_panyu");
            put("天河区", "report_region_tianhe");
            put("越秀区", "report_region_yuexiu");
            put("增城区", "report_region_zengcheng");
        }
    };

    /**
     * Calling this replaces whatever defaultCodes each of the three result classes held before
     * with this class's list.
     */
    public static void initErrorCodes() {
        ExceptionManager.addPermissionCodes(loginExpiredCodes);
        // These are plain reference assignments, so the three library fields and
        // Constants.defaultCodes share one list object.
        ServerResultFunc.defaultCodes = defaultCodes;
        ServerResultWithDataFunc.defaultCodes = defaultCodes;
        ServerResultWithMapFunc.defaultCodes = defaultCodes;
    }
}
