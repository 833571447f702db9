/*
 * Base screen for viewing and editing one Serializable form record, driven by an action-bar menu
 * with edit, save and delete items. onCreate reads three flags from the launching intent.
 * onPrepareOptionsMenu combines them with the current editing state to decide which items are
 * visible. onOptionsItemSelected flips editing, lets the subclass redraw through refreshItems, and
 * hands getFormData back to the caller under formKey: RESULT_OK after save, RESULT_FIRST_USER
 * after a confirmed delete, and RESULT_CANCELED with no data from the up arrow. Subclasses supply
 * the record and the redraw, and fill their choice fields from the shared static option lists.
 */
package com.synotia.suishenxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.view.RxContract;

/**
 * @description 编辑页面基类
 **/
public abstract class BaseFormActivity<T extends Serializable> extends BaseActivity {

    /**
     * Intent extra keys. formKey names the extra that carries the record in the result intent. The
     * other three are read in onCreate, and an absent extra defaults to canEdit true, editing
     * false and canDelete true.
     */
    public static final String formKey = "KEY_FORM";
    public static final String canEditKey = "KEY_CANEDIT";
    public static final String editingKey = "KEY_EDITING";
    public static final String canDeleteKey = "KEY_CANDELETE";
    /**
     * Fixed choice lists for the form fields. They are static, so every instance sees the same
     * lists. Arrays.asList gives fixed-size lists, so add or remove throws
     * UnsupportedOperationException, while set would change the entry for every form.
     */
    protected static final List<String> landCoverOptions = Arrays.asList("耕地", "草地", "灌木", "森林", "裸露", "建筑");
    protected static final List<String> soilTypeOptions = Arrays.asList("砂质粘性土", "粉质粘土", "杂填土", "其它");
    protected static final List<String> preventionMeasureOptions = Arrays.asList("群测群防", "专业监测", "搬迁避让", "工程治理", "其它");
    protected static final List<String> strataAgeOptions = Arrays.asList("第三纪", "白垩纪", "侏罗纪", "三叠纪", "二叠纪", "石炭纪", "泥盆纪", "志留纪", "元古界", "其它");
    protected static final List<String> groundwaterTypeOptions = Arrays.asList("潜水", "上层滞水", "承压水", "孔隙水", "裂隙水", "岩溶水");
    protected static final List<String> riverBankOptions = Arrays.asList("左岸", "右岸", "凹岸", "凸岸");
    protected static final List<String> slopeMaterialOptions = Arrays.asList("自然土质", "自然岩质", "人工土质", "人工岩质");
    protected static final List<String> slopeTerrainOptions = Arrays.asList("陡崖", "陡坡", "缓坡", "平台");
    protected static final List<String> slopeShapeOptions = Arrays.asList("凸", "凹", "直", "阶");
    protected static final List<String> lithologyOptions = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其它");
    protected static final List<String> slopeStructureOptions = Arrays.asList("顺向斜坡", "顺向斜坡", "反向斜坡", "斜向斜坡", "横向坡", "近水平岩层斜坡");
    protected static final List<String> densityOptions = Arrays.asList("密实", "中密", "稍密", "松散");
    protected static final List<String> rockTypeOptions = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其它");
    protected static final List<String> monitoringMethodOptions = Arrays.asList("定期目视检查", "安装简易监测设施", "地面位移监测", "深部位移监测");
    protected static final List<String> slidingSurfaceOptions = Arrays.asList("层理面", "片里或劈理面", "节理裂隙面", "覆盖层与基岩接触面", "层内错动带", "构造错动带", "断层", "老滑坡", "其它");
    protected static final List<String> controlPlaneOptions = Arrays.asList("层理面", "片里或劈理面", "节理裂隙面", "覆盖层与基岩接触面", "层内错动带", "构造错动带", "断层", "老滑坡", "其它");
    protected static final List<String> weakPlaneOptions = Arrays.asList("层理面", "片里或劈理面", "节理裂隙面", "覆盖层与基岩接触面", "层内错动带", "构造错动带", "断层", "老滑坡", "其它");
    protected static final List<String> soilConsistencyOptions = Arrays.asList("坚硬", "硬塑", "可塑", "软塑", "流动", "其它");
    protected static final List<String> springTypeOptions = Arrays.asList("上升泉", "下降泉", "湿地");
    protected static final List<String> waterSourceOptions = Arrays.asList("降雨", "地表水", "融雪", "人工", "其它");
    protected static final List<String> strataEraOptions = Arrays.asList("第四纪", "第三纪", "白垩纪", "侏罗纪", "三叠纪", "二叠纪", "石炭纪", "泥盆纪", "志留纪", "元古界", "其它");
    protected static final List<String> romanNumeralOptions = Arrays.asList("Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ｖ", "Ⅵ", "Ⅶ", "Ⅷ", "Ⅸ", "Ｘ", "Ⅺ", "Ⅻ");
    protected static final List<String> rockMassStructureOptions = Arrays.asList("整体块状结构", "块裂结构", "层状结构", "碎裂结构", "散体结构", "其他");
    protected static final List<String> stabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    protected static final List<String> stabilityLevelOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    protected static final List<String> planShapeOptions = Arrays.asList("半圆", "矩形", "舌形", "不规则", "其他");
    protected static final List<String> profileShapeOptions = Arrays.asList("凸形", "凹形", "直线", "阶梯", "复合");
    protected static final List<String> sourceSupplyOptions = Arrays.asList("面蚀", "沟岸崩滑", "沟底再搬运");
    protected static final List<String> debrisWaterSourceOptions = Arrays.asList("暴雨", "溃决", "地下水");
    protected static final List<String> debrisSourceOptions = Arrays.asList("崩塌", "滑坡", "人工弃体", "自然堆积");
    protected static final List<String> riverReachOptions = Arrays.asList("上游", "中游", "下游");
    protected static final List<String> valleyShapeOptions = Arrays.asList("V型谷（谷中谷、U型谷）", "拓宽U型谷", "复式断面", "平坦型");
    protected static final List<String> severityOptions = Arrays.asList("严重", "中等", "轻微", "无");
    protected static final List<String> pitPlanShapeOptions = Arrays.asList("圆形", "方形", "短形", "不规则形");
    protected static final List<String> pitProfileShapeOptions = Arrays.asList("坛状", "井状", "漏斗状", "碟状", "复合状");
    protected static final List<String> lineShapeOptions = Arrays.asList("直线", "折线", "弧线");
    protected static final List<String> crackTypeOptions = Arrays.asList("拉张", "平移", "下错");
    protected static final List<String> slopeCuttingOptions = Arrays.asList("建房削坡", "修路削坡", "取土削坡", "采石削坡");
    protected static final List<String> slopeProtectionOptions = Arrays.asList("土体裸露", "铺草坡护坡", "喷混凝土表面护坡", "预应力锚索框架地梁内制备护坡", "菱形骨架植草护坡", "方形骨架植草护坡", "拱形骨架植草护坡");
    protected static final List<String> retainingWallOptions = Arrays.asList("无挡土墙", "有挡土墙");
    protected static final List<String> wallMaterialOptions = Arrays.asList("浆砌砖", "浆砌块石", "混凝土");
    /**
     * Built with double-brace initialization, which creates an anonymous ArrayList subclass.
     * Unlike the Arrays.asList lists it is resizable, so any add or remove changes the shared list
     * for all forms.
     */
    protected static final List<String> photoSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    protected static final List<String> landformOptions = Arrays.asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    protected static final List<String> surveyZoneOptions = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    protected static final List<String> treatmentStatusOptions = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    protected static final List<String> slopeBodyTypeOptions = Arrays.asList("岩质", "土质", "岩土质", "孤石");
    protected static final List<String> slopeFormOptions = Arrays.asList("凸", "凹", "直", "阶");
    protected static final List<String> vegetationTypeOptions = Arrays.asList("裸露", "草地", "灌木", "乔木", "其他");
    protected static final List<String> vegetationCoverageOptions = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    protected static final List<String> steepnessOptions = Arrays.asList("陡", "较陡", "较平缓", "平缓");
    protected static final List<String> overburdenTypeOptions = Arrays.asList("残积层", "坡积层", "冲洪积层", "填土", "无", "其他");
    protected static final List<String> overburdenStateOptions = Arrays.asList("坚硬", "硬塑", "可塑", "软塑", "密实", "中密", "稍密", "松散");
    protected static final List<String> bedrockLithologyOptions = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");
    protected static final List<String> beddingOrientationOptions = Arrays.asList("顺向：岩层走向与坡向垂直，倾向与坡向一致。", "反向：岩层走向与坡向垂直，倾向与坡向相反。", "切向：岩层走向与坡向相交。", "直立：岩层产状直立，走向与坡向垂直。");
    protected static final List<String> rockStructureTypeOptions = Arrays.asList("整体块状结构", "块裂结构", "层状结构", "碎裂结构", "散体结构", "其他");
    protected static final List<String> waterSupplyOptions = Arrays.asList("降雨", "地表水", "人工", "其他");
    protected static final List<String> groundwaterOutletOptions = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    protected static final List<String> threatenedObjectOptions = Arrays.asList("民宅", "学校", "工厂", "水库", "农田", "森林", "公路", "铁路", "河流", "输水管道", "输电线路", "通信设施", "国防设施", "其他");
    protected static final List<String> degreeOptions = Arrays.asList("大", "中等", "小");
    protected static final List<String> developmentDegreeOptions = Arrays.asList("不发育", "较发育", "发育", "很发育");
    protected static final List<String> structuralPlaneOptions = Arrays.asList("层理面", "片理或劈理面", "节理裂隙面", "覆盖层与基岩接触面", "层内错动带", "构造错动带", "断层", "其他");
    protected static final List<String> collapseDeformationSignOptions = Arrays.asList("拉张裂缝", "剪切裂缝", "地面隆起", "地面沉降", "剥、坠落", "树木歪斜", "建筑变形", "冒渗混水", "其他");
    protected static final List<String> collapseTypeOptions = Arrays.asList("倾倒式", "滑移式", "坠落式");
    protected static final List<String> collapseDeformationPartOptions = Arrays.asList("坡顶", "坡面", "坡底", "两翼", "其他");
    protected static final List<String> collapseScaleOptions = Arrays.asList("大型", "中型", "小型", "微型");
    protected static final List<String> collapseTriggerOptions = Arrays.asList("降雨", "地震", "人工加载", "风化", "植物根劈", "溶蚀", "软弱基座冲刷", "坡体切割", "临空卸荷", "动水压力", "爆破振动", "其他");
    protected static final List<String> collapseStabilityOptions = Arrays.asList("稳定", "较不稳定", "不稳定");
    /**
     * Holds three entries, the same count as collapseStabilityOptions. The boulder, rockfall,
     * slope and landslide criteria lists likewise match the length of their stability option lists
     * (3, 4, 3 and 3), so an index valid in one stays in range in the other.
     */
    protected static final List<String> collapseStabilityCriteria = Arrays.asList("坡度＜50度；硬质岩石为主，岩层单一，无软弱结构面；坡面无裂缝，裂隙不发育；岩体结构面内倾；汇水面积小，排水通畅；坡顶有排水沟；坡面有防护。", "坡度介于50-60度；存在少量裂缝，节理裂隙较发育；岩体结构面外倾较小；汇水面积较大，排水较通畅；存在软弱结构面，但软弱结构面填充较好；结构面组合关系较复杂，仅形成部分规模较小的破碎带或分离体。", "坡度＞60度；坡体多见裂缝或位移，节理裂隙发育；岩体结构面外倾幅度较大；汇水面积大，排水不通畅；岩体软弱结构面发育，且填充物结构松散；结构面组合关系复杂，形成大量破碎带或分离体；块体存在悬空面。");
    protected static final List<String> boulderShapeOptions = Arrays.asList("球体", "椭球体", "长方体", "块体", "片状", "不规则");
    protected static final List<String> boulderStructureOptions = Arrays.asList("整体块状", "块裂", "层状", "破裂", "散体");
    protected static final List<String> boulderWeatheringOptions = Arrays.asList("中等风化", "微风化");
    protected static final List<String> baseWeatheringOptions = Arrays.asList("残积土", "全风化", "强风化", "中等风化");
    protected static final List<String> baseSoilStateOptions = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散", "无");
    protected static final List<String> burialDepthOptions = Arrays.asList("无埋深", "浅", "深");
    protected static final List<String> boulderOriginOptions = Arrays.asList("重力搬运", "风化剥蚀", "其他");
    protected static final List<String> baseConditionOptions = Arrays.asList("基座有冲刷", "基座有变形", "无", "其他");
    protected static final List<String> boulderFailureModeOptions = Arrays.asList("牵引-滑移", "倾倒-滚落");
    protected static final List<String> boulderDeformationPartOptions = Arrays.asList("坡顶", "坡面", "坡底", "两翼", "其他");
    protected static final List<String> boulderTriggerOptions = Arrays.asList("降雨", "地震", "人工加载", "开挖下伏岩土体", "基座岩土体冲刷", "基座岩土体浸润", "风化剥蚀", "卸荷", "动水压力", "爆破振动", "其他");
    protected static final List<String> boulderStabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    protected static final List<String> boulderStabilityCriteria = Arrays.asList("孤石所处地形坡度＜45度；汇水面积小，排水条件好，强降雨时雨水渗入土体较少，植被茂盛；基座埋藏深度大，或坐落于平缓基岩上；基座及周边岩土体冲刷程度小；无变形破坏迹象。",
            "孤石所处地形坡度介于45-60度；汇水面积较大，排水条件较通畅，植被较茂盛；基座埋藏深度浅；基座及周边岩土体冲刷淘蚀的迹象明显，但程度不严重；局部有些许变形破坏迹象。",
            "孤石所处地形坡度坡度＞60度；汇水面积大，排水条件不通畅，植被稀少；基座埋藏深度浅或无埋深，部分悬空；基座及周边岩土体冲刷或淘蚀严重，可见明显的冲沟或空腔；局部有变形破坏迹象，且进一步变形的趋势明显。");
    protected static final List<String> rockfallTypeOptions = Arrays.asList("岩体崩塌", "孤石失稳");
    protected static final List<String> rockfallScaleOptions = Arrays.asList("大型", "中型", "小型", "微型");
    protected static final List<String> rockfallStabilityCriteria = Arrays.asList("坡平缓；硬质岩石为主；风化轻微；土体密实，个别有松动现象。",
            "坡较平缓；硬质岩为主，存在少量软岩，断裂不发育；风化程度轻；岩体结构面密闭，无破碎带，斜坡仅有个别危石。",
            "坡较陡；存在少量裂缝，存在积水地形，植被稀少；存在软弱夹层；风化程度中等；岩体软弱结构面较发育，组合关系较复杂，形成部分破碎带或分离体。",
            "坡陡；坡体多见裂缝或位移，存在积水地形，植被裸露；岩层软硬相间，断裂发育；风化严重；岩体软弱结构面发育，组合关系复杂，形成大量破碎带或分离体。");
    protected static final List<String> rockfallDeformationSignOptions = Arrays.asList("拉张裂缝", "剪切裂缝", "地面隆起", "地面沉降", "剥、坠落", "树木歪斜", "建筑变形", "冒渗混水", "基座冲刷", "无");
    protected static final List<String> rockfallTriggerOptions = Arrays.asList("降雨", "地震", "人工加载", "风化", "植物根劈", "溶蚀", "基座冲刷", "坡体切割", "临空卸荷", "动水压力", "爆破振动");
    protected static final List<String> rockfallStabilityOptions = Arrays.asList("稳定", "基本稳定", "较不稳定", "不稳定。");
    protected static final List<String> slopeScaleOptions = Arrays.asList("大型", "中型", "小型", "微型");
    protected static final List<String> slopeDeformationSignOptions = Arrays.asList("坡面裂缝", "坡顶裂缝", "坡顶路面裂缝", "坡面剥、坠落", "建构筑物裂缝", "坡脚冲刷", "坡脚浸润", "其他");
    protected static final List<String> slopeTriggerOptions = Arrays.asList("降雨", "地震", "人工加载", "风化", "坡体切割", "动水压力", "爆破振动", "坡脚冲刷", "坡脚浸润", "其他");
    protected static final List<String> slopeStabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    protected static final List<String> slopeStabilityCriteria = Arrays.asList("坡度＜50度；坡面无裂缝；坡顶建筑无变形；坡面有防护，植被发育；汇水面积小，排水通畅；坡顶有排水沟，雨水不容易渗入。",
            "坡度介于50-60度；坡面局部有少许裂缝；坡面有简单防护，植被较发育；汇水面积较大，排水比较通畅；强降雨时，雨水较容易渗入；坡面冲刷不严重。",
            "坡度＞60度；坡面有裂缝；坡顶建筑有变形；坡面无防护，植被不发育；汇水面积大，排水不通畅；坡顶无排水沟，雨水容易渗入；坡面冲刷严重。");
    protected static final List<String> slopeStabilityTrendOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    protected static final List<String> landslideScaleOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    protected static final List<String> landslideDeformationSignOptions = Arrays.asList("坡脚临空并出现隆起", "坡面裂缝", "坡顶路面裂缝", "坡顶沉陷", "马刀树", "建构筑物裂缝", "坡脚泉水浑浊", "其他");
    protected static final List<String> landslideTriggerOptions = Arrays.asList("降雨", "地震", "人工加载", "坡体切割", "动水压力", "爆破振动", "坡脚冲刷", "坡脚浸润", "其他");
    protected static final List<String> landslideStabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    protected static final List<String> landslideStabilityCriteria = Arrays.asList("坡度＜25度；坡面无裂缝发展；坡面岩土体干燥；植被发育；其上建构筑物、植被无新的变形迹象；无地表径流流经；前缘坡度较缓，临空高差小；后缘无擦痕和明显位移，后缘裂缝已被填充。",
            "坡度介于25-40度；坡面局部发展小裂缝；坡面岩土体较湿；其上建构筑物、植被无新的变形迹象；有间断季节性地表径流流经；前缘临空；后缘断续发育小裂缝，变形较小。",
            "坡度40-45度；坡面发展新的裂缝，有局部滑塌现象；坡面岩土体潮湿；其上建构筑物、植被有新的变形迹象；常处于地表径流的冲刷之下；前缘临空，有裂缝，坡脚土体出现隆起；后缘可见擦痕和明显位移，且不断加长加宽。");
    protected static final List<String> landslideStabilityTrendOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    /**
     * When true, onCreateOptionsMenu inflates nothing and onPrepareOptionsMenu skips its
     * visibility rules. Set it before the menu is first built; if it turns true after inflation,
     * the edit, save and delete items stay as inflated and are no longer hidden.
     */
    protected boolean menuHidden = false;
    /**
     * True while fields accept input. It starts from the intent, the edit item sets it and the
     * save item clears it.
     */
    protected boolean editing;
    /**
     * When false, the edit, save and delete items are all hidden, leaving the screen read-only.
     */
    protected boolean canEdit;
    /**
     * Affects only the delete item, and only when canEdit is true and the screen is not editing.
     */
    protected boolean canDelete;

    /**
     * Positive-button handler of the delete confirmation. The caller receives the record to be
     * deleted and tells this outcome from save (RESULT_OK) and back (RESULT_CANCELED) by the
     * RESULT_FIRST_USER code.
     */
    private void onDeleteConfirmed(View v) {
        Intent intent = new Intent();
        intent.putExtra(formKey, getFormData());
        setResult(RESULT_FIRST_USER, intent);
        finish();
        dismissDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home. This call
        // needs the theme to provide a support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Example: launched with no extras, the flags become canEdit true, editing false and
        // canDelete true. The menu then shows edit and delete and hides save.
        canEdit = getIntent().getBooleanExtra(canEditKey, true);
        editing = getIntent().getBooleanExtra(editingKey, false);
        canDelete = getIntent().getBooleanExtra(canDeleteKey, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation is skipped entirely when menuHidden is set, so only items added by the
        // superclass remain.
        if (!menuHidden)
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home and delete cases return true directly. The edit and save cases break and fall
        // through to the superclass call at the end.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaves without putting any form data in the result, so the caller sees a cancel.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.id_edit:
                // editing is set before refreshItems so the subclass redraws in edit mode.
                // invalidateOptionsMenu then re-runs onPrepareOptionsMenu, which swaps the edit
                // and delete items for save.
                editing = true;
                refreshItems();
                invalidateOptionsMenu();
                break;
            case R.id.id_save:
                // Switches back to view mode and redraws before getFormData is read. The record
                // then goes to the caller under formKey with RESULT_OK.
                editing = false;
                refreshItems();
                Intent intent = new Intent();
                intent.putExtra(formKey, getFormData());
                setResult(RESULT_OK, intent);
                finish();
                invalidateOptionsMenu();
                break;
            case R.id.id_delete:
                // Nothing is returned until the user answers. The confirm button leads to
                // onDeleteConfirmed and the cancel button to onDeleteCancelled, which keeps the
                // screen open.
                showDualDialog(true, "删除提示", "继续将会删除数据，是否继续？", "继续", "取消", v -> {
                    onDeleteConfirmed(v);
                }, v -> {
                    onDeleteCancelled(v);
                });
                return true;
        }
        // Reached by the edit and save cases and by ids this switch does not handle. The
        // superclass decides the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!menuHidden) {
            // Each lookup is null-checked so a menu lacking an item does not throw. The mock item
            // is hidden whenever the menu is not suppressed.
            MenuItem menuItem = menu.findItem(R.id.id_menu_mock);
            if (menuItem != null) menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.id_edit);
            // Visibility table. In view mode the edit item shows, plus delete if canDelete is set.
            // In edit mode only save shows. Example: canEdit true and editing true leaves only
            // save visible; with canEdit false nothing shows.
            if (menuItem != null) menuItem.setVisible(canEdit && !editing);

            menuItem = menu.findItem(R.id.id_save);
            if (menuItem != null) menuItem.setVisible(canEdit && editing);

            menuItem = menu.findItem(R.id.id_delete);
            if (menuItem != null) menuItem.setVisible(canEdit && !editing && canDelete);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called on save and on confirmed delete, and its result is put into the result intent as a
     * Serializable. The returned object and everything it references must therefore be
     * serializable, or building the result fails.
     */
    protected abstract T getFormData();

    /**
     * Called right after editing changes, for both the edit and save items, so the implementation
     * can read the new editing value to enable or lock its fields.
     */
    protected abstract void refreshItems();

    /**
     * Only closes the confirmation dialog. No result is set, and the activity stays in its current
     * mode.
     */
    private void onDeleteCancelled(View v) {
        dismissDialog();
    }

    /**
     * Single-method callback that receives a file name. It is package-private, so only types in
     * this package can implement or reference it.
     */
    interface FileNames {
        void onName(String fileName);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> actions) {
    }
}
