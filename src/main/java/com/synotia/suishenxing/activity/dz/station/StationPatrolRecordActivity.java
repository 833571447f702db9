/*
 * Shows and edits one patrol record that belongs to a station point: read-only point details,
 * editable record fields, photos and handwritten signatures. onCreate reads the launch extras set
 * by openNew or openExisting and builds the point, the record and the menu state. initView then
 * wires each field's listener to write straight into the shared record object, and bindData fills
 * the form. Photos and signatures are previewed in ImageViewerActivity, and handlePickResult
 * applies the removals it returns to the list last handed to the preview, which is kept in
 * uploadFiles. The editing flag drives both field enablement in updateEditable and menu visibility
 * in onPrepareOptionsMenu; the edit and save paths follow each change of it with both calls.
 */
package com.synotia.suishenxing.activity.dz.station;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.mvp.presenter.StationPatrolRecordPresenter2;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.UserUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.contract.StationPatrolEditContract;

/**
 * Implements the presenter callback contract; the presenter is created in addPresenters and
 * reports back through onMenuStateChanged, onRecordStateLoaded and hideLoading.
 */
public class StationPatrolRecordActivity extends BaseActivity implements StationPatrolEditContract.StationPatrolEditCallback {
    /**
     * The load type is either "newTable" or "loadWeb" and selects the branch in onCreate; a
     * non-null EXTRA_MENU_STATE supplies a ready MenuEditState and turns off the refresh in
     * onResume.
     */
    public static final String EXTRA_LOAD_TYPE = "loadType";
    public static final String EXTRA_EDITING = "KEY_EDITING";
    public static final String EXTRA_CAN_EDIT = "KEY_CANEDIT";
    public static final String EXTRA_MENU_STATE = "KEY_MENU_STATE";
    /**
     * Request codes for the image viewer; the signature pad uses its own code 61442, which is
     * handled separately in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 0x3000;
    private static final int REQUEST_SIGN = 0x3001;
    /**
     * canEdit is the caller's permission to edit at all (default true), and editing is whether the
     * form is in edit mode now (default false); menu items need both of them plus menuState flags.
     */
    protected boolean canEdit;
    protected boolean editing;
    protected boolean created = false;

    /**
     * Choice labels (take photo, album) for the picker dialog that is bound to the photo field.
     */
    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };
    private SharedPreferences prefs;
    private Gson gson;
    private ImagePickHelper imagePicker;
    private MenuEditState menuState;
    private StationPatrolRecordPresenter2 presenter;
    /**
     * The FileUploadDto list last passed to showImagePreview or removeImage; handlePickResult
     * filters this exact list in place when the viewer returns.
     */
    private List<FileUploadDto> uploadFiles;

    private FormInputField serialNoField;
    private FormInputField nameField;
    private FormOptionField typeField;
    private FormInputField regionField;
    private FormInputField geoField;
    private FormInputField longitudeField;
    private FormInputField latitudeField;
    private FormInputField recordIdField;
    private FormInputField inspectField;
    private FormInputField problemField;
    private FormInputField measuresField;
    private FormInputField rideTimeField;
    private FormInputField personTimeField;
    private FormImageField photoField;
    private FormInputField renyuanField;
    private FormImageField signField;
    private FormOptionField happenTimeField;
    private FormOptionField submitTimeField;

    /**
     * Cleared only when a non-null menu state arrives in the launch intent, which stops onResume
     * from asking the presenter to refresh the record.
     */
    private boolean shouldLoadOnResume = true;
    private StationPointDTO point;

    private StationPatrolRecordDTO record;

    /**
     * Matches a half- or full-width bracketed part right after 其他 or 其它 and captures its text; the
     * lookbehind keeps 其他/其它 itself out of the match.
     */
    private static final String OTHER_PAREN_REGEX = "(?<=其[他它])[\\(（](.*?)[\\)）]";


    /*
     * 移除一张图片之后，需要同时更新数据和界面显示
     * */
    private void removeImage(FormImageField field, List recordValue, String removeUrl) {
        // A null or empty list leaves both the data and the field untouched.
        if (recordValue == null || recordValue.isEmpty()) return;

        // Remembered so that a later viewer result filters this same list.
        uploadFiles = (List<FileUploadDto>) recordValue;
        List<FileUploadDto> list = (List<FileUploadDto>) recordValue;
        // Paths are paired with entries by index, so entry i is kept only when path i differs from
        // removeUrl; every entry with that path is dropped, not just the first one.
        List<String> urls = MainRockMassEditorActivity.getImagePaths(list);
        List temp = new ArrayList();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (!url.equals(removeUrl)) {
                temp.add(list.get(i));
            }
        }
        // The list is rewritten in place rather than replaced, so any other holder of this list
        // object, such as the record it came from, sees the change.
        recordValue.clear();
        recordValue.addAll(temp);
        field.setImageData(MainRockMassEditorActivity.getImagePaths(recordValue));
    }

    private void showImagePreview(FormImageField field, List recordValue, String url, int reqCode) {
        if (recordValue == null || recordValue.isEmpty()) return;

        // 用于结果返回时更新修改信息
        uploadFiles = (List<FileUploadDto>) recordValue;

        List<FileUploadDto> list = (List<FileUploadDto>) recordValue;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(list);
        // 刚刚拍照完这里url是存在的，刷新之后，传过来的是web上的路径
        List<Uri> uris = new ArrayList<>();
        int initIdx = 0;
        for (int i = 0; i < paths.size(); i++) {
            String p = paths.get(i);
            if (URLUtil.isFileUrl(p) || new File(p).exists()) {
                uris.add(Uri.fromFile(new File(p)));
            } else {
                uris.add(Uri.parse(p));
            }
            // initIdx ends at the last path equal to url, or 0 when none matches; for example,
            // paths [a, b, c] with url b open the viewer at index 1.
            if (p.equals(url)) {
                initIdx = i;
            }
        }
        // Photos pass true and signatures pass false as the flag after editing; any other reqCode
        // opens nothing.
        switch (reqCode) {
            case REQUEST_PHOTO:
                ImageViewerActivity.launchForResult(StationPatrolRecordActivity.this, uris, "相片", initIdx, editing, true, reqCode);
                break;
            case REQUEST_SIGN:
                ImageViewerActivity.launchForResult(StationPatrolRecordActivity.this, uris, "签名", initIdx, editing, false, reqCode);
                break;
        }
    }


    private void setAbsValueTip(FormInputField view, String value) {
        double d = 0;
        try {
            // Non-numeric input falls back to 0, and the sign is dropped, so "-12.5" and "12.5"
            // get the same degree-minute-second tip.
            d = Double.parseDouble(value);
        } catch (Exception e) {
        }
        view.setLabelTip(CoordinateConverter.formatDms(Math.abs(d)));
    }

    private List<String> excludeExisting(List<String> recorded, List<String> all) {
        List<String> filter = new ArrayList<>();
        // 优化为全部使用Uri，方便比较
        for (int i = 0; i < recorded.size(); i++) {
            String r = recorded.get(i);
            // 处理File格式的url为Uri
            if (URLUtil.isFileUrl(r) || new File(r).exists()) {
                r = Uri.fromFile(new File(r)).toString();
            }
            if (!all.contains(r)) {
                filter.add(recorded.get(i));
            }
        }
        return filter;
    }


    private void bindData(StationPointDTO data, StationPatrolRecordDTO patrolRecord) {
        // Stores point and record as the objects that the field listeners and menu actions work
        // on; patrolRecord must be non-null, because its getters are called without a check.
        if (data == null) return;

        point = data;
        record = patrolRecord;
        // 巡检点数据
        FormFieldBinder.setStringText(serialNoField, data.getSerialNo());
        FormFieldBinder.setStringText(nameField, data.getName());
        FormFieldBinder.setDoubleText(longitudeField, data.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, data.getLatitude());
        FormFieldBinder.setLabelTipDms(longitudeField, data.getLongitude() + "");
        FormFieldBinder.setLabelTipDms(latitudeField, data.getLatitude() + "");
        FormFieldBinder.setStringText(geoField, data.getGeoLocation());

        // Reads from point, which was just set to data, so this is the same source.
        FormFieldBinder.setStringText(regionField, point.getRegion());
        FormFieldBinder.setOptionText(typeField, data.getType());

        // 记录数据
        FormFieldBinder.setStringText(recordIdField, patrolRecord.getRecordId());
        FormFieldBinder.setStringText(inspectField, patrolRecord.getInspect());
        FormFieldBinder.setStringText(problemField, patrolRecord.getProblem());
        FormFieldBinder.setStringText(measuresField, patrolRecord.getMeasures());
        FormFieldBinder.setIntegerText(rideTimeField, patrolRecord.getRideTime());
        FormFieldBinder.setIntegerText(personTimeField, patrolRecord.getPersonTime());
        FormFieldBinder.setStringText(renyuanField, patrolRecord.getRenyuan());
        // Both image fields are drawn from the path lists of the record's FileUploadDto entries.
        photoField.setImageData(MainRockMassEditorActivity.getImagePaths(patrolRecord.getPhotos()));

        signField.setImageData(MainRockMassEditorActivity.getImagePaths(patrolRecord.getSurPerSigns()));
        FormFieldBinder.setOptionText(happenTimeField, patrolRecord.getCreateTime());
        FormFieldBinder.setOptionText(submitTimeField, patrolRecord.getLastUpdateTime());
    }

    // 选项处理“其它、其他”的正则
    private void setOptionValue(FormOptionField view, String modelValue) {
        // A null or empty value clears both the main text and the second text.
        if (TextUtils.isEmpty(modelValue)) {
            view.setText("");
            view.setSecondText("");
            return;
        }
        // Only values that contain 其它 are split, and a value with 其他 takes the plain branch; for
        // example, "其它（砂岩）" gives the text "其它" and the second text "砂岩".
        if (modelValue.contains("其它")) {
            Pattern patternParen = Pattern.compile(OTHER_PAREN_REGEX);
            Matcher matcherParen = patternParen.matcher(modelValue);
            if (matcherParen.find()) {
                // 去除“其它”后面的括号部分
                view.setText(modelValue.replaceAll(OTHER_PAREN_REGEX, ""));
                // group() includes both brackets, so the first and last characters are cut off.
                String paren = matcherParen.group();
                // 去除前后的括号
                view.setSecondText(paren.substring(1, paren.length() - 1));
            } else {
                view.setText(modelValue);
                view.setSecondText("");
            }
        } else {
            view.setText(modelValue);
            view.setSecondText("");
        }
    }

    private void onRecordIdChanged(View view, String displayData) {
        // Each text listener writes the displayed string straight into record and then calls
        // onDataChanged.
        record.setRecordId(displayData);
        onDataChanged();
    }

    private void onInspectChanged(View view, String displayData) {
        record.setInspect(displayData);
        onDataChanged();
    }

    private void onProblemChanged(View view, String displayData) {
        record.setProblem(displayData);
        onDataChanged();
    }

    private void onMeasuresChanged(View view, String displayData) {
        record.setMeasures(displayData);
        onDataChanged();
    }

    private void onRideTimeChanged(View view, String displayData) {
        try {
            // Anything Integer.parseInt rejects, such as "" or "1.5", stores null instead of
            // keeping the previous number; "12" stores 12.
            record.setRideTime(Integer.parseInt(displayData));
        } catch (Exception e) {
            record.setRideTime(null);
        }
        onDataChanged();
    }

    private void onPersonTimeChanged(View view, String displayData) {
        try {
            record.setPersonTime(Integer.parseInt(displayData));
        } catch (Exception e) {
            record.setPersonTime(null);
        }
        onDataChanged();
    }


    private void onRenyuanChanged(View view, String displayData) {
        record.setRenyuan(displayData);
        onDataChanged();
    }


    private String toThumbUrl(String url) {
        String finalUrl = url;
        // Only http or https URLs that ImageLoader.isTrustedUrl accepts get the thumbnail suffix,
        // and local paths come back unchanged; if 34dp converts to 68px, the suffix is
        // "?imageMogr2/thumbnail/!68x68r".
        if (URLUtil.isHttpsUrl(finalUrl) || URLUtil.isHttpUrl(finalUrl)) {
            int sizePx = DensityUtils.dpToPx(this, 34);
            String iconSuffix = String.format("?imageMogr2/thumbnail/!%dx%dr", sizePx, sizePx, sizePx, sizePx);
            // 仅对支持缩略图参数的地址追加后缀
            if (ImageLoader.isTrustedUrl(finalUrl)) {
                finalUrl = finalUrl + iconSuffix;
            }
        }
        return finalUrl;
    }

    private void onAddSignClick(View view) {
        // The result comes back in onActivityResult under this same request code.
        HandWriteActivity.startForSign(StationPatrolRecordActivity.this, 61442);
    }

    private void deleteRecord(View view) {
        // Without a record id nothing is sent and a cannot-delete toast is shown; the confirmation
        // dialog is dismissed in both cases.
        if (record.getRecordId() != null)
            presenter.delete(record.getRecordId());
        else {
            showToast("无法删除");
        }
        dismissDialog();
    }

    private void onDeleteCancel(View view) {
        dismissDialog();
    }


    /*
     * 按照Activity规则开启一个新建记录的任务
     * @param activity
     * @param requestCode
     * @param point 关联的基础数据，不可为null
     * */
    public static void openNew(Activity activity, int requestCode, final StationPointDTO point) {
        Intent intent = new Intent(activity, StationPatrolRecordActivity.class);
        Calendar.getInstance();

        // 新建就是加载新建的记录库表
        intent.putExtra(EXTRA_LOAD_TYPE, "newTable");

        // A null point is left out of the intent, so onCreate binds an empty StationPointDTO and
        // the new record gets a null point id.
        if (point != null) {
            intent.putExtra("KEY_FORM", point);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /*
     * 按照Activity规则开启一个编辑现有记录的任务
     * @param activity
     * @param requestCode
     * @param point 记录关联的基础数据，不可为null
     * @param record 需要编辑的记录，不可为null
     * */
    public static void openExisting(Activity activity, int requestCode, final StationPointDTO point, final StationPatrolRecordDTO record) {
        Intent intent = new Intent(activity, StationPatrolRecordActivity.class);

        // If either argument is null, no extras are set at all, not even the load type, so
        // onCreate falls through to an empty point, an empty record and the default menu state.
        if (point != null && record != null) {
            intent.putExtra("KEY_FORM", point);
            intent.putExtra("KEY_CONTENT", record);

            // 直接打开已有记录
            intent.putExtra(EXTRA_LOAD_TYPE, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void handlePickResult(Intent data, int reqCode) {
        if (data == null) return;

        // removed holds the viewer's ids for images deleted there; uploadFiles was set by
        // showImagePreview, the only place that launches the viewer.
        List<String> removed = data.getStringArrayListExtra("extra_id_to_remove");
        final List<FileUploadDto> old = uploadFiles;
        List<FileUploadDto> temp;
        String path;
        switch (reqCode) {
            case REQUEST_PHOTO:
                temp = new ArrayList<>();
                for (int i = 0; i < old.size(); i++) {
                    FileUploadDto dto = old.get(i);
                    if (TextUtils.isEmpty(dto.getUrl())) {
                        path = dto.getPath();
                    } else {
                        path = dto.getUrl();
                    }
                    // 与removeImages中待删除的进行对比
                    if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                        path = Uri.fromFile(new File(path)).toString();
                    }

                    if (!removed.contains(path) && !removed.contains(path)) {
                        temp.add(dto);
                    }
                }
                // 强制更新图片
                uploadFiles.clear();
                uploadFiles.addAll(temp);

                onDataChanged();
                photoField.setImageData(MainRockMassEditorActivity.getImagePaths(record.getPhotos()));
                updateEditable();
                break;
            case REQUEST_SIGN:
                temp = new ArrayList<>();
                for (int i = 0; i < old.size(); i++) {
                    FileUploadDto dto = old.get(i);
                    if (TextUtils.isEmpty(dto.getUrl())) {
                        path = dto.getPath();
                    } else {
                        path = dto.getUrl();
                    }
                    // 与removeImages中待删除的进行对比
                    if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                        path = Uri.fromFile(new File(path)).toString();
                    }

                    if (!removed.contains(path) && !removed.contains(path)) {
                        temp.add(dto);
                    }
                }
                // 强制更新图片
                uploadFiles.clear();
                uploadFiles.addAll(temp);

                onDataChanged();
                signField.setImageData(MainRockMassEditorActivity.getImagePaths(record.getSurPerSigns()));
                updateEditable();
                break;
        }


        // 目前尚未进行save操作，这里先更新
        onDataChanged();
    }


    /**
     * Must run after setContentView and after imagePicker exists, because the photo field's dialog
     * binding takes imagePicker; the listeners read the record field when called, so they act on
     * whatever bindData last stored.
     */
    private void initView() {
        // 巡检点信息
        serialNoField = findViewById(R.id.uniNO);
        nameField = findViewById(R.id.name);
        typeField = findViewById(R.id.type);
        regionField = findViewById(R.id.region);
        geoField = findViewById(R.id.geoLocation);
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);

        // 记录信息
        recordIdField = findViewById(R.id.recordId);
        recordIdField.setOnTextChangedListener((v, s) -> onRecordIdChanged(v, s));

        inspectField = findViewById(R.id.inspect);
        inspectField.setOnTextChangedListener((v, s) -> onInspectChanged(v, s));

        problemField = findViewById(R.id.problem);
        problemField.setOnTextChangedListener((v, s) -> onProblemChanged(v, s));

        measuresField = findViewById(R.id.measures);
        measuresField.setOnTextChangedListener((v, s) -> onMeasuresChanged(v, s));

        rideTimeField = findViewById(R.id.rideTime);
        rideTimeField.setOnTextChangedListener((v, s) -> onRideTimeChanged(v, s));

        personTimeField = findViewById(R.id.personTime);
        personTimeField.setOnTextChangedListener((v, s) -> onPersonTimeChanged(v, s));

        photoField = findViewById(R.id.getPho);
        /*=========================弹框配置=========================*/
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePicker,
                photoField, PHOTO_SOURCES,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> list) {
                        list.toArray(new String[list.size()]);

                        // The photo list is created on the first pick and stored on the record, so
                        // later callbacks find it.
                        List<FileUploadDto> photos = record.getPhotos();
                        if (photos == null) {
                            photos = new ArrayList<>();
                            record.setPhotos(photos);
                        }
                        // Paths already held by an existing photo are removed from the picked list
                        // itself, so picking the same file again does not add it twice.
                        if (!photos.isEmpty()) {
                            for (int i = 0; i < photos.size(); i++) {
                                list.remove(photos.get(i).getPath());
                            }
                        }

                        List<FileUploadDto> photosTemp = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            photosTemp.add(new FileUploadDto("photos", list.get(i)));
                        }

                        // Nothing is redrawn or reported when every picked path was already
                        // present.
                        if (!photosTemp.isEmpty()) {
                            photos.addAll(photosTemp);
                            List<String> images = MainRockMassEditorActivity.getImagePaths(photos);
                            photoField.setImageData(images);
                            onDataChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                },
                new option.PhotoPickCallback() {
                    @Override
                    public void onImageClick(String url) {
                        showImagePreview(photoField,
                                record.getPhotos(),
                                url,
                                REQUEST_PHOTO);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        removeImage(photoField,
                                record.getPhotos(),
                                path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        showImagePreview(photoField,
                                record.getPhotos(),
                                file.getAbsolutePath(),
                                REQUEST_PHOTO);
                    }
                });
        /*=========================弹框配置=========================*/

        happenTimeField = findViewById(R.id.happenTime);
        renyuanField = findViewById(R.id.renyuan);
        renyuanField.setOnTextChangedListener((v, s) -> onRenyuanChanged(v, s));

        signField = findViewById(R.id.surPerSigns);
        // Signature thumbnails go through toThumbUrl, so supported server images load at reduced
        // size.
        signField.setOnThumbCallback(s -> toThumbUrl(s));

        signField.setOnAddImageClick((view) -> onAddSignClick(view));
        signField.setOnImageClickListener(new option.PhotoPickCallback() {
            @Override
            public void onImageClick(String s) {
                // Each signature callback creates the record's signature list when it is missing;
                // removeImage and showImagePreview still return early when that list is empty.
                List<FileUploadDto> sign = record.getSurPerSigns();
                if (sign == null) {
                    sign = new ArrayList<>();
                    record.setSurPerSigns(sign);
                }
                showImagePreview(signField,
                        sign,
                        s,
                        REQUEST_SIGN);
            }

            @Override
            public boolean onImageDelete(String s) {
                showToast("删除图片:" + s);
                List<FileUploadDto> sign = record.getSurPerSigns();
                if (sign == null) {
                    sign = new ArrayList<>();
                    record.setSurPerSigns(sign);
                }
                removeImage(signField,
                        sign,
                        s);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> sign = record.getSurPerSigns();
                if (sign == null) {
                    sign = new ArrayList<>();
                    record.setSurPerSigns(sign);
                }
                showImagePreview(signField,
                        sign,
                        file.getAbsolutePath(),
                        REQUEST_SIGN);
            }
        });

        submitTimeField = findViewById(R.id.submitTime);

        // Applies the editing flag that onCreate set before calling initView.
        updateEditable();
    }

    /**
     * 处理字段的可编辑性
     */
    protected void updateEditable() {
        // 基础数据不可编辑
        serialNoField.setViewEnable(false);
        nameField.setViewEnable(false);
        typeField.setViewEnable(false);
        regionField.setViewEnable(false);
        geoField.setViewEnable(false);
        longitudeField.setViewEnable(false);
        latitudeField.setViewEnable(false);

        recordIdField.setViewEnable(editing);
        inspectField.setViewEnable(editing);
        problemField.setViewEnable(editing);
        measuresField.setViewEnable(editing);
        rideTimeField.setViewEnable(editing);
        personTimeField.setViewEnable(editing);
        photoField.setViewEnable(editing);
        renyuanField.setViewEnable(editing);
        signField.setViewEnable(editing);

        happenTimeField.setViewEnable(editing);
        submitTimeField.setViewEnable(editing);
    }

    /**
     * Called after every change to record data; it does nothing here.
     */
    protected void onDataChanged() {

    }

    protected Serializable getResultData() {
        // Returned to the caller as KEY_FORM on a local save.
        return point;
    }

    @Override
    public void hideLoading() {
        // Ends the screen with RESULT_OK each time the presenter asks to hide its loading state.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPointRecordLoaded(StationPointDTO data, StationPatrolRecordDTO newRecord) {
    }

    @Override
    public void onMenuStateChanged(MenuEditState newState) {
        // A null state becomes a default MenuEditState, which keeps menuState non-null for
        // onPrepareOptionsMenu.
        if (newState != null) {
            menuState = newState;
        } else {
            menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        updateEditable();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> viewList) {
        presenter = new StationPatrolRecordPresenter2(this);
        viewList.add(presenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every result first, including results with other result codes; the
        // switch below acts only on RESULT_OK.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    handlePickResult(data, REQUEST_PHOTO);
                    break;
                case REQUEST_SIGN:
                    handlePickResult(data, REQUEST_SIGN);
                    break;
                case 61442:
                    String path = HandWriteActivity.getSignFromIntent(data);
                    List<String> sign = signField.getImageData();
                    List<String> signTemp = new ArrayList<>();
                    // If the field is empty the path is always added, otherwise only when the
                    // field lacks it, so signTemp holds at most one path.
                    if (!sign.isEmpty()) {
                        // 防止刷新信息后，内容重复
                        if (!sign.contains(path)) {
                            signTemp.add(path);
                        }
                    } else {
                        signTemp.add(path);
                    }

                    if (!signTemp.isEmpty()) {
                        signField.setNonEmptyImages(signTemp);
                        // The record's signature list is created on demand, and each new path
                        // becomes a FileUploadDto tagged "surPerSigns".
                        if (record.getSurPerSigns() == null) {
                            record.setSurPerSigns(new ArrayList<FileUploadDto>());
                        }
                        for (int i = 0; i < signTemp.size(); i++) {
                            record.getSurPerSigns().add(new FileUploadDto("surPerSigns", signTemp.get(i)));
                        }
                        onDataChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both flags come from the launching intent first; the new-record branch then forces both
        // of them to true.
        canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, true);
        editing = getIntent().getBooleanExtra(EXTRA_EDITING, false);

        created = true;
        setContentView(R.layout.activity_station_patrol_record);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePicker = new ImagePickHelper(this);

        StationPointDTO p = null;
        StationPatrolRecordDTO r = null;

        String loadType = getIntent().getStringExtra(EXTRA_LOAD_TYPE);

        // 1. 新建
        if ("newTable".equals(loadType)) {
            // Takes the id from the point in KEY_FORM; openNew skips the extra when point is null.
            p = (StationPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            // The new record is linked to the point id, gets a random encoded UUID as its record
            // id and opens straight in edit mode.
            r = new StationPatrolRecordDTO();
            r.setFidldno(p != null ? p.getId() : null);
            r.setRecordId(UuidUtils.randomEncodedUuid());
            onDataChanged();
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        }
        // 2. 加载已有的记录
        else if ("loadWeb".equals(loadType)) {
            p = (StationPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            r = (StationPatrolRecordDTO) getIntent().getSerializableExtra("KEY_CONTENT");

            // Without a menu-state extra a fixed default is used and onResume still refreshes; a
            // non-null extra skips that refresh.
            if (!getIntent().getExtras().containsKey(EXTRA_MENU_STATE)) {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            } else {
                menuState = (MenuEditState) getIntent().getSerializableExtra(EXTRA_MENU_STATE);
                if (menuState != null) {
                    shouldLoadOnResume = false;
                }
            }
        }
        // Any missing piece falls back to an empty object, so bindData and the listeners get
        // non-null point and record.
        if (p == null) {
            p = new StationPointDTO();
        }
        if (r == null) {
            r = new StationPatrolRecordDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }

        // initView must come before bindData, because bindData writes into the views that initView
        // looks up.
        initView();
        bindData(p, r);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_edit:
                editing = true;
                updateEditable();
                invalidateOptionsMenu();
                break;
            case R.id.id_save:
                // A local save leaves edit mode, returns the point (not the record) as KEY_FORM
                // with RESULT_OK, and closes the screen.
                editing = false;
                updateEditable();
                invalidateOptionsMenu();

                Intent intent = new Intent();
                intent.putExtra("KEY_FORM", getResultData());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.id_save_to_server:
                try {
                    // valid() returns an error message that is empty when the record passes; a
                    // non-empty message is shown and nothing is sent.
                    String err = record.valid();
                    if (!TextUtils.isEmpty(err)) {
                        showToast(err);
                        return true;
                    }
                    presenter.onRecordLoaded(record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_delete:
                // Deletion waits for the confirm button, which calls deleteRecord; cancel only
                // closes the dialog.
                showDualDialog(true, null, "是否继续删除？",
                        "删除", "取消"
                        , (view -> deleteRecord(view)),
                        (view -> onDeleteCancel(view)));
                break;
        }
        // Handled items still reach the superclass call, except home and a failed validation,
        // which return true first.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 可编辑
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (editItem != null) {
            // Edit shows only outside edit mode, save-to-server only inside it and delete only
            // outside it; each also needs canEdit and menuState.canEdit. For example, a new record
            // (editing true) shows save-to-server when menuState.canSave2Server is set, and shows
            // neither edit nor delete.
            editItem.setVisible(menuState.canEdit && canEdit && !editing);
        }
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (applyItem != null) {
            applyItem.setVisible(false);
        }
        // 保存到服务器
        MenuItem saveItem = menu.findItem(R.id.id_save_to_server);
        if (saveItem != null) {
            saveItem.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }
        // 删除仅在非编辑状态下可见
        MenuItem delItem = menu.findItem(R.id.id_delete);
        if (delItem != null) {
            delItem.setVisible(menuState.canDelete && menuState.canEdit && canEdit && !editing);
        }
        // 下载
        MenuItem dwItem = menu.findItem(R.id.id_download);
        if (dwItem != null) {
            dwItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面重新获得焦点，需要获取最新的数据内容
        if (!TextUtils.isEmpty(record.getRecordId()) && shouldLoadOnResume) {

            presenter.onEditSuccess(record.getRecordId());
        }
    }

    @Override
    public String getUserName() {
        // The user id from UserUtils is given to the presenter as the user name.
        return UserUtils.getUserId(this);
    }

    @Override
    public void onRecordStateLoaded(StationPatrolRecordDTO record, MenuEditState menuState) {
        // 提示上传成功
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create().showSuccessDelayed(1000);

        // The record parameter shadows the field; bindData replaces the field with the record
        // returned here, and the screen leaves edit mode with the new menu state.
        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        this.menuState = menuState;
        updateEditable();
        invalidateOptionsMenu();

        bindData(point, record);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
