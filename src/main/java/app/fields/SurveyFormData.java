/*
 * Holds the settlement survey's values in static strings, so any code in the process can read the
 * latest form state without passing an object around. The values last only as long as the process.
 */
package app.fields;

/**
 * The settlement survey form as last typed: SettlementFormFragment copies each field here,
 * trimmed, while the user edits it.
 */
public class SurveyFormData {
    /**
     * Each field is null until its input is first edited.
     */
    public static String tySetArea;
    public static String tySet;
    public static String cenLocSet;
    public static String lonLocSet;
    public static String latLocSet;
    public static String areSet;
    public static String yeaAvgSet;
    public static String ovTotSet;
    public static String ratSet;
    public static String landForm;
    public static String doGeoStru;
    public static String fouCovRock;
    public static String thickness;
    public static String structure;
    public static String lawSpaVar;
    public static String feaWatGeo;
    public static String minSetFloor;
    public static String yeaExpGW;
    public static String yeaSup;
    public static String depthGwater;
    public static String yeaRanWatle;
    public static String elseInfo;
    public static String indSet;
    public static String lawVar;
    public static String nowSet;
    public static String tenDev;
    public static String minHarm;
    public static String thrBelong;
    public static String thrObject;
    public static String meaGovern;
    public static String fidldNo;
}
