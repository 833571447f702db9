/*
 * Binds one section of a C6 record, a detail object of type T, to a row of option, text, date-time
 * and image form fields in a RecyclerView. onBindViewHolder first copies the DTO values into the
 * holder's fields and enables them by the section's editing flag. It then attaches listeners that
 * write each edit back into that same DTO and call reset() on the DetailEditor callback. The time
 * field runs a date picker and then a time picker, and the photo field merges picked paths into
 * the DTO's photo list, creating that list on first use.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionA;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * T must extend DhzzC6DTO so the holder can read and write the shared getters and setters on
 * whichever C6 detail type the section carries.
 */
public class DhzzC6SectionABinder<T extends DhzzC6DTO> extends ItemViewBinder<DhzzC6SectionA<T>, DhzzC6SectionABinder<T>.SectionAHolder> {

    /**
     * Cast to AppCompatActivity on every bind to reach its fragment manager, so this binder only
     * works when built with an activity context.
     */
    private final Context context;
    /**
     * Editor that every field change reports to through reset(), and that adds or removes photos
     * for the image field.
     */
    private final DetailEditor callback;
    /**
     * Handed to DialogUtils.bindImageField, which uses it to pick images from the sources listed
     * in PHOTO_SOURCES.
     */
    private final ImagePickHelper imagePickHelper;

    private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");

    /**
     * Four photo sources shown by the image field's picker; their order is the order the dialog
     * lists them in.
     */
    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    private static final List<String> TYPE_OPTIONS = Arrays.asList("岩质", "土质", "混合");

    private static final List<String> STRUCTURE_TYPE_OPTIONS = Arrays.asList("土质斜坡",
            "黏性土类斜坡", "碎石类斜坡", "黄土类斜坡", "岩质斜坡",
            "顺向坡", "斜向坡", "横向坡", "逆向坡", "近水平层状坡", "块状结构斜坡");

    private static final List<String> SURFACE_TYPE_OPTIONS = Arrays.asList(
            "无统一滑动面", "软弱夹层层面", "节理裂隙面", "风化剥蚀界面", "基覆界面", "其他");

    private static final List<String> STABILITY_OPTIONS = Arrays.asList("不稳定", "基本稳定", "稳定");

    private static final List<String> STATUS_OPTIONS = Arrays.asList(
            "蠕变阶段", "加速变形阶段", "破坏阶段", "休止阶段");

    private static final List<String> EXTEND_TYPE_OPTIONS = Arrays.asList("推移式", "牵引式", "混合型");

    private static final List<String> LANDSLIDE_AGE_OPTIONS = Arrays.asList("古滑坡", "老滑坡", "新滑坡");

    /**
     * The context is stored as-is and later cast to AppCompatActivity, so passing any other
     * Context fails with ClassCastException at bind time.
     */
    public DhzzC6SectionABinder(Context context, ImagePickHelper imagePickHelper, DetailEditor callback) {
        this.context = context;
        this.callback = callback;
        this.imagePickHelper = imagePickHelper;
    }

    @NonNull
    @Override
    protected SectionAHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new SectionAHolder(view);
    }

    /**
     * Protected so a subclass can use another layout, which must still hold every view id read in
     * SectionAHolder.bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c6_section_a;
    }

    /**
     * Listeners are attached again on every bind and capture the current item, so a recycled
     * holder writes edits into the DTO now shown rather than the one it showed before.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionAHolder holder, @NonNull DhzzC6SectionA<T> item) {
        // Values are filled in before the change listeners are attached below.
        holder.bindData(item.getDetail());
        holder.setEditable(item);

        SectionAHolder.getLithologyField(holder).setOnTextChangedListener((view, text) -> {
            updateLithology(item, view, text);
        });

        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getTypeField(holder),
                TYPE_OPTIONS,
                (view, text) -> {
                    updateType(item, view, text);
                }
        );

        // Unlike the type field above, each of these option fields goes through
        // bindOptionFieldWithFlag with the flag set to true.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getStructureTypeField(holder),
                STRUCTURE_TYPE_OPTIONS,
                true,
                (view, text) -> {
                    updateStructureType(item, view, text);
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getSurfaceTypeField(holder),
                SURFACE_TYPE_OPTIONS,
                true,
                (view, text) -> {
                    updateSurfaceType(item, view, text);
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getStabilityField(holder),
                STABILITY_OPTIONS,
                true,
                (view, text) -> {
                    updateStability(item, view, text);
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getStatusField(holder),
                STATUS_OPTIONS,
                true,
                (view, text) -> {
                    updateStatus(item, view, text);
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getExtendTypeField(holder),
                EXTEND_TYPE_OPTIONS,
                true,
                (view, text) -> {
                    updateExtendType(item, view, text);
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAHolder.getLandslideAgeField(holder),
                LANDSLIDE_AGE_OPTIONS,
                true,
                (view, text) -> {
                    updateLandslideAge(item, view, text);
                }
        );

        // The time field opens a date picker; applyDate then chains to the time picker.
        SectionAHolder.getTimeField(holder).setOnOptionClick((v) -> {
            showDatePicker(holder, item, v);
        });

        // Thumbnails for remote images are requested by URL suffix; see toThumbnailUrl.
        SectionAHolder.getEntirePhotoField(holder).setOnThumbCallback(url -> {
            return toThumbnailUrl(url);
        });

        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper,
                SectionAHolder.getEntirePhotoField(holder),
                PHOTO_SOURCES,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] images = new String[paths.size()];
                        paths.toArray(images);

                        // The list is created and stored back into the DTO when absent, so the
                        // photos added below are kept on the record and not in a throwaway list.
                        List<FileUploadDto> localPhotos = item.getDetail().getEntirePhotoList();
                        if (localPhotos == null) {
                            localPhotos = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(localPhotos);
                        }

                        // drop paths that are already in the photo list
                        if (!localPhotos.isEmpty()) {
                            for (int i = 0; i < localPhotos.size(); i++) {
                                FileUploadDto uploadDto = localPhotos.get(i);
                                paths.remove(uploadDto.getPath());
                            }
                        }

                        // Each new entry is tagged with the key entirePhotoList and the local
                        // path.
                        List<FileUploadDto> photos = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            photos.add(new FileUploadDto("entirePhotoList", paths.get(i)));
                        }

                        // The field is refreshed only when at least one new path is left, so a
                        // pick that yields only known paths leaves the view untouched.
                        if (!photos.isEmpty()) {
                            localPhotos.addAll(photos);
                            List<String> urlList = MainRockMassEditorActivity.getImagePaths(localPhotos);
                            SectionAHolder.getEntirePhotoField(holder).setImageData(urlList);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> localPhotos = item.getDetail().getEntirePhotoList();
                        if (localPhotos == null) {
                            localPhotos = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(localPhotos);
                        }

                        // The lazily created list is passed on so the editor's changes land in the
                        // DTO's own photo list.
                        callback.appendImages(SectionAHolder.getEntirePhotoField(holder), localPhotos, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> localPhotos = item.getDetail().getEntirePhotoList();
                        if (localPhotos == null) {
                            localPhotos = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(localPhotos);
                        }

                        // Removal from the DTO list and the field is left to the editor; this
                        // callback itself returns false.
                        callback.removeImages(SectionAHolder.getEntirePhotoField(holder), localPhotos, path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File imageFile) {
                        List<FileUploadDto> localPhotos = item.getDetail().getEntirePhotoList();
                        if (localPhotos == null) {
                            localPhotos = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(localPhotos);
                        }

                        callback.appendImages(SectionAHolder.getEntirePhotoField(holder), localPhotos, imageFile.getAbsolutePath());
                    }
                }
        );
    }

    /**
     * Local paths and non-HTTP(S) strings come back unchanged; only HTTP(S) URLs accepted by
     * ImageLoader.isTrustedUrl get a thumbnail suffix.
     */
    private String toThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // The 34 dp thumbnail edge is turned into pixels for this device. If it converts to
            // 68, the suffix becomes ?imageMogr2/thumbnail/!68x68r, because the format reads only
            // the first two of its arguments.
            int size = DensityUtils.dpToPx(context, 34.0F);
            // remote images that support it are requested as thumbnails
            if (ImageLoader.isTrustedUrl(url)) {
                url = url + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
            return url;
        }
        return url;
    }

    /**
     * Each update method below stores the picked or typed text into the matching DTO property,
     * then calls reset() so the editor learns the record changed.
     */
    private void updateType(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setType(text);
        callback.reset();
    }

    private void updateLithology(DhzzC6SectionA<T> item, View v, String text) {
        T data = item.getDetail();
        data.setLithology(text);

        callback.reset();
    }

    private void updateStructureType(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setStructureType(text);

        callback.reset();
    }

    private void updateSurfaceType(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setSurfaceType(text);

        callback.reset();
    }

    private void updateStability(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setStability(text);

        callback.reset();
    }

    private void updateStatus(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setStatus(text);

        callback.reset();
    }

    private void updateExtendType(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setExtendType(text);

        callback.reset();
    }

    private void updateLandslideAge(DhzzC6SectionA<T> item, OptionSelectListener view, String text) {
        T data = item.getDetail();
        data.setLandslideAge(text);

        callback.reset();
    }

    /**
     * The year, month and day are used exactly as the picker reports them, with no offset. Month 3
     * and day 7 become 03 and 07, and a four-digit year is left at its full width.
     */
    private void applyDate(SectionAHolder holder, DhzzC6SectionA<T> item, int year, int month, int day) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

        String text = SectionAHolder.getTimeField(holder).getText();
        // When the field holds no full date-time, the current clock time is appended. Otherwise
        // only the date part is replaced, so an earlier chosen time is kept.
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            date = date + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            SectionAHolder.getTimeField(holder).setText(date);
        } else {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            SectionAHolder.getTimeField(holder).setText(text);
        }
        // The DTO is set from the field's text, so DTO and field hold the same string.
        item.getDetail().setTime(SectionAHolder.getTimeField(holder).getText());
        callback.reset();

        // Opened after the field already holds a full date-time, which lets applyTime's pattern
        // find a time part to replace.
        showTimePicker(SectionAHolder.getTimeField(holder), (DhzzC6DTO) item.getDetail());
    }

    private void showDatePicker(SectionAHolder holder, DhzzC6SectionA<T> item, View v) {
        String text = SectionAHolder.getTimeField(holder).getText();
        Calendar calendar = Calendar.getInstance();

        // With empty text the picker starts at today; otherwise it starts at the parsed date.
        if (!TextUtils.isEmpty(text)) {
            calendar.setTime(DateUtils.parseDate(text));
        }

        // The month is passed 1-based; applyDate writes the returned month without adding one, so
        // the pair relies on the dialog reporting months 1-based as well.
        DialogUtils.showDatePickerDialog(context, (year, month, dayOfMonth) -> applyDate(holder, item, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    protected void showTimePicker(FormOptionField field, DhzzC6DTO dto) {
        String text = field.getText();
        Calendar calendar = Calendar.getInstance();

        // Only text in the full date-time pattern is parsed; anything else starts the picker at
        // the current hour and minute.
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(text));
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DialogUtils.showTimePickerDialog(context, (hourOfDay, hminute) -> applyTime(field, dto, hourOfDay, hminute),
                hour, minute);
    }

    /**
     * Seconds are always written as 00. Hour 9 and minute 5 give 09:05:00, which replaces the
     * first h:m:s run in the field's text.
     */
    private void applyTime(FormOptionField field, DhzzC6DTO dto, int hour, int minue) {
        String time = String.format("%02d", hour) + ":" + String.format("%02d", minue) + ":00";

        String text = field.getText();
        // If the text has no time part, replaceFirst changes nothing and the unchanged text is
        // still written to the field and the DTO.
        text = text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        field.setText(text);
        dto.setTime(text);

        callback.reset();
    }

    /**
     * Inner, not static, so it can use the binder's type parameter T in bindData.
     */
    class SectionAHolder extends RecyclerView.ViewHolder {

        private FormOptionField typeField;
        private FormInputField lithologyField;
        private FormOptionField structureTypeField;
        private FormOptionField surfaceTypeField;
        private FormOptionField stabilityField;
        private FormOptionField statusField;
        private FormOptionField extendTypeField;
        private FormOptionField landslideAgeField;
        private FormOptionField timeField;
        private FormImageField entirePhotoField;

        public View view;

        public SectionAHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;

            bindViews(itemView);
        }

        /**
         * Every id looked up here must exist in the layout from getLayoutId; a missing one leaves
         * its field null and fails at bind.
         */
        private void bindViews(View view) {
            typeField = view.findViewById(R.id.type);
            lithologyField = view.findViewById(R.id.lithology);
            structureTypeField = view.findViewById(R.id.structureType);
            surfaceTypeField = view.findViewById(R.id.surfaceType);
            stabilityField = view.findViewById(R.id.stability);
            statusField = view.findViewById(R.id.status);
            extendTypeField = view.findViewById(R.id.extendType);
            landslideAgeField = view.findViewById(R.id.landslideAge);
            timeField = view.findViewById(R.id.time);
            entirePhotoField = view.findViewById(R.id.entirePhotoList);
        }

        /**
         * Option and text fields are filled straight from the DTO getters. Photos are first turned
         * into a list of display paths by MainRockMassEditorActivity.getImagePaths.
         */
        public void bindData(T dto) {
            FormFieldBinder.setOptionText(typeField, dto.getType());
            FormFieldBinder.setStringText(lithologyField, dto.getLithology());
            FormFieldBinder.setOptionText(structureTypeField, dto.getStructureType());
            FormFieldBinder.setOptionText(surfaceTypeField, dto.getSurfaceType());
            FormFieldBinder.setOptionText(stabilityField, dto.getStability());
            FormFieldBinder.setOptionText(statusField, dto.getStatus());
            FormFieldBinder.setOptionText(extendTypeField, dto.getExtendType());
            FormFieldBinder.setOptionText(landslideAgeField, dto.getLandslideAge());
            FormFieldBinder.setOptionText(timeField, dto.getTime());

            FormFieldBinder.setImageData(entirePhotoField, MainRockMassEditorActivity.getImagePaths(dto.getEntirePhotoList()));
        }

        /**
         * All ten fields follow the same editing flag, so a section is either fully editable or
         * fully read-only.
         */
        public void setEditable(DhzzC6SectionA<T> sectionA) {
            typeField.setViewEnable(sectionA.isEditing());
            lithologyField.setViewEnable(sectionA.isEditing());
            structureTypeField.setViewEnable(sectionA.isEditing());
            surfaceTypeField.setViewEnable(sectionA.isEditing());
            stabilityField.setViewEnable(sectionA.isEditing());
            statusField.setViewEnable(sectionA.isEditing());
            extendTypeField.setViewEnable(sectionA.isEditing());
            landslideAgeField.setViewEnable(sectionA.isEditing());
            timeField.setViewEnable(sectionA.isEditing());
            entirePhotoField.setViewEnable(sectionA.isEditing());
        }

        /**
         * Static accessors used by the outer binder's listeners to reach a given holder's fields.
         */
        static FormOptionField getTypeField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.typeField;
        }

        static FormInputField getLithologyField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.lithologyField;
        }

        static FormOptionField getStructureTypeField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.structureTypeField;
        }

        static FormOptionField getSurfaceTypeField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.surfaceTypeField;
        }

        static FormOptionField getStabilityField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.stabilityField;
        }

        static FormOptionField getStatusField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.statusField;
        }

        static FormOptionField getExtendTypeField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.extendTypeField;
        }

        static FormOptionField getLandslideAgeField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.landslideAgeField;
        }

        static FormOptionField getTimeField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.timeField;
        }

        static FormImageField getEntirePhotoField(DhzzC6SectionABinder.SectionAHolder holder) {
            return holder.entirePhotoField;
        }
    }
}
