/*
 * Edits one earthquake survey form, a MainRockMassDTO, shown as a RecyclerView list: header,
 * household rows, add buttons, body, one row per hazard record, and tailer. A static launcher sets
 * a loadType extra, onCreate builds the DTO from it, and refreshItems turns the DTO into adapter
 * items whose binders write edits back into that shared DTO. Field edits then call saveTempCache,
 * which stores the DTO as JSON in preferences and, for a logged-in account, in a CacheBox record.
 * Hazard and household records are edited in other activities and come back through
 * onActivityResult by request code. Submit and delete go through RockMassPresenter; showRockMass2
 * clears the drafts and leaves edit mode.
 */
package com.synotia.suishenxing.activity.earthquake;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainEarthQuakeMassDTO;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.MainRockMassEditContract;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.gson.reflect.TypeToken;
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
import com.kw.forminput.utils.TextFormatter;
import io.objectbox.query.QueryBuilder;
import app.view.RxContract;
import androidx.annotation.Nullable;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
import com.synotia.suishenxing.activity.wyt.WytHouseOwnerActivity;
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
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.kw.forminput.view.FormInputActionField;

public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * 0x8800 is 34816. onActivityResult has a literal case 34816 that hands the image viewer's
     * result to removeFilesFromResult, and removeFilesFromResult checks for 34816 again, so this
     * constant and both literals must stay equal.
     */
    private static final int REQUEST_CODE_IMAGE_VIEWER = 0x8800;
    /**
     * 0x8801 to 0x880A are 34817 to 34826. showSurveyDetail, openSelectedSurvey, the household
     * binders and onActivityResult all write these codes as literals, and onActivityResult matches
     * the literals, so changing these constants alone changes no routing.
     */
    private static final int REQUEST_CODE_2 = 0x8801;
    private static final int REQUEST_CODE_3 = 0x8802;
    private static final int REQUEST_CODE_4 = 0x8803;
    private static final int REQUEST_CODE_5 = 0x8804;
    private static final int REQUEST_CODE_6 = 0x8805;
    private static final int REQUEST_CODE_7 = 0x8806;
    private static final int REQUEST_CODE_8 = 0x8807;
    private static final int REQUEST_CODE_9 = 0x8808;
    private static final int REQUEST_CODE_10 = 0x8809;
    private static final int REQUEST_CODE_11 = 0x880A;

    /**
     * Intent extra keys. The launchers and onCreate pass the same strings as literals, so a rename
     * here has to be repeated at each of those uses.
     */
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    public static final String KEY_EDITING = "KEY_EDITING";
    /**
     * Its value picks the branch in onCreate: "loadWeb", "openForCache" or "newTable". Any other
     * value, or none at all, ends in an empty form.
     */
    public static final String KEY_LOAD_TYPE = "loadType";
    /**
     * Doubles as the SharedPreferences key under which saveTempCache keeps the draft JSON, and as
     * the extra through which openFromCache hands the parsed draft to onCreate.
     */
    public static final String KEY_FORM_TMP = "MainEarthQuakeEditorActivity.KEY_FORM_TMP";


    /**
     * One adapter for the whole screen. initView registers one binder per item class, and
     * refreshItems edits the adapter's item list in place rather than swapping it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();


    /**
     * The form being edited. Header, body and tailer items are built around it, and binder
     * callbacks write into it either through those items or directly. Replacing this reference
     * therefore needs a refreshItems call before the next edit, as showRockMass2 does.
     */
    private MainRockMassDTO rockMassDto;


    /**
     * Both are set in onCreate. saveTempCache uses them, so no edit callback may run before
     * onCreate has finished that step.
     */
    private SharedPreferences preferences;
    private Gson gson;


    /**
     * editing enables the fields and the add buttons. canEdit gates the edit, submit and delete
     * actions and is passed on to the child editors.
     */
    protected boolean editing;
    protected boolean canEdit;
    protected boolean changed = false;

    private RockMassPresenter presenter;

    private View contentView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;

    /**
     * Shared by every image field through bindImageField. onActivityResult forwards each result to
     * it before its own switch.
     */
    private ImagePickHelper imagePickHelper;
    /**
     * The image list last shown in the viewer or shortened by removeImage. It is the DTO's own
     * list, so when removeFilesFromResult rewrites it after the viewer returns, the form itself
     * changes.
     */
    private List<FileUploadDto> uploadFiles;

    private void removeImage(FormImageField field, List<FileUploadDto> images, String url) {

        if (images != null && !images.isEmpty()) {
            this.uploadFiles = images;
            // Paths come from MainRockMassEditorActivity's getImagePaths, while previewImages uses
            // this class's own version. Both must yield the same strings for a tapped path to
            // match here.
            List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(images);
            List<String> newUrls = new ArrayList<>();

            List<FileUploadDto> newUploadFileAttachments = new ArrayList<>();

            for (int i = 0; i < imagePaths.size(); i++) {
                String img = imagePaths.get(i);
                if (!img.equals(url)) {
                    newUploadFileAttachments.add(images.get(i));
                }
            }

            // The list is rewritten in place rather than replaced, so the DTO that owns it sees
            // the removal.
            images.clear();
            images.addAll(newUploadFileAttachments);

            // Paths are rebuilt from the shortened list so the thumbnails match the remaining
            // attachments.
            field.setImageData(MainRockMassEditorActivity.getImagePaths(images));

        }
    }

    /**
     * Preview images in ImageViewerActivity
     */
    private void previewImages(FormImageField field, List<FileUploadDto> images, String url) {
        if (images != null && !images.isEmpty()) {
            // Remembered so that removeFilesFromResult knows which list to shorten when the viewer
            // returns under 34816.
            this.uploadFiles = images;
            List<String> imagePaths = getImagePaths(images);
            List<Uri> imageUris = new ArrayList<>();
            int startIndex = 0;

            for (int i = 0; i < imagePaths.size(); i++) {
                String imgPath = imagePaths.get(i);
                // A file URL or an existing local file becomes a file: Uri. Anything else is
                // parsed as given, so its toString gives back the same text for the match in
                // removeFilesFromResult.
                if (URLUtil.isFileUrl(imgPath) || new File(imgPath).exists()) {
                    imageUris.add(Uri.fromFile(new File(imgPath)));
                } else {
                    imageUris.add(Uri.parse(imgPath));
                }
                // If the same path appears twice, the later occurrence sets startIndex.
                if (imgPath.equals(url)) {
                    startIndex = i;
                }
            }

            // The viewer gets the current editing flag, and its result comes back under
            // REQUEST_CODE_IMAGE_VIEWER.
            ImageViewerActivity.launchForResult(this, imageUris, field.getLabel(), startIndex, editing, true, REQUEST_CODE_IMAGE_VIEWER);
        }
    }

    /**
     * 获取照片路径
     */
    public static List<String> getImagePaths(List<FileUploadDto> uploadFiles) {
        List<String> uploadedImageUrls = new ArrayList<>();
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                FileUploadDto imgBean = uploadFiles.get(i);
                // fileId为空的时候是新上传的，url是后台的，path是本地的
                if (TextUtils.isEmpty(imgBean.getFileId()) && !TextUtils.isEmpty(imgBean.getPath())) {
                    uploadedImageUrls.add(imgBean.getPath());
                } else {
                    if (!TextUtils.isEmpty(imgBean.getUrl())) {
                        uploadedImageUrls.add(imgBean.getUrl());
                    }
                }
            }
        }
        return uploadedImageUrls;
    }

    /**
     * Source choices offered by bindImageField on the photo fields of this screen: take a photo,
     * or pick from the album.
     */
    private static final List<String> photoSources = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    /**
     * Option lists for the header's option fields. Each is handed to DialogUtils in
     * RockMassHeaderBinder.onBindViewHolder, and the chosen string is stored in the DTO as is.
     * landformTypes feeds landForm.
     */
    private static final List<String> landformTypes = Arrays.asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    /**
     * Feeds surveyAreaClassification.
     */
    private static final List<String> SURVEY_ZONES = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    /**
     * Feeds the bodyCharacter field, which is stored through setChaBody.
     */
    private static final List<String> treatmentStates = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    /**
     * Feeds slopeType, which is stored through setTySlope.
     */
    private static final List<String> ROCK_TYPES = Arrays.asList("岩质", "土质", "岩土质", "孤石");
    /**
     * Feeds formBody.
     */
    private static final List<String> slopeShapes = Arrays.asList("凸", "凹", "直", "阶");
    private static final List<String> VEGETATION_COVER = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    /**
     * Feeds soilName.
     */
    private static final List<String> soilTypes = Arrays.asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");
    /**
     * Feeds compactSoil.
     */
    private static final List<String> ROCK_HARDNESS = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");
    /**
     * Feeds rocLayer.
     */
    private static final List<String> rockLithologies = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");

    /**
     * Feeds strataSlopeType. setTyStrSlope stores the whole sentence, explanation included, not
     * just the word before the colon.
     */
    private static final List<String> JOINT_ORIENTATIONS = Arrays.asList(
            "顺向：岩层走向与坡向垂直，倾向与坡向一致。",
            "反向：岩层走向与坡向垂直，倾向与坡向相反。",
            "切向：岩层走向与坡向相交。",
            "直立：岩层产状直立，走向与坡向垂直。"
    );
    /**
     * Feeds stratumRockType, which is stored through setTyStrpRock.
     */
    private static final List<String> ROCK_STRUCTURES = Arrays.asList(
            "整体块状结构", "块裂结构", "层状结构", "碎裂结构", "散体结构", "其他"
    );

    /**
     * Feeds supplyGroundwaterType, which is stored through setTySupGwater.
     */
    private static final List<String> triggerFactors = Arrays.asList("降雨", "地表水", "人工", "其他");
    private static final List<String> springTypes = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    /**
     * Feeds the thObject field.
     */
    private static final List<String> THREATENED_OBJECTS = Arrays.asList(
            "民宅", "学校", "工厂", "水库", "农田", "森林",
            "公路", "铁路", "河流", "输水管道", "输电线路",
            "通信设施", "国防设施", "其他"
    );
    /**
     * Feeds the body's scaleDisaster field. applyThNum and applyHidEcoLoss may later overwrite
     * that choice after calcScalDisaster.
     */
    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");
    /**
     * Used twice: as the choices of the header's typeSurvey field, and as the list in the dialog
     * behind the add-survey button. Each of these nine labels has a matching case in
     * openSelectedSurvey, which switches on the exact string, so an entry renamed here alone opens
     * nothing.
     */
    private static final List<String> HAZARD_TYPES = Arrays.asList(
            "潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷"
    );
    /**
     * Feeds surveyPointType.
     */
    private static final List<String> POINT_TYPES = Arrays.asList("隐患点", "孕灾点", "一般调查点");
    /**
     * Feeds inBlock, which is stored through setIsInBlock.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    private static final List<String> HAZARD_TYPES_OPTIONAL = Arrays.asList(
            "无", "潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷"
    );
    /**
     * Feeds bodyStability, which is stored through setStabBody.
     */
    private static final List<String> slopeStabilityLevels = Arrays.asList("稳定", "较稳定", "不稳定");
    /**
     * Feeds slopeFormingReason.
     */
    private static final List<String> SLOPE_CUT_TYPES = Arrays.asList(
            "自然边坡", "削坡建房(村民自建)", "削坡建房(街道居民自建)", "削坡建房(房地产)",
            "企业削坡", "教育机构削坡", "卫生机构削坡", "水务机构削坡",
            "取土削坡", "采石削坡", "道路边坡(高速)", "道路边坡(市政道路)", "道路边坡(村道)", "其他"
    );
    /**
     * Feeds fenceCase, which is stored through setFenceSlopCase.
     */
    private static final List<String> RETAINING_WALL_TYPES = Arrays.asList(
            "无护坡", "彩条布护坡", "铺草皮护坡", "喷砼护坡", "砌砖石护坡",
            "预应力锚索框架梁护坡", "菱形骨架护坡", "方形骨架护坡", "拱形骨架护坡", "其他"
    );
    /**
     * Feeds buildingMaterials.
     */
    private static final List<String> retainingWallTypes = Arrays.asList(
            "无挡土墙", "浆砌砖挡土墙", "浆砌块石挡土墙", "混凝土挡土墙"
    );

    /**
     * Feeds cutDrainageFacilities.
     */
    private static final List<String> DRAINAGE_TYPES = Arrays.asList(
            "无排水沟", "坡顶砼水沟", "坡顶土质水沟", "坡脚砼水沟", "坡脚土质水沟"
    );
    /**
     * Feeds topLandUse. The list below with the same entries feeds bottomLandUse.
     */
    private static final List<String> LAND_USE_TYPES = Arrays.asList(
            "耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区"
    );
    private static final List<String> LAND_USE_TYPES_ALT = Arrays.asList(
            "耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区"
    );
    /**
     * Feeds slopeDeformation.
     */
    private static final List<String> DEFORMATION_SIGNS = Arrays.asList(
            "无", "坡面裂缝", "坡顶裂缝", "坡顶沉降", "坡顶路面裂缝", "坡脚隆起",
            "坡面剥、坠落", "马刀树", "建构筑物裂缝", "坡脚冲刷", "基座岩土体冲刷", "基座岩土体变形"
    );
    /**
     * Feeds ageLayer.
     */
    private static final List<String> GEOLOGIC_PERIODS = Arrays.asList(
            "第四纪", "第三纪", "白垩纪", "侏罗纪", "三叠纪", "二叠纪",
            "石炭纪", "泥盆纪", "志留纪", "元古界"
    );
    private static final List<String> SUPPORT_STRUCTURE_TYPES = Arrays.asList(
            "木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构"
    );
    /**
     * Feeds the tailer's curStableState. The list after it feeds the tailer's futTen.
     */
    private static final List<String> STABILITY_LEVELS_MAIN = Arrays.asList(
            "稳定", "较稳定", "不稳定"
    );
    private static final List<String> STABILITY_LEVELS_SECONDARY = Arrays.asList(
            "稳定", "较稳定", "不稳定"
    );
    /**
     * Tailer choices: this list feeds emgMea, TREATMENT_MEASURES feeds emgSug and
     * ENGINEERING_MEASURES feeds meaGovern.
     */
    private static final List<String> CONTROL_MEASURES = Arrays.asList(
            "设置警戒线", "竖警示牌", "疏通排水沟", "设置截排水沟", "清除坡脚堆积物",
            "坡面彩条布防护", "反压坡脚", "回埋陷坑", "撤离人员", "其他"
    );
    private static final List<String> TREATMENT_MEASURES = Arrays.asList(
            "划定危险区", "撤离人员", "搬迁避让", "设置警戒线", "竖警示牌",
            "巡查、监测", "疏通排水沟", "设置截排水沟", "清除坡脚堆积物",
            "坡面彩条布防护", "坡面清理及临时喷砼硬化", "反压坡脚", "回埋陷坑",
            "填埋裂缝", "其他"
    );
    private static final List<String> ENGINEERING_MEASURES = Arrays.asList(
            "无需治理", "削坡减载", "拆除危石", "生物防护", "重力式挡土墙",
            "钢筋混凝土扶壁（悬臂）挡土墙", "格构梁+锚索（杆）", "桩锚支护",
            "柔性防护网", "防护栅", "防护堤", "岩石喷锚支护", "其他"
    );

    /**
     * Same string as KEY_MENU_STATE. openForWeb stores a fresh MenuEditState under it.
     */
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";

    /**
     * Rebuilds the adapter items from rockMassDto in a fixed order: header, households, the
     * add-household button while editing, body, hazard rows, the add-survey button while editing,
     * and tailer. Example: editing with two households and one rock-mass record gives 8 items,
     * while the same form viewed gives 6. Nothing happens while rockMassDto is null.
     */
    private void refreshItems() {
        if (adapter != null && rockMassDto != null) {
            List objects = new ArrayList<>();
            MainRockMassHeader header = new MainRockMassHeader(rockMassDto);
            // Section items take the editing flag when they are built, and their holders read it
            // from the item. A change to editing shows only after another refreshItems.
            header.setEditing(editing);
            objects.add(header);
            //添加户主和家庭成员
            if (rockMassDto.getHouseholdList() != null && rockMassDto.getHouseholdList().size() > 0) {
                for (int i = 0; i < rockMassDto.getHouseholdList().size(); i++) {
                    objects.add(rockMassDto.getHouseholdList().get(i));
                }
            }

            // 如果是可编辑状态则添加一个添加按钮
            if (editing) {
                objects.add(new WytAddButton("添加户主信息", rockMassDto));
            }
            // 添加正文所在的部分
            MainRockMassBody body = new MainRockMassBody(rockMassDto);
            body.setEditing(editing);
            objects.add(body);

            //添加各个调查表
            if (rockMassDto.getPotentialSoilList() != null && rockMassDto.getPotentialSoilList().size() > 0) {
                for (int i = 0; i < rockMassDto.getPotentialSoilList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getPotentialSoilList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getRockMassList() != null && rockMassDto.getRockMassList().size() > 0) {
                for (int i = 0; i < rockMassDto.getRockMassList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getRockMassList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getLonRockList() != null && rockMassDto.getLonRockList().size() > 0) {
                for (int i = 0; i < rockMassDto.getLonRockList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getLonRockList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getPotentialLandslidesList() != null && rockMassDto.getPotentialLandslidesList().size() > 0) {
                for (int i = 0; i < rockMassDto.getPotentialLandslidesList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getPotentialLandslidesList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getCollapseList() != null && rockMassDto.getCollapseList().size() > 0) {
                for (int i = 0; i < rockMassDto.getCollapseList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getCollapseList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getLandSlideList() != null && rockMassDto.getLandSlideList().size() > 0) {
                for (int i = 0; i < rockMassDto.getLandSlideList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getLandSlideList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getDebrisFlowList() != null && rockMassDto.getDebrisFlowList().size() > 0) {
                for (int i = 0; i < rockMassDto.getDebrisFlowList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getDebrisFlowList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getLandSubsidenceList() != null && rockMassDto.getLandSubsidenceList().size() > 0) {
                for (int i = 0; i < rockMassDto.getLandSubsidenceList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getLandSubsidenceList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getSurfaceCollapseList() != null && rockMassDto.getSurfaceCollapseList().size() > 0) {
                for (int i = 0; i < rockMassDto.getSurfaceCollapseList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getSurfaceCollapseList().get(i)));
                }
            }
            // 如果是可编辑状态则添加一个添加按钮
            if (editing) {
                objects.add(new WytAddButton("添加调查类型", rockMassDto));
            }
            //最后添加一个落款部分
            MainRockMassTailer tailer = new MainRockMassTailer(rockMassDto);
            tailer.setEditing(editing);
            objects.add(tailer);
            List items = adapter.getItems();
            // First fill: the new list is handed to the adapter directly.
            if (items == null || items.isEmpty()) {
                adapter.setItems(objects);
            } else {
                // 设置新的内容，处理一下item长度变化的情况(长度变短可能会发生数组越界，手动控制一下
                for (int i = 0; i < objects.size(); i++) {
                    if (i < items.size()) {
                        items.set(i, objects.get(i));
                    } else {
                        items.add(objects.get(i));
                    }
                }
                while (objects.size() < items.size()) {
                    items.remove(items.size() - 1);
                }
            }
            // A full refresh, because slots are replaced without per-position notices.
            // invalidateOptionsMenu then re-runs onPrepareOptionsMenu so the menu follows the
            // editing flag.
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        }
    }

    /**
     * Finds the list views and registers a binder for each of the six classes refreshItems can
     * add. onCreate calls this before setRockMassDto, so the binders exist before the first items
     * arrive.
     */
    private void initView() {
        contentView = findViewById(R.id.layoutSpace);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吃掉点击事件
            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is switched off, so the list never reloads by gesture.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //注册item
        // 头部
        adapter.register(MainRockMassHeader.class, new RockMassHeaderBinder(this));
        // 主体部分
        adapter.register(MainRockMassBody.class, new RockMassBodyBinder(this));
        //落款信息
        adapter.register(MainRockMassTailer.class, new TailerBinder(this));
        // 添加按钮
        adapter.register(WytAddButton.class, new AddButtonBinder(this));
        // 调查表
        adapter.register(WytSurveyType.class, new DetailViewHolder(this));
        // 户主信息以及家庭成员信息表
        adapter.register(HouseholdDTO.class, new HouseholdBinder(this));

        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置地震表格
     */
    private void setRockMassDto(MainRockMassDTO rockMassDto) {
        // A null form is ignored and the current one is kept.
        if (rockMassDto == null) {
            return;
        }
        this.rockMassDto = rockMassDto;
        refreshItems();
    }

    /**
     * 表格填写完成后提交
     */
    private void submitForm(View view) {
        // The type tag is set on every submit, before the presenter saves. The confirmation dialog
        // closes at once, without waiting for the save.
        rockMassDto.setType("dzdc");
        presenter.saveRockMass(rockMassDto);
        hideDialog();
    }

    /**
     * 删除表格
     */
    private void deleteForm(View view) {
        // The form is deleted by its field number, read from getFidldno.
        presenter.delete(rockMassDto.getFidldno());
        hideDialog();
    }

    /**
     * Restores the draft that saveTempCache wrote and opens the editor on it in edit mode. If the
     * draft is absent or cannot be parsed, the error is logged and null is sent, which onCreate
     * turns into an empty form. The parameter named resultCode is used as the request code of the
     * launch.
     */
    public static void openFromCache(Activity activity, int resultCode) {
        SharedPreferences sp = activity.getSharedPreferences("data", MODE_PRIVATE);
        MainRockMassDTO rockMass = null;
        try {
            // The same preferences file and key that saveTempCache writes to.
            String json = sp.getString("MainEarthQuakeEditorActivity.KEY_FORM_TMP", "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // The TypeToken gives Gson the concrete type. The parsed DTO then travels as a
                // Serializable extra.
                rockMass = gson.fromJson(json, new TypeToken<MainRockMassDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, MainEarthQuakeEditorActivity.class);
        // openForCache makes onCreate read the DTO from KEY_FORM_TMP and force edit mode.
        intent.putExtra("loadType", "openForCache");
        intent.putExtra("MainEarthQuakeEditorActivity.KEY_FORM_TMP", rockMass);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * 打开一个表格 传入一个地震表格实体类
     */
    public static void openForWeb(Context context, MainRockMassDTO rockMassDto) {
        // Opens the form for viewing without waiting for a result. No KEY_CANEDIT is put, so
        // onCreate's default makes canEdit true, and editing starts false.
        Intent intent = new Intent(context, MainEarthQuakeEditorActivity.class);
        intent.putExtra("KEY_FORM", rockMassDto);
        intent.putExtra("loadType", "loadWeb");
        intent.putExtra(MENU_STATE_KEY, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * 开始新建
     */
    public static void startNewForm(Activity activity, int requestCode) {
        SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        // The old draft is removed first, with a synchronous commit, so a later openFromCache
        // cannot bring back the previous form.
        preferences.edit().remove("MainEarthQuakeEditorActivity.KEY_FORM_TMP").commit();
        Intent intent = new Intent(activity, MainEarthQuakeEditorActivity.class);
        intent.putExtra("loadType", "newTable");
        // 是否允许我编辑
        Account account = Account.loadDefault(activity);
        // The extra needs a logged-in account with the add permission, but onCreate's newTable
        // branch afterwards sets canEdit to true whatever this extra holds.
        intent.putExtra("KEY_CANEDIT", Account.isLogin(account) && account.checkPermit("dzdc_survey_add", true));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 开始编辑
     */
    public static void startEditForm(Activity activity, int requestCode, MainRockMassDTO dto) {
        // Opens an existing form, not in edit mode at first. A null DTO is ignored. canEdit needs
        // a logged-in account with the edit permission.
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, MainEarthQuakeEditorActivity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("loadType", "loadWeb");
        // 是否允许我编辑
        Account account = Account.loadDefault(activity);
        intent.putExtra("KEY_CANEDIT", Account.isLogin(account) && account.checkPermit("dzdc_survey_edit", true));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 保存到缓存
     */
    private void saveTempCache() {
        // Writes the whole DTO as JSON to the "data" preferences. For a logged-in account it also
        // updates the first CacheBox that has this type's simple name and mapId "最近编辑", or adds
        // one. Text fields call this from their change listeners, so each change rewrites both
        // stores. The title is "最近编辑:" followed by TextFormatter.valueOrDefault of autoNo, with
        // "[未填写]" as the fallback.
        String item = gson.toJson(rockMassDto);
        // commit rather than apply, so the draft is stored before the method returns.
        preferences.edit().putString("MainEarthQuakeEditorActivity.KEY_FORM_TMP", item).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            // The CacheBox lookup is an ObjectBox query with case-sensitive string matches on type
            // and mapId.
            CacheBox box = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, MainEarthQuakeMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            String title = TextFormatter.valueOrDefault(rockMassDto.getAutoNo(), "[未填写]");
            // Later saves update the first match instead of adding more records.
            if (box == null) {
                MyApplication.cacheBoxBox().put(new CacheBox("最近编辑", MainEarthQuakeMassDTO.class.getSimpleName(), "最近编辑:" + title, item));
            } else {
                box.setTitle("最近编辑:" + title);
                box.setData(item);
                MyApplication.cacheBoxBox().put(box);
            }
        }
    }

    private void removeFilesFromResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        // The viewer returns the Uri strings to drop under this key.
        List<String> filesId = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> fileList = uploadFiles;
        List<FileUploadDto> newUrlList = new ArrayList<>();
        // Other request codes leave the attachments unchanged.
        if (requestCode == 34816) {
            for (int i = 0; i < fileList.size(); i++) {
                FileUploadDto dto = fileList.get(i);
                String path = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (!filesId.contains(path)) {
                    if (!filesId.contains(path)) {
                        newUrlList.add(dto);
                    }
                }
            }
            // Rewritten in place, so the DTO that owns the list loses the dropped images.
            uploadFiles.clear();
            uploadFiles.addAll(newUrlList);
            saveTempCache();
            refreshItems();
        }
    }

    @Override
    public void showRockMass2(MainRockMassDTO rockMassDto) {
        //更新成功则清空local
        preferences.edit().remove("MainEarthQuakeEditorActivity.KEY_FORM_TMP").commit();
        // Only a logged-in account has cache records to clear here. Both queries are limited to
        // this user and this type: the first removes the record for the returned field number, the
        // second the recent-edit record.
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainEarthQuakeMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, rockMassDto.getFidldno(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();//如果有属于同一人同一张图纸则移除
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainEarthQuakeMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();//如果有属于同一人同一张图纸则移除
        }

        // The caller sees RESULT_OK. The screen drops to view mode and shows the DTO handed back,
        // which refreshItems turns into fresh rows.
        setResult(Activity.RESULT_OK);
        editing = false;
        this.rockMassDto = rockMassDto;
        refreshItems();
    }


    /**
     * Closes the screen with RESULT_OK, so an activity that launched it for a result sees success.
     */
    @Override
    public void dismissDialog() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The presenter made here is the one that submitForm and deleteForm call.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new RockMassPresenter(this);
        presenters.add(presenter);
    }

    /**
     * imagePickHelper is given every result first, whatever the code. After that, RESULT_OK stores
     * a record returned by a child editor and resultCode 1 removes one. Other result codes reach
     * only imagePickHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            // result codes: RESULT_OK saves or updates an item, 1 deletes it
            switch (requestCode) {
                case 61447:
                    // picked location
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (locationInfo == null) {
                            return;
                        }
                        // The DTO takes the picked location, and the name field is then
                        // overwritten with the new geo location text.
                        rockMassDto.updateLocation(locationInfo);
                        rockMassDto.setName(rockMassDto.getGeoLocation());
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                // The image viewer's result, 0x8800.
                case 34816:
                    removeFilesFromResult(data, requestCode);
                    break;
                case 34817:
                    // Potential soil collapse records, matched by mapid. The match needs every
                    // stored entry to have a non-null mapid. Records created by openSelectedSurvey
                    // get a UuidUtils.randomEncodedUuid value for it.
                    PotentialSoilDTO potentialSoilPO = DzdcPotentialSoilActivity.getDtoFromIntent(data);
                    if (potentialSoilPO == null) {
                        return;
                    }
                    List<PotentialSoilDTO> potentialSoils = this.rockMassDto.getPotentialSoilList();
                    if (potentialSoils == null) potentialSoils = new ArrayList<>();
                    int dIndex = -1;
                    for (int i = 0; i < potentialSoils.size(); i++) {
                        PotentialSoilDTO dto = potentialSoils.get(i);
                        if (dto.getMapid().equals(potentialSoilPO.getMapid())) {
                            dIndex = i;
                            break;
                        }
                    }
                    // Example: with stored mapids [a, b], a returned b replaces slot 1, and a
                    // returned c is appended with a fresh sort number.
                    if (dIndex == -1) {
                        potentialSoilPO.setSortNo(SortNoBean.pickNextSortNo(potentialSoils));
                        potentialSoils.add(potentialSoilPO);
                    } else {
                        // A replaced record keeps the sort number it came back with, so its place
                        // in the titles does not shift.
                        if (potentialSoilPO.getSortNo() == null)
                            potentialSoilPO.setSortNo(SortNoBean.pickNextSortNo(potentialSoils));
                        potentialSoils.set(dIndex, potentialSoilPO);
                    }
                    // Set back on the DTO because a new list made above is not yet attached to the
                    // form.
                    this.rockMassDto.setPotentialSoilList(potentialSoils);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34818:
                    // Rock mass records, matched by mapid under the same upsert rule.
                    RockMassDTO rockMassPO = DzdcRockMassActivity.getDtoFromIntent(data);
                    if (rockMassPO == null) {
                        return;
                    }
                    List<RockMassDTO> rockMasses = this.rockMassDto.getRockMassList();
                    if (rockMasses == null) rockMasses = new ArrayList<>();
                    int rIndex = -1;
                    for (int i = 0; i < rockMasses.size(); i++) {
                        RockMassDTO dto = rockMasses.get(i);
                        if (dto.getMapid().equals(rockMassPO.getMapid())) {
                            rIndex = i;
                            break;
                        }
                    }
                    if (rIndex == -1) {
                        rockMassPO.setSortNo(SortNoBean.pickNextSortNo(rockMasses));
                        rockMasses.add(rockMassPO);
                    } else {
                        if (rockMassPO.getSortNo() == null)
                            rockMassPO.setSortNo(SortNoBean.pickNextSortNo(rockMasses));
                        rockMasses.set(rIndex, rockMassPO);
                    }
                    this.rockMassDto.setRockMassList(rockMasses);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34819:
                    // Lone rock records, matched by mapid under the same upsert rule.
                    LonRockDTO lonRockPO = DzdcLonRockActivity.getDtoFromIntent(data);
                    if (lonRockPO == null) {
                        return;
                    }
                    List<LonRockDTO> lonRocks = this.rockMassDto.getLonRockList();
                    if (lonRocks == null) lonRocks = new ArrayList<>();
                    int lIndex = -1;
                    for (int i = 0; i < lonRocks.size(); i++) {
                        LonRockDTO dto = lonRocks.get(i);
                        if (dto.getMapid().equals(lonRockPO.getMapid())) {
                            lIndex = i;
                            break;
                        }
                    }
                    if (lIndex == -1) {
                        lonRockPO.setSortNo(SortNoBean.pickNextSortNo(lonRocks));
                        lonRocks.add(lonRockPO);
                    } else {
                        if (lonRockPO.getSortNo() == null)
                            lonRockPO.setSortNo(SortNoBean.pickNextSortNo(lonRocks));
                        lonRocks.set(lIndex, lonRockPO);
                    }
                    this.rockMassDto.setLonRockList(lonRocks);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34820:
                    // Potential landslide records, matched by mapid under the same upsert rule.
                    PotentialLandslidesDTO potentialLandslidesPO = DzdcPotentialLandslidesActivity.getDtoFromIntent(data);
                    if (potentialLandslidesPO == null) {
                        return;
                    }
                    List<PotentialLandslidesDTO> potentialLandslides = this.rockMassDto.getPotentialLandslidesList();
                    if (potentialLandslides == null) potentialLandslides = new ArrayList<>();
                    int pIndex = -1;
                    for (int i = 0; i < potentialLandslides.size(); i++) {
                        PotentialLandslidesDTO dto = potentialLandslides.get(i);
                        if (dto.getMapid().equals(potentialLandslidesPO.getMapid())) {
                            pIndex = i;
                            break;
                        }
                    }
                    if (pIndex == -1) {
                        potentialLandslidesPO.setSortNo(SortNoBean.pickNextSortNo(potentialLandslides));
                        potentialLandslides.add(potentialLandslidesPO);
                    } else {
                        if (potentialLandslidesPO.getSortNo() == null)
                            potentialLandslidesPO.setSortNo(SortNoBean.pickNextSortNo(potentialLandslides));
                        potentialLandslides.set(pIndex, potentialLandslidesPO);
                    }
                    this.rockMassDto.setPotentialLandslidesList(potentialLandslides);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34821:
                    // Collapse records. The Dz types match on getId, which openSelectedSurvey
                    // fills with a UuidUtils.randomEncodedUuid value.
                    DzCollapseDTO collapsePo = DzCollapseActivity.getFormFromIntent(data);
                    if (collapsePo == null) {
                        return;
                    }
                    List<DzCollapseDTO> collapses = this.rockMassDto.getCollapseList();
                    if (collapses == null) collapses = new ArrayList<>();
                    int collapseIndex = -1;
                    for (int i = 0; i < collapses.size(); i++) {
                        DzCollapseDTO dto = collapses.get(i);
                        if (dto.getId().equals(collapsePo.getId())) {
                            collapseIndex = i;
                            break;
                        }
                    }
                    if (collapseIndex == -1) {
                        collapsePo.setSortNo(SortNoBean.pickNextSortNo(collapses));
                        collapses.add(collapsePo);
                    } else {
                        if (collapsePo.getSortNo() == null)
                            collapsePo.setSortNo(SortNoBean.pickNextSortNo(collapses));
                        collapses.set(collapseIndex, collapsePo);
                    }
                    this.rockMassDto.setCollapseList(collapses);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34822:
                    // Land slide records, matched by id. showSurveyDetail launches them through
                    // REQUEST_CODE_LAND_SLIDE, which holds the same 34822.
                    DzLandSlideDTO landSlidePO = DzLandSlideActivity.getDtoFromIntent(data);
                    if (landSlidePO == null) {
                        return;
                    }
                    List<DzLandSlideDTO> landSlides = this.rockMassDto.getLandSlideList();
                    if (landSlides == null) landSlides = new ArrayList<>();
                    int landSlideIndex = -1;
                    for (int i = 0; i < landSlides.size(); i++) {
                        DzLandSlideDTO dto = landSlides.get(i);
                        if (dto.getId().equals(landSlidePO.getId())) {
                            landSlideIndex = i;
                            break;
                        }
                    }
                    if (landSlideIndex == -1) {
                        landSlidePO.setSortNo(SortNoBean.pickNextSortNo(landSlides));
                        landSlides.add(landSlidePO);
                    } else {
                        if (landSlidePO.getSortNo() == null)
                            landSlidePO.setSortNo(SortNoBean.pickNextSortNo(landSlides));
                        landSlides.set(landSlideIndex, landSlidePO);
                    }
                    this.rockMassDto.setLandSlideList(landSlides);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34823:
                    // Debris flow records, read with readForm and matched by id.
                    DzDebrisFlowDTO debrisFlowPO = DzDebrisFlowActivity.readForm(data);
                    if (debrisFlowPO == null) {
                        return;
                    }
                    List<DzDebrisFlowDTO> debrisFlows = this.rockMassDto.getDebrisFlowList();
                    if (debrisFlows == null) debrisFlows = new ArrayList<>();
                    int debrisFlowIndex = -1;
                    for (int i = 0; i < debrisFlows.size(); i++) {
                        DzDebrisFlowDTO dto = debrisFlows.get(i);
                        if (dto.getId().equals(debrisFlowPO.getId())) {
                            debrisFlowIndex = i;
                            break;
                        }
                    }
                    if (debrisFlowIndex == -1) {
                        debrisFlowPO.setSortNo(SortNoBean.pickNextSortNo(debrisFlows));
                        debrisFlows.add(debrisFlowPO);
                    } else {
                        if (debrisFlowPO.getSortNo() == null)
                            debrisFlowPO.setSortNo(SortNoBean.pickNextSortNo(debrisFlows));
                        debrisFlows.set(debrisFlowIndex, debrisFlowPO);
                    }
                    this.rockMassDto.setDebrisFlowList(debrisFlows);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34824:
                    // Land subsidence records, matched by id.
                    DzLandSubsidenceDTO landSubsidencePO = DzLandSubsidenceActivity.getDtoFromIntent(data);
                    if (landSubsidencePO == null) {
                        return;
                    }
                    List<DzLandSubsidenceDTO> landSubsidences = this.rockMassDto.getLandSubsidenceList();
                    if (landSubsidences == null) landSubsidences = new ArrayList<>();
                    int landSubsidenceIndex = -1;
                    for (int i = 0; i < landSubsidences.size(); i++) {
                        DzLandSubsidenceDTO dto = landSubsidences.get(i);
                        if (dto.getId().equals(landSubsidencePO.getId())) {
                            landSubsidenceIndex = i;
                            break;
                        }
                    }
                    if (landSubsidenceIndex == -1) {
                        landSubsidencePO.setSortNo(SortNoBean.pickNextSortNo(landSubsidences));
                        landSubsidences.add(landSubsidencePO);
                    } else {
                        if (landSubsidencePO.getSortNo() == null)
                            landSubsidencePO.setSortNo(SortNoBean.pickNextSortNo(landSubsidences));
                        landSubsidences.set(landSubsidenceIndex, landSubsidencePO);
                    }
                    this.rockMassDto.setLandSubsidenceList(landSubsidences);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34825:
                    // Surface collapse records, read with getFormFromIntent and matched by id.
                    DzSurfaceCollapseDTO surfaceCollapsePO = DzSurfaceCollapseActivity.getFormFromIntent(data);
                    if (surfaceCollapsePO == null) {
                        return;
                    }
                    List<DzSurfaceCollapseDTO> surfaceCollapses = this.rockMassDto.getSurfaceCollapseList();
                    if (surfaceCollapses == null) surfaceCollapses = new ArrayList<>();
                    int surfaceCollapseIndex = -1;
                    for (int i = 0; i < surfaceCollapses.size(); i++) {
                        DzSurfaceCollapseDTO dto = surfaceCollapses.get(i);
                        if (dto.getId().equals(surfaceCollapsePO.getId())) {
                            surfaceCollapseIndex = i;
                            break;
                        }
                    }
                    if (surfaceCollapseIndex == -1) {
                        surfaceCollapsePO.setSortNo(SortNoBean.pickNextSortNo(surfaceCollapses));
                        surfaceCollapses.add(surfaceCollapsePO);
                    } else {
                        if (surfaceCollapsePO.getSortNo() == null)
                            surfaceCollapsePO.setSortNo(SortNoBean.pickNextSortNo(surfaceCollapses));
                        surfaceCollapses.set(surfaceCollapseIndex, surfaceCollapsePO);
                    }
                    this.rockMassDto.setSurfaceCollapseList(surfaceCollapses);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34826:
                    // Household records come only from WytHouseOwnerActivity and are matched by
                    // mapid. The add button gives a new household a fresh mapid, so it is
                    // appended.
                    HouseholdDTO householdPO = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                    if (householdPO == null) {
                        return;
                    }
                    List<HouseholdDTO> householdList = this.rockMassDto.getHouseholdList();
                    if (householdList == null) householdList = new ArrayList<>();
                    int hIndex = -1;
                    for (int i = 0; i < householdList.size(); i++) {
                        HouseholdDTO householdDTO = householdList.get(i);
                        if (householdDTO.getMapid().equals(householdPO.getMapid())) {
                            hIndex = i;
                            break;
                        }
                    }
                    if (hIndex == -1) {
                        householdPO.setSortNo(SortNoBean.pickNextSortNo(householdList));
                        householdList.add(householdPO);
                    } else {
                        if (householdPO.getSortNo() == null)
                            householdPO.setSortNo(SortNoBean.pickNextSortNo(householdList));
                        householdList.set(hIndex, householdPO);
                    }
                    this.rockMassDto.setHouseholdList(householdList);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
            }
        } else if (resultCode == 1) {
            // resultCode 1 removes the matching record from its list, with the same id rules as
            // above. A null list or an unknown id leaves the form and the draft untouched.
            switch (requestCode) {
                case 34817:
                    PotentialSoilPO potentialSoilPO = DzdcPotentialSoilActivity.getDtoFromIntent(data);
                    if (potentialSoilPO == null) {
                        return;
                    }
                    List<PotentialSoilDTO> potentialSoils = this.rockMassDto.getPotentialSoilList();
                    // Nothing is stored for this type yet, so there is nothing to remove.
                    if (potentialSoils == null) return;
                    int dIndex = -1;
                    for (int i = 0; i < potentialSoils.size(); i++) {
                        PotentialSoilDTO dto = potentialSoils.get(i);
                        if (dto.getMapid().equals(potentialSoilPO.getMapid())) {
                            dIndex = i;
                            break;
                        }
                    }
                    // Only an actual removal saves the draft and rebuilds the rows.
                    if (dIndex != -1) {
                        potentialSoils.remove(dIndex);
                        this.rockMassDto.setPotentialSoilList(potentialSoils);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34818:
                    // Rock mass removal, matched by mapid.
                    RockMassPO rockMassPO = DzdcRockMassActivity.getDtoFromIntent(data);
                    if (rockMassPO == null) {
                        return;
                    }
                    List<RockMassDTO> rockMasses = this.rockMassDto.getRockMassList();
                    if (rockMasses == null) return;
                    int rIndex = -1;
                    for (int i = 0; i < rockMasses.size(); i++) {
                        RockMassDTO dto = rockMasses.get(i);
                        if (dto.getMapid().equals(rockMassPO.getMapid())) {
                            rIndex = i;
                            break;
                        }
                    }
                    if (rIndex != -1) {
                        rockMasses.remove(rIndex);
                        this.rockMassDto.setRockMassList(rockMasses);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34819:
                    // Lone rock removal, matched by mapid.
                    LonRockPO lonRockPO = DzdcLonRockActivity.getDtoFromIntent(data);
                    if (lonRockPO == null) {
                        return;
                    }
                    List<LonRockDTO> lonRocks = this.rockMassDto.getLonRockList();
                    if (lonRocks == null) return;
                    int lIndex = -1;
                    for (int i = 0; i < lonRocks.size(); i++) {
                        LonRockDTO dto = lonRocks.get(i);
                        if (dto.getMapid().equals(lonRockPO.getMapid())) {
                            lIndex = i;
                            break;
                        }
                    }
                    if (lIndex != -1) {
                        lonRocks.remove(lIndex);
                        this.rockMassDto.setLonRockList(lonRocks);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34820:
                    // Potential landslide removal, matched by mapid.
                    PotentialLandslidesPO potentialLandslidesPO = DzdcPotentialLandslidesActivity.getDtoFromIntent(data);
                    if (potentialLandslidesPO == null) {
                        return;
                    }
                    List<PotentialLandslidesDTO> potentialLandslides = this.rockMassDto.getPotentialLandslidesList();
                    if (potentialLandslides == null) return;
                    int pIndex = -1;
                    for (int i = 0; i < potentialLandslides.size(); i++) {
                        PotentialLandslidesDTO dto = potentialLandslides.get(i);
                        if (dto.getMapid().equals(potentialLandslidesPO.getMapid())) {
                            pIndex = i;
                            break;
                        }
                    }
                    if (pIndex != -1) {
                        potentialLandslides.remove(pIndex);
                        this.rockMassDto.setPotentialLandslidesList(potentialLandslides);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34821:
                    // Collapse removal, matched by id.
                    DzCollapsePO collapsePo = DzCollapseActivity.getFormFromIntent(data);
                    if (collapsePo == null) {
                        return;
                    }
                    List<DzCollapseDTO> collapses = this.rockMassDto.getCollapseList();
                    if (collapses == null) return;
                    int collapseIndex = -1;
                    for (int i = 0; i < collapses.size(); i++) {
                        DzCollapseDTO dto = collapses.get(i);
                        if (dto.getId().equals(collapsePo.getId())) {
                            collapseIndex = i;
                            break;
                        }
                    }
                    if (collapseIndex != -1) {
                        collapses.remove(collapseIndex);
                        this.rockMassDto.setCollapseList(collapses);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34822:
                    // Land slide removal, matched by id.
                    DzLandSlidePO landSlidePO = DzLandSlideActivity.getDtoFromIntent(data);
                    if (landSlidePO == null) {
                        return;
                    }
                    List<DzLandSlideDTO> landSlides = this.rockMassDto.getLandSlideList();
                    if (landSlides == null) return;
                    int landSlideIndex = -1;
                    for (int i = 0; i < landSlides.size(); i++) {
                        DzLandSlideDTO dto = landSlides.get(i);
                        if (dto.getId().equals(landSlidePO.getId())) {
                            landSlideIndex = i;
                            break;
                        }
                    }
                    if (landSlideIndex != -1) {
                        landSlides.remove(landSlideIndex);
                        this.rockMassDto.setLandSlideList(landSlides);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34823:
                    // Debris flow removal, read with readForm and matched by id.
                    DzDebrisFlowPO debrisFlowPO = DzDebrisFlowActivity.readForm(data);
                    if (debrisFlowPO == null) {
                        return;
                    }
                    List<DzDebrisFlowDTO> debrisFlows = this.rockMassDto.getDebrisFlowList();
                    if (debrisFlows == null) return;
                    int debrisFlowIndex = -1;
                    for (int i = 0; i < debrisFlows.size(); i++) {
                        DzDebrisFlowDTO dto = debrisFlows.get(i);
                        if (dto.getId().equals(debrisFlowPO.getId())) {
                            debrisFlowIndex = i;
                            break;
                        }
                    }
                    if (debrisFlowIndex != -1) {
                        debrisFlows.remove(debrisFlowIndex);
                        this.rockMassDto.setDebrisFlowList(debrisFlows);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34824:
                    // Land subsidence removal, matched by id.
                    DzLandSubsidencePO landSubsidencePO = DzLandSubsidenceActivity.getDtoFromIntent(data);
                    if (landSubsidencePO == null) {
                        return;
                    }
                    List<DzLandSubsidenceDTO> landSubsidences = this.rockMassDto.getLandSubsidenceList();
                    if (landSubsidences == null) return;
                    int landSubsidenceIndex = -1;
                    for (int i = 0; i < landSubsidences.size(); i++) {
                        DzLandSubsidenceDTO dto = landSubsidences.get(i);
                        if (dto.getId().equals(landSubsidencePO.getId())) {
                            landSubsidenceIndex = i;
                            break;
                        }
                    }
                    if (landSubsidenceIndex != -1) {
                        landSubsidences.remove(landSubsidenceIndex);
                        this.rockMassDto.setLandSubsidenceList(landSubsidences);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34825:
                    // Surface collapse removal, matched by id.
                    DzSurfaceCollapsePO surfaceCollapsePO = DzSurfaceCollapseActivity.getFormFromIntent(data);
                    if (surfaceCollapsePO == null) {
                        return;
                    }
                    List<DzSurfaceCollapseDTO> surfaceCollapses = this.rockMassDto.getSurfaceCollapseList();
                    if (surfaceCollapses == null) return;
                    int surfaceCollapseIndex = -1;
                    for (int i = 0; i < surfaceCollapses.size(); i++) {
                        DzSurfaceCollapseDTO dto = surfaceCollapses.get(i);
                        if (dto.getId().equals(surfaceCollapsePO.getId())) {
                            surfaceCollapseIndex = i;
                            break;
                        }
                    }
                    if (surfaceCollapseIndex != -1) {
                        surfaceCollapses.remove(surfaceCollapseIndex);
                        this.rockMassDto.setSurfaceCollapseList(surfaceCollapses);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34826:
                    // Household removal, matched by mapid.
                    HouseholdPO householdPO = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                    if (householdPO == null) {
                        return;
                    }
                    List<HouseholdDTO> householdList = this.rockMassDto.getHouseholdList();
                    if (householdList == null) return;
                    int hIndex = -1;
                    for (int i = 0; i < householdList.size(); i++) {
                        HouseholdDTO householdDTO = householdList.get(i);
                        if (householdDTO.getMapid().equals(householdPO.getMapid())) {
                            hIndex = i;
                            break;
                        }
                    }
                    if (hIndex != -1) {
                        householdList.remove(hIndex);
                        this.rockMassDto.setHouseholdList(householdList);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
            }
        }
    }

    /**
     * 34822, the land-slide code. showSurveyDetail passes it, and onActivityResult matches the
     * same value as a literal.
     */
    private static final int REQUEST_CODE_LAND_SLIDE = 34822;

    protected boolean dataLoaded = false;


    /**
     * Reads the flags and loadType from the intent, prepares preferences, Gson and
     * ImagePickHelper, builds the DTO for the load type, then creates the list and shows the form.
     * Preferences and Gson are ready before initView, so no binder callback can reach
     * saveTempCache without them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If the extras are absent, canEdit is true and editing is false. No launcher in this
        // class puts KEY_EDITING, so a loadWeb form starts in view mode.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);

        dataLoaded = true;
        setContentView(R.layout.activity_list);
        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new com.google.gson.Gson();
        // Created before the form is bound, so the image fields and onActivityResult both find it.
        this.imagePickHelper = new ImagePickHelper(this);
        // 加载类型
        String loadType = getIntent().getStringExtra("loadType");

        // 表单对象
        MainRockMassDTO value = null;
        // loadWeb takes the DTO passed by openForWeb or startEditForm as is, and keeps the flags
        // from the intent.
        if ("loadWeb".equals(loadType)) {
            // 从 Intent 获取表单
            value = (MainRockMassDTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            // 从缓存中获取表单
            value = (MainRockMassDTO) getIntent().getSerializableExtra("MainEarthQuakeEditorActivity.KEY_FORM_TMP");
            // A restored draft opens editable and in edit mode.
            canEdit = true;
            editing = true;
        } else if ("newTable".equals(loadType)) {
            // 新建表单
            value = new MainRockMassDTO();
            // A new form is pre-filled from LocationFormatter.current: the WGS84 pair as it is (none
            // before a fix), and province, city, region, street and geo location.
            LatLng latLng2 = CoordinateUtils.toLatLng(LocationFormatter.current.getLatitude(), LocationFormatter.current.getLongitude());
            value.setLatitude(latLng2.latitude);
            value.setLongitude(latLng2.longitude);
            value.setProvince(LocationFormatter.current.getProvince());
            value.setCity(LocationFormatter.current.getCity());
            value.setRegion(LocationFormatter.current.getRegion());
            value.setStreet(LocationFormatter.current.getStreet());
            value.setGeoLocation(LocationFormatter.current.getGeoLocation());
            // A new form is editable and in edit mode, whatever KEY_CANEDIT held.
            canEdit = true;
            editing = true;
        }
        // An absent form, an unknown loadType or a draft that failed to parse all end in an empty
        // DTO, so rockMassDto is non-null once onCreate has run.
        if (value == null) {
            value = new MainRockMassDTO();
        }


        // initView must come first, because refreshItems adds items whose binders it registers.
        initView();
        setRockMassDto(value);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_apply supplies the apply, edit and delete items that onPrepareOptionsMenu shows or
        // hides.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each refreshItems, through invalidateOptionsMenu. Every item needs a
        // logged-in account. Each passes to checkPermit its permission code together with canEdit
        // combined with the state it belongs to: editing for apply, not editing for edit and
        // delete.
        MenuItem applyItem2 = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);
        if (applyItem2 != null) {
            applyItem2.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_edit", canEdit && editing));
        }
        MenuItem editItem2 = menu.findItem(R.id.id_edit);
        if (editItem2 != null) {
            editItem2.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_edit", canEdit && !editing));
        }
        MenuItem delItem2 = menu.findItem(R.id.id_delete);
        if (delItem2 != null) {
            delItem2.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_delete", canEdit && !editing));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Left empty; this screen updates from showRockMass2.
     */
    @Override
    public void showRockMass(MainRockMassDTO ret) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit and delete first ask for confirmation, and do nothing without canEdit. Edit only
        // switches to edit mode and rebuilds the rows. After onCreate, only showRockMass2 sets
        // editing back to false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                if (canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            v -> submitForm(v),
                            v -> onApplyCancelClick(v)
                    );
                }
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            v -> deleteForm(v),
                            v -> onDeleteCancelClick(v)
                    );
                }
                return true;
            case R.id.id_edit:
                // 打开编辑模式
                if (canEdit) {
                    editing = true;
                    refreshItems();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Both cancel handlers only close the confirmation dialog and leave the form as it was.
     */
    private void onApplyCancelClick(View view) {
       hideDialog();
    }

    private void onDeleteCancelClick(View view) {
        hideDialog();
    }

    /**
     * Binds one row per hazard record. Tapping the type field opens the record's editor with this
     * screen's canEdit. The action button, shown outside edit mode, opens the editor read-only.
     * Either way, the result comes back to onActivityResult under the record's request code.
     */
    private class DetailViewHolder extends ItemViewBinder<WytSurveyType, DetailViewHolder.SurveyTypeViewHolder> {
        Context context;

        public DetailViewHolder(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        /**
         * 创建条目视图
         */
        protected SurveyTypeViewHolder onCreateViewHolder( @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // 将条目的布局转变为相应的视图对象
            View view = inflater.inflate(R.layout.layout_wyt_survey_type, parent, false);
            return new SurveyTypeViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull SurveyTypeViewHolder holder, @NonNull WytSurveyType item) {
            // 绑定条目View的操作
            holder.typeView.setOnOptionClick(v -> onEditOptionClick(item, v));
            // The click handler above captures the item of this bind, so a recycled row opens the
            // record it now shows. Title and edit state both return early for a row without data.
            holder.bindTitle(item);
            holder.bindEditState(item);
            // The action button passes false for canEdit, so the record opens read-only.
            holder.actionButton.setOnClickListener(v -> onItemClick(item, v));


        }

        private void onEditOptionClick(WytSurveyType item, View view) {
            // 编辑事项
            showSurveyDetail(item.getData(), canEdit, false);
        }

        private void onItemClick(WytSurveyType item, View view) {
            // 查看事项
            showSurveyDetail(item.getData(), false, false);
        }

        /**
         * Dispatches on the record's class to its editor and request code, 34817 to 34825. Both
         * callers pass isEditing false. A data object of none of these classes opens nothing. The
         * canEdit parameter hides the activity field of the same name.
         */
        private void showSurveyDetail(Object data, boolean canEdit, boolean isEditing) {
            if (data instanceof PotentialSoilDTO) {
                PotentialSoilDTO potentialSoilDTO = (PotentialSoilDTO) data;
                DzdcPotentialSoilActivity.start(MainEarthQuakeEditorActivity.this, potentialSoilDTO, canEdit, isEditing, 34817);
            } else if (data instanceof RockMassDTO) {
                RockMassDTO rockMassDTO = (RockMassDTO) data;
                DzdcRockMassActivity.start(MainEarthQuakeEditorActivity.this, rockMassDTO, canEdit, isEditing, 34818);
            } else if (data instanceof LonRockDTO) {
                LonRockDTO lonRockDTO = (LonRockDTO) data;
                DzdcLonRockActivity.start(MainEarthQuakeEditorActivity.this, lonRockDTO, canEdit, isEditing, 34819);
            } else if (data instanceof PotentialLandslidesDTO) {
                PotentialLandslidesDTO potentialLandslidesDTO = (PotentialLandslidesDTO) data;
                DzdcPotentialLandslidesActivity.start(MainEarthQuakeEditorActivity.this, potentialLandslidesDTO, canEdit, isEditing, 34820);
            } else if (data instanceof DzCollapseDTO) {
                DzCollapseDTO dzCollapseDTO = (DzCollapseDTO) data;
                DzCollapseActivity.start(MainEarthQuakeEditorActivity.this, dzCollapseDTO, canEdit, isEditing, 34821);
            } else if (data instanceof DzDebrisFlowDTO) {
                DzDebrisFlowDTO dzDebrisFlowDTO = (DzDebrisFlowDTO) data;
                DzDebrisFlowActivity.start(MainEarthQuakeEditorActivity.this, dzDebrisFlowDTO, canEdit, isEditing, 34823);
            } else if (data instanceof DzLandSlideDTO) {
                DzLandSlideDTO dzLandSlideDTO = (DzLandSlideDTO) data;
                // Land slides use the named constant, which holds the same 34822 as the literal
                // case in onActivityResult.
                DzLandSlideActivity.start(MainEarthQuakeEditorActivity.this, dzLandSlideDTO, canEdit, isEditing, REQUEST_CODE_LAND_SLIDE);
            } else if (data instanceof DzLandSubsidenceDTO) {
                DzLandSubsidenceDTO dzLandSubsidenceDTO = (DzLandSubsidenceDTO) data;
                DzLandSubsidenceActivity.start(MainEarthQuakeEditorActivity.this, dzLandSubsidenceDTO, canEdit, isEditing, 34824);
            } else if (data instanceof DzSurfaceCollapseDTO) {
                DzSurfaceCollapseDTO dzSurfaceCollapseDTO = (DzSurfaceCollapseDTO) data;
                DzSurfaceCollapseActivity.start(MainEarthQuakeEditorActivity.this, dzSurfaceCollapseDTO, canEdit, isEditing, 34825);
            }
        }



        /**
         * Holds the type field and the action button of one hazard row.
         */
        class SurveyTypeViewHolder extends RecyclerView.ViewHolder {
            private FormOptionField typeView;
            private TextView actionButton;
            public View itemView;

            public SurveyTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                initViews(itemView);
            }

            private void initViews(View itemView) {
                typeView = itemView.findViewById(R.id.typeSurvey);
                actionButton = itemView.findViewById(R.id.btnAction);
            }

            /**
             * The title is the type label, followed by a space and the sort number when one is
             * set. A rock mass with sort number 3 shows "潜在岩质崩塌 3"; one without a sort number
             * shows "潜在岩质崩塌".
             */
            public void bindTitle(WytSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                // 动态设置标题
                Object data = item.getData();
                if (data instanceof PotentialSoilDTO) {
                    PotentialSoilDTO soilDto = (PotentialSoilDTO) data;
                    Integer sortNo = soilDto.getSortNo();
                    typeView.setText("潜在土质崩塌" + ((sortNo != null) ? " " + sortNo : ""));
                } else if (data instanceof RockMassDTO) {
                    RockMassDTO rockDto = (RockMassDTO) data;
                    Integer sortNo = rockDto.getSortNo();
                    typeView.setText("潜在岩质崩塌" + ((sortNo != null) ? " " + sortNo : ""));
                } else if (data instanceof LonRockDTO) {
                    LonRockDTO lonDto = (LonRockDTO) data;
                    Integer sortNo = lonDto.getSortNo();
                    typeView.setText("孤石" + ((sortNo != null) ? " " + sortNo : ""));
                } else if (data instanceof PotentialLandslidesDTO) {
                    PotentialLandslidesDTO landslidesDto = (PotentialLandslidesDTO) data;
                    Integer sortNo = landslidesDto.getSortNo();
                    typeView.setText("潜在滑坡" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzCollapseDTO) {
                    DzCollapseDTO collapseDTO = (DzCollapseDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("崩塌" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzDebrisFlowDTO) {
                    DzDebrisFlowDTO collapseDTO = (DzDebrisFlowDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("泥石流" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzLandSlideDTO) {
                    DzLandSlideDTO collapseDTO = (DzLandSlideDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("滑坡" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzLandSubsidenceDTO) {
                    DzLandSubsidenceDTO subsidenceDTO = (DzLandSubsidenceDTO) data;
                    Integer sortNo = subsidenceDTO.getSortNo();
                    typeView.setText("地面沉降" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzSurfaceCollapseDTO) {
                    DzSurfaceCollapseDTO collapseDTO = (DzSurfaceCollapseDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("地面塌陷" + ((sortNo != null) ? " " + sortNo : ""));
                }
            }

            /**
             * In edit mode the type field becomes editable and the action button is hidden, so the
             * row opens through the type field. Otherwise the button labelled "查看" is shown. The
             * "编辑" text is set on a button that is then hidden.
             */
            public void bindEditState(WytSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                typeView.setEditable(editing);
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
     * 0X8806 is 34822, the same value as REQUEST_CODE_7 and REQUEST_CODE_LAND_SLIDE.
     */
    private static final int REQUEST_CODE = 0X8806;

    /**
     * Binds both add buttons. The title is stored as the row's tag and read back on click, so the
     * title text decides what the button does.
     */
    private class AddButtonBinder extends ItemViewBinder<WytAddButton, AddButtonBinder.AddButtonViewHolder> {

        Context context;

        public AddButtonBinder(Context context) {
            this.context = context;
        }

        // 根据所选调查类型新建记录并打开对应编辑页
        private void openSelectedSurvey(String item) {
            // Each new record gets a UuidUtils.randomEncodedUuid value, as id for the Dz types and
            // as mapid for the others, plus this form's field number, and opens with the current
            // canEdit and editing. It joins the form only when the editor returns RESULT_OK; there
            // its unmatched id makes onActivityResult append it. A label that matches no case
            // falls to default, and nothing opens.
            switch (item) {
                case "地面塌陷": {
                    DzSurfaceCollapseDTO dto = new DzSurfaceCollapseDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzSurfaceCollapseActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34825);
                    break;
                }

                case "地面沉降": {
                    DzLandSubsidenceDTO dto = new DzLandSubsidenceDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzLandSubsidenceActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34824);
                    break;
                }

                case "崩塌": {
                    DzCollapseDTO dto = new DzCollapseDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzCollapseActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34821);
                    break;
                }

                case "滑坡": {
                    DzLandSlideDTO dto = new DzLandSlideDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzLandSlideActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34822);
                    break;
                }

                case "泥石流": {
                    DzDebrisFlowDTO dto = new DzDebrisFlowDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzDebrisFlowActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34823);
                    break;
                }
                case "潜在岩质崩塌": {
                    RockMassDTO dto = new RockMassDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzdcRockMassActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34818);
                    break;
                }
                case "孤石": {
                    LonRockDTO dto = new LonRockDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzdcLonRockActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34819);
                    break;
                }
                case "潜在滑坡": {
                    PotentialLandslidesDTO dto = new PotentialLandslidesDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzdcPotentialLandslidesActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34820);
                    break;
                }
                case "潜在土质崩塌": {
                    PotentialSoilDTO dto = new PotentialSoilDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.this.rockMassDto.getFidldno());
                    DzdcPotentialSoilActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34817);
                    break;
                }
                default:
                    break;
            }
        }

        private void onAddButtonClicked(AddButtonViewHolder viewHolder, View view) {
            Object tag = viewHolder.root.getTag(R.id.open);
            // The household button opens an empty household editor under 34826 with a fresh mapid.
            // Unlike hazard records, a household gets no field number here.
            if (tag != null && "添加户主信息".equals(String.valueOf(tag))) {
                HouseholdDTO householdDTO = new HouseholdDTO();
                householdDTO.setMapid(UuidUtils.randomEncodedUuid());
                WytHouseOwnerActivity.start(MainEarthQuakeEditorActivity.this, householdDTO, canEdit, editing, 34826);
            } else {
                // Any other title opens a single-choice list of HAZARD_TYPES, and the pick goes to
                // openSelectedSurvey.
                DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), HAZARD_TYPES, null, value -> {
                    openSelectedSurvey(value);
                });
            }
        }

        @Override
        @NonNull
        protected AddButtonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_editor_addbtn, parent, false);
            return new AddButtonViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull AddButtonViewHolder holder, @NonNull WytAddButton item) {
            // Title and tag are the same string. onAddButtonClicked reads the tag, so the titles
            // passed in refreshItems decide the dispatch.
            TextView textView = AddButtonViewHolder.getTitleView(holder);
            textView.setText(item.getTitle());
            holder.root.setTag(R.id.open, item.getTitle());
            holder.root.setOnClickListener(v -> {
                onAddButtonClicked(holder, v);
            });
        }

        class AddButtonViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            public View root;

            public AddButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                titleView = itemView.findViewById(R.id.title);
                // Placeholder text until onBindViewHolder sets the real title.
                titleView.setText("添加调查类型");
            }

            static TextView getTitleView(AddButtonViewHolder holder) {
                return holder.titleView;
            }
        }
    }

    /**
     * Shows each household's name and phone. These fields get no change listeners, so household
     * data changes only through WytHouseOwnerActivity.
     */
    private class HouseholdBinder extends ItemViewBinder<HouseholdDTO, HouseholdBinder.HouseholdViewHolder> {

        Context context;

        public HouseholdBinder(Context context) {
            this.context = context;
        }

        /**
         * Opens not in edit mode, with the current canEdit. The result returns under 34826, where
         * the household is replaced or removed by mapid.
         */
        private void openOwnerEditor(HouseholdDTO householdDTO, View v) {
            WytHouseOwnerActivity.start(MainEarthQuakeEditorActivity.this, householdDTO, canEdit, false, 34826);
        }

        @Override
        @NonNull
        protected HouseholdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_editor_houseowner, parent, false);
            return new HouseholdViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull HouseholdViewHolder holder, @NonNull HouseholdDTO item) {
            FormInputField nameInput = HouseholdViewHolder.getNameInput(holder);
            nameInput.setText(item.getName());
            FormInputField phoneInput = HouseholdViewHolder.getPhoneInput(holder);
            phoneInput.setText(item.getPhone());
            holder.root.setOnClickListener(v -> {
                openOwnerEditor(item, v);
            });
        }

        class HouseholdViewHolder extends RecyclerView.ViewHolder {
            public View root;
            private FormInputField nameInput;
            private FormInputField phoneInput;

            public HouseholdViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                nameInput = itemView.findViewById(R.id.name);
                phoneInput = itemView.findViewById(R.id.phone);
            }

            static FormInputField getNameInput(HouseholdViewHolder holder) {
                return holder.nameInput;
            }

            static FormInputField getPhoneInput(HouseholdViewHolder holder) {
                return holder.phoneInput;
            }
        }
    }

    /**
     * Binds the tailer. Numeric fields parse their text on each change and store null when the
     * text does not parse. Option fields store the chosen text. Each handler then saves the draft.
     */
    private class TailerBinder extends ItemViewBinder<MainRockMassTailer, TailerBinder.TailerViewHolder> {
        Context context;

        public TailerBinder(Context context) {
            this.context = context;
        }

        /**
         * Example: "12.5" stores 12.5, while "" and "abc" throw in Double.parseDouble and store
         * null.
         */
        private void updateSoilVolumeSum(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setSoilVolumeSum(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setSoilVolumeSum(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void updateRockVolumeSum(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setRockVolumeSum(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setRockVolumeSum(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void updateLonSpacingAvg(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setLonSpacingAvg(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setLonSpacingAvg(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * Integer.parseInt accepts whole numbers only: "3" stores 3, while "3.0" stores null.
         */
        private void updateLonCount(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setLonCount(Integer.parseInt(newVal));
            } catch (Exception e) {
                tailer.getDetail().setLonCount(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void updateLsVolumeSum(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setLsVolumeSum(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setLsVolumeSum(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * Option handlers store the picked text unchanged and save the draft.
         */
        private void updateCurStableState(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setCurStableState(newVal);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void updateFutTen(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setFutTen(newVal);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void updateEmgMea(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setEmgMea(newVal);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void updateEmgSug(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setEmgSug(newVal);
            MainEarthQuakeEditorActivity.this.saveTempCache();

        }

        private void updateMeaGovern(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setMeaGovern(newVal);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        @Override
        @NonNull
        protected TailerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_editor_tailer, parent, false);
            return new TailerViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerViewHolder holder, @NonNull MainRockMassTailer item) {
            // Values and enabled state are written into the fields before this bind attaches its
            // listeners.
            holder.bindDetail(item.getDetail());
            holder.updateEditable(item);

            TailerViewHolder.getSoilVolumeInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateSoilVolumeSum(item, view, newVal);
            });

            TailerViewHolder.getRockVolumeInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateRockVolumeSum(item, view, newVal);
            });

            TailerViewHolder.getLonSpacingInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateLonSpacingAvg(item, view, newVal);
            });
            TailerViewHolder.getLonCountInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateLonCount(item, view, newVal);
            });
            TailerViewHolder.getLsVolumeInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateLsVolumeSum(item, view, newVal);
            });


            // The stability and measure fields take their choices from the lists above. Each
            // handler stores the second callback argument, the chosen text.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), TailerViewHolder.getCurStableStateOption(holder), STABILITY_LEVELS_MAIN, (wheelView, newVal) -> {
                updateCurStableState(item, wheelView, newVal);
            });

            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), TailerViewHolder.getFutTenOption(holder), STABILITY_LEVELS_SECONDARY, (wheelView, newVal) -> {
                updateFutTen(item, wheelView, newVal);
            });

            DialogUtils.bindOptionField(getSupportFragmentManager(), TailerViewHolder.getEmgMeaOption(holder), CONTROL_MEASURES, (wheelNewLint, newVal) -> {
                updateEmgMea(item, wheelNewLint, newVal);
            });

            DialogUtils.bindOptionField(getSupportFragmentManager(), TailerViewHolder.getEmgSugOption(holder), TREATMENT_MEASURES, (wheelNewLint, newVal) -> {
                updateEmgSug(item, wheelNewLint, newVal);
            });

            DialogUtils.bindOptionField(getSupportFragmentManager(), TailerViewHolder.getMeaGovernOption(holder), ENGINEERING_MEASURES, (wheelNewLint, newVal) -> {
                updateMeaGovern(item, wheelNewLint, newVal);
            });

        }

        /**
         * Holds the tailer's five number fields and five option fields.
         */
        class TailerViewHolder extends RecyclerView.ViewHolder {
            public View root;

            private FormInputField soilVolumeInput;
            private FormInputField rockVolumeInput;
            private FormInputField lonSpacingInput;
            private FormInputField lonCountInput;
            private FormInputField lsVolumeInput;
            private FormOptionField curStableStateOption;
            private FormOptionField futTenOption;
            private FormOptionField emgMeaOption;
            private FormOptionField emgSugOption;
            private FormOptionField meaGovernOption;

            public TailerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.root = itemView;
                bindViews(itemView);
            }

            /**
             * FormFieldBinder turns each stored number or text into field text.
             */
            public void bindDetail(MainRockMassDTO detail) {
                FormFieldBinder.setDoubleText(soilVolumeInput, detail.getSoilVolumeSum());
                FormFieldBinder.setDoubleText(rockVolumeInput, detail.getRockVolumeSum());
                FormFieldBinder.setDoubleText(lonSpacingInput, detail.getLonSpacingAvg());
                FormFieldBinder.setIntegerText(lonCountInput, detail.getLonCount());
                FormFieldBinder.setDoubleText(lsVolumeInput, detail.getLsVolumeSum());
                FormFieldBinder.setOptionText(curStableStateOption, detail.getCurStableState());
                FormFieldBinder.setOptionText(futTenOption, detail.getFutTen());
                FormFieldBinder.setOptionText(emgMeaOption, detail.getEmgMea());
                FormFieldBinder.setOptionText(emgSugOption, detail.getEmgSug());
                FormFieldBinder.setOptionText(meaGovernOption, detail.getMeaGovern());
            }

            /**
             * All ten fields follow the tailer's editing flag, which is fixed when refreshItems
             * builds the item.
             */
            public void updateEditable(MainRockMassTailer tailer) {
                soilVolumeInput.setViewEnable(tailer.isEditing());
                rockVolumeInput.setViewEnable(tailer.isEditing());
                lonSpacingInput.setViewEnable(tailer.isEditing());
                lonCountInput.setViewEnable(tailer.isEditing());
                lsVolumeInput.setViewEnable(tailer.isEditing());
                curStableStateOption.setViewEnable(tailer.isEditing());
                futTenOption.setViewEnable(tailer.isEditing());
                emgMeaOption.setViewEnable(tailer.isEditing());
                emgSugOption.setViewEnable(tailer.isEditing());
                meaGovernOption.setViewEnable(tailer.isEditing());
            }

            void bindViews(View itemView) {
                soilVolumeInput = itemView.findViewById(R.id.soilVolumeSum);
                rockVolumeInput = itemView.findViewById(R.id.rockVolumeSum);
                lonSpacingInput = itemView.findViewById(R.id.lonSpacingAvg);
                lonCountInput = itemView.findViewById(R.id.lonCount);
                lsVolumeInput = itemView.findViewById(R.id.lsVolumeSum);
                curStableStateOption = itemView.findViewById(R.id.curStableState);
                futTenOption = itemView.findViewById(R.id.futTen);
                emgMeaOption = itemView.findViewById(R.id.emgMea);
                emgSugOption = itemView.findViewById(R.id.emgSug);
                meaGovernOption = itemView.findViewById(R.id.meaGovern);
            }

            static FormInputField getSoilVolumeInput(TailerViewHolder holder) {
                return holder.soilVolumeInput;
            }

            static FormInputField getRockVolumeInput(TailerViewHolder holder) {
                return holder.rockVolumeInput;
            }

            static FormInputField getLonSpacingInput(TailerViewHolder holder) {
                return holder.lonSpacingInput;
            }

            static FormInputField getLsVolumeInput(TailerViewHolder holder) {
                return holder.lsVolumeInput;
            }

            static FormInputField getLonCountInput(TailerViewHolder holder) {
                return holder.lonCountInput;
            }

            static FormOptionField getCurStableStateOption(TailerViewHolder holder) {
                return holder.curStableStateOption;
            }

            static FormOptionField getFutTenOption(TailerViewHolder holder) {
                return holder.futTenOption;
            }

            static FormOptionField getEmgMeaOption(TailerViewHolder holder) {
                return holder.emgMeaOption;
            }

            static FormOptionField getEmgSugOption(TailerViewHolder holder) {
                return holder.emgSugOption;
            }

            static FormOptionField getMeaGovernOption(TailerViewHolder holder) {
                return holder.meaGovernOption;
            }
        }
    }

    /**
     * 主体
     */
    private class RockMassBodyBinder extends ItemViewBinder<MainRockMassBody, RockMassBodyBinder.BodyViewHolder> {

        //region ======================主体======================================================

        Context context;

        /**
         * Binds the body section: threat counts, the influence value, HidEcoLoss, disaster scale
         * and the thObjectPho photos. Text changes are parsed into the DTO and save the draft, and
         * two of them may recompute the scale.
         */
        public RockMassBodyBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected BodyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_body_editor, parent, false);
            return new BodyViewHolder(view);
        }

        //region ========================单体功能===============================================

        private void applySphereOfInfluence(MainRockMassBody item, View field, String value) {
            // Text that does not parse, empty text included, stores null.
            try {
                item.getDetail().setSphereOfInfluence(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setSphereOfInfluence(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyThNum(MainRockMassBody item, BodyViewHolder holder, View field, String value) {
            try {
                item.getDetail().setThNum(Integer.parseInt(value));
            } catch (Exception ignored) {
                item.getDetail().setThNum(null);
            }
            // While editing, a change to the ThNum count calls calcScalDisaster. When that reports
            // true, the recomputed scale is shown in its field together with a toast. The draft is
            // saved either way.
            if (editing && item.getDetail().calcScalDisaster()) {
                BodyViewHolder.getScaleDisasterField(holder).setText(item.getDetail().getScaleDisaster());
                showToast("已重新计算险情级别");
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyThHouse(MainRockMassBody item, View field, String value) {
            try {
                item.getDetail().setThHouse(Integer.parseInt(value));
            } catch (Exception ignored) {
                item.getDetail().setThHouse(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyThRoad(MainRockMassBody item, View field, String value) {
            try {
                item.getDetail().setThRoad(Integer.parseInt(value));
            } catch (Exception ignored) {
                item.getDetail().setThRoad(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyOtherThObject(MainRockMassBody item, View field, String value) {
            item.getDetail().setOtherThObject(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyHidEcoLoss(MainRockMassBody item, BodyViewHolder holder, View field, String value) {
            try {
                item.getDetail().setHidEcoLoss(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setHidEcoLoss(null);
            }
            // The same recompute as in applyThNum, triggered by a change to the HidEcoLoss value.
            if (editing && item.getDetail().calcScalDisaster()) {
                BodyViewHolder.getScaleDisasterField(holder).setText(item.getDetail().getScaleDisaster());
                showToast("已重新计算险情级别");
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyScaleDisaster(OptionSelectListener optionSelectListener, String text) {
            // Written to the activity's DTO directly rather than through the item.
            MainEarthQuakeEditorActivity.this.rockMassDto.setScaleDisaster(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * 用选中的时分替换字段中的时间部分
         */
        private void applyPickedTime(FormOptionField optionField, int hourOfDay, int minuteOfHour) {
            // Builds HH:mm:00 and puts it in place of the first h:m:s run in the field text. Hour
            // 9 and minute 5 turn "… 08:30:00" into "… 09:05:00". Text without such a run stays as
            // it was. Only a field whose id is surveyTime writes the value to the DTO.
            String newTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minuteOfHour) + ":00";
            String newValue = optionField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", newTime);
            optionField.setText(newValue);
            if (optionField.getId() == R.id.surveyTime) {
                MainEarthQuakeEditorActivity.this.rockMassDto.setSurveyTime(newValue);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void show2Picker(FormOptionField optionField) {
            String timeValue = optionField.getText();
            Calendar currentTime = Calendar.getInstance();
            // The picker starts at the time already in the field when it has the y-m-d h:m:s form,
            // and at the current time otherwise.
            if (!TextUtils.isEmpty(timeValue) && timeValue.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                long timeMillis = DateUtils.toMillis(timeValue);
                currentTime.setTimeInMillis(timeMillis);
            }
            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
            int minute = currentTime.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(MainEarthQuakeEditorActivity.this,
                    (hourOfDay, minuteOfHour) -> applyPickedTime(optionField, hourOfDay, minuteOfHour), hour, minute);
        }
        //endregion ======================单体功能======================================================

        @Override
        protected void onBindViewHolder(@NonNull BodyViewHolder holder, @NonNull MainRockMassBody item) {

            // Values and enabled state are filled first; the listeners attached after them write
            // back through item.getDetail().
            holder.bindDto(item.getDetail());

            holder.setEditable(item);

            // ============ 初始化表体交互events ============
            BodyViewHolder.getSphereOfInfluenceField(holder).setOnTextChangedListener((v, text) -> {
                applySphereOfInfluence(item, v, text);
            });
            BodyViewHolder.getThNumField(holder).setOnTextChangedListener((v, text) -> {
                applyThNum(item, holder, v, text);
            });
            BodyViewHolder.getThHouseField(holder).setOnTextChangedListener((v, text) -> {
                applyThHouse(item, v, text);
            });
            BodyViewHolder.getThRoadField(holder).setOnTextChangedListener((v, text) -> {
                applyThRoad(item, v, text);
            });

            BodyViewHolder.getOtherThObjectField(holder).setOnTextChangedListener((v, text) -> {
                applyOtherThObject(item, v, text);
            });
            BodyViewHolder.getHidEcoLossField(holder).setOnTextChangedListener((v, text) -> {
                applyHidEcoLoss(item, holder, v, text);
            });
            // scaleDisaster stays open to a manual choice, which a later ThNum or HidEcoLoss
            // change may overwrite.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), BodyViewHolder.getScaleDisasterField(holder), SCALE_LEVELS, (option, text) -> {
                applyScaleDisaster(option, text);
            });
            // ============ 初始化影像交互events ============

            DialogUtils.bindImageField(getSupportFragmentManager(), MainEarthQuakeEditorActivity.this.imagePickHelper, BodyViewHolder.getThObjectPhoField(holder), photoSources, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> paths) {
                    paths.toArray(new String[paths.size()]);
                    // The DTO's photo list is created on first use and attached to the DTO, so the
                    // appends below land in the form.
                    List<FileUploadDto> origin = item.getDetail().getThObjectPho();
                    if (origin == null) {
                        origin = new ArrayList<>();
                        item.getDetail().setThObjectPho(origin);
                    }
                    if (!origin.isEmpty()) {
                        for (int i = 0; i < origin.size(); i++) {
                            // Picked paths that are already attached are removed from the picker's
                            // own list, so what remains is new. Example: with /a attached, picking
                            // /a and /b adds only /b.
                            paths.remove(origin.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> newly = new ArrayList<>();
                    for (int j = 0; j < paths.size(); j++) {
                        newly.add(new FileUploadDto("thObjectPho", paths.get(j)));
                    }
                    // When nothing new remains, the field and the draft are left alone.
                    if (!newly.isEmpty()) {
                        origin.addAll(newly);
                        List<String> newPaths = MainEarthQuakeEditorActivity.getImagePaths(origin);
                        BodyViewHolder.getThObjectPhoField(holder).setImageData(newPaths);
                        MainEarthQuakeEditorActivity.this.saveTempCache();
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PhotoPickCallback() {
                @Override
                public void onImageClick(String path) {
                    // Preview and deletion both work on the DTO's own list, so changes reach the
                    // form.
                    previewImages(BodyViewHolder.getThObjectPhoField(holder), item.getDetail().getThObjectPho(), path);
                }

                @Override
                public boolean onImageDelete(String filePath) {
                    removeImage(BodyViewHolder.getThObjectPhoField(holder), item.getDetail().getThObjectPho(), filePath);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    previewImages(BodyViewHolder.getThObjectPhoField(holder), item.getDetail().getThObjectPho(), file.getAbsolutePath());
                }
            });
        }

        /**
         * The field references are declared at the end of this class and filled by findViews from
         * the constructor.
         */
        class BodyViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            public BodyViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                findViews(itemView);
            }

            /**
             * Writes the stored values into the fields. The photo field shows getImagePaths of the
             * attachments.
             */
            public void bindDto(MainRockMassDTO dto) {

                FormFieldBinder.setIntegerText(thHouseField, dto.getThHouse());


                FormFieldBinder.setIntegerText(thNumField, dto.getThNum());


                FormFieldBinder.setIntegerText(thRoadField, dto.getThRoad());


                FormFieldBinder.setDoubleText(sphereOfInfluenceField, dto.getSphereOfInfluence());


                FormFieldBinder.setStringText(otherThObjectField, dto.getOtherThObject());


                FormFieldBinder.setDoubleText(hidEcoLossField, dto.getHidEcoLoss());


                FormFieldBinder.setOptionText(scaleDisasterField, dto.getScaleDisaster());

                BodyViewHolder.getThObjectPhoField(this).setImageData(MainEarthQuakeEditorActivity.getImagePaths(dto.getThObjectPho()));
            }


            /**
             * All eight fields follow the body's editing flag.
             */
            public void setEditable(MainRockMassBody body) {
                thHouseField.setViewEnable(body.isEditing());
                thNumField.setViewEnable(body.isEditing());
                thRoadField.setViewEnable(body.isEditing());
                sphereOfInfluenceField.setViewEnable(body.isEditing());
                otherThObjectField.setViewEnable(body.isEditing());
                hidEcoLossField.setViewEnable(body.isEditing());
                scaleDisasterField.setViewEnable(body.isEditing());
                thObjectPhoField.setViewEnable(body.isEditing());
            }


            void findViews(View parent) {
                thHouseField = parent.findViewById(R.id.thHouse);
                thNumField = parent.findViewById(R.id.thNum);
                thRoadField = parent.findViewById(R.id.thRoad);
                sphereOfInfluenceField = parent.findViewById(R.id.sphereOfInfluence);
                otherThObjectField = parent.findViewById(R.id.otherThObject);
                hidEcoLossField = parent.findViewById(R.id.hidEcoLoss);
                scaleDisasterField = parent.findViewById(R.id.scaleDisaster);
                thObjectPhoField = parent.findViewById(R.id.thObjectPho);
            }


            static FormInputField getSphereOfInfluenceField(BodyViewHolder holder) {
                return holder.sphereOfInfluenceField;
            }

            static FormInputField getThNumField(BodyViewHolder holder) {
                return holder.thNumField;
            }

            static FormInputField getThHouseField(BodyViewHolder holder) {
                return holder.thHouseField;
            }

            static FormInputField getThRoadField(BodyViewHolder holder) {
                return holder.thRoadField;
            }

            static FormInputField getOtherThObjectField(BodyViewHolder holder) {
                return holder.otherThObjectField;
            }

            static FormInputField getHidEcoLossField(BodyViewHolder holder) {
                return holder.hidEcoLossField;
            }

            static FormOptionField getScaleDisasterField(BodyViewHolder holder) {
                return holder.scaleDisasterField;
            }

            static FormImageField getThObjectPhoField(BodyViewHolder holder) {
                return holder.thObjectPhoField;
            }


            private FormInputField sphereOfInfluenceField;
            private FormInputField thNumField;
            private FormInputField thHouseField;
            private FormInputField thRoadField;
            private FormInputField otherThObjectField;
            private FormInputField hidEcoLossField;
            private FormOptionField scaleDisasterField;

            private FormImageField thObjectPhoField;
        }
        //endregion======================主体结束======================================================
    }

    /**
     * Binds the header: identity, location, slope, stratum, threat and photo fields. Each field
     * writes into the DTO and saves the draft on change. The survey time is set through a date
     * picker followed by a time picker, and the location action either opens a picker or shows the
     * stored position.
     */
    private class RockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, RockMassHeaderBinder.HeaderViewHolder> {
        Context context;

        public RockMassHeaderBinder(Context context) {
            this.context = context;
        }

        //region ========================表头======================================================

        private void applyGeoLocation(MainRockMassHeader item, View field, String value) {
            item.getDetail().setGeoLocation(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * Option handlers such as this one write the picked text to the activity's DTO and save
         * the draft.
         */
        private void applySurveyAreaClassification(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setSurveyAreaClassification(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyLandForm(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setLandForm(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyRocLayer(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setRocLayer(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyCompactSoil(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setCompactSoil(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applySoilName(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setSoilName(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * Decimal fields such as this one store null for text that does not parse, empty text
         * included, and still save the draft.
         */
        private void applyDisBuildBottom(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setDisBuildBottom(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setDisBuildBottom(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyDisBuildTop(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setDisBuildTop(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setDisBuildTop(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyDipLayer(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setDipLayer(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setDipLayer(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTreLayer(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setTreLayer(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setTreLayer(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyThicSoil(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setThicSoil(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setThicSoil(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applySlopeTree(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setSlopeTree(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyFormBody(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setFormBody(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applySurveyUnit(MainRockMassHeader item, View field, String value) {
            item.getDetail().setSurveyUnit(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTypeSurvey(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setTypeSurvey(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyChaBody(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setChaBody(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyCutDrainageFacilities(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setCutDrainageFacilities(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyFenceSlopCase(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setFenceSlopCase(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applySlopeFormingReason(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setSlopeFormingReason(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyNoteTaker(MainRockMassHeader item, View field, String value) {
            item.getDetail().setNoteTaker(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyIsInBlock(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setIsInBlock(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyThObject(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setThObject(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyOutGwater(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setOutGwater(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTySupGwater(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setTySupGwater(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTyStrpRock(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setTyStrpRock(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTyStrSlope(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setTyStrSlope(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTySlope(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setTySlope(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyStabBody(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setStabBody(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyBuildingMaterials(OptionSelectListener optionSelectListener, String text) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setBuildingMaterials(text);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTopLandUse(OptionSelectListener ItemViewHolder, String value) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setTopLandUse(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyBottomLandUse(OptionSelectListener ItemViewHolder, String value) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setBottomLandUse(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applySlopeDeformation(OptionSelectListener ItemViewHolder, String value) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setSlopeDeformation(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyAgeLayer(OptionSelectListener ItemViewHolder, String value) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setAgeLayer(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyThreatHomeStructure(OptionSelectListener ItemViewHolder, String value) {
            MainEarthQuakeEditorActivity.this.rockMassDto.setThreatHomeStructure(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyFieldNo(MainRockMassHeader data, View view, String value) {
            data.getDetail().setFidldno(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applySurveyPointType(OptionSelectListener ItemViewHolder, String value) {
            // Unlike the other option handlers, this one also writes the text into the field
            // itself.
            ItemViewHolder.setText(value);
            MainEarthQuakeEditorActivity.this.rockMassDto.setSurveyPointType(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyAutoNo(MainRockMassHeader data, View view, String value) {
            data.getDetail().setAutoNo(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        // Replaces the date part of the survey time, then asks for the time of day
        private void applyDate(HeaderViewHolder holder, int year, int month, int day) {
            // %02d pads month and day, so month 3 and day 7 give "03" and "07", and a four-digit
            // year is unchanged. A field without a full y-m-d h:m:s value gets the date with
            // midnight; otherwise only its date part is replaced.
            String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            String time = holder.surveyTime.getText();
            if (TextUtils.isEmpty(time) || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                holder.surveyTime.setText(date + " 00:00:00");
            } else {
                holder.surveyTime.setText(time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
            }
            // The DTO's surveyTime is written only when applyTime runs after this time picker.
            showTimePicker(holder.surveyTime);
        }

        private void applyRegion(MainRockMassHeader data, View view, String value) {
            data.getDetail().setRegion(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * Starts at the field's date when it has text. Calendar months start at 0, hence the + 1
         * passed to the dialog.
         */
        private void showDatePicker(HeaderViewHolder holder, View v) {
            String dateStr = holder.surveyTime.getText();
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(dateStr)) {
                calendar.setTime(DateUtils.parseDate(dateStr));
            }
            DialogUtils.showDatePickerDialog(MainEarthQuakeEditorActivity.this, (year, month, dayOfMonth) -> applyDate(holder, year, month, dayOfMonth),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE)
            );
        }

        private void applyStreet(MainRockMassHeader data, View view, String value) {
            data.getDetail().setStreet(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyLongitude(MainRockMassHeader data, HeaderViewHolder ItemViewHolder, View view, String value) {
            // Empty input clears the stored longitude and returns early, so the draft is not
            // saved on this path. The field already shows the text, so it is not written back.
            if (TextUtils.isEmpty(value)) {
                data.getDetail().setLongitude(null);
                return;
            }
            // Text that does not parse stores null but, unlike empty text, still saves the draft.
            try {
                data.getDetail().setLongitude(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setLongitude(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyVillage(MainRockMassHeader data, View view, String value) {
            data.getDetail().setVillage(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyLatitude(MainRockMassHeader data, HeaderViewHolder ItemViewHolder, View view, String value) {
            // Empty input clears the stored latitude and returns early without saving the draft.
            if (TextUtils.isEmpty(value)) {
                data.getDetail().setLatitude(null);
                return;
            }
            try {
                data.getDetail().setLatitude(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setLatitude(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyBlockId(MainRockMassHeader data, View view, String value) {
            data.getDetail().setBlockId(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyProvince(MainRockMassHeader data, View view, String value) {
            data.getDetail().setProvince(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyLocThreatObj(MainRockMassHeader data, View view, String value) {
            data.getDetail().setLocThreatObj(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyCity(MainRockMassHeader data, View view, String value) {
            data.getDetail().setCity(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        /**
         * Whole numbers only: "2" stores 2, while "2.5" stores null.
         */
        private void applyThreatHomeNum(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setThreatHomeNum(Integer.parseInt(value));
            } catch (Exception e) {
                data.getDetail().setThreatHomeNum(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyTime(FormOptionField view, int hour, int minute) {
            // Same rule as applyPickedTime: hour 14 and minute 0 give "14:00:00" in place of the
            // first time run.
            String time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
            String value = view.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
            view.setText(value);
            // Only the surveyTime field reaches the DTO, by way of this id check.
            if (view.getId() == com.synotia.suishenxing.R.id.surveyTime) {
                MainEarthQuakeEditorActivity.this.rockMassDto.setSurveyTime(value);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyRightAngleX(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setRightAngleX(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setRightAngleX(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyRightAngleY(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setRightAngleY(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setRightAngleY(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyRightAngleZ(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setRightAngleZ(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setRightAngleZ(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void showTimePicker(FormOptionField surveyTime) {
            String time = surveyTime.getText();
            Calendar calendar = Calendar.getInstance();
            // Seeds the dialog from a full date-time value in the field, and from the current time
            // otherwise.
            if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                long mill = DateUtils.toMillis(time);
                calendar.setTimeInMillis(mill);
            }
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            int minute = calendar.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(MainEarthQuakeEditorActivity.this, (hourOfDay, minute1) -> applyTime(surveyTime, hourOfDay, minute1),
                    hour, minute);
        }

        private void applyHeiSlopemax(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setHeiSlopemax(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setHeiSlopemax(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyName(MainRockMassHeader data, View view, String value) {
            data.getDetail().setName(value);
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyHeiSlopemin(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setHeiSlopemin(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setHeiSlopemin(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyWidSlope(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setWidSlope(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setWidSlope(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyDegSlopemax(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setDegSlopemax(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setDegSlopemax(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyDegSlopemin(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setDegSlopemin(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setDegSlopemin(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        private void applyDirSlope(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setDirSlope(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setDirSlope(null);
            }
            MainEarthQuakeEditorActivity.this.saveTempCache();
        }

        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder,
                                        @NonNull MainRockMassHeader header) {

            // Values and enabled state are set before the listeners are attached.
            MainRockMassDTO detail = header.getDetail();
            holder.bindData(detail);
            holder.applyEditable(header);

            // Each text field sends its text to the matching apply method. Text fields store the
            // raw string, and numeric ones parse it.
            holder.fieldNO.setOnTextChangedListener((v, s) -> applyFieldNo(header, v, s));
            holder.autoNo.setOnTextChangedListener((v, s) -> applyAutoNo(header, v, s));
            holder.name.setOnTextChangedListener((v, s) -> applyName(header, v, s));
            holder.surveyUnit.setOnTextChangedListener((v, s) -> applySurveyUnit(header, v, s));
            holder.noteTaker.setOnTextChangedListener((v, s) -> applyNoteTaker(header, v, s));
            holder.geoLocation.setOnTextChangedListener((v, s) -> applyGeoLocation(header, v, s));
            holder.longitude.setOnTextChangedListener((v, s) -> applyLongitude(header, holder, v, s));
            holder.latitude.setOnTextChangedListener((v, s) -> applyLatitude(header, holder, v, s));
            holder.province.setOnTextChangedListener((v, s) -> applyProvince(header, v, s));
            holder.city.setOnTextChangedListener((v, s) -> applyCity(header, v, s));
            holder.region.setOnTextChangedListener((v, s) -> applyRegion(header, v, s));
            holder.street.setOnTextChangedListener((v, s) -> applyStreet(header, v, s));
            holder.village.setOnTextChangedListener((v, s) -> applyVillage(header, v, s));
            holder.blockId.setOnTextChangedListener((v, s) -> applyBlockId(header, v, s));
            holder.locThreatObj.setOnTextChangedListener((v, s) -> applyLocThreatObj(header, v, s));
            holder.threatHomeNum.setOnTextChangedListener((v, s) -> applyThreatHomeNum(header, v, s));
            holder.rightAngleX.setOnTextChangedListener((v, s) -> applyRightAngleX(header, v, s));
            holder.rightAngleY.setOnTextChangedListener((v, s) -> applyRightAngleY(header, v, s));
            holder.rightAngleZ.setOnTextChangedListener((v, s) -> applyRightAngleZ(header, v, s));
            holder.heiSlopemax.setOnTextChangedListener((v, s) -> applyHeiSlopemax(header, v, s));
            holder.heiSlopemin.setOnTextChangedListener((v, s) -> applyHeiSlopemin(header, v, s));
            holder.slopeWidth.setOnTextChangedListener((v, s) -> applyWidSlope(header, v, s));
            holder.degSlopemax.setOnTextChangedListener((v, s) -> applyDegSlopemax(header, v, s));
            holder.degSlopemin.setOnTextChangedListener((v, s) -> applyDegSlopemin(header, v, s));
            holder.dirSlope.setOnTextChangedListener((v, s) -> applyDirSlope(header, v, s));
            holder.soilThickness.setOnTextChangedListener((v, s) -> applyThicSoil(header, v, s));
            holder.layerTrend.setOnTextChangedListener((v, s) -> applyTreLayer(header, v, s));
            holder.dipLayer.setOnTextChangedListener((v, s) -> applyDipLayer(header, v, s));
            holder.buildingTopDistance.setOnTextChangedListener((v, s) -> applyDisBuildTop(header, v, s));
            holder.buildingBottomDistance.setOnTextChangedListener((v, s) -> applyDisBuildBottom(header, v, s));
            // Each option field gets the list it offers and its handler. The list definitions
            // above name the field each one feeds.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.bodyCharacter, treatmentStates, (v, s) -> applyChaBody(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.slopeType, ROCK_TYPES, (v, s) -> applyTySlope(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.soilName, soilTypes, (v, s) -> applySoilName(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.compactSoil, ROCK_HARDNESS, (v, s) -> applyCompactSoil(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.rocLayer, rockLithologies, (v, s) -> applyRocLayer(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.landForm, landformTypes, (v, s) -> applyLandForm(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.surveyAreaClassification, SURVEY_ZONES, (v, s) -> applySurveyAreaClassification(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.formBody, slopeShapes, (v, s) -> applyFormBody(v, s));
            // VEGETATION_DENSITIES here, like GROUNDWATER_OUTLETS and STRUCTURE_TYPES below, is
            // declared at the end of the class. Static initialisation is done before any bind, so
            // the order of declaration does not matter.
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.slopeTree, VEGETATION_DENSITIES, (v, s) -> applySlopeTree(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.strataSlopeType, JOINT_ORIENTATIONS, (v, s) -> applyTyStrSlope(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.stratumRockType, ROCK_STRUCTURES, (v, s) -> applyTyStrpRock(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.supplyGroundwaterType, triggerFactors, (v, s) -> applyTySupGwater(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.outGwater, GROUNDWATER_OUTLETS, (v, s) -> applyOutGwater(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.thObject, THREATENED_OBJECTS, (v, s) -> applyThObject(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.inBlock, yesNoOptions, (v, s) -> applyIsInBlock(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.typeSurvey, HAZARD_TYPES, (v, s) -> applyTypeSurvey(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.bodyStability, slopeStabilityLevels, (v, s) -> applyStabBody(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.slopeFormingReason, SLOPE_CUT_TYPES, (v, s) -> applySlopeFormingReason(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.fenceCase, RETAINING_WALL_TYPES, (v, s) -> applyFenceSlopCase(v, s));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.buildingMaterials, retainingWallTypes, (v, s) -> applyBuildingMaterials(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.cutDrainageFacilities, DRAINAGE_TYPES, (v, s) -> applyCutDrainageFacilities(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.topLandUse, LAND_USE_TYPES, (v, s) -> applyTopLandUse(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.bottomLandUse, LAND_USE_TYPES_ALT, (v, s) -> applyBottomLandUse(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.slopeDeformation, DEFORMATION_SIGNS, (v, s) -> applySlopeDeformation(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.ageLayer, GEOLOGIC_PERIODS, (v, s) -> applyAgeLayer(v, s));
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.threatHomeStructure, STRUCTURE_TYPES, (v, s) -> applyThreatHomeStructure(v, s));
            holder.geoLocation.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormInputActionField actionField = (FormInputActionField) v;
                    // The label set by isActionAllowed decides the action, so these two strings
                    // must match the ones in bindViews.
                    if ("选择位置".equals(actionField.getActionLabel())) {
                        // 61447 lies outside the request codes at the top of this class (34816 to
                        // 34826), so this result is not confused with theirs.
                        int requestCode = 61447;
                        String lat = holder.latitude.getText();
                        String lng = holder.longitude.getText();
                        LocationPickerActivity.start(MainEarthQuakeEditorActivity.this, requestCode, lat, lng);
                    } else if ("查看位置".equals(actionField.getActionLabel())) {
                        String lat = holder.latitude.getText();
                        String lng = holder.longitude.getText();
                        // Both texts must be non-empty. They are passed on as WGS84 text, without
                        // parsing.
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            LocationActivity.startWgs84(MainEarthQuakeEditorActivity.this, lat, lng);
                        } else {
                            showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });
            // surveyPointType's handler also writes the text into the field.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), holder.surveyPointType, POINT_TYPES, (v, s) -> applySurveyPointType(v, s));
            // A tap opens the date picker, and applyDate then opens the time picker.
            holder.surveyTime.setOnOptionClick(v -> showDatePicker(holder, v));
            // The three photo fields follow one flow and differ only in the DTO list and the
            // upload key: surSitPhoto, slopePhoto and microcosmicPhoto. Paths that are already
            // attached are skipped, the rest are appended, and the field and the draft are
            // refreshed only when something new was added.
            DialogUtils.bindImageField(getSupportFragmentManager(), MainEarthQuakeEditorActivity.this.imagePickHelper, holder.surSitPhoto, photoSources, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> data) {
                    String[] paths = data.toArray(new String[data.size()]);
                    List<FileUploadDto> photos = header.getDetail().getSurSitPhoto();
                    if (photos == null) {
                        photos = new ArrayList<>();
                        header.getDetail().setSurSitPhoto(photos);
                    }
                    // skip paths that are already attached
                    if (!photos.isEmpty()) {
                        for (int n = 0; n < photos.size(); n++) {
                            FileUploadDto proxy = photos.get(n);
                            // Removing from data, the picker's list, leaves only new paths for the
                            // loop below.
                            data.remove(proxy.getPath());
                        }
                    }
                    List<FileUploadDto> tempList = new ArrayList<>();
                    for (int n = 0; n < data.size(); n++) {
                        FileUploadDto proxy = new FileUploadDto("surSitPhoto", data.get(n));
                        tempList.add(proxy);
                    }

                    if (!tempList.isEmpty()) {
                        photos.addAll(tempList);
                        List<String> imagePaths = getImagePaths(photos);
                        holder.surSitPhoto.setImageData(imagePaths);
                        MainEarthQuakeEditorActivity.this.saveTempCache();
                    }
                }

                @Override
                public void onCancel() {
                }
            }, new PhotoPickCallback() {
                @Override
                public void onImageClick(String name) {
                    previewImages(holder.surSitPhoto, header.getDetail().getSurSitPhoto(), name);
                }

                @Override
                public boolean onImageDelete(String name) {
                    // removeImage shortens the DTO's list in place.
                    removeImage(holder.surSitPhoto, header.getDetail().getSurSitPhoto(), name);
                    return false;
                }

                @Override
                public void onImageFileClick(File outputFile) {
                    previewImages(holder.surSitPhoto, header.getDetail().getSurSitPhoto(), outputFile.getAbsolutePath());
                }
            });
            DialogUtils.bindImageField(getSupportFragmentManager(), MainEarthQuakeEditorActivity.this.imagePickHelper, holder.slopePhoto, photoSources, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> data) {
                    String[] paths = data.toArray(new String[data.size()]);
                    List<FileUploadDto> photos = header.getDetail().getSlopePhoto();
                    if (photos == null) {
                        photos = new ArrayList<>();
                        header.getDetail().setSlopePhoto(photos);
                    }
                    // skip paths that are already attached
                    if (!photos.isEmpty()) {
                        for (int n = 0; n < photos.size(); n++) {
                            FileUploadDto proxy = photos.get(n);
                            data.remove(proxy.getPath());
                        }
                    }
                    List<FileUploadDto> tempList = new ArrayList<>();
                    for (int n = 0; n < data.size(); n++) {
                        FileUploadDto proxy = new FileUploadDto("slopePhoto", data.get(n));
                        tempList.add(proxy);
                    }

                    if (!tempList.isEmpty()) {
                        photos.addAll(tempList);
                        List<String> imagePaths = getImagePaths(photos);
                        holder.slopePhoto.setImageData(imagePaths);
                        MainEarthQuakeEditorActivity.this.saveTempCache();
                    }
                }

                @Override
                public void onCancel() {
                }
            }, new PhotoPickCallback() {
                @Override
                public void onImageClick(String name) {
                    previewImages(holder.slopePhoto, header.getDetail().getSlopePhoto(), name);
                }

                @Override
                public boolean onImageDelete(String name) {
                    removeImage(holder.slopePhoto, header.getDetail().getSlopePhoto(), name);
                    return false;
                }

                @Override
                public void onImageFileClick(File outputFile) {
                    previewImages(holder.slopePhoto, header.getDetail().getSlopePhoto(), outputFile.getAbsolutePath());
                }
            });
            DialogUtils.bindImageField(getSupportFragmentManager(), MainEarthQuakeEditorActivity.this.imagePickHelper, holder.microcosmicPhoto, photoSources, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> data) {
                    String[] paths = data.toArray(new String[data.size()]);
                    List<FileUploadDto> photos = header.getDetail().getMicrocosmicPhoto();
                    if (photos == null) {
                        photos = new ArrayList<>();
                        header.getDetail().setMicrocosmicPhoto(photos);
                    }
                    // skip paths that are already attached
                    if (!photos.isEmpty()) {
                        for (int n = 0; n < photos.size(); n++) {
                            FileUploadDto proxy = photos.get(n);
                            data.remove(proxy.getPath());
                        }
                    }
                    List<FileUploadDto> tempList = new ArrayList<>();
                    for (int n = 0; n < data.size(); n++) {
                        FileUploadDto proxy = new FileUploadDto("microcosmicPhoto", data.get(n));
                        tempList.add(proxy);
                    }

                    if (!tempList.isEmpty()) {
                        photos.addAll(tempList);
                        List<String> imagePaths = getImagePaths(photos);
                        holder.microcosmicPhoto.setImageData(imagePaths);
                        MainEarthQuakeEditorActivity.this.saveTempCache();
                    }
                }

                @Override
                public void onCancel() {
                }
            }, new PhotoPickCallback() {
                @Override
                public void onImageClick(String name) {
                    previewImages(holder.microcosmicPhoto, header.getDetail().getMicrocosmicPhoto(), name);
                }

                @Override
                public boolean onImageDelete(String name) {
                    removeImage(holder.microcosmicPhoto, header.getDetail().getMicrocosmicPhoto(), name);
                    return false;
                }

                @Override
                public void onImageFileClick(File outputFile) {
                    previewImages(holder.microcosmicPhoto, header.getDetail().getMicrocosmicPhoto(), outputFile.getAbsolutePath());
                }
            });
        }

        @NonNull
        @Override
        protected RockMassHeaderBinder.HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflates the header layout whose ids bindViews looks up.
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor, parent, false);
            return new HeaderViewHolder(root);
        }

        /**
         * Holds every header field. bindViews fills them and sets the rules for the location
         * action.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private FormInputField autoNo;
            private FormInputField name;
            private FormInputField surveyUnit;
            private FormOptionField surveyPointType;
            private FormInputField noteTaker;
            private FormOptionField surveyTime;
            private FormOptionField landForm;
            private FormInputField province;
            private FormInputField city;
            private FormInputField region;
            private FormInputField street;
            private FormInputField village;
            private FormInputActionField geoLocation;
            private FormInputField longitude;
            private FormInputField latitude;
            private FormInputField rightAngleX;
            private FormInputField rightAngleY;
            private FormInputField rightAngleZ;
            private FormOptionField inBlock;
            private FormInputField blockId;
            private FormOptionField surveyAreaClassification;
            private FormOptionField typeSurvey;
            private FormOptionField bodyCharacter;
            private FormOptionField bodyStability;
            private FormImageField surSitPhoto;
            private FormOptionField formBody;
            private FormOptionField slopeFormingReason;
            private FormInputField heiSlopemax;
            private FormInputField heiSlopemin;
            private FormInputField degSlopemax;
            private FormInputField degSlopemin;
            private FormInputField dirSlope;
            private FormInputField slopeWidth;
            private FormOptionField slopeType;
            private FormOptionField slopeTree;
            private FormOptionField fenceCase;
            private FormOptionField buildingMaterials;
            private FormOptionField cutDrainageFacilities;
            private FormOptionField topLandUse;
            private FormOptionField bottomLandUse;
            private FormOptionField supplyGroundwaterType;
            private FormOptionField slopeDeformation;
            private FormImageField slopePhoto;
            private FormOptionField soilName;
            private FormOptionField compactSoil;
            private FormInputField soilThickness;
            private FormOptionField rocLayer;
            private FormOptionField ageLayer;
            private FormInputField layerTrend;
            private FormInputField dipLayer;
            private FormOptionField strataSlopeType;
            private FormOptionField stratumRockType;
            private FormImageField microcosmicPhoto;
            private FormOptionField thObject;
            private FormInputField locThreatObj;
            private FormInputField buildingTopDistance;
            private FormInputField buildingBottomDistance;
            private FormOptionField threatHomeStructure;
            private FormInputField threatHomeNum;

            public HeaderViewHolder(@NonNull View rootView) {
                super(rootView);
                this.rootView = rootView;
                bindViews(rootView);
            }

            /**
             * Copies each DTO value into its field through FormFieldBinder. The photo fields get
             * display paths from getImagePaths.
             */
            public void bindData(MainRockMassDTO data) {
                /*------- 区域：基本信息图层 -------*/
                FormFieldBinder.setStringText(fieldNO, data.getFidldno());            // 野外编号
                FormFieldBinder.setStringText(autoNo, data.getAutoNo());              // 自动编号
                FormFieldBinder.setStringText(name, data.getName());                  // 名称
                FormFieldBinder.setStringText(surveyUnit, data.getSurveyUnit());      // 调查单位
                FormFieldBinder.setOptionText(surveyPointType, data.getSurveyPointType()); // 调查点类型
                FormFieldBinder.setStringText(noteTaker, data.getNoteTaker());        // 记录人
                FormFieldBinder.setOptionText(surveyTime, data.getSurveyTime());     // 调查时间
                FormFieldBinder.setOptionText(landForm, data.getLandForm());         // 地貌单元

                /*------ 区域：位置信息 -------*/
                FormFieldBinder.setStringText(province, data.getProvince());          // 省
                FormFieldBinder.setStringText(city, data.getCity());                  // 市
                FormFieldBinder.setStringText(region, data.getRegion());              // 区县
                FormFieldBinder.setStringText(street, data.getStreet());              // 乡(镇)(街道)
                FormFieldBinder.setStringText(village, data.getVillage());            // 村(居委会)
                FormFieldBinder.setStringText(geoLocation, data.getGeoLocation());    // 地理位置
                FormFieldBinder.setDoubleText(longitude, data.getLongitude());       // 经度
                FormFieldBinder.setDoubleText(latitude, data.getLatitude());         // 纬度
                FormFieldBinder.setDoubleText(rightAngleX, data.getRightAngleX());   // 直角坐标X
                FormFieldBinder.setDoubleText(rightAngleY, data.getRightAngleY());   // 直角坐标Y
                FormFieldBinder.setDoubleText(rightAngleZ, data.getRightAngleZ());   // 直角坐标Z
                FormFieldBinder.setOptionText(inBlock, data.getIsInBlock());
                FormFieldBinder.setStringText(blockId, data.getBlockId());            // 所属块体ID

                /*------ 区域：地质信息 -------*/
                FormFieldBinder.setOptionText(surveyAreaClassification, data.getSurveyAreaClassification()); // 调查区分类
                FormFieldBinder.setOptionText(typeSurvey, data.getTypeSurvey());     // 调查类型
                FormFieldBinder.setOptionText(bodyCharacter, data.getChaBody());     // 岩土体特征
                FormFieldBinder.setOptionText(bodyStability, data.getStabBody());    // 岩土体稳定性

                /*------ 区域：边坡信息 -------*/
                FormFieldBinder.setOptionText(formBody, data.getFormBody());
                FormFieldBinder.setOptionText(slopeFormingReason, data.getSlopeFormingReason());     // 成坡原因
                FormFieldBinder.setDoubleText(heiSlopemax, data.getHeiSlopemax());               // 最大坡高
                FormFieldBinder.setDoubleText(heiSlopemin, data.getHeiSlopemin());               // 最小坡高
                FormFieldBinder.setDoubleText(degSlopemax, data.getDegSlopemax());               // 最大坡度
                FormFieldBinder.setDoubleText(degSlopemin, data.getDegSlopemin());               // 最小坡度
                FormFieldBinder.setDoubleText(dirSlope, data.getDirSlope());                     // 坡向
                FormFieldBinder.setDoubleText(slopeWidth, data.getWidSlope());                   // 坡宽
                FormFieldBinder.setOptionText(slopeType, data.getTySlope());                 // 边坡类型
                FormFieldBinder.setOptionText(slopeTree, data.getSlopeTree());  // 坡面植被
                FormFieldBinder.setOptionText(fenceCase, data.getFenceSlopCase());
                FormFieldBinder.setOptionText(buildingMaterials, data.getBuildingMaterials());
                FormFieldBinder.setOptionText(cutDrainageFacilities, data.getCutDrainageFacilities()); // 截(排)水设施
                FormFieldBinder.setOptionText(topLandUse, data.getTopLandUse()); // 坡顶土地利用
                FormFieldBinder.setOptionText(bottomLandUse, data.getBottomLandUse()); // 坡脚土地利用
                FormFieldBinder.setOptionText(supplyGroundwaterType, data.getTySupGwater()); // 补给水源
                FormFieldBinder.setOptionText(outGwater, data.getOutGwater()); // 出露地下水
                FormFieldBinder.setOptionText(slopeDeformation, data.getSlopeDeformation()); // 边坡变形
                FormFieldBinder.setOptionText(soilName, data.getSoilName());   // 土层名称
                FormFieldBinder.setOptionText(compactSoil, data.getCompactSoil());
                FormFieldBinder.setDoubleText(soilThickness, data.getThicSoil());                // 土层厚度
                FormFieldBinder.setOptionText(rocLayer, data.getRocLayer());
                FormFieldBinder.setOptionText(ageLayer, data.getAgeLayer());                 // 岩层时代
                FormFieldBinder.setDoubleText(layerTrend, data.getTreLayer());                   // 岩层走向
                FormFieldBinder.setDoubleText(dipLayer, data.getDipLayer());
                FormFieldBinder.setOptionText(strataSlopeType, data.getTyStrSlope());
                FormFieldBinder.setOptionText(stratumRockType, data.getTyStrpRock());

                /*------ 区域：威胁对象 -------*/
                FormFieldBinder.setOptionText(thObject, data.getThObject()); // 威胁对象
                FormFieldBinder.setStringText(locThreatObj, data.getLocThreatObj());              // 威胁对象位置
                FormFieldBinder.setDoubleText(buildingTopDistance, data.getDisBuildTop());       // 建筑物距坡顶距离
                FormFieldBinder.setDoubleText(buildingBottomDistance, data.getDisBuildBottom()); // 建筑物距坡脚距离
                FormFieldBinder.setOptionText(threatHomeStructure, data.getThreatHomeStructure());    // 受威胁房屋结构
                FormFieldBinder.setIntegerText(threatHomeNum, data.getThreatHomeNum());             // 受威胁房屋数
                /*---------------------------*/
                /* ------ 图片信息 ----------*/
                /*---------------------------*/
                surSitPhoto.setImageData(getImagePaths(data.getSurSitPhoto()));
                slopePhoto.setImageData(getImagePaths(data.getSlopePhoto()));  // 边坡照片
                microcosmicPhoto.setImageData(getImagePaths(data.getMicrocosmicPhoto())); // 微地貌照片
            }

            /**
             * Every header field, the three photo fields included, follows the header's editing
             * flag.
             */
            public void applyEditable(MainRockMassHeader item) {
                fieldNO.setViewEnable(item.isEditing());
                autoNo.setViewEnable(item.isEditing());
                name.setViewEnable(item.isEditing());
                surveyUnit.setViewEnable(item.isEditing());
                surveyPointType.setViewEnable(item.isEditing());
                noteTaker.setViewEnable(item.isEditing());
                surveyTime.setViewEnable(item.isEditing());
                landForm.setViewEnable(item.isEditing());

                province.setViewEnable(item.isEditing());
                city.setViewEnable(item.isEditing());
                region.setViewEnable(item.isEditing());
                street.setViewEnable(item.isEditing());
                village.setViewEnable(item.isEditing());
                geoLocation.setViewEnable(item.isEditing());
                longitude.setViewEnable(item.isEditing());
                latitude.setViewEnable(item.isEditing());
                rightAngleX.setViewEnable(item.isEditing());
                rightAngleY.setViewEnable(item.isEditing());
                rightAngleZ.setViewEnable(item.isEditing());
                inBlock.setViewEnable(item.isEditing());
                blockId.setViewEnable(item.isEditing());

                surveyAreaClassification.setViewEnable(item.isEditing());
                typeSurvey.setViewEnable(item.isEditing());
                bodyCharacter.setViewEnable(item.isEditing());
                bodyStability.setViewEnable(item.isEditing());

                surSitPhoto.setViewEnable(item.isEditing());
                formBody.setViewEnable(item.isEditing());
                slopeFormingReason.setViewEnable(item.isEditing());
                heiSlopemax.setViewEnable(item.isEditing());
                heiSlopemin.setViewEnable(item.isEditing());
                degSlopemax.setViewEnable(item.isEditing());
                degSlopemin.setViewEnable(item.isEditing());
                dirSlope.setViewEnable(item.isEditing());
                slopeWidth.setViewEnable(item.isEditing());
                slopeType.setViewEnable(item.isEditing());
                slopeTree.setViewEnable(item.isEditing());
                fenceCase.setViewEnable(item.isEditing());
                buildingMaterials.setViewEnable(item.isEditing());
                cutDrainageFacilities.setViewEnable(item.isEditing());
                topLandUse.setViewEnable(item.isEditing());
                bottomLandUse.setViewEnable(item.isEditing());
                supplyGroundwaterType.setViewEnable(item.isEditing());
                outGwater.setViewEnable(item.isEditing());
                slopeDeformation.setViewEnable(item.isEditing());
                slopePhoto.setViewEnable(item.isEditing());

                soilName.setViewEnable(item.isEditing());
                compactSoil.setViewEnable(item.isEditing());
                soilThickness.setViewEnable(item.isEditing());
                rocLayer.setViewEnable(item.isEditing());
                ageLayer.setViewEnable(item.isEditing());
                layerTrend.setViewEnable(item.isEditing());
                dipLayer.setViewEnable(item.isEditing());
                strataSlopeType.setViewEnable(item.isEditing());
                stratumRockType.setViewEnable(item.isEditing());
                microcosmicPhoto.setViewEnable(item.isEditing());

                thObject.setViewEnable(item.isEditing());
                locThreatObj.setViewEnable(item.isEditing());
                buildingTopDistance.setViewEnable(item.isEditing());
                buildingBottomDistance.setViewEnable(item.isEditing());
                threatHomeStructure.setViewEnable(item.isEditing());
                threatHomeNum.setViewEnable(item.isEditing());
            }
            //编号
            private FormInputField fieldNO;
            //坡面出露地下水
            private FormOptionField outGwater;

            /**
             * Looks up each field by its id. Some ids differ from the field names, such as fidldNO
             * for fieldNO and widSlope for slopeWidth.
             */
            void bindViews(View view) {
                fieldNO = view.findViewById(R.id.fidldNO);
                autoNo = view.findViewById(R.id.autoNo);
                name = (FormInputField) view.findViewById(R.id.name);
                surveyUnit = view.findViewById(R.id.surveyUnit);
                surveyPointType = view.findViewById(R.id.surveyPointType);
                noteTaker = view.findViewById(R.id.noteTaker);
                surveyTime = view.findViewById(R.id.surveyTime);
                landForm = view.findViewById(R.id.landForm);
                province = view.findViewById(R.id.province);
                city = view.findViewById(R.id.city);
                region = view.findViewById(R.id.region);
                street = view.findViewById(R.id.street);
                village = view.findViewById(R.id.village);
                geoLocation = view.findViewById(R.id.geoLocation);
                longitude = view.findViewById(R.id.longitude);
                latitude = view.findViewById(R.id.latitude);
                rightAngleX = view.findViewById(R.id.rightAngleX);
                rightAngleY = view.findViewById(R.id.rightAngleY);
                rightAngleZ = view.findViewById(R.id.rightAngleZ);
                inBlock = view.findViewById(R.id.isInBlock);
                blockId = view.findViewById(R.id.blockId);
                surveyAreaClassification = view.findViewById(R.id.surveyAreaClassification);
                typeSurvey = view.findViewById(R.id.typeSurvey);

                bodyCharacter = view.findViewById(R.id.chaBody);
                bodyStability = view.findViewById(R.id.stabBody);
                surSitPhoto = view.findViewById(R.id.surSitPhoto);
                formBody = view.findViewById(R.id.formBody);
                slopeFormingReason = view.findViewById(R.id.slopeFormingReason);
                heiSlopemax = view.findViewById(R.id.heiSlopemax);
                heiSlopemin = view.findViewById(R.id.heiSlopemin);
                degSlopemax = view.findViewById(R.id.degSlopemax);
                degSlopemin = view.findViewById(R.id.degSlopemin);
                dirSlope = view.findViewById(R.id.dirSlope);
                slopeWidth = view.findViewById(R.id.widSlope);
                slopeType = view.findViewById(R.id.tySlope);
                slopeTree = view.findViewById(R.id.slopeTree);
                fenceCase = view.findViewById(R.id.fenceSlopCase);
                buildingMaterials = view.findViewById(R.id.buildingMaterials);
                cutDrainageFacilities = view.findViewById(R.id.cutDrainageFacilities);
                topLandUse = view.findViewById(R.id.topLandUse);
                bottomLandUse = view.findViewById(R.id.bottomLandUse);
                supplyGroundwaterType = view.findViewById(R.id.tySupGwater);
                outGwater = view.findViewById(R.id.outGwater);
                slopeDeformation = view.findViewById(R.id.slopeDeformation);
                slopePhoto = view.findViewById(R.id.slopePhoto);
                soilName = view.findViewById(R.id.soilName);
                compactSoil = view.findViewById(R.id.compactSoil);
                soilThickness = view.findViewById(R.id.thicSoil);
                rocLayer = view.findViewById(R.id.rocLayer);
                ageLayer = view.findViewById(R.id.ageLayer);
                layerTrend = view.findViewById(R.id.treLayer);
                dipLayer = view.findViewById(R.id.dipLayer);
                strataSlopeType = view.findViewById(R.id.tyStrSlope);
                stratumRockType = view.findViewById(R.id.tyStrpRock);
                microcosmicPhoto = view.findViewById(R.id.microcosmicPhoto);
                thObject = view.findViewById(R.id.thObject);
                locThreatObj = view.findViewById(R.id.locThreatObj);
                buildingTopDistance = view.findViewById(R.id.disBuildTop);
                buildingBottomDistance = view.findViewById(R.id.disBuildBottom);
                threatHomeStructure = view.findViewById(R.id.threatHomeStructure);
                threatHomeNum = view.findViewById(R.id.threatHomeNum);

                // The location action is shown while editing, or when non-zero coordinates are present
                geoLocation.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField ev, boolean isFocused, boolean isEnable) {
                        // While focused and enabled, the action shows. Otherwise both coordinates
                        // must parse and be non-zero: longitude 113.2 with latitude 0 hides it,
                        // and empty text or text that does not parse hides it too.
                        if (isFocused && isEnable) {
                            return true;
                        } else {
                            try {
                                return !TextUtils.isEmpty(longitude.getText()) && !TextUtils.isEmpty(latitude.getText()) && Double.parseDouble(longitude.getText()) != 0 && Double.parseDouble(latitude.getText()) != 0;
                            } catch (NumberFormatException e) {
                                return false;
                            }
                        }
                    }

                    @Override
                    public boolean isActionAllowed(FormInputActionField ev, boolean isFocused, boolean isEnable) {
                        // The label switches with focus and enabled state, and the click handler
                        // in onBindViewHolder reads it back to choose between picking and viewing.
                        // The action itself is always allowed.
                        if (isFocused && isEnable) {
                            ev.setActionLabel("选择位置");
                        } else {
                            ev.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });
            }
        }
        // endregion==========================表头结束==================================================
    }
    /**
     * 34822 and 34825, the same values as the land-slide and surface-collapse cases in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_BODY = 34822;
    private static final int REQUEST_CODE_SURVEY_TYPE = 34825;
    private static final List<String> SURVEY_AREA_LEVELS = Arrays.asList(new String[]{"\u91cd\u70b9\u8c03\u67e5\u533a",
            "\u6b21\u91cd\u70b9\u8c03\u67e5\u533a", "\u4e00\u822c\u8c03\u67e5\u533a"});
    private static final List<String> SLOPE_MATERIAL_TYPES = Arrays.asList(new String[]{"\u5ca9\u8d28", "\u571f\u8d28",
            "\u5ca9\u571f\u8d28", "\u5b64\u77f3"});
    private static final List<String> HOUSE_STRUCTURE_TYPES = Arrays.asList(new String[]{"\u6728\u8d28\u7ed3\u6784",
            "\u7816\u6728\u7ed3\u6784", "\u7816\u6df7\u7ed3\u6784", "\u6846\u67b6\u7ed3\u6784",
            "\u94a2\u67b6\u7ed3\u6784"});
    private static final List<String> STABILITY_LEVELS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private static final List<String> OVERALL_STABILITY_LEVELS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    protected boolean menuState = false;

    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };
    private static final List<String> LANDFORM_TYPES = Arrays.asList(new String[]{"中低山", "丘陵",
            "台地", "剥蚀残丘", "三角洲平原", "其他"});
    private static final List<String> TREATMENT_STATES = Arrays.asList(new String[]{"无", "已治理",
            "正在治理", "坡脚", "坡面", "其他"});
    private static final List<String> SLOPE_MATERIALS = Arrays.asList(new String[]{"岩质", "土质",
            "岩土质", "孤石"});
    private static final List<String> SLOPE_SHAPES = Arrays.asList(new String[]{"凸", "凹", "直", "阶"});
    /**
     * Offered by the header's slopeTree field.
     */
    private static final List<String> VEGETATION_DENSITIES = Arrays.asList(new String[]{"裸露", "植被稀少",
            "植被较稀疏", "植被较茂盛", "植被茂盛"});
    private static final List<String> SOIL_TYPES = Arrays.asList(new String[]{"砂质粘性土",
            "砾质粘性土", "粉质粘土", "填土"});
    private static final List<String> SOIL_CONSISTENCIES = Arrays.asList(new String[]{"坚硬", "硬塑", "可塑",
            "密实", "中密", "稍密", "松散"});
    private static final List<String> ROCK_LITHOLOGIES = Arrays.asList(new String[]{"花岗岩", "砂岩",
            "泥岩", "灰岩", "片麻岩", "其他"});
    private static final List<String> TRIGGER_FACTORS = Arrays.asList(new String[]{"降雨", "地表水",
            "人工", "其他"});
    /**
     * Offered by the header's outGwater field.
     */
    private static final List<String> GROUNDWATER_OUTLETS = Arrays.asList(new String[]{"上升泉", "下降泉",
            "溢水点", "无"});
    private static final List<String> SIZE_GRADES = Arrays.asList(new String[]{"大", "中等", "小"});
    private static final List<String> YES_NO_OPTIONS = Arrays.asList(new String[]{"是", "否"});
    /**
     * Offered by the header's threatHomeStructure field.
     */
    private static final List<String> STRUCTURE_TYPES = Arrays.asList(new String[]{"木质结构",
            "砖木结构", "砖混结构", "框架结构",
            "钢架结构"});
    private static final List<String> STABILITY_GRADES = Arrays.asList(new String[]{"稳定", "较稳定",
            "不稳定"});
    private static final List<String> STABILITY_STATES = Arrays.asList(new String[]{"稳定", "较稳定",
            "不稳定"});
}
