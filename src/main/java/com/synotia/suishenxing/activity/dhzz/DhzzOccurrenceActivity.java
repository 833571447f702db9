/*
 * Edits one occurrence record, either received through the launching Intent or newly created, and
 * writes every field edit straight back into that shared occurrence object. onCreate creates the
 * image picker before initView so the photo binding gets a live picker. initView looks up the
 * views before bindOccurrence fills them. Photo taps and deletions go through static helpers into
 * previewPhoto and removePhoto, which remember the touched field and list in currentPhotoField and
 * photos. handlePhotoResult later uses that pair to drop the photos removed in the viewer, and
 * getFormData hands the same occurrence object to the base form class.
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

import option.OptionSelectListener;
import option.PhotoPickCallback;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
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
import java.util.Arrays;
import java.util.List;

public class DhzzOccurrenceActivity extends BaseFormActivity<DhzzOccurrenceDTO> {

    /**
     * Labels offered by the type option field; the chosen label is stored unchanged as the
     * occurrence's type.
     */
    public static final List<String> TYPE_OPTIONS =  Arrays.asList("软弱夹层层面",  "节理裂隙面", "风化剥蚀界面", "基覆界面", "岩层","断层",
            "节理裂隙","其它");
    private FormOptionField typeField;
    private FormInputField trendField;
    private FormInputField dipField;
    private FormInputField lengthField;
    private FormInputField gapField;
    private FormImageField photoField;

    /**
     * The single record this form edits; bindOccurrence sets it and every change listener mutates
     * it in place.
     */
    private DhzzOccurrenceDTO occurrence;

    /**
     * List last passed to previewPhoto or removePhoto. The callbacks pass the occurrence's own
     * photo list, so filtering this list in place also changes the record.
     */
    private List<FileUploadDto> photos;
    /**
     * Field paired with photos, redrawn when the viewer result arrives.
     */
    private FormImageField currentPhotoField;

    private ImagePickHelper imagePicker;

    /**
     * Keeps each entry whose path differs from path, pairing the i-th path from getImagePaths with
     * the i-th entry. Every match is dropped, not just the first: with paths [a, b, a] and path a,
     * only the entry for b remains.
     */
    private void removePhoto(FormImageField fromFormFieldView, List<FileUploadDto> imageManage, String path) {
        if (imageManage == null || imageManage.isEmpty()) return;
        this.currentPhotoField = fromFormFieldView;
        this.photos = imageManage;
        List<String> strings = MainRockMassEditorActivity.getImagePaths(imageManage);
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<FileUploadDto> temp = new ArrayList<>();

        for (int i = 0; i < strings.size(); i++) {
            String s =  strings.get(i);
            if (!s.equals(path)) {
                temp.add(imageManage.get(i));
            }
        }

        // Clearing and refilling keeps the caller's list object, which is the one stored in the
        // occurrence, instead of swapping in temp.
        imageManage.clear();
        imageManage.addAll(temp);
        currentPhotoField.setImageData(MainRockMassEditorActivity.getImagePaths(imageManage));
    }

    /**
     * Builds one Uri per photo and opens the viewer on the tapped one, passing the editing flag
     * through. REQUEST_CODE_PHOTO tags the result so onActivityResult routes it to
     * handlePhotoResult.
     */
    private void previewPhoto(FormImageField fromFormFieldView, List<FileUploadDto> imageManage, String path) {
        if (imageManage == null || imageManage.isEmpty()) return;
        this.currentPhotoField = fromFormFieldView;
        this.photos = imageManage;

        List<String> strings = MainRockMassEditorActivity.getImagePaths(imageManage);
        List<Uri> images = new ArrayList<>();
        int selectedIndex = 0;

        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            if(!URLUtil.isFileUrl(s) && new File(s).exists()){
                images.add(Uri.fromFile(new File(s)));
            }else{
                images.add(Uri.parse(s));
            }

            // With no match selectedIndex stays 0, so the viewer opens on the first photo; with
            // duplicate paths the last match wins.
            if (s.equals(path)) {
                selectedIndex = i;
            }
        }

        ImageViewerActivity.launchForResult(this, images, fromFormFieldView.getLabel(), selectedIndex, editing, true, REQUEST_CODE_PHOTO);
    }

    /**
     * 将表单数据映射到界面字段。
     */
    private void bindOccurrence(DhzzOccurrenceDTO form) {
        // A null form leaves both the current record and the views as they were.
        if (form == null) {
            return;
        }
        // The record is assigned before the fields are filled, so any listener fired while filling
        // writes into the new record.
        occurrence = form;
        FormFieldBinder.setOptionText(typeField, form.getType());
        FormFieldBinder.setStringText(trendField, form.getTrend());
        FormFieldBinder.setStringText(dipField, form.getDip());
        FormFieldBinder.setDoubleText(lengthField, form.getLength());
        FormFieldBinder.setDoubleText(gapField, form.getGap());
        FormFieldBinder.setImageData(photoField, MainRockMassEditorActivity.getImagePaths(form.getPhotoList()));
    }

    private void onTrendChanged(View view, String value) {
        try {
            occurrence.setTrend(value);
        } catch (Exception e) {
            occurrence.setTrend(null);
        }
    }

    private void onDipChanged(View view, String value) {
        try {
            occurrence.setDip(value);
        } catch (Exception e) {
            occurrence.setDip(null);
        }
    }

    /**
     * Text that does not parse clears length to null rather than keeping the last good value. For
     * example "12.5" stores 12.5, "12." stores 12.0, and an empty field stores null.
     */
    private void onLengthChanged(View view, String value) {
        try {
            occurrence.setLength(Double.parseDouble(value));
        } catch (Exception e) {
            occurrence.setLength(null);
        }
    }

    /**
     * Same rule as length: unparsable or empty text stores null for the gap.
     */
    private void onGapChanged(View view, String value) {
        try {
            occurrence.setGap(Double.parseDouble(value));
        } catch (Exception e) {
            occurrence.setGap(null);
        }
    }


    /**
     * Only http or https URLs that ImageLoader accepts get a thumbnail query appended, sized to
     * 34dp in pixels. At density 2.0 that is 68. Local paths and other URLs come back unchanged.
     */
    private String toThumbUrl(String imageUrl) {
        if (URLUtil.isHttpsUrl(imageUrl) || URLUtil.isHttpUrl(imageUrl)) {
            int size = DensityUtils.dpToPx(this, 34.0F);
            if (ImageLoader.isTrustedUrl(imageUrl)) {
                imageUrl = imageUrl +
                        String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return imageUrl;
    }

    /**
     * 启动当前页面。
     */
    public static void start(Activity activity, DhzzOccurrenceDTO form, boolean canEdit, boolean isEdit, int requestCode) {
        // When form is null the extra is omitted and onCreate builds an empty record instead. The
        // caller receives the result with its requestCode and reads it back through
        // readOccurrence.
        Intent intent = new Intent(activity, DhzzOccurrenceActivity.class);
        if (form != null) {
            intent.putExtra("KEY_FORM", form);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从结果 Intent 中读取地灾形态对象。
     */
    public static DhzzOccurrenceDTO readOccurrence(Intent data) {
        if (data == null) {
            return null;
        }
        // Reads the same KEY_FORM key that start writes; returns null when the Intent carries no
        // such extra.
        return (DhzzOccurrenceDTO) data.getSerializableExtra("KEY_FORM");
    }

    /**
     * Request code for the viewer opened by previewPhoto; onActivityResult matches on it.
     */
    public static final int REQUEST_CODE_PHOTO = 8192;


    /**
     * Keeps every photo whose key is not among the viewer's removed ids. The key is the url when
     * set, otherwise the local path.
     */
    private void handlePhotoResult(Intent data, int type) {
        if (data == null) {
            return;
        }

        List<String> idsToRemove = data.getStringArrayListExtra("extra_id_to_remove");

        List<FileUploadDto> fileItems = photos;
        ArrayList<FileUploadDto> remainingPhotoList = new ArrayList<>();

        switch (type) {
            case REQUEST_CODE_PHOTO:
                for (int i = 0; i < fileItems.size(); i++) {

                    FileUploadDto fileItem = fileItems.get(i);
                    String sKey = TextUtils.isEmpty(fileItem.getUrl()) ? fileItem.getPath() : fileItem.getUrl();
                    if (!URLUtil.isFileUrl(sKey) && new File(sKey).exists()) {
                        sKey = Uri.fromFile(new File(sKey)).toString();
                    }
                    if (idsToRemove.contains(sKey) || idsToRemove.contains(sKey)) {
                        continue;
                    }
                    remainingPhotoList.add(fileItem);
                }

                // Refilling photos in place updates the occurrence's list. The remembered field is
                // then redrawn and refreshItems reapplies the enabled state.
                photos.clear();
                photos.addAll(remainingPhotoList);
                currentPhotoField.setImageData(MainRockMassEditorActivity.getImagePaths(remainingPhotoList));
                refreshItems();
                break;
        }
    }

    private void initView() {
        // All six views must exist in activity_dhzz_occurrence, because the listener bindings and
        // bindOccurrence use them unchecked.
        typeField = findViewById(R.id.type);
        trendField = findViewById(R.id.trend);
        dipField = findViewById(R.id.dip);
        lengthField = findViewById(R.id.length);
        gapField = findViewById(R.id.gap);
        photoField = findViewById(R.id.photoList);

        //region 选择字段绑定
        // 类型
        DialogUtils.bindOptionFieldWithFlag(getSupportFragmentManager(), typeField, TYPE_OPTIONS, true, (view, value) -> {
                    onTypeSelected( view, value);
                }
        );
        // 走向
        trendField.setOnTextChangedListener((view, value) -> {
                    onTrendChanged( view, value);
                }
        );
        // 倾向
        dipField.setOnTextChangedListener((view, value) -> {
                    onDipChanged( view, value);
                }
        );
        // 长
        lengthField.setOnTextChangedListener((view, value) -> {
                    onLengthChanged( view, value);
                }
        );
        // 间距
        gapField.setOnTextChangedListener((view, value) -> {
                    onGapChanged( view, value);
                }
        );

        // 照片列表
        photoField.setOnThumbCallback(originUrl -> toThumbUrl(originUrl));
        // Each callback reaches the record through the static accessors. When the record has no
        // photo list, the callback creates an empty one and stores it on the record first, so
        // later in-place edits land in the record.
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePicker, photoField,
                photoSourceOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] strings = paths.toArray(new String[paths.size()]);
                        // 已有的照片列表
                        List<FileUploadDto> imageDatas2 = getOccurrence(DhzzOccurrenceActivity.this).getPhotoList();
                        if (imageDatas2 == null) {
                            imageDatas2 = new ArrayList<>();
                            getOccurrence(DhzzOccurrenceActivity.this).setPhotoList(imageDatas2);
                        }
                        if (imageDatas2.isEmpty()) {
                            // 如果旧数据是空，新选的数据就是照片列表
                        } else {
                            // 如果旧数据不是空，过滤掉新选的数据中包含旧数据的部分 先找出新数据中包含旧数据的部分
                            for (int i = 0; i < imageDatas2.size(); i++) {
                                FileUploadDto imgData = imageDatas2.get(i);
                                // Removes newly picked paths that are already stored, matching
                                // only on getPath, so re-picking an existing file does not add it
                                // twice. This mutates the list handed in by the picker.
                                paths.remove(imgData.getPath());
                            }
                        }
                        ArrayList<FileUploadDto> newPhotoList2 = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            // Each new entry is tagged "photoList". The field is redrawn only when
                            // at least one new photo was added.
                            newPhotoList2.add(new FileUploadDto("photoList", paths.get(i)));
                        }
                        // 合并旧数据和新数据
                        if (!newPhotoList2.isEmpty()) {
                            imageDatas2.addAll(newPhotoList2);
                            List<String> strings2 = MainRockMassEditorActivity.getImagePaths(imageDatas2);
                            getPhotoField(DhzzOccurrenceActivity.this).setImageData(strings2);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new PhotoPickCallback() {

                    @Override
                    public void onImageClick(String sKey) {
                        List<FileUploadDto> imageDatas = getOccurrence(DhzzOccurrenceActivity.this).getPhotoList();
                        if (imageDatas == null) {
                            imageDatas = new ArrayList<>();
                            getOccurrence(DhzzOccurrenceActivity.this).setPhotoList(imageDatas);
                        }
                        previewPhotoFrom(DhzzOccurrenceActivity.this, getPhotoField(DhzzOccurrenceActivity.this), imageDatas, sKey);
                    }

                    @Override
                    public boolean onImageDelete(String sKey) {
                        List<FileUploadDto> imageDatas = getOccurrence(DhzzOccurrenceActivity.this).getPhotoList();
                        if (imageDatas == null) {
                            imageDatas = new ArrayList<>();
                            getOccurrence(DhzzOccurrenceActivity.this).setPhotoList(imageDatas);
                        }
                        List<FileUploadDto> photoListToRemove = imageDatas;

                        // Deletion waits for the dialog: confirming calls onRemoveConfirmed, which
                        // removes every entry matching sKey and redraws the field. false is
                        // returned before the user answers.
                        showDualDialog(true,"删除提示","继续将移除照片，是否继续移除操作？","继续","撤销", v -> onRemoveConfirmed(photoListToRemove,sKey,v),v->onRemoveCancelled(v));
                        return false;
                    }

                    private void onRemoveConfirmed(List<FileUploadDto> rockMassLithologies, String sKey, View view) {
                        // Passes the occurrence's own list, so the confirmed removal changes the
                        // record directly.
                        removePhotoFrom(DhzzOccurrenceActivity.this, getPhotoField(DhzzOccurrenceActivity.this), rockMassLithologies, sKey);
                        hideDialog();
                    }

                    private void onRemoveCancelled(View v) {
                        hideDialog();
                    }

                    @Override
                    public void onImageFileClick(File imageFile) {
                        List<FileUploadDto> imageDatas = getOccurrence(DhzzOccurrenceActivity.this).getPhotoList();
                        if (imageDatas == null) {
                            imageDatas = new ArrayList<>();
                            getOccurrence(DhzzOccurrenceActivity.this).setPhotoList(imageDatas);
                        }
                        // A file click uses the absolute path as the key, which previewPhoto
                        // compares against the stored paths to choose the start photo.
                        previewPhotoFrom(DhzzOccurrenceActivity.this, getPhotoField(DhzzOccurrenceActivity.this), imageDatas, imageFile.getAbsolutePath());
                    }
                });

        //endregion
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_occurrence);
        // Created before initView because initView hands it to the photo binding, and
        // onActivityResult forwards results to it.
        imagePicker = new ImagePickHelper(this);

        // A missing form is replaced by an empty record, so the change listeners always have a
        // record to write to.
        DhzzOccurrenceDTO intentForm = (DhzzOccurrenceDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (intentForm == null) {
            intentForm = new DhzzOccurrenceDTO();
        }
        initView();
        bindOccurrence(intentForm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker receives every result before the RESULT_OK check, so it also sees cancelled
        // ones.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                handlePhotoResult(data, REQUEST_CODE_PHOTO);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.id_menu_mock) {
            // Copies mock values into the live record, skipping nulls, copy errors and the listed
            // project, author and audit properties, which keep their current values. The record is
            // then rebound so the views show the copied values.
            BeanUtil.copyProperties(
                    DhzzOccurrenceDTO.mock(),
                    occurrence,
                    new CopyOptions()
                            .ignoreNullValue()
                            .ignoreError()
                            .setIgnoreProperties("mapid",
                                    "projectId",
                                    "projectName",
                                    "noteTaker",
                                    "auditName",
                                    "projectLeaderName",
                                    "bizDate",
                                    "createTime",
                                    "createUserId",
                                    "createUserName",
                                    "lastUpdateUserId",
                                    "lastUpdateUserName",
                                    "lastUpdateTime"
                            )
            );
            bindOccurrence(occurrence);
            refreshItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void refreshItems() {
        // All six fields follow the inherited editing flag.
        typeField.setViewEnable(editing);
        trendField.setViewEnable(editing);
        dipField.setViewEnable(editing);
        lengthField.setViewEnable(editing);
        gapField.setViewEnable(editing);
        photoField.setViewEnable(editing);
    }

    @Override
    protected DhzzOccurrenceDTO getFormData() {
        // Returns the live record rather than a copy, so edits made after this call still appear
        // in it.
        return occurrence;
    }

    private void onTypeSelected(OptionSelectListener optionSelectListener, String value) {
        // Stores the chosen label; the listener parameter is not used.
        occurrence.setType(value);
    }

    static FormImageField getPhotoField(DhzzOccurrenceActivity activity) {
        // These static helpers take an explicit activity, letting the anonymous callbacks reach
        // its private state and methods.
        return activity.photoField;
    }

    static void removePhotoFrom(DhzzOccurrenceActivity activity, FormImageField fromFormFieldView, List<FileUploadDto> imageManage, String path) {
        activity.removePhoto(fromFormFieldView, imageManage, path);
    }

    static void previewPhotoFrom(DhzzOccurrenceActivity activity, FormImageField fromFormFieldView, List<FileUploadDto> imageManage, String path) {
        activity.previewPhoto(fromFormFieldView, imageManage, path);
    }

    static DhzzOccurrenceDTO getOccurrence(DhzzOccurrenceActivity activity) {
        return activity.occurrence;
    }
}
