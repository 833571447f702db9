/*
 * Lets the user view and edit one cut-and-fill record held in a DhzzCutFillDTO, including its
 * photo list. onCreate reads the record from the "KEY_FORM" extra, or creates an empty one, then
 * calls initView to find the fields and attach listeners, then fillForm to copy the record into
 * those fields. Each text listener writes its field back into the same dto object. A chained date
 * picker and time picker build the cut time. Photos are added through the pick helper, removed
 * through a confirm dialog or the image viewer, and the viewer's result comes back through
 * onActivityResult.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import option.PhotoPickCallback;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 填挖表单 Activity - 编辑 DhzzCutFillDTO
 */
public class DhzzCutFillActivity extends BaseFormActivity<DhzzCutFillDTO> {

    /**
     * The record being edited. It is assigned only in fillForm and then changed in place by every
     * listener, and getFormData hands out this same object, so callbacks that touch it depend on
     * fillForm having run.
     */
    private DhzzCutFillDTO dto;

    // Image picking
    private ImagePickHelper imagePickHelper;
    /**
     * Set by showImageViewer and removeImage, so that handlePhotoResult knows which field and
     * which list to update when the viewer returns.
     */
    private FormImageField activeImageField;
    private List<FileUploadDto> photoItems;
    /**
     * Request code for the image viewer. onActivityResult compares against it to tell the viewer's
     * results apart from other results.
     */
    public static final int REQUEST_CODE_PHOTO = 0x2000;

    // Form fields
    private FormInputField cutFillNameField;
    private FormInputField cutFillPurposeField;
    private FormInputField cutFillPosField;
    private FormInputField cutFillHeightField;
    private FormInputField cutFillGradientField;
    private FormInputField cutFillLengthField;
    private FormInputField cutFillVolumeField;
    private FormOptionField cutTimeField;
    private FormInputField buildingFootDistanceField;
    private FormInputField preventionMeasureField;
    private FormImageField photoListField;

    /**
     * Must run after imagePickHelper is created, because bindImageField receives the helper here,
     * and before fillForm, which writes into the fields found here.
     */
    private void initView() {
        cutFillNameField = findViewById(R.id.cutFillName);
        cutFillPurposeField = findViewById(R.id.cutFillPurpose);
        cutFillPosField = findViewById(R.id.cutFillPos);
        cutFillHeightField = findViewById(R.id.cutFillHeight);
        cutFillGradientField = findViewById(R.id.cutFillGradient);
        cutFillLengthField = findViewById(R.id.cutFillLength);
        cutFillVolumeField = findViewById(R.id.cutFillVolume);
        cutTimeField = findViewById(R.id.cutTime);
        buildingFootDistanceField = findViewById(R.id.buildingFootDistance);
        preventionMeasureField = findViewById(R.id.preventionMeasure);
        photoListField = findViewById(R.id.photoList);

        // The text fields only push their values into dto here. fillForm is the only place that
        // pushes dto values out to the fields.
        cutFillNameField.setOnTextChangedListener(this::onCutFillNameChanged);
        cutFillPurposeField.setOnTextChangedListener(this::onCutFillPurposeChanged);
        cutFillPosField.setOnTextChangedListener(this::onCutFillPosChanged);
        cutFillHeightField.setOnTextChangedListener(this::onCutFillHeightChanged);
        cutFillGradientField.setOnTextChangedListener(this::onCutFillGradientChanged);
        cutFillLengthField.setOnTextChangedListener(this::onCutFillLengthChanged);
        cutFillVolumeField.setOnTextChangedListener(this::onCutFillVolumeChanged);
        buildingFootDistanceField.setOnTextChangedListener(this::onBuildingFootDistanceChanged);
        preventionMeasureField.setOnTextChangedListener(this::onPreventionMeasureChanged);

        // The cut time field has no text listener. Its value reaches dto only through
        // onTimeSelected, at the end of the date-then-time picker chain.
        cutTimeField.setOnOptionClick(this::showDatePicker);

        photoListField.setOnThumbCallback(this::buildThumbnailUrl);

        // photoSourceOptions and showDualDialog are not declared in this class. The two callbacks
        // handle picked paths and clicks on image thumbnails.
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, photoListField,
                photoSourceOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        paths.toArray(new String[paths.size()]);
                        // Creating the list on demand and storing it on dto means the additions
                        // below persist in the record.
                        List<FileUploadDto> items = dto.getPhotoList();
                        if (items == null) {
                            items = new ArrayList<>();
                            dto.setPhotoList(items);
                        }
                        // skip paths that are already in the photo list
                        if (!items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                // List.remove(Object) drops the first matching path from the
                                // picked list, which this callback modifies in place. For example,
                                // if the list already holds A and the user picks [A, B], only B is
                                // added.
                                paths.remove(items.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> list = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            // Each new entry is tagged "photoList" and carries the local path. The
                            // url is left unset, so these entries are keyed by path.
                            list.add(new FileUploadDto("photoList", paths.get(i)));
                        }
                        // The field is refreshed only when something new was added. A pick made up
                        // entirely of existing photos leaves the display unchanged.
                        if (!list.isEmpty()) {
                            items.addAll(list);
                            List<String> imagePathList = MainRockMassEditorActivity.getImagePaths(items);
                            photoListField.setImageData(imagePathList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String filePath) {
                        // The null guard makes sure the list exists. showImageViewer still returns
                        // without opening anything when the list is empty.
                        List<FileUploadDto> items = dto.getPhotoList();
                        if (items == null) {
                            items = new ArrayList<>();
                            dto.setPhotoList(items);
                        }
                        showImageViewer(photoListField, items, filePath);
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> items = dto.getPhotoList();
                        if (items == null) {
                            items = new ArrayList<>();
                            dto.setPhotoList(items);
                        }
                        // The absolute path is used so that it can match one of the paths built
                        // from the items and select the right starting image.
                        showImageViewer(photoListField, items, file.getAbsolutePath());
                    }

                    @Override
                    public boolean onImageDelete(String id) {
                        List photoList = dto.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            dto.setPhotoList(photoList);
                        }
                        final List items = photoList;
                        final String idToRemove = id;
                        // The removal happens later, in confirmRemove, once the user chooses "继续".
                        // This method returns false before the user has answered.
                        showDualDialog(true, "删除提示",
                                "继续将移除照片，是否继续移除操作？",
                                "继续", "撤销",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View dialogView) {
                                        confirmRemove(items, idToRemove, dialogView);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View dialogView) {
                                        cancelRemove(dialogView);
                                    }
                                });
                        return false;
                    }

                    private void confirmRemove(List items, String idToRemove, View dialogView) {
                        // removeImage updates the dto's list in place and redraws photoListField.
                        // hideDialog then closes the confirmation.
                        removeImage(photoListField, items, idToRemove);
                        hideDialog();
                    }

                    private void cancelRemove(View dialogView) {
                        hideDialog();
                    }
                });

        // Applies the current editing flag to every field right after they are wired up.
        refreshItems();
    }

    /**
     * A null model is ignored, and the previous dto stays in place. The method is called from
     * onCreate and again after the mock menu action fills the record.
     */
    private void fillForm(DhzzCutFillDTO model) {
        if (model == null) {
            return;
        }
        this.dto = model;

        // Text fields use setStringText and numeric fields use setDoubleText. The cut time uses
        // setOptionText, because it is an option field rather than a text input.
        FormFieldBinder.setStringText(cutFillNameField, model.getCutFillName());
        FormFieldBinder.setStringText(cutFillPurposeField, model.getCutFillPurpose());
        FormFieldBinder.setStringText(cutFillPosField, model.getCutFillPos());
        FormFieldBinder.setDoubleText(cutFillHeightField, model.getCutFillHeight());
        FormFieldBinder.setDoubleText(cutFillGradientField, model.getCutFillGradient());
        FormFieldBinder.setDoubleText(cutFillLengthField, model.getCutFillLength());
        FormFieldBinder.setDoubleText(cutFillVolumeField, model.getCutFillVolume());
        FormFieldBinder.setDoubleText(buildingFootDistanceField, model.getBuildingFootDistance());
        FormFieldBinder.setStringText(preventionMeasureField, model.getPreventionMeasure());
        FormFieldBinder.setOptionText(cutTimeField, model.getCutTime());

        // The photo field shows the paths derived from the record's FileUploadDto list.
        List<String> imageDataList = MainRockMassEditorActivity.getImagePaths(model.getPhotoList());
        FormFieldBinder.setImageData(photoListField, imageDataList);
    }

    private void onCutFillNameChanged(View view, String s) {
        // The string setters are wrapped in the same try/catch pattern as the numeric ones. If a
        // setter throws, the property is set to null instead.
        try { dto.setCutFillName(s); } catch (Exception e) { dto.setCutFillName(null); }
    }

    private void onCutFillPurposeChanged(View view, String s) {
        try { dto.setCutFillPurpose(s); } catch (Exception e) { dto.setCutFillPurpose(null); }
    }

    private void onCutFillPosChanged(View view, String s) {
        try { dto.setCutFillPos(s); } catch (Exception e) { dto.setCutFillPos(null); }
    }

    private void onCutFillHeightChanged(View view, String s) {
        // Parsing is done with Double.parseDouble, so "12.5" stores 12.5 and "1e3" stores 1000.0.
        // Empty text, "12,5" or any other non-number throws, and the property becomes null rather
        // than keeping its old value.
        try { dto.setCutFillHeight(Double.parseDouble(s)); } catch (Exception e) { dto.setCutFillHeight(null); }
    }

    private void onCutFillGradientChanged(View view, String s) {
        try { dto.setCutFillGradient(Double.parseDouble(s)); } catch (Exception e) { dto.setCutFillGradient(null); }
    }

    private void onCutFillLengthChanged(View view, String s) {
        try { dto.setCutFillLength(Double.parseDouble(s)); } catch (Exception e) { dto.setCutFillLength(null); }
    }

    private void onCutFillVolumeChanged(View view, String s) {
        try { dto.setCutFillVolume(Double.parseDouble(s)); } catch (Exception e) { dto.setCutFillVolume(null); }
    }

    private void onBuildingFootDistanceChanged(View view, String s) {
        try { dto.setBuildingFootDistance(Double.parseDouble(s)); } catch (Exception e) { dto.setBuildingFootDistance(null); }
    }

    private void onPreventionMeasureChanged(View view, String s) {
        try { dto.setPreventionMeasure(s); } catch (Exception e) { dto.setPreventionMeasure(null); }
    }

    /**
     * The picker starts from the date in the field when there is one, otherwise from today.
     */
    private void showDatePicker(View view) {
        String currentDate = cutTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            // DateUtils.parseDate reads whatever text the field holds, which can be a full "date
            // time" string written by onDateSelected.
            Date parsedDate = DateUtils.parseDate(currentDate);
            calendar.setTime(parsedDate);
        }
        // Calendar.MONTH is zero-based, so 1 is added, and March (2) is passed as 3.
        // onDateSelected writes monthOffset into the text unchanged, so the picker is expected to
        // use 1-based months.
        DialogUtils.showDatePickerDialog(this, (year, monthOffset, dayOfMonth) -> onDateSelected(year, monthOffset, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void onDateSelected(int year, int monthOffset, int dayOfMonth) {
        // Each part is zero-padded to at least two digits, so month 3 and day 5 become "03" and
        // "05". The year is printed with its own digits.
        String dateStr = String.format("%02d", year) + "-" + String.format("%02d", monthOffset) + "-" + String.format("%02d", dayOfMonth);
        String existing = cutTimeField.getText();
        // If the field already holds "d-d-d d:d:d", only the date part is replaced and the time is
        // kept. For example, a field ending " 08:30:00" keeps 08:30:00. Any other text is replaced
        // by the new date plus the current time.
        if (!TextUtils.isEmpty(existing) && existing.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            String updated = existing.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateStr);
            cutTimeField.setText(updated);
        } else {
            String timeStr = DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            cutTimeField.setText(dateStr + " " + timeStr);
        }
        // The date alone is not written to dto. The time picker opens next, and only its callback
        // stores the combined text in the record.
        showDateTimePicker(cutTimeField);
    }

    protected void showDateTimePicker(FormOptionField field) {
        String fieldValue = field.getText();
        Calendar calendar = Calendar.getInstance();
        // The dialog starts at the field's hour and minute when the text has the date-time shape,
        // otherwise at the current time.
        if (!TextUtils.isEmpty(fieldValue) && fieldValue.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(fieldValue));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // fieldValue is captured when the dialog opens and passed through to the callback, but
        // onTimeSelected re-reads the field text.
        DialogUtils.showTimePickerDialog(this, (hourOfDay, minuteOfHour) -> onTimeSelected(field, fieldValue, hourOfDay, minuteOfHour), hour, minute);
    }

    private void onTimeSelected(FormOptionField field, String fieldValue, int hourOfDay, int minuteOfHour) {
        // Seconds are always written as 00, so hour 9 and minute 5 give "09:05:00".
        String timeStr = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minuteOfHour) + ":00";
        // Only the first "d:d:d" run is replaced. onDateSelected has already ensured the text
        // contains a time, so the date part is kept and the whole string is saved to dto.
        field.setText(field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeStr));
        dto.setCutTime(field.getText());
    }

    private String buildThumbnailUrl(String originalUrl) {
        final String finalUrl = originalUrl;
        // Only http or https URLs that ImageLoader.isTrustedUrl accepts get a thumbnail suffix.
        // Local paths and all other URLs are returned unchanged.
        if (URLUtil.isHttpsUrl(finalUrl) || URLUtil.isHttpUrl(finalUrl)) {
            int size = DensityUtils.dpToPx(this, 34.0F);
            if (ImageLoader.isTrustedUrl(finalUrl)) {
                // The size is 34dp converted to pixels. If that gives 102, the URL gains
                // "?imageMogr2/thumbnail/!102x102r".
                return finalUrl + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size);
            }
        }
        return finalUrl;
    }

    /**
     * Index i of the path list is used to pick items.get(i), so this relies on getImagePaths
     * returning exactly one path per item, in the same order. Every item whose path equals
     * filePath is dropped, not only the first.
     */
    private void removeImage(FormImageField imageField, List items, String filePath) {
        if (items == null || items.isEmpty()) return;
        activeImageField = imageField;
        photoItems = items;
        List<String> imagePathList = MainRockMassEditorActivity.getImagePaths(items);
        List<String> keptPaths = new ArrayList<>();
        List<FileUploadDto> dtoList = new ArrayList<>();

        for (int i = 0; i < imagePathList.size(); i++) {
            String path = imagePathList.get(i);
            if (!path.equals(filePath)) {
                FileUploadDto uploadDto = (FileUploadDto) items.get(i);
                dtoList.add(uploadDto);
            }
        }
        // The list is cleared and refilled, rather than replaced, so the list object held by dto
        // sees the change.
        items.clear();
        items.addAll(dtoList);
        List<String> updatedPaths = MainRockMassEditorActivity.getImagePaths(dtoList);
        imageField.setImageData(updatedPaths);
    }

    private void showImageViewer(FormImageField imageField, List items, String filePath) {
        if (items == null || items.isEmpty()) return;

        activeImageField = imageField;
        photoItems = items;
        List<String> imagePathList = MainRockMassEditorActivity.getImagePaths(items);
        List<Uri> uriList = new ArrayList<>();
        // If no path matches the clicked one, the viewer starts at the first image. If several
        // paths match, the last match wins.
        int selectedIndex = 0;

        for (int i = 0; i < imagePathList.size(); i++) {
            String path = imagePathList.get(i);
            File file;
            // file URLs are parsed as they are and existing local files become file Uris; anything
            // else is parsed as a remote or content Uri.
            if (URLUtil.isFileUrl(path)) {
                Uri uri = Uri.parse(path);
                uriList.add(uri);
            } else if (new File(path).exists()) {
                file = new File(path);
                Uri uri = Uri.fromFile(file);
                uriList.add(uri);
            } else {
                Uri uri = Uri.parse(path);
                uriList.add(uri);
            }
            if (path.equals(filePath)) {
                selectedIndex = i;
            }
        }

        // onActivityResult uses REQUEST_CODE_PHOTO to route the result to handlePhotoResult.
        ImageViewerActivity.launchForResult(this, uriList, imageField.getLabel(), selectedIndex, editing, true, REQUEST_CODE_PHOTO);
    }

    /**
     * editing decides the state of every field, including the photo list.
     */
    @Override
    protected void refreshItems() {
        cutFillNameField.setViewEnable(editing);
        cutFillPurposeField.setViewEnable(editing);
        cutFillPosField.setViewEnable(editing);
        cutFillHeightField.setViewEnable(editing);
        cutFillGradientField.setViewEnable(editing);
        cutFillLengthField.setViewEnable(editing);
        cutFillVolumeField.setViewEnable(editing);
        cutTimeField.setViewEnable(editing);
        buildingFootDistanceField.setViewEnable(editing);
        preventionMeasureField.setViewEnable(editing);
        photoListField.setViewEnable(editing);
    }

    /**
     * Relies on photoItems and activeImageField having been set by showImageViewer before the
     * viewer was launched. "extra_id_to_remove" carries the Uri strings of the photos to drop.
     */
    private void handlePhotoResult(Intent data, int requestCode) {
        if (data == null) return;

        List<String> idToRemove = data.getStringArrayListExtra("extra_id_to_remove");
        List items = photoItems;
        List<FileUploadDto> keptItems = new ArrayList<>();

        if (requestCode == REQUEST_CODE_PHOTO) {
            // keep only the photos the viewer did not mark as removed
            for (int i = 0; i < items.size(); i++) {
                FileUploadDto uploadDto = (FileUploadDto) items.get(i);
                String imagePath;
                if (TextUtils.isEmpty(uploadDto.getUrl())) {
                    imagePath = uploadDto.getPath();
                } else {
                    imagePath = uploadDto.getUrl();
                }

                if (URLUtil.isFileUrl(imagePath)) {
                    Uri uri = Uri.parse(imagePath);
                    imagePath = uri.toString();
                } else if (new File(imagePath).exists()) {
                    File file = new File(imagePath);
                    Uri uri = Uri.fromFile(file);
                    imagePath = uri.toString();
                }

                if (!idToRemove.contains(imagePath)) {
                    if (!idToRemove.contains(imagePath)) {
                        keptItems.add(uploadDto);
                    }
                }
            }
            // The list is refilled in place, so the dto's photo list reflects the removals. The
            // field is then redrawn and the enabled state applied again.
            items.clear();
            items.addAll(keptItems);
            List<String> updatedPaths = MainRockMassEditorActivity.getImagePaths(keptItems);
            activeImageField.setImageData(updatedPaths);
            refreshItems();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // imagePickHelper gets every result, whatever its request code, so it can complete pick
        // requests it started.
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        // The pick helper sees every result first; only an OK result from the viewer updates the
        // photo list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            handlePhotoResult(data, REQUEST_CODE_PHOTO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The helper must exist before initView passes it to
        // bindImageField, and initView must find the fields before fillForm writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_cutfill);

        imagePickHelper = new ImagePickHelper(this);
        // Without the extra, the form edits a new empty DhzzCutFillDTO.
        DhzzCutFillDTO model = (DhzzCutFillDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (model == null) {
            model = new DhzzCutFillDTO();
        }
        initView();
        fillForm(model);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The mock action fills the current record with sample values and then redraws the form.
        if (id == R.id.id_menu_mock) {
            String[] ignoreProperties = new String[]{
                    "mapid", "projectId", "projectName", "noteTaker",
                    "auditName", "projectLeaderName", "bizDate",
                    "createTime", "createUserId", "createUserName",
                    "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"
            };
            // Null mock values and copy errors are skipped. The listed identity and audit
            // properties are never overwritten, so they keep their current values.
            CopyOptions opts = new CopyOptions()
                    .ignoreNullValue()
                    .ignoreError()
                    .setIgnoreProperties(ignoreProperties);
            // The values are copied into the existing dto rather than swapping in a new object, so
            // every listener and getFormData keep pointing at the same record.
            BeanUtil.copyProperties(DhzzCutFillDTO.mock(), this.dto, opts);
            fillForm(this.dto);
            refreshItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected DhzzCutFillDTO getFormData() {
        // Returns the live record the listeners edit, not a copy.
        return dto;
    }

    /**
     * isEdit is stored under "KEY_CANEDIT" and flag under "KEY_EDITING". When model is null, no
     * "KEY_FORM" extra is added and onCreate builds an empty record.
     */
    public static void start(Activity activity, DhzzCutFillDTO model, boolean isEdit, boolean flag, int requestCode) {
        Intent intent = new Intent(activity, DhzzCutFillActivity.class);
        if (model != null) {
            intent.putExtra("KEY_FORM", model);
        }
        intent.putExtra("KEY_CANEDIT", isEdit);
        intent.putExtra("KEY_EDITING", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the record stored under "KEY_FORM" in the given intent, and returns null when the
     * intent is null.
     */
    public static DhzzCutFillDTO dtoFromIntent(Intent intent) {
        if (intent != null) {
            return (DhzzCutFillDTO) intent.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
}
