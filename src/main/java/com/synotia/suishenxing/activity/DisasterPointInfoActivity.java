/*
 * Shows and edits one disaster-point survey record held in a DisasterPointInfo. Four static
 * launchers start the screen and set a load-type extra that onCreate reads to choose the record
 * and the menu state. bindViews then wires each form field to a listener that writes into
 * disasterPointInfo and calls saveToCache, and fillForm copies the record into the fields.
 * Choosing a disaster type opens a survey activity for that type, and onActivityResult stores its
 * result back on the record; photos, the location picker and the multi-choice options with a
 * free-text detail follow the same write-then-cache path. The JSON draft under KEY_FORM_TMP in the
 * "data" preferences is what openForCache reads back.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DisasterPointInfo;
import com.synotia.suishenxing.beans.DisasterSurveyForm;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.mvp.contract.DisasterPointContract;
import com.synotia.suishenxing.mvp.presenter.DisasterPointPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.GeoUtil;
import com.synotia.suishenxing.util.NumberFormatUtils;
import com.synotia.suishenxing.util.RegionConfig;
import com.synotia.suishenxing.util.UserUtils;
import com.synotia.suishenxing.util.format.IdGenerator;
import com.kw.forminput.ImageViewerActivity;
import option.PhotoPickCallback;
import option.OnTextChangedListener;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisasterPointInfoActivity extends BaseActivity implements DisasterPointContract.DisasterPointView {

    protected boolean viewsReady = false;
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    /**
     * Read from the KEY_CANEDIT extra (default true) and forced to true for new and cached loads.
     */
    protected boolean canEdit;
    public static final String KEY_EDITING = "KEY_EDITING";
    /**
     * Read from the KEY_EDITING extra (default false) and forced to true for new and cached loads.
     * It must be final before bindViews runs, because applyEditableState reads it only once, at
     * the end of bindViews. openSurveyForm also passes it on to the survey activities.
     */
    protected boolean editing;
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";

    /**
     * Request codes are chained from one base, so each is distinct and they run in order. The
     * location picker uses the separate literal 0xf007, which onActivityResult matches directly.
     */
    private static final int REQUEST_PHOTO = 0x2000;
    private static final int REQUEST_COLLAPSE = REQUEST_PHOTO + 1;
    private static final int REQUEST_LAND_SLIDE = REQUEST_COLLAPSE + 1;
    private static final int REQUEST_LAND_SUBSIDENCE = REQUEST_LAND_SLIDE + 1;
    private static final int REQUEST_GROUND_FISSURES = REQUEST_LAND_SUBSIDENCE + 1;
    private static final int REQUEST_DEBRIS_FLOW = REQUEST_GROUND_FISSURES + 1;
    private static final int REQUEST_SURFACE_COLLAPSE = REQUEST_DEBRIS_FLOW + 1;
    private static final int REQUEST_UNSTABLE_SLOPE = REQUEST_SURFACE_COLLAPSE + 1;
    private static final int REQUEST_OTHER_DISASTER = REQUEST_UNSTABLE_SLOPE + 1;
    private static final int REQUEST_PHOTO_REMOVE = REQUEST_OTHER_DISASTER + 1;
    /**
     * Pattern that setOptionValue and the show*Dialog methods use to find and strip the detail
     * suffix that the apply* methods add as "(detail)". setOptionValue cuts one character from
     * each end of a match, so the pattern is expected to match the suffix together with its two
     * delimiters.
     */
    public static final String REGEX_ADDITIONAL = "";

    private FormInputField fieldNoInput;
    private FormInputField uniNoInput;
    private FormInputField nameInput;
    private FormInputField locationInput;
    private FormInputField geoLocationInput;
    private FormInputField longitudeInput;
    private FormInputField latitudeInput;
    private FormInputField rightAngleXInput;
    private FormInputField rightAngleYInput;
    private FormOptionField typeDisasterOption;
    private FormOptionField scaleDisasterOption;
    private FormInputField thHouseInput;
    private FormInputField thBuildInput;
    private FormInputField thNumInput;
    private FormOptionField levDangerOption;
    private FormOptionField natFactorOption;
    private FormOptionField humFactorOption;
    private FormInputField reachDevelInput;
    private FormOptionField thObjectOption;
    private FormInputField hidEcoLossInput;
    private FormInputField basSituaInput;
    private FormInputField competentUnitInput;
    private FormInputField surDepInput;
    private FormOptionField emgMeaOption;
    private FormOptionField emgSugOption;
    private FormImageField photoField;
    private FormOptionField submitTimeOption;
    private FormOptionField ratifyTimeOption;
    private View locationButton;

    /**
     * Created in addPresenters and added to the list that the base activity manages.
     */
    private DisasterPointPresenter presenter;
    /**
     * The record that every listener changes and saveToCache serializes. It is assigned only
     * inside fillForm, so it is null until onCreate calls fillForm, which happens after bindViews.
     */
    private DisasterPointInfo disasterPointInfo;
    private ImagePickHelper imagePickHelper;
    /**
     * The same "data" preferences file that openForCache reads, so the draft written here is the
     * one reopened later.
     */
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Used both as the preferences key for the JSON draft and as the intent extra key for the
     * draft in openForCache.
     */
    public static final String KEY_FORM_TMP = "KEY_FORM_TMP";
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_LOAD_TYPE = "loadType";
    /**
     * Single-choice list shown by the danger-level dialog through showOptionDialog. The selected
     * string is stored as it is.
     */
    private static final List<String> levDangerOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
    }};
    /**
     * Entries for the disaster-type dialog. openSurveyForm switches on the selected text, so an
     * entry opens a survey form only if it equals one of the case labels there.
     */
    private static final List<String> typeDisasterOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};
    private static final List<String> scaleDisasterOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
        add("");
    }};
    private static final List<String> extraOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
    }};
    /**
     * Multi-choice list for the natural-factor field, shown through showChoiceDialog. An entry
     * containing the detail marker lets the user add free text that is kept as a suffix.
     */
    private static final List<String> natFactorOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("\u5730\u4e0b\u6c34\u4f4d\u53d8\u5316");
        add("");
        add("\u8282\u7406\u88c2\u9699\u53d1\u80b2");
        add("");
        add("");
    }};
    /**
     * Multi-choice list for the human-factor field. It works the same way as natFactorOptions.
     */
    private static final List<String> humFactorOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
        add("");
        add("\u5256\u9762\u571f\u4f53\u88f8\u9732");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};
    /**
     * Multi-choice list for the threatened-object field, using the same detail-suffix scheme.
     */
    private static final List<String> thObjectOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};
    /**
     * Shared by both the emergency-measure field and the emergency-suggestion field, so a change
     * here affects both dialogs.
     */
    private static final List<String> emgOptions = new ArrayList<String>() {{
        add("\u542f\u52a8\u5e94\u6025\u9884\u6848");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};
    private static final List<String> submitOptions = new ArrayList<String>() {{
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};
    /**
     * Order matters: onPhotoSourceSelected maps index 0 to the camera and index 1 to the gallery
     * by comparing the chosen string against these positions.
     */
    private static final List<String> photoSourceOptions = new ArrayList<String>() {{
        add("");
        add("");
    }};

    /**
     * Set on every path through onCreate. useDefaultMenuState becomes false only when a caller
     * supplied a non-null MenuEditState through KEY_MENU_STATE.
     */
    private MenuEditState menuState;
    private boolean useDefaultMenuState = true;

    /**
     * With a detail, the screen opens as "loadWeb" with the record under KEY_FORM and the result
     * goes back to the caller's requestCode. With null, no load type is set, so onCreate falls
     * through to a blank record and the default menu state.
     */
    public static void openForResult(Activity activity, int requestCode, DisasterPointInfo detail) {
        Intent intent = new Intent(activity, DisasterPointInfoActivity.class);
        if (detail != null) {
            intent.putExtra(KEY_FORM, detail);
            intent.putExtra(KEY_LOAD_TYPE, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a new record. The intent carries a field number formatted from the user id and the
     * current date and time, plus the current region and position from RegionConfig. onCreate's
     * "newTable" branch reads these keys back, so the key names here and there must match.
     */
    public static void openForNew(Context context) {
        Intent intent = new Intent(context, DisasterPointInfoActivity.class);
        Calendar c = Calendar.getInstance();
        intent.putExtra(KEY_LOAD_TYPE, "newTable");
        intent.putExtra("fidldNO", String.format("", UserUtils.getUserId(context), c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        intent.putExtra("sheng", RegionConfig.province);
        intent.putExtra("Citystr", RegionConfig.city);
        intent.putExtra("Districtstr", RegionConfig.district);
        intent.putExtra("jingdu", RegionConfig.longitude);
        intent.putExtra("", RegionConfig.latitude);
        intent.putExtra("", RegionConfig.geoLocation);
        context.startActivity(intent);
    }

    /**
     * Reopens the draft that saveToCache keeps in preferences. When there is no draft, or the JSON
     * cannot be parsed, the exception is only printed and a null record is sent. onCreate then
     * substitutes a blank record.
     */
    public static void openForCache(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", MODE_PRIVATE);
        DisasterPointInfo detail = null;
        try {
            String tmp = prefs.getString(KEY_FORM_TMP, "");
            // The emptiness check skips parsing when the key is absent, because getString then
            // returns the default passed above.
            if (!TextUtils.isEmpty(tmp)) {
                detail = new Gson().fromJson(tmp, new TypeToken<DisasterPointInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, DisasterPointInfoActivity.class);
        intent.putExtra(KEY_LOAD_TYPE, "openForCache");
        intent.putExtra(KEY_FORM_TMP, detail);
        context.startActivity(intent);
    }

    /**
     * Opens a record for checking. An explicit MenuEditState is sent, so onCreate takes it instead
     * of the default and sets useDefaultMenuState to false.
     */
    public static void openForCheck(Context context, DisasterPointInfo detailInfo) {
        Intent intent = new Intent(context, DisasterPointInfoActivity.class);
        intent.putExtra(KEY_FORM, detailInfo);
        intent.putExtra(KEY_LOAD_TYPE, "loadWeb");
        intent.putExtra(KEY_MENU_STATE, new MenuEditState());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra(KEY_CANEDIT, true);
        editing = getIntent().getBooleanExtra(KEY_EDITING, false);
        viewsReady = true;
        setContentView(R.layout.activity_disaster_point);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();
        // This local shadows the field of the same name. The field is set only later, when
        // fillForm receives this value.
        DisasterPointInfo disasterPointInfo = null;
        String loadType = intent.getStringExtra(KEY_LOAD_TYPE);
        // A new record is filled from the launcher extras. The coordinates are converted through
        // GeoUtil.toLatLng and stored back as strings. The name takes the geographic location when
        // one is present.
        if ("newTable".equals(loadType)) {
            disasterPointInfo = new DisasterPointInfo();
            disasterPointInfo.setFidldNO(intent.getStringExtra("fidldNO"));
            LatLng latLng = GeoUtil.toLatLng(intent.getStringExtra(""), intent.getStringExtra("jingdu"));
            disasterPointInfo.mLongitude = latLng.longitude + "";
            disasterPointInfo.mLatitude = latLng.latitude + "";
            disasterPointInfo.mGeoLocation = intent.getStringExtra("");
            disasterPointInfo.mProvince = intent.getStringExtra("sheng");
            disasterPointInfo.mCity = intent.getStringExtra("Citystr");
            disasterPointInfo.mRegion = intent.getStringExtra("Districtstr");
            Date now = new Date();
            // Both time fields are generated from the same Date, so they describe one instant.
            disasterPointInfo.mHapYear = IdGenerator.generate("", now);
            disasterPointInfo.mHapHour = IdGenerator.generate("", now);
            disasterPointInfo.mName = (!TextUtils.isEmpty(disasterPointInfo.mGeoLocation) ? disasterPointInfo.mGeoLocation : "");
            saveToCache();
            canEdit = true;
            editing = true;
            // New and cached drafts share the same editable menu configuration.
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(loadType)) {
            disasterPointInfo = (DisasterPointInfo) getIntent().getSerializableExtra(KEY_FORM);
            // getExtras() is non-null here because the load-type extra was read from it. A present
            // but null KEY_MENU_STATE leaves menuState null, and the fallback below covers that
            // case.
            if (getIntent().getExtras().containsKey(KEY_MENU_STATE)) {
                menuState = (MenuEditState) getIntent().getSerializableExtra(KEY_MENU_STATE);
                if (menuState != null) {
                    useDefaultMenuState = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }
        } else if ("openForCache".equals(loadType)) {
            // May be null when openForCache found no usable draft.
            disasterPointInfo = (DisasterPointInfo) getIntent().getSerializableExtra(KEY_FORM_TMP);
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        }

        // Guarantees that fillForm gets a record and so assigns the field. Every listener bound
        // below then changes a non-null disasterPointInfo.
        if (disasterPointInfo == null) {
            disasterPointInfo = new DisasterPointInfo();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        // bindViews must come first: fillForm writes into the views it looks up, and
        // applyEditableState at its end needs every view.
        bindViews();
        fillForm(disasterPointInfo);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new DisasterPointPresenter<>(this);
        presenters.add(presenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Writes the whole record, nested survey forms included, as JSON. commit() writes
     * synchronously. Every field change calls this, so the draft follows each edit.
     */
    protected void saveToCache() {
        String tmpCache = gson.toJson(disasterPointInfo);
        prefs.edit().putString(KEY_FORM_TMP, tmpCache).commit();
    }

    @Override
    public void showDisasterPointInfo(DisasterPointInfo disasterPointInfo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected Serializable getDisasterPointInfo() {
        return disasterPointInfo;
    }

    /**
     * The field number is always read-only. Every other field and the photo field follow editing,
     * and the location button is hidden when not editing. Nothing in this class calls it again
     * after bindViews, so later changes to editing do not reach the views.
     */
    protected void applyEditableState() {
        fieldNoInput.setViewEnable(false);
        uniNoInput.setViewEnable(editing);
        nameInput.setViewEnable(editing);
        locationInput.setViewEnable(editing);
        geoLocationInput.setViewEnable(editing);
        longitudeInput.setViewEnable(editing);
        latitudeInput.setViewEnable(editing);
        rightAngleXInput.setViewEnable(editing);
        rightAngleYInput.setViewEnable(editing);
        typeDisasterOption.setEditable(editing);
        typeDisasterOption.setSecondText(editing ? "" : "");
        scaleDisasterOption.setViewEnable(editing);
        thHouseInput.setViewEnable(editing);
        thBuildInput.setViewEnable(editing);
        thNumInput.setViewEnable(editing);
        levDangerOption.setViewEnable(editing);
        natFactorOption.setViewEnable(editing);
        humFactorOption.setViewEnable(editing);
        reachDevelInput.setViewEnable(editing);
        thObjectOption.setViewEnable(editing);
        hidEcoLossInput.setViewEnable(editing);
        basSituaInput.setViewEnable(editing);
        competentUnitInput.setViewEnable(editing);
        surDepInput.setViewEnable(editing);
        emgMeaOption.setViewEnable(editing);
        emgSugOption.setViewEnable(editing);
        photoField.setEditable(editing);
        submitTimeOption.setViewEnable(editing);
        ratifyTimeOption.setEditable(editing);
        locationButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    /**
     * A null record returns early and leaves the current one in place. Otherwise the record
     * becomes the shared disasterPointInfo. Multi-choice fields go through setOptionValue so their
     * detail suffix moves into the second text.
     */
    private void fillForm(DisasterPointInfo info) {
        if (info == null) {
            return;
        }
        disasterPointInfo = info;
        fieldNoInput.setText(info.getFidldNO());
        uniNoInput.setText(info.mUniNO);
        nameInput.setText(info.mName);
        longitudeInput.setText(info.mLongitude);
        latitudeInput.setText(info.mLatitude);
        geoLocationInput.setText(info.mGeoLocation);
        // The location field shows province, city and region joined with no separator. It has no
        // change listener, so it is display-only.
        locationInput.setText(info.mProvince + info.mCity + info.mRegion);
        rightAngleYInput.setText(info.mRightAngleY);
        rightAngleXInput.setText(info.mRightAngleX);
        typeDisasterOption.setText(info.mTxt0TypeDisaster);
        setOptionValue(scaleDisasterOption, info.mScaleDisaster);
        thHouseInput.setText(info.mThHouse);
        thBuildInput.setText(info.mThBuild);
        thNumInput.setText(info.mThNum);
        levDangerOption.setText(info.mLevDanger);
        natFactorOption.setText(info.mNatFactor);
        setOptionValue(natFactorOption, info.mNatFactor);
        setOptionValue(humFactorOption, info.mHumFactor);
        reachDevelInput.setText(info.mReachDevel);
        setOptionValue(thObjectOption, info.mThObject);
        hidEcoLossInput.setText(info.mHidEcoLoss);
        basSituaInput.setText(info.mBasSitua);
        surDepInput.setText(info.mSurDep);
        competentUnitInput.setText(info.mCompetentUnit);
        setOptionValue(emgMeaOption, info.mEmgMea);
        setOptionValue(emgSugOption, info.mEmgSug);
        photoField.setImageData(info.mGetPhos);
        submitTimeOption.setText(info.mSubmitTime);
        ratifyTimeOption.setText(info.mRatifyTime);
    }

    /**
     * Splits a stored value into the shown option and its detail. When the marker is present and
     * the pattern matches, the matched suffix is removed from the shown text, and its inner part,
     * without the first and last character, becomes the second text. For example, a stored "S(d)"
     * becomes text "S" and second text "d". In every other case the whole value is shown and the
     * second text is cleared. text must be non-null, because contains is called on it.
     */
    private void setOptionValue(FormOptionField option, String text) {
        if (text.contains("")) {
            Pattern p = Pattern.compile(REGEX_ADDITIONAL);
            Matcher m = p.matcher(text);
            if (m.find()) {
                option.setText(text.replaceAll(REGEX_ADDITIONAL, ""));
                String mark = m.group();
                option.setSecondText(mark.substring(1, mark.length() - 1));
            } else {
                option.setText(text);
                option.setSecondText("");
            }
        } else {
            option.setText(text);
            option.setSecondText("");
        }
    }

    /**
     * Looks up every form view and attaches listeners. Each plain input writes its text straight
     * into the matching record field and then caches the draft.
     */
    private void bindViews() {
        fieldNoInput = findViewById(R.id.fidldNO);
        fieldNoInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.setFidldNO(text);
                saveToCache();
            }
        });
        uniNoInput = findViewById(R.id.uniNO);
        uniNoInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mUniNO = text;
                saveToCache();
            }
        });
        nameInput = findViewById(R.id.name);
        nameInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mName = text;
                saveToCache();
            }
        });
        locationInput = findViewById(R.id.location);
        geoLocationInput = findViewById(R.id.geoLocation);
        geoLocationInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mGeoLocation = text;
                saveToCache();
            }
        });
        longitudeInput = findViewById(R.id.longitude);
        longitudeInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mLongitude = text;
                // Also shows the absolute value of the typed coordinate as the label tip.
                showAbsoluteLabelTip(longitudeInput, text);
                saveToCache();
            }
        });
        latitudeInput = findViewById(R.id.latitude);
        latitudeInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mLatitude = text;
                showAbsoluteLabelTip(latitudeInput, text);
                saveToCache();
            }
        });
        rightAngleXInput = findViewById(R.id.rightAngleX);
        rightAngleXInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mRightAngleX = text;
                saveToCache();
            }
        });
        rightAngleYInput = findViewById(R.id.rightAngleY);
        rightAngleYInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mRightAngleY = text;
                saveToCache();
            }
        });
        typeDisasterOption = findViewById(R.id.txt0_TypeDisaster);
        typeDisasterOption.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lambda parameter is the chosen String, even though it reuses the field's
                // name. Inside onTypeSelected the name refers to the view field again.
                DialogUtils.showOptionDialog(getSupportFragmentManager(), typeDisasterOptions,
                        typeDisasterOption.getText(), typeDisasterOption -> onTypeSelected(typeDisasterOption));
            }

            // Order matters: the text is set on the view before openSurveyForm, because
            // openSurveyForm reads the type back from typeDisasterOption, not from the record.
            private void onTypeSelected(String selected) {
                disasterPointInfo.mTxt0TypeDisaster = selected;
                saveToCache();
                typeDisasterOption.setText(selected);
                openSurveyForm(disasterPointInfo.getFidldNO());
            }
        });
        scaleDisasterOption = findViewById(R.id.scaleDisaster);
        scaleDisasterOption.setOnOptionClick(v -> showScaleDisasterDialog(v));
        thHouseInput = findViewById(R.id.thHouse);
        thHouseInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mThHouse = text;
                saveToCache();
            }
        });
        thBuildInput = findViewById(R.id.thBuild);
        thBuildInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mThBuild = text;
                saveToCache();
            }
        });
        thNumInput = findViewById(R.id.thNum);
        thNumInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mThNum = text;
                saveToCache();
            }
        });
        levDangerOption = findViewById(R.id.levDanger);
        levDangerOption.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showOptionDialog(getSupportFragmentManager(), levDangerOptions,
                        levDangerOption.getText(), (e) -> onLevelSelected(e));
            }

            private void onLevelSelected(String selected) {
                disasterPointInfo.mLevDanger = selected;
                saveToCache();
                levDangerOption.setText(selected);
            }
        });
        natFactorOption = findViewById(R.id.natFactor);
        // Clicking opens the multi-choice dialog, edits to the second text rewrite the stored
        // value with its detail, and the config callback is handed the static check for the detail
        // marker.
        natFactorOption.setOnOptionClick(v -> showNatFactorDialog(v));
        natFactorOption.setOnSecondTextChangedListener(text -> updateNatFactorDetail(text));
        natFactorOption.setConfigCallback(DisasterPointInfoActivity::hasNatFactorDetail);
        humFactorOption = findViewById(R.id.humFactor);
        humFactorOption.setOnOptionClick(v -> showHumFactorDialog(v));
        humFactorOption.setOnSecondTextChangedListener(text -> updateHumFactorDetail(text));
        humFactorOption.setConfigCallback(DisasterPointInfoActivity::hasHumFactorDetail);
        reachDevelInput = findViewById(R.id.reachDevel);
        reachDevelInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mReachDevel = text;
                saveToCache();
            }
        });
        thObjectOption = findViewById(R.id.thObject);
        thObjectOption.setOnOptionClick(v -> showThObjectDialog(v));
        thObjectOption.setOnSecondTextChangedListener(text -> updateThObjectDetail(text));
        thObjectOption.setConfigCallback(DisasterPointInfoActivity::hasThObjectDetail);
        hidEcoLossInput = findViewById(R.id.hidEcoLoss);
        hidEcoLossInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mHidEcoLoss = text;
                saveToCache();
            }
        });
        basSituaInput = findViewById(R.id.basSitua);
        basSituaInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mBasSitua = text;
                saveToCache();
            }
        });
        competentUnitInput = findViewById(R.id.competentUnit);
        competentUnitInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mCompetentUnit = text;
                saveToCache();
            }
        });
        surDepInput = findViewById(R.id.surDep);
        surDepInput.setOnTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(View field, String text) {
                disasterPointInfo.mSurDep = text;
                saveToCache();
            }
        });
        emgMeaOption = findViewById(R.id.emgMea);
        emgMeaOption.setOnOptionClick(v -> showEmgMeaDialog(v));
        emgMeaOption.setOnSecondTextChangedListener(text -> updateEmgMeaDetail(text));
        emgMeaOption.setConfigCallback(DisasterPointInfoActivity::hasEmgMeaDetail);
        emgSugOption = findViewById(R.id.emgSug);
        emgSugOption.setOnOptionClick(v -> showEmgSugDialog(v));
        emgSugOption.setOnSecondTextChangedListener(text -> updateEmgSugDetail(text));
        emgSugOption.setConfigCallback(DisasterPointInfoActivity::hasEmgSugDetail);
        photoField = findViewById(R.id.getPho);
        // Adding a photo first asks for a source through showPhotoSourceDialog.
        photoField.setOnAddImageClick(v -> onAddPhotoClick(v));
        // Both local files and URL images open the viewer positioned on the tapped image under
        // REQUEST_PHOTO. Removals made there come back through handleImageResult.
        photoField.setOnImageClickListener(new PhotoPickCallback() {
            @Override
            public void onImageFileClick(File file) {
                openImageViewer(photoField.getImageData(), file.getAbsolutePath(), REQUEST_PHOTO);
            }

            @Override
            public void onImageClick(String url) {
                openImageViewer(photoField.getImageData(), url, REQUEST_PHOTO);
            }
        });
        submitTimeOption = findViewById(R.id.submitTime);
        ratifyTimeOption = findViewById(R.id.ratifyTime);
        locationButton = findViewById(R.id.btnLocation);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current coordinate texts are passed so the picker can start from them. The
                // chosen LocationInfo comes back under 0xf007.
                LocationPickerActivity.openForResult(DisasterPointInfoActivity.this, 0xf007,
                        latitudeInput.getText(), longitudeInput.getText());
            }
        });
        // Runs last because it touches every view bound above.
        applyEditableState();
    }

    /**
     * The current scale is passed as the preselected value. The choice is stored as it is, with no
     * detail suffix.
     */
    private void showScaleDisasterDialog(View anchor) {
        String currentScale = scaleDisasterOption.getText();
        DialogUtils.showOptionDialog(getSupportFragmentManager(), scaleDisasterOptions, currentScale, s -> applyScaleDisaster(s));
    }

    private void applyScaleDisaster(String selected) {
        disasterPointInfo.mScaleDisaster = selected;
        scaleDisasterOption.setText(selected);
        saveToCache();
    }

    /**
     * The detail suffix is stripped first so that the dialog gets only the plain option names as
     * its current selection.
     */
    private void showNatFactorDialog(View anchor) {
        String type = natFactorOption.getText();
        Pattern p = Pattern.compile(REGEX_ADDITIONAL);
        Matcher m = p.matcher(type);
        if (m.find()) {
            type = type.replaceAll(REGEX_ADDITIONAL, "");
        }
        DialogUtils.showChoiceDialog(getSupportFragmentManager(), natFactorOptions,
                type, selected -> applyNatFactor(selected));
    }

    /**
     * When the selection contains the detail marker and the field already has detail text, the
     * stored value becomes the selection followed by "(detail)". For example, selection S with
     * detail d is stored as S(d). Otherwise the selection is stored alone. The view shows only the
     * selection, and the detail stays in the second text.
     */
    private void applyNatFactor(String selected) {
        if (selected.contains("")) {
            if (!TextUtils.isEmpty(natFactorOption.getSecondText())) {
                disasterPointInfo.mNatFactor = selected + "(" + natFactorOption.getSecondText() + ")";
            } else {
                disasterPointInfo.mNatFactor = selected;
            }
        } else {
            disasterPointInfo.mNatFactor = selected;
        }
        saveToCache();
        natFactorOption.setText(selected);
    }

    /**
     * Called when the detail text changes. It rebuilds the stored value from the shown text by
     * replacing the marker with the new detail and a closing parenthesis. The shown text itself is
     * left unchanged. Without the marker, nothing is stored.
     */
    private void updateNatFactorDetail(String text) {
        String content = natFactorOption.getText();
        if (!content.contains("")) {
            return;
        }
        String rep = content.replace("", "" + text + ")");
        disasterPointInfo.mNatFactor = rep;
        saveToCache();
    }

    /**
     * Static so it can be passed as a method reference to setConfigCallback. It returns true while
     * the option's shown text contains the detail marker.
     */
    private static boolean hasNatFactorDetail(FormOptionField option) {
        String type = option.getText();
        return type.contains("");
    }

    /**
     * Same detail-suffix handling as the natural-factor dialog, applied to the human-factor field
     * and its own option list.
     */
    private void showHumFactorDialog(View anchor) {
        String type = humFactorOption.getText();
        Pattern p = Pattern.compile(REGEX_ADDITIONAL);
        Matcher m = p.matcher(type);
        if (m.find()) {
            type = type.replaceAll(REGEX_ADDITIONAL, "");
        }
        DialogUtils.showChoiceDialog(getSupportFragmentManager(), humFactorOptions,
                type, selected -> applyHumFactor(selected));
    }

    /**
     * Same rule as applyNatFactor: a "(detail)" suffix is added only when the marker is present
     * and detail text exists.
     */
    private void applyHumFactor(String selected) {
        if (selected.contains("")) {
            if (!TextUtils.isEmpty(humFactorOption.getSecondText())) {
                disasterPointInfo.mHumFactor = selected + "(" + humFactorOption.getSecondText() + ")";
            } else {
                disasterPointInfo.mHumFactor = selected;
            }
        } else {
            disasterPointInfo.mHumFactor = selected;
        }
        saveToCache();
        humFactorOption.setText(selected);
    }

    /**
     * Rewrites mHumFactor from the shown text and the new detail. It returns early when the marker
     * is absent.
     */
    private void updateHumFactorDetail(String text) {
        String content = humFactorOption.getText();
        if (!content.contains("")) {
            return;
        }
        String rep = content.replace("", "" + text + ")");
        disasterPointInfo.mHumFactor = rep;
        saveToCache();
    }

    private static boolean hasHumFactorDetail(FormOptionField option) {
        String type = option.getText();
        return type.contains("");
    }

    /**
     * Threatened-object dialog. It strips the stored suffix before preselecting and otherwise
     * works like the other multi-choice fields.
     */
    private void showThObjectDialog(View anchor) {
        String type = thObjectOption.getText();
        Pattern p = Pattern.compile(REGEX_ADDITIONAL);
        Matcher m = p.matcher(type);
        if (m.find()) {
            type = type.replaceAll(REGEX_ADDITIONAL, "");
        }
        DialogUtils.showChoiceDialog(getSupportFragmentManager(), thObjectOptions,
                type, selected -> applyThObject(selected));
    }

    private void applyThObject(String selected) {
        if (selected.contains("")) {
            if (!TextUtils.isEmpty(thObjectOption.getSecondText())) {
                disasterPointInfo.mThObject = selected + "(" + thObjectOption.getSecondText() + ")";
            } else {
                disasterPointInfo.mThObject = selected;
            }
        } else {
            disasterPointInfo.mThObject = selected;
        }
        saveToCache();
        thObjectOption.setText(selected);
    }

    /**
     * Keeps mThObject in step with detail edits, in the same way as updateNatFactorDetail.
     */
    private void updateThObjectDetail(String text) {
        String content = thObjectOption.getText();
        if (!content.contains("")) {
            return;
        }
        String rep = content.replace("", "" + text + ")");
        disasterPointInfo.mThObject = rep;
        saveToCache();
    }

    private static boolean hasThObjectDetail(FormOptionField option) {
        String type = option.getText();
        return type.contains("");
    }

    /**
     * Emergency-measure dialog, drawing from the shared emgOptions list.
     */
    private void showEmgMeaDialog(View anchor) {
        String type = emgMeaOption.getText();
        Pattern p = Pattern.compile(REGEX_ADDITIONAL);
        Matcher m = p.matcher(type);
        if (m.find()) {
            type = type.replaceAll(REGEX_ADDITIONAL, "");
        }
        DialogUtils.showChoiceDialog(getSupportFragmentManager(), emgOptions,
                type, selected -> applyEmgMea(selected));
    }

    private void applyEmgMea(String selected) {
        if (selected.contains("")) {
            if (!TextUtils.isEmpty(emgMeaOption.getSecondText())) {
                disasterPointInfo.mEmgMea = selected + "(" + emgMeaOption.getSecondText() + ")";
            } else {
                disasterPointInfo.mEmgMea = selected;
            }
        } else {
            disasterPointInfo.mEmgMea = selected;
        }
        saveToCache();
        emgMeaOption.setText(selected);
    }

    /**
     * Rewrites mEmgMea from the shown text and the new detail text.
     */
    private void updateEmgMeaDetail(String text) {
        String content = emgMeaOption.getText();
        if (!content.contains("")) {
            return;
        }
        String rep = content.replace("", "" + text + ")");
        disasterPointInfo.mEmgMea = rep;
        saveToCache();
    }

    private static boolean hasEmgMeaDetail(FormOptionField option) {
        String type = option.getText();
        return type.contains("");
    }

    /**
     * Emergency-suggestion dialog. It uses the same emgOptions list as the emergency-measure
     * field, and the selection is stored separately in mEmgSug.
     */
    private void showEmgSugDialog(View anchor) {
        String type = emgSugOption.getText();
        Pattern p = Pattern.compile(REGEX_ADDITIONAL);
        Matcher m = p.matcher(type);
        if (m.find()) {
            type = type.replaceAll(REGEX_ADDITIONAL, "");
        }
        DialogUtils.showChoiceDialog(getSupportFragmentManager(), emgOptions,
                type, selected -> applyEmgSug(selected));
    }

    private void applyEmgSug(String selected) {
        if (selected.contains("")) {
            if (!TextUtils.isEmpty(emgSugOption.getSecondText())) {
                disasterPointInfo.mEmgSug = selected + "(" + emgSugOption.getSecondText() + ")";
            } else {
                disasterPointInfo.mEmgSug = selected;
            }
        } else {
            disasterPointInfo.mEmgSug = selected;
        }
        saveToCache();
        emgSugOption.setText(selected);
    }

    /**
     * Keeps mEmgSug in step with detail edits.
     */
    private void updateEmgSugDetail(String text) {
        String content = emgSugOption.getText();
        if (!content.contains("")) {
            return;
        }
        String rep = content.replace("", "" + text + ")");
        disasterPointInfo.mEmgSug = rep;
        saveToCache();
    }

    private static boolean hasEmgSugDetail(FormOptionField option) {
        String type = option.getText();
        return type.contains("");
    }

    private void onAddPhotoClick(View view) {
        showPhotoSourceDialog();
    }

    /**
     * Text that does not parse, such as an empty field or a lone minus sign, counts as 0 for the
     * tip. For example, "-112.5" shows the formatted value of 112.5.
     */
    private void showAbsoluteLabelTip(FormInputField input, String text) {
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (Exception e) {
            value = 0;
        }
        input.setLabelTip(NumberFormatUtils.format(Math.abs(value)));
    }

    /**
     * Switches on the trimmed type text shown on the view. The nested form for that type is
     * created only when absent, keyed by the field number, so reopening keeps what was entered
     * before. Each type has its own request code, and onActivityResult uses it to store the
     * returned form. A type that matches no case opens nothing.
     */
    private void openSurveyForm(String fieId) {
        String disasterType = typeDisasterOption.getText().trim();
        // This local shadows the canEdit field and copies editing, so both flags passed to the
        // survey activities equal editing.
        boolean canEdit = this.editing;
        switch (disasterType) {
            case "\u6ed1\u5761":
                // 滑坡
                if (disasterPointInfo.mLandSlideForm == null) {
                    disasterPointInfo.mLandSlideForm = new DisasterSurveyForm.LandSlideForm(fieId);
                }
                LandSlideActivity.open(this, disasterPointInfo.mLandSlideForm, canEdit, editing, REQUEST_LAND_SLIDE);
                break;
            case "\u5d29\u584c":
                // 崩塌
                if (disasterPointInfo.mCollapseForm == null) {
                    disasterPointInfo.mCollapseForm = new DisasterSurveyForm.CollapseForm(fieId);
                }
                CollapseActivity.open(this, disasterPointInfo.mCollapseForm, canEdit, editing, REQUEST_COLLAPSE);
                break;
            case "\u5730\u9762\u584c\u9677":
                // 地面塌陷
                if (disasterPointInfo.mSurfaceCollapseForm == null) {
                    disasterPointInfo.mSurfaceCollapseForm = new DisasterSurveyForm.SurfaceCollapseForm(fieId);
                }
                SurfaceCollapseActivity.open(this, disasterPointInfo.mSurfaceCollapseForm, canEdit, editing, REQUEST_SURFACE_COLLAPSE);
                break;
            case "\u5730\u9762\u6c89\u964d":
                // 地面沉降
                if (disasterPointInfo.mLandSubsidenceForm == null) {
                    disasterPointInfo.mLandSubsidenceForm = new DisasterSurveyForm.LandSubsidenceForm(fieId);
                }
                LandSubsidenceActivity.open(this, disasterPointInfo.mLandSubsidenceForm, canEdit, editing, REQUEST_LAND_SUBSIDENCE);
                break;
            case "\u5730\u88c2\u7f1d":
                // 地裂缝
                if (disasterPointInfo.mGroundFissuresForm == null) {
                    disasterPointInfo.mGroundFissuresForm = new DisasterSurveyForm.GroundFissuresForm(fieId);
                }
                GroundFissuresActivity.open(this, disasterPointInfo.mGroundFissuresForm, canEdit, editing, REQUEST_GROUND_FISSURES);
                break;
            case "\u4e0d\u7a33\u5b9a\u659c\u5761":
                // 不稳定斜坡
                if (disasterPointInfo.mUnstableSlopeForm == null) {
                    disasterPointInfo.mUnstableSlopeForm = new DisasterSurveyForm.UnstableSlopeForm(fieId);
                }
                UnstableSlopeActivity.open(this, disasterPointInfo.mUnstableSlopeForm, canEdit, editing, REQUEST_UNSTABLE_SLOPE);
                break;
            case "\u6ce5\u77f3\u6d41":
                // 泥石流
                if (disasterPointInfo.mDebrisFlowForm == null) {
                    disasterPointInfo.mDebrisFlowForm = new DisasterSurveyForm.DebrisFlowForm(fieId);
                }
                DebrisFlowActivity.open(this, disasterPointInfo.mDebrisFlowForm, canEdit, editing, REQUEST_DEBRIS_FLOW);
                break;
            case "\u5176\u4ed6":
                // 其他
                if (disasterPointInfo.mOtherDisasterForm == null) {
                    disasterPointInfo.mOtherDisasterForm = new DisasterSurveyForm.OtherDisasterForm(fieId);
                }
                OtherDisasterActivity.open(this, disasterPointInfo.mOtherDisasterForm, canEdit, editing, REQUEST_OTHER_DISASTER);
                break;
            default:
                break;
        }
    }

    /**
     * Converts each stored image string into a Uri. File URLs and paths that exist on disk use
     * Uri.fromFile, and anything else is parsed as a remote URI. k ends as the index of the last
     * entry equal to firstPage, or 0 if none matches. For example, [a, b, c] with firstPage b
     * gives k = 1. The viewer opens only for REQUEST_PHOTO and may edit only when photoField is
     * editable.
     */
    private void openImageViewer(List<String> data, String firstPage, int requestCode) {
        int k = 0;//定位到第几个图片
        List<Uri> images = new ArrayList<>();
        String imgStr;
        for (int i = 0; i < data.size(); i++) {
            imgStr = data.get(i);
            if (URLUtil.isFileUrl(imgStr) || new File(imgStr).exists()) {
                images.add(Uri.fromFile(new File(imgStr)));
            } else {
                images.add(Uri.parse(imgStr));
            }
            //找下imgStr是第几个元素
            if (imgStr.equals(firstPage)) {
                k = i;
            }
        }

        if (requestCode == REQUEST_PHOTO) {
            ImageViewerActivity.open(this, images, "", k, photoField.isEditable(), true, requestCode);
        }
    }

    /**
     * The list dialog offers photoSourceOptions. Its reply is mapped to a pick source in
     * onPhotoSourceSelected.
     */
    private void showPhotoSourceDialog() {
        DialogUtils.showListDialog(getSupportFragmentManager(),
                photoSourceOptions, "", item -> onPhotoSourceSelected(item));
    }

    /**
     * A reply equal to neither entry leaves source null, and nothing is picked.
     */
    private void onPhotoSourceSelected(String item) {
        ImagePickHelper.PickLocation source = null;
        if (photoSourceOptions.get(0).equals(item)) {
            source = ImagePickHelper.PickLocation.CAMERA;
        } else if (photoSourceOptions.get(1).equals(item)) {
            source = ImagePickHelper.PickLocation.GALLERY;
        }
        if (source != null) {
            imagePickHelper.pick(source, new ImagePickHelper.OnPickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onPicked(List<String> dataList) {
                    // Newly picked paths already in the field are dropped. Only existing images
                    // are compared, not the new ones against each other.
                    List<String> fields = photoField.getImageData();//当前的图片

                    List<String> valiList = new ArrayList<>();
                    if (!fields.isEmpty()) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (!fields.contains(dataList.get(i))) {
                                valiList.add(dataList.get(i));
                            }
                        }
                    } else {
                        valiList.addAll(dataList);
                    }
                    if (!valiList.isEmpty()) {
                        photoField.addImageData(valiList);
                        if (disasterPointInfo.mGetPhos == null) {
                            disasterPointInfo.mGetPhos = new ArrayList<>();
                        }
                        // The record's photo list is replaced with the field's full list, so the
                        // two stay identical after each pick.
                        disasterPointInfo.mGetPhos.clear();
                        disasterPointInfo.mGetPhos.addAll(photoField.getImageData());
                        saveToCache();
                    }
                }
            }, photoField.maxCount - photoField.getImageData().size());
        }
    }

    /**
     * The pick helper sees every result first, so camera and gallery returns reach it whatever the
     * code. After that, only RESULT_OK results are handled. A cancelled survey leaves the previous
     * nested form on the record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    handleImageResult(data, REQUEST_PHOTO);
                    break;
                case REQUEST_PHOTO_REMOVE:
                    handleImageResult(data, REQUEST_PHOTO_REMOVE);
                    break;
                case REQUEST_COLLAPSE:
                    // Each survey result replaces the nested form with the one read from the
                    // returned intent, and the draft is cached again.
                    disasterPointInfo.mCollapseForm = CollapseActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_LAND_SLIDE:
                    disasterPointInfo.mLandSlideForm = LandSlideActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_LAND_SUBSIDENCE:
                    disasterPointInfo.mLandSubsidenceForm = LandSubsidenceActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_GROUND_FISSURES:
                    disasterPointInfo.mGroundFissuresForm = GroundFissuresActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_DEBRIS_FLOW:
                    disasterPointInfo.mDebrisFlowForm = DebrisFlowActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_SURFACE_COLLAPSE:
                    disasterPointInfo.mSurfaceCollapseForm = SurfaceCollapseActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_UNSTABLE_SLOPE:
                    disasterPointInfo.mUnstableSlopeForm = UnstableSlopeActivity.getForm(data);
                    saveToCache();
                    break;
                case REQUEST_OTHER_DISASTER:
                    disasterPointInfo.mOtherDisasterForm = OtherDisasterActivity.getForm(data);
                    saveToCache();
                    break;
                // The picker returns a LocationInfo under "KEY_CONTENT". After updateLocation, the
                // name is reset to the new geographic location, and fillForm refreshes every view
                // from the updated record.
                case 0xf007:
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo location = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (location != null) {
                            disasterPointInfo.updateLocation(location);
                            disasterPointInfo.mName = disasterPointInfo.mGeoLocation;
                            saveToCache();
                            fillForm(disasterPointInfo);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Reads the list of images removed in the viewer. Only REQUEST_PHOTO rebuilds the photo field
     * and the record's list from the filtered paths. REQUEST_PHOTO_REMOVE only saves the draft.
     */
    private void handleImageResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        ArrayList<String> removeList = data.getStringArrayListExtra("extra_id_to_remove");
        if (requestCode == REQUEST_PHOTO) {
            List<String> valiList = filterRemovedImages(photoField.getImageData(), removeList);
            photoField.setImageData(valiList);
            if (disasterPointInfo.mGetPhos == null) {
                disasterPointInfo.mGetPhos = new ArrayList<>();
            }
            disasterPointInfo.mGetPhos.clear();
            disasterPointInfo.mGetPhos.addAll(valiList);

        }

        saveToCache();
    }

    private List<String> filterRemovedImages(List<String> dataList, List<String> removeList) {
        List<String> valiList = new ArrayList<>();
        String path;
        for (int i = 0; i < dataList.size(); i++) {
            path = dataList.get(i);
            if (!removeList.contains(URLUtil.isFileUrl(path) || new File(path).exists() ? Uri.fromFile(new File(path)).toString() : path)) {
                valiList.add(path);
            }
        }
        return valiList;
    }

    /**
     * The up arrow returns RESULT_CANCELED and closes the screen. The cached draft in preferences
     * stays in place. Other menu items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Gson gson = new Gson();

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
