/*
 * Binds one ground-damage record to an editable list row with a damage-type option field, two
 * free-text fields, an initial date-time field, a photo strip and a delete button. The inputs are
 * enabled, and the delete button shown, only while the shared DetailEditor is editing. Each user
 * change is written straight into the DTO and followed by editor.reset(). The date-time field runs
 * a two-step flow: a date picker writes or rewrites the date part, then a time picker rewrites the
 * time part, and each step saves the full text to the item. Picked photos are merged into the
 * item's own photo list.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzDamageDTO;
import com.synotia.suishenxing.util.DialogUtils;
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
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

import option.OptionSelectListener;
import option.PhotoPickCallback;

public class DhzzDamageBinder extends ItemViewBinder<DhzzDamageDTO, DhzzDamageBinder.DamageViewHolder> {
    /**
     * Picker source labels shared by every row, passed to DialogUtils.bindImageField in this
     * order.
     */
    private static final List<String> photoSources = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };

    /**
     * Must be an AppCompatActivity, because it is cast to one for the fragment manager on every
     * bind; it also hosts the date and time dialogs.
     */
    private final Context context;
    private final DetailEditor editor;
    private final ImagePickHelper pickHelper;
    /**
     * The nine damage-type labels offered by the name option field; Arrays.asList returns a
     * fixed-size list, so entries cannot be added or removed.
     */
    private static final List<String> damageTypes = Arrays.asList("拉张裂缝", "剪切裂缝", "地面隆起", "地面沉降", "剥、坠落", "树木歪斜", "建筑变形", "冒渗混水","其它");

    public DhzzDamageBinder(Context context, ImagePickHelper pickHelper, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.pickHelper = pickHelper;
    }

    @NonNull
    @Override
    protected DamageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(getItemLayoutId(), parent, false);
        return new DamageViewHolder(view);
    }

    /**
     * Called on every bind, recycled holders included: values and edit state are applied first,
     * then each listener is set again with lambdas that capture this item, so edits in a recycled
     * row go to the record it now shows.
     */
    @Override
    protected void onBindViewHolder(@NonNull DamageViewHolder holder, @NonNull DhzzDamageDTO item) {

        holder.bindData(item);
        holder.updateEditState();

        //设置删除按钮点击事件
        holder.getDeleteButton().setOnClickListener(v -> {
            onItemClick(item, v);
        });

        // 设置下拉单选
        DialogUtils.bindOptionFieldWithFlag(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getNameField(),
                damageTypes,
                true,
                (flag, value) -> {
                    onDamageNameSelected(item, flag, value);
                });

        // 设置损毁部位改变监听
        holder.getPosField().setOnTextChangedListener((view, value) -> {
            onDamagePosChanged(item, view, value);
        });

        // 损毁特征改变监听
        holder.getFeatureField().setOnTextChangedListener((view, value) -> {
            onDamageFeatureChanged(item, view, value);
        });

        // 设置初始时间的监听
        holder.getInitTimeField().setOnOptionClick(view -> {
            showDatePicker(holder, item, view);
        });

        // Remote thumbnails are resized through buildThumbUrl; local paths pass through unchanged.
        holder.getPhotoField().setOnThumbCallback(url -> buildThumbUrl(url));
        DialogUtils.bindImageField(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                pickHelper,
                holder.getPhotoField(),
                photoSources,
                new ImagePickHelper.StringListCallback() {
                    // Drops paths already stored, wraps the rest as FileUploadDto entries keyed
                    // "photoList", appends them to the item's list, and refreshes the field only
                    // if something was added. Example: picking [x, y] while y is stored adds only
                    // x.
                    @Override
                    public void onPathsPicked(List<String> url) {
                        String[] urls = new String[url.size()];
                        url.toArray(urls);
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        //去重
                        if (!photoList.isEmpty()) {
                            // remove(Object) takes out one matching entry for each stored path,
                            // working on the picker's list itself.
                            for (int i = 0; i < photoList.size(); i++) {
                                url.remove(photoList.get(i).getPath());
                            }
                        }
                        //新增的图片
                        List<FileUploadDto> fileUploadDtos = new ArrayList<>();
                        for (int i = 0; i < url.size(); i++) {
                            FileUploadDto dto = new FileUploadDto("photoList", url.get(i));
                            fileUploadDtos.add(dto);
                        }
                        //显示在UI上的图片url
                        if (!fileUploadDtos.isEmpty()) {
                            photoList.addAll(fileUploadDtos);
                            List<String> imageUrls = MainRockMassEditorActivity.getImagePaths(photoList);
                            holder.getPhotoField().setImageData(imageUrls);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        // Each image callback first gives the item a photo list if it has none, so
                        // the editor always works on the DTO's own list: taps on a path or a file
                        // go to appendImages, and deletions go to removeImages.
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        editor.appendImages(holder.getPhotoField(), photoList, path);
                    }

                    @Override
                    public boolean onImageDelete(String url) {
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        editor.removeImages(holder.getPhotoField(), photoList, url);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        editor.appendImages(holder.getPhotoField(), photoList, file.getAbsolutePath());
                    }
                });
    }

    /**
     * The flag argument is not read; only the label is stored.
     */
    private void onDamageNameSelected(DhzzDamageDTO item, OptionSelectListener flag, String value) {
        item.setDamageName(value);
        editor.reset();
    }

    /**
     * If setDamagePos throws, the position is set to null instead of keeping its old value;
     * editor.reset() runs in both cases.
     */
    private void onDamagePosChanged(DhzzDamageDTO item, View view, String value) {
        try {
            item.setDamagePos(value);
        }catch (Exception e){
            item.setDamagePos(null);
        }
        editor.reset();
    }

    /**
     * Same fallback as for the position: if the setter fails, the feature is set to null.
     */
    private void onDamageFeatureChanged(DhzzDamageDTO item, View view, String value) {
        try {
            item.setDamageFeature(value);
        }catch (Exception e){
            item.setDamageFeature(null);
        }
        editor.reset();
    }


    //设置初始时间点击事件
    private void showDatePicker(DamageViewHolder holder, DhzzDamageDTO item, View view) {
        // The field text is the same string that bindData showed, so the dialog starts from the
        // stored date, or from today when the field is empty.
        String originalDate = holder.getInitTimeField().getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(originalDate)) {
            calendar.setTime(DateUtils.parseDate(originalDate));
        }
        // Calendar.MONTH is zero-based, so 1 is added before the dialog is shown (March is passed
        // as 3); onDateSet then writes the month it receives without changing it.
        DialogUtils.showDatePickerDialog(context, (year, month, dayOfMonth) -> {
            onDateSet(holder, item, year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }


    /**
     * Non-http(s) strings such as local paths are returned untouched. A remote URL that
     * ImageLoader.isTrustedUrl accepts gets a thumbnail query sized to 34dp; for example, if 34dp
     * is 102 px, it gains "?imageMogr2/thumbnail/!102x102r".
     */
    private String buildThumbUrl(String url) {
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            return url;
        }
        int px = DensityUtils.dpToPx(context, 34.0f);
        if (ImageLoader.isTrustedUrl(url)) {
            url += String.format("?imageMogr2/thumbnail/!%dx%dr", px, px, px, px);
        }
        return url;
    }

    /**
     * The delete button removes nothing here; it only forwards the item to editor.onResult.
     */
    private void onItemClick(DhzzDamageDTO item, View v) {
        editor.onResult(item);
    }


    /**
     * Overridable row layout; it must hold every id used in bindViews, or binding fails on a null
     * field.
     */
    protected int getItemLayoutId() {
        return R.layout.layout_dhzz_damage;
    }

    /**
     * Caches the six row views; the getters let the binder attach listeners after bindData has
     * filled the views.
     */
    class DamageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private FormOptionField nameField;
        private FormInputField posField;
        private FormInputField featureField;
        private FormOptionField initTimeField;
        private ImageView deleteButton;
        private FormImageField photoField;

        public DamageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameField = itemView.findViewById(R.id.damageName);
            posField = itemView.findViewById(R.id.damagePos);
            featureField = itemView.findViewById(R.id.damageFeature);
            initTimeField = itemView.findViewById(R.id.damageInitTime);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            photoField = itemView.findViewById(R.id.photoList);
        }

        /**
         * The initial time is shown as the raw stored string, so its format is whatever
         * showDatePicker later parses and onDateSet matches against.
         */
        public void bindData(DhzzDamageDTO item) {

            FormFieldBinder.setOptionText(nameField, item.getDamageName());
            FormFieldBinder.setStringText(posField, item.getDamagePos());
            FormFieldBinder.setStringText(featureField, item.getDamageFeature());
            FormFieldBinder.setOptionText(initTimeField, item.getDamageInitTime());

            List<String> imageUrls = MainRockMassEditorActivity.getImagePaths(item.getPhotoList());
            FormFieldBinder.setImageData(photoField, imageUrls);
        }

        /**
         * Each input and the photo field follow editor.isEditing(); outside editing the delete
         * button is GONE, so it takes up no space.
         */
        public void updateEditState() {
            // 设置编辑视图显示
            nameField.setViewEnable(editor.isEditing());
            posField.setViewEnable(editor.isEditing());
            featureField.setViewEnable(editor.isEditing());
            initTimeField.setViewEnable(editor.isEditing());
            deleteButton.setVisibility(editor.isEditing() ? View.VISIBLE : View.GONE);
            photoField.setViewEnable(editor.isEditing());
        }


        public FormOptionField getNameField() {
            return nameField;
        }

        public FormInputField getPosField() {
            return posField;
        }

        public FormInputField getFeatureField() {
            return featureField;
        }

        public FormOptionField getInitTimeField() {
            return initTimeField;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public FormImageField getPhotoField() {
            return photoField;
        }
    }


    /**
     * Pads each part to two digits, so month 3 and day 7 become "03" and "07", and a four-digit
     * year is unchanged. The new text is saved to the item before the time picker opens, so
     * cancelling that picker still keeps the new date.
     */
    private void onDateSet(DamageViewHolder holder, DhzzDamageDTO item, int year, int month, int dayOfMonth) {
        String newDate;
        newDate = String.format("%02d", year) + "-" +
                String.format("%02d", month)
                + "-" +
                String.format("%02d", dayOfMonth);

        String original = holder.getInitTimeField().getText();
        // String.matches must cover the whole text, so a date-only value, or one with extra
        // characters, takes the else branch and gets the time "00:00:00".
        if (!TextUtils.isEmpty(original) && original.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            // Only the first date run is replaced, which keeps the existing time part.
            String update = original.replaceFirst("[\\d]+-[\\d]+-[\\d]+", newDate);
            holder.getInitTimeField().setText(update);
        } else {
            holder.getInitTimeField().setText(newDate + " 00:00:00");
        }
        item.setDamageInitTime(holder.getInitTimeField().getText());
        editor.reset();

        // 显示时间选择器
        showTimePicker(holder.getInitTimeField(), item);
    }


    /**
     * Seeds the dialog with the hour and minute of the field when it holds a full date-time, and
     * with the current time otherwise; the text onDateSet writes has that shape, so the previous
     * time is offered.
     */
    protected void showTimePicker(FormOptionField formOptionField, DhzzDamageDTO item) {
        String originalTime = formOptionField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(originalTime) && originalTime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(originalTime));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(context, (hourOfDay, minuteOfHour) -> {
            onTimeSet(formOptionField, item, hourOfDay, minuteOfHour);
        }, hour, minute);
    }

    /**
     * Replaces the first h:m:s run in the field with the zero-padded hour and minute and seconds
     * fixed at 00; for example, 9 and 5 give "09:05:00". It then saves the whole text to the item
     * and resets the editor. If the text holds no such run, replaceFirst leaves it unchanged.
     */
    private void onTimeSet(FormOptionField formOptionField, DhzzDamageDTO item, int hourOfDay, int minuteOfHour) {
        String time = String.format("%02d", hourOfDay) + ":" +
                String.format("%02d", minuteOfHour)
                + ":00";
        String update = formOptionField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        formOptionField.setText(update);
        item.setDamageInitTime(update);
        editor.reset();
    }

}
