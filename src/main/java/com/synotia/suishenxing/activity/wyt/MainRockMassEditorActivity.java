/*
 * An Android activity that edits one MainRockMassDTO survey form as a RecyclerView of rows. The
 * rows are a header, household rows, a body, one row per attached sub-survey record and a summary
 * tailer, plus two add buttons in edit mode, and refreshItems rebuilds all of them from the
 * rockMassData field. Static start methods put a loadType extra (newTable, loadWeb or
 * openForCache) that onCreate reads to build, receive or restore the form and to set the canEdit
 * and editing flags. Field listeners in the inner binders write straight into the form and call
 * cacheForm, which keeps a JSON draft in SharedPreferences and, for a logged-in account, a
 * CacheBox draft. Child editors return records through onActivityResult by request code; saving
 * and deleting go through RockMassPresenter, whose showRockMass2 callback clears the drafts and
 * returns to view mode.
 */
package com.synotia.suishenxing.activity.wyt;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;

import app.contract.MainRockMassEditContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.wyt.HouseholdDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassBody;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.beans.wyt.MainRockMassTailer;
import com.synotia.suishenxing.beans.wyt.WytAddButton;
import com.synotia.suishenxing.beans.wyt.WytSurveyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.forminput.utils.TextFormatter;
import app.view.RxContract;
import io.objectbox.query.QueryBuilder;
import androidx.annotation.Nullable;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.SortNoBean;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzCollapsePO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowPO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlidePO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidencePO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapsePO;
import com.synotia.suishenxing.beans.wyt.HouseholdPO;
import com.synotia.suishenxing.beans.wyt.LonRockDTO;
import com.synotia.suishenxing.beans.wyt.LonRockPO;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesDTO;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesPO;
import com.synotia.suishenxing.beans.wyt.PotentialSoilDTO;
import com.synotia.suishenxing.beans.wyt.PotentialSoilPO;
import com.synotia.suishenxing.beans.wyt.RockMassDTO;
import com.synotia.suishenxing.beans.wyt.RockMassPO;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.view.FormOptionField;
import me.drakeet.multitype.ItemViewBinder;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import option.OptionSelectListener;
import com.app.utils.DateUtils;
import option.PhotoPickCallback;
import java.util.Calendar;
import android.app.DatePickerDialog;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.kw.forminput.view.FormInputActionField;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements the presenter's View2 contract: showRockMass2 and dismissDialog are the callbacks
 * that change state here, while onSaveClicked and onDeleteClicked call into the presenter. Most
 * state lives in instance fields shared with the inner binder classes, which reach the activity
 * through MainRockMassEditorActivity.this. Option listeners and the editing checks read the
 * activity's current rockMassData and editing at the moment they fire, not a value captured at
 * bind time.
 */
public class MainRockMassEditorActivity  extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * Request code handed to ImageViewerActivity.launchForResult by previewImages. A RESULT_OK
     * answer with this code goes to removeFilesFromResult, which checks the code again before
     * touching any list, so a call with any other code leaves the attachments alone.
     */
    private static final int REQUEST_PREVIEW_IMAGE = 34816;
    /**
     * The launches in openRelatedEditor, createRecordByType and the binders, and the dispatch in
     * onActivityResult, write the values 34817 to 34826 as literals rather than through these
     * names (only the landslide launch uses REQUEST_CODE_LAND_SLIDE), so a change of request code
     * has to be made at those literals.
     */
    private static final int REQUEST_CODE_34817 = 34817;
    private static final int REQUEST_CODE_34818 = 34818;
    private static final int REQUEST_CODE_34819 = 34819;
    private static final int REQUEST_CODE_34820 = 34820;
    private static final int REQUEST_CODE_34821 = 34821;
    private static final int REQUEST_CODE_34822 = 34822;
    private static final int REQUEST_CODE_34823 = 34823;
    private static final int REQUEST_CODE_34824 = 34824;
    private static final int REQUEST_CODE_34825 = 34825;
    private static final int REQUEST_CODE_34826 = 34826;
    /**
     * Extra carrying the form for loadType loadWeb. onCreate reads it back with
     * getSerializableExtra and casts it to MainRockMassDTO, so only that type may be stored under
     * it; the start methods and onCreate spell the key out as a literal.
     */
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * onCreate reads this with a default of true, so a launch that omits it, such as startForWeb,
     * gets an editable form; startNewForm and startEditForm fill it from the account's login state
     * and permits.
     */
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    /**
     * onCreate reads this with a default of false, so loadWeb launches open in view mode; the
     * newTable and openForCache branches replace the value with true afterwards.
     */
    public static final String KEY_EDITING = "KEY_EDITING";
    /**
     * Selects how onCreate builds the form: "newTable", "loadWeb" or "openForCache". Any other
     * value, or none, falls through to an empty MainRockMassDTO with both flags left at their
     * extra defaults.
     */
    public static final String KEY_LOAD_TYPE = "loadType";
    /**
     * Serves as two keys with the same text: the SharedPreferences key of the JSON draft in the
     * "data" file, and the intent extra that carries a restored draft. startFromCache,
     * startNewForm, cacheForm, showRockMass2 and onCreate each repeat the literal instead of using
     * this constant, so every one of them must keep the same string.
     */
    public static final String KEY_FORM_TMP = "MainRockMassEditorActivity.KEY_FORM_TMP";

    /**
     * 拍照类型
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        // Double-brace initialisation: these add calls run in the initializer of an anonymous
        // ArrayList subclass, so this list, unlike the Arrays.asList lists below, is growable. It
        // is the source-choice list handed to DialogUtils.bindImageField for all four image
        // fields: surSitPhoto, slopePhoto and microcosmicPhoto in the header and thObjectPho in
        // the body.
        add("拍照");
        add("相册");
    }};
    /**
     * The option lists from here on are fixed-size Arrays.asList views. The binders hand each one
     * to DialogUtils and write the chosen text verbatim onto the form, so an entry is also the
     * value that is saved and later put back into the field by FormFieldBinder.setOptionText. This
     * one feeds the header's landForm field through bindOptionField.
     */
    private static final List<String> LANDFORM_OPTIONS = Arrays.asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    /**
     * Feeds the header's surveyAreaClassification field; updateSurveyAreaClassification stores the
     * chosen entry on rockMassData.
     */
    private static final List<String> SURVEY_AREA_CLASS_OPTIONS = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    private static final List<String> CONTROL_STATE_OPTIONS = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    /**
     * Shared by two header fields, chaBody and tySlope, so editing this list changes both pickers
     * at once.
     */
    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList("岩质", "土质", "岩土质", "孤石");
    private static final List<String> SLOPE_SHAPE_OPTIONS = Arrays.asList("凸", "凹", "直", "阶");
    private static final List<String> VEGETATION_OPTIONS = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    /**
     * soilTypes feeds soilName, HARDNESS_OPTIONS feeds compactSoil and ROCK_LITHOLOGY feeds
     * rocLayer; all three header pickers are bound with bindOptionFieldSimple.
     */
    private static final List<String> soilTypes = Arrays.asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");
    private static final List<String> HARDNESS_OPTIONS = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");
    private static final List<String> ROCK_LITHOLOGY = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");
    /**
     * Feeds the header's tyStrSlope field. Each entry is a full explanatory sentence, and the
     * whole sentence, not only the term before the colon, is what updateTyStrSlope stores on the
     * form.
     */
    private static final List<String> structuralAttitudes = Arrays.asList("顺向：岩层走向与坡向垂直，倾向与坡向一致。", "反向：岩层走向与坡向垂直，倾向与坡向相反。",
            "切向：岩层走向与坡向相交。", "直立：岩层产状直立，走向与坡向垂直。");
    /**
     * rockStructures feeds tyStrpRock, WATER_SOURCE_OPTIONS feeds tySupGwater and
     * SPRING_TYPE_OPTIONS feeds outGwater in the header.
     */
    private static final List<String> rockStructures = Arrays.asList("整体块状结构", "块裂结构", "层状结构", "碎裂结构", "散体结构", "其他");
    private static final List<String> WATER_SOURCE_OPTIONS = Arrays.asList("降雨", "地表水", "人工", "其他");
    private static final List<String> SPRING_TYPE_OPTIONS = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    /**
     * Feeds the header's thObject field through bindOptionFieldSimple; the chosen text goes to
     * rockMassData.setThObject.
     */
    private static final List<String> surroundingFacilities = Arrays.asList("民宅", "学校", "工厂", "水库", "农田",
            "森林", "公路", "铁路", "河流", "输水管道", "输电线路",
            "通信设施", "国防设施", "其他");
    /**
     * Feeds the body's scaleDisaster picker. updateThNum and updateHidEcoLoss can also put a
     * recalculated scale into that field from the DTO, which need not come from this list.
     */
    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");
    /**
     * Used twice: as the header's typeSurvey options and as the choices in AddButtonBinder's
     * add-survey dialog. Each of the nine entries is matched by a case label in
     * createRecordByType, which opens the editor for that record kind, so an entry added here
     * without a matching case opens nothing when picked from the add button.
     */
    private static final List<String> hazardTypes = Arrays.asList("潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷");
    /**
     * HAZARD_POINT_OPTIONS feeds surveyPointType and YES_NO_OPTIONS feeds isInBlock in the header.
     */
    private static final List<String> HAZARD_POINT_OPTIONS = Arrays.asList("隐患点", "孕灾点", "一般调查点");
    private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");
    private static final List<String> hazardTypesWithNone = Arrays.asList("无", "潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷");
    /**
     * STABILITY_OPTIONS, stabilityOptions and STABILITY_TREND_OPTIONS hold the same three entries
     * but are separate lists, feeding the header's stabBody and the tailer's curStableState and
     * futTen respectively, so editing one changes only that field's choices.
     */
    private static final List<String> STABILITY_OPTIONS = Arrays.asList("稳定", "较稳定", "不稳定");
    /**
     * slopeOrigins feeds slopeFormingReason, slopeProtections feeds fenceSlopCase,
     * RETAINING_WALL_OPTIONS feeds buildingMaterials and drainageTypes feeds
     * cutDrainageFacilities, all in the header.
     */
    private static final List<String> slopeOrigins = Arrays.asList("自然边坡", "削坡建房(村民自建)", "削坡建房(街道居民自建)", "削坡建房(房地产)", "企业削坡",
            "教育机构削坡", "卫生机构削坡", "水务机构削坡", "取土削坡", "采石削坡", "道路边坡(高速)", "道路边坡(市政道路)", "道路边坡(村道)", "其他");
    private static final List<String> slopeProtections = Arrays.asList("无护坡", "彩条布护坡", "铺草皮护坡", "喷砼护坡", "砌砖石护坡",
            "预应力锚索框架梁护坡", "菱形骨架护坡", "方形骨架护坡", "拱形骨架护坡", "其他");
    private static final List<String> RETAINING_WALL_OPTIONS = Arrays.asList("无挡土墙", "浆砌砖挡土墙", "浆砌块石挡土墙", "混凝土挡土墙");
    private static final List<String> drainageTypes = Arrays.asList("无排水沟", "坡顶砼水沟", "坡顶土质水沟", "坡脚砼水沟", "坡脚土质水沟");
    /**
     * landUseTypes feeds topLandUse and the equal but separate landUseTypesCopy feeds
     * bottomLandUse, so the two pickers can be changed independently.
     */
    private static final List<String> landUseTypes = Arrays.asList("耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区");
    private static final List<String> landUseTypesCopy = Arrays.asList("耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区");
    /**
     * deformationSigns feeds slopeDeformation, geologicalAges feeds ageLayer and structureTypes
     * feeds threatHomeStructure in the header.
     */
    private static final List<String> deformationSigns = Arrays.asList("无", "坡面裂缝", "坡顶裂缝", "坡顶沉降", "坡顶路面裂缝", "坡脚隆起", "坡面剥、坠落", "马刀树", "建构筑物裂缝", "坡脚冲刷", "基座岩土体冲刷", "基座岩土体变形");
    private static final List<String> geologicalAges = Arrays.asList("第四纪", "第三纪", "白垩纪", "侏罗纪", "三叠纪", "二叠纪", "石炭纪", "泥盆纪", "志留纪", "元古界");
    private static final List<String> structureTypes = Arrays.asList("木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构");
    private static final List<String> stabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    private static final List<String> STABILITY_TREND_OPTIONS = Arrays.asList("稳定", "较稳定", "不稳定");
    /**
     * The three measure lists feed the tailer: preventionMeasures for emgMea, controlMeasures for
     * emgSug and treatmentMeasures for meaGovern. They are bound with DialogUtils.bindOptionField
     * rather than the Simple variant used for curStableState and futTen, and whatever text the
     * callback passes is stored as it is.
     */
    private static final List<String> preventionMeasures = Arrays.asList("设置警戒线", "竖警示牌", "疏通排水沟", "设置截排水沟", "清除坡脚堆积物", "坡面彩条布防护", "反压坡脚", "回埋陷坑", "撤离人员", "其他");
    private static final List<String> controlMeasures = Arrays.asList("划定危险区", "撤离人员", "搬迁避让", "设置警戒线", "竖警示牌", "巡查、监测", "疏通排水沟", "设置截排水沟", "清除坡脚堆积物", "坡面彩条布防护",
            "坡面清理及临时喷砼硬化", "反压坡脚", "回埋陷坑", "填埋裂缝", "其他");

    private static final List<String> treatmentMeasures = Arrays.asList("无需治理", "削坡减载", "拆除危石", "生物防护", "重力式挡土墙",
            "钢筋混凝土扶壁（悬臂）挡土墙", "格构梁+锚索（杆）", "桩锚支护", "柔性防护网", "防护栅", "防护堤", "岩石喷锚支护", "其他");
    // 数据相关
    private MainRockMassDTO rockMassData;
    /**
     * The "data" SharedPreferences opened in onCreate, the same file the static starters read and
     * clear. cacheForm and showRockMass2 use it, so neither may run before onCreate.
     */
    private SharedPreferences prefs;
    private com.google.gson.Gson gson;
    /**
     * Created once in onCreate and shared by all four image fields. onActivityResult forwards
     * every result to it before its own dispatch, whatever the request code.
     */
    private ImagePickHelper imagePicker;
    /**
     * Points at the photo list of the field that last opened the viewer or had an image removed;
     * it is the same list object the DTO holds. removeFilesFromResult filters this list in place
     * when the viewer returns, so the result is applied to the field whose images were shown.
     */
    private List<FileUploadDto> uploadFiles;
    /**
     * True while the form is in edit mode. refreshItems copies it into the header, body and tailer
     * rows and adds the two add buttons only when it is true; the survey rows, updateThNum,
     * updateHidEcoLoss and onPrepareOptionsMenu read it live.
     */
    protected boolean editing;
    /**
     * Whether this user may change the form. It gates the apply, delete and edit menu actions and
     * is passed on to the child editors opened from the survey rows, household rows and add
     * buttons.
     */
    protected boolean canEdit;

    protected boolean loading = false;
    /**
     * Created in addPresenters; onSaveClicked and onDeleteClicked send their requests through it.
     */
    private RockMassPresenter presenter;
    // UI组件
    private View rootView;
    /**
     * Laid out as a vertical LinearLayoutManager list in initView; every part of the form is one
     * adapter row inside it.
     */
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Created with the field and never reassigned in this class; initView registers one binder per
     * row class on it before it is attached to the RecyclerView.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();


    //region 图片相关

    private void removeImage(FormImageField field, List<FileUploadDto> images, String path) {
        // Removes from images every entry whose display string equals path, then redraws field
        // from what is left. Each entry is run through getImagePaths on its own, so it is compared
        // by the same string the field shows: the local path for an entry without fileId,
        // otherwise its url. The list is also recorded as uploadFiles. A null or empty list
        // changes nothing, and the field is then not redrawn.
        if (images != null && !images.isEmpty()) {
            uploadFiles = images;
            List<String> imagePaths = getImagePaths(images);
            List<FileUploadDto> removeImages = new ArrayList<>();
            List<FileUploadDto> mData = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                // A one-element list keeps the rule identical to getImagePaths: an entry with no
                // fileId and path "/sdcard/a.jpg" yields ["/sdcard/a.jpg"] and is dropped when
                // path is that string, while an entry with neither a usable path nor a url yields
                // [] and passes the first test, so it is kept.
                List<String> remove = getImagePaths(Arrays.asList(images.get(i)));
                if (remove.isEmpty() || !remove.get(0).equals(path)) {
                    mData.add(images.get(i));
                }
            }
            // Clearing and refilling, rather than assigning a new list, keeps the caller's list
            // object, so anyone holding it sees the removal. Every entry with the given path is
            // dropped, not just the first.
            images.clear();
            images.addAll(mData);
            field.setImageData(getImagePaths(images));
        }
    }

    /**
     * Opens ImageViewerActivity over every displayable image of one field, starting at the one the
     * user tapped. Each display string becomes a Uri: file URLs and paths that exist on disk go
     * through Uri.fromFile, anything else, such as a server URL, through Uri.parse. The field's
     * label and the current editing flag are passed along, and the answer returns under
     * REQUEST_PREVIEW_IMAGE. Recording images as uploadFiles first is what tells
     * removeFilesFromResult which list to filter.
     */
    private void previewImages(FormImageField field, List<FileUploadDto> images, String path) {
        if (images != null && !images.isEmpty()) {
            uploadFiles = images;
            List<String> imagePaths = getImagePaths(images);
            List<Uri> imageUris = new ArrayList<>();
            // Index of the starting image in imageUris. Example: display strings ["/sdcard/a.jpg",
            // remote url B] and a tap on B give nIndex 1. Because imageUris is built from
            // getImagePaths, an entry that has no display string is not counted in the index.
            int nIndex = 0;
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePath = imagePaths.get(i);
                if (URLUtil.isFileUrl(imagePath) || new File(imagePath).exists()) {
                    imageUris.add(Uri.fromFile(new File(imagePath)));
                } else {
                    imageUris.add(Uri.parse(imagePath));
                }
                // If path occurs more than once, the last match wins; if it never matches, the
                // viewer opens on the first image.
                if (imagePath.equals(path)) {
                    nIndex = i;
                }
            }

            ImageViewerActivity.launchForResult(this, imageUris, field.getLabel(), nIndex, editing, true, REQUEST_PREVIEW_IMAGE);
        }
    }

    /**
     * Turns attachments into the strings an image field displays. An entry with no fileId and a
     * non-empty path contributes its path; any other entry contributes its url when that is
     * non-empty and is skipped otherwise. The result can be shorter than the input, so its indices
     * need not match the list's. Null or empty input gives an empty list. Example: [{no fileId,
     * path /a.jpg}, {fileId f1, url u1}, {fileId f2, no url}] gives [/a.jpg, u1].
     */
    public static List<String> getImagePaths(List<FileUploadDto> images) {
        List<String> uris = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                FileUploadDto fileInfo = images.get(i);
                if (TextUtils.isEmpty(fileInfo.getFileId()) && !TextUtils.isEmpty(fileInfo.getPath())) {
                    uris.add(fileInfo.getPath());
                } else if (!TextUtils.isEmpty(fileInfo.getUrl())) {
                    uris.add(fileInfo.getUrl());
                }
            }
        }

        return uris;
    }
    private static final int REQUEST_CODE_R = 0x8806;

    /**
     * 刷新UI
     */
    private void refreshItems() {
        // Rebuilds the row list in a fixed order: header, each household, the add-household button
        // in edit mode, body, every sub-survey record grouped by kind, the add-survey button in
        // edit mode, then the tailer. Header, body and tailer wrap the same rockMassData and copy
        // editing, so after a mode change or list change this must run for the rows to show it.
        // rockMassData stays null until loadForm stores a form; an earlier call returns without
        // touching the adapter.
        if (adapter == null || rockMassData == null) {
            return;
        }

        List<Object> items = new ArrayList<>();

        // 添加基础信息部分
        MainRockMassHeader mainRockMassHeader = new MainRockMassHeader(rockMassData);
        mainRockMassHeader.setEditing(editing);
        items.add(mainRockMassHeader);

        // 添加户和户主信息
        if (rockMassData.getHouseholdList() != null) {
            if (rockMassData.getHouseholdList() != null &&
                    rockMassData.getHouseholdList().size() > 0) {
                for (int i = 0; i < rockMassData.getHouseholdList().size(); i++) {
                    HouseholdDTO householdDTO = rockMassData.getHouseholdList().get(i);
                    items.add(householdDTO);
                }
            }
        }

        // 添加户主信息按钮
        if (editing) {
            // The title text acts as the switch: AddButtonBinder.onAddClick compares the view tag,
            // set from this title, with "添加户主信息" to open the household editor, and any other title
            // opens the survey-kind chooser.
            items.add(new WytAddButton("添加户主信息", rockMassData));
        }

        MainRockMassBody mainRockMassBody = new MainRockMassBody(rockMassData);
        mainRockMassBody.setEditing(editing);
        items.add(mainRockMassBody);


        // 添加勘察类型
        if (rockMassData.getPotentialSoilList() != null &&
                rockMassData.getPotentialSoilList().size() > 0) {
            for (int i = 0; i < rockMassData.getPotentialSoilList().size(); i++) {
                // Each record is wrapped in a WytSurveyType, and MainRockMassFormHolder chooses
                // title and editor by testing the wrapped object's class. Groups appear in the
                // order of these blocks: potential soil, rock mass, lon rock, potential
                // landslides, collapse, landslide, debris flow, land subsidence and surface
                // collapse lists. Within a group, rows keep list order, not sortNo order.
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getPotentialSoilList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getRockMassList() != null &&
                rockMassData.getRockMassList().size() > 0) {
            for (int i = 0; i < rockMassData.getRockMassList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getRockMassList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getLonRockList() != null &&
                rockMassData.getLonRockList().size() > 0) {
            for (int i = 0; i < rockMassData.getLonRockList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getLonRockList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getPotentialLandslidesList() != null &&
                rockMassData.getPotentialLandslidesList().size() > 0) {
            for (int i = 0; i < rockMassData.getPotentialLandslidesList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getPotentialLandslidesList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getCollapseList() != null &&
                rockMassData.getCollapseList().size() > 0) {
            for (int i = 0; i < rockMassData.getCollapseList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getCollapseList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getLandSlideList() != null &&
                rockMassData.getLandSlideList().size() > 0) {
            for (int i = 0; i < rockMassData.getLandSlideList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getLandSlideList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getDebrisFlowList() != null &&
                rockMassData.getDebrisFlowList().size() > 0) {
            for (int i = 0; i < rockMassData.getDebrisFlowList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getDebrisFlowList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getLandSubsidenceList() != null &&
                rockMassData.getLandSubsidenceList().size() > 0) {
            for (int i = 0; i < rockMassData.getLandSubsidenceList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getLandSubsidenceList().get(i));
                items.add(wytSurveyType);
            }
        }

        if (rockMassData.getSurfaceCollapseList() != null &&
                rockMassData.getSurfaceCollapseList().size() > 0) {
            for (int i = 0; i < rockMassData.getSurfaceCollapseList().size(); i++) {
                WytSurveyType wytSurveyType = new WytSurveyType(rockMassData.getSurfaceCollapseList().get(i));
                items.add(wytSurveyType);
            }
        }

        // 添加调查类型按钮
        if (editing) {
            // Shown only in edit mode; its title differs from the household button's, so a tap
            // opens the hazardTypes chooser instead of the household editor.
            items.add(new WytAddButton("添加调查类型", rockMassData));
        }


        // 添加表尾信息
        MainRockMassTailer mainRockMassTailer = new MainRockMassTailer(rockMassData);
        mainRockMassTailer.setEditing(editing);
        items.add(mainRockMassTailer);

        // 原列表有数据时逐项替换
        List currentItems = adapter.getItems();
        if (currentItems == null || currentItems.isEmpty()) {
            adapter.setItems(items);
            // First load: the new list becomes the adapter's list directly.
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (i < currentItems.size()) {
                    currentItems.set(i, items.get(i));
                } else {
                    currentItems.add(items.get(i));
                }
            }

            // 数据少了，删除多的行
            while (items.size() < currentItems.size()) {
                currentItems.remove(currentItems.size() - 1);
            }

            // 通知列表更新数据
            adapter.notifyDataSetChanged();
        }

        // Makes the system call onPrepareOptionsMenu again, so the apply, edit and delete items
        // follow the editing flag just used for the rows.
        invalidateOptionsMenu();
    }

    /**
     * Looks up the views of R.layout.activity_list and registers one ItemViewBinder per row class.
     * The class of each object refreshItems adds decides which binder draws it, so a new row type
     * needs both a register call here and an add in refreshItems. It must run before the first
     * refreshItems, which onCreate ensures by calling it before loadForm.
     */
    private void initView() {
        rootView = findViewById(R.id.layoutSpace);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不做处理
            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is switched off; the layout only hosts the RecyclerView here.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(MainRockMassHeader.class, new MainRockMassHeaderBinder(this));
        adapter.register(MainRockMassBody.class, new MainRockMassBodyBinder(this));
        adapter.register(MainRockMassTailer.class, new TailerBinder(this));
        adapter.register(WytAddButton.class, new AddButtonBinder(this));
        adapter.register(WytSurveyType.class, new MainRockMassFormHolder(this));
        adapter.register(HouseholdDTO.class, new HouseholdBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 装载数据
     */
    private void loadForm(MainRockMassDTO model) {
        // Stores the form and builds the rows. A null model is ignored, leaving any current form
        // in place; onCreate replaces null with an empty form before calling.
        if (model == null) {
            return;
        }
        this.rockMassData = model;
        refreshItems();
    }

    /**
     * Stamps the type "wyt" on the form right before handing it to the presenter, so every save
     * sends that type whatever the form held before. The confirmation dialog is hidden straight
     * after the call, not when the presenter answers.
     */
    private void onSaveClicked(View view) {
        rockMassData.setType("wyt");
        presenter.saveRockMass(rockMassData);
        hideDialog();
    }

    /**
     * Deletion is requested by the form's field number from getFidldno, not by the whole form; the
     * dialog is hidden right after the request is handed over.
     */
    private void onDeleteClicked(View view) {
        presenter.delete(rockMassData.getFidldno());
        hideDialog();
    }

    /**
     * Reopens the last draft: reads the JSON that cacheForm wrote to the "data" preferences,
     * parses it with Gson and passes it under the same key with loadType openForCache. A missing
     * or empty draft, or JSON that fails to parse (the exception is printed and swallowed), leaves
     * tmp null, and onCreate then opens an empty editable form. The launch uses
     * startActivityForResult with the caller's requestCode.
     */
    public static void startFromCache(Activity activity, int requestCode) {
        SharedPreferences data = activity.getSharedPreferences("data", MODE_PRIVATE);
        MainRockMassDTO tmp = null;
        try {
            String json = data.getString("MainRockMassEditorActivity.KEY_FORM_TMP", "");
            if (!TextUtils.isEmpty(json)) {
                tmp = new Gson().fromJson(json, new TypeToken<MainRockMassDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("loadType", "openForCache");
        i.putExtra("MainRockMassEditorActivity.KEY_FORM_TMP", tmp);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Opens a form received from the server for viewing. It uses startActivity, so no result
     * reaches the caller, and sends no KEY_CANEDIT, so onCreate treats the form as editable but
     * shows it in view mode until the edit menu item is used. A fresh MenuEditState goes under
     * KEY_MENU_STATE.
     */
    public static void startForWeb(Context activity, MainRockMassDTO model) {
        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("KEY_FORM", model);
        i.putExtra("loadType", "loadWeb");
        i.putExtra(KEY_MENU_STATE, new MenuEditState());
        activity.startActivity(i);
    }

    /**
     * Starts a blank form. The old JSON draft is removed first with commit(), which writes
     * synchronously, so a later startFromCache does not bring back the previous form; the CacheBox
     * draft is left as it is. canEdit is true only for a logged-in account passing
     * checkPermit("wyt_survey_add", true). onCreate then fills the location fields and opens in
     * edit mode.
     */
    public static void startNewForm(Activity activity, int requestCode) {
        SharedPreferences data = activity.getSharedPreferences("data", MODE_PRIVATE);
        data.edit().remove("MainRockMassEditorActivity.KEY_FORM_TMP").commit();
        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("loadType", "newTable");
        // 检查权限
        Account account = Account.loadDefault(activity);
        boolean canEdit = Account.isLogin(account) && account.checkPermit("wyt_survey_add", true);
        i.putExtra("KEY_CANEDIT", canEdit);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Opens an existing form for viewing and, with permission, editing. A null model launches
     * nothing and the caller gets no result. canEdit needs a login and the "wyt_survey_edit"
     * permit; the form still opens in view mode, because loadWeb does not set editing.
     */
    public static void startEditForm(Activity activity, int requestCode, MainRockMassDTO model) {
        if (model == null) {
            return;
        }

        Intent i = new Intent(activity, MainRockMassEditorActivity.class);
        i.putExtra("KEY_FORM", model);
        i.putExtra("loadType", "loadWeb");

        // 检查权限
        Account account = Account.loadDefault(activity);
        boolean canEdit = Account.isLogin(account) && account.checkPermit("wyt_survey_edit", true);
        i.putExtra("KEY_CANEDIT", canEdit);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 缓存表单
     */
    private void cacheForm() {
        // Saves the whole form after every field change and every merged child result. The JSON
        // goes into the "data" preferences with commit(), a synchronous write on the calling
        // thread, so each keystroke serialises and writes the full form. For a logged-in account
        // it also keeps one CacheBox draft of this type with mapId "最近编辑". Needs prefs and gson,
        // which onCreate creates.
        String json = gson.toJson(rockMassData);
        prefs.edit()
                .putString("MainRockMassEditorActivity.KEY_FORM_TMP", json)
                .commit();

        // 保存到本地草稿
        Account account = Account.loadDefault(MainRockMassEditorActivity.this);
        if (Account.isLogin(account)) {
            // The lookup matches type and mapId; the first box found is updated in place, and only
            // when none exists is a new box put.
            final CacheBox cacheBox = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();

            // The draft title becomes "最近编辑:" plus autoNo, with "[未填写]" as the default handed to
            // TextFormatter.valueOrDefault for a form without an auto number.
            String no = TextFormatter.valueOrDefault(rockMassData.getAutoNo(), "[未填写]");
            if (cacheBox == null) {
                MyApplication.cacheBoxBox().put(
                        new CacheBox("最近编辑", MainRockMassDTO.class.getSimpleName(), "最近编辑:" + no, json)
                );
            } else {
                cacheBox.setTitle("最近编辑:" + no);
                cacheBox.setData(json);
                MyApplication.cacheBoxBox().put(cacheBox);
            }
        }
    }

    /**
     * 从附件UI中移除
     */
    private void removeFilesFromResult(Intent data, int requestCode) {
        // Applies the image viewer's answer. "extra_id_to_remove" lists the strings to drop; each
        // attachment is keyed by its url, or its path when url is empty, and a key that is a file
        // URL or an existing file is rewritten as a file Uri string to match the Uris
        // previewImages sent. Kept attachments are written back into uploadFiles, the DTO's own
        // list, then the form is cached and redrawn. A null intent changes nothing; uploadFiles
        // must already have been set by previewImages.
        if (data == null) {
            return;
        }
        ArrayList<String> removeUrls = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> oldAttachments = uploadFiles;
        List<FileUploadDto> newAttachments1 = new ArrayList<>();
        // Only results for REQUEST_PREVIEW_IMAGE change the attachment list.
        if (requestCode == REQUEST_PREVIEW_IMAGE) {
            for (int i = 0; i < oldAttachments.size(); i++) {
                FileUploadDto dto = oldAttachments.get(i);
                String itemUrl;
                if (TextUtils.isEmpty(dto.getUrl())) {
                    itemUrl = dto.getPath();
                } else {
                    itemUrl = dto.getUrl();
                }
                // Example: an attachment whose path "/sdcard/a.jpg" exists on disk is keyed by the
                // file: Uri string Uri.fromFile builds from it, the same form the viewer received,
                // so it is removed only if that exact string is in removeUrls.
                if (URLUtil.isFileUrl(itemUrl) || new File(itemUrl).exists()) {
                    itemUrl = Uri.fromFile(new File(itemUrl)).toString();
                }
                if (!removeUrls.contains(itemUrl) && !removeUrls.contains(itemUrl)) {
                    newAttachments1.add(dto);
                }
            }
            uploadFiles.clear();
            uploadFiles.addAll(newAttachments1);
            cacheForm();
            refreshItems();
        }
    }

    /**
     * Presenter callback carrying the saved form. It removes the JSON draft and, for a logged-in
     * account, this user's CacheBox drafts of this type stored under the form's field number or
     * under "最近编辑". It then sets RESULT_OK, so the launching screen sees a change even if the user
     * leaves later with the up arrow, drops to view mode and shows the returned form, rebuilding
     * rows and menu.
     */
    @Override
    public void showRockMass2(MainRockMassDTO rockMassData) {
        prefs.edit().remove("MainRockMassEditorActivity.KEY_FORM_TMP").commit();
        Account account = Account.loadDefault(MainRockMassEditorActivity.this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, rockMassData.getFidldno(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        setResult(RESULT_OK);
        editing = false;
        this.rockMassData = rockMassData;
        refreshItems();
    }

    /**
     * Presenter callback that closes the screen with RESULT_OK, so the launching screen treats it
     * as a change.
     */
    @Override
    public void dismissDialog() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * BaseActivity hook: the presenter is created here and added to the list the base class
     * receives; onSaveClicked and onDeleteClicked need it to be set.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new RockMassPresenter(this);
        presenters.add(presenter);
    }

    /**
     * Every result is first forwarded to imagePicker. For RESULT_OK, request 61447 carries a
     * LocationInfo, REQUEST_PREVIEW_IMAGE carries images removed in the viewer, and 34817 to 34826
     * each carry one record from a child editor, which is inserted or replaced in its list. A
     * result code of 1 from the same editors removes the matching record. Every branch that
     * changes the form caches and refreshes; any other result code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 61447 is the request code the header's geoLocation action passes to
            // LocationPickerActivity.start; the location arrives as a Serializable under
            // "KEY_CONTENT", and nothing happens if that extra is missing.
            if (requestCode == 61447) {
                // 位置选择结果
                if (null == data.getExtras() ||
                        !data.getExtras().containsKey("KEY_CONTENT"))
                    return;
                LocationInfo location = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                if (location != null) {
                    // setName copies getGeoLocation after updateLocation has run, so the name
                    // field is overwritten with whatever place text updateLocation stored,
                    // replacing anything typed there.
                    rockMassData.updateLocation(location);
                    rockMassData.setName(rockMassData.getGeoLocation());
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34819) {
                // 34819 comes from WytLonRockActivity, opened from a lon rock row or the "孤石" add
                // choice. A null record returns without caching.
                LonRockDTO dto = WytLonRockActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<LonRockDTO> list = rockMassData.getLonRockList();
                // A missing list is replaced by a new one, which is why the setter call below is
                // needed; with an existing list the setter stores the same object again.
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    // Update-or-insert keyed by mapid: the first stored record with an equal mapid
                    // is replaced, otherwise the record is appended. createRecordByType gives new
                    // records a random mapid, so those are appended.
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                // A new record takes its number from SortNoBean.pickNextSortNo over the records
                // already in the list, before it is added; an edited record keeps its own number
                // and only gets a new one when it came back without any. The number shows in the
                // row title, such as "孤石 2".
                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setLonRockList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34818) {
                // 34818 comes from WytRockMassActivity; the same mapid merge runs on rockMassList,
                // and the row title reads "潜在岩质崩塌" plus the record's sortNo.
                RockMassDTO dto = WytRockMassActivity.getRockMassFromIntent(data);
                if (dto == null)
                    return;
                List<RockMassDTO> list = rockMassData.getRockMassList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setRockMassList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34817) {
                // 34817 comes from WytPotentialSoilActivity; the record merges by mapid into
                // potentialSoilList and is titled "潜在土质崩塌" plus its sortNo.
                PotentialSoilDTO dto = WytPotentialSoilActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialSoilDTO> list = rockMassData.getPotentialSoilList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setPotentialSoilList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34820) {
                // 34820 comes from WytPotentialLandslidesActivity and merges by mapid into
                // potentialLandslidesList.
                PotentialLandslidesDTO dto = WytPotentialLandslidesActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialLandslidesDTO> list = rockMassData.getPotentialLandslidesList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setPotentialLandslidesList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34821) {
                // 34821 comes from DzCollapseActivity. From here to 34825 the records are matched
                // by getId, not getMapid, because createRecordByType seeds these kinds through
                // setId.
                DzCollapseDTO dto = DzCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzCollapseDTO> list = rockMassData.getCollapseList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    // Example: a returned collapse record whose id equals the second stored
                    // record's id replaces it at index 1 and keeps its sortNo; any other id is
                    // appended with a new number.
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setCollapseList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34822) {
                // 34822 comes from DzLandSlideActivity; openRelatedEditor launches it with the
                // literal and createRecordByType with REQUEST_CODE_LAND_SLIDE, and both equal
                // 34822, so both reach this branch.
                DzLandSlideDTO dto = DzLandSlideActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSlideDTO> list = rockMassData.getLandSlideList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setLandSlideList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34823) {
                // 34823 comes from DzDebrisFlowActivity, whose reader here is readForm; the record
                // merges by id into debrisFlowList.
                DzDebrisFlowDTO dto = DzDebrisFlowActivity.readForm(data);
                if (dto == null)
                    return;
                List<DzDebrisFlowDTO> list = rockMassData.getDebrisFlowList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setDebrisFlowList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34824) {
                // 34824 comes from DzLandSubsidenceActivity and merges by id into
                // landSubsidenceList.
                DzLandSubsidenceDTO dto = DzLandSubsidenceActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSubsidenceDTO> list = rockMassData.getLandSubsidenceList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setLandSubsidenceList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34825) {
                // 34825 comes from DzSurfaceCollapseActivity and merges by id into
                // surfaceCollapseList.
                DzSurfaceCollapseDTO dto = DzSurfaceCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzSurfaceCollapseDTO> list = rockMassData.getSurfaceCollapseList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setSurfaceCollapseList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34826) {
                // 34826 comes from WytHouseOwnerActivity, opened from a household row or the
                // add-household button; the household merges by mapid into householdList and shows
                // as a name-and-phone row.
                HouseholdDTO dto = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                if (dto == null)
                    return;
                List<HouseholdDTO> list = rockMassData.getHouseholdList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setHouseholdList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == REQUEST_PREVIEW_IMAGE) {
                removeFilesFromResult(data, requestCode);
            }

        } else if (resultCode == 1) {

            // A result code of 1, the value Android defines as RESULT_FIRST_USER, is read as a
            // removal from the same child editors. Each record is read with the same helper but
            // held in its PO type, and only its key is used. A null list or an unmatched key
            // changes nothing and skips caching.
            if (requestCode == 34819) {
                LonRockPO dto = WytLonRockActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<LonRockDTO> list = rockMassData.getLonRockList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    // Removal by index drops exactly one record and leaves the other sortNo values
                    // as they were, so titles can skip numbers: removing "孤石 2" from records
                    // numbered 1, 2 and 3 leaves rows titled 1 and 3.
                    rockMassData.setLonRockList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34818) {
                RockMassPO dto = WytRockMassActivity.getRockMassFromIntent(data);
                if (dto == null)
                    return;
                List<RockMassDTO> list = rockMassData.getRockMassList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setRockMassList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34817) {
                PotentialSoilPO dto = WytPotentialSoilActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialSoilDTO> list = rockMassData.getPotentialSoilList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setPotentialSoilList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34820) {
                PotentialLandslidesPO dto = WytPotentialLandslidesActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialLandslidesDTO> list = rockMassData.getPotentialLandslidesList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setPotentialLandslidesList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34821) {
                // Collapse removal, and the dz removals after it, match by getId just as the
                // RESULT_OK branches do.
                DzCollapsePO dto = DzCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzCollapseDTO> list = rockMassData.getCollapseList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setCollapseList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34822) {
                DzLandSlidePO dto = DzLandSlideActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSlideDTO> list = rockMassData.getLandSlideList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setLandSlideList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34823) {
                DzDebrisFlowPO dto = DzDebrisFlowActivity.readForm(data);
                if (dto == null)
                    return;
                List<DzDebrisFlowDTO> list = rockMassData.getDebrisFlowList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setDebrisFlowList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34824) {
                DzLandSubsidencePO dto = DzLandSubsidenceActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSubsidenceDTO> list = rockMassData.getLandSubsidenceList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setLandSubsidenceList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34825) {
                DzSurfaceCollapsePO dto = DzSurfaceCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzSurfaceCollapseDTO> list = rockMassData.getSurfaceCollapseList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setSurfaceCollapseList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34826) {
                // Household removal matches by mapid, the same key the add button seeds with a
                // random value.
                HouseholdPO dto = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                if (dto == null)
                    return;
                List<HouseholdDTO> list = rockMassData.getHouseholdList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setHouseholdList(list);
                    cacheForm();
                    refreshItems();
                }
            }
        }
    }

    private static final int REQUEST_CODE = 0x8806;

    /**
     * Reads the launch flags, then builds the form before the views. prefs, gson and imagePicker
     * are created before initView and loadForm, because the listeners attached during the first
     * refresh call cacheForm and bindImageField receives imagePicker at bind time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults when no extras are given: editable, but opened in view mode. The newTable
        // branch overrides editing and the openForCache branch overrides both flags.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);

        loading = true;
        // R.layout.activity_list must provide layoutSpace, swipe_refresh and swipe_target, which
        // initView looks up.
        setContentView(R.layout.activity_list);

        // Same "data" file the static starters read and clear, so drafts written by cacheForm are
        // the ones startFromCache restores.
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();

        imagePicker = new ImagePickHelper(this);

        // 初始化数据
        String type = getIntent().getStringExtra("loadType");
        MainRockMassDTO data = null;
        // A new form opens straight in edit mode, so the add buttons and the apply item appear at
        // once.
        if ("newTable".equals(type)) {
            //获取当前位置
            data = new MainRockMassDTO();
            // Pre-filled from LocationFormatter.current, the WGS84 pair as it is (none before a fix).
            LatLng latLng = CoordinateUtils.toLatLng(LocationFormatter.current.getLatitude(), LocationFormatter.current.getLongitude());
            data.setLatitude(latLng.latitude);
            data.setLongitude(latLng.longitude);
            data.setProvince(LocationFormatter.current.getProvince());
            data.setCity(LocationFormatter.current.getCity());
            data.setRegion(LocationFormatter.current.getRegion());
            data.setStreet(LocationFormatter.current.getStreet());
            data.setGeoLocation(LocationFormatter.current.getGeoLocation());
            canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
            editing = true;
        } else if ("loadWeb".equals(type)) {
            // A form passed in by startForWeb or startEditForm; it opens in view mode unless
            // KEY_EDITING was true. A missing extra leaves data null and an empty form follows.
            data = (MainRockMassDTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(type)) {
            // Restoring a draft sets both flags true whatever the account's permits, since
            // startFromCache sends no KEY_CANEDIT and these lines override it anyway.
            data = (MainRockMassDTO) getIntent().getSerializableExtra("MainRockMassEditorActivity.KEY_FORM_TMP");
            canEdit = true;
            editing = true;
        }

        // 如果都没有，创建空对象
        if (data == null) {
            // Also reached for an unknown loadType: the empty form has no location and keeps the
            // flags read from the extras.
            data = new MainRockMassDTO();
        }

        // 初始化界面
        initView();
        // 加载数据
        loadForm(data);
    }

    /**
     * menu_apply must define id_apply, id_edit and id_delete; their visibility is decided in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow finishes without saving; the JSON and CacheBox drafts stay, and the result
     * stays at Android's default RESULT_CANCELED unless showRockMass2 or dismissDialog set
     * RESULT_OK. Apply and delete show a confirmation whose buttons call onSaveClicked or
     * onDeleteClicked, or the cancel handlers. With canEdit false, taps are still consumed but do
     * nothing. Edit switches to edit mode without a dialog and rebuilds the rows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem name) {
        switch (name.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                // 保存
                if (canEdit) {
                    showDualDialog(true,
                            "提交提示",
                            "请谨慎进行数据提交，是否继续？",
                            "提交",
                            "取消",
                            this::onSaveClicked,
                            this::onApplyCancelClick);
                }
                return true;
            case R.id.id_delete:
                // 删除
                if (canEdit) {
                    showDualDialog(true,
                            "删除提示",
                            "请谨慎进行数据删除，是否继续？",
                            "删除",
                            "取消",
                            this::onDeleteClicked,
                            this::onDeleteCancelClick);
                }
                return true;
            case R.id.id_edit:
                if (canEdit) {
                    editing = true;
                    refreshItems();
                }
                return true;
        }
        return super.onOptionsItemSelected(name);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 应用按钮
        MenuItem itemApply = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);
        if (itemApply != null) {
            // Each item needs a login plus a checkPermit call. The boolean handed to checkPermit
            // is canEdit && editing for apply and canEdit && !editing for edit and delete. Delete
            // checks "wyt_survey_delete" while apply and edit check "wyt_survey_edit".
            itemApply.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_edit", canEdit && editing));
        }

        // 编辑按钮
        MenuItem itemEdit = menu.findItem(R.id.id_edit);
        if (itemEdit != null) {
            itemEdit.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_edit", canEdit && !editing));
        }

        // 删除按钮
        MenuItem itemDelete = menu.findItem(R.id.id_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_delete", canEdit && !editing));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showRockMass(MainRockMassDTO mainRockMass) {

    }

    /**
     * Cancel only hides the dialog; the form and both flags stay as they were.
     */
    private void onApplyCancelClick(View view) {
        hideDialog();
    }

    private void onDeleteCancelClick(View view) {
        hideDialog();
    }

    /**
     * 调查类型列表项的绑定器，点击后打开对应的编辑界面
     */
    private class MainRockMassFormHolder extends ItemViewBinder<WytSurveyType, MainRockMassFormHolder.SurveyTypeViewHolder> {

        /**
         * Tapping a row's title opens the record's editor with the activity's canEdit, while
         * tapping the button opens it with no rights; in both cases the editing argument is false
         * and the answer comes back through onActivityResult under the code openRelatedEditor
         * picks.
         */
        Context context; // 上下文
        public MainRockMassFormHolder(Context context) {
            this.context = context;
        }
        @NonNull
        @Override
        protected SurveyTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View inflate = layoutInflater.inflate(R.layout.layout_wyt_survey_type, viewGroup, false);
            return new SurveyTypeViewHolder(inflate);
        }

        /**
         * Opens the child editor for one record with the request code onActivityResult routes on:
         * 34817 PotentialSoilDTO, 34818 RockMassDTO, 34819 LonRockDTO, 34820
         * PotentialLandslidesDTO, 34821 DzCollapseDTO, 34822 DzLandSlideDTO, 34823
         * DzDebrisFlowDTO, 34824 DzLandSubsidenceDTO, 34825 DzSurfaceCollapseDTO. An object of any
         * other class opens nothing. A code changed here must also change in the matching
         * onActivityResult branch.
         */
        private void openRelatedEditor(Object data, boolean canEdit, boolean editing) {
            // 根据 data 的类型打开相应的编辑页面
            if (data instanceof PotentialSoilDTO) {
                PotentialSoilDTO potentialSoilDTO = (PotentialSoilDTO) data;
                // 打开编辑页面的逻辑
                WytPotentialSoilActivity.start(MainRockMassEditorActivity.this, potentialSoilDTO, canEdit, editing, 34817);
            } else if (data instanceof RockMassDTO) {
                RockMassDTO rockMassDTO = (RockMassDTO) data;
                // 打开编辑页面的逻辑
                WytRockMassActivity.start(MainRockMassEditorActivity.this, rockMassDTO, canEdit, editing, 34818);
            }else if (data instanceof LonRockDTO) {
                LonRockDTO lonRockDTO = (LonRockDTO) data;
                // 打开编辑页面的逻辑
                WytLonRockActivity.start(MainRockMassEditorActivity.this, lonRockDTO, canEdit, editing, 34819);
            }else if (data instanceof PotentialLandslidesDTO) {
                PotentialLandslidesDTO landSlidesDTO = (PotentialLandslidesDTO) data;
                // 打开编辑页面的逻辑
                WytPotentialLandslidesActivity.start(MainRockMassEditorActivity.this, landSlidesDTO, canEdit, editing, 34820);
            }else if (data instanceof DzCollapseDTO) {
                DzCollapseDTO collapseDTO = (DzCollapseDTO) data;
                // 打开编辑页面的逻辑
                DzCollapseActivity.start(MainRockMassEditorActivity.this, collapseDTO, canEdit, editing, 34821);
            }else if (data instanceof DzDebrisFlowDTO) {
                DzDebrisFlowDTO debrisFlowDTO = (DzDebrisFlowDTO) data;
                // 打开编辑页面的逻辑
                DzDebrisFlowActivity.start(MainRockMassEditorActivity.this, debrisFlowDTO, canEdit, editing, 34823);
            }else if (data instanceof DzLandSlideDTO) {
                DzLandSlideDTO landSlideDTO = (DzLandSlideDTO) data;
                // 打开编辑页面的逻辑
                DzLandSlideActivity.start(MainRockMassEditorActivity.this, landSlideDTO, canEdit, editing, 34822);
            }else if (data instanceof DzLandSubsidenceDTO) {
                DzLandSubsidenceDTO landSubsidenceDTO = (DzLandSubsidenceDTO) data;
                // 打开编辑页面的逻辑
                DzLandSubsidenceActivity.start(MainRockMassEditorActivity.this, landSubsidenceDTO, canEdit, editing, 34824);
            }else if (data instanceof DzSurfaceCollapseDTO) {
                DzSurfaceCollapseDTO surfaceCollapseDTO = (DzSurfaceCollapseDTO) data;
                // 打开编辑页面的逻辑
                DzSurfaceCollapseActivity.start(MainRockMassEditorActivity.this, surfaceCollapseDTO, canEdit, editing, 34825);
            }
        }


        class SurveyTypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            /**
             * 表格类型名称
             */
            private FormOptionField typeField;
            /**
             * 编辑、查看按钮
             */
            private TextView actionButton;
            public SurveyTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                // 初始化视图引用
                bindViews(itemView);
            }
            /**
             * Ids typeSurvey and btnAction come from layout_wyt_survey_type.
             */
            private void bindViews(View rootView) {
                typeField = rootView.findViewById(R.id.typeSurvey);
                actionButton = rootView.findViewById(R.id.btnAction);
            }

            /**
             * The title is the kind's label plus a space and sortNo when one is set: a LonRockDTO
             * with sortNo 3 shows "孤石 3", one with null shows "孤石". A null wrapper or null data
             * leaves the field showing what the recycled view held before.
             */
            public void bindTitle(WytSurveyType wytSurveyType) {
                // 绑定表格类型名称
                if (wytSurveyType != null && wytSurveyType.getData() != null) {
                    Object data = wytSurveyType.getData();
                    if (data instanceof PotentialSoilDTO) {
                        Integer sortNo = ((PotentialSoilDTO) data).getSortNo();
                        typeField.setText("潜在土质崩塌" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof RockMassDTO) {
                        Integer sortNo = ((RockMassDTO) data).getSortNo();
                        typeField.setText("潜在岩质崩塌" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof LonRockDTO) {
                        Integer sortNo = ((LonRockDTO) data).getSortNo();
                        typeField.setText("孤石" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof PotentialLandslidesDTO) {
                        Integer sortNo = ((PotentialLandslidesDTO) data).getSortNo();
                        typeField.setText("潜在滑坡" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzCollapseDTO) {
                        Integer sortNo = ((DzCollapseDTO) data).getSortNo();
                        typeField.setText("崩塌" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzDebrisFlowDTO) {
                        Integer sortNo = ((DzDebrisFlowDTO) data).getSortNo();
                        typeField.setText("泥石流" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzLandSlideDTO) {
                        Integer sortNo = ((DzLandSlideDTO) data).getSortNo();
                        typeField.setText("滑坡" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzLandSubsidenceDTO) {
                        Integer sortNo = ((DzLandSubsidenceDTO) data).getSortNo();
                        typeField.setText("地面沉降" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzSurfaceCollapseDTO) {
                        Integer sortNo = ((DzSurfaceCollapseDTO) data).getSortNo();
                        typeField.setText("地面塌陷" + (sortNo != null ? " " + sortNo : ""));
                    }
                }
            }

            /**
             * Reads the activity's current editing, not a row snapshot, so a mode change shows
             * only after refreshItems rebinds the rows. In edit mode the button is hidden, with
             * its text set to "编辑"; in view mode "查看" is shown. The type field's editable state
             * follows the same flag.
             */
            public void bindActionState(WytSurveyType wytSurveyType) {
                // 绑定编辑、查看按钮状态
                if (wytSurveyType != null && wytSurveyType.getData() != null) {
                    // 设置按钮可见性或状态
                    typeField.setEditable(editing);
                    if (editing) {
                        actionButton.setText("编辑");
                        actionButton.setVisibility(View.GONE);
                    } else {
                        actionButton.setText("查看");
                        actionButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        /**
         * Title taps pass the activity's canEdit and false for editing, in either mode.
         */
        private void onOptionClick(WytSurveyType item, View view) {
            Object data = item.getData();
            openRelatedEditor(data, canEdit, false);
        }

        /**
         * The view button passes false for both canEdit and editing.
         */
        private void onItemClick(WytSurveyType item, View view) {
            Object data = item.getData();
            openRelatedEditor(data, false, false);
        }

        /**
         * Listeners are set on every bind because holders are recycled; each lambda captures this
         * bind's item, so a tap opens the record the row currently shows.
         */
        @Override
        protected void onBindViewHolder(@NonNull SurveyTypeViewHolder holder,
                @NonNull WytSurveyType item) {
            // 绑定表格类型名称和操作按钮状态
            holder.typeField.setOnOptionClick(view -> onOptionClick(item, view));
            holder.bindTitle(item);
            holder.bindActionState(item);
            holder.actionButton.setOnClickListener(view -> onItemClick(item, view));
        }
    }

    private MainRockMassDTO rockMass;
    /**
     * Equals the literal 34822 that onActivityResult and openRelatedEditor use for landslide
     * records, so a launch through this name reaches the same result branch.
     */
    private static final int REQUEST_CODE_LAND_SLIDE = 34822;

    /**
     * Draws each HouseholdDTO as a row with name and phone. A tap opens WytHouseOwnerActivity with
     * request 34826, the activity's canEdit and editing false; the returned household is merged by
     * mapid or removed in onActivityResult. The fields are not enabled or disabled here.
     */
    private class HouseholdBinder extends ItemViewBinder<HouseholdDTO, HouseholdBinder.HouseholdHolder> {


        Context context;

        public HouseholdBinder(Context context) {
            this.context = context;
        }


        @Override
        protected void onBindViewHolder(@NonNull HouseholdBinder.HouseholdHolder holder, @NonNull HouseholdDTO item) {
            holder.name.setText(item.getName());
            holder.phone.setText(item.getPhone());
            holder.itemView.setOnClickListener(v -> {
                openHouseOwner(item, v);
            });
        }

        @NonNull
        @Override
        protected HouseholdBinder.HouseholdHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_houseowner, parent, false);
            return new HouseholdHolder(root);
        }

        private void openHouseOwner(HouseholdDTO item, View v) {
            WytHouseOwnerActivity.start(MainRockMassEditorActivity.this, item, canEdit, false, 34826);
        }

        class HouseholdHolder extends RecyclerView.ViewHolder {
            private FormInputField name;

            private FormInputField phone;

            /**
             * Hides RecyclerView.ViewHolder's own itemView field; the constructor sets it to the
             * same view, so both names reach one object. AddButtonHolder and TailerHolder do the
             * same.
             */
            public View itemView;

            public HouseholdHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                name = root.findViewById(R.id.name);
                phone = root.findViewById(R.id.phone);
            }
        }
    }

    /**
     * Draws both add buttons. The title is stored as a view tag in onBindViewHolder, and
     * onAddClick reads the tag rather than the item, so a recycled holder acts on the title it was
     * last bound with.
     */
    private class AddButtonBinder extends ItemViewBinder<WytAddButton, AddButtonBinder.AddButtonHolder> {

        /**
         * A new household gets a random mapid before its editor opens, so the record returned with
         * RESULT_OK matches nothing and is appended by onActivityResult. Until then the record
         * exists only in the child editor, and a cancelled editor discards it. Any other button
         * opens a single-choice dialog over hazardTypes whose pick goes to createRecordByType.
         */
        private void onAddClick(AddButtonBinder.AddButtonHolder holder, View v) {
            Object openTag = holder.itemView.getTag(R.id.open);
            if (openTag != null && "添加户主信息".equals(String.valueOf(openTag))) {
                HouseholdDTO person = new HouseholdDTO();
                person.setMapid(UuidUtils.randomEncodedUuid());
                WytHouseOwnerActivity.start(MainRockMassEditorActivity.this, person, canEdit, editing, 34826);
            } else {
                DialogUtils.showSingleChoiceDefault(MainRockMassEditorActivity.this.getSupportFragmentManager(), hazardTypes, null,
                        this::createRecordByType);
            }
        }

        // Opens the editor for the chosen survey type with a new record tied to this field number
        private void createRecordByType(String type) {
            // Each case seeds a random key, through setId for the dz kinds and setMapid for the
            // others, so the returned record is appended rather than merged. The editor opens with
            // the activity's canEdit and editing, and the record joins the parent's list only when
            // the editor answers RESULT_OK. A type with no case opens nothing, so the case strings
            // must equal the hazardTypes entries.
            switch (type) {
                case "崩塌": {
                    DzCollapseDTO item = new DzCollapseDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    DzCollapseActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34821);
                }
                break;
                case "滑坡": {
                    DzLandSlideDTO item = new DzLandSlideDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    // Uses the named constant, which equals the literal 34822 used in the other
                    // landslide launch and in onActivityResult.
                    DzLandSlideActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, MainRockMassEditorActivity.REQUEST_CODE_LAND_SLIDE);
                }
                break;
                case "地面沉降": {
                    DzLandSubsidenceDTO item = new DzLandSubsidenceDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    DzLandSubsidenceActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34824);
                }
                break;
                case "泥石流": {
                    DzDebrisFlowDTO item = new DzDebrisFlowDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    DzDebrisFlowActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34823);
                }
                break;
                case "地面塌陷": {
                    DzSurfaceCollapseDTO item = new DzSurfaceCollapseDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    DzSurfaceCollapseActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34825);
                }
                break;
                case "潜在岩质崩塌": {
                    RockMassDTO item = new RockMassDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    WytRockMassActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34818);
                }
                break;
                case "潜在土质崩塌": {
                    PotentialSoilDTO item = new PotentialSoilDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    WytPotentialSoilActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34817);
                }
                break;
                case "潜在滑坡": {
                    PotentialLandslidesDTO item = new PotentialLandslidesDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    WytPotentialLandslidesActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34820);
                }
                break;
                case "孤石": {
                    LonRockDTO item = new LonRockDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(MainRockMassEditorActivity.this.rockMassData.getFidldno());
                    WytLonRockActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34819);
                }
                break;
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull AddButtonBinder.AddButtonHolder holder, @NonNull WytAddButton item) {
            holder.titleView.setText(item.getTitle());
            holder.itemView.setTag(R.id.open, item.getTitle());
            holder.itemView.setOnClickListener(v -> {
                onAddClick(holder, v);
            });
        }

        @NonNull
        @Override
        protected AddButtonBinder.AddButtonHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_addbtn, parent, false);
            return new AddButtonHolder(root);
        }

        Context context;

        public AddButtonBinder(Context context) {
            this.context = context;
        }

        class AddButtonHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public View itemView;

            public AddButtonHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                titleView = root.findViewById(R.id.title);
                // Placeholder text; onBindViewHolder replaces it with the item's title on every
                // bind.
                titleView.setText("添加调查类型");
            }
        }
    }

    /**
     * Binds the tailer's summary inputs and measure pickers. Numeric inputs parse on each text
     * change, option pickers store the chosen text, and every handler caches the whole form.
     * Fields are enabled from the tailer's editing snapshot.
     */
    private class TailerBinder extends ItemViewBinder<MainRockMassTailer, TailerBinder.TailerHolder> {

        /**
         * Text that Double.parseDouble rejects, empty text included, stores null instead of
         * keeping the old value: "12.5" gives 12.5, while "" and "1,5" give null. The same rule
         * holds for every numeric handler in the tailer, body and header binders.
         */
        private void onSoilVolumeChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setSoilVolumeSum(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setSoilVolumeSum(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onRockVolumeChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setRockVolumeSum(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setRockVolumeSum(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onLonSpacingChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setLonSpacingAvg(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setLonSpacingAvg(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Integer.parseInt rejects decimals and values beyond the int range, so "12" gives 12
         * while "12.0" or "3000000000" give null.
         */
        private void onLonCountChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setLonCount(Integer.parseInt(newText));
            } catch (Exception e) {
                tailer.getDetail().setLonCount(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onLsVolumeChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setLsVolumeSum(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setLsVolumeSum(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * The option callbacks pass the chosen text, which is stored as it is on the tailer's DTO.
         */
        private void onCurStableStateChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setCurStableState(newText);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onFutTenChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setFutTen(newText);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onEmgMeaChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setEmgMea(newText);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onEmgSugChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setEmgSug(newText);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onMeaGovernChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setMeaGovern(newText);
            MainRockMassEditorActivity.this.cacheForm();
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerBinder.TailerHolder holder, @NonNull MainRockMassTailer item) {
            // Values and enabled state come from the row before the new listeners are attached;
            // until they are replaced below, the holder still carries the previous bind's
            // listeners.
            holder.fillFields(item.getDetail());
            holder.setEditable(item);
            holder.soilVolumeSum.setOnTextChangedListener((view, text) -> {
                onSoilVolumeChanged(item, view, text);
            });
            holder.rockVolumeSum.setOnTextChangedListener((view, text) -> {
                onRockVolumeChanged(item, view, text);
            });
            holder.lonSpacingAvg.setOnTextChangedListener((view, text) -> {
                onLonSpacingChanged(item, view, text);
            });
            holder.lonCount.setOnTextChangedListener((view, text) -> {
                onLonCountChanged(item, view, text);
            });
            holder.lsVolumeSum.setOnTextChangedListener((view, text) -> {
                onLsVolumeChanged(item, view, text);
            });
            DialogUtils.bindOptionFieldSimple(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.curStableState,
                    stabilityOptions, (option, text) -> {
                        onCurStableStateChanged(item, option, text);
                    });
            DialogUtils.bindOptionFieldSimple(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.futTen,
                    STABILITY_TREND_OPTIONS, (option, text) -> {
                        onFutTenChanged(item, option, text);
                    });
            DialogUtils.bindOptionField(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.emgMea,
                    preventionMeasures, (option, text) -> {
                        onEmgMeaChanged(item, option, text);
                    });
            DialogUtils.bindOptionField(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.emgSug,
                    controlMeasures, (option, text) -> {
                        onEmgSugChanged(item, option, text);
                    });
            DialogUtils.bindOptionField(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.meaGovern,
                    treatmentMeasures, (option, text) -> {
                        onMeaGovernChanged(item, option, text);
                    });
        }

        @NonNull
        @Override
        protected TailerBinder.TailerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_tailer, parent, false);
            return new TailerHolder(root);
        }

        Context context;

        public TailerBinder(Context context) {
            this.context = context;
        }

        class TailerHolder extends RecyclerView.ViewHolder {
            private FormInputField soilVolumeSum;

            private FormInputField rockVolumeSum;

            private FormInputField lonSpacingAvg;

            private FormInputField lonCount;

            private FormInputField lsVolumeSum;

            private FormOptionField curStableState;

            private FormOptionField futTen;

            private FormOptionField emgMea;

            private FormOptionField emgSug;

            private FormOptionField meaGovern;


            public View itemView;

            public TailerHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                soilVolumeSum = root.findViewById(R.id.soilVolumeSum);
                rockVolumeSum = root.findViewById(R.id.rockVolumeSum);
                lonSpacingAvg = root.findViewById(R.id.lonSpacingAvg);
                lonCount = root.findViewById(R.id.lonCount);
                lsVolumeSum = root.findViewById(R.id.lsVolumeSum);
                curStableState = root.findViewById(R.id.curStableState);
                futTen = root.findViewById(R.id.futTen);
                emgMea = root.findViewById(R.id.emgMea);
                emgSug = root.findViewById(R.id.emgSug);
                meaGovern = root.findViewById(R.id.meaGovern);
            }

            /**
             * Copies the DTO's summary values into the fields through FormFieldBinder: lonCount
             * through the integer variant, the other inputs through the double variant, the
             * pickers through setOptionText.
             */
            public void fillFields(MainRockMassDTO data) {
                FormFieldBinder.setDoubleText(soilVolumeSum, data.getSoilVolumeSum());
                FormFieldBinder.setDoubleText(rockVolumeSum, data.getRockVolumeSum());
                FormFieldBinder.setDoubleText(lonSpacingAvg, data.getLonSpacingAvg());
                FormFieldBinder.setIntegerText(lonCount, data.getLonCount());
                FormFieldBinder.setDoubleText(lsVolumeSum, data.getLsVolumeSum());
                FormFieldBinder.setOptionText(curStableState, data.getCurStableState());
                FormFieldBinder.setOptionText(futTen, data.getFutTen());
                FormFieldBinder.setOptionText(emgMea, data.getEmgMea());
                FormFieldBinder.setOptionText(emgSug, data.getEmgSug());
                FormFieldBinder.setOptionText(meaGovern, data.getMeaGovern());
            }

            /**
             * Every field follows the tailer's isEditing, the value refreshItems copied from
             * editing; toggling editing without calling refreshItems leaves them as they were.
             */
            public void setEditable(MainRockMassTailer tailer) {
                soilVolumeSum.setViewEnable(tailer.isEditing());
                rockVolumeSum.setViewEnable(tailer.isEditing());
                lonSpacingAvg.setViewEnable(tailer.isEditing());
                lonCount.setViewEnable(tailer.isEditing());
                lsVolumeSum.setViewEnable(tailer.isEditing());
                curStableState.setViewEnable(tailer.isEditing());
                futTen.setViewEnable(tailer.isEditing());
                emgMea.setViewEnable(tailer.isEditing());
                emgSug.setViewEnable(tailer.isEditing());
                meaGovern.setViewEnable(tailer.isEditing());
            }

        }
    }
    private SharedPreferences preferences;
    private ImagePickHelper imagePickHelper;
    protected boolean editMode;
    protected boolean menuState;
    protected boolean modified = false;

    /******************************************************
     * 内部类
     ******************************************************/

    /* -------- 数据主体 -------- */
    private class MainRockMassBodyBinder
            extends ItemViewBinder<MainRockMassBody, MainRockMassBodyBinder.BodyViewHolder> {

        /**
         * Binder for the body row: the thHouse, thNum, thRoad, sphereOfInfluence, otherThObject
         * and hidEcoLoss inputs, the scaleDisaster picker and the thObjectPho photos. Changes to
         * thNum and hidEcoLoss may recalculate the scale; the other inputs only store their value
         * and cache.
         */
        Context context;

        public MainRockMassBodyBinder(Context ctx) {
            this.context = ctx;
        }

        private void updateSphereOfInfluence(MainRockMassBody body, View view, String t) {
            try {
                body.getDetail().setSphereOfInfluence(Double.parseDouble(t));
            } catch (Exception e) {
                body.getDetail().setSphereOfInfluence(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Recalculation runs only in edit mode; the boolean calcScalDisaster returns decides
         * whether scaleDisaster is redrawn from the DTO and a toast shown. The changed count is
         * cached either way. updateHidEcoLoss follows the same rule.
         */
        private void updateThNum(MainRockMassBody body, BodyViewHolder holder, View view, String t) {
            try {
                body.getDetail().setThNum(Integer.parseInt(t));
            } catch (Exception e) {
                body.getDetail().setThNum(null);
            }
            /* 编辑状态下重新计算险情级别 */
            if (MainRockMassEditorActivity.this.editing && body.getDetail().calcScalDisaster()) {
                holder.scaleDisaster.setText(body.getDetail().getScaleDisaster());
                MainRockMassEditorActivity.this.showToast("已重新计算险情级别");
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateThHouse(MainRockMassBody body, View view, String t) {
            try {
                body.getDetail().setThHouse(Integer.parseInt(t));
            } catch (Exception e) {
                body.getDetail().setThHouse(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateThRoad(MainRockMassBody body, View view, String t) {
            try {
                body.getDetail().setThRoad(Integer.parseInt(t));
            } catch (Exception e) {
                body.getDetail().setThRoad(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateOtherThObject(MainRockMassBody body, View view, String t) {
            body.getDetail().setOtherThObject(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateHidEcoLoss(MainRockMassBody body, BodyViewHolder holder, View view, String t) {
            try {
                body.getDetail().setHidEcoLoss(Double.parseDouble(t));
            } catch (Exception e) {
                body.getDetail().setHidEcoLoss(null);
            }
            /* 编辑状态下重新计算险情级别 */
            if (MainRockMassEditorActivity.this.editing && body.getDetail().calcScalDisaster()) {
                holder.scaleDisaster.setText(body.getDetail().getScaleDisaster());
                MainRockMassEditorActivity.this.showToast("已重新计算险情级别");
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Writes to the activity's rockMassData directly rather than through body.getDetail(), as
         * the other option handlers do.
         */
        private void updateScaleDisaster(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setScaleDisaster(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /* 用选中的时分替换字段中的时间部分 */
        private void applyTime(FormOptionField field, int hour, int minute) {
            // replaceFirst changes only text already holding digits:digits:digits: "D 08:30:00"
            // with 14 and 5 becomes "D 14:05:00", while text with a date alone stays unchanged but
            // is still written back. Only the surveyTime field's value is stored on the form;
            // cacheForm runs in every case.
            String time = String.format("%02d", hour) + ":" + String.format("%02d", minute)
                    + ":00";
            String text = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
            field.setText(text);
            if (field.getId() == com.synotia.suishenxing.R.id.surveyTime) {
                MainRockMassEditorActivity.this.rockMassData.setSurveyTime(text);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Seeds the time dialog from the field when it holds a full "digits-digits-digits
         * digits:digits:digits" stamp, parsed by DateUtils.parseMillis; otherwise the dialog
         * starts at the current time.
         */
        private void pickTime(FormOptionField field) {
            String text = field.getText();
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                calendar.setTimeInMillis(DateUtils.parseMillis(text));
            }
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(MainRockMassEditorActivity.this,
                    (selectedHour, selectedMinute) -> applyTime(field, selectedHour, selectedMinute), hour, minute);
        }

        /**
         * Fields and enabled state come from the row, then every listener is replaced, because
         * holders are recycled and each lambda must capture this bind's item and holder.
         */
        @Override
        protected void onBindViewHolder(@NonNull BodyViewHolder holder,
                                        @NonNull MainRockMassBody item) {
            holder.fillFields(item.getDetail());
            holder.setEditable(item);
            /* 绑定监听 */
            holder.sphereOfInfluence.setOnTextChangedListener((v, t) -> updateSphereOfInfluence(item, v, t));
            holder.thNum.setOnTextChangedListener((v, t) -> updateThNum(item, holder, v, t));
            holder.thHouse.setOnTextChangedListener((v, t) -> updateThHouse(item, v, t));
            holder.thRoad.setOnTextChangedListener((v, t) -> updateThRoad(item, v, t));
            holder.otherThObject.setOnTextChangedListener((v, t) -> updateOtherThObject(item, v, t));
            holder.hidEcoLoss.setOnTextChangedListener((v, t) -> updateHidEcoLoss(item, holder, v, t));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.scaleDisaster,
                    SCALE_LEVELS, (s, t) -> updateScaleDisaster(s, t));
            // The picked-paths callback adds only new images: the DTO's list is created if
            // missing, paths already stored are removed from the pick, and the rest become
            // FileUploadDto entries tagged "thObjectPho". Example: stored ["/a.jpg"] and picked
            // ["/a.jpg", "/b.jpg"] add only "/b.jpg". If nothing new remains, the field is not
            // redrawn and nothing is cached.
            DialogUtils.bindImageField(getSupportFragmentManager(), MainRockMassEditorActivity.this.imagePicker,
                    holder.thObjectPho, PHOTO_SOURCE_OPTIONS, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> filePaths) {
                    filePaths.toArray(new String[filePaths.size()]);
                    List<FileUploadDto> uploadFiles = item.getDetail().getThObjectPho();
                    if (uploadFiles == null) {
                        uploadFiles = new ArrayList<>();
                        item.getDetail().setThObjectPho(uploadFiles);
                    }
                    /*过滤掉已存在的图片*/
                    if (!uploadFiles.isEmpty()) {
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            filePaths.remove(uploadFiles.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> files_ = new ArrayList<>();
                    for (int i = 0; i < filePaths.size(); i++) {
                        files_.add(new FileUploadDto("thObjectPho", filePaths.get(i)));
                    }
                    if (!files_.isEmpty()) {
                        uploadFiles.addAll(files_);
                        List<String> imgpaths = getImagePaths(uploadFiles);
                        holder.thObjectPho.setImageData(imgpaths);
                        MainRockMassEditorActivity.this.cacheForm();
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PhotoPickCallback() {
                // Taps on images and on image files open the viewer over this field's list;
                // onImageDelete removes through removeImage, which redraws the field itself.
                @Override
                public void onImageClick(String path) {
                    previewImages(holder.thObjectPho,
                            item.getDetail().getThObjectPho(), path);
                }

                @Override
                public boolean onImageDelete(String path) {
                    removeImage(holder.thObjectPho,
                            item.getDetail().getThObjectPho(), path);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    previewImages(holder.thObjectPho,
                            item.getDetail().getThObjectPho(), file.getAbsolutePath());
                }
            });
        }

        @NonNull
        @Override
        protected BodyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(com.synotia.suishenxing.R.layout.layout_main_rock_mass_body_editor, parent, false);
            return new BodyViewHolder(view);
        }

        /**
         * Holds the body's views from layout_main_rock_mass_body_editor; scaleDisaster is also
         * redrawn directly by updateThNum and updateHidEcoLoss, outside a bind.
         */
        class BodyViewHolder extends RecyclerView.ViewHolder {
            private FormInputField thHouse;
            private FormInputField thNum;
            private FormInputField thRoad;
            private FormInputField sphereOfInfluence;
            private FormInputField otherThObject;
            private FormInputField hidEcoLoss;
            private FormOptionField scaleDisaster;
            private FormImageField thObjectPho;
            public View rootView;

            public BodyViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                findViews(itemView);
            }

            /**
             * Fills the inputs through FormFieldBinder and the photo field from getImagePaths, so
             * an attachment with no display string does not appear.
             */
            public void fillFields(MainRockMassDTO dto) {
                FormFieldBinder.setIntegerText(thHouse, dto.getThHouse());
                FormFieldBinder.setIntegerText(thNum, dto.getThNum());
                FormFieldBinder.setIntegerText(thRoad, dto.getThRoad());
                FormFieldBinder.setDoubleText(sphereOfInfluence, dto.getSphereOfInfluence());
                FormFieldBinder.setStringText(otherThObject, dto.getOtherThObject());
                FormFieldBinder.setDoubleText(hidEcoLoss, dto.getHidEcoLoss());
                FormFieldBinder.setOptionText(scaleDisaster, dto.getScaleDisaster());
                thObjectPho.setImageData(getImagePaths(dto.getThObjectPho()));
            }

            public void setEditable(MainRockMassBody body) {
                thHouse.setViewEnable(body.isEditing());
                thNum.setViewEnable(body.isEditing());
                thRoad.setViewEnable(body.isEditing());
                sphereOfInfluence.setViewEnable(body.isEditing());
                otherThObject.setViewEnable(body.isEditing());
                hidEcoLoss.setViewEnable(body.isEditing());
                scaleDisaster.setViewEnable(body.isEditing());
                thObjectPho.setViewEnable(body.isEditing());
            }

            void findViews(View view) {
                thHouse = view.findViewById(com.synotia.suishenxing.R.id.thHouse);
                thNum = view.findViewById(com.synotia.suishenxing.R.id.thNum);
                thRoad = view.findViewById(com.synotia.suishenxing.R.id.thRoad);
                sphereOfInfluence = view.findViewById(com.synotia.suishenxing.R.id.sphereOfInfluence);
                otherThObject = view.findViewById(com.synotia.suishenxing.R.id.otherThObject);
                hidEcoLoss = view.findViewById(com.synotia.suishenxing.R.id.hidEcoLoss);
                scaleDisaster = view.findViewById(com.synotia.suishenxing.R.id.scaleDisaster);
                thObjectPho = view.findViewById(com.synotia.suishenxing.R.id.thObjectPho);
            }
        }
    }

    /* -------- 数据表头 -------- */
    private class MainRockMassHeaderBinder
            extends ItemViewBinder<MainRockMassHeader, MainRockMassHeaderBinder.HeaderViewHolder> {

        /**
         * Binder for the header row. Text inputs write through header.getDetail(), option pickers
         * write to the activity's rockMassData, and every handler caches the form; the three photo
         * fields follow the same add, preview and remove pattern as the body's thObjectPho.
         */
        Context context;

        public MainRockMassHeaderBinder(Context ctx) {
            this.context = ctx;
        }

        /**
         * thicSoil, treLayer, dipLayer, the building distances, the right-angle coordinates and
         * the slope measures all follow the tailer's numeric rule: unparsable or empty text stores
         * null.
         */
        private void updateThicSoil(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setThicSoil(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setThicSoil(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTreLayer(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setTreLayer(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setTreLayer(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateDipLayer(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setDipLayer(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setDipLayer(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateDisBuildTop(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setDisBuildTop(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setDisBuildTop(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateDisBuildBottom(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setDisBuildBottom(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setDisBuildBottom(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Text handlers store the raw text, empty included, with no trimming.
         */
        private void updateSurveyUnit(MainRockMassHeader header, View view, String t) {
            header.getDetail().setSurveyUnit(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Option handlers receive the option listener and the text; the listener goes unused
         * except in onSurveyPointTypeSelected, which also writes the text back to the field.
         */
        private void updateChaBody(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setChaBody(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTySlope(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setTySlope(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateSoilName(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setSoilName(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateCompactSoil(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setCompactSoil(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateRocLayer(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setRocLayer(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateLandForm(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setLandForm(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateSurveyAreaClassification(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setSurveyAreaClassification(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateFormBody(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setFormBody(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateSlopeTree(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setSlopeTree(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTyStrSlope(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setTyStrSlope(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateNoteTaker(MainRockMassHeader header, View view, String t) {
            header.getDetail().setNoteTaker(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTyStrpRock(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setTyStrpRock(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTySupGwater(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setTySupGwater(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateOutGwater(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setOutGwater(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateThObject(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setThObject(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateIsInBlock(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setIsInBlock(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTypeSurvey(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setTypeSurvey(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateStabBody(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setStabBody(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateSlopeFormingReason(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setSlopeFormingReason(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateFenceSlopCase(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setFenceSlopCase(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateBuildingMaterials(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setBuildingMaterials(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * The geoLocation text can also change when a picked location returns to onActivityResult,
         * which then copies it into the form's name.
         */
        private void updateGeoLocation(MainRockMassHeader header, View view, String t) {
            header.getDetail().setGeoLocation(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateCutDrainageFacilities(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setCutDrainageFacilities(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateTopLandUse(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setTopLandUse(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void updateBottomLandUse(OptionSelectListener view, String t) {
            MainRockMassEditorActivity.this.rockMassData.setBottomLandUse(t);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onSlopeDeformationSelected(OptionSelectListener optionView, String s) {
            MainRockMassEditorActivity.this.rockMassData.setSlopeDeformation(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onAgeLayerSelected(OptionSelectListener optionView, String s) {
            MainRockMassEditorActivity.this.rockMassData.setAgeLayer(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onThreatHomeStructureSelected(OptionSelectListener optionView, String s) {
            MainRockMassEditorActivity.this.rockMassData.setThreatHomeStructure(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * The field number typed here is what createRecordByType copies into new child records and
         * what onDeleteClicked deletes by; records created before a change keep the old number.
         */
        private void onFieldNoChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setFidldno(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onSurveyPointTypeSelected(OptionSelectListener optionView, String s) {
            optionView.setText(s);
            MainRockMassEditorActivity.this.rockMassData.setSurveyPointType(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * autoNo also makes up the CacheBox draft title in cacheForm.
         */
        private void onAutoNoChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setAutoNo(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Builds the date as zero-padded year-month-day with the month as received;
         * onSurveyTimeClick passes Calendar.MONTH + 1 when opening the dialog, so the month is
         * handled as 1-based. Example: year Y, month 3, day 7 give "Y-03-07". A full stamp keeps
         * its time, otherwise 00:00:00 is appended. The time dialog opens next, and the form value
         * is written only when onTimeSet runs.
         */
        private void onSurveyDateSet(HeaderViewHolder holder, int year, int month, int day) {
            String s = String.format("%02d", Integer.valueOf(year)) + "-" + String.format("%02d", Integer.valueOf(month))
                    + "-" + String.format("%02d", Integer.valueOf(day));
            String text = holder.surveyTime.getText();
            // 已有完整时间时只替换日期部分，否则时间默认为 00:00:00
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                holder.surveyTime.setText(text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", s));
            } else {
                holder.surveyTime.setText(s + " 00:00:00");
            }
            // 选完日期后接着选择时间
            showTimeDialog(holder.surveyTime);
        }

        private void onRegionChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setRegion(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Starts the date dialog from the field's text through DateUtils.toDate when it is not
         * empty, otherwise from today.
         */
        private void onSurveyTimeClick(HeaderViewHolder holder, View view) {
            String text = holder.surveyTime.getText();
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(text)) {
                instance.setTime(DateUtils.toDate(text));
            }
            DialogUtils.showDatePickerDialog(MainRockMassEditorActivity.this,
                    (year, month, day) -> onSurveyDateSet(holder, year, month, day),
                    instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH));
        }

        private void onStreetChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setStreet(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Empty text clears the longitude and returns before cacheForm, so the cleared value
         * reaches the draft only when another handler caches. Unparsable text also stores null and
         * does cache, and that text is not passed to syncInputText. onLatitudeChanged follows the
         * same steps.
         */
        private void onLongitudeChanged(MainRockMassHeader header, HeaderViewHolder holder, View view, String s) {
            if (TextUtils.isEmpty(s)) {
                header.getDetail().setLongitude(null);
                FormFieldBinder.syncInputText(holder.longitude, s);
                return;
            }
            try {
                header.getDetail().setLongitude(Double.parseDouble(s));
                FormFieldBinder.syncInputText(holder.longitude, s);
            } catch (Exception e) {
                header.getDetail().setLongitude(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onVillageChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setVillage(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onLatitudeChanged(MainRockMassHeader header, HeaderViewHolder holder, View view, String s) {
            if (TextUtils.isEmpty(s)) {
                header.getDetail().setLatitude(null);
                FormFieldBinder.syncInputText(holder.latitude, s);
                return;
            }
            try {
                header.getDetail().setLatitude(Double.parseDouble(s));
                FormFieldBinder.syncInputText(holder.latitude, s);
            } catch (Exception e) {
                header.getDetail().setLatitude(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onBlockIdChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setBlockId(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onProvinceChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setProvince(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onLocThreatObjChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setLocThreatObj(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onCityChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setCity(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * threatHomeNum follows the integer rule: "12" gives 12, while "12.0" or empty text give
         * null.
         */
        private void onThreatHomeNumChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setThreatHomeNum(Integer.parseInt(s));
            } catch (Exception e) {
                header.getDetail().setThreatHomeNum(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Same replacement as applyTime: the H:M:S part of the field is swapped for the picked
         * time, and for the surveyTime field the new text is also stored on the form.
         */
        private void onTimeSet(FormOptionField field, int hour, int minute) {
            String s = String.format("%02d", Integer.valueOf(hour)) + ":" + String.format("%02d", Integer.valueOf(minute))
                    + ":00";
            String time = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", s);
            field.setText(time);
            if (field.getId() == com.synotia.suishenxing.R.id.surveyTime) {
                MainRockMassEditorActivity.this.rockMassData.setSurveyTime(time);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onRightAngleXChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setRightAngleX(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setRightAngleX(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onRightAngleYChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setRightAngleY(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setRightAngleY(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onRightAngleZChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setRightAngleZ(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setRightAngleZ(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Seeds the time dialog from the field's full stamp through DateUtils.toMillis, otherwise
         * from the current time; the pick goes to onTimeSet.
         */
        private void showTimeDialog(FormOptionField field) {
            String text = field.getText();
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                instance.setTimeInMillis(DateUtils.toMillis(text));
            }
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(MainRockMassEditorActivity.this,
                    (h, m) -> onTimeSet(field, h, m), hour, minute);
        }

        private void onHeiSlopeMaxChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setHeiSlopemax(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setHeiSlopemax(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onNameChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setName(s);
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onHeiSlopeMinChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setHeiSlopemin(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setHeiSlopemin(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onWidSlopeChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setWidSlope(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setWidSlope(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onDegSlopeMaxChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setDegSlopemax(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setDegSlopemax(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onDegSlopeMinChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setDegSlopemin(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setDegSlopemin(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        private void onDirSlopeChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setDirSlope(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setDirSlope(null);
            }
            MainRockMassEditorActivity.this.cacheForm();
        }

        /**
         * Every listener is replaced on each bind; text listeners capture dto, so their values
         * land on its getDetail(), and option listeners write to rockMassData.
         */
        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull MainRockMassHeader dto) {
            holder.bindDto(dto.getDetail());
            holder.updateEditableState(dto);
            holder.fieldNo.setOnTextChangedListener((view, text) -> onFieldNoChanged(dto, view, text));
            holder.autoNo.setOnTextChangedListener((view, text) -> onAutoNoChanged(dto, view, text));
            holder.name.setOnTextChangedListener((view, text) -> onNameChanged(dto, view, text));
            holder.surveyUnit.setOnTextChangedListener((view, text) -> updateSurveyUnit(dto, view, text));
            holder.noteTaker.setOnTextChangedListener((view, text) -> updateNoteTaker(dto, view, text));
            holder.geoLocation.setOnTextChangedListener((view, text) -> updateGeoLocation(dto, view, text));
            holder.longitude.setOnTextChangedListener((view, text) -> onLongitudeChanged(dto, holder, view, text));
            holder.latitude.setOnTextChangedListener((view, text) -> onLatitudeChanged(dto, holder, view, text));
            holder.province.setOnTextChangedListener((view, text) -> onProvinceChanged(dto, view, text));
            holder.city.setOnTextChangedListener((view, text) -> onCityChanged(dto, view, text));
            holder.region.setOnTextChangedListener((view, text) -> onRegionChanged(dto, view, text));
            holder.street.setOnTextChangedListener((view, text) -> onStreetChanged(dto, view, text));
            holder.village.setOnTextChangedListener((view, text) -> onVillageChanged(dto, view, text));
            holder.blockId.setOnTextChangedListener((view, text) -> onBlockIdChanged(dto, view, text));
            holder.locThreatObj.setOnTextChangedListener((view, text) -> onLocThreatObjChanged(dto, view, text));
            holder.threatHomeNum.setOnTextChangedListener((view, text) -> onThreatHomeNumChanged(dto, view, text));
            holder.rightAngleX.setOnTextChangedListener((view, text) -> onRightAngleXChanged(dto, view, text));
            holder.rightAngleY.setOnTextChangedListener((view, text) -> onRightAngleYChanged(dto, view, text));
            holder.rightAngleZ.setOnTextChangedListener((view, text) -> onRightAngleZChanged(dto, view, text));
            holder.heiSlopeMax.setOnTextChangedListener((view, text) -> onHeiSlopeMaxChanged(dto, view, text));
            holder.heiSlopeMin.setOnTextChangedListener((view, text) -> onHeiSlopeMinChanged(dto, view, text));
            holder.widSlope.setOnTextChangedListener((view, text) -> onWidSlopeChanged(dto, view, text));
            holder.degSlopeMax.setOnTextChangedListener((view, text) -> onDegSlopeMaxChanged(dto, view, text));
            holder.degSlopeMin.setOnTextChangedListener((view, text) -> onDegSlopeMinChanged(dto, view, text));
            holder.disBuildTop.setOnTextChangedListener((view, text) -> updateDisBuildTop(dto, view, text));
            holder.disBuildBottom.setOnTextChangedListener((view, text) -> updateDisBuildBottom(dto, view, text));
            holder.dirSlope.setOnTextChangedListener((view, text) -> onDirSlopeChanged(dto, view, text));
            holder.thicSoil.setOnTextChangedListener((view, text) -> updateThicSoil(dto, view, text));
            holder.treLayer.setOnTextChangedListener((view, text) -> updateTreLayer(dto, view, text));
            holder.dipLayer.setOnTextChangedListener((view, text) -> updateDipLayer(dto, view, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.chaBody,
                    ROCK_TYPE_OPTIONS, (item, text) -> updateChaBody(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.tySlope,
                    ROCK_TYPE_OPTIONS, (item, text) -> updateTySlope(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.soilName,
                    soilTypes, (item, text) -> updateSoilName(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.compactSoil,
                    HARDNESS_OPTIONS, (item, text) -> updateCompactSoil(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.rocLayer,
                    ROCK_LITHOLOGY, (item, text) -> updateRocLayer(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.landForm,
                    LANDFORM_OPTIONS, (item, text) -> updateLandForm(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.surveyAreaClassification,
                    SURVEY_AREA_CLASS_OPTIONS, (item, text) -> updateSurveyAreaClassification(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.formBody,
                    SLOPE_SHAPE_OPTIONS, (item, text) -> updateFormBody(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.slopeTree,
                    VEGETATION_OPTIONS, (item, text) -> updateSlopeTree(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.tyStrSlope,
                    structuralAttitudes, (item, text) -> updateTyStrSlope(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.tyStrpRock,
                    rockStructures, (item, text) -> updateTyStrpRock(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.tySupGwater,
                    WATER_SOURCE_OPTIONS, (item, text) -> updateTySupGwater(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.outGwater,
                    SPRING_TYPE_OPTIONS, (item, text) -> updateOutGwater(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.thObject,
                    surroundingFacilities, (item, text) -> updateThObject(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.isInBlock,
                    YES_NO_OPTIONS, (item, text) -> updateIsInBlock(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.typeSurvey,
                    hazardTypes, (item, text) -> updateTypeSurvey(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.stabBody,
                    STABILITY_OPTIONS, (item, text) -> updateStabBody(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.slopeFormingReason,
                    slopeOrigins, (item, text) -> updateSlopeFormingReason(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.fenceSlopCase,
                    slopeProtections, (item, text) -> updateFenceSlopCase(item, text));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.buildingMaterials,
                    RETAINING_WALL_OPTIONS, (item, text) -> updateBuildingMaterials(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.cutDrainageFacilities,
                    drainageTypes, (item, text) -> updateCutDrainageFacilities(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.topLandUse,
                    landUseTypes, (item, text) -> updateTopLandUse(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.bottomLandUse,
                    landUseTypesCopy, (item, text) -> updateBottomLandUse(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.slopeDeformation,
                    deformationSigns, (item, text) -> onSlopeDeformationSelected(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.ageLayer,
                    geologicalAges, (item, text) -> onAgeLayerSelected(item, text));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.threatHomeStructure,
                    structureTypes, (item, text) -> onThreatHomeStructureSelected(item, text));
            // The current action label picks the branch: one label opens LocationPickerActivity
            // with request 61447 and the latitude and longitude texts, whose result
            // onActivityResult applies; the other opens LocationActivity.startWgs84, which needs
            // both texts non-empty and shows a toast otherwise. The label is set by
            // isActionAllowed in HeaderViewHolder.bindViews.
            holder.geoLocation.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FormInputActionField form = (FormInputActionField) view;
                    if ("\u9009\u62e9\u4f4d\u7f6e".equals(form.getActionLabel())) {
                        LocationPickerActivity.start(MainRockMassEditorActivity.this, 61447, holder.latitude.getText(), holder.longitude.getText());
                    } else if ("\u67e5\u770b\u4f4d\u7f6e".equals(form.getActionLabel())) {
                        if (!TextUtils.isEmpty(holder.latitude.getText()) && !TextUtils.isEmpty(holder.longitude.getText())) {
                            LocationActivity.startWgs84(MainRockMassEditorActivity.this, holder.latitude.getText(), holder.longitude.getText());
                        } else {
                            showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.surveyPointType,
                    HAZARD_POINT_OPTIONS, (item, text) -> onSurveyPointTypeSelected(item, text));
            // The date picker starts from today, not from the stored time. DatePickerDialog and
            // Calendar.set both use 0-based months, so the month passes through unchanged. Unlike
            // onSurveyDateSet, no time dialog follows, and the value is stored and cached at once.
            holder.surveyTime.setOnOptionClick(view -> {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(MainRockMassEditorActivity.this, (picker, year, month, dayOfMonth) -> {
                    calendar.set(year, month, dayOfMonth);
                    // The text is set as yyyy-MM-dd and stored on the form. Hours, minutes and
                    // seconds from the Calendar are dropped by the pattern.
                    holder.surveyTime.setText(
                            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()));
                    rockMassData.setSurveyTime(holder.surveyTime.getText());
                    MainRockMassEditorActivity.this.cacheForm();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            });

            // Same add pattern as thObjectPho with the tag "surSitPhoto"; slopePhoto and
            // microcosmicPhoto below repeat it with their own tags and lists.
            DialogUtils.bindImageField(
                    getSupportFragmentManager(),
                    MainRockMassEditorActivity.this.imagePicker,
                    holder.surSitPhoto,
                    PHOTO_SOURCE_OPTIONS,
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onPathsPicked(List<String> newPaths) {
                            newPaths.toArray(new String[newPaths.size()]);

                            List<FileUploadDto> collection = dto.getDetail().getSurSitPhoto();

                            if (collection == null) {
                                collection = new ArrayList<>();
                                dto.getDetail().setSurSitPhoto(collection);
                            }

                            // 过滤重复
                            if (!collection.isEmpty()) {
                                for (int i = 0; i < collection.size(); i++) {
                                    newPaths.remove(collection.get(i).getPath());
                                }
                            }


                            List<FileUploadDto> filteredList = new ArrayList<>();

                            for (int i = 0; i < newPaths.size(); i++) {
                                filteredList.add(new FileUploadDto("surSitPhoto", newPaths.get(i)));
                            }

                            if (!filteredList.isEmpty()) {
                                collection.addAll(filteredList);
                                List<String> imgList = getImagePaths(collection);
                                holder.surSitPhoto.setImageData(imgList);
                                MainRockMassEditorActivity.this.cacheForm();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                    new PhotoPickCallback() {
                        @Override
                        public void onImageFileClick(File photo) {
                            previewImages(holder.surSitPhoto, dto.getDetail().getSurSitPhoto(), photo.getAbsolutePath());
                        }

                        @Override
                        public void onImageClick(String data) {
                            previewImages(holder.surSitPhoto, dto.getDetail().getSurSitPhoto(), data);
                        }

                        @Override
                        public boolean onImageDelete(String url) {
                            removeImage(holder.surSitPhoto, dto.getDetail().getSurSitPhoto(), url);
                            return false;
                        }
                    }
            );


            // Each callback reads its list through dto.getDetail() when it fires, so the list
            // created on the first pick is the one later previews and removals work on.
            DialogUtils.bindImageField(
                    getSupportFragmentManager(),
                    MainRockMassEditorActivity.this.imagePicker,
                    holder.slopePhoto,
                    PHOTO_SOURCE_OPTIONS,
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onPathsPicked(List<String> newPaths) {
                            newPaths.toArray(new String[newPaths.size()]);

                            List<FileUploadDto> collection = dto.getDetail().getSlopePhoto();

                            if (collection == null) {
                                collection = new ArrayList<>();
                                dto.getDetail().setSlopePhoto(collection);
                            }

                            // 过滤重复
                            if (!collection.isEmpty()) {
                                for (int i = 0; i < collection.size(); i++) {
                                    newPaths.remove(collection.get(i).getPath());
                                }
                            }


                            List<FileUploadDto> filteredList = new ArrayList<>();

                            for (int i = 0; i < newPaths.size(); i++) {
                                filteredList.add(new FileUploadDto("slopePhoto", newPaths.get(i)));
                            }

                            if (!filteredList.isEmpty()) {
                                collection.addAll(filteredList);
                                List<String> imgList = getImagePaths(collection);
                                holder.slopePhoto.setImageData(imgList);
                                MainRockMassEditorActivity.this.cacheForm();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                    new PhotoPickCallback() {
                        @Override
                        public void onImageFileClick(File photo) {
                            previewImages(holder.slopePhoto, dto.getDetail().getSlopePhoto(), photo.getAbsolutePath());
                        }

                        @Override
                        public void onImageClick(String data) {
                            previewImages(holder.slopePhoto, dto.getDetail().getSlopePhoto(), data);
                        }

                        @Override
                        public boolean onImageDelete(String url) {
                            removeImage(holder.slopePhoto, dto.getDetail().getSlopePhoto(), url);
                            return false;
                        }
                    }
            );


            DialogUtils.bindImageField(
                    getSupportFragmentManager(),
                    MainRockMassEditorActivity.this.imagePicker,
                    holder.microcosmicPhoto,
                    PHOTO_SOURCE_OPTIONS,
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onPathsPicked(List<String> newPaths) {
                            newPaths.toArray(new String[newPaths.size()]);

                            List<FileUploadDto> collection = dto.getDetail().getMicrocosmicPhoto();

                            if (collection == null) {
                                collection = new ArrayList<>();
                                dto.getDetail().setMicrocosmicPhoto(collection);
                            }

                            // 过滤重复
                            if (!collection.isEmpty()) {
                                for (int i = 0; i < collection.size(); i++) {
                                    newPaths.remove(collection.get(i).getPath());
                                }
                            }


                            List<FileUploadDto> filteredList = new ArrayList<>();

                            for (int i = 0; i < newPaths.size(); i++) {
                                filteredList.add(new FileUploadDto("microcosmicPhoto", newPaths.get(i)));
                            }

                            if (!filteredList.isEmpty()) {
                                collection.addAll(filteredList);
                                List<String> imgList = getImagePaths(collection);
                                holder.microcosmicPhoto.setImageData(imgList);
                                MainRockMassEditorActivity.this.cacheForm();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                    new PhotoPickCallback() {
                        @Override
                        public void onImageFileClick(File photo) {
                            previewImages(holder.microcosmicPhoto, dto.getDetail().getMicrocosmicPhoto(), photo.getAbsolutePath());
                        }

                        @Override
                        public void onImageClick(String data) {
                            previewImages(holder.microcosmicPhoto, dto.getDetail().getMicrocosmicPhoto(), data);
                        }

                        @Override
                        public boolean onImageDelete(String url) {
                            removeImage(holder.microcosmicPhoto, dto.getDetail().getMicrocosmicPhoto(), url);
                            return false;
                        }
                    }
            );

        }

        @NonNull
        @Override
        protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
            View root = inflater.inflate(com.synotia.suishenxing.R.layout.layout_main_rock_mass_editor, group, false);
            return new HeaderViewHolder(root);
        }

        /**
         * Holds every header view. A field must appear in bindViews, bindDto and
         * updateEditableState, or it is not found, not filled from the DTO or left in its layout's
         * default enabled state.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * 图片
             */
            private com.kw.forminput.view.FormImageField surSitPhoto;
            private com.kw.forminput.view.FormImageField slopePhoto;
            private com.kw.forminput.view.FormImageField microcosmicPhoto;

            private com.kw.forminput.view.FormInputField fieldNo;
            private com.kw.forminput.view.FormInputField autoNo;
            private com.kw.forminput.view.FormInputField name;
            private com.kw.forminput.view.FormInputField surveyUnit;
            private com.kw.forminput.view.FormInputField noteTaker;
            private com.kw.forminput.view.FormInputActionField geoLocation;
            private com.kw.forminput.view.FormInputField longitude;
            private com.kw.forminput.view.FormInputField latitude;
            private com.kw.forminput.view.FormInputField rightAngleX;
            private com.kw.forminput.view.FormInputField rightAngleY;
            private com.kw.forminput.view.FormInputField rightAngleZ;
            private com.kw.forminput.view.FormInputField blockId;
            private com.kw.forminput.view.FormInputField province;
            private com.kw.forminput.view.FormInputField city;
            private com.kw.forminput.view.FormInputField region;
            private com.kw.forminput.view.FormInputField street;
            private com.kw.forminput.view.FormInputField village;
            private com.kw.forminput.view.FormInputField disBuildTop;
            private com.kw.forminput.view.FormInputField disBuildBottom;
            private com.kw.forminput.view.FormInputField heiSlopeMax;
            private com.kw.forminput.view.FormInputField heiSlopeMin;
            private com.kw.forminput.view.FormInputField degSlopeMax;
            private com.kw.forminput.view.FormInputField degSlopeMin;
            private com.kw.forminput.view.FormInputField dirSlope;
            private com.kw.forminput.view.FormInputField widSlope;
            private com.kw.forminput.view.FormInputField thicSoil;
            private com.kw.forminput.view.FormInputField treLayer;
            private com.kw.forminput.view.FormInputField dipLayer;
            private com.kw.forminput.view.FormInputField locThreatObj;

            private com.kw.forminput.view.FormInputField threatHomeNum;
            /**
             * optionFields
             */
            private com.kw.forminput.view.FormOptionField surveyPointType;
            private com.kw.forminput.view.FormOptionField surveyAreaClassification;
            private com.kw.forminput.view.FormOptionField typeSurvey;
            private com.kw.forminput.view.FormOptionField landForm;
            private com.kw.forminput.view.FormOptionField isInBlock;
            private com.kw.forminput.view.FormOptionField chaBody;
            private com.kw.forminput.view.FormOptionField stabBody;
            private com.kw.forminput.view.FormOptionField formBody;
            private com.kw.forminput.view.FormOptionField slopeFormingReason;
            private com.kw.forminput.view.FormOptionField tySlope;
            private com.kw.forminput.view.FormOptionField slopeTree;
            private com.kw.forminput.view.FormOptionField fenceSlopCase;
            private com.kw.forminput.view.FormOptionField buildingMaterials;
            private com.kw.forminput.view.FormOptionField cutDrainageFacilities;
            private com.kw.forminput.view.FormOptionField topLandUse;
            private com.kw.forminput.view.FormOptionField bottomLandUse;
            private com.kw.forminput.view.FormOptionField tySupGwater;
            private com.kw.forminput.view.FormOptionField outGwater;
            private com.kw.forminput.view.FormOptionField slopeDeformation;
            private com.kw.forminput.view.FormOptionField soilName;
            private com.kw.forminput.view.FormOptionField compactSoil;
            private com.kw.forminput.view.FormOptionField rocLayer;
            private com.kw.forminput.view.FormOptionField ageLayer;
            private com.kw.forminput.view.FormOptionField tyStrSlope;
            private com.kw.forminput.view.FormOptionField tyStrpRock;
            private com.kw.forminput.view.FormOptionField threatHomeStructure;
            private com.kw.forminput.view.FormOptionField surveyTime;
            private com.kw.forminput.view.FormOptionField thObject;

            public View rootView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            /**
             * Option values go through setOptionText, numbers through setDoubleText except
             * threatHomeNum, which uses setIntegerText, and the three photo fields through
             * getImagePaths.
             */
            public void bindDto(final MainRockMassDTO dto) {
                FormFieldBinder.setStringText(fieldNo, dto.getFidldno());
                FormFieldBinder.setStringText(autoNo, dto.getAutoNo());
                FormFieldBinder.setStringText(name, dto.getName());
                FormFieldBinder.setStringText(surveyUnit, dto.getSurveyUnit());
                FormFieldBinder.setOptionText(surveyPointType, dto.getSurveyPointType());
                FormFieldBinder.setStringText(noteTaker, dto.getNoteTaker());
                FormFieldBinder.setOptionText(surveyTime, dto.getSurveyTime());
                FormFieldBinder.setOptionText(landForm, dto.getLandForm());
                FormFieldBinder.setStringText(province, dto.getProvince());
                FormFieldBinder.setStringText(city, dto.getCity());
                FormFieldBinder.setStringText(region, dto.getRegion());
                FormFieldBinder.setStringText(street, dto.getStreet());
                FormFieldBinder.setStringText(village, dto.getVillage());
                FormFieldBinder.setStringText(geoLocation, dto.getGeoLocation());
                FormFieldBinder.setDoubleText(longitude, dto.getLongitude());
                FormFieldBinder.setDoubleText(latitude, dto.getLatitude());
                FormFieldBinder.setDoubleText(rightAngleX, dto.getRightAngleX());
                FormFieldBinder.setDoubleText(rightAngleY, dto.getRightAngleY());
                FormFieldBinder.setDoubleText(rightAngleZ, dto.getRightAngleZ());
                FormFieldBinder.setOptionText(isInBlock, dto.getIsInBlock());
                FormFieldBinder.setStringText(blockId, dto.getBlockId());
                FormFieldBinder.setOptionText(surveyAreaClassification, dto.getSurveyAreaClassification());
                FormFieldBinder.setOptionText(typeSurvey, dto.getTypeSurvey());
                FormFieldBinder.setOptionText(chaBody, dto.getChaBody());
                FormFieldBinder.setOptionText(stabBody, dto.getStabBody());
                FormFieldBinder.setOptionText(formBody, dto.getFormBody());
                FormFieldBinder.setOptionText(slopeFormingReason, dto.getSlopeFormingReason());

                FormFieldBinder.setDoubleText(heiSlopeMax, dto.getHeiSlopemax());
                FormFieldBinder.setDoubleText(heiSlopeMin, dto.getHeiSlopemin());
                FormFieldBinder.setDoubleText(degSlopeMax, dto.getDegSlopemax());
                FormFieldBinder.setDoubleText(degSlopeMin, dto.getDegSlopemin());
                FormFieldBinder.setDoubleText(dirSlope, dto.getDirSlope());
                FormFieldBinder.setDoubleText(widSlope, dto.getWidSlope());
                FormFieldBinder.setOptionText(tySlope, dto.getTySlope());
                FormFieldBinder.setOptionText(slopeTree, dto.getSlopeTree());
                FormFieldBinder.setOptionText(fenceSlopCase, dto.getFenceSlopCase());
                FormFieldBinder.setOptionText(buildingMaterials, dto.getBuildingMaterials());
                FormFieldBinder.setOptionText(cutDrainageFacilities, dto.getCutDrainageFacilities());
                FormFieldBinder.setOptionText(topLandUse, dto.getTopLandUse());
                FormFieldBinder.setOptionText(bottomLandUse, dto.getBottomLandUse());
                FormFieldBinder.setOptionText(tySupGwater, dto.getTySupGwater());
                FormFieldBinder.setOptionText(outGwater, dto.getOutGwater());
                FormFieldBinder.setOptionText(slopeDeformation, dto.getSlopeDeformation());
                FormFieldBinder.setOptionText(soilName, dto.getSoilName());
                FormFieldBinder.setOptionText(compactSoil, dto.getCompactSoil());
                FormFieldBinder.setDoubleText(thicSoil, dto.getThicSoil());
                FormFieldBinder.setOptionText(rocLayer, dto.getRocLayer());
                FormFieldBinder.setOptionText(ageLayer, dto.getAgeLayer());
                FormFieldBinder.setDoubleText(treLayer, dto.getTreLayer());
                FormFieldBinder.setDoubleText(dipLayer, dto.getDipLayer());
                FormFieldBinder.setOptionText(tyStrSlope, dto.getTyStrSlope());
                FormFieldBinder.setOptionText(tyStrpRock, dto.getTyStrpRock());
                FormFieldBinder.setOptionText(thObject, dto.getThObject());
                FormFieldBinder.setStringText(locThreatObj, dto.getLocThreatObj());
                FormFieldBinder.setDoubleText(disBuildTop, dto.getDisBuildTop());
                FormFieldBinder.setDoubleText(disBuildBottom, dto.getDisBuildBottom());
                FormFieldBinder.setOptionText(threatHomeStructure, dto.getThreatHomeStructure());
                FormFieldBinder.setIntegerText(threatHomeNum, dto.getThreatHomeNum());

                surSitPhoto.setImageData(getImagePaths(dto.getSurSitPhoto()));
                slopePhoto.setImageData(getImagePaths(dto.getSlopePhoto()));
                microcosmicPhoto.setImageData(getImagePaths(dto.getMicrocosmicPhoto()));
            }

            /**
             * Every header field, photos included, follows the row's isEditing snapshot taken in
             * refreshItems.
             */
            public void updateEditableState(MainRockMassHeader header) {
                fieldNo.setViewEnable(header.isEditing());
                autoNo.setViewEnable(header.isEditing());
                name.setViewEnable(header.isEditing());
                surveyUnit.setViewEnable(header.isEditing());
                surveyPointType.setViewEnable(header.isEditing());
                noteTaker.setViewEnable(header.isEditing());
                surveyTime.setViewEnable(header.isEditing());
                landForm.setViewEnable(header.isEditing());
                province.setViewEnable(header.isEditing());
                city.setViewEnable(header.isEditing());
                region.setViewEnable(header.isEditing());
                street.setViewEnable(header.isEditing());
                village.setViewEnable(header.isEditing());
                geoLocation.setViewEnable(header.isEditing());
                longitude.setViewEnable(header.isEditing());
                latitude.setViewEnable(header.isEditing());
                rightAngleX.setViewEnable(header.isEditing());
                rightAngleY.setViewEnable(header.isEditing());
                rightAngleZ.setViewEnable(header.isEditing());
                isInBlock.setViewEnable(header.isEditing());
                blockId.setViewEnable(header.isEditing());
                surveyAreaClassification.setViewEnable(header.isEditing());
                typeSurvey.setViewEnable(header.isEditing());
                chaBody.setViewEnable(header.isEditing());
                stabBody.setViewEnable(header.isEditing());
                surSitPhoto.setViewEnable(header.isEditing());

                formBody.setViewEnable(header.isEditing());
                slopeFormingReason.setViewEnable(header.isEditing());
                heiSlopeMax.setViewEnable(header.isEditing());
                heiSlopeMin.setViewEnable(header.isEditing());
                degSlopeMax.setViewEnable(header.isEditing());
                degSlopeMin.setViewEnable(header.isEditing());
                dirSlope.setViewEnable(header.isEditing());
                widSlope.setViewEnable(header.isEditing());
                tySlope.setViewEnable(header.isEditing());
                slopeTree.setViewEnable(header.isEditing());
                fenceSlopCase.setViewEnable(header.isEditing());
                buildingMaterials.setViewEnable(header.isEditing());
                cutDrainageFacilities.setViewEnable(header.isEditing());
                topLandUse.setViewEnable(header.isEditing());
                bottomLandUse.setViewEnable(header.isEditing());
                tySupGwater.setViewEnable(header.isEditing());
                outGwater.setViewEnable(header.isEditing());
                slopeDeformation.setViewEnable(header.isEditing());
                slopePhoto.setViewEnable(header.isEditing());

                soilName.setViewEnable(header.isEditing());
                compactSoil.setViewEnable(header.isEditing());
                thicSoil.setViewEnable(header.isEditing());
                rocLayer.setViewEnable(header.isEditing());
                ageLayer.setViewEnable(header.isEditing());
                treLayer.setViewEnable(header.isEditing());
                dipLayer.setViewEnable(header.isEditing());
                tyStrSlope.setViewEnable(header.isEditing());
                tyStrpRock.setViewEnable(header.isEditing());
                microcosmicPhoto.setViewEnable(header.isEditing());
                thObject.setViewEnable(header.isEditing());
                locThreatObj.setViewEnable(header.isEditing());
                disBuildTop.setViewEnable(header.isEditing());
                disBuildBottom.setViewEnable(header.isEditing());
                threatHomeStructure.setViewEnable(header.isEditing());
                threatHomeNum.setViewEnable(header.isEditing());
            }

            void bindViews(View itemView) {
                // The layout id is fidldNO, while the holder field is fieldNo and the DTO getter
                // getFidldno.
                fieldNo = itemView.findViewById(R.id.fidldNO);
                autoNo = itemView.findViewById(R.id.autoNo);
                name = itemView.findViewById(R.id.name);
                surveyUnit = itemView.findViewById(R.id.surveyUnit);
                surveyPointType = itemView.findViewById(R.id.surveyPointType);
                noteTaker = itemView.findViewById(R.id.noteTaker);
                surveyTime = itemView.findViewById(R.id.surveyTime);
                landForm = itemView.findViewById(R.id.landForm);
                province = itemView.findViewById(R.id.province);
                city = itemView.findViewById(R.id.city);
                region = itemView.findViewById(R.id.region);
                street = itemView.findViewById(R.id.street);
                village = itemView.findViewById(R.id.village);
                geoLocation = itemView.findViewById(R.id.geoLocation);
                longitude = itemView.findViewById(R.id.longitude);
                latitude = itemView.findViewById(R.id.latitude);
                rightAngleX = itemView.findViewById(R.id.rightAngleX);
                rightAngleY = itemView.findViewById(R.id.rightAngleY);
                rightAngleZ = itemView.findViewById(R.id.rightAngleZ);
                isInBlock = itemView.findViewById(R.id.isInBlock);
                blockId = itemView.findViewById(R.id.blockId);
                surveyAreaClassification = itemView.findViewById(R.id.surveyAreaClassification);
                typeSurvey = itemView.findViewById(R.id.typeSurvey);
                chaBody = itemView.findViewById(R.id.chaBody);
                stabBody = itemView.findViewById(R.id.stabBody);
                surSitPhoto = itemView.findViewById(R.id.surSitPhoto);
                formBody = itemView.findViewById(R.id.formBody);
                slopeFormingReason = itemView.findViewById(R.id.slopeFormingReason);
                heiSlopeMax = itemView.findViewById(R.id.heiSlopemax);
                heiSlopeMin = itemView.findViewById(R.id.heiSlopemin);
                degSlopeMax = itemView.findViewById(R.id.degSlopemax);
                degSlopeMin = itemView.findViewById(R.id.degSlopemin);
                dirSlope = itemView.findViewById(R.id.dirSlope);
                widSlope = itemView.findViewById(R.id.widSlope);
                tySlope = itemView.findViewById(R.id.tySlope);
                slopeTree = itemView.findViewById(R.id.slopeTree);
                fenceSlopCase = itemView.findViewById(R.id.fenceSlopCase);
                buildingMaterials = itemView.findViewById(R.id.buildingMaterials);
                cutDrainageFacilities = itemView.findViewById(R.id.cutDrainageFacilities);
                topLandUse = itemView.findViewById(R.id.topLandUse);
                bottomLandUse = itemView.findViewById(R.id.bottomLandUse);
                tySupGwater = itemView.findViewById(R.id.tySupGwater);
                outGwater = itemView.findViewById(R.id.outGwater);
                slopeDeformation = itemView.findViewById(R.id.slopeDeformation);
                slopePhoto = itemView.findViewById(R.id.slopePhoto);
                soilName = itemView.findViewById(R.id.soilName);
                compactSoil = itemView.findViewById(R.id.compactSoil);
                thicSoil = itemView.findViewById(R.id.thicSoil);
                rocLayer = itemView.findViewById(R.id.rocLayer);
                ageLayer = itemView.findViewById(R.id.ageLayer);
                treLayer = itemView.findViewById(R.id.treLayer);
                dipLayer = itemView.findViewById(R.id.dipLayer);
                tyStrSlope = itemView.findViewById(R.id.tyStrSlope);
                tyStrpRock = itemView.findViewById(R.id.tyStrpRock);
                microcosmicPhoto = itemView.findViewById(R.id.microcosmicPhoto);
                thObject = itemView.findViewById(R.id.thObject);
                locThreatObj = itemView.findViewById(R.id.locThreatObj);
                disBuildTop = itemView.findViewById(R.id.disBuildTop);
                disBuildBottom = itemView.findViewById(R.id.disBuildBottom);
                threatHomeStructure = itemView.findViewById(R.id.threatHomeStructure);
                threatHomeNum = itemView.findViewById(R.id.threatHomeNum);


                // The location action is shown when editing with a listener, or when a non-zero position is set.
                geoLocation.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField view, boolean editable, boolean hasListener) {
                        // Example outside edit mode: longitude "113.2" and latitude "23.1" show
                        // the action; "0", empty text or "abc" in either field hides it, since a
                        // parse failure is caught and treated as hidden.
                        if (editable && hasListener) {
                            return true;
                        } else {
                            try {
                                return !TextUtils.isEmpty(longitude.getText()) && !TextUtils.isEmpty(latitude.getText())
                                        && Double.parseDouble(longitude.getText()) != 0 && Double.parseDouble(latitude.getText()) != 0;
                            } catch (NumberFormatException e) {
                                return false;
                            }
                        }
                    }

                    // Always allows the action and relabels it by mode: "选择位置" when editable with
                    // a listener, "查看位置" otherwise. The click handler in onBindViewHolder branches
                    // on this label.
                    @Override
                    public boolean isActionAllowed(FormInputActionField view, boolean editable, boolean hasListener) {
                        if (editable && hasListener) {
                            view.setActionLabel("选择位置");
                        } else {
                            view.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });
            }
        }

    }

    private static final int REQUEST_CODE_HEADER = 34822;
    private static final int REQUEST_CODE_BODY = 34825;

    private static final List<String> HOUSE_STRUCTURE_OPTIONS = Arrays.asList(new String[]{
            "木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构"
    });

    private static final List<String> STABILITY_STATUS_OPTIONS = Arrays.asList(new String[]{
            "稳定", "较稳定", "不稳定"
    });
    private static final int REQUEST_CODE_8800 = 34816;
    private static final int REQUEST_CODE_8801 = 34817;
    private static final int REQUEST_CODE_8802 = 34818;
    private static final int REQUEST_CODE_8803 = 34819;
    private static final int REQUEST_CODE_8804 = 34820;
    private static final int REQUEST_CODE_8805 = 34821;
    private static final int REQUEST_CODE_8806 = 34822;
    private static final int REQUEST_CODE_8807 = 34823;
    private static final int REQUEST_CODE_8808 = 34824;
    private static final int REQUEST_CODE_8809 = 34825;
    private static final int REQUEST_CODE_880A = 34826;
    private static final List<String> SURVEY_AREA_OPTIONS = Arrays.asList(new String[]{"\u91cd\u70b9\u8c03\u67e5\u533a",
            "\u6b21\u91cd\u70b9\u8c03\u67e5\u533a", "\u4e00\u822c\u8c03\u67e5\u533a"});
    private static final List<String> TREATMENT_OPTIONS = Arrays.asList(new String[]{"\u65e0", "\u5df2\u6cbb\u7406",
            "\u6b63\u5728\u6cbb\u7406", "\u5761\u811a", "\u5761\u9762", "\u5176\u4ed6"});
    private static final List<String> SLOPE_TYPE_OPTIONS = Arrays.asList(new String[]{"\u5ca9\u8d28", "\u571f\u8d28",
            "\u5ca9\u571f\u8d28", "\u5b64\u77f3"});
    private static final List<String> SOIL_NAME_OPTIONS = Arrays.asList(new String[]{"\u7802\u8d28\u7c98\u6027\u571f",
            "\u783e\u8d28\u7c98\u6027\u571f", "\u7c89\u8d28\u7c98\u571f", "\u586b\u571f"});
    private static final List<String> SOIL_COMPACTNESS_OPTIONS = Arrays.asList(new String[]{"\u575a\u786c", "\u786c\u5851", "\u53ef\u5851",
            "\u5bc6\u5b9e", "\u4e2d\u5bc6", "\u7a0d\u5bc6", "\u677e\u6563"});
    private static final List<String> WATER_SUPPLY_OPTIONS = Arrays.asList(new String[]{"\u964d\u96e8", "\u5730\u8868\u6c34",
            "\u4eba\u5de5", "\u5176\u4ed6"});
    private static final List<String> GROUNDWATER_OUTFLOW_OPTIONS = Arrays.asList(new String[]{"\u4e0a\u5347\u6cc9", "\u4e0b\u964d\u6cc9",
            "\u6ea2\u6c34\u70b9", "\u65e0"});
    private static final List<String> SCALE_OPTIONS = Arrays.asList(new String[]{"\u5927", "\u4e2d\u7b49", "\u5c0f"});
    private static final List<String> SURVEY_POINT_TYPE_OPTIONS = Arrays.asList(new String[]{"\u9690\u60a3\u70b9", "\u5b55\u707e\u70b9",
            "\u4e00\u822c\u8c03\u67e5\u70b9"});
    private static final List<String> HOUSE_STABILITY_OPTIONS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private static final List<String> WALL_STABILITY_OPTIONS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    // 请求代码
    private static final int REQUEST_CODE_L = 34816;
    private static final int REQUEST_CODE_M = 34817;
    private static final int REQUEST_CODE_N = 34818;
    private static final int REQUEST_CODE_O = 34819;
    private static final int REQUEST_CODE_P = 34820;
    private static final int REQUEST_CODE_Q = 34821;
    private static final int REQUEST_CODE_S = 34823;
    private static final int REQUEST_CODE_T = 34824;
    private static final int REQUEST_CODE_U = 34825;
    private static final int REQUEST_CODE_V = 34826;
    protected boolean createMode;
    private SwipeToLoadLayout swipeToLoadLayout;
    protected boolean changed = false;
    //endregion


}
