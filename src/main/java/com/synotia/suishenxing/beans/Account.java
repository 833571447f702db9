/*
 * Holds a signed-in user's identity, access token, department details and authority codes, and
 * moves that record between screens as a Parcel and across launches as JSON in SharedPreferences.
 * save turns the object into Gson JSON, passes it through SerializeUtils.serialize and commits it
 * under a key. load reverses those steps and yields null when unwrapping or parsing fails, and
 * loadDefault and the getDefault helpers reread the "data" file under "ACCOUNT_INFO" on every
 * call. Permission checks ask whether a code string is in an authorities list and also require a
 * caller-supplied enable flag, and the metro approval helpers turn granted codes into entries of a
 * fixed form list by position. The Gson form includes the token field but the Parcel form omits
 * it, so an object rebuilt from a Parcel reports isLogin() as false.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.utils.SerializeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable is served by CREATOR, the Parcel constructor and writeToParcel, and the stored form
 * goes through Gson rather than Java serialization. Gson skips static fields by default, so none
 * of the constants below and not PROCESS_QUERY end up in the stored JSON; only the instance fields
 * do.
 */
public class Account implements Serializable, Parcelable {
    /**
     * Main-menu codes. Codes of this kind are tested with checkPermit, which uses List.contains,
     * so a match is exact and case-sensitive on the string value. Renaming a constant changes
     * nothing there, but editing its value changes which authority entry it matches.
     */
    public static final String MAIN_MENU_SATELLITE = "main_menu_satellite";
    public static final String MAIN_MENU_LAYER = "main_menu_layer";
    public static final String MAIN_MENU_DAILY = "main_menu_daily";
    public static final String MAIN_MENU_INVESTIGATION = "main_menu_investigation";
    public static final String MAIN_MENU_RISK = "main_menu_risk";
    public static final String MAIN_MENU_HIDDEN = "main_menu_hidden";
    public static final String MAIN_MENU_WYT = "main_menu_wyt";
    public static final String MAIN_MENU_DISASTER_SURVEY = "main_menu_disaster_survey";
    public static final String MAIN_MENU_GEO3D = "main_menu_geo3d";
    public static final String MAIN_MENU_APPROVE = "main_menu_approve";
    public static final String MAIN_MENU_DZDC = "main_menu_dzdc";
    public static final String MAIN_MENU_DRILL = "main_menu_drill";

    /**
     * Report menu codes, matched in the same exact way as the main-menu codes.
     */
    public static final String REPORT_MENU_DAILY = "report_menu_daily";
    public static final String REPORT_MENU_STATISTICS = "report_menu_statistics";
    public static final String REPORT_MENU_UPLOAD = "report_menu_upload";
    public static final String REPORT_DAILY_STATISTICS = "report_daily_statistics";

    /**
     * Risk and hidden report codes come in a totals code and a statistics code each, and the two
     * are separate entries, so holding one grants nothing for the other.
     */
    public static final String REPORT_RISK_TOTAL = "report_risk_total";
    public static final String REPORT_RISK_STATISTICS = "report_risk_statistics";

    public static final String REPORT_HIDDEN_STATISTICS = "report_hidden_statistics";
    public static final String REPORT_HIDDEN_TOTAL = "report_hidden_total";

    public static final String REPORT_SURVEY_STATISTICS = "report_survey_statistics";

    /**
     * Region report codes, one per region suffix plus a gz entry. The report_statistics_region_
     * set below reuses the same suffixes with a longer prefix, so the two sets are distinct
     * strings and granting one does not grant the other.
     */
    public static final String REPORT_REGION_BAIYUN = "report_region_baiyun";
    public static final String REPORT_REGION_CONGHUA = "report_region_conghua";
    public static final String REPORT_REGION_HAIZHU = "report_region_haizhu";
    public static final String REPORT_REGION_HUADU = "report_region_huadu";
    public static final String REPORT_REGION_HUANGPPU = "report_region_huangppu";
    public static final String REPORT_REGION_LIWAN = "report_region_liwan";
    public static final String REPORT_REGION_NANSHA = "report_region_nansha";
    public static final String REPORT_REGION_PANYU = "report_region_panyu";
    public static final String REPORT_REGION_TIANHE = "report_region_tianhe";
    public static final String REPORT_REGION_YUEXIU = "report_region_yuexiu";
    public static final String REPORT_REGION_GZ = "report_region_gz";
    public static final String REPORT_REGION_ZENGCHENG = "report_region_zengcheng";

    public static final String REPORT_STATISTICS_REGION_BAIYUN = "report_statistics_region_baiyun";
    public static final String REPORT_STATISTICS_REGION_CONGHUA = "report_statistics_region_conghua";
    public static final String REPORT_STATISTICS_REGION_HAIZHU = "report_statistics_region_haizhu";
    public static final String REPORT_STATISTICS_REGION_HUADU = "report_statistics_region_huadu";
    public static final String REPORT_STATISTICS_REGION_HUANGPPU = "report_statistics_region_huangppu";
    public static final String REPORT_STATISTICS_REGION_LIWAN = "report_statistics_region_liwan";
    public static final String REPORT_STATISTICS_REGION_NANSHA = "report_statistics_region_nansha";
    public static final String REPORT_STATISTICS_REGION_PANYU = "report_statistics_region_panyu";
    public static final String REPORT_STATISTICS_REGION_TIANHE = "report_statistics_region_tianhe";
    public static final String REPORT_STATISTICS_REGION_YUEXIU = "report_statistics_region_yuexiu";
    public static final String REPORT_STATISTICS_REGION_GZ = "report_statistics_region_gz";
    public static final String REPORT_STATISTICS_REGION_ZENGCHENG = "report_statistics_region_zengcheng";
    /**
     * Project-level statistics codes for the risk, hidden, daily and survey areas; they sit in the
     * same report_statistics_ namespace as the region codes above but match on their own values.
     */
    public static final String REPORT_STATISTICS_PROJECT_RISK = "report_statistics_project_risk";
    public static final String REPORT_STATISTICS_PROJECT_HIDDEN = "report_statistics_project_hidden";
    public static final String REPORT_STATISTICS_PROJECT_DAILY = "report_statistics_project_daily";
    public static final String REPORT_STATISTICS_PROJECT_SURVEY = "report_statistics_project_survey";

    /**
     * Disaster survey action codes; each action, from add through statistics, is its own value, so
     * a user needs a separate authority entry for each one the screen checks.
     */
    public static final String DISASTER_SURVEY_ADD = "disaster_survey_add";
    public static final String DISASTER_SURVEY_EDIT = "disaster_survey_edit";
    public static final String DISASTER_SURVEY_FINISH = "disaster_survey_finish";
    public static final String DISASTER_SURVEY_TRANSFER = "disaster_survey_transfer";
    public static final String DISASTER_SURVEY_DIALOG_INFO = "disaster_survey_dialog_info";
    public static final String DISASTER_SURVEY_STATISTICS = "disaster_survey_statistics";

    /**
     * OSS codes written in lowercase, unlike the layer keys that follow.
     */
    public static final String OSS_SZ_DZ = "oss_sz_dz";
    public static final String OSS_QLC_SYS = "oss_qlc_sys";
    public static final String OSS_QLC_STANDARD = "oss_qlc_standard";
    public static final String OSS_QLC_BOARD = "oss_qlc_board";
    /**
     * Every LAYER_ value is uppercase and equals the constant name minus its LAYER_ prefix, for
     * example LAYER_TRACK_JTXL holds "TRACK_JTXL". Because String comparison is case-sensitive,
     * these keys only match text written in that same case.
     */
    public static final String LAYER_DRLYKFQ = "DRLYKFQ";
    public static final String LAYER_KGBJ = "KGBJ";
    public static final String LAYER_YIN_HUAN_DIAN = "YIN_HUAN_DIAN";
    public static final String LAYER_YI_JI_DIAN = "YI_JI_DIAN";
    public static final String LAYER_DI_ZHI_JI_YAN = "DI_ZHI_JI_YAN";
    public static final String LAYER_DZYJ = "DZYJ";
    public static final String LAYER_NO_MAP = "NO_MAP";
    public static final String LAYER_TRACK_STATION = "TRACK_STATION";
    public static final String LAYER_TRACK_SCHDDZX = "TRACK_SCHDDZX";
    public static final String LAYER_TRACK_RTHDDZX = "TRACK_RTHDDZX";
    public static final String LAYER_TRACK_DSXHDDZX = "TRACK_DSXHDDZX";
    public static final String LAYER_TRACK_JTXL = "TRACK_JTXL";
    public static final String LAYER_TRACK_JLYRZK = "TRACK_JLYRZK";
    public static final String LAYER_TRACK_DLD = "TRACK_DLD";
    public static final String LAYER_TRACK_CKQ = "TRACK_CKQ";
    public static final String LAYER_TRACK_DZAQFXFQ = "TRACK_DZAQFXFQ";
    public static final String LAYER_TRACK_KRYFBQ = "TRACK_KRYFBQ";
    public static final String LAYER_TRACK_RTFBQ = "TRACK_RTFBQ";
    public static final String LAYER_TRACK_STFBQ = "TRACK_STFBQ";
    public static final String LAYER_TRACK_YRFYQK = "TRACK_YRFYQK";
    public static final String LAYER_RSYSFQ = "RSYSFQ";
    public static final String LAYER_KGPM = "KGPM";
    public static final String LAYER_KCZYFBT = "KCZYFBT";
    public static final String LAYER_BHLDZZHFYQHT = "BHLDZZHFYQHT";
    public static final String LAYER_DYSSYDFBT = "DYSSYDFBT";
    public static final String LAYER_ZDQYFFQ = "ZDQYFFQ";
    public static final String LAYER_JYMST = "JYMST";
    public static final String LAYER_TRHJZLZHPJFQT = "TRHJZLZHPJFQT";
    public static final String LAYER_HPRTFQ = "HPRTFQ";
    public static final String LAYER_DZZZ = "DZZZ";
    public static final String LAYER_ZDFZGNQHT = "ZDFZGNQHT";
    public static final String LAYER_QSWXDXHZ = "QSWXDXHZ";
    public static final String LAYER_DMFQT = "DMFQT";
    public static final String LAYER_HPSK = "HPSK";
    public static final String LAYER_HPFXFFQ = "HPFXFFQ";
    public static final String LAYER_KGDLFFQ = "KGDLFFQ";
    public static final String LAYER_DSJDZT = "DSJDZT";
    public static final String LAYER_ZYHL = "ZYHL";
    public static final String LAYER_FENG_XIAN_DIAN = "FENG_XIAN_DIAN";
    public static final String LAYER_LJHL = "LJHL";
    public static final String LAYER_BAIYU_CAI_SHI_CHANG = "BAIYU_CAI_SHI_CHANG";
    public static final String LAYER_KARST_SURFACE_COLLAPSE = "KARST_SURFACE_COLLAPSE";
    public static final String LAYER_CAI_KUANG_DIAN = "CAI_KUANG_DIAN";
    public static final String LAYER_DI_XIA_SHUI_ZI_YUAN = "DI_XIA_SHUI_ZI_YUAN";
    public static final String LAYER_DI_ZAI_FANG_ZHI_QU_HUA = "DI_ZAI_FANG_ZHI_QU_HUA";
    public static final String LAYER_DKWDYFQ = "DKWDYFQ";
    public static final String LAYER_SOFT_SOIL_LAND_SUBSIDENCE = "SOFT_SOIL_LAND_SUBSIDENCE";
    public static final String LAYER_GUI_HUA_FENG_XIAN = "GUI_HUA_FENG_XIAN";
    public static final String LAYER_FU_XI_GENG_DI = "FU_XI_GENG_DI";
    public static final String LAYER_YI_FA_XING_FEN_QU = "YI_FA_XING_FEN_QU";
    public static final String LAYER_DTFFQ = "DTFFQ";
    public static final String LAYER_DRZY = "DRZY";
    public static final String LAYER_QCDXSZLZKT = "QCDXSZLZKT";
    public static final String LAYER_NSRTHDQ = "NSRTHDQ";
    public static final String LAYER_DTXL = "DTXL";
    public static final String LAYER_TTFBT = "TTFBT";
    public static final String LAYER_GTKJGHDZFYQHT = "GTKJGHDZFYQHT";
    public static final String LAYER_GTKJKFLYGKJYT = "GTKJKFLYGKJYT";
    public static final String LAYER_ZHUA_SAN_JIAO_DI_XIA_SHUI = "ZHUA_SAN_JIAO_DI_XIA_SHUI";
    public static final String LAYER_QYDZT = "QYDZT";
    public static final String LAYER_QYDZDC = "QYDZDC";
    public static final String LAYER_JYDZT = "JYDZT";
    public static final String LAYER_HB = "HB";
    public static final String LAYER_DL = "DL";
    public static final String LAYER_CKQFW = "CKQFW";
    public static final String LAYER_KGDT = "KGDT";
    public static final String LAYER_NSJYMSQ = "NSJYMSQ";
    public static final String LAYER_SOFT_SOIL_THICKNESS = "SOFT_SOIL_THICKNESS";
    public static final String LAYER_HAI_MIAN = "HAI_MIAN";
    public static final String LAYER_KGDC = "KGDC";
    public static final String LAYER_KGDZYJBHD = "KGDZYJBHD";
    public static final String LAYER_JCFW = "JCFW";
    public static final String LAYER_KGDXSYDBHQ = "KGDXSYDBHQ";
    public static final String LAYER_HPFZFQ = "HPFZFQ";
    public static final String LAYER_KSCKQ = "KSCKQ";
    public static final String LAYER_HPWXXFQ = "HPWXXFQ";
    public static final String LAYER_HPYFXFQ = "HPYFXFQ";
    public static final String LAYER_WGYSHDDL = "WGYSHDDL";
    public static final String LAYER_DSJHDDC = "DSJHDDC";
    public static final String LAYER_BHLDZZHYFCDFQT = "BHLDZZHYFCDFQT";
    public static final String LAYER_DI_PING = "DI_PING";
    public static final String LAYER_WGYSHDDLD = "WGYSHDDLD";
    public static final String LAYER_FXYZGDFBQ = "FXYZGDFBQ";
    public static final String LAYER_HPFXXPJ = "HPFXXPJ";
    public static final String LAYER_NSZRJGBHJLYKFQ = "NSZRJGBHJLYKFQ";
    public static final String LAYER_KGDYSKCJ = "KGDYSKCJ";
    public static final String LAYER_DHZZ_HISTORY_POINT = "DHZZ_HISTORY_POINT";
    public static final String LAYER_NSSTYHFFQ = "NSSTYHFFQ";
    public static final String LAYER_GJDZGYJYQ = "GJDZGYJYQ";
    public static final String LAYER_NSXQXSZYKFLYJYT = "NSXQXSZYKFLYJYT";
    public static final String LAYER_JZYYSSYD = "JZYYSSYD";
    public static final String LAYER_NSRTDMCJFFQ = "NSRTDMCJFFQ";
    public static final String LAYER_KGDXKJFQ = "KGDXKJFQ";
    public static final String LAYER_ZJKHSZYFB = "ZJKHSZYFB";
    public static final String LAYER_KGFSYZGDBHQ = "KGFSYZGDBHQ";
    public static final String LAYER_NSFXYZGDBHKFQ = "NSFXYZGDBHKFQ";
    public static final String LAYER_NSYZGDBHKFQ = "NSYZGDBHKFQ";
    public static final String LAYER_STATION_POINT = "STATION_POINT";
    public static final String LAYER_NSYFDL = "NSYFDL";
    public static final String LAYER_GZSDZZYDCD = "GZSDZZYDCD";
    public static final String LAYER_DISASTER_SURVEY_POINTS = "DISASTER_SURVEY_POINTS";

    /**
     * Multi-selector menu codes; the hidden and hole_mdb variants extend the base value with a
     * suffix, so each is a separate code.
     */
    public static final String MAIN_MENU_MULTI_SELECTOR = "main_menu_multi_selector";
    public static final String MAIN_MENU_MULTI_SELECTOR_HIDDEN = "main_menu_multi_selector_hidden";
    public static final String MAIN_MENU_MULTI_SELECTOR_HOLE_MDB = "main_menu_multi_selector_hole_mdb";

    /**
     * MAPPOINT_MENU_MONITOR holds an uppercase value equal to its name, while the other
     * MAPPOINT_MENU_ values are lowercase; an exact contains check only matches an entry written
     * in the same case.
     */
    public static final String MAPPOINT_MENU_MONITOR = "MAPPOINT_MENU_MONITOR";
    public static final String MAPPOINT_MENU_DRILL = "mappoint_menu_drill";
    public static final String MAPPOINT_MENU_RISK = "mappoint_menu_risk";
    public static final String MAPPOINT_MENU_HIDDEN = "mappoint_menu_hidden";
    public static final String MAPPOINT_MENU_SURVEY = "mappoint_menu_survey";

    /**
     * Risk record action codes. The HIDDEN_ block below repeats these thirteen action names one
     * for one with a hidden_ prefix and adds a manager dialog code.
     */
    public static final String RISK_DIALOG_INFO = "risk_dialog_info";
    public static final String RISK_DIALOG_PATROL = "risk_dialog_patrol";
    public static final String RISK_DIALOG_DISASTER_RECORD = "risk_dialog_disaster_record";
    public static final String RISK_SAVE = "risk_save";
    public static final String RISK_PUBLISH = "risk_publish";
    public static final String RISK_PATROL_ADD = "risk_patrol_add";
    public static final String RISK_EDIT = "risk_edit";
    public static final String RISK_STATISTICS = "risk_statistics";
    public static final String RISK_DISASTER_RECORD_ADD = "risk_disaster_record_add";
    public static final String RISK_ADD = "risk_add";
    public static final String RISK_DELETE = "risk_delete";
    public static final String RISK_CANCEL = "risk_cancel";
    public static final String RISK_FINISH = "risk_finish";

    /**
     * Hidden record codes; the hidden_dialog_manager value is the one entry with no risk_
     * counterpart.
     */
    public static final String HIDDEN_DIALOG_MANAGER = "hidden_dialog_manager";
    public static final String HIDDEN_DIALOG_INFO = "hidden_dialog_info";
    public static final String HIDDEN_DIALOG_PATROL = "hidden_dialog_patrol";
    public static final String HIDDEN_DIALOG_DISASTER_RECORD = "hidden_dialog_disaster_record";
    public static final String HIDDEN_SAVE = "hidden_save";
    public static final String HIDDEN_PUBLISH = "hidden_publish";
    public static final String HIDDEN_PATROL_ADD = "hidden_patrol_add";
    public static final String HIDDEN_EDIT = "hidden_edit";
    public static final String HIDDEN_STATISTICS = "hidden_statistics";
    public static final String HIDDEN_DISASTER_RECORD_ADD = "hidden_disaster_record_add";
    public static final String HIDDEN_ADD = "hidden_add";
    public static final String HIDDEN_DELETE = "hidden_delete";
    public static final String HIDDEN_CANCEL = "hidden_cancel";
    public static final String HIDDEN_FINISH = "hidden_finish";

    /**
     * WYT survey add, edit and delete codes.
     */
    public static final String WYT_SURVEY_ADD = "wyt_survey_add";
    public static final String WYT_SURVEY_EDIT = "wyt_survey_edit";
    public static final String WYT_SURVEY_DELETE = "wyt_survey_delete";

    /**
     * Monitor dialog codes. MONITOR_DIALOG_INFO and MONITOR_DIALOG_INFO1 are different strings, so
     * each needs its own authority entry.
     */
    public static final String MONITOR_DIALOG_INFO = "monitor_dialog_info";
    public static final String MONITOR_DIALOG_INFO1 = "monitor_dialog_info1";
    public static final String MONITOR_DIALOG_PATROL = "monitor_dialog_patrol";

    /**
     * The constant names start with STATION_ but the values start with oss_data_manage_station_;
     * checkPermit compares the value, so authority entries must use the longer form.
     */
    public static final String STATION_ADD = "oss_data_manage_station_add";
    public static final String STATION_EDIT = "oss_data_manage_station_edit";
    public static final String STATION_SAVE = "oss_data_manage_station_save";
    public static final String STATION_DELETE = "oss_data_manage_station_delete";

    /**
     * More hidden-dialog codes, declared apart from the first HIDDEN_ block but sharing its
     * hidden_dialog_ value prefix.
     */
    public static final String HIDDEN_DIALOG_SURVEY = "hidden_dialog_survey";
    public static final String HIDDEN_DIALOG_DEVICE_LIST = "hidden_dialog_device_list";
    public static final String HIDDEN_DIALOG_DEVICE_ADD = "hidden_dialog_device_add";
    public static final String HIDDEN_DIALOG_DEVICE_EDIT = "hidden_dialog_device_edit";
    public static final String HIDDEN_DIALOG_DEVICE_DELETE = "hidden_dialog_device_delete";
    public static final String HIDDEN_DIALOG_CONTACT = "hidden_dialog_contact";
    public static final String HIDDEN_DIALOG_3D = "hidden_dialog_3d";
    public static final String HIDDEN_DIALOG_CAMERA = "hidden_dialog_camera";

    /**
     * Drill info codes for sharing and styling.
     */
    public static final String DRILL_INFO_SHARE = "drill_info_share";
    public static final String DRILL_INFO_STYLE = "drill_info_style";

    /**
     * App-side project codes. OSS_APP_QLC_PROJECT_LIST differs from OSS_QLC_PROJECT_LIST below
     * only by the app_ segment, so they are two separate authorities.
     */
    public static final String OSS_APP_QLC_PROJECT_LIST = "oss_app_qlc_project_list";
    public static final String OSS_APP_QLC_PROJECT_HOLE_LIST = "oss_app_qlc_project_hole_list";

    /**
     * Fourteen A codes, a1 through a14, that line up by number with the A1 to A14 entries of
     * PROCESS_QUERY at indexes 0 to 13; getMetroApprovalList relies on that pairing for A7, A8, A9
     * and A14.
     */
    public static final String OSS_FW_STARTER_METRO_A1 = "oss_fw_starter_metro_a1";
    public static final String OSS_FW_STARTER_METRO_A2 = "oss_fw_starter_metro_a2";
    public static final String OSS_FW_STARTER_METRO_A3 = "oss_fw_starter_metro_a3";
    public static final String OSS_FW_STARTER_METRO_A4 = "oss_fw_starter_metro_a4";
    public static final String OSS_FW_STARTER_METRO_A5 = "oss_fw_starter_metro_a5";
    public static final String OSS_FW_STARTER_METRO_A6 = "oss_fw_starter_metro_a6";
    public static final String OSS_FW_STARTER_METRO_A7 = "oss_fw_starter_metro_a7";
    public static final String OSS_FW_STARTER_METRO_A8 = "oss_fw_starter_metro_a8";
    public static final String OSS_FW_STARTER_METRO_A9 = "oss_fw_starter_metro_a9";
    public static final String OSS_FW_STARTER_METRO_A10 = "oss_fw_starter_metro_a10";
    public static final String OSS_FW_STARTER_METRO_A11 = "oss_fw_starter_metro_a11";
    public static final String OSS_FW_STARTER_METRO_A12 = "oss_fw_starter_metro_a12";
    public static final String OSS_FW_STARTER_METRO_A13 = "oss_fw_starter_metro_a13";
    public static final String OSS_FW_STARTER_METRO_A14 = "oss_fw_starter_metro_a14";

    /**
     * Five B codes that line up with the B1 to B5 entries of PROCESS_QUERY at indexes 14 to 18;
     * getProjectMetroApprovalList uses B1 and B5.
     */
    public static final String OSS_FW_STARTER_METRO_B1 = "oss_fw_starter_metro_b1";
    public static final String OSS_FW_STARTER_METRO_B2 = "oss_fw_starter_metro_b2";
    public static final String OSS_FW_STARTER_METRO_B3 = "oss_fw_starter_metro_b3";
    public static final String OSS_FW_STARTER_METRO_B4 = "oss_fw_starter_metro_b4";
    public static final String OSS_FW_STARTER_METRO_B5 = "oss_fw_starter_metro_b5";

    /**
     * Standard management codes, one per action on the standard list.
     */
    public static final String OSS_QLC_STANDARD_LIST = "oss_qlc_standard_list";
    public static final String OSS_QLC_STANDARD_SETTING = "oss_qlc_standard_setting";
    public static final String OSS_QLC_STANDARD_ADD = "oss_qlc_standard_add";
    public static final String OSS_QLC_STANDARD_EXPORT = "oss_qlc_standard_export";
    public static final String OSS_QLC_STANDARD_IMPORT = "oss_qlc_standard_import";
    public static final String OSS_QLC_STANDARD_DETAIL = "oss_qlc_standard_detail";
    public static final String OSS_QLC_STANDARD_EDIT = "oss_qlc_standard_edit";

    /**
     * Project-scoped standard codes; they carry the oss_qlc_project_ prefix, so they are distinct
     * from the plain standard codes above even where the action name is the same.
     */
    public static final String OSS_QLC_PROJECT_FILE = "oss_qlc_project_file";
    public static final String OSS_QLC_PROJECT_STANDARD = "oss_qlc_project_standard";
    public static final String OSS_QLC_PROJECT_STANDARD_LIST = "oss_qlc_project_standard_list";
    public static final String OSS_QLC_PROJECT_STANDARD_SETTING = "oss_qlc_project_standard_setting";
    public static final String OSS_QLC_PROJECT_STANDARD_ADD = "oss_qlc_project_standard_add";
    public static final String OSS_QLC_PROJECT_STANDARD_EDIT = "oss_qlc_project_standard_edit";
    public static final String OSS_QLC_PROJECT_STANDARD_EXPORT = "oss_qlc_project_standard_export";
    public static final String OSS_QLC_PROJECT_STANDARD_IMPORT = "oss_qlc_project_standard_import";
    public static final String OSS_QLC_PROJECT_LIST = "oss_qlc_project_list";

    /**
     * A single statistics list code for projects.
     */
    public static final String OSS_QLC_PROJECT_STATISTIC_LIST = "oss_qlc_project_statistic_list";

    /**
     * Project create and edit codes; oss_qlc_project itself is a separate value from every longer
     * oss_qlc_project_ code.
     */
    public static final String OSS_QLC_PROJECT = "oss_qlc_project";
    public static final String OSS_QLC_PROJECT_NEW = "oss_qlc_project_new";
    public static final String OSS_QLC_PROJECT_EDIT = "oss_qlc_project_edit";
    /**
     * The constant names say WATER but the values say waterinfo; matching uses the value.
     */
    public static final String OSS_QLC_PROJECT_HOLE_WATER_SYNC = "oss_qlc_project_hole_waterinfo_sync";
    public static final String OSS_QLC_PROJECT_HOLE_WATER_LIST = "oss_qlc_project_hole_waterinfo_list";
    public static final String OSS_QLC_PROJECT_HOLE_WATER_EDIT = "oss_qlc_project_hole_waterinfo_edit";
    public static final String OSS_QLC_PROJECT_HOLE_WATER_DELETE = "oss_qlc_project_hole_waterinfo_delete";

    /**
     * The SPT, sampling, DPT, photo, layer and diameter blocks each follow an
     * oss_qlc_project_hole_<kind>_<action> value pattern. Sampling alone adds a send action, layer
     * alone adds a view action, and photo has no edit code.
     */
    public static final String OSS_QLC_PROJECT_HOLE_SPT_SYNC = "oss_qlc_project_hole_spt_sync";
    public static final String OSS_QLC_PROJECT_HOLE_SPT_EDIT = "oss_qlc_project_hole_spt_edit";
    public static final String OSS_QLC_PROJECT_HOLE_SPT_DELETE = "oss_qlc_project_hole_spt_delete";
    public static final String OSS_QLC_PROJECT_HOLE_SPT_LIST = "oss_qlc_project_hole_spt_list";

    public static final String OSS_QLC_PROJECT_HOLE_SAMPLING_LIST = "oss_qlc_project_hole_sampling_list";
    public static final String OSS_QLC_PROJECT_HOLE_SAMPLING_EDIT = "oss_qlc_project_hole_sampling_edit";
    public static final String OSS_QLC_PROJECT_HOLE_SAMPLING_DELETE = "oss_qlc_project_hole_sampling_delete";
    public static final String OSS_QLC_PROJECT_HOLE_SAMPLING_SYNC = "oss_qlc_project_hole_sampling_sync";
    public static final String OSS_QLC_PROJECT_HOLE_SAMPLING_SEND = "oss_qlc_project_hole_sampling_send";

    public static final String OSS_QLC_PROJECT_HOLE_DPT_LIST = "oss_qlc_project_hole_dpt_list";
    public static final String OSS_QLC_PROJECT_HOLE_DPT_EDIT = "oss_qlc_project_hole_dpt_edit";
    public static final String OSS_QLC_PROJECT_HOLE_DPT_DELETE = "oss_qlc_project_hole_dpt_delete";
    public static final String OSS_QLC_PROJECT_HOLE_DPT_SYNC = "oss_qlc_project_hole_dpt_sync";

    public static final String OSS_QLC_PROJECT_HOLE_PHOTO_LIST = "oss_qlc_project_hole_photo_list";
    public static final String OSS_QLC_PROJECT_HOLE_PHOTO_DELETE = "oss_qlc_project_hole_photo_delete";
    public static final String OSS_QLC_PROJECT_HOLE_PHOTO_SYNC = "oss_qlc_project_hole_photo_sync";

    public static final String OSS_QLC_PROJECT_HOLE_LAYER_LIST = "oss_qlc_project_hole_layer_list";
    public static final String OSS_QLC_PROJECT_HOLE_LAYER_EDIT = "oss_qlc_project_hole_layer_edit";
    public static final String OSS_QLC_PROJECT_HOLE_LAYER_SYNC = "oss_qlc_project_hole_layer_sync";
    public static final String OSS_QLC_PROJECT_HOLE_LAYER_DELETE = "oss_qlc_project_hole_layer_delete";
    public static final String OSS_QLC_PROJECT_HOLE_LAYER_VIEW = "oss_qlc_project_hole_layer_view";

    public static final String OSS_QLC_PROJECT_HOLE_DIAMETER_LIST = "oss_qlc_project_hole_diameter_list";
    public static final String OSS_QLC_PROJECT_HOLE_DIAMETER_EDIT = "oss_qlc_project_hole_diameter_edit";
    public static final String OSS_QLC_PROJECT_HOLE_DIAMETER_SYNC = "oss_qlc_project_hole_diameter_sync";
    public static final String OSS_QLC_PROJECT_HOLE_DIAMETER_DELETE = "oss_qlc_project_hole_diameter_delete";

    /**
     * Organization codes, split into a type group and a member group that each carry their own
     * list and edit values.
     */
    public static final String OSS_QLC_PROJECT_ORGANIZATION = "oss_qlc_project_organization";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_TYPE = "oss_qlc_project_organization_type";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_TYPE_LIST = "oss_qlc_project_organization_type_list";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_TYPE_ADD = "oss_qlc_project_organization_type_add";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_TYPE_ROLE = "oss_qlc_project_organization_type_role";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_TYPE_EDIT = "oss_qlc_project_organization_type_edit";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_MEMBER = "oss_qlc_project_organization_member";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_MEMBER_LIST = "oss_qlc_project_organization_member_list";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_MEMBER_QUICKADD = "oss_qlc_project_organization_member_quickadd";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_MEMBER_EDIT = "oss_qlc_project_organization_member_edit";
    public static final String OSS_QLC_PROJECT_ORGANIZATION_MEMBER_ASSIGN = "oss_qlc_project_organization_member_assign";

    /**
     * Device and camera codes under the oss_data_manage_device_ prefix; the preset list, setting
     * and call codes are checked separately.
     */
    public static final String OSS_DATA_MANAGE_DEVICE_DETAIL = "oss_data_manage_device_detail";
    public static final String OSS_DATA_MANAGE_DEVICE_CAMERA_CONTROL = "oss_data_manage_device_camera_control";
    public static final String OSS_DATA_MANAGE_DEVICE_CAMERA_PREVIEW = "oss_data_manage_device_camera_preview";
    public static final String OSS_DATA_MANAGE_DEVICE_CAMERA_PRESET_LIST = "oss_data_manage_device_camera_preset_list";
    public static final String OSS_DATA_MANAGE_DEVICE_CAMERA_PRESET_SETTING = "oss_data_manage_device_camera_preset_setting";
    public static final String OSS_DATA_MANAGE_DEVICE_CAMERA_PRESET_CALL = "oss_data_manage_device_camera_preset_call";

    /**
     * Hole lifecycle codes for transfer, failure, giving up, finishing, reopening and batch
     * import, one value per action.
     */
    public static final String OSS_QLC_PROJECT_HOLE_TRANSFER = "oss_qlc_project_hole_transfer";
    public static final String OSS_QLC_PROJECT_HOLE_FAIL = "oss_qlc_project_hole_fail";
    public static final String OSS_QLC_PROJECT_HOLE_GIVE_UP = "oss_qlc_project_hole_give_up";
    public static final String OSS_QLC_PROJECT_HOLE_FINISH_CANCEL = "oss_qlc_project_hole_finish_cancel";
    public static final String OSS_QLC_PROJECT_HOLE_FINISH = "oss_qlc_project_hole_finish";
    public static final String OSS_QLC_PROJECT_HOLE_GET = "oss_qlc_project_hole_get";
    public static final String OSS_QLC_PROJECT_HOLE_SET_TIME = "oss_qlc_project_hole_set_time";
    public static final String OSS_QLC_PROJECT_HOLE_BATCH_IMPORT = "oss_qlc_project_hole_batch_import";
    public static final String OSS_QLC_PROJECT_HOLE_CLOSE = "oss_qlc_project_hole_close";
    public static final String OSS_QLC_PROJECT_HOLE_OPEN = "oss_qlc_project_hole_open";

    /**
     * Project lifecycle, device, template, experiment and detail codes; the project_device_ and
     * project_hole_device_ sets differ by the hole_ segment and are separate authorities.
     */
    public static final String OSS_QLC_PROJECT_START = "oss_qlc_project_start";
    public static final String OSS_QLC_PROJECT_FINISH = "oss_qlc_project_finish";
    public static final String OSS_QLC_PROJECT_DEVICE_LIST = "oss_qlc_project_device_list";
    public static final String OSS_QLC_PROJECT_DEVICE_ADD = "oss_qlc_project_device_add";
    public static final String OSS_QLC_PROJECT_DEVICE_EDIT = "oss_qlc_project_device_edit";
    public static final String OSS_QLC_PROJECT_DEVICE_DELETE = "oss_qlc_project_device_delete";
    public static final String OSS_QLC_PROJECT_HOLE_DEVICE_LIST = "oss_qlc_project_hole_device_list";
    public static final String OSS_QLC_PROJECT_HOLE_DEVICE_ADD = "oss_qlc_project_hole_device_add";
    public static final String OSS_QLC_PROJECT_HOLE_DEVICE_EDIT = "oss_qlc_project_hole_device_edit";
    public static final String OSS_QLC_PROJECT_HOLE_DEVICE_DELETE = "oss_qlc_project_hole_device_delete";
    public static final String OSS_QLC_PROJECT_HOLE_TEMPLATE = "oss_qlc_project_hole_template";
    public static final String OSS_QLC_PROJECT_EXPERIMENT = "oss_qlc_project_experiment";
    public static final String OSS_QLC_PROJECT_HOLE_EXPERIMENT = "oss_qlc_project_hole_experiment";
    public static final String OSS_QLC_PROJECT_HOLE_DELETE = "oss_qlc_project_hole_delete";
    public static final String OSS_QLC_PROJECT_DELETE = "oss_qlc_project_delete";
    public static final String OSS_QLC_PROJECT_HOLE_DETAIL = "oss_qlc_project_hole_detail";
    public static final String OSS_QLC_PROJECT_HOLE_EDIT = "oss_qlc_project_hole_edit";
    public static final String OSS_QLC_PROJECT_DETAIL = "oss_qlc_project_detail";
    public static final String OSS_QLC_PROJECT_HOLE_VIEW = "oss_qlc_project_hole_view";
    public static final String OSS_QLC_PROJECT_HOLE_HISTOGRAM = "oss_qlc_project_hole_histogram";
    public static final String OSS_QLC_PROJECT_HOLE_LIST = "oss_qlc_project_hole_list";
    public static final String OSS_QLC_PROJECT_HOLE_NEW = "oss_qlc_project_hole_new";

    /**
     * DZDC survey add, edit and delete codes.
     */
    public static final String DZDC_SURVEY_ADD = "dzdc_survey_add";
    public static final String DZDC_SURVEY_EDIT = "dzdc_survey_edit";
    public static final String DZDC_SURVEY_DELETE = "dzdc_survey_delete";

    /**
     * DG emergency save and statistics codes.
     */
    public static final String DG_EMERGENCY_SAVE = "dg_emergency_save";
    public static final String DG_EMERGENCY_STATISTICS = "dg_emergency_statistics";

    /**
     * Each DHZZ_C<n> block defines add, edit, delete and list codes for its number; declaration
     * order does not matter for matching.
     */
    public static final String DHZZ_C1_ADD = "dhzz_c1_add";
    public static final String DHZZ_C1_EDIT = "dhzz_c1_edit";
    public static final String DHZZ_C1_DELETE = "dhzz_c1_delete";
    public static final String DHZZ_C1_LIST = "dhzz_c1_list";

    public static final String DHZZ_C2_ADD = "dhzz_c2_add";
    public static final String DHZZ_C2_EDIT = "dhzz_c2_edit";
    public static final String DHZZ_C2_DELETE = "dhzz_c2_delete";
    public static final String DHZZ_C2_LIST = "dhzz_c2_list";

    public static final String DHZZ_C3_ADD = "dhzz_c3_add";
    public static final String DHZZ_C3_EDIT = "dhzz_c3_edit";
    public static final String DHZZ_C3_DELETE = "dhzz_c3_delete";
    public static final String DHZZ_C3_LIST = "dhzz_c3_list";

    public static final String DHZZ_C4_ADD = "dhzz_c4_add";
    public static final String DHZZ_C4_EDIT = "dhzz_c4_edit";
    public static final String DHZZ_C4_DELETE = "dhzz_c4_delete";
    public static final String DHZZ_C4_LIST = "dhzz_c4_list";

    public static final String DHZZ_C5_ADD = "dhzz_c5_add";
    public static final String DHZZ_C5_EDIT = "dhzz_c5_edit";
    public static final String DHZZ_C5_DELETE = "dhzz_c5_delete";
    public static final String DHZZ_C5_LIST = "dhzz_c5_list";

    public static final String DHZZ_C6_ADD = "dhzz_c6_add";
    public static final String DHZZ_C6_EDIT = "dhzz_c6_edit";
    public static final String DHZZ_C6_DELETE = "dhzz_c6_delete";
    public static final String DHZZ_C6_LIST = "dhzz_c6_list";

    public static final String DHZZ_C7_ADD = "dhzz_c7_add";
    public static final String DHZZ_C7_EDIT = "dhzz_c7_edit";
    public static final String DHZZ_C7_DELETE = "dhzz_c7_delete";
    public static final String DHZZ_C7_LIST = "dhzz_c7_list";

    public static final String DHZZ_C8_ADD = "dhzz_c8_add";
    public static final String DHZZ_C8_EDIT = "dhzz_c8_edit";
    public static final String DHZZ_C8_DELETE = "dhzz_c8_delete";
    public static final String DHZZ_C8_LIST = "dhzz_c8_list";

    public static final String DHZZ_C10_ADD = "dhzz_c10_add";
    public static final String DHZZ_C10_EDIT = "dhzz_c10_edit";
    public static final String DHZZ_C10_DELETE = "dhzz_c10_delete";
    public static final String DHZZ_C10_LIST = "dhzz_c10_list";

    public static final String DHZZ_C11_ADD = "dhzz_c11_add";
    public static final String DHZZ_C11_EDIT = "dhzz_c11_edit";
    public static final String DHZZ_C11_DELETE = "dhzz_c11_delete";
    public static final String DHZZ_C11_LIST = "dhzz_c11_list";

    public static final String DHZZ_C12_ADD = "dhzz_c12_add";
    public static final String DHZZ_C12_EDIT = "dhzz_c12_edit";
    public static final String DHZZ_C12_DELETE = "dhzz_c12_delete";
    public static final String DHZZ_C12_LIST = "dhzz_c12_list";

    public static final String DHZZ_C14_ADD = "dhzz_c14_add";
    public static final String DHZZ_C14_EDIT = "dhzz_c14_edit";
    public static final String DHZZ_C14_DELETE = "dhzz_c14_delete";
    public static final String DHZZ_C14_LIST = "dhzz_c14_list";

    public static final String DHZZ_C13_ADD = "dhzz_c13_add";
    public static final String DHZZ_C13_EDIT = "dhzz_c13_edit";
    public static final String DHZZ_C13_DELETE = "dhzz_c13_delete";
    public static final String DHZZ_C13_LIST = "dhzz_c13_list";

    /**
     * Patrol codes. A single value covers both adding and updating, and deletion has its own
     * value.
     */
    public static final String DZ_FKQ_PATROL = "dz_fkq_patrol";
    public static final String DZ_FKQ_PATROL_ADD_UPDATE = "dz_fkq_patrol_add_update";
    public static final String DZ_FKQ_PATROL_DEL = "dz_fkq_patrol_del";

    /**
     * Profile fields, all nullable. Gson fills them by field name from the stored JSON, so
     * renaming a field changes its JSON key, and JSON written under the old name would then load
     * with that field null.
     */
    private String userName;
    private String nickName;
    /**
     * userId is the field compared with a hole's recorder id in didHoleManagedBy and returned by
     * getDefaultUserId.
     */
    private String userId;
    /**
     * May be null, for example after loading JSON that has no authorities key; both checkPermit
     * forms return false in that case instead of throwing.
     */
    private List<String> authorities;
    /**
     * token alone decides isLogin(). It is included in the Gson JSON but not written to or read
     * from the Parcel.
     */
    private TokenInfo token;
    private String department;
    private String departmentId;
    private String duty;
    /**
     * A boxed Integer, so null can stand for an unset value; writeValue and readValue keep that
     * null across a Parcel, which writeInt could not.
     */
    private Integer lastUpdatePwdDays;
    private String orgName;

    /**
     * Built by an anonymous ArrayList subclass whose instance initializer adds nineteen form names
     * in order. The approval helpers read it by fixed index, so inserting, removing or reordering
     * an entry would shift every later index and hand out the wrong form names.
     */
    private static final List<String> PROCESS_QUERY = new ArrayList<String>() {
        {
            add("A1-勘察开工报告");
            add("A2-勘察主要进场机械、设备报验表");
            add("A3-勘察主要进场人员报审表");
            add("A4-勘察特殊项目外委备案表");
            add("A5-勘察通知回复单");
            add("A6-勘察复工申请表");
            add("A7-勘察开工准备检查一览表");
            add("A8-勘察钻孔单孔报验表");
            add("A9-勘察钻孔封孔验收表");
            add("A10-勘察纲要报审表");
            add("A11-勘察孔位移动报审表");
            add("A12-勘察抽水试验方案报审表");
            add("A13-建设工程质量安全整改通知书回复");
            add("A14-勘察钻孔终孔验收表");
            // B1 starts at index 14 because the fourteen A entries occupy indexes 0 to 13; B5
            // therefore sits at index 18.
            add("B1-勘察检查记录表");
            add("B2-勘察通知单");
            add("B3-勘察暂停通知单");
            add("B4-勘察复工通知单");
            add("B5-勘察旁站记录表");
        }
    };
    /**
     * Android's Parcelable machinery reads this static field to rebuild an Account through the
     * protected Parcel constructor; newArray returns an array of the requested size filled with
     * nulls.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    // The stored value is the account's JSON, wrapped by SerializeUtils
    public static Account load(SharedPreferences sp, String key) {
        // Reads the string under the key, unwraps it with SerializeUtils.deserialize, casts the
        // result to String and parses it with Gson. Exceptions from the unwrap, the cast or Gson
        // are printed and swallowed, leaving the result null, so callers must expect null. The
        // getString call sits outside the try, so a failure there still propagates.
        Account account = null;
        Gson gson = new Gson();
        String accountJson = sp.getString(key, "");
        try {
            account = gson.fromJson(
                    (String) SerializeUtils.deserialize(accountJson),
                    new TypeToken<Account>() {
                    }.getType()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Uses a fixed private preferences file "data" and key "ACCOUNT_INFO"; code that saves the
     * current account has to use that same pair for this method to see it. Nothing is cached, so
     * each call reads and parses storage again.
     */
    public static Account loadDefault(Context context) {
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return Account.load(sp, "ACCOUNT_INFO");
    }

    /**
     * Converts the account to JSON with Gson, wraps it with SerializeUtils.serialize and writes it
     * under the key. Any exception during conversion, wrapping or the write is printed and
     * reported as false, so the boolean tells the caller whether the account was stored.
     */
    public static boolean save(SharedPreferences sp, String key, Account account) {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(account);
            json = SerializeUtils.serialize(json);
            // commit() blocks until the write finishes and returns whether it succeeded, and that
            // boolean becomes the return value of save; apply() would return nothing to report.
            return sp.edit().putString(key, json).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the key with a synchronous commit and returns its success flag; once the key is
     * gone, load no longer finds the stored account text under it.
     */
    public static boolean clear(SharedPreferences sp, String key) {
        return sp.edit().remove(key).commit();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel is positional, so any
     * field added, removed or moved in one method must be mirrored in the other, or every later
     * field is read from the wrong slot. token is not read here and stays null.
     */
    protected Account(Parcel in) {
        nickName = in.readString();
        userId = in.readString();
        userName = in.readString();
        department = in.readString();
        departmentId = in.readString();
        duty = in.readString();
        authorities = in.createStringArrayList();
        // Passing Integer's class loader lets readValue rebuild the boxed value, and it returns
        // null where writeValue wrote null.
        lastUpdatePwdDays = (Integer) in.readValue(Integer.class.getClassLoader());
        orgName = in.readString();
    }

    /**
     * Null-safe form of isLogin(): a null account, for instance one that load could not parse,
     * counts as logged out.
     */
    public static boolean isLogin(Account account) {
        return account != null && account.isLogin();
    }

    /**
     * True only when the list exists, contains the exact code and enable is true. With authorities
     * ["risk_add"], checkPermit("risk_add", true) is true, while checkPermit("risk_add", false)
     * and checkPermit("risk_edit", true) are both false.
     */
    public boolean checkPermit(String type, boolean enable) {
        return authorities != null && authorities.contains(type) && enable;
    }

    /**
     * Same test for a list held elsewhere, such as a project's authorities; the null check comes
     * first, so a null list yields false rather than an exception.
     */
    public static boolean checkPermit(List<String> authorities, String value, boolean enable) {
        return authorities != null && authorities.contains(value) && enable;
    }

    /**
     * Collects the B-series form names the project's authorities allow. The result is never null
     * and is empty when nothing matches or the list is null, but project itself must be non-null
     * because getAuthorities() is called on it. With both b1 and b5 granted it returns
     * [PROCESS_QUERY[14], PROCESS_QUERY[18]], the B1 entry then the B5 entry; the checks run in
     * fixed order, so output order follows PROCESS_QUERY, not the authorities list.
     */
    @NonNull
    public static List<String> getProjectMetroApprovalList(ProjectInfo project) {
        List<String> list = new ArrayList<>();
        if (Account.checkPermit(project.getAuthorities(), Account.OSS_FW_STARTER_METRO_B1, true)) {
            list.add(PROCESS_QUERY.get(14));
        }
        if (Account.checkPermit(project.getAuthorities(), Account.OSS_FW_STARTER_METRO_B5, true)) {
            list.add(PROCESS_QUERY.get(18));
        }
        return list;
    }

    /**
     * Collects A-series form names using the pairs A7 to index 6, A8 to 7, A9 to 8 and A14 to 13;
     * other A codes are not consulted. With a9 and a14 granted it returns the A9 entry then the
     * A14 entry. The result is never null, and project must be non-null.
     */
    @NonNull
    public static List<String> getMetroApprovalList(ProjectInfo project) {
        List<String> list = new ArrayList<>();
        if (Account.checkPermit(project.getAuthorities(), Account.OSS_FW_STARTER_METRO_A7, true)) {
            list.add(PROCESS_QUERY.get(6));
        }
        if (Account.checkPermit(project.getAuthorities(), Account.OSS_FW_STARTER_METRO_A8, true)) {
            list.add(PROCESS_QUERY.get(7));
        }
        if (Account.checkPermit(project.getAuthorities(), Account.OSS_FW_STARTER_METRO_A9, true)) {
            list.add(PROCESS_QUERY.get(8));
        }
        if (Account.checkPermit(project.getAuthorities(), Account.OSS_FW_STARTER_METRO_A14, true)) {
            list.add(PROCESS_QUERY.get(13));
        }
        return list;
    }

    /**
     * Rereads stored account data on each call and returns null both when nothing could be loaded
     * and when the loaded account has no non-empty access token.
     */
    public static String getDefaultUserId(Context context) {
        Account account = loadDefault(context);
        return isLogin(account) ? account.getUserId() : null;
    }

    /**
     * Same loading and login rule as getDefaultUserId, returning the user name instead.
     */
    public static String getDefaultUserName(Context context) {
        Account account = loadDefault(context);
        return isLogin(account) ? account.getUserName() : null;
    }

    /**
     * True only when the account is logged in, has a non-empty userId and that id equals the
     * hole's recorder id. holeDetailInfo is dereferenced only after the first two checks pass, so
     * it may be null for a logged-out account but must be non-null otherwise. A null recorder id
     * gives false, since equals(null) is false.
     */
    public static boolean didHoleManagedBy(Account account, HoleDetailInfo holeDetailInfo) {
        return isLogin(account) && !TextUtils.isEmpty(account.getUserId()) && account.getUserId().equals(holeDetailInfo.getRecorderId());
    }

    /**
     * Only the presence of a non-empty access token is checked here; a null token or an empty
     * access token both count as logged out.
     */
    public boolean isLogin() {
        return token != null && !TextUtils.isEmpty(token.getAccessToken());
    }

    public TokenInfo getToken() {
        return token;
    }

    /**
     * Returns null when logged out; otherwise the value comes entirely from
     * TokenInfo.getAuthorization().
     */
    public String getAuthorization() {
        return isLogin() ? getToken().getAuthorization() : null;
    }

    public void setToken(TokenInfo token) {
        this.token = token;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Identity rests on userName alone, so two objects for the same user name with different
     * tokens or authorities are equal, and two objects with null names are equal too. A HashSet of
     * accounts therefore keeps one entry per user name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Account account = (Account) o;

        return userName != null ? userName.equals(account.userName) : account.userName == null;
    }

    /**
     * Uses the same single field as equals, with 0 for a null name, so objects that compare equal
     * always share a hash code.
     */
    @Override
    public int hashCode() {
        return userName != null ? userName.hashCode() : 0;
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. token is not written, so a
     * receiver of this Parcel gets an account that is not logged in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(department);
        dest.writeString(departmentId);
        dest.writeString(duty);
        // writeStringList accepts a null list, and createStringArrayList on the reading side
        // returns null for it, so a missing authorities list survives the round trip as null.
        dest.writeStringList(authorities);
        // writeValue records null or the boxed Integer, matching the readValue call in the
        // constructor.
        dest.writeValue(lastUpdatePwdDays);
        dest.writeString(orgName);
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public Integer getLastUpdatePwdDays() {
        return lastUpdatePwdDays;
    }

    public void setLastUpdatePwdDays(Integer lastUpdatePwdDays) {
        this.lastUpdatePwdDays = lastUpdatePwdDays;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
