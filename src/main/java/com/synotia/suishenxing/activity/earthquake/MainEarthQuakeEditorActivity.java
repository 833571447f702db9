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

public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.EditorView {

    /**
     * Request codes run consecutively from 0x8800 to 0x880A so each picker or viewer launched here
     * can be told apart when its result returns.
     */
    private static final int REQUEST_CODE_1 = 0x8800;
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

    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    public static final String KEY_EDITING = "KEY_EDITING";
    public static final String KEY_LOAD_TYPE = "loadType";
    /**
     * Prefixed with the class name so this key does not share a name with the shorter KEY_
     * constants above.
     */
    public static final String KEY_FORM_TMP = "MainEarthQuakeEditorActivity.KEY_FORM_TMP";


    private MultiTypeAdapter adapter = new MultiTypeAdapter();


    private MainRockMassDTO rockMassDto;


    private SharedPreferences preferences;
    private Gson gson;


    protected boolean editing;
    protected boolean canEdit;
    protected boolean changed = false;

    private RockMassPresenter presenter;

    private View contentView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;

    private ImagePickHelper imagePickHelper;
    private List<FileUploadDto> uploadFiles;

    /**
     * Drops every attachment whose displayed path equals url, so duplicates of the same path all
     * go. A null or empty list leaves both the list and the field untouched.
     */
    private void removeImage(FormImageField field, List<FileUploadDto> images, String url) {

        if (images != null && !images.isEmpty()) {
            this.uploadFiles = images;
            List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(images);
            List<String> newUrls = new ArrayList<>();

            List<FileUploadDto> newUploadFileAttachments = new ArrayList<>();

            // Position i in imagePaths is read against position i in images.
            for (int i = 0; i < imagePaths.size(); i++) {
                String img = imagePaths.get(i);
                if (!img.equals(url)) {
                    newUploadFileAttachments.add(images.get(i));
                }
            }

            // The list is cleared and refilled rather than replaced, so the caller's list object
            // and uploadFiles both see the removal.
            images.clear();
            images.addAll(newUploadFileAttachments);

            // The field is redrawn from the shortened list so the form matches the stored
            // attachments.
            field.setImageData(MainRockMassEditorActivity.getImagePaths(images));

        }
    }

    /**
     * Preview images in ImageViewerActivity
     */
    private void previewImages(FormImageField field, List<FileUploadDto> images, String url) {
        // A null or empty list opens no viewer.
        if (images != null && !images.isEmpty()) {
            this.uploadFiles = images;
            List<String> imagePaths = getImagePaths(images);
            List<Uri> imageUris = new ArrayList<>();
            // Stays 0 when url matches no path, so the viewer then opens on the first image. With
            // duplicate paths, the last match wins.
            int startIndex = 0;

            for (int i = 0; i < imagePaths.size(); i++) {
                String imgPath = imagePaths.get(i);
                // A file URL or an existing local file becomes a file Uri. Anything else is parsed
                // as a remote address.
                if (URLUtil.isFileUrl(imgPath) || new File(imgPath).exists()) {
                    imageUris.add(Uri.fromFile(new File(imgPath)));
                } else {
                    imageUris.add(Uri.parse(imgPath));
                }
                if (imgPath.equals(url)) {
                    startIndex = i;
                }
            }

            // The viewer gets the current editing flag, and its result comes back under
            // REQUEST_CODE_1.
            ImageViewerActivity.launchForResult(this, imageUris, field.getLabel(), startIndex, editing, true, REQUEST_CODE_1);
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
     * Unlike the Arrays.asList lists below, this one is a growable ArrayList subclass.
     */
    private static final List<String> photoSources = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    /**
     * Arrays.asList lists have a fixed size, so adding to or removing from them throws
     * UnsupportedOperationException.
     */
    private static final List<String> landformTypes = Arrays.asList("中低山", "丘陵", "台地", "剥蚀残丘", "三角洲平原", "其他");
    private static final List<String> SURVEY_ZONES = Arrays.asList("重点调查区", "次重点调查区", "一般调查区");
    private static final List<String> treatmentStates = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");
    private static final List<String> ROCK_TYPES = Arrays.asList("岩质", "土质", "岩土质", "孤石");
    private static final List<String> slopeShapes = Arrays.asList("凸", "凹", "直", "阶");
    private static final List<String> VEGETATION_COVER = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    private static final List<String> soilTypes = Arrays.asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");
    private static final List<String> ROCK_HARDNESS = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");
    private static final List<String> rockLithologies = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");

    /**
     * Each entry holds a short label, a full-width colon, and then its explanation, all in one
     * string.
     */
    private static final List<String> JOINT_ORIENTATIONS = Arrays.asList(
            "顺向：岩层走向与坡向垂直，倾向与坡向一致。",
            "反向：岩层走向与坡向垂直，倾向与坡向相反。",
            "切向：岩层走向与坡向相交。",
            "直立：岩层产状直立，走向与坡向垂直。"
    );
    private static final List<String> ROCK_STRUCTURES = Arrays.asList(
            "整体块状结构", "块裂结构", "层状结构", "碎裂结构", "散体结构", "其他"
    );

    private static final List<String> triggerFactors = Arrays.asList("降雨", "地表水", "人工", "其他");
    private static final List<String> springTypes = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    private static final List<String> THREATENED_OBJECTS = Arrays.asList(
            "民宅", "学校", "工厂", "水库", "农田", "森林",
            "公路", "铁路", "河流", "输水管道", "输电线路",
            "通信设施", "国防设施", "其他"
    );
    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");
    private static final List<String> HAZARD_TYPES = Arrays.asList(
            "潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷"
    );
    private static final List<String> POINT_TYPES = Arrays.asList("隐患点", "孕灾点", "一般调查点");
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    /**
     * This list is HAZARD_TYPES with "无" placed first.
     */
    private static final List<String> HAZARD_TYPES_OPTIONAL = Arrays.asList(
            "无", "潜在土质崩塌", "潜在岩质崩塌", "孤石", "潜在滑坡", "崩塌", "滑坡", "泥石流", "地面沉降", "地面塌陷"
    );
    private static final List<String> slopeStabilityLevels = Arrays.asList("稳定", "较稳定", "不稳定");
    private static final List<String> SLOPE_CUT_TYPES = Arrays.asList(
            "自然边坡", "削坡建房(村民自建)", "削坡建房(街道居民自建)", "削坡建房(房地产)",
            "企业削坡", "教育机构削坡", "卫生机构削坡", "水务机构削坡",
            "取土削坡", "采石削坡", "道路边坡(高速)", "道路边坡(市政道路)", "道路边坡(村道)", "其他"
    );
    private static final List<String> RETAINING_WALL_TYPES = Arrays.asList(
            "无护坡", "彩条布护坡", "铺草皮护坡", "喷砼护坡", "砌砖石护坡",
            "预应力锚索框架梁护坡", "菱形骨架护坡", "方形骨架护坡", "拱形骨架护坡", "其他"
    );
    private static final List<String> retainingWallTypes = Arrays.asList(
            "无挡土墙", "浆砌砖挡土墙", "浆砌块石挡土墙", "混凝土挡土墙"
    );

    private static final List<String> DRAINAGE_TYPES = Arrays.asList(
            "无排水沟", "坡顶砼水沟", "坡顶土质水沟", "坡脚砼水沟", "坡脚土质水沟"
    );
    private static final List<String> LAND_USE_TYPES = Arrays.asList(
            "耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区"
    );
    private static final List<String> LAND_USE_TYPES_ALT = Arrays.asList(
            "耕地", "园地", "林地", "其他农用地(村道)", "城乡建设用地", "交通水利用地", "风景名胜区"
    );
    private static final List<String> DEFORMATION_SIGNS = Arrays.asList(
            "无", "坡面裂缝", "坡顶裂缝", "坡顶沉降", "坡顶路面裂缝", "坡脚隆起",
            "坡面剥、坠落", "马刀树", "建构筑物裂缝", "坡脚冲刷", "基座岩土体冲刷", "基座岩土体变形"
    );
    private static final List<String> GEOLOGIC_PERIODS = Arrays.asList(
            "第四纪", "第三纪", "白垩纪", "侏罗纪", "三叠纪", "二叠纪",
            "石炭纪", "泥盆纪", "志留纪", "元古界"
    );
    private static final List<String> SUPPORT_STRUCTURE_TYPES = Arrays.asList(
            "木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构"
    );
    private static final List<String> STABILITY_LEVELS_MAIN = Arrays.asList(
            "稳定", "较稳定", "不稳定"
    );
    private static final List<String> STABILITY_LEVELS_SECONDARY = Arrays.asList(
            "稳定", "较稳定", "不稳定"
    );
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
}
