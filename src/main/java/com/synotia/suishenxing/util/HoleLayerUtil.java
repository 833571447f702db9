/*
 * Keeps one set of borehole-layer fields in step across four forms: the names in fieldNames, the
 * HoleLayerField constants, the R.id view ids, and the form widgets built for each name.
 * createFieldView turns a name into a widget that carries the matching id, and getFieldNameById
 * and getIdByFieldName translate between that id and the name. getDetailValue uses the same ids to
 * pull the matching property out of a LayerStandardDetail. isValueAddable checks a layer's entered
 * value against the editor's option lists and, for code and layerDesc, against stored standard
 * details in the ObjectBox box. resolveValue turns a stored key into its display value from a
 * key/value list.
 */
package com.synotia.suishenxing.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kw.forminput.utils.DensityUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.fragment.HoleLayerFragment;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.query.QueryBuilder;

import java.util.List;

import option.OptionSelectListener;

/**
 * Has only static members and no instance state. The one shared table is fieldNames, whose 33
 * entries match the 33 HoleLayerField constants one for one and in the same order, so index i of
 * the array and ordinal i of the enum name the same field.
 */
public class HoleLayerUtil {

    /**
     * 钻孔地层字段
     */
    public static String[] fieldNames = {"code", "age", "cause", "layerDepthTop", "layerDepth",
            "layerThick", "soilType", "soilName", "imageName", "weathering", "plasticity",
            "color", "hardDegree", "density", "humidity", "roundness", "uniformity", "inclusion",
            "layerDesc", "rockQuality", "rockRate", "rockDirection", "rockAngle", "mineralComposition",
            "structure", "odor", "description", "completeness", "rupture", "jointDevelopment", "jointSpacing",
            "azimuth", "otherFeatures"};

    /**
     * Typed form of the field names: each constant wraps one name string, and mapToValue goes from
     * a string back to a constant. Because the declaration order equals fieldNames,
     * HoleLayerField.values()[i].getValue() equals fieldNames[i] for every i from 0 to 32.
     */
    public enum HoleLayerField {

        /**
         * First constant, and also the one mapToValue falls back to, so an unrecognised name is
         * read as the layer code field.
         */
        CODE("code"),
        AGE("age"),
        CAUSE("cause"),
        /**
         * The constant name runs DEPTHTOP together while the string keeps its camel case; lookups
         * go through the string, so only the string has to agree with the other tables.
         */
        LAYER_DEPTHTOP("layerDepthTop"),
        LAYER_DEPTH("layerDepth"),
        LAYER_THICK("layerThick"),
        SOIL_TYPE("soilType"),
        SOIL_NAME("soilName"),
        IMAGE_NAME("imageName"),
        WEATHERING("weathering"),
        PLASTICITY("plasticity"),
        COLOR("color"),
        HARD_DEGREE("hardDegree"),
        DENSITY("density"),
        HUMIDITY("humidity"),
        ROUNDNESS("roundness"),
        UNIFORMITY("uniformity"),
        INCLUSION("inclusion"),
        LAYER_DESC("layerDesc"),
        ROCK_QUALITY("rockQuality"),
        ROCK_RATE("rockRate"),
        ROCK_DIRECTION("rockDirection"),
        ROCK_ANGLE("rockAngle"),
        MINERAL_COMPOSITION("mineralComposition"),
        STRUCTURE("structure"),
        ODOR("odor"),
        DESCRIPTION("description"),
        COMPLETENESS("completeness"),
        RUPTURE("rupture"),
        JOINT_DEVELOPMENT("jointDevelopment"),
        JOINT_SPACING("jointSpacing"),
        AZIMUTH("azimuth"),
        /**
         * Last constant. A new field added here also needs an entry in fieldNames, an R.id, and a
         * case in createFieldView, getFieldNameById and getIdByFieldName; otherwise those return
         * null, null and -1 for it.
         */
        OTHER_FEATURES("otherFeatures");


        /**
         * Name string used by fieldNames and by the string switches below; the constructor sets
         * it, and the shown code only reads it after that.
         */
        private String mValue;

        HoleLayerField(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Scans all constants in declaration order with case-sensitive equals and returns the
         * first match. A null or unknown string does not throw but falls back to getDefault:
         * mapToValue("color") gives COLOR, while mapToValue("Color") or mapToValue(null) gives
         * CODE. So the result alone cannot tell an unknown name from the real code field.
         */
        public static HoleLayerField mapToValue(String value) {
            for (HoleLayerField v : HoleLayerField.values()) {
                // equals is called on the constant's own string, not on the argument, which is why
                // a null argument only fails to match here.
                if (v.getValue().equals(value))
                    return v;
            }
            return getDefault();
        }

        /**
         * Fallback for unmatched names in mapToValue.
         */
        public static HoleLayerField getDefault() {
            return CODE;
        }


    }

    /**
     * Looks up the display value for a stored key in a list of KeyValue pairs. A null or empty key
     * gives the empty string. A null or empty list, or a key with no match, gives the key itself,
     * so unknown codes still show as raw text. Only the first pair whose key equals the argument
     * counts, so later duplicates are ignored. Example: with the list [("01","clay")], key "01"
     * returns "clay" and key "02" returns "02".
     */
    public static String resolveValue(List<KeyValue> list, String key) {
        // This check runs first so that the later key.equals call never runs on a null key.
        if (TextUtils.isEmpty(key))
            return "";
        // The key is non-empty past the first check, so this branch returns the key unchanged.
        if (list == null || list.isEmpty())
            return TextUtils.isEmpty(key) ? "" : key;
        for (int i = 0; i < list.size(); i++) {
            // The comparison is key.equals(entry key), so a null key inside a list entry simply
            // fails to match. The matched value is returned as stored, even when that value is
            // null.
            if (key.equals(list.get(i).key))
                return list.get(i).value;
        }
        // Nothing matched: falls back to the non-empty key, as on the empty-list path.
        return TextUtils.isEmpty(key) ? "" : key;
    }

    /**
     * 通过id从LayerStandardDetail中获取对应的值
     */
    public static String getDetailValue(OptionSelectListener listener, LayerStandardDetail detail) {
        // Dispatches on the listener's id, which is one of the R.id field ids that createFieldView
        // assigns, and returns the LayerStandardDetail property of the same name. The two groups
        // of cases that end in break, and any id not listed, are not read from the detail and give
        // null, so callers must handle a null result. For example, R.id.color returns
        // detail.getColor(), while R.id.azimuth returns null.
        switch (listener.getId()) {
            //岩土分类
            case R.id.code:
                // Each case that returns a value exits at once; only the grouped cases with no
                // return share a break.
                return detail.getCode();
            case R.id.age:
                return detail.getAge();
            case R.id.cause:
                return detail.getCause();
            case R.id.soilType:
                return detail.getSoilType();
            case R.id.soilName:
                return detail.getSoilName();
            // imageName gets a value here, although isValueAddable groups it with the free-text
            // fields and skips its value check.
            case R.id.imageName:
                return detail.getImageName();
            case R.id.layerDesc:
                return detail.getLayerDesc();
            case R.id.weathering:
                return detail.getWeathering();
            case R.id.plasticity:
                return detail.getPlasticity();
            case R.id.color:
                return detail.getColor();
            case R.id.hardDegree:
                return detail.getHardDegree();
            case R.id.density:
                return detail.getDensity();
            case R.id.humidity:
                return detail.getHumidity();
            case R.id.roundness:
                return detail.getRoundness();
            case R.id.uniformity:
                return detail.getUniformity();
            case R.id.inclusion:
                return detail.getInclusion();
            // RQD, top depth, bottom depth and thickness are not taken from the detail; the break
            // drops to the null return at the end.
            case R.id.rockQuality:
            case R.id.layerDepthTop:
            case R.id.layerDepth:
            case R.id.layerThick:
                break;
            // From here on, several fields that createFieldView builds as text inputs
            // (mineralComposition, structure, description, completeness, rupture, otherFeatures)
            // are also read from the detail, not only picker fields.
            case R.id.mineralComposition:
                return detail.getMineralComposition();
            case R.id.structure:
                return detail.getStructure();
            case R.id.odor:
                return detail.getOdor();
            case R.id.description:
                return detail.getDescription();
            case R.id.completeness:
                return detail.getCompleteness();
            case R.id.jointDevelopment:
                return detail.getJointDevelopment();
            case R.id.rupture:
                return detail.getRupture();
            case R.id.otherFeatures:
                return detail.getOtherFeatures();
            // jointSpacing, rockRate, rockAngle, rockDirection and azimuth also give null, like
            // the group above.
            case R.id.jointSpacing:
            case R.id.rockRate:
            case R.id.rockAngle:
            case R.id.rockDirection:
            case R.id.azimuth:
                break;
        }
        // Reached for the break groups and for ids the switch does not list.
        return null;
    }

    /**
     * Builds the form widget for one field name: an option picker for list-chosen fields, a plain
     * input field for free text and numbers, and an action input for layerDesc. Each widget gets
     * the view id that getIdByFieldName returns for the same name, which is how getDetailValue,
     * isValueAddable and getFieldNameById recognise it later. Each also gets setViewEnable(false),
     * a label, a hint and a 100 dp label width. All 33 names in fieldNames yield a view, any other
     * string yields null, and a null name throws NullPointerException from the string switch.
     */
    public static View createFieldView(Context context, String fieldName) {
        // Each case assigns only one of these three; the other two stay null for the checks at the
        // end.
        FormInputField fieldTextInput = null;
        FormOptionField fieldOption = null;
        FormInputActionField fieldTextActionInput = null;
        switch (fieldName) {
            // Uses the NUMBER input type, while the depth fields below use NUMBERDECIMAL. The
            // label is a short code, and setLabelTip carries the full name.
            case "rockQuality": //岩石质量指标
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.rockQuality);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("RQD");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setType(FormInputField.FormInputType.NUMBER);
                // The 100 dp label width is converted to pixels for this context's display
                // density; every case uses this same width.
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                fieldTextInput.setLabelTip("岩石质量指标");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // The top depth, bottom depth and thickness fields take NUMBERDECIMAL input and are
            // labelled in metres.
            case "layerDepthTop": //层顶埋深
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.layerDepthTop);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setType(FormInputField.FormInputType.NUMBERDECIMAL);
                fieldTextInput.setLabel("层顶埋深(m)");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "layerDepth": //层底深度
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.layerDepth);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setType(FormInputField.FormInputType.NUMBERDECIMAL);
                fieldTextInput.setLabel("层底深度(m)");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "layerThick": //地层厚度
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.layerThick);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setType(FormInputField.FormInputType.NUMBERDECIMAL);
                fieldTextInput.setLabel("地层厚度(m)");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                // Of all the fields, only thickness also gets setEditable(false) on top of
                // setViewEnable(false).
                fieldTextInput.setEditable(false);
                break;
            // Option picker with a select hint; no option list is attached here.
            case "soilName": //岩土名称
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.soilName);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("岩土名称");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "imageName": //图例名称
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.imageName);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("图例名称");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "weathering": //风化程度
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.weathering);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("风化程度");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "color": //颜色
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.color);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("颜色");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "soilType": //岩土类名
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.soilType);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("岩土类名");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "plasticity": //可塑性
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.plasticity);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("可塑性");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "inclusion": //包含物
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.inclusion);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("包含物");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "roundness": //浑圆度
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.roundness);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("浑圆度");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "density": //密实度
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.density);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("密实度");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "hardDegree": //坚硬程度
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.hardDegree);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("坚硬程度");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "humidity": //湿度
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.humidity);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("湿度");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "jointDevelopment": //节理发育
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.jointDevelopment);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("节理发育");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "age": //地质时代
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.age);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("地质时代");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "odor": //气味
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.odor);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("气味");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "uniformity": //均匀性
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.uniformity);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("均匀性");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // Free-text input with no input type set, unlike the numeric fields.
            case "description": //其他描述
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.description);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("其他描述");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "cause": //地质成因
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.cause);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("地质成因");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "structure": //结构构造
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.structure);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("结构构造");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // The only field built as a FormInputActionField. It is also one of the two fields,
            // with code, whose addability isValueAddable checks against stored details.
            case "layerDesc": //地层描述
                fieldTextActionInput = new FormInputActionField(context);
                fieldTextActionInput.setId(R.id.layerDesc);
                fieldTextActionInput.setViewEnable(false);
                fieldTextActionInput.setLabel("地层描述");
                fieldTextActionInput.setHint("请输入");
                fieldTextActionInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "completeness": //整体性
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.completeness);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("整体性");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "rupture": //破裂情况
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.rupture);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("破裂情况");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // Takes decimals and is labelled in centimetres, not metres like the depth fields.
            case "jointSpacing": //节理间距
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.jointSpacing);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setType(FormInputField.FormInputType.NUMBERDECIMAL);
                fieldTextInput.setLabel("节理间距(cm)");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // Built the same way as rockQuality: NUMBER type, a short label, and setLabelTip for
            // the full name.
            case "rockRate": //岩芯采取率
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.rockRate);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("CQL");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setType(FormInputField.FormInputType.NUMBER);
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                fieldTextInput.setLabelTip("岩芯采取率");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // Decimal input labelled in degrees.
            case "azimuth": //剖线方位角
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.azimuth);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setType(FormInputField.FormInputType.NUMBERDECIMAL);
                fieldTextInput.setLabel("剖线方位角(度)");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "mineralComposition": //矿物成分
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.mineralComposition);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("矿物成分");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // No input type is set, so this takes free text even though rockAngle below uses
            // decimal input.
            case "rockDirection": //岩石倾向
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.rockDirection);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("岩石倾向");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "rockAngle": //岩石倾角
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.rockAngle);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setType(FormInputField.FormInputType.NUMBERDECIMAL);
                fieldTextInput.setLabel("岩石倾角");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            case "otherFeatures": //其他特征
                fieldTextInput = new FormInputField(context);
                fieldTextInput.setId(R.id.otherFeatures);
                fieldTextInput.setViewEnable(false);
                fieldTextInput.setLabel("其他特征");
                fieldTextInput.setHint("请输入");
                fieldTextInput.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // Picker for the layer code. Its id, R.id.code, is also where isValueAddable queries
            // the stored standard details.
            case "code": //地层编号
                fieldOption = new FormOptionField(context);
                fieldOption.setId(R.id.code);
                fieldOption.setViewEnable(false);
                fieldOption.setLabel("地层编号");
                fieldOption.setHint("请选择");
                fieldOption.setLabelWidth(DensityUtils.dp2px(context, 100));
                break;
            // Names outside the list fall through with all three widgets still null.
            default:
                break;
        }
        // At most one widget is non-null, so the order of these checks does not change the result;
        // the widget is returned as a plain View.
        if (fieldOption != null) {
            return fieldOption;
        } else if (fieldTextInput != null) {
            return fieldTextInput;
        } else if (fieldTextActionInput != null) {
            return fieldTextActionInput;
        }
        // Only reached for an unrecognised name.
        return null;
    }


    /**
     * 根据关键字判断钻孔地层是否可添加
     */
    public static boolean isValueAddable(View view, HoleLayerFragment.HoleLayerEditListener editor, int layerIndex) {
        // Decides whether the value currently entered on the given layer for this view's field may
        // be added as a new option. The layer comes from editor.getLayerInfo(layerIndex), and a
        // missing layer gives false. For picker fields, an empty value is not addable and a value
        // already in the editor's option list for that field is not addable; anything else is. A
        // null option list counts as having no duplicates. Membership uses List.contains on a new
        // KeyValue built from the entered text, so it depends on KeyValue.equals.
        HoleLayerInfo layerInfo = editor.getLayerInfo(layerIndex);
        if (layerInfo == null) {
            return false;
        }
        // Dispatches on the view id, which is the one createFieldView assigned.
        switch (view.getId()) {
            case R.id.code:
                // Code is checked twice: first against the in-memory code options, then against
                // stored LayerStandardDetail rows.
                String stratigraphicNumber = layerInfo.getCode();
                if (TextUtils.isEmpty(stratigraphicNumber)) {
                    return false;
                } else {
                    // Key and value are both the entered text; every case below builds its
                    // KeyValue the same way.
                    KeyValue kv = new KeyValue(layerInfo.getCode(), layerInfo.getCode());
                    // A null option list skips the in-memory check and goes straight to the
                    // database count.
                    if (editor.getCodeOptions() != null) {
                        boolean contains = editor.getCodeOptions().contains(kv);
                        if (contains)
                            return false;
                    }
                }
                // Counts stored details whose standardId equals the project standard's id and
                // whose code equals the entered code, both compared case-sensitively. Example:
                // code "Q4", not in the options and with no stored detail for this standard, gives
                // count 0 and so true. One stored "Q4" gives 1 and so false, but a stored "q4"
                // does not count.
                long codeCount = MyApplication.layerStandardDetailBox().query().equal(LayerStandardDetail_.standardId, editor.getProjectStandard().getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(LayerStandardDetail_.code, stratigraphicNumber, QueryBuilder.StringOrder.CASE_SENSITIVE).build().count();
                return codeCount <= 0;
            // cause and the other picker fields below apply only the empty check and the
            // option-list check, with no database lookup.
            case R.id.cause:
                String ageCause = layerInfo.getCause();
                if (TextUtils.isEmpty(ageCause)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(ageCause, ageCause);
                    // Written as one combined condition, but with the same outcome as the
                    // !contains form used for age and most fields below.
                    if (editor.getCauseOptions() != null && editor.getCauseOptions().contains(kv)) {
                        return false;
                    }
                }
                return true;
            // Returns !contains when the list exists. With options [("Q4","Q4")], an entered "Q4"
            // gives false and "Q3" gives true; with a null list, control falls through to true.
            case R.id.age:
                String age = layerInfo.getAge();
                if (TextUtils.isEmpty(age)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(age, age);
                    if (editor.getAgeOptions() != null) {
                        boolean contains = editor.getAgeOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.weathering:
                String weathering = layerInfo.getWeathering();
                if (TextUtils.isEmpty(weathering)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(weathering, weathering);
                    if (editor.getWeatheringOptions() != null) {
                        boolean contains = editor.getWeatheringOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.plasticity:
                String plasticity = layerInfo.getPlasticity();
                if (TextUtils.isEmpty(plasticity)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(plasticity, plasticity);
                    if (editor.getPlasticityOptions() != null) {
                        boolean contains = editor.getPlasticityOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.color:
                String color = layerInfo.getColor();
                if (TextUtils.isEmpty(color)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(color, color);
                    if (editor.getColorOptions() != null) {
                        boolean contains = editor.getColorOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.hardDegree:
                String hardDegree = layerInfo.getHardDegree();
                if (TextUtils.isEmpty(hardDegree)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(hardDegree, hardDegree);
                    if (editor.getHardDegreeOptions() != null) {
                        boolean contains = editor.getHardDegreeOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.density:
                String density = layerInfo.getDensity();
                if (TextUtils.isEmpty(density)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(density, density);
                    if (editor.getDensityOptions() != null) {
                        boolean contains = editor.getDensityOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.humidity:
                String humidity = layerInfo.getHumidity();
                if (TextUtils.isEmpty(humidity)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(humidity, humidity);
                    if (editor.getHumidityOptions() != null) {
                        boolean contains = editor.getHumidityOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.roundness:
                String roundness = layerInfo.getRoundness();
                if (TextUtils.isEmpty(roundness)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(roundness, roundness);
                    if (editor.getRoundnessOptions() != null) {
                        boolean contains = editor.getRoundnessOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.uniformity:
                String uniformity = layerInfo.getUniformity();
                if (TextUtils.isEmpty(uniformity)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(uniformity, uniformity);
                    if (editor.getUniformityOptions() != null) {
                        boolean contains = editor.getUniformityOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.inclusion:
                String inclusion = layerInfo.getInclusion();
                if (TextUtils.isEmpty(inclusion)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(inclusion, inclusion);
                    if (editor.getInclusionOptions() != null && editor.getInclusionOptions().contains(kv)) {
                        return false;
                    }
                }
                return true;
            case R.id.soilType:
                String soilType = layerInfo.getSoilType();
                if (TextUtils.isEmpty(soilType)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(soilType, soilType);
                    if (editor.getSoilTypeOptions() != null) {
                        boolean contains = editor.getSoilTypeOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.soilName:
                String soilName = layerInfo.getSoilName();
                if (TextUtils.isEmpty(soilName)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(soilName, soilName);
                    if (editor.getSoilNameOptions() != null) {
                        boolean contains = editor.getSoilNameOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            // layerDesc uses the same two-stage check as code, first the in-memory options and
            // then the stored details.
            case R.id.layerDesc:
                String layerDesc = layerInfo.getLayerDesc();
                if (TextUtils.isEmpty(layerDesc)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(layerDesc, layerDesc);
                    if (editor.getLayerDescOptions() != null && editor.getLayerDescOptions().contains(kv)) {
                        return false;
                    }
                }
                // Same query shape as the code count, but on the layerDesc property. Any stored
                // detail under the project's standard with identical, case-sensitive text makes
                // the count at least 1 and the result false.
                long layerDescCount = MyApplication.layerStandardDetailBox().query().equal(LayerStandardDetail_.standardId, editor.getProjectStandard().getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(LayerStandardDetail_.layerDesc, layerDesc, QueryBuilder.StringOrder.CASE_SENSITIVE).build().count();
                return layerDescCount <= 0;

            case R.id.jointDevelopment:
                String jointDevelopment = layerInfo.getJointDevelopment();
                if (TextUtils.isEmpty(jointDevelopment)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(jointDevelopment, jointDevelopment);
                    if (editor.getJointDevelopmentOptions() != null) {
                        boolean contains = editor.getJointDevelopmentOptions().contains(kv);
                        return !contains;
                    }
                }
                return true;
            case R.id.odor:
                String odor = layerInfo.getOdor();
                if (TextUtils.isEmpty(odor)) {
                    return false;
                } else {
                    KeyValue kv = new KeyValue(odor, odor);
                    if (editor.getOdorOptions() != null && editor.getOdorOptions().contains(kv)) {
                        return false;
                    }
                }
                return true;
            // Numeric, free-text and image-name fields are reported addable without reading the
            // layer's value, so even an empty value gives true.
            case R.id.azimuth:
            case R.id.imageName:
            case R.id.jointSpacing:
            case R.id.rockQuality:
            case R.id.completeness:
            case R.id.description:
            case R.id.mineralComposition:
            case R.id.rupture:
            case R.id.rockRate:
            case R.id.rockDirection:
            case R.id.rockAngle:
            case R.id.otherFeatures:
            case R.id.structure:
                return true;
        }
        // Reached for the top depth, bottom depth and thickness ids, which have no case above, and
        // for any unlisted id; these are never addable.
        return false;
    }

    /**
     * 根据id获取钻孔地层字段名称
     */
    public static String getFieldNameById(int id) {
        // Inverse of getIdByFieldName over the same 33 fields: for any name in fieldNames,
        // getFieldNameById(getIdByFieldName(name)) gives that name back. Java rejects duplicate
        // case labels, so the ids here are distinct and each maps to one name. An id outside the
        // switch leaves fieldName null, and null is returned.
        String fieldName = null;
        switch (id) {
            case R.id.code:
                fieldName = "code";
                break;
            case R.id.age:
                fieldName = "age";
                break;
            case R.id.cause:
                fieldName = "cause";
                break;
            case R.id.soilType:
                fieldName = "soilType";
                break;
            case R.id.soilName:
                fieldName = "soilName";
                break;
            case R.id.imageName:
                fieldName = "imageName";
                break;
            case R.id.layerDesc:
                fieldName = "layerDesc";
                break;
            case R.id.weathering:
                fieldName = "weathering";
                break;
            case R.id.plasticity:
                fieldName = "plasticity";
                break;
            case R.id.color:
                fieldName = "color";
                break;
            case R.id.hardDegree:
                fieldName = "hardDegree";
                break;
            case R.id.density:
                fieldName = "density";
                break;
            case R.id.humidity:
                fieldName = "humidity";
                break;
            case R.id.roundness:
                fieldName = "roundness";
                break;
            case R.id.uniformity:
                fieldName = "uniformity";
                break;
            case R.id.inclusion:
                fieldName = "inclusion";
                break;
            case R.id.rockQuality:
                fieldName = "rockQuality";
                break;
            case R.id.layerDepthTop:
                fieldName = "layerDepthTop";
                break;
            case R.id.layerDepth:
                fieldName = "layerDepth";

                break;
            case R.id.layerThick:
                fieldName = "layerThick";

                break;
            case R.id.mineralComposition:
                fieldName = "mineralComposition";
                break;
            case R.id.structure:
                fieldName = "structure";
                break;
            case R.id.odor:
                fieldName = "odor";
                break;
            case R.id.description:
                fieldName = "description";
                break;
            case R.id.completeness:
                fieldName = "completeness";
                break;
            case R.id.jointDevelopment:
                fieldName = "jointDevelopment";
                break;
            case R.id.rupture:
                fieldName = "rupture";
                break;
            case R.id.jointSpacing:
                fieldName = "jointSpacing";
                break;
            case R.id.rockRate:
                fieldName = "rockRate";
                break;
            case R.id.rockAngle:
                fieldName = "rockAngle";
                break;
            case R.id.otherFeatures:
                fieldName = "otherFeatures";
                break;
            case R.id.rockDirection:
                fieldName = "rockDirection";
                break;
            case R.id.azimuth:
                fieldName = "azimuth";
                break;
        }
        return fieldName;
    }

    /**
     * 根据字段名称获取id
     */
    public static int getIdByFieldName(String fieldName) {
        // Starts at -1, the same value as View.NO_ID, and returns that when fieldName matches no
        // case. A null fieldName throws NullPointerException from the string switch instead of
        // returning -1. Example: "rockRate" gives R.id.rockRate, and getFieldNameById on that id
        // returns "rockRate".
        int id = -1;
        // A string switch compares with equals, so matching is case-sensitive: "Color" gives -1.
        switch (fieldName) {
            case "code":
                id = R.id.code;
                break;
            case "age":
                id = R.id.age;
                break;
            case "cause":
                id = R.id.cause;
                break;
            case "soilType":
                id = R.id.soilType;
                break;
            case "soilName":
                id = R.id.soilName;
                break;
            case "imageName":
                id = R.id.imageName;
                break;
            case "layerDesc":
                id = R.id.layerDesc;
                break;
            case "weathering":
                id = R.id.weathering;
                break;
            case "plasticity":
                id = R.id.plasticity;
                break;
            case "color":
                id = R.id.color;
                break;
            case "hardDegree":
                id = R.id.hardDegree;
                break;
            case "density":
                id = R.id.density;
                break;
            case "humidity":
                id = R.id.humidity;
                break;
            case "roundness":
                id = R.id.roundness;
                break;
            case "uniformity":
                id = R.id.uniformity;
                break;
            case "inclusion":
                id = R.id.inclusion;
                break;
            case "rockQuality":
                id = R.id.rockQuality;
                break;
            case "layerDepthTop":
                id = R.id.layerDepthTop;
                break;
            case "layerDepth":
                id = R.id.layerDepth;
                break;
            case "layerThick":
                id = R.id.layerThick;
                break;
            case "mineralComposition":
                id = R.id.mineralComposition;
                break;
            case "structure":
                id = R.id.structure;
                break;
            case "odor":
                id = R.id.odor;
                break;
            case "description":
                id = R.id.description;
                break;
            case "completeness":
                id = R.id.completeness;
                break;
            case "jointDevelopment":
                id = R.id.jointDevelopment;
                break;
            case "rupture":
                id = R.id.rupture;
                break;
            case "jointSpacing":
                id = R.id.jointSpacing;
                break;
            case "rockRate":
                id = R.id.rockRate;
                break;
            case "rockAngle":
                id = R.id.rockAngle;
                break;
            case "otherFeatures":
                id = R.id.otherFeatures;
                break;
            case "rockDirection":
                id = R.id.rockDirection;
                break;
            case "azimuth":
                id = R.id.azimuth;
                break;
        }
        return id;
    }
}
