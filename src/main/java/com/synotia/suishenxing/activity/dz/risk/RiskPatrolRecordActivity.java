/*
 * Shows one geological-hazard risk point as read-only fields together with one field patrol record
 * that the user can edit. The record can be returned to the caller, uploaded through the
 * presenter, or deleted. Callers launch it with startNewRecord or startLoadRecord. onCreate builds
 * point, record and menuState from the intent extras, initView wires listeners that write each
 * field edit straight into record, and fillForm pushes the data into the fields. Menu visibility
 * is derived from menuState plus the canEdit and editing flags, so every change to those is
 * followed by refreshEditable and invalidateOptionsMenu. Photos and signatures live as
 * FileUploadDto lists inside record, and pendingFiles remembers which list an image viewer was
 * opened on, so that viewer results change that same list.
 */
package com.synotia.suishenxing.activity.dz.risk;

import android.app.Activity;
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

import com.app.utils.CoordinateConverter;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.presenter.RiskPatrolRecordPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.UserUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.RiskPatrolRecordContract;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地质灾害风险点-现场巡查记录 详细内容编辑页
 */
public class RiskPatrolRecordActivity extends BaseActivity implements RiskPatrolRecordContract.View2 {

    /**
     * Intent extra read in onCreate with a default of true when absent; the "newTable" load type
     * overrides it to true in any case.
     */
    public static final String KEY_CAN_EDIT = "KEY_CANEDIT";
    /**
     * Intent extra read in onCreate with a default of false; the "newTable" load type forces it to
     * true.
     */
    public static final String KEY_EDITING = "KEY_EDITING";
    /**
     * Only consulted for the "loadWeb" load type; a restored non-null state also switches off the
     * automatic reload in onResume.
     */
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * Takes the values "newTable" or "loadWeb"; startLoadRecord sets it only when both point and
     * form are given, otherwise onCreate falls through to empty defaults.
     */
    public static final String EXTRA_LOAD_TYPE = "loadType";

    /**
     * Set to true in onCreate once the intent flags have been read.
     */
    protected boolean ready = false;
    /**
     * When true, onResume asks the presenter to reload the record; it is cleared only when a saved
     * menu state is restored from the intent.
     */
    private boolean autoRefresh = true;
    /**
     * Outer permission to edit; it is combined with menuState.canEdit and editing in
     * onPrepareOptionsMenu.
     */
    protected boolean canEdit;
    /**
     * Whether the record fields are currently enabled; refreshEditable copies it into every record
     * field.
     */
    protected boolean editing;

    /**
     * Lookbehind requires the bracket group to sit directly after 其他 or 其它; it accepts ASCII or
     * full-width parentheses in any mix and lazily captures the text inside. For example, in
     * "其它（围墙）" the match is "（围墙）".
     */
    private static final String OTHER_DETAIL_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * Request codes passed to ImageViewerActivity; onActivityResult routes their results to
     * handleImageResult, which uses the code to pick the field to refresh.
     */
    private static final int REQUEST_CODE_PHOTO = 12288;
    private static final int REQUEST_CODE_SIGN = 12289;

    private SharedPreferences preferences;
    private Gson gson;
    /**
     * Holds the canEdit, canSave2Server and canDelete flags that gate the menu items; onCreate
     * guarantees it is non-null, and later it is replaced by presenter callbacks.
     */
    private MenuEditState menuState;
    private RiskPointDTO point;
    /**
     * Edited in place by the field listeners, so it always holds the latest input without a
     * separate collect step.
     */
    private RiskPatrolRecordDTO record;
    /**
     * Refers to the same list object as record's photos or signatures, whichever was last opened
     * or trimmed; handleImageResult changes it in place so that record sees the change.
     */
    private List<FileUploadDto> pendingFiles;
    /**
     * Created in onCreate before initView, because bindImageField receives it; every activity
     * result is forwarded to it.
     */
    private ImagePickHelper imagePicker;
    private RiskPatrolRecordPresenter presenter;

    private FormInputField customIdField;
    private FormInputField nameField;
    private FormOptionField typeField;
    private FormOptionField typeNameField;
    private FormInputField locationField;
    private FormInputField geoLocationField;
    private FormInputField longitudeField;
    private FormInputField latitudeField;
    private FormInputField rightAngleXField;
    private FormInputField rightAngleYField;
    private FormInputField recordIdField;
    private FormInputActionField inspectField;
    private FormInputActionField problemField;
    private FormInputField measuresField;
    private FormInputField rideTimeField;
    private FormInputField personTimeField;
    private FormImageField photoField;
    private FormInputField personnelField;
    private FormImageField signField;
    private FormOptionField happenTimeField;
    private FormOptionField lastUpdateField;

    /**
     * Source choices offered when adding a photo through bindImageField.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };

    /**
     * Category names; onCreate iterates them to fill OPTIONS_BY_CATEGORY.
     */
    private static final List<String> CATEGORY_OPTIONS = new ArrayList<String>() {
        {
            add("部位类");
            add("建设项目类");
            add("设施设备类");
            add("其它");
        }
    };

    /**
     * Quick-input choices offered for problemField.
     */
    private static final List<String> HAZARD_TYPE_OPTIONS = new ArrayList<String>() {
        {
            add("坡面开裂");
            add("坡面崩塌滑坡");
            add("坡脚崩塌物堆积");
            add("坡面树木歪斜");
            add("坡顶坡脚房屋墙体开裂");
            add("其他");
        }
    };

    /**
     * Quick-input choices offered for inspectField.
     */
    private static final List<String> HANDLING_OPTIONS = new ArrayList<String>() {
        {
            add("受威胁房屋已拆除");
            add("已开展工程治理");
            add("已人员撤离");
            add("其他");
        }
    };

    /**
     * Static map refilled in each onCreate; put replaces the list under an existing key, so
     * repeated creation leaves the same content.
     */
    private static final Map<String, List<String>> OPTIONS_BY_CATEGORY = new HashMap<>();

    /**
     * Launches with load type "newTable"; when point is null, KEY_FORM is omitted, the new record
     * gets a null fidldno, and onCreate substitutes an empty RiskPointDTO.
     */
    public static void startNewRecord(Activity activity, int code, RiskPointDTO point) {
        Intent intent = new Intent(activity, RiskPatrolRecordActivity.class);
        Calendar calendar = Calendar.getInstance();
        intent.putExtra(EXTRA_LOAD_TYPE, "newTable");
        if (point != null) {
            intent.putExtra("KEY_FORM", point);
        }
        activity.startActivityForResult(intent, code);
    }

    /**
     * When point or form is null, no extras are set at all, so onCreate sees no load type and
     * falls back to an empty point, an empty record and the default read-only menu state.
     */
    public static void startLoadRecord(Activity activity, int code, RiskPointDTO point, RiskPatrolRecordDTO form) {
        Intent intent = new Intent(activity, RiskPatrolRecordActivity.class);
        if (point != null && form != null) {
            intent.putExtra("KEY_FORM", point);
            intent.putExtra("KEY_CONTENT", form);
            intent.putExtra(EXTRA_LOAD_TYPE, "loadWeb");
        }
        activity.startActivityForResult(intent, code);
    }

    @SuppressWarnings("all")
    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        // Keeps a reference for menu and lifecycle calls and also registers it in the base
        // activity's view list.
        rxViews.add(presenter = new RiskPatrolRecordPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every result, whatever the request code or result code; only RESULT_OK
        // results are routed further below.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    handleImageResult(data, REQUEST_CODE_PHOTO);
                    break;
                case REQUEST_CODE_SIGN:
                    handleImageResult(data, REQUEST_CODE_SIGN);
                    break;
                // This is the code that onAddSignClick passes to HandWriteActivity. The returned
                // signature is added only when the field does not already show it. For example,
                // shown signatures [a, b] and a returned b add nothing, while a returned c adds c
                // to the field and to record's surPerSigns.
                case 61442:
                    String sign = HandWriteActivity.getSignFromIntent(data);
                    List<String> oldSigns = signField.getImageData();
                    List<String> notExitSign = new ArrayList<>();
                    if (!oldSigns.isEmpty()) {
                        if (!oldSigns.contains(sign)) {
                            notExitSign.add(sign);
                        }
                    } else {
                        notExitSign.add(sign);
                    }
                    if (!notExitSign.isEmpty()) {
                        signField.setNonEmptyImages(notExitSign);
                        // A record loaded from the caller may carry a null list, so it is created
                        // here before appending.
                        if (record.getSurPerSigns() == null) {
                            record.setSurPerSigns(new ArrayList<>());
                        }
                        for (int j = 0; j < notExitSign.size(); j++) {
                            FileUploadDto d = new FileUploadDto("surPerSigns", notExitSign.get(j));
                            record.getSurPerSigns().add(d);
                        }
                        onRecordChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the theme provides an action bar; the call is repeated after setContentView.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Maps each category to its sub-type choices; "其它" maps only to itself.
        for (String category : CATEGORY_OPTIONS) {
            if ("部位类".equals(category)) {
                List<String> options = Arrays.asList("余泥渣土(建筑垃圾)受纳场", "垃圾填埋场", "建房削坡", "修路削坡", "采石削坡", "取土削坡", "其它");
                OPTIONS_BY_CATEGORY.put(category, options);

            } else if ("建设项目类".equals(category)) {
                List<String> options = Arrays.asList("建筑工程", "地下空间", "基坑施工", "其它");
                OPTIONS_BY_CATEGORY.put(category, options);

            } else if ("设施设备类".equals(category)) {
                List<String> options = Arrays.asList("管线管廊", "旧挡土墙", "围墙", "基坑施工", "其它");
                OPTIONS_BY_CATEGORY.put(category, options);

            } else if ("其它".equals(category)) {
                List<String> options = Arrays.asList("其它");
                OPTIONS_BY_CATEGORY.put(category, options);
            }
        }

        canEdit = getIntent().getBooleanExtra(KEY_CAN_EDIT, true);
        editing = getIntent().getBooleanExtra(KEY_EDITING, false);
        ready = true;

        setContentView(R.layout.activity_risk_patrol_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opens the private "data" preferences file.
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        // Must exist before initView, which hands it to bindImageField.
        imagePicker = new ImagePickHelper(this);

        // 加载业务数据
        String loadType = getIntent().getStringExtra(EXTRA_LOAD_TYPE);
        // This branch reads KEY_FORM, and startNewRecord only puts it when point is non-null. The
        // new record takes the point's fidldno and a fresh recordId. Editing is forced on
        // regardless of the extras read above.
        if ("newTable".equals(loadType)) {
            RiskPointDTO f = (RiskPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            RiskPatrolRecordDTO r = new RiskPatrolRecordDTO();
            r.setFidldno(f != null ? f.getFidldno() : null);
            r.setRecordId(UuidUtils.randomEncodedUuid());

            point = f;
            record = r;
            // Calls the change hook, which does nothing here unless a subclass overrides it.
            onRecordChanged();
            canEdit = true;
            editing = true;
            // Differs from the default read-only state only in its first two arguments.
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(loadType)) {
            point = (RiskPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            record = (RiskPatrolRecordDTO) getIntent().getSerializableExtra("KEY_CONTENT");

            // 恢复之前的菜单状态，此时不在onResume中自动刷新
            if (getIntent().getExtras().containsKey(KEY_MENU_STATE)) {
                menuState = (MenuEditState) getIntent().getSerializableExtra(KEY_MENU_STATE);
                // A key that is present but holds null keeps autoRefresh on and leaves menuState
                // null, so the default state below is applied.
                if (menuState != null) {
                    autoRefresh = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }
        }
        // These fallbacks ensure that point, record and menuState are non-null for initView,
        // fillForm, onResume and onPrepareOptionsMenu, which dereference them without checks.
        if (point == null) {
            point = new RiskPointDTO();
        }
        if (record == null) {
            record = new RiskPatrolRecordDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }

        // 初始化控件
        initView();
        // 绑定到界面
        fillForm(point, record);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("all")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item sets ret, so every other item is also passed to super.
        boolean ret = false;
        Gson gson = new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;

            case R.id.id_edit:
                // Enables the record fields and rebuilds the menu, which hides Edit and Delete and
                // may show save-to-server.
                editing = true;
                refreshEditable();
                invalidateOptionsMenu();
                break;

            case R.id.id_save:
                // Local save: returns buildResultForm (the point, by default) as KEY_FORM with
                // RESULT_OK and finishes without uploading.
                editing = false;
                refreshEditable();
                invalidateOptionsMenu();
                Intent intent = new Intent();
                Serializable f = buildResultForm();
                intent.putExtra("KEY_FORM", f);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.id_save_to_server:
                try {
                    // valid() returns an error message; a non-empty message is shown as a toast
                    // and the upload is skipped, and returning true here also bypasses super.
                    String errMsg = record.valid();
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                        return true;
                    }

                    // Success is reported back through showEdit, which leaves edit mode and
                    // refills the form with the returned record.
                    presenter.onRecord(record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.id_delete:
                // Both dialog buttons dismiss the dialog; only the confirm button issues the
                // delete request.
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", (view) -> {
                    // Deletion requires the point to have a fidldno; the request sends the
                    // record's fidldno and recordId.
                    if (point.getFidldno() != null) {
                        presenter.onSubmit(record.getFidldno(), record.getRecordId());
                    } else {
                        showToast("无法删除");
                    }
                    dismissDialog();
                }, (view) -> {
                    dismissDialog();
                });
                break;
        }
        if (!ret) {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // 编辑
        MenuItem edit = menu.findItem(R.id.id_edit);
        if (edit != null) {
            // Edit shows only when both menuState and canEdit allow editing and the form is not
            // already in edit mode.
            edit.setVisible(menuState.canEdit && canEdit && !editing);
        }

        // 上报
        MenuItem apply = menu.findItem(R.id.id_apply);
        if (apply != null) {
            // Reporting is always hidden on this page.
            apply.setVisible(false);
        }

        // 保存
        MenuItem saveToServer = menu.findItem(R.id.id_save_to_server);
        if (saveToServer != null) {
            // Save-to-server shows only while editing, and only when all three permission flags
            // allow it.
            saveToServer.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }

        // 删除
        MenuItem del = menu.findItem(R.id.id_delete);
        if (del != null) {
            // Delete shows only outside edit mode, so a record must be saved or viewed before it
            // can be removed.
            del.setVisible(menuState.canDelete && menuState.canEdit && canEdit && !editing);
        }

        // 下载
        MenuItem down = menu.findItem(R.id.id_download);
        if (down != null) {
            // Download is always hidden on this page.
            down.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the image viewer and the signature pad, and
        // needs both identifiers. A new record has a recordId but a fidldno only if a point was
        // passed.
        if (!TextUtils.isEmpty(record.getFidldno()) && !TextUtils.isEmpty(record.getRecordId()) && autoRefresh) {
            presenter.onReview(record.getFidldno(), record.getRecordId());
        }
    }

    /**
     * Removes every entry whose display path equals path, including duplicates, and pairs
     * paths.get(i) with files.get(i). It therefore relies on the path list having one entry per
     * file in the same order. The list is cleared and refilled in place, so the record's list
     * changes too.
     */
    private void removeImage(FormImageField imageField, List<FileUploadDto> files, String path) {
        if (files == null || files.isEmpty()) {
            return;
        }

        // Remembered so that a later viewer result edits this same list.
        pendingFiles = files;
        // 路径列表(原始)
        List<String> paths = MainRockMassEditorActivity.getImagePaths(files);
        List<String> newPaths = new ArrayList<>();
        // FileUploadDto列表(过滤之后)
        List<FileUploadDto> newFiles = new ArrayList<>();

        for (int i = 0; i < paths.size(); i++) {
            // 未删除的添加到列表
            if (!paths.get(i).equals(path)) {
                FileUploadDto f = files.get(i);
                newFiles.add(f);
            }
        }

        // 替换之前的
        files.clear();
        files.addAll(newFiles);
        // 重新设置路径列表
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(files));
    }

    private void openImageViewer(FormImageField imageField, List<FileUploadDto> files, String url, int requestCode) {
        if (files == null || files.isEmpty()) {
            return;
        }

        pendingFiles = files;
        // 路径列表(原始)
        List<String> paths = getImagePaths(files);
        // Uri列表，用于查看图片
        List<Uri> uris = new ArrayList<>();
        int startPos = 0;

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // 添加uri，用于图片查看器显示
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                uris.add(Uri.fromFile(new File(path)));
            } else {
                uris.add(Uri.parse(path));
            }
            // 路径匹配，设置初始位置
            if (path.equals(url)) {
                startPos = i;
            }
        }

        // Photos and signatures differ in the title and in the sixth argument (true for photos,
        // false for signatures); the current editing flag is passed through. Other codes launch
        // nothing.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO: {
                ImageViewerActivity.launchForResult(
                        this,
                        uris,
                        "相片",
                        startPos,
                        editing,
                        true,
                        requestCode
                );
                break;
            }

            case REQUEST_CODE_SIGN: {
                ImageViewerActivity.launchForResult(
                        this,
                        uris,
                        "签名",
                        startPos,
                        editing,
                        false,
                        requestCode
                );
                break;
            }
        }
    }

    /**
     * Text that fails to parse leaves val at 0, so the tip then shows zero. The sign is dropped
     * before formatting, so "-113.5" and "113.5" give the same tip.
     */
    private void showAbsValueTip(FormInputField field, String x) {
        double val = 0;
        try {
            val = Double.parseDouble(x);
        } catch (Exception e) {

        }
        field.setLabelTip(CoordinateConverter.formatDms(Math.abs(val)));
    }

    /**
     * A file with no fileId and a non-empty path yields its local path; any other file yields its
     * url if non-empty, and is skipped otherwise. The result can therefore be shorter than the
     * input. For example, [local "/a.jpg", uploaded with url U, uploaded with empty url] gives
     * ["/a.jpg", U].
     */
    public static List<String> getImagePaths(List<FileUploadDto> files) {
        List<String> ret = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return ret;
        }

        for (int i = 0; i < files.size(); i++) {
            FileUploadDto f = files.get(i);
            if (TextUtils.isEmpty(f.getFileId()) && !TextUtils.isEmpty(f.getPath())) {
                ret.add(f.getPath());
            } else {
                if (!TextUtils.isEmpty(f.getUrl())) {
                    ret.add(f.getUrl());
                }
            }
        }
        return ret;
    }

    private List<String> filterOutExisting(List<String> newPaths, List<String> oldPaths) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < newPaths.size(); i++) {
            // 路径
            String path = newPaths.get(i);
            // 是否本地文件的Uri
            String fileUri = null;
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                fileUri = Uri.fromFile(new File(path)).toString();
            } else {
                fileUri = path;
            }
            // 如果新增的图片不在旧列表中，添加到结果
            if (!oldPaths.contains(fileUri)) {
                ret.add(path);
            }
        }
        return ret;
    }

    private void fillForm(RiskPointDTO f, RiskPatrolRecordDTO r) {
        // A null point aborts before anything is assigned; the record is not checked, so callers
        // must pass a non-null one.
        if (f == null) {
            return;
        }

        // 数据
        point = f;
        record = r;

        // 风险点
        FormFieldBinder.setStringText(customIdField, f.getCustomId());
        FormFieldBinder.setStringText(nameField, f.getName());
        FormFieldBinder.setDoubleText(longitudeField, f.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, f.getLatitude());
        FormFieldBinder.setStringText(geoLocationField, f.getGeoLocation());
        // Joins province, city and region, with null parts treated as empty; all three null give
        // "".
        FormFieldBinder.setStringText(locationField, (f.getProvince() == null ? "" : f.getProvince()) + (f.getCity() == null ? "" : f.getCity()) + (f.getRegion() == null ? "" : f.getRegion()));
        FormFieldBinder.setDoubleText(rightAngleYField, f.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXField, f.getRightAngleX());
        FormFieldBinder.setOptionText(typeField, f.getType());
        FormFieldBinder.setOptionText(typeNameField, f.getTypeName());

        // 记录
        FormFieldBinder.setStringText(recordIdField, r.getRecordId());
        FormFieldBinder.setStringText(inspectField, r.getInspect());
        FormFieldBinder.setStringText(problemField, r.getProblem());
        FormFieldBinder.setStringText(measuresField, r.getMeasures());
        FormFieldBinder.setIntegerText(rideTimeField, r.getRideTime());
        FormFieldBinder.setIntegerText(personTimeField, r.getPersonTime());
        FormFieldBinder.setStringText(personnelField, r.getRenyuan());
        // 相片
        photoField.setImageData(getImagePaths(r.getPhotos()));
        // 签名
        signField.setImageData(getImagePaths(r.getSurPerSigns()));
        // 日期
        FormFieldBinder.setOptionText(happenTimeField, r.getSubmitTime());
        // The last-update field is bound to the view with id submitTime, while happenTimeField
        // shows the submit time.
        FormFieldBinder.setOptionText(lastUpdateField, r.getLastUpdateTime());
    }

    /**
     * 设置"其他"类型
     */
    private void setOptionText(FormOptionField field, String fullText) {
        // Splits a value such as "其它（围墙）" into main text and second text; empty input clears both.
        if (TextUtils.isEmpty(fullText)) {
            field.setText("");
            field.setSecondText("");
            return;
        }

        // The guard checks only the 其它 spelling, so a 其他 value is shown whole even though the
        // pattern would accept it.
        if (fullText.contains("其它")) {
            // 其它，查找"其他"后面的括号
            Pattern p = Pattern.compile(OTHER_DETAIL_PATTERN);
            Matcher m = p.matcher(fullText);
            // group() is the whole match including the brackets, so replaceAll removes every such
            // group and substring strips the two bracket characters. For example, "其它（围墙）" gives
            // the text "其它" and the second text "围墙".
            if (m.find()) {
                // 找到特殊字符串
                String specialStr = m.group();
                // 特殊类型(文本)
                String type = fullText.replaceAll(OTHER_DETAIL_PATTERN, "");
                // 特殊类型(第2文本)
                String subType = specialStr.substring(1, specialStr.length() - 1);

                field.setText(type);
                field.setSecondText(subType);

            } else {
                // 没有括号内的说明
                field.setText(fullText);
                field.setSecondText("");
            }

        } else {
            field.setText(fullText);
            field.setSecondText("");
        }
    }

    @Override
    public void showEdit(RiskPatrolRecordDTO form, MenuEditState menuState) {
        // Called after a successful upload. It shows a success dialog that closes after 1000 ms,
        // leaves edit mode, adopts the server's menu state and refills the form with the returned
        // record while keeping the current point.
        new LoadingDialog.Builder(this)
                .setMessage("请稍候")
                .setText("成功上传到云")
                .setImageResource(com.synotia.suishenxing.R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .dismissAfterDelay(1000L);
        // Marks the result as OK with no data, so the caller sees success when this page later
        // finishes.
        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        this.menuState = menuState;

        refreshEditable();
        invalidateOptionsMenu();
        fillForm(point, form);
    }

    /**
     * Point fields are always read-only and record fields follow editing. It needs initView to
     * have run, and it must be called after every change to editing.
     */
    protected void refreshEditable() {
        // 只读
        customIdField.setViewEnable(false);
        nameField.setViewEnable(false);
        typeField.setViewEnable(false);
        typeNameField.setViewEnable(false);
        locationField.setViewEnable(false);
        geoLocationField.setViewEnable(false);
        longitudeField.setViewEnable(false);
        latitudeField.setViewEnable(false);
        rightAngleXField.setViewEnable(false);
        rightAngleYField.setViewEnable(false);
        // 随编辑状态
        recordIdField.setViewEnable(editing);
        inspectField.setViewEnable(editing);
        problemField.setViewEnable(editing);
        measuresField.setViewEnable(editing);
        rideTimeField.setViewEnable(editing);
        personTimeField.setViewEnable(editing);
        photoField.setViewEnable(editing);
        personnelField.setViewEnable(editing);
        signField.setViewEnable(editing);
        happenTimeField.setViewEnable(editing);
        lastUpdateField.setViewEnable(editing);
    }

    @Override
    public void showEmpty() {
        // Closes the page with RESULT_OK and no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showState(MenuEditState state) {
        // A null state is replaced by a default MenuEditState, so menuState stays non-null for
        // onPrepareOptionsMenu.
        if (state != null) {
            this.menuState = state;
        } else {
            this.menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        refreshEditable();
    }


    /**
     * Must run after setContentView and after imagePicker is created. Text listeners write each
     * change into record and call onRecordChanged, so edits need no separate collect step before
     * saving.
     */
    private void initView() {
        customIdField = findViewById(R.id.customId);
        nameField = findViewById(R.id.name);
        typeField = findViewById(R.id.type);
        typeNameField = findViewById(R.id.typeName);
        locationField = findViewById(R.id.location);
        geoLocationField = findViewById(R.id.geoLocation);
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);
        rightAngleXField = findViewById(R.id.rightAngleX);
        rightAngleYField = findViewById(R.id.rightAngleY);
        recordIdField = findViewById(R.id.recordId);
        recordIdField.setOnTextChangedListener((view, label) -> onRecordIdChanged(view, label));
        inspectField = findViewById(R.id.inspect);
        inspectField.setOnTextChangedListener((view, label) -> onInspectChanged(view, label));
        inspectField.setActionImage(R.drawable.selector_btn_action_quick_input);
        inspectField.setActionLabel("快捷");
        // The quick-input button's visibility follows the field's enabled state, which
        // refreshEditable drives from editing.
        inspectField.setConfigCallback(new FormInputActionField.ConfigCallback() {

            @Override
            public boolean isActionShown(FormInputActionField field, boolean allowInputChange, boolean allowActionImage) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allowInputChange, boolean allowActionImage) {
                return false;
            }
        });
        // Picking a quick-input option puts the chosen text through listener.setText.
        DialogUtils.bindActionField(
                getSupportFragmentManager(),
                inspectField,
                HANDLING_OPTIONS,
                (listener, text) -> {
                    listener.setText(text);
                }
        );
        problemField = findViewById(R.id.problem);
        problemField.setOnTextChangedListener((view, label) -> onProblemChanged(view, label));
        problemField.setActionImage(R.drawable.selector_btn_action_quick_input);
        problemField.setActionLabel("快捷");
        problemField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean allowInputChange, boolean allowActionImage) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allowInputChange, boolean allowActionImage) {
                return false;
            }
        });
        DialogUtils.bindActionField(
                getSupportFragmentManager(),
                problemField,
                HAZARD_TYPE_OPTIONS,
                (listener, text) -> {
                    listener.setText(text);
                }
        );
        measuresField = findViewById(R.id.measures);
        measuresField.setOnTextChangedListener((view, label) -> onMeasuresChanged(view, label));
        rideTimeField = findViewById(R.id.rideTime);
        rideTimeField.setOnTextChangedListener((view, label) -> onRideTimeChanged(view, label));
        personTimeField = findViewById(R.id.personTime);
        personTimeField.setOnTextChangedListener((view, label) -> onPersonTimeChanged(view, label));
        photoField = findViewById(R.id.getPho);
        DialogUtils.bindImageField(
                getSupportFragmentManager(),
                imagePicker,
                photoField,
                PHOTO_SOURCE_OPTIONS,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onPathsPicked(List<String> paths) {
                        // Picked paths equal to an existing photo's path are removed from the
                        // picked list first. For example, existing "/a" with picked ["/a", "/b"]
                        // adds only "/b". The field and the hook are updated only when something
                        // new remains.
                        String[] photoArr = paths.toArray(new String[paths.size()]);

                        List<FileUploadDto> photos = record.getPhotos();
                        if (photos == null) {
                            photos = new ArrayList<>();
                            record.setPhotos(photos);
                        }
                        if (!photos.isEmpty()) {
                            for (int i = 0; i < photos.size(); i++) {
                                paths.remove(photos.get(i).getPath());
                            }
                        }

                        List<FileUploadDto> newFiles = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            FileUploadDto d = new FileUploadDto("photos", paths.get(i));
                            newFiles.add(d);
                        }
                        if (!newFiles.isEmpty()) {
                            photos.addAll(newFiles);
                            List<String> photoStrs = getImagePaths(photos);
                            photoField.setImageData(photoStrs);
                            onRecordChanged();
                        }
                    }
                },
                new option.PhotoPickCallback() {
                    @Override
                    public void onImageClick(String url) {
                        // The viewer opens on the record's photo list, which also becomes
                        // pendingFiles for the result.
                        openImageViewer(photoField, record.getPhotos(), url, REQUEST_CODE_PHOTO);
                    }

                    @Override
                    public boolean onImageDelete(String url) {
                        removeImage(photoField, record.getPhotos(), url);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File capturedImageFile) {
                        openImageViewer(photoField, record.getPhotos(), capturedImageFile.getAbsolutePath(), REQUEST_CODE_PHOTO);
                    }
                }
        );
        happenTimeField = findViewById(R.id.happenTime);
        personnelField = findViewById(R.id.renyuan);
        personnelField.setOnTextChangedListener((view, label) -> onRenyuanChanged(view, label));
        signField = findViewById(R.id.surPerSigns);
        // Signature thumbnails are loaded through buildThumbnailUrl, so remote images on the
        // matched host get a size hint.
        signField.setOnThumbCallback(url -> buildThumbnailUrl(url));
        signField.setOnAddImageClick(view -> onAddSignClick(view));
        signField.setOnImageClickListener(new option.PhotoPickCallback() {
            @Override
            public void onImageClick(String url) {
                // The list is created lazily so that the viewer and the removal step always have a
                // list object to alias into pendingFiles.
                List<FileUploadDto> oldSurPerSigns = record.getSurPerSigns();
                if (oldSurPerSigns == null) {
                    oldSurPerSigns = new ArrayList<>();
                    record.setSurPerSigns(oldSurPerSigns);
                }
                openImageViewer(signField, oldSurPerSigns, url, REQUEST_CODE_SIGN);
            }

            @Override
            public boolean onImageDelete(String url) {
                // Shows the removed image's url as a toast before trimming the list.
                showToast("删除图片:" + url);
                List<FileUploadDto> oldSurPerSigns = record.getSurPerSigns();
                if (oldSurPerSigns == null) {
                    oldSurPerSigns = new ArrayList<>();
                    record.setSurPerSigns(oldSurPerSigns);
                }
                removeImage(signField, oldSurPerSigns, url);
                return false;
            }

            @Override
            public void onImageFileClick(File capturedImageFile) {
                List<FileUploadDto> oldSurPerSigns = record.getSurPerSigns();
                if (oldSurPerSigns == null) {
                    oldSurPerSigns = new ArrayList<>();
                    record.setSurPerSigns(oldSurPerSigns);
                }
                openImageViewer(signField, oldSurPerSigns, capturedImageFile.getAbsolutePath(), REQUEST_CODE_SIGN);
            }
        });
        lastUpdateField = findViewById(R.id.submitTime);

        // 控制是否只读
        refreshEditable();
    }

    private void handleImageResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        // 删除的图片
        List<String> removePaths = data.getStringArrayListExtra("extra_id_to_remove");
        // Refers to the list set by openImageViewer in this same activity instance.
        List<FileUploadDto> files = pendingFiles;

        List<FileUploadDto> newList = new ArrayList<>();

        switch (requestCode) {
            case REQUEST_CODE_PHOTO: {
                for (int i = 0; i < files.size(); i++) {
                    FileUploadDto f = files.get(i);
                    String fileUri = null;
                    if (TextUtils.isEmpty(f.getUrl())) {
                        fileUri = f.getPath();
                    } else {
                        fileUri = f.getUrl();
                    }

                    if (URLUtil.isFileUrl(fileUri) || new File(fileUri).exists()) {
                        fileUri = Uri.fromFile(new File(fileUri)).toString();
                    }

                    if (!removePaths.contains(fileUri) && !removePaths.contains(fileUri)) {
                        newList.add(f);
                    }
                }
                // Changing the list in place updates record's photo list, because both refer to
                // the same object, before the field is refreshed from record.
                pendingFiles.clear();
                pendingFiles.addAll(newList);
                onRecordChanged();
                photoField.setImageData(getImagePaths(record.getPhotos()));
                refreshEditable();
                break;
            }

            case REQUEST_CODE_SIGN: {
                for (int i = 0; i < files.size(); i++) {
                    FileUploadDto f = files.get(i);
                    String fileUri = null;
                    if (TextUtils.isEmpty(f.getUrl())) {
                        fileUri = f.getPath();
                    } else {
                        fileUri = f.getUrl();
                    }

                    if (URLUtil.isFileUrl(fileUri) || new File(fileUri).exists()) {
                        fileUri = Uri.fromFile(new File(fileUri)).toString();
                    }

                    if (!removePaths.contains(fileUri) && !removePaths.contains(fileUri)) {
                        newList.add(f);
                    }
                }
                // Same in-place update as for photos, applied here to the record's signature list.
                pendingFiles.clear();
                pendingFiles.addAll(newList);
                onRecordChanged();
                signField.setImageData(getImagePaths(record.getSurPerSigns()));
                refreshEditable();
                break;
            }
        }
        onRecordChanged();
    }

    private void onAddSignClick(View view) {
        // 61442 is matched in onActivityResult, which appends the returned signature.
        HandWriteActivity.startForSign(this, 61442);
    }

    /**
     * Called after every record change; it does nothing here and is protected so that subclasses
     * can react.
     */
    protected void onRecordChanged() {
        // 记录变更后的回调，默认不做处理
    }

    private void onInspectChanged(View view, String label) {
        record.setInspect(label);
        onRecordChanged();
    }

    private void onProblemChanged(View view, String label) {
        record.setProblem(label);
        onRecordChanged();
    }

    private void onMeasuresChanged(View view, String label) {
        record.setMeasures(label);
        onRecordChanged();
    }

    private void onRenyuanChanged(View view, String label) {
        record.setRenyuan(label);
        onRecordChanged();
    }

    private void onRecordIdChanged(View view, String label) {
        record.setRecordId(label);
        onRecordChanged();
    }

    /**
     * Text that is not an integer, including empty text, stores null rather than keeping the old
     * value; for example "3" stores 3 and "" stores null.
     */
    private void onRideTimeChanged(View view, String label) {
        try {
            record.setRideTime(Integer.parseInt(label));
        } catch (Exception e) {
            record.setRideTime(null);
        }
        onRecordChanged();
    }

    /**
     * Same parsing rule as the ride-time field: non-integer text stores null.
     */
    private void onPersonTimeChanged(View view, String label) {
        try {
            record.setPersonTime(Integer.parseInt(label));
        } catch (Exception e) {
            record.setPersonTime(null);
        }
        onRecordChanged();
    }

    /**
     * Only http or https URLs on the one compared host and without a query get the thumbnail query
     * appended, and all other URLs come back unchanged. The size is 34 dp in pixels, so at density
     * 3 it is about 102, giving "!102x102r".
     */
    private String buildThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // 缩略图显示的尺寸
            int size = DensityUtils.dpToPx(this, 34.0F);
            // 获取缩略图进行显示
            Uri u = Uri.parse(url);
            if ("files.example".equals(u.getHost())) {
                if (TextUtils.isEmpty(u.getQuery())) {
                    url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
                }
            }
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getUserName() {
        // The user name is taken from UserUtils for this context.
        return UserUtils.getUser(this);
    }

    /**
     * Returns the point, not the record; it is protected so that subclasses can return something
     * else for the local save.
     */
    protected Serializable buildResultForm() {
        return point;
    }

    @Override
    public void showRecord(RiskPointDTO point, RiskPatrolRecordDTO record) {

    }
}
