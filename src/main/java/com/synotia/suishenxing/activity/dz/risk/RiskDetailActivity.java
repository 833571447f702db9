/*
 * Shows and edits one risk point record in a form, in one of three load modes picked by the
 * intent: a new record seeded with the current location, a record passed in for viewing, or a
 * draft restored from preferences. Every field handler writes its value into the shared riskPoint
 * object and then calls saveDraft, which keeps a JSON copy in SharedPreferences and, for a
 * logged-in account, one "最近编辑" CacheBox entry. Option fields keep the bare choice on screen,
 * while the stored value can carry a bracketed detail after 其它. The risk level is derived from the
 * possibility and seriousness choices. Menu actions either return the record to the caller or hand
 * it to RiskPointPresenter, whose results come back through the View2 callbacks.
 */
package com.synotia.suishenxing.activity.dz.risk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import app.view.RxContract;

import option.PhotoPickCallback;

import com.app.utils.CoordinateConverter;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.presenter.RiskPointPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.synotia.suishenxing.util.UserUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.RiskPointEditContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RiskDetailActivity extends BaseActivity implements RiskPointEditContract.View2 {
    /**
     * True while the form is in edit mode; refreshViewState enables the inputs from it and
     * onPrepareOptionsMenu picks the visible actions from it.
     */
    protected boolean   editing;
    /**
     * Permission from the intent, forced true for new and cached forms; ANDed with menuState flags
     * before edit, save, publish or delete actions are offered.
     */
    protected boolean   canEdit;
    /**
     * Never null after onCreate, because onCreate falls back to a default state, so
     * onPrepareOptionsMenu can read it without a check.
     */
    private   MenuEditState menuState;
    /**
     * Matches an 11-digit number that starts with 1, followed by one of the listed second and
     * third digit groups and then seven digits; used only by isTelephone.
     */
    public static final String PHONE_REGEX = "^1(3\\d{2}|4[14-9]\\d|5([0-35689]\\d|7[1-79])|66\\d|7[2-35-8]\\d|8\\d{2}|9[13589]\\d)\\d{7}$";  //手机号码验证
    /**
     * A leading 0, then two or three digits, an optional hyphen and seven or eight digits;
     * accepted by both isMobile and isTelephone.
     */
    public static final String TEL_REGEX = "^0\\d{2,3}-?\\d{7,8}$";   //座机号码验证
    public static final String EXTRA_FORM       = "KEY_FORM";
    public static final String EXTRA_MENU_STATE = "KEY_MENU_STATE";
    public static final String EXTRA_CAN_EDIT   = "KEY_CANEDIT";
    public static final String EXTRA_EDITING    = "KEY_EDITING";
    public static final String EXTRA_LOAD_TYPE    = "loadType";

    private FormInputField fieldNoInput;    // 编号
    private FormInputField customIdInput;
    private FormInputField nameInput;    // 名称
    private FormInputField provinceInput;    // 省
    private FormInputField cityInput;   // 市
    private FormInputField regionInput;   // 区
    private FormInputField geoLocationInput;  // 位置详情
    private FormInputField longitudeInput;  // 经度
    private FormInputField latitudeInput;   //纬度
    private FormInputField rightAngleXInput;  //直角坐标X
    private FormInputField rightAngleYInput;  //直角坐标Y
    private FormInputField basSituaInput;
    private FormOptionField thObjectField; // 威胁对象
    private FormInputField thNumInput; // 威胁户数
    private FormInputField hidEcoLossInput; // 潜在经济损失
    protected boolean ready = false;
    private FormInputField surDepInput;
    private FormOptionField typeField; // 类别
    private FormOptionField typeNameField; // 类别下的名称
    private FormInputField departmentInput;
    private FormInputField surTelInput;     //监护电话1
    private FormInputField surDep2Input;
    private FormInputField surTel2Input;    //监护电话2
    private FormInputField organizationInput;
    private FormOptionField possibilityField; // 可能性分析
    private FormOptionField seriousnessField; // 严重性分析
    public FormOptionField riskLevelField; // 风险等级
    private FormOptionField emgMeaField; // 应急措施
    private FormOptionField filTimeField; // 登记日期
    private FormImageField photoField; // 风险点影像
    private View btnLocation;
    private View btnLocationCheck;

    /**
     * Matches a bracketed suffix, in ASCII or full-width brackets, that directly follows 其他 or 其它.
     * For "其它(滑坡)" the match is "(滑坡)", so removing it leaves "其它"; for "其它滑坡" there is no match.
     */
    private static final String BRACKET_SUFFIX_REGEX = "(?<=其[他它])[\\(（](.*?)[\\)）]";

    /**
     * Request code for the image viewer that previewPhoto opens; its result goes through
     * handlePickResult.
     */
    private static final int REQUEST_PHOTO_PICK = 0x2000;

    /**
     * The record being edited. Every handler writes into this object, so it must be set by
     * bindRiskPoint before any input can fire.
     */
    private RiskPointDTO riskPoint;
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private ImagePickHelper imagePicker;

    /**
     * Choices for the threatened-object picker; picking 其它 lets a free-text detail be appended in
     * brackets.
     */
    private static final List<String> RISK_OBJECT_TYPES = new ArrayList<String>() {{
        add("民房");
        add("学校");
        add("村寨");
        add("引灌渠道");
        add("公路");
        add("航远");
        add("铁路");
        add("输电线路");
        add("电站");
        add("工厂");
        add("矿山");
        add("通讯设施");
        add("森林");
        add("水库");
        add("农田");
        add("国防设施");
        add("其它");
    }};

    /**
     * Choices for the emergency-measure picker, stored the same way as threatened objects.
     */
    private static final List<String> EMERGENCY_MEASURES = new ArrayList<String>() {{
        add("启动应急预案");
        add("设置警戒线");
        add("竖警示牌");
        add("撤离人员");
        add("清除坡脚崩塌物");
        add("填埋陷坑");
        add("其它");
    }};

    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    /**
     * Top-level categories; each one is also a key of SUB_TYPES_BY_CATEGORY after onCreate has
     * run.
     */
    private static final List<String> RISK_CATEGORIES = new ArrayList<String>() {{
        add("部位类");
        add("建设项目类");
        add("设施设备类");
        add("其它");
    }};

    /**
     * Sub-type lists keyed by the exact category text. It is static but filled in onCreate, and
     * put replaces the same keys each time, so repeated creation leaves the same content.
     */
    private static final Map<String, List<String>> SUB_TYPES_BY_CATEGORY = new HashMap<String, List<String>>();

    /**
     * Order matters: updateRiskLevel scores the first entry 5 and the last entry 1, as size minus
     * index.
     */
    private static final List<String> POSSIBILITY_LEVELS = new ArrayList<String>() {{
        add("极有可能发生");
        add("很可能发生");
        add("可能发生");
        add("较不可能发生");
        add("基本不可能发生");
    }};

    /**
     * Scored the same way as POSSIBILITY_LEVELS, from 5 for the first entry down to 1 for the
     * last.
     */
    private static final List<String> SERIOUSNESS_LEVELS = new ArrayList<String>() {{
        add("影响特别重大");
        add("影响重大");
        add("影响较大");
        add("影响一般");
        add("影响很小");
    }};

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // The presenter is created here rather than in onCreate, so the field is set when the base
        // activity collects its presenters.
        presenter = new RiskPointPresenter(this);
        presenters.add(presenter);
    }

    private RiskPointPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Builds the sub-type map before the view exists, because showTypeNamePicker and applyType
        // look up category keys in it.
        for (String category : RISK_CATEGORIES) {
            if ("部位类".equals(category)) {
                SUB_TYPES_BY_CATEGORY.put(category, Arrays.asList(
                        "余泥渣土(建筑垃圾)受纳场",
                        "垃圾填埋场",
                        "建房削坡",
                        "修路削坡",
                        "采石削坡",
                        "取土削坡",
                        "其它"
                ));
            } else if ("建设项目类".equals(category)) {
                SUB_TYPES_BY_CATEGORY.put(category, Arrays.asList(
                        "建筑工程",
                        "地下空间",
                        "基坑施工",
                        "其它"
                ));
            } else if ("设施设备类".equals(category)) {
                SUB_TYPES_BY_CATEGORY.put(category, Arrays.asList(
                        "管线管廊",
                        "旧挡土墙",
                        "围墙",
                        "基坑施工",
                        "其它"
                ));
            } else if ("其它".equals(category)) {
                SUB_TYPES_BY_CATEGORY.put(category, Arrays.asList("其它"));
            }
        }
        // Defaults when the intent has no flags: editing is allowed but the form opens read-only.
        // The newTable and openForCache branches override both values.
        canEdit = this.getIntent().getBooleanExtra(EXTRA_CAN_EDIT, true);
        editing = this.getIntent().getBooleanExtra(EXTRA_EDITING, false);
        ready = true;
        setContentView(R.layout.activity_risk_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must exist before any saveDraft call, along with gson below.
        sharedPreferences = this.getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePicker = new ImagePickHelper(this);
        RiskPointDTO riskObj = null;
        MenuEditState ms = null;
        // 解析Form对象
        Intent intent = getIntent();
        String loadType = intent.getStringExtra(EXTRA_LOAD_TYPE);
        // A new record gets its id and location from the extras that openNewTable puts in, and its
        // name starts as the address text, or "" when that is empty.
        if ("newTable".equals(loadType)) {
            riskObj = new RiskPointDTO();
            riskObj.setFidldno(intent.getStringExtra("KEY_FORM_ID"));
            // The coordinates arrive as strings and are turned into a LatLng before being stored
            // as doubles.
            LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            riskObj.setLongitude(latLng.longitude);
            riskObj.setLatitude(latLng.latitude);
            riskObj.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            riskObj.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            riskObj.setCity(intent.getStringExtra("KEY_CITY"));
            riskObj.setRegion(intent.getStringExtra("KEY_REGION"));
            riskObj.setName(TextUtils.isEmpty(riskObj.getGeoLocation()) ? "" : riskObj.getGeoLocation());
            saveDraft();
            canEdit = true;
            editing = true;
            // Starts directly in edit mode with the same menu state that the cached-draft branch
            // uses.
            ms = new MenuEditState(true, true, false, true, false, false, false);
            menuState = ms;
        } else if ("loadWeb".equals(loadType)) {
            riskObj = (RiskPointDTO) this.getIntent().getSerializableExtra(EXTRA_FORM);
            // When the caller supplies a menu state, which openForView always does, onResume does
            // not ask the presenter to refresh the name.
            if (getIntent().getExtras().containsKey(EXTRA_MENU_STATE)) {
                ms = (MenuEditState) this.getIntent().getSerializableExtra(EXTRA_MENU_STATE);
                menuState = ms;
                if (ms != null) {
                    this.autoLoadOnResume = false;
                }
            } else {
                // Without a supplied menu state, as with openForResult, a default state is used
                // and the onResume refresh stays on.
                ms = new MenuEditState(false, false, false, true, false, false, false);
                menuState = ms;
            }
        } else if ("openForCache".equals(loadType)) {
            // The draft is read from the extra under CACHE_FORM_KEY; it can be null when
            // openFromCache found nothing or could not parse it.
            riskObj = (RiskPointDTO) this.getIntent().getSerializableExtra(CACHE_FORM_KEY);
            canEdit = true;
            editing = true;
            ms = new MenuEditState(true, true, false, true, false, false, false);
            menuState = ms;
        }
        // Falls back to an empty record so that riskPoint is never null after bindRiskPoint;
        // onResume and the handlers depend on this.
        if (riskObj == null) {
            riskObj = new RiskPointDTO();
        }
        if (ms == null) {
            ms = new MenuEditState(false, false, false, true, false, false, false);
            menuState = ms;
        }
        // Views must be found and wired before bindRiskPoint writes into them. refreshViewState
        // inside initView reads editing, which has been settled above.
        initView();
        bindRiskPoint(riskObj);
    }

    /**
     * Finds every form view and connects it to a handler that updates riskPoint and saves the
     * draft, then wires the photo field and the two location buttons, and finally applies the
     * enabled state.
     */
    private void initView() {
        fieldNoInput = findViewById(R.id.fidldNO);
        fieldNoInput.setOnTextChangedListener((view, text) -> onFidldnoChanged(view, text));
        customIdInput = findViewById(R.id.customId);
        customIdInput.setOnTextChangedListener((view, text) -> onCustomIdChanged(view, text));
        nameInput = findViewById(R.id.name);
        nameInput.setOnTextChangedListener((view, text) -> onNameChanged(view, text));
        provinceInput = findViewById(R.id.province);
        provinceInput.setOnTextChangedListener((view, text) -> onProvinceChanged(view, text));
        cityInput = findViewById(R.id.city);
        cityInput.setOnTextChangedListener((view, text) -> onCityChanged(view, text));
        regionInput = findViewById(R.id.region);
        regionInput.setOnTextChangedListener((view, text) -> onRegionChanged(view, text));
        geoLocationInput = findViewById(R.id.geoLocation);
        geoLocationInput.setOnTextChangedListener((view, text) -> onGeoLocationChanged(view, text));
        longitudeInput = findViewById(R.id.longitude);
        longitudeInput.setOnTextChangedListener((view, text) -> onLongitudeChanged(view, text));
        latitudeInput = findViewById(R.id.latitude);
        latitudeInput.setOnTextChangedListener((view, text) -> onLatitudeChanged(view, text));
        rightAngleXInput = findViewById(R.id.rightAngleX);
        rightAngleXInput.setOnTextChangedListener((view, text) -> onRightAngleXChanged(view, text));
        rightAngleYInput = findViewById(R.id.rightAngleY);
        rightAngleYInput.setOnTextChangedListener((view, text) -> onRightAngleYChanged(view, text));
        thNumInput = findViewById(R.id.thNum);
        thNumInput.setOnTextChangedListener((view, text) -> onThNumChanged(view, text));
        thObjectField = findViewById(R.id.thObject);
        // Option fields get three hooks: a click that opens the picker, a listener for the detail
        // text, and a config callback that reports whether the choice contains 其它.
        thObjectField.setOnOptionClick(view -> showThObjectPicker(view));
        thObjectField.setOnSecondTextChangedListener((view, text) -> onThObjectDetailChanged(view, text));
        thObjectField.setConfigCallback(view -> hasOtherThObject(view));
        hidEcoLossInput = findViewById(R.id.hidEcoLoss);
        hidEcoLossInput.setOnTextChangedListener((view, text) -> onHidEcoLossChanged(view, text));
        basSituaInput = findViewById(R.id.basSitua);
        basSituaInput.setOnTextChangedListener((view, text) -> onBasSituaChanged(view, text));
        surDepInput = findViewById(R.id.surDep);
        surDepInput.setOnTextChangedListener((view, text) -> onSurDepChanged(view, text));
        emgMeaField = findViewById(R.id.emgMea);
        emgMeaField.setOnOptionClick(view -> showEmgMeaPicker(view));
        emgMeaField.setOnSecondTextChangedListener((view, text) -> onEmgMeaDetailChanged(view, text));
        emgMeaField.setConfigCallback(view -> hasOtherEmgMea(view));
        typeField = findViewById(R.id.type);
        typeField.setOnOptionClick(view -> showTypePicker(view));
        typeField.setOnSecondTextChangedListener((view, detail) -> onTypeDetailChanged(view, detail));
        typeField.setConfigCallback(view -> hasOtherType(view));
        typeNameField = findViewById(R.id.typeName);
        typeNameField.setOnOptionClick(view -> showTypeNamePicker(view));
        typeNameField.setOnSecondTextChangedListener((view, detail) -> onTypeDetailEdited(view, detail));
        typeNameField.setConfigCallback(view -> hasOtherTypeName(view));
        departmentInput = findViewById(R.id.department);
        departmentInput.setOnTextChangedListener((view, text) -> onDepartmentChanged(view, text));
        surTelInput = findViewById(R.id.surTel);
        surTelInput.setOnTextChangedListener((view, text) -> onSurTelChanged(view, text));
        surDep2Input = findViewById(R.id.surDep2);
        surDep2Input.setOnTextChangedListener((view, text) -> onSurDep2Changed(view, text));
        surTel2Input = findViewById(R.id.surTel2);
        surTel2Input.setOnTextChangedListener((view, text) -> onSurTel2Changed(view, text));
        organizationInput = findViewById(R.id.organization);
        organizationInput.setOnTextChangedListener((view, text) -> onOrganizationChanged(view, text));
        possibilityField = findViewById(R.id.possibilityAnalysis);
        possibilityField.setOnOptionClick(view -> showPossibilityPicker(view));
        seriousnessField = findViewById(R.id.seriousnessAnalysis);
        seriousnessField.setOnOptionClick(view -> showSeriousnessPicker(view));
        riskLevelField = findViewById(R.id.riskLevel);
        photoField = findViewById(R.id.getPho);
        // The first callback receives picked paths; the second handles clicks on images already
        // shown, and their deletion.
        DialogUtils.bindImageField(getSupportFragmentManager(),imagePicker,photoField,PHOTO_SOURCES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> path) {
                String[] paths = new String[path.size()];
                path.toArray(paths);
                List<FileUploadDto> files = riskPoint.getPhotos();
                if (files == null) {
                    files = new ArrayList<>();
                    riskPoint.setPhotos(files);
                }
                // Drops picks that are already attached, one occurrence for each attached photo.
                // For example, with a.jpg attached, a pick of [a.jpg, b.jpg] adds only b.jpg.
                if (!files.isEmpty()) {
                    for (int i=0; i < files.size(); i++) {
                        path.remove(files.get(i).getPath());
                    }
                }
                List<FileUploadDto> uploadDtos = new ArrayList<>();
                for (int i=0; i<path.size(); i++) {
                    FileUploadDto dto = new FileUploadDto("photos", path.get(i));
                    uploadDtos.add(dto);
                }
                // The list, the image field and the draft are touched only when at least one new
                // path is left.
                if (!uploadDtos.isEmpty()) {
                    files.addAll(uploadDtos);
                    List<String> imgs = toPathList(files);
                    photoField.setImageData(imgs);
                    saveDraft();
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String id) {
                previewPhoto(photoField, riskPoint.getPhotos(), id);
            }

            @Override
            public boolean onImageDelete(String id) {
                removePhoto(photoField, riskPoint.getPhotos(), id);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                previewPhoto(photoField, riskPoint.getPhotos(), file.getAbsolutePath());
            }
        });
        filTimeField = findViewById(R.id.filTime);
        btnLocation = findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location picker with the coordinates currently typed in;
                // onActivityResult handles the answer under the same request code, 61447.
                LocationPickerActivity.start(RiskDetailActivity.this, 61447, latitudeInput.getText(), longitudeInput.getText());
            }
        });
        btnLocationCheck = findViewById(R.id.btnLocationCheck);
        btnLocationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map view needs both coordinates; if either text is empty, only a toast is
                // shown.
                if(TextUtils.isEmpty(latitudeInput.getText()) || TextUtils.isEmpty(longitudeInput.getText())){
                    showToast("经纬度信息不完善，无法查看");
                }else {
                    LocationActivity.startWgs84(RiskDetailActivity.this, latitudeInput.getText(), longitudeInput.getText());
                }
            }
        });
        // Runs last, because it touches every view found above and reads the text of the
        // coordinate fields.
        refreshViewState();
    }

    private void onHidEcoLossChanged(View view, String text) {
        // Any text that does not parse, including empty text, stores null instead of keeping the
        // previous number; for example "1,000" becomes null.
        try {
            riskPoint.setHidEcoLoss(Double.parseDouble(text));
        } catch (Exception e) {
            riskPoint.setHidEcoLoss(null);
        }
        saveDraft();
    }

    private void onLongitudeChanged(View view, String text) {
        try {
            riskPoint.setLongitude(Double.parseDouble(text));
        } catch (Exception e) {
            riskPoint.setLongitude(null);
        }
        // The label tip is refreshed from the raw text, even when parsing failed.
        updateCoordinateTip(longitudeInput, text);
        saveDraft();
    }

    private void onLatitudeChanged(View view, String text) {
        try {
            riskPoint.setLatitude(Double.parseDouble(text));
        } catch (Exception e) {
            riskPoint.setLatitude(null);
        }
        updateCoordinateTip(latitudeInput, text);
        saveDraft();
    }

    private void onRightAngleXChanged(View view, String text) {
        try {
            riskPoint.setRightAngleX(Double.parseDouble(text));
        } catch (Exception e) {
            riskPoint.setRightAngleX(null);
        }
        saveDraft();
    }

    private void onRightAngleYChanged(View view, String text) {
        try {
            riskPoint.setRightAngleY(Double.parseDouble(text));
        } catch (Exception e) {
            riskPoint.setRightAngleY(null);
        }
        saveDraft();
    }

    private void onBasSituaChanged(View view, String text) {
        riskPoint.setBasSitua(text);
        saveDraft();
    }

    private void onSurDepChanged(View view, String text) {
        riskPoint.setSurDep(text);
        saveDraft();
    }

    private void showTypePicker(View view) {
        // Strips a bracketed detail so that the dialog preselects the bare choice; "其它(说明)"
        // preselects "其它".
        String initialValue = typeField.getText();
        String baseValue = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(initialValue).find()
                ? initialValue.replaceAll(BRACKET_SUFFIX_REGEX, "")
                : initialValue;
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), RISK_CATEGORIES, baseValue, single -> applyType(single));
    }

    /**
     * For 其它 the stored type carries the current detail text in brackets, while the field shows
     * only "其它". A sub-type is kept only when it still fits: under 其它 only a sub-type containing
     * 其它 survives; otherwise it must be in the new category's list. Switching from 建设项目类 to 设施设备类
     * keeps 基坑施工, because both lists hold it, while 建房削坡 would be cleared.
     */
    private void applyType(String type) {
        if (type.contains("其它")) {
            if (!TextUtils.isEmpty(typeField.getSecondText())) {
                String value = type + "(" + typeField.getSecondText() + ")";
                riskPoint.setType(value);
            } else {
                riskPoint.setType(type);
            }
            typeField.setText(type);
            if (!typeNameField.getText().contains("其它")) {
                typeNameField.setText("");
                riskPoint.setTypeName("");
            }
        } else {
            riskPoint.setType(type);
            typeField.setText(type);
            List<String> sub = SUB_TYPES_BY_CATEGORY.get(type);
            if (sub == null || !sub.contains(typeNameField.getText())) {
                typeNameField.setText("");
                riskPoint.setTypeName("");
            }
        }
        saveDraft();
    }

    private void showTypeNamePicker(View view) {
        // A category must be chosen first, because the sub-type list is looked up by the category
        // text.
        if (TextUtils.isEmpty(typeField.getText())) {
            showToast("请先选择类别");
        } else {
            String existing = typeNameField.getText();
            String base = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(existing).find()
                    ? existing.replaceAll(BRACKET_SUFFIX_REGEX, "")
                    : existing;
            DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), new ArrayList<String>(SUB_TYPES_BY_CATEGORY.get(typeField.getText())), base, single -> applyTypeName(single));
        }

    }

    /**
     * Picking a sub-type also rewrites the name as geoLocation followed by the sub-type, or
     * followed by just the detail text when 其它 has a detail. The toast tells the user that the
     * name was replaced.
     */
    private void applyTypeName(String type) {
        if (type.contains("其它")) {
            if (!TextUtils.isEmpty(typeNameField.getSecondText())) {
                String value = type + "(" + typeNameField.getSecondText() + ")";
                riskPoint.setTypeName(value);
                riskPoint.setName(riskPoint.getGeoLocation() + typeNameField.getSecondText());
            } else {
                riskPoint.setTypeName(type);
                riskPoint.setName(riskPoint.getGeoLocation() + riskPoint.getTypeName());
            }
        } else {
            riskPoint.setTypeName(type);
            riskPoint.setName(riskPoint.getGeoLocation() + riskPoint.getTypeName());
        }
        nameInput.setText(riskPoint.getName());
        typeNameField.setText(type);
        saveDraft();
        showToast("已经变更名称，请检查");
    }

    private void showPossibilityPicker(View view) {
        String initialValue = possibilityField.getText();
        String base = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(initialValue).find()
                ? initialValue.replaceAll(BRACKET_SUFFIX_REGEX, "")
                : initialValue;
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), POSSIBILITY_LEVELS, base, single -> applyPossibilityAnalysis(single));
    }

    /**
     * The field text is set before updateRiskLevel, because the level is computed from the
     * on-screen text of both analysis fields and not from riskPoint.
     */
    private void applyPossibilityAnalysis(String value) {
        if (value.contains("其它")) {
            if (!TextUtils.isEmpty(possibilityField.getSecondText())) {
                String combined = value + "(" + possibilityField.getSecondText() + ")";
                riskPoint.setPossibilityAnalysis(combined);
            } else {
                riskPoint.setPossibilityAnalysis(value);
            }
        } else {
            riskPoint.setPossibilityAnalysis(value);
        }
        possibilityField.setText(value);
        updateRiskLevel();
        saveDraft();
    }

    private void showSeriousnessPicker(View view) {
        String sourceValue = seriousnessField.getText();
        String selection = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(sourceValue).find()
                ? sourceValue.replaceAll(BRACKET_SUFFIX_REGEX, "")
                : sourceValue;
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), SERIOUSNESS_LEVELS, selection, single -> applySeriousnessAnalysis(single));
    }

    private void applySeriousnessAnalysis(String value) {
        if (value.contains("其它")) {
            if (!TextUtils.isEmpty(seriousnessField.getSecondText())) {
                String combined = value + "(" + possibilityField.getSecondText() + ")";
                riskPoint.setSeriousnessAnalysis(combined);
            } else {
                riskPoint.setSeriousnessAnalysis(value);
            }
        } else {
            riskPoint.setSeriousnessAnalysis(value);
        }
        seriousnessField.setText(value);
        updateRiskLevel();
        saveDraft();
    }

    private void showThObjectPicker(View view) {
        String initialValue = thObjectField.getText();
        String base = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(initialValue).find()
                ? initialValue.replaceAll(BRACKET_SUFFIX_REGEX, "")
                : initialValue;
        // Uses the searchable dialog, unlike the single-choice dialogs used for type and analysis.
        DialogUtils.showSearchChoice(getSupportFragmentManager(), RISK_OBJECT_TYPES, base, selected -> applyThObject(selected));
    }

    private void applyThObject(String value) {
        if (value.contains("其它")) {
            if (!TextUtils.isEmpty(thObjectField.getSecondText())) {
                String combined = value + "(" + thObjectField.getSecondText() + ")";
                riskPoint.setThObject(combined);
            } else {
                riskPoint.setThObject(value);
            }
        } else {
            riskPoint.setThObject(value);
        }
        saveDraft();
        thObjectField.setText(value);
    }

    /**
     * Detail edits matter only while the category contains 其它. Detail "桥梁" turns "其它" into a
     * stored "其它(桥梁)", while the field text stays "其它".
     */
    private void onTypeDetailChanged(View view, String detail) {
        String current = typeField.getText();
        if (!current.contains("其它")) {
            return;
        }
        String replacement = current.replace("其它", "其它(" + detail + ")");
        riskPoint.setType(replacement);
        saveDraft();
    }

    private void onTypeDetailEdited(View view, String detail) {
        String current = typeNameField.getText();
        if (!current.contains("其它")) {
            return;
        }
        String replacement = current.replace("其它", "其它(" + detail + ")");
        riskPoint.setTypeName(replacement);
        saveDraft();
    }

    private void onEmgMeaDetailChanged(View view, String text) {
        String current = emgMeaField.getText();
        if (!current.contains("其它")) {
            return;
        }
        String replacement = current.replace("其它", "其它(" + text + ")");
        riskPoint.setEmgMea(replacement);
        saveDraft();
    }

    private void onThObjectDetailChanged(View view, String text) {
        String current = thObjectField.getText();
        if (!current.contains("其它")) {
            return;
        }
        String replacement = current.replace("其它", "其它(" + text + ")");
        riskPoint.setThObject(replacement);
        saveDraft();
    }

    private void onThNumChanged(View view, String text) {
        try {
            // Integer parsing only, so "12.5" or empty text stores null.
            riskPoint.setThNum(Integer.parseInt(text));
        } catch (Exception e) {
            riskPoint.setThNum(null);
        }
        saveDraft();
    }

    private void showEmgMeaPicker(View view) {
        String initialValue = emgMeaField.getText();
        String base = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(initialValue).find()
                ? initialValue.replaceAll(BRACKET_SUFFIX_REGEX, "")
                : initialValue;
        DialogUtils.showSearchChoice(getSupportFragmentManager(), EMERGENCY_MEASURES, base, selected -> applyEmgMea(selected));
    }

    private void applyEmgMea(String value) {
        if (value.contains("其它")) {
            if (!TextUtils.isEmpty(emgMeaField.getSecondText())) {
                String combined = value + "(" + emgMeaField.getSecondText() + ")";
                riskPoint.setEmgMea(combined);
            } else {
                riskPoint.setEmgMea(value);
            }
        } else {
            riskPoint.setEmgMea(value);
        }
        saveDraft();
        emgMeaField.setText(value);
    }

    private void onNameChanged(View view, String text) {
        riskPoint.setName(text);
        saveDraft();
    }

    private void onProvinceChanged(View view, String text) {
        riskPoint.setProvince(text);
        saveDraft();
    }

    private void onFidldnoChanged(View view, String text) {
        riskPoint.setFidldno(text);
        saveDraft();
    }

    private void onCustomIdChanged(View view, String text) {
        riskPoint.setCustomId(text);
        saveDraft();
    }

    private void onCityChanged(View view, String text) {
        riskPoint.setCity(text);
        saveDraft();
    }

    private void onRegionChanged(View view, String text) {
        riskPoint.setRegion(text);
        saveDraft();
    }

    private void onGeoLocationChanged(View view, String text) {
        riskPoint.setGeoLocation(text);
        saveDraft();
    }

    private void onDepartmentChanged(View view, String text) {
        riskPoint.setDepartment(text);
        saveDraft();
    }

    // 像手机号却通不过号码校验的输入只提示、不保存；其余输入（含清空）照存
    private void onSurTelChanged(View view, String text) {
        // isMobile is true for any 1 followed by ten digits, or for a landline format; isTelephone
        // then applies the stricter prefix rule. "12345678901" passes the first check but fails
        // the second, because 2 is not an allowed second digit, so it is not stored. A partly
        // typed "13812" does not match the first check, so it is stored as typed.
        if (isMobile(text)) {
            if (isTelephone(text)) {
                riskPoint.setSurTel(text);
                saveDraft();
            } else {
                showToast("请填写正确的电话号码");
            }
        } else {
            riskPoint.setSurTel(text);
            saveDraft();
        }
    }

    private void onSurDep2Changed(View view, String text) {
        riskPoint.setSurDep2(text);
        saveDraft();
    }

    private void onSurTel2Changed(View view, String text) {
        if (isMobile(text)) {
            if (isTelephone(text)) {
                riskPoint.setSurTel2(text);
                saveDraft();
            } else {
                showToast("请填写正确的电话号码");
            }
        } else {
            riskPoint.setSurTel2(text);
            saveDraft();
        }
    }

    private void onOrganizationChanged(View view, String text) {
        riskPoint.setOrganization(text);
        saveDraft();
    }

    /**
     * Opens a record read-only in loadWeb mode. The default menu state sent along turns off the
     * onResume name refresh.
     */
    public static void openForView(Context context, RiskPointDTO form) {
        Intent intent = new Intent(context, RiskDetailActivity.class);
        intent.putExtra(EXTRA_FORM, form);
        intent.putExtra(EXTRA_LOAD_TYPE,"loadWeb");
        intent.putExtra(EXTRA_MENU_STATE, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * With a form, this opens it in loadWeb mode without a menu state. With null, the intent has
     * no load type and onCreate shows an empty record.
     */
    public static void openForResult(Activity context, int reqCode, RiskPointDTO form) {
        Intent intent = new Intent(context, RiskDetailActivity.class);
        if(form!=null) {
            intent.putExtra(EXTRA_FORM, form);
            intent.putExtra(EXTRA_LOAD_TYPE,"loadWeb");
        }
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * Seeds a new record with a fresh encoded UUID as its number and with the location fields from
     * LocationFormatter.current.
     */
    public static void openNewTable(Context context) {
        Intent intent = new Intent(context, RiskDetailActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE,"newTable");
        intent.putExtra("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        intent.putExtra("KEY_PROVINCE", LocationFormatter.current.getProvince());
        intent.putExtra("KEY_CITY", LocationFormatter.current.getCity());
        intent.putExtra("KEY_REGION", LocationFormatter.current.getRegion());
        intent.putExtra("KEY_LNG", LocationFormatter.current.getLongitude());
        intent.putExtra("KEY_LAT", LocationFormatter.current.getLatitude());
        intent.putExtra("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        context.startActivity(intent);
    }

    /**
     * One key is used both as the SharedPreferences key of the draft JSON and as the intent extra
     * that carries the parsed draft.
     */
    public static final String CACHE_FORM_KEY = "RiskDetailActivity.KEY_FORM_TMP_NEW";

    /**
     * Passed as the thObject field's config callback; true whenever the current choice text
     * contains 其它.
     */
    private static boolean hasOtherThObject(FormOptionField field) {
        return field.getText().contains("其它");
    }

    private static boolean hasOtherEmgMea(FormOptionField field) {
        return field.getText().contains("其它");
    }

    private static boolean hasOtherType(FormOptionField field) {
        return field.getText().contains("其它");
    }

    private static boolean hasOtherTypeName(FormOptionField field) {
        return field.getText().contains("其它");
    }

    /**
     * Reads the draft JSON written by saveDraft. An empty or unparsable value leaves form null,
     * which onCreate replaces with an empty record, still in edit mode.
     */
    public static void openFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        RiskPointDTO form = null;
        try {
            String json = sp.getString(CACHE_FORM_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                form = new Gson().fromJson(json, new TypeToken<RiskPointDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, RiskDetailActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE,"openForCache");
        intent.putExtra(CACHE_FORM_KEY, (java.io.Serializable) form);
        context.startActivity(intent);
    }


    /**
     * Builds display strings for the image field. A photo without a fileId uses its local path;
     * otherwise, or when the path is empty, it uses its url; entries with neither are skipped. So
     * [{path p, no fileId}, {fileId f, url u}] gives [p, u].
     */
    public static List<String> toPathList(List<FileUploadDto> photos) {
        List<String> imagePathList = new ArrayList<>();// 列表
        if (photos != null && !photos.isEmpty()) {
            for (int i = 0; i < photos.size(); i++) {
                FileUploadDto fileUrl = photos.get(i);
                if (TextUtils.isEmpty(fileUrl.getFileId()) && !TextUtils.isEmpty(fileUrl.getPath())) {
                    imagePathList.add(fileUrl.getPath());
                } else if (!TextUtils.isEmpty(fileUrl.getUrl())) {
                    imagePathList.add(fileUrl.getUrl());
                }
            }
        }
        return imagePathList;
    }

    /**
     * Copies every value of the record into its view; a null record is ignored. riskPoint is
     * assigned first, so any change listener fired by the setters below writes into this object.
     */
    private void bindRiskPoint(RiskPointDTO riskPoint) {
        if (riskPoint == null) {
            return;
        }
        this.riskPoint = riskPoint;
        FormFieldBinder.setStringText(fieldNoInput, riskPoint.getFidldno());
        FormFieldBinder.setStringText(customIdInput, riskPoint.getCustomId());
        FormFieldBinder.setStringText(nameInput, riskPoint.getName());
        FormFieldBinder.setDoubleText(longitudeInput, riskPoint.getLongitude());
        FormFieldBinder.setDoubleText(latitudeInput, riskPoint.getLatitude());
        FormFieldBinder.setStringText(geoLocationInput, riskPoint.getGeoLocation());
        FormFieldBinder.setStringText(provinceInput, riskPoint.getProvince());
        FormFieldBinder.setStringText(cityInput, riskPoint.getCity());
        FormFieldBinder.setStringText(regionInput, riskPoint.getRegion());
        FormFieldBinder.setDoubleText(rightAngleYInput, riskPoint.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXInput, riskPoint.getRightAngleX());
        FormFieldBinder.setOptionText(typeField, riskPoint.getType());
        FormFieldBinder.setOptionText(typeNameField, riskPoint.getTypeName());
        FormFieldBinder.setDoubleText(hidEcoLossInput, riskPoint.getHidEcoLoss());
        FormFieldBinder.setIntegerText(thNumInput, riskPoint.getThNum());
        FormFieldBinder.setStringText(departmentInput, riskPoint.getDepartment());
        FormFieldBinder.setStringText(surDepInput, riskPoint.getSurDep());
        FormFieldBinder.setStringText(surTelInput, riskPoint.getSurTel());
        FormFieldBinder.setStringText(surDep2Input, riskPoint.getSurDep2());
        FormFieldBinder.setStringText(surTel2Input, riskPoint.getSurTel2());
        FormFieldBinder.setStringText(organizationInput, riskPoint.getOrganization());
        FormFieldBinder.setOptionText(possibilityField, riskPoint.getPossibilityAnalysis());
        FormFieldBinder.setOptionText(seriousnessField, riskPoint.getSeriousnessAnalysis());
        FormFieldBinder.setOptionText(riskLevelField, riskPoint.getRiskLevel());
        // The tip is computed from the stored level text, so a reloaded record shows its band
        // without any recalculation.
        applyRiskLevelTip(riskLevelField, riskPoint.getRiskLevel());
        FormFieldBinder.setStringText(basSituaInput, riskPoint.getBasSitua());
        // Only these two fields are split into choice and detail here; the others receive the
        // whole stored text.
        bindOptionField(emgMeaField, riskPoint.getEmgMea());
        bindOptionField(thObjectField, riskPoint.getThObject());
        photoField.setImageData(toPathList(riskPoint.getPhotos()));
        FormFieldBinder.setOptionText(filTimeField, riskPoint.getSubmitTime());
    }

    /**
     * Splits a stored option value into the main choice and the detail. "其它(铁塔)" shows "其它" with
     * detail "铁塔". A value without 其它, or with 其它 but no bracket after it, is shown whole with an
     * empty detail.
     */
    private void bindOptionField(FormOptionField field, String value) {
        if (TextUtils.isEmpty(value)) {
            field.setText("");
            field.setSecondText("");
        } else if (!value.contains("其它")) {
            field.setText(value);
            field.setSecondText("");
        } else {
            Matcher matcher = Pattern.compile(BRACKET_SUFFIX_REGEX).matcher(value);
            if (matcher.find()) {
                field.setText(value.replaceAll(BRACKET_SUFFIX_REGEX, ""));
                String detail = matcher.group();
                // The matched group still contains both brackets, so the first and last characters
                // are dropped.
                field.setSecondText(detail.substring(1, detail.length() - 1));
            } else {
                field.setText(value);
                field.setSecondText("");
            }
        }
    }

    /**
     * When false, onResume skips the presenter's name refresh; it is cleared only in the loadWeb
     * branch when a menu state is supplied.
     */
    private boolean autoLoadOnResume = true;

    /**
     * Text that does not parse counts as 0. The sign is dropped before formatting, so "-12.5" and
     * "12.5" get the same degree-minute-second tip.
     */
    private void updateCoordinateTip(FormInputField field, String decimalStr) {
        double decimal = 0;
        try {
            decimal = Double.parseDouble(decimalStr);
        } catch (Exception e) {
        }

        double absoluteDecimal = Math.abs(decimal);
        String formatted = CoordinateConverter.formatDms(absoluteDecimal);
        field.setLabelTip(formatted);
    }

    protected void refreshViewState() {
        // The record number is never editable, whatever the mode.
        fieldNoInput.setViewEnable(false);
        customIdInput.setViewEnable(editing);
        nameInput.setViewEnable(editing);
        provinceInput.setViewEnable(editing);
        cityInput.setViewEnable(editing);
        regionInput.setViewEnable(editing);
        geoLocationInput.setViewEnable(editing);
        longitudeInput.setViewEnable(editing);
        latitudeInput.setViewEnable(editing);
        rightAngleXInput.setViewEnable(editing);
        rightAngleYInput.setViewEnable(editing);
        basSituaInput.setViewEnable(editing);
        thObjectField.setViewEnable(editing);
        thNumInput.setViewEnable(editing);
        hidEcoLossInput.setViewEnable(editing);
        surDepInput.setViewEnable(editing);
        typeField.setViewEnable(editing);
        typeNameField.setViewEnable(editing);
        departmentInput.setViewEnable(editing);
        surTelInput.setViewEnable(editing);
        surDep2Input.setViewEnable(editing);
        surTel2Input.setViewEnable(editing);
        organizationInput.setViewEnable(editing);
        possibilityField.setViewEnable(editing);
        seriousnessField.setViewEnable(editing);
        riskLevelField.setViewEnable(editing);
        emgMeaField.setViewEnable(editing);
        filTimeField.setViewEnable(editing);
        photoField.setViewEnable(editing);
        // The picker button shows only while editing. The map check button shows only when not
        // editing and both coordinate texts are non-empty.
        btnLocation.setVisibility(editing?View.VISIBLE:View.GONE);
        btnLocationCheck.setVisibility(
                editing
                        || TextUtils.isEmpty(longitudeInput.getText())
                        || TextUtils.isEmpty(latitudeInput.getText())
                        ?View.GONE
                        :View.VISIBLE);
    }

    /**
     * Null or empty input gives false; otherwise the number must be 1 plus ten digits or must
     * match TEL_REGEX. Callers use this as a shape check before the stricter isTelephone.
     */
    public static boolean isMobile(String number) {
        if (!TextUtils.isEmpty(number)) {
            return number.matches("1\\d{10}") || number.matches(TEL_REGEX);
        }
        return false;
    }

    /**
     * Called only after isMobile has returned true, so number is never null here.
     */
    public static boolean isTelephone(String number) {
        return number.matches(TEL_REGEX) || number.matches(PHONE_REGEX);
    }

    private void updateRiskLevel() {
        // Runs only when both analysis fields have text. Each factor is list size minus index:
        // "可能发生" is 5-2=3 and "影响一般" is 5-3=2, so the level is 6. Text not found in its list has
        // index -1, which makes that factor 6.
        if (!TextUtils.isEmpty(possibilityField.getText()) && !TextUtils.isEmpty(seriousnessField.getText())) {
            int revPossibIndex = POSSIBILITY_LEVELS.size()-POSSIBILITY_LEVELS.indexOf(possibilityField.getText());
            int revSeriousIndex = SERIOUSNESS_LEVELS.size()-SERIOUSNESS_LEVELS.indexOf(seriousnessField.getText());
            int result = revPossibIndex * revSeriousIndex;
            riskPoint.setRiskLevel(result+"");
            riskLevelField.setText(riskPoint.getRiskLevel());
            applyRiskLevelTip(riskLevelField, riskPoint.getRiskLevel());
        }
    }

    /**
     * Maps the level to a colour band: above 16 is red, 11 to 16 orange, 8 to 10 yellow, 4 to 7
     * blue. Anything lower, or text that is not an integer, clears the tip. The top score, 5×5=25,
     * is red.
     */
    private void applyRiskLevelTip(FormOptionField field, String riskName) {
        int level = 0;
        try {
            level = Integer.parseInt(riskName);
        } catch (Exception e) {
        }
        if (level > 16) {
            field.setLabelTip("极高风险(红)");
        } else if (level >= 11) {
            field.setLabelTip("高风险(橙)");
        } else if (level >= 8) {
            field.setLabelTip("中风险(黄)");
        } else if (level >= 4) {
            field.setLabelTip("低风险(蓝)");
        } else {
            field.setLabelTip("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        switch (item.getItemId()) {
            case R.id.id_publish: {// 发布
                // The actions that change server data only open a confirmation dialog here; the
                // dialog's callbacks below do the work.
                showDualDialog(true, null, "当前风险点信息在发布之后，将能被相关人员查看，是否继续发布？", "发布", "取消", this::onPublishConfirmed, this::onPublishCancelled);
            }
            return true;
            case R.id.id_delete: {// 删除
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", this::onDeleteConfirmed, this::onDeleteCancelled);
            }
            return true;
            case R.id.id_save: {// 保存
                // A local save leaves edit mode, returns the whole record to the caller as
                // EXTRA_FORM and closes the screen without contacting the server.
                editing = false;
                refreshViewState();
                invalidateOptionsMenu();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_FORM, getFormData());
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
            case R.id.id_edit: {// 编辑
                editing = true;
                refreshViewState();
                invalidateOptionsMenu();
            }
            return true;
            case R.id.id_apply: {// 申请
                showToast("升级中,请期待");
            }
            return true;
            case R.id.id_save_to_server: {// 上传服务器
                showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", this::onSaveToServerConfirmed, this::onSaveToServerCancelled);
            }
            return true;
            case android.R.id.home: {// 返回
                finish();
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * If valid() returns a message, that message is shown and the dialog stays open for another
     * try. Otherwise the presenter saves the record and the dialog closes. Exceptions are only
     * printed.
     */
    private void onSaveToServerConfirmed(View view) {
        try {
            String msg = riskPoint.valid();
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            } else {
                presenter.savePointDetail(riskPoint);
                dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveToServerCancelled(View view) {
        dismissDialog();
    }

    private void onPublishConfirmed(View view) {
        // The record number identifies the point for the presenter; without one, a toast is shown.
        // The dialog closes in either case.
        if (riskPoint.getFidldno() != null) {
            presenter.publishPoint(riskPoint.getFidldno());
        } else {
            showToast("无法发布");
        }
        dismissDialog();
    }

    private void onPublishCancelled(View view) {
        dismissDialog();
    }

    private void onDeleteConfirmed(View view) {
        if (riskPoint.getFidldno() != null) {
            presenter.deletePoint(riskPoint.getFidldno());
        } else {
            showToast("无法删除");
        }
        dismissDialog();
    }

    private void onDeleteCancelled(View view) {
        dismissDialog();
    }

    /**
     * Every action except edit and apply also needs menuState.canEdit and this.canEdit. The server
     * save is offered only while editing; edit, apply, publish and delete only when not editing.
     * Download is always hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (editItem != null) {
            editItem.setVisible(menuState.canEdit && this.canEdit && !editing);
        }
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (applyItem != null) {
            applyItem.setVisible(menuState.canApply && !editing);
        }
        MenuItem serverSaveItem = menu.findItem(R.id.id_save_to_server);
        if (serverSaveItem != null) {
            serverSaveItem.setVisible(menuState.canSave2Server && menuState.canEdit && this.canEdit && editing);
        }
        MenuItem publishItem = menu.findItem(R.id.id_publish);
        if (publishItem != null) {
            publishItem.setVisible(menuState.canPublish && menuState.canEdit && this.canEdit && !editing);
        }
        MenuItem deleteItem = menu.findItem(R.id.id_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(menuState.canDelete && menuState.canEdit && this.canEdit && !editing);
        }
        MenuItem downloadItem = menu.findItem(R.id.id_download);
        if (downloadItem != null) {
            downloadItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showPoint(RiskPointDTO newObj, MenuEditState ms) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1000L);
        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        menuState = ms;
        refreshViewState();
        invalidateOptionsMenu();
        bindRiskPoint(newObj);
    }

    @Override
    public void hideLoading() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPointDetail(RiskPointDTO point) {

    }

    @Override
    public String currentPointId() {
        // Gives the presenter the record number it works on.
        return riskPoint.getFidldno();
    }

    @Override
    public void showMenuState(MenuEditState ms) {
        // A null state is replaced by a default one, so menuState never becomes null here.
        if (ms != null) {
            menuState = ms;
        } else {
            menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        refreshViewState();
    }

    /**
     * Writes the JSON with commit, which is synchronous, so the draft is stored before the method
     * returns. For a logged-in account it also upserts the single CacheBox of this type whose
     * mapId is "最近编辑", titled with the custom id or "[未填写]".
     */
    protected void saveDraft() {
        String saveData = gson.toJson(riskPoint);

        sharedPreferences.edit().putString(CACHE_FORM_KEY, saveData).commit();
        if(riskPoint==null){
            return;
        }
        if(Account.isLogin(Account.loadDefault(this))) {
            // Both equalities are case-sensitive; the type key is the simple class name of
            // RiskPointDTO.
            QueryBuilder<CacheBox> query = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, RiskPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE);
            CacheBox cacheBox = query.build().findFirst();
            String tag2 = TextFormatter.valueOrDefault(riskPoint.getCustomId(), "[未填写]");
            if (cacheBox == null) {
                cacheBox = new CacheBox("最近编辑", RiskPointDTO.class.getSimpleName(), "最近编辑:" + tag2, saveData);
                MyApplication.cacheBoxBox().put(cacheBox);
            } else {
                cacheBox.setTitle("最近编辑:" + tag2);
                cacheBox.setData(saveData);
                MyApplication.cacheBoxBox().put(cacheBox);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // riskPoint is always set by onCreate, so only the number and the flag decide whether the
        // presenter refreshes.
        if(!TextUtils.isEmpty(riskPoint.getFidldno())&&autoLoadOnResume){
            presenter.updateName(riskPoint.getFidldno());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected Serializable getFormData() {
        // Returns the live record itself, which is sent back as EXTRA_FORM by the local save.
        return riskPoint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker sees every result first, whatever the request code, before the codes
        // this screen handles.
        if(imagePicker!=null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if(resultCode== RESULT_OK){
            switch (requestCode){
                case 61447:
                    // Ends quietly when the picker returned no KEY_CONTENT.
                    if(data.getExtras()==null || !data.getExtras().containsKey("KEY_CONTENT")){
                        break;
                    }
                    LocationInfo locationInfo  = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                    if(locationInfo!=null){
                        // After a new location the name is rebuilt as geoLocation plus sub-type,
                        // saved, and the whole form is rebound so that every location field shows
                        // the new values.
                        riskPoint.updateLocation(locationInfo);
                        riskPoint.setName(riskPoint.getGeoLocation() + riskPoint.getTypeName());
                        saveDraft();
                        bindRiskPoint(riskPoint);
                    }
                    break;
                case REQUEST_PHOTO_PICK:
                    handlePickResult(data,REQUEST_PHOTO_PICK);
                    break;
                case REQUEST_CODE_J:
                    handlePickResult(data,REQUEST_CODE_J);
                    break;
            }
        }
    }

    private static final int REQUEST_CODE_B = 0x2001;

    private static final int REQUEST_CODE_C = 0x2002;

    private static final int REQUEST_CODE_D = 0x2003;

    private static final int REQUEST_CODE_E = 0x2004;

    private static final int REQUEST_CODE_F = 0x2005;

    private static final int REQUEST_CODE_G = 0x2006;

    private static final int REQUEST_CODE_H = 0x2007;

    private static final int REQUEST_CODE_I = 0x2008;

    private static final int REQUEST_CODE_J = 0x2009;

    /**
     * Holds the photo list last handed to previewPhoto or removePhoto; handlePickResult filters
     * this list in place.
     */
    private List<FileUploadDto> uploadedFiles;

    /**
     * Removes each photo whose display path equals fileId, then refreshes the field. Index i
     * selects from both lists, so getImagePaths must return one path for each photo, in the same
     * order.
     */
    private void removePhoto(FormImageField imageField, List<FileUploadDto> urlObjectList, String fileId) {
        if (urlObjectList == null || urlObjectList.isEmpty()) {
            return;
        }
        uploadedFiles = urlObjectList;
        List<String> urls = MainRockMassEditorActivity.getImagePaths(urlObjectList);
        List<String> urlsNew = new ArrayList<>();
        List<FileUploadDto> urlObjectListNew = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String tmpUrl = urls.get(i);
            if (!tmpUrl.equals(fileId)) {
                urlObjectListNew.add(urlObjectList.get(i));
            }
        }
        // Cleared and refilled rather than replaced, so the list object the caller passed in ends
        // up holding the result.
        urlObjectList.clear();
        urlObjectList.addAll(urlObjectListNew);
        urls = MainRockMassEditorActivity.getImagePaths(urlObjectList);
        imageField.setImageData(urls);
    }

    /**
     * Local files, given as a file URL or as an existing path, become file URIs; anything else is
     * parsed as a URI. The viewer opens at the clicked image, or at the first one if none matches,
     * and allows deletion only while editing.
     */
    private void previewPhoto(FormImageField imageField, List<FileUploadDto> urlObjectList, String imgId) {
        if (urlObjectList == null || urlObjectList.isEmpty()) {
            return;
        }
        uploadedFiles = urlObjectList;
        List<String> objIdorUrls = toPathList(uploadedFiles);
        List<Uri> uris = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < objIdorUrls.size(); i++) {
            String idorUrl = objIdorUrls.get(i);
            if (URLUtil.isFileUrl(idorUrl) || new File(idorUrl).exists()) {
                uris.add(Uri.fromFile(new File(idorUrl)));
            } else {
                uris.add(Uri.parse(idorUrl));
            }
            if (idorUrl.equals(imgId)) {
                index = i;
            }
        }
        ImageViewerActivity.launchForResult(this, uris, imageField.getLabel(), index, editing,true, REQUEST_PHOTO_PICK);
    }

    private void handlePickResult(Intent data, int code) {
        if(data==null){
            return;
        }
        List<String> deletes = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> photos = uploadedFiles;
        List<FileUploadDto> photosLeft = new ArrayList<>();
        // Each photo is keyed by url, or by path when there is no url. Local paths get the same
        // file-URI form that previewPhoto gave the viewer, so they compare with the ids it returns
        // for removal.
        if(code==REQUEST_PHOTO_PICK){
            for (int i = 0; i < photos.size(); i++) {
                FileUploadDto fileUrl = photos.get(i);
                String idOrUrl = "";
                if (TextUtils.isEmpty(fileUrl.getUrl())) {
                    idOrUrl = fileUrl.getPath();
                } else {
                    idOrUrl = fileUrl.getUrl();
                }
                if (URLUtil.isFileUrl(idOrUrl) || new File(idOrUrl).exists()) {
                    idOrUrl = Uri.fromFile(new File(idOrUrl)).toString();
                }
                if (deletes.contains(idOrUrl)||deletes.contains(idOrUrl)) {
                    continue;
                }
                photosLeft.add(fileUrl);
            }
            // Refilled in place, then the draft is saved and the image field is redrawn from
            // riskPoint's photos.
            uploadedFiles.clear();
            uploadedFiles.addAll(photosLeft);
            saveDraft();
            photoField.setImageData( toPathList(riskPoint.getPhotos()));
            refreshViewState();
        }
    }
}
