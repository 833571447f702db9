/*
 * Holds one survey project as an ObjectBox entity and turns its coded fields into map markers,
 * labels and badge styles. The string codes in projectStandard, projectState and projectPhase
 * drive every derived value: the label and style methods compare them against fixed literals, and
 * getMarkerOptions combines standard and state into a layered icon. getMarkerOptions first asks
 * getLatLng for a position, which prefers the stored Gaode pair and otherwise converts longitude
 * and latitude. Rendered icons live in one static LRU cache shared by every instance, keyed by
 * standard and state. Static list builders return the same codes with display names for pickers.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.kw.forminput.utils.DensityUtils;
import com.app.utils.ImageUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.objectbox.StringListConverter;
import com.synotia.suishenxing.util.CoordinateUtils;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import graphics.DrawableUtils;

/**
 * Persisted by ObjectBox and Serializable; nearly all fields are nullable wrappers, so the derived
 * methods must cope with null codes and coordinates, and the mapping methods do so by falling
 * through to their default branch.
 */
@Entity
public class ProjectInfo implements Serializable {

    /**
     * Stored as a single String column through StringListConverter; the field holds whatever list
     * reference the setter received, including null.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    private List<String> authorities;

    /**
     * ObjectBox primary key; a null or zero value marks an object not yet stored, and the store
     * assigns the id on the first put.
     */
    @Id
    public Long id;

    /**
     * 所属省
     */
    private String province;
    /**
     * 所属市
     */
    private String city;
    /**
     * 所属区县
     */
    private String district;

    /**
     * 详细地址
     */
    private String address;
    /**
     * 相对坐标X
     */
    private Double X;
    /**
     * 相对坐标Y
     */
    private Double Y;
    /**
     * 经度
     */
    private Double longitude;
    /**
     * 纬度
     */
    private Double latitude;
    /**
     * 百度坐标系X
     */
    private Double baiduX;
    /**
     * 百度坐标系Y
     */
    private Double baiduY;
    /**
     * 高德坐标系X
     */
    private Double gaodeX;
    /**
     * 高德坐标系Y
     */
    private Double gaodeY;
    @Uid(3413071075430572448L)
    private Double dptGap;
    @Uid(2979508135247714676L)
    private Double sptGap;

    /**
     * 海拔
     */
    private Double elevation;
    /**
     * 历史最高水位
     */
    private Double highestWaterLevel;

    /**
     * 项目ID
     */
    @Unique
    private String projectId;
    /**
     * 项目名称
     */
    private String projectName;
    /**
     * 项目名称参照
     */
    private String projectNameRefer;

    private String projectNaming;

    /**
     * 勘察单位
     */
    private String surveyUnit;
    /**
     * 设计单位
     */
    private String designUnit;
    /**
     * 建设单位
     */
    private String constructionUnit;
    /**
     * 施工单位
     */
    private String contractorUnit;

    private String configuration;

    /**
     * 状态0新登记1进行中 2 已完成 3 删除
     */
    private String projectState;
    /**
     * 钻孔标记
     */
    private String holeMarks;
    /**
     * 任务数字分类0可行性研究勘察 1详细勘察 2初步勘察 3施工勘察
     */
    private String projectPhase;
    /**
     * 项目分类 0 未知类型 1异常 2房勘 3规划 4隧道 5道路 6 桥梁 7水运
     */
    private String projectStandard;
    /**
     * 夹角
     */
    private Double angle;
    /**
     * 父级id
     */
    private String projectParentId;
    /**
     * 项目路径
     */
    private String projectPath;
    /**
     * 摄像头状态 #{'1':'离线','2':'在线',}
     */
    private String cameraStatus;

    /**
     * 文字描述
     */
    private String remarks;
    /**
     * 数字检测状态
     */
    private Long digitalDetectionState;
    /**
     * 水平y轴
     */
    private Long horizontalYAxis;

    /**
     * 规模
     */
    private String scale;
    /**
     * 设计起始桩号
     */
    private Double startMileage;
    /**
     * 设计终止桩号
     */
    private Double endMileage;
    /**
     * 中心点桩号
     */
    private Double bridgeCenterPointMileage;
    /**
     * 桥梁中心点编号
     */
    private String bridgeCenterPointNumber;
    /**
     * 桥梁类型
     */
    private String bridgeType;
    /**
     * 桥梁名称
     */
    private String bridgeName;
    /**
     * 地震动反应谱特征周期：抗震设防烈度
     */
    private Long seismicIntensity;
    /**
     * 地震动反应谱特征周期：距离各震中的距离
     */
    private Long earthquakeDistance;
    /**
     * 计划开始日期
     */
    private String startDatePlanned;
    /**
     * 计划结束时间
     */
    private String endDatePlanned;
    /**
     * 开始日期
     */
    private String startDate;
    /**
     * 结束时间
     */
    private String endDate;



    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 创建用户
     */
    private String createUserId;
    /**
     * 创建用户名称
     */
    private String createUserName;
    /**
     * 最后更新时间
     */
    @Uid(616526178620343174L)
    private String lastUpdateTime;
    /**
     * 最后更新用户
     */
    private String lastUpdateUserId;
    /**
     * 最后更新用户名称
     */
    private String lastUpdateUserName;
    /**
     * 负责人
     */
    private String principal;

    @Uid(2804964127441892973L)
    private Boolean isLayerContinuous;
    @Uid(4693229721725014897L)
    private Boolean isHoleFinish;

    /**
     * Picks the category icon layer for the marker from the standard code. String.valueOf turns a
     * null code into the text "null", which matches no branch, so null, "0" and any unlisted code
     * all get ic_point_project_00.
     */
    private Drawable getMapPointDrawable(Context context){
        if("1".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_01);
        }else if("2".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_02);
        }else if("3".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_03);
        }else if("4".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_04);
        }else if("5".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_05);
        }else if("6".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_06);
        }else if("7".equals(String.valueOf(getProjectStandard()))){
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_07);
        }else {
            return ContextCompat.getDrawable(context, R.drawable.ic_point_project_00);
        }
    }

    /**
     * Maps the state code to a color resource used to tint the marker's state layer. Code "0" and
     * every null or unknown code share project_state_01, so a newly registered project and one
     * with an unrecognised state look alike on the map.
     */
    private int getMapPointStateColorId(){
        if("0".equals(getProjectState())){
            return R.color.project_state_01;
        }else if("1".equals(getProjectState())){
            return R.color.project_state_02;
        }else if("2".equals(getProjectState())){
            return R.color.project_state_03;
        }else if("3".equals(getProjectState())){
            return R.color.project_state_04;
        }else {
            return R.color.project_state_01;
        }
    }

    /**
     * Display name for the standard code, using the same text as getProjectStandardList; for
     * example "6" gives 桥梁. Null or unknown codes return 未知类型, which is also the name listed for
     * "0".
     */
    public String getProjectStandardLable(){
        if("1".equals(String.valueOf(getProjectStandard()))){
            return "异常";
        }else if("2".equals(String.valueOf(getProjectStandard()))){
            return "房勘";
        }else if("3".equals(String.valueOf(getProjectStandard()))){
            return "规划";
        }else if("4".equals(String.valueOf(getProjectStandard()))){
            return "隧道";
        }else if("5".equals(String.valueOf(getProjectStandard()))){
            return "道路";
        }else if("6".equals(String.valueOf(getProjectStandard()))){
            return "桥梁";
        }else if("7".equals(String.valueOf(getProjectStandard()))){
            return "水运";
        }else {
            return "未知类型";
        }
    }

    /**
     * Display name for the phase code, matching getProjectPhaseList; unlike the standard label, a
     * null or unknown phase returns an empty string rather than a placeholder name.
     */
    public String getProjectPhaseLable(){
        if("0".equals(getProjectPhase())){
            return "可行性研究勘察";
        }else if("1".equals(getProjectPhase())){
            return "详细勘察";
        }else if("2".equals(getProjectPhase())){
            return "初步勘察";
        }else if("3".equals(getProjectPhase())){
            return "施工勘察";
        }
        return "";
    }

    /**
     * Resolves the marker position, or null when no usable coordinate exists. The stored Gaode
     * pair wins; only when either half is null and both longitude and latitude are present is a
     * conversion done, and the converted point is not written back, so each call converts again.
     */
    public LatLng getLatLng(Context context) {
        // The locals are named the other way round from their contents: lat holds gaodeX, which
        // ends up as longitude, and lon holds gaodeY, which ends up as latitude.
        Double lat = this.getGaodeX();
        Double lon = this.getGaodeY();
        // 无高德坐标时由经纬度转换
        if ((lat == null || lon == null) && getLongitude() != null && getLatitude() != null) {
            // The conversion takes latitude then longitude; its result is unpacked into the same
            // crossed locals so the single constructor call below serves both paths.
            LatLng gaodeCoordinate = CoordinateUtils.toAmapLatLng(context, getLatitude(), getLongitude());
            lat = gaodeCoordinate.longitude;
            lon = gaodeCoordinate.latitude;
        }
        // Reached with a null when a Gaode value is missing and at least one of the raw longitude
        // and latitude is missing too.
        if (lat == null || lon == null) {
            return null;
        }
        // LatLng takes latitude first, so this passes gaodeY as latitude and gaodeX as longitude;
        // gaodeX 116.4 with gaodeY 39.9 gives LatLng(39.9, 116.4).
        return new LatLng(lon, lat);
    }

    /**
     * Builds a fixed, non-draggable marker anchored at the icon's bottom centre, or returns null
     * when getLatLng finds no position, so callers must skip a null result. The icon is taken from
     * the shared cache or drawn once and stored there.
     */
    public MarkerOptions getMarkerOptions(Context context){
        LatLng latLng = getLatLng(context);
        if (latLng == null) {
            return null;
        }
        MarkerOptions options = new MarkerOptions();
        // 设置marker的层级
        options.zIndex(1f);
        // 设置marker不可拖拽
        options.draggable(false);
        //Map缓存
        String key = getProjectStandard() + "_" + getProjectState();
        // The key comes from string concatenation, so standard "6" with state "1" gives "6_1" and
        // null fields give segments like "null_null"; all projects with equal codes reuse one
        // bitmap. The key carries no density, so the pixel size chosen on the first draw is reused
        // for later contexts.
        Bitmap bitmap = MEMORY_CACHE.get(key);
        if(bitmap==null){
            // Square side of 20dp converted to pixels; on a 3x density screen that is 60 by 60
            // pixels.
            int iconSize = DensityUtils.dp2px(context, 20);
            // ARGB_8888 keeps an alpha channel so the stacked layers show through one another; at
            // 60 pixels the buffer is 60 × 60 × 4 = 14,400 bytes.
            bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // First layer: the category icon chosen by projectStandard.
            Drawable mapPointDrawable = getMapPointDrawable(context);
            mapPointDrawable.setBounds(0,0,iconSize,iconSize);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Every layer is drawn at the origin with identical bounds, so the three images
            // overlap exactly and each later layer paints over the earlier ones.
            canvas.drawBitmap(ImageUtils.drawableToBitmap(mapPointDrawable),0,0,paint);

            Drawable mapPointStateDrawable = ContextCompat.getDrawable(context, R.drawable.ic_point_project_state);
            mapPointStateDrawable.setBounds(0,0,iconSize,iconSize);
            // Second layer: the shared state shape tinted with the color from
            // getMapPointStateColorId, which makes this the only layer that varies with
            // projectState.
            Drawable drawable = DrawableUtils.tint(mapPointStateDrawable, ContextCompat.getColor(context, getMapPointStateColorId()));
            canvas.drawBitmap(ImageUtils.drawableToBitmap(drawable),0,0,paint);

            // Third layer, drawn untinted on top of the tinted state shape.
            Drawable mapPointStateDrawable2 = ContextCompat.getDrawable(context, R.drawable.ic_point_project_state2);
            mapPointStateDrawable2.setBounds(0,0,iconSize,iconSize);
            canvas.drawBitmap(ImageUtils.drawableToBitmap(mapPointStateDrawable2),0,0,paint);

            // Put into the cache only after all three layers are drawn, so other markers never
            // receive a partly drawn icon from this method.
            MEMORY_CACHE.put(key,bitmap);
        }
        // 标识的图片;
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // marker的位置
        options.position(latLng);
        // 设置marker以图标底部中点为基准点
        options.anchor(0.5f, 1f);
        // The title carries the project id and the snippet the whole entity serialized by Gson,
        // which lets a marker click handler rebuild a ProjectInfo from the marker alone.
        options.title(getProjectId()).snippet(new Gson().toJson(this));
        return options;
    }

    /**
     * Byte budget for the icon cache, 4 × 1024 × 1024 = 4,194,304 bytes; it is a byte count
     * because sizeOf below reports bytes rather than entries.
     */
    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    /**
     * Static, so shared by every instance for the life of the process; LruCache evicts the least
     * recently used icon once the summed sizes pass CACHE_SIZE. With 14,400-byte icons about 291
     * entries fit.
     */
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Row bytes times height gives the bitmap's pixel buffer size; a 60 pixel ARGB_8888
            // icon has 240-byte rows, so 240 × 60 = 14,400.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    /**
     * Picker entries for projectState in code order; each call builds a new list, so a caller may
     * change it without affecting others. The names match those in getProjectStateStyle.
     */
    public static List<KeyValue> getProjectStateList() {
        List<KeyValue> projectStateList = new ArrayList<>();
        projectStateList.add(new KeyValue("0", "新登记"));
        projectStateList.add(new KeyValue("1", "进行中"));
        projectStateList.add(new KeyValue("2", "已完成"));
        projectStateList.add(new KeyValue("3", "已删除"));
        return projectStateList;
    }

    /**
     * Label and resolved color int for the state badge, read through the application context so no
     * Context argument is needed; MyApplication.instance must be set before the first call. A null
     * or unknown state returns an empty label paired with -1.
     */
    public androidx.core.util.Pair<String, Integer> getProjectStateStyle(){
        androidx.core.util.Pair<String, Integer> pair = new androidx.core.util.Pair<>("",-1);
        if ("0".equals(getProjectState())){
            pair = new androidx.core.util.Pair<>("新登记", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_state_01));
        }else if ("1".equals(getProjectState())){
            pair = new androidx.core.util.Pair<>("进行中", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_state_02));
        }else if ("2".equals(getProjectState())){
            pair = new androidx.core.util.Pair<>("已完成", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_state_03));
        }else if ("3".equals(getProjectState())){
            pair = new androidx.core.util.Pair<>("已删除", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_state_04));
        }
        return pair;
    }

    /**
     * One-character badge text with its resolved color for the standard, e.g. "6" gives 桥 with
     * project_standard_06; null or unknown codes, "0" included, get "?" with project_standard_00.
     */
    public androidx.core.util.Pair<String, Integer> getProjectStandardStyle(){
        if ("1".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("!", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_01));
        }else if ("2".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("房", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_02));
        }else if ("3".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("规", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_03));
        }else if ("4".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("隧", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_04));
        }else if ("5".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("路", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_05));
        }else if ("6".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("桥", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_06));
        }else if ("7".equals(String.valueOf(getProjectStandard()))){
            return new androidx.core.util.Pair<>("水", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_07));
        }
        return new androidx.core.util.Pair<>("?", ContextCompat.getColor(MyApplication.instance.getApplicationContext(), R.color.project_standard_00));
    }

    /**
     * Picker entries for cameraStatus, holding only codes 1 and 2; a fresh list on each call.
     */
    public static List<KeyValue> getCameraStatusList() {
        List<KeyValue> cameraStatusList = new ArrayList<>();
        cameraStatusList.add(new KeyValue("1", "离线"));
        cameraStatusList.add(new KeyValue("2", "在线"));
        return cameraStatusList;
    }

    /**
     * Phase picker entries, in the same order and wording as getProjectPhaseLable returns.
     */
    public static List<KeyValue> getProjectPhaseList() {
        List<KeyValue> projectPhaseList = new ArrayList<>();
        projectPhaseList.add(new KeyValue("0", "可行性研究勘察"));
        projectPhaseList.add(new KeyValue("1", "详细勘察"));
        projectPhaseList.add(new KeyValue("2", "初步勘察"));
        projectPhaseList.add(new KeyValue("3", "施工勘察"));
        return projectPhaseList;
    }

    /**
     * Standard picker entries for codes 0 to 7; here "0" is listed by name, whereas the label and
     * style methods reach it only through their default branch.
     */
    public static List<KeyValue> getProjectStandardList() {
        List<KeyValue> projectStandardList = new ArrayList<>();
        projectStandardList.add(new KeyValue("0", "未知类型"));
        projectStandardList.add(new KeyValue("1", "异常"));
        projectStandardList.add(new KeyValue("2", "房勘"));
        projectStandardList.add(new KeyValue("3", "规划"));
        projectStandardList.add(new KeyValue("4", "隧道"));
        projectStandardList.add(new KeyValue("5", "道路"));
        projectStandardList.add(new KeyValue("6", "桥梁"));
        projectStandardList.add(new KeyValue("7", "水运"));
        return projectStandardList;
    }

    public Long getDigitalDetectionState() {
        return digitalDetectionState;
    }

    public void setDigitalDetectionState(Long digitalDetectionState) {
        this.digitalDetectionState = digitalDetectionState;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getBridgeCenterPointNumber() {
        return bridgeCenterPointNumber;
    }

    public void setBridgeCenterPointNumber(String bridgeCenterPointNumber) {
        this.bridgeCenterPointNumber = bridgeCenterPointNumber;
    }

    public String getBridgeType() {
        return bridgeType;
    }

    public void setBridgeType(String bridgeType) {
        this.bridgeType = bridgeType;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public Long getSeismicIntensity() {
        return seismicIntensity;
    }

    public void setSeismicIntensity(Long seismicIntensity) {
        this.seismicIntensity = seismicIntensity;
    }

    public Long getEarthquakeDistance() {
        return earthquakeDistance;
    }

    public void setEarthquakeDistance(Long earthquakeDistance) {
        this.earthquakeDistance = earthquakeDistance;
    }

    public String getStartDatePlanned() {
        return startDatePlanned;
    }

    public void setStartDatePlanned(String startDatePlanned) {
        this.startDatePlanned = startDatePlanned;
    }

    public String getEndDatePlanned() {
        return endDatePlanned;
    }

    public void setEndDatePlanned(String endDatePlanned) {
        this.endDatePlanned = endDatePlanned;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    /**
     * Keeps the given reference, so later changes to that list by the caller are seen through
     * getAuthorities.
     */
    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    public String getProjectParentId() {
        return projectParentId;
    }

    public void setProjectParentId(String projectParentId) {
        this.projectParentId = projectParentId;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public Double getBridgeCenterPointMileage() {
        return bridgeCenterPointMileage;
    }

    public void setBridgeCenterPointMileage(Double bridgeCenterPointMileage) {
        this.bridgeCenterPointMileage = bridgeCenterPointMileage;
    }

    public Double getEndMileage() {
        return endMileage;
    }

    public void setEndMileage(Double endMileage) {
        this.endMileage = endMileage;
    }

    public Double getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(Double startMileage) {
        this.startMileage = startMileage;
    }

    public String getProjectState() {
        return projectState;
    }

    /**
     * The state code feeds the color, badge and cache-key logic, so changing it makes
     * getMarkerOptions pick or draw a different cached icon on its next call.
     */
    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getHoleMarks() {
        return holeMarks;
    }

    public void setHoleMarks(String holeMarks) {
        this.holeMarks = holeMarks;
    }

    public Double getX() {
        return X;
    }

    public void setX(Double x) {
        X = x;
    }

    public Double getY() {
        return Y;
    }

    public void setY(Double y) {
        Y = y;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Unique in the store, so a put with a projectId already held by another object is rejected by
     * ObjectBox; also used as the marker title.
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectStandard() {
        return projectStandard;
    }

    /**
     * The standard code selects the marker icon, label and badge, and forms the first half of the
     * icon cache key.
     */
    public void setProjectStandard(String projectStandard) {
        this.projectStandard = projectStandard;
    }

    public String getSurveyUnit() {
        return surveyUnit;
    }

    public void setSurveyUnit(String surveyUnit) {
        this.surveyUnit = surveyUnit;
    }

    public String getDesignUnit() {
        return designUnit;
    }

    public void setDesignUnit(String designUnit) {
        this.designUnit = designUnit;
    }

    public String getConstructionUnit() {
        return constructionUnit;
    }

    public void setConstructionUnit(String constructionUnit) {
        this.constructionUnit = constructionUnit;
    }

    public String getContractorUnit() {
        return contractorUnit;
    }

    public void setContractorUnit(String contractorUnit) {
        this.contractorUnit = contractorUnit;
    }

    /**
     * Read by getProjectPhaseLable, which names codes 0 to 3 only.
     */
    public String getProjectPhase() {
        return projectPhase;
    }

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(Double angle) {
        this.angle = angle;
    }

    /**
     * Codes follow getCameraStatusList: "1" and "2".
     */
    public String getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Long getHorizontalYAxis() {
        return horizontalYAxis;
    }

    public void setHorizontalYAxis(Long horizontalYAxis) {
        this.horizontalYAxis = horizontalYAxis;
    }

    public Double getDptGap() {
        return dptGap;
    }

    public void setDptGap(Double dptGap) {
        this.dptGap = dptGap;
    }

    public Double getSptGap() {
        return sptGap;
    }

    public void setSptGap(Double sptGap) {
        this.sptGap = sptGap;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public Double getHighestWaterLevel() {
        return highestWaterLevel;
    }

    public void setHighestWaterLevel(Double highestWaterLevel) {
        this.highestWaterLevel = highestWaterLevel;
    }

    /**
     * Fallback source for getLatLng, used only when a Gaode coordinate is missing.
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Paired with longitude; the fallback runs only when both are non-null.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getBaiduX() {
        return baiduX;
    }

    public void setBaiduX(Double baiduX) {
        this.baiduX = baiduX;
    }

    public Double getBaiduY() {
        return baiduY;
    }

    public void setBaiduY(Double baiduY) {
        this.baiduY = baiduY;
    }

    /**
     * Used by getLatLng as the longitude of the marker.
     */
    public Double getGaodeX() {
        return gaodeX;
    }

    public void setGaodeX(Double gaodeX) {
        this.gaodeX = gaodeX;
    }

    /**
     * Used by getLatLng as the latitude of the marker.
     */
    public Double getGaodeY() {
        return gaodeY;
    }

    public void setGaodeY(Double gaodeY) {
        this.gaodeY = gaodeY;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getProjectNameRefer() {
        return projectNameRefer;
    }

    public void setProjectNameRefer(String projectNameRefer) {
        this.projectNameRefer = projectNameRefer;
    }

    public String getProjectNaming() {
        return projectNaming;
    }

    public void setProjectNaming(String projectNaming) {
        this.projectNaming = projectNaming;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * Returns the wrapper, so the value may be null; unboxing it into a boolean without a check
     * throws NullPointerException.
     */
    public Boolean getIsLayerContinuous() {
        return isLayerContinuous;
    }

    public void setIsLayerContinuous(Boolean isLayerContinuous) {
        this.isLayerContinuous = isLayerContinuous;
    }

    /**
     * Same nullability as getIsLayerContinuous.
     */
    public Boolean getIsHoleFinish() {
        return isHoleFinish;
    }

    public void setIsHoleFinish(Boolean isHoleFinish) {
        this.isHoleFinish = isHoleFinish;
    }
}
