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

public class MainRockMassEditorActivity  extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * Request codes run consecutively from here and stay below 65536, since androidx activity
     * results accept only the lower 16 bits of a request code.
     */
    private static final int REQUEST_PREVIEW_IMAGE = 34816;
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
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    public static final String KEY_EDITING = "KEY_EDITING";
    public static final String KEY_LOAD_TYPE = "loadType";
    /**
     * Unlike the other keys, this one carries the class name as a prefix.
     */
    public static final String KEY_FORM_TMP = "MainRockMassEditorActivity.KEY_FORM_TMP";

    /**
     * 拍照类型
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    /**
     * Arrays.asList gives fixed-size lists, so adding or removing options at runtime throws
     * UnsupportedOperationException. PHOTO_SOURCE_OPTIONS above is a mutable ArrayList subclass
     * instead.
     */
    private static final List<String> LANDFORM_OPTIONS = Arrays.asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    private static final List<String> SURVEY_AREA_CLASS_OPTIONS = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    private static final List<String> CONTROL_STATE_OPTIONS = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList("岩质", "土质", "岩土质", "孤石");
    private static final List<String> SLOPE_SHAPE_OPTIONS = Arrays.asList("凸", "凹", "直", "阶");
    private static final List<String> VEGETATION_OPTIONS = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    private static final List<String> soilTypes = Arrays.asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");
    private static final List<String> HARDNESS_OPTIONS = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");
    private static final List<String> ROCK_LITHOLOGY = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");
    private static final List<String> structuralAttitudes = Arrays.asList("顺向：岩层走向与坡向垂直，倾向与坡向一致。", "反向：岩层走向与坡向垂直，倾向与坡向相反。",
            "切向：岩层走向与坡向相交。", "直立：岩层产状直立，走向与坡向垂直。");
    private static final List<String> rockStructures = Arrays.asList("整体块状结构", "块裂结构", "层状结构", "碎裂结构", "散体结构", "其他");
    private static final List<String> WATER_SOURCE_OPTIONS = Arrays.asList("降雨", "地表水", "人工", "其他");
    private static final List<String> SPRING_TYPE_OPTIONS = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    private static final List<String> surroundingFacilities = Arrays.asList("民宅", "学校", "工厂", "水库", "农田",
            "森林", "公路", "铁路", "河流", "输水管道", "输电线路",
            "通信设施", "国防设施", "其他");
    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");
    private static final List<String> hazardTypes = Arrays.asList("潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷");
    private static final List<String> HAZARD_POINT_OPTIONS = Arrays.asList("隐患点", "孕灾点", "一般调查点");
    private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");
    private static final List<String> hazardTypesWithNone = Arrays.asList("无", "潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷");
    private static final List<String> STABILITY_OPTIONS = Arrays.asList("稳定", "较稳定", "不稳定");
    private static final List<String> slopeOrigins = Arrays.asList("自然边坡", "削坡建房(村民自建)", "削坡建房(街道居民自建)", "削坡建房(房地产)", "企业削坡",
            "教育机构削坡", "卫生机构削坡", "水务机构削坡", "取土削坡", "采石削坡", "道路边坡(高速)", "道路边坡(市政道路)", "道路边坡(村道)", "其他");
    private static final List<String> slopeProtections = Arrays.asList("无护坡", "彩条布护坡", "铺草皮护坡", "喷砼护坡", "砌砖石护坡",
            "预应力锚索框架梁护坡", "菱形骨架护坡", "方形骨架护坡", "拱形骨架护坡", "其他");
    private static final List<String> RETAINING_WALL_OPTIONS = Arrays.asList("无挡土墙", "浆砌砖挡土墙", "浆砌块石挡土墙", "混凝土挡土墙");
    private static final List<String> drainageTypes = Arrays.asList("无排水沟", "坡顶砼水沟", "坡顶土质水沟", "坡脚砼水沟", "坡脚土质水沟");
    private static final List<String> landUseTypes = Arrays.asList("耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区");
    private static final List<String> landUseTypesCopy = Arrays.asList("耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区");
    private static final List<String> deformationSigns = Arrays.asList("无", "坡面裂缝", "坡顶裂缝", "坡顶沉降", "坡顶路面裂缝", "坡脚隆起", "坡面剥、坠落", "马刀树", "建构筑物裂缝", "坡脚冲刷", "基座岩土体冲刷", "基座岩土体变形");
    private static final List<String> geologicalAges = Arrays.asList("第四纪", "第三纪", "白垩纪", "侏罗纪", "三叠纪", "二叠纪", "石炭纪", "泥盆纪", "志留纪", "元古界");
    private static final List<String> structureTypes = Arrays.asList("木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构");
    private static final List<String> stabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    private static final List<String> STABILITY_TREND_OPTIONS = Arrays.asList("稳定", "较稳定", "不稳定");
    private static final List<String> preventionMeasures = Arrays.asList("设置警戒线", "竖警示牌", "疏通排水沟", "设置截排水沟", "清除坡脚堆积物", "坡面彩条布防护", "反压坡脚", "回埋陷坑", "撤离人员", "其他");
    private static final List<String> controlMeasures = Arrays.asList("划定危险区", "撤离人员", "搬迁避让", "设置警戒线", "竖警示牌", "巡查、监测", "疏通排水沟", "设置截排水沟", "清除坡脚堆积物", "坡面彩条布防护",
            "坡面清理及临时喷砼硬化", "反压坡脚", "回埋陷坑", "填埋裂缝", "其他");

    private static final List<String> treatmentMeasures = Arrays.asList("无需治理", "削坡减载", "拆除危石", "生物防护", "重力式挡土墙",
            "钢筋混凝土扶壁（悬臂）挡土墙", "格构梁+锚索（杆）", "桩锚支护", "柔性防护网", "防护栅", "防护堤", "岩石喷锚支护", "其他");
    // 数据相关
    private MainRockMassDTO rockMassData;
    private SharedPreferences prefs;
    private com.google.gson.Gson gson;
    private ImagePickHelper imagePicker;
    private List<FileUploadDto> uploadFiles;
    protected boolean editing;
    protected boolean canEdit;

    protected boolean loading = false;
    private RockMassPresenter presenter;
    // UI组件
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();


    //region 图片相关

    private void removeImage(FormImageField field, List<FileUploadDto> images, String str) {
        // A null or empty list leaves the field, the list and uploadFiles untouched.
        if (images != null && !images.isEmpty()) {
            // From here on, uploadFiles refers to the same list object that is edited below.
            uploadFiles = images;
            List<String> imagePaths = getImagePaths(images);
            List<FileUploadDto> removeImages = new ArrayList<>();
            List<FileUploadDto> mData = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                String remove = imagePaths.get(i);
                if (!remove.equals(str)) {
                    mData.add(images.get(i));
                }
            }
            // Clearing and refilling, rather than assigning a new list, keeps the caller's list
            // object, so anyone holding it sees the removal. Every entry whose path equals str is
            // dropped, not just the first.
            images.clear();
            images.addAll(mData);
            field.setImageData(getImagePaths(images));
        }
    }

    private void previewImages(FormImageField field, List<FileUploadDto> images, String str) {
        // A null or empty list opens no viewer and leaves uploadFiles unchanged.
        if (images != null && !images.isEmpty()) {
            uploadFiles = images;
            List<String> imagePaths = getImagePaths(images);
            List<Uri> imageUris = new ArrayList<>();
            int nIndex = 0;
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePath = imagePaths.get(i);
                // Paths that are file URLs or name an existing local file become file URIs;
                // anything else, such as a server URL, is parsed as given.
                if (URLUtil.isFileUrl(imagePath) || new File(imagePath).exists()) {
                    imageUris.add(Uri.fromFile(new File(imagePath)));
                } else {
                    imageUris.add(Uri.parse(imagePath));
                }
                // If str occurs more than once, the last match wins; if it never matches, the
                // viewer opens on the first image.
                if (imagePath.equals(str)) {
                    nIndex = i;
                }
            }

            // The viewer's result comes back under REQUEST_PREVIEW_IMAGE, and the current editing
            // flag is passed through unchanged.
            ImageViewerActivity.launchForResult(this, imageUris, field.getLabel(), nIndex, editing, true, REQUEST_PREVIEW_IMAGE);
        }
    }

    /**
     * Reads nothing but its argument. It returns an empty list, never null, for null or empty
     * input, and the order of the paths follows the input.
     */
    public static List<String> getImagePaths(List<FileUploadDto> images) {
        List<String> uris = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                FileUploadDto fileInfo = images.get(i);
                // The local path is used only while the entry has no file id; once it has one, or
                // has no path, its URL is used instead. Entries with neither are left out, so the
                // result can be shorter than the input list.
                if (TextUtils.isEmpty(fileInfo.getFileId()) && !TextUtils.isEmpty(fileInfo.getPath())) {
                    uris.add(fileInfo.getPath());
                } else if (!TextUtils.isEmpty(fileInfo.getUrl())) {
                    uris.add(fileInfo.getUrl());
                }
            }
        }

        return uris;
    }
    //endregion


}
