/*
 * Keeps two static values; clearValues empties both, and loadLabels copies their current values
 * into a new map under basDescribe and FidldNO, so later edits need reloading.
 */
package app.fields;

import java.util.HashMap;
import java.util.Map;

public class BasicInfoKeys {
    //基本情况概述
    public static String basicDescribe;
    //田野调查编号
    public static String fieldNo;

    //图层字段名与字段值的映射
    public static Map<String,String> attributeNames;
    public static void clearValues(){
        basicDescribe = "";
        fieldNo = "";
    }
    //按图层字段名建立映射
    public static void loadLabels() {
        attributeNames = new HashMap<>();
        attributeNames.put("basDescribe",basicDescribe);
        attributeNames.put("FidldNO",fieldNo);

    }
}
