/*
 * Shows one cut-and-fill record as an editable form row in a multitype RecyclerView list and
 * writes each user edit straight back into that record. onBindViewHolder fills the views through
 * CutFillViewHolder, then attaches listeners: text fields go through the update methods, the time
 * field runs a date dialog followed by a time dialog, and the photo field adds or removes
 * FileUploadDto entries in the record's photo list. Every write ends with editor.reset(), and
 * editor.isEditing() decides whether the row can be edited at all. The record is found from each
 * view's R.id.open tag, so the tags must be set before any listener can act.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillPO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class DhzzCutFillBinder extends ItemViewBinder<DhzzCutFillDTO, DhzzCutFillBinder.CutFillViewHolder> {


    /**
     * Must be an AppCompatActivity, because onBindViewHolder casts it to reach the support
     * fragment manager; any other Context fails with ClassCastException on the first bind.
     */
    private final Context context;
    /**
     * Shared with the rest of the screen: it supplies the editing flag, receives change notices
     * through reset(), deletion requests through onResult() and the photo list add and remove
     * operations.
     */
    private final DetailEditor editor;
    private final ImagePickHelper photoPickHelper;

    public DhzzCutFillBinder(Context context, ImagePickHelper photoPickHelper, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.photoPickHelper = photoPickHelper;
    }

    @NonNull
    @Override
    protected CutFillViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new CutFillViewHolder(root);
    }

    /**
     * Protected so a subclass can swap the layout, but the replacement must hold every id that
     * bindViews looks up, or bindData meets null fields.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_cutfill;
    }

    @Override
    protected void onBindViewHolder(@NonNull CutFillViewHolder holder, @NonNull DhzzCutFillDTO item) {
        // The data and tags are set before the enabled state and listeners, so the fields show
        // this item's values before they become editable.
        holder.bindData(item);
        holder.updateEnabledState();

        holder.deleteButton.setOnClickListener(v -> onDeleteClick(item, v));
        holder.nameField.setOnTextChangedListener((c, s) -> updateCutFillName(c, s));
        holder.purposeField.setOnTextChangedListener((c, s) -> updateCutFillPurpose(c, s));
        holder.posField.setOnTextChangedListener((c, s) -> updateCutFillPos(c, s));
        holder.heightField.setOnTextChangedListener((c, s) -> updateCutFillHeight(c, s));
        holder.gradientField.setOnTextChangedListener((c, s) -> updateCutFillGradient(c, s));
        holder.lengthField.setOnTextChangedListener((c, s) -> updateCutFillLength(c, s));
        holder.volumeField.setOnTextChangedListener((c, s) -> updateCutFillVolume(c, s));
        holder.buildingFootDistanceField.setOnTextChangedListener((c, s) -> updateBuildingFootDistance(c, s));
        holder.preventionMeasureField.setOnTextChangedListener((c, s) -> updatePreventionMeasure(c, s));

        holder.cutTimeField.setOnOptionClick(c -> showDatePicker(holder, item, c));


        holder.photoField.setOnThumbCallback(url -> buildThumbnailUrl(url));
        // The Context cast is the reason the context field must belong to an AppCompatActivity.
        DialogUtils.bindImageField(((AppCompatActivity) this.context).getSupportFragmentManager(),
                photoPickHelper,
                holder.photoField, photoOptions, new ImagePickHelper.StringListCallback() {
                    // Changes the picked list in place: paths already in the record are removed,
                    // and only the rest become new FileUploadDto entries. For example, with a
                    // stored and a plus b picked, only b is appended. List.remove drops one
                    // occurrence for each stored entry.
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        paths.toArray(new String[paths.size()]);

                        List<FileUploadDto> fields = item.getPhotoList();
                        // The photo list is created on first use, so the record always ends up
                        // holding the same list instance that is filled here.
                        if (fields == null) {
                            fields = new ArrayList<>();
                            item.setPhotoList(fields);
                        }

                        // skip paths that are already attached
                        if (!fields.isEmpty()) {
                            for (int i = 0; i < fields.size(); i++) {
                                FileUploadDto field = fields.get(i);
                                paths.remove(field.getPath());
                            }
                        }

                        List<FileUploadDto> appendList = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            FileUploadDto field = new FileUploadDto("photoList", paths.get(i));
                            appendList.add(field);
                        }
                        // The field is refreshed only when something new was added, and it is
                        // given every stored path, not just the new ones.
                        if (!appendList.isEmpty()) {
                            fields.addAll(appendList);
                            List<String> data = MainRockMassEditorActivity.getImagePaths(fields);
                            holder.photoField.setImageData(data);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new PhotoPickCallback() {
                    // Deletion is left to editor.removeImages, which gets the record's list and
                    // the field so both can be updated together.
                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> fields = item.getPhotoList();
                        if (fields == null) {
                            fields = new ArrayList<>();
                            item.setPhotoList(fields);
                        }

                        editor.removeImages(holder.photoField, fields, path);
                        return false;
                    }

                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> fields = item.getPhotoList();
                        if (fields == null) {
                            fields = new ArrayList<>();
                            item.setPhotoList(fields);
                        }
                        editor.appendImages(holder.photoField, fields, path);
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> fields = item.getPhotoList();
                        if (fields == null) {
                            fields = new ArrayList<>();
                            item.setPhotoList(fields);
                        }
                        editor.appendImages(holder.photoField, fields, file.getAbsolutePath());
                    }
                });
    }

    /**
     * Nothing is removed here; the item is only passed to editor.onResult, which decides what
     * deleting means.
     */
    private void onDeleteClick(DhzzCutFillDTO item, View view) {
        editor.onResult(item);
    }

    /**
     * Option labels passed to DialogUtils.bindImageField, in the order they are shown to the user.
     */
    private static final List<String> photoOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * Each update method reads the record from the R.id.open tag that bindData put on the view and
     * returns quietly when no tag is set yet. The cast to DhzzCutFillDTO and the assignment to
     * DhzzCutFillPO compile only because the DTO type can be assigned to the PO type.
     */
    private void updateCutFillName(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillName(text);
        } catch (Exception e) {
            item.setCutFillName(null);
        }
        editor.reset();
    }

    private void updateCutFillPurpose(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillPurpose(text);
        } catch (Exception e) {
            item.setCutFillPurpose(null);
        }
        editor.reset();
    }

    private void updateCutFillPos(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillPos(text);
        } catch (Exception e) {
            item.setCutFillPos(null);
        }
        editor.reset();
    }

    /**
     * Numeric fields store null for anything that fails to parse: "12.5" becomes 12.5, while an
     * empty or non-numeric string or null throws inside parseDouble and the catch stores null.
     * editor.reset() runs in both cases.
     */
    private void updateCutFillHeight(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillHeight(Double.parseDouble(text));
        } catch (Exception e) {
            item.setCutFillHeight(null);
        }
        editor.reset();
    }

    private void updateCutFillGradient(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillGradient(Double.parseDouble(text));
        } catch (Exception e) {
            item.setCutFillGradient(null);
        }
        editor.reset();
    }

    private void updateCutFillLength(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillLength(Double.parseDouble(text));
        } catch (Exception e) {
            item.setCutFillLength(null);
        }
        editor.reset();
    }

    private void updateCutFillVolume(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setCutFillVolume(Double.parseDouble(text));
        } catch (Exception e) {
            item.setCutFillVolume(null);
        }
        editor.reset();
    }

    private void updateBuildingFootDistance(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setBuildingFootDistance(Double.parseDouble(text));
        } catch (Exception e) {
            item.setBuildingFootDistance(null);
        }
        editor.reset();
    }

    private void updatePreventionMeasure(View v, String text) {
        if (v.getTag(R.id.open) == null) return;
        DhzzCutFillPO item = (DhzzCutFillDTO) v.getTag(R.id.open);
        try {
            item.setPreventionMeasure(text);
        } catch (Exception e) {
            item.setPreventionMeasure(null);
        }
        editor.reset();
    }


    /**
     * The field text is parsed only when it has the full date and time shape; otherwise the dialog
     * opens at the current clock time. Only the hour and minute are taken, because updateCutTime
     * always sets the seconds to zero.
     */
    protected void showTimePicker(FormOptionField v, DhzzCutFillDTO item) {
        String currentText = v.getText();
        Calendar currentTime = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText) && currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            long time = DateUtils.parseMillis(currentText);
            currentTime.setTimeInMillis(time);
        }
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(context, (h, m) -> updateCutTime(v, item, h, m), hour, minute);
    }

    /**
     * Empty text opens the dialog on today's date. The month is shifted to one-based here, and
     * onDatePicked writes the callback month as it is, so the dialog works with one-based months
     * throughout.
     */
    private void showDatePicker(CutFillViewHolder holder, DhzzCutFillDTO item, View c) {
        String currentText = holder.cutTimeField.getText();
        Calendar currentTime = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText)) {
            currentTime.setTime(DateUtils.parseDate(currentText));
        }
        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH) + 1; // Calendar.MONTH is zero-based
        int day = currentTime.get(Calendar.DAY_OF_MONTH);

        DialogUtils.showDatePickerDialog(context, (pickedYear, pickedMonth, pickedDay) -> onDatePicked(holder, item, pickedYear, pickedMonth, pickedDay), year, month, day);
    }

    /**
     * Each part is padded to at least two digits, so month 3 and day 5 become "03" and "05". If
     * the field already holds a full timestamp, only its date part is swapped and the time is
     * kept; otherwise the current clock time is added so the text keeps the full shape.
     */
    private void onDatePicked(CutFillViewHolder holder, DhzzCutFillDTO item, int year, int month, int dayOfMonth) {
        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-"
                + String.format("%02d", dayOfMonth);
        String currentText = holder.cutTimeField.getText();
        if (TextUtils.isEmpty(currentText) || !currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            holder.cutTimeField.setText(text + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis()));
        } else {
            holder.cutTimeField.setText(currentText.replaceFirst("[\\d]+-[\\d]+-[\\d]+", text));
        }
        // The time dialog follows straight away. The record's cut time is written only in
        // updateCutTime, after a time is chosen; the date step alone changes just the displayed
        // text.
        showTimePicker(holder.cutTimeField, item);
    }

    /**
     * The time becomes zero-padded with zero seconds: hour 9 and minute 5 give "09:05:00". It
     * replaces the first time group in the field text, which onDatePicked always leaves there, and
     * that whole text is stored as the record's cut time.
     */
    private void updateCutTime(FormOptionField v, DhzzCutFillDTO item, int h, int m) {
        String time = String.format("%02d", h) + ":" + String.format("%02d", m) + ":00";

        String text = v.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        v.setText(text);
        item.setCutTime(text);
        editor.reset();
    }

    /**
     * Only http or https URLs that ImageLoader.isTrustedUrl accepts get a thumbnail query, sized
     * to 34dp in pixels for both sides. Local paths and other URLs come back unchanged.
     */
    private String buildThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            final int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url = url + String.format("?imageMogr2/thumbnail/!%dx%dr",
                        size, size, size, size);
            }
        }
        return url;
    }


    /**
     * Holds the view references for one row. bindData must run before the binder's listeners can
     * find an item, because they locate it through the R.id.open tag.
     */
    class CutFillViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private FormInputField nameField, purposeField, posField, heightField, gradientField, lengthField, volumeField, buildingFootDistanceField, preventionMeasureField;
        private FormOptionField cutTimeField;
        private FormImageField photoField;
        private ImageView deleteButton;

        public CutFillViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameField = itemView.findViewById(R.id.cutFillName);
            purposeField = itemView.findViewById(R.id.cutFillPurpose);
            posField = itemView.findViewById(R.id.cutFillPos);
            heightField = itemView.findViewById(R.id.cutFillHeight);
            gradientField = itemView.findViewById(R.id.cutFillGradient);
            lengthField = itemView.findViewById(R.id.cutFillLength);
            volumeField = itemView.findViewById(R.id.cutFillVolume);
            buildingFootDistanceField = itemView.findViewById(R.id.buildingFootDistance);
            preventionMeasureField = itemView.findViewById(R.id.preventionMeasure);
            cutTimeField = itemView.findViewById(R.id.cutTime);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            photoField = itemView.findViewById(R.id.photoList);

        }

        /**
         * Tags are set before the field text, so a text-change callback left from an earlier bind
         * that fires while the text is filled reaches this item rather than the one the row showed
         * before.
         */
        public void bindData(DhzzCutFillDTO item) {
            nameField.setTag(R.id.open, item);
            purposeField.setTag(R.id.open, item);
            posField.setTag(R.id.open, item);
            heightField.setTag(R.id.open, item);
            gradientField.setTag(R.id.open, item);
            lengthField.setTag(R.id.open, item);
            volumeField.setTag(R.id.open, item);
            buildingFootDistanceField.setTag(R.id.open, item);
            preventionMeasureField.setTag(R.id.open, item);

            FormFieldBinder.setStringText(nameField, item.getCutFillName());
            FormFieldBinder.setStringText(purposeField, item.getCutFillPurpose());
            FormFieldBinder.setStringText(posField, item.getCutFillPos());
            FormFieldBinder.setDoubleText(heightField, item.getCutFillHeight());
            FormFieldBinder.setDoubleText(gradientField, item.getCutFillGradient());
            FormFieldBinder.setDoubleText(lengthField, item.getCutFillLength());
            FormFieldBinder.setDoubleText(volumeField, item.getCutFillVolume());
            FormFieldBinder.setDoubleText(buildingFootDistanceField, item.getBuildingFootDistance());
            FormFieldBinder.setStringText(preventionMeasureField, item.getPreventionMeasure());
            // The cut time field gets no R.id.open tag, because its dialogs receive the item
            // directly as an argument.
            FormFieldBinder.setOptionText(cutTimeField, item.getCutTime());
            FormFieldBinder.setImageData(photoField,
                    MainRockMassEditorActivity.getImagePaths(item.getPhotoList()));
        }

        /**
         * Every editable field follows the editor's editing flag. The delete button is set to GONE
         * instead of disabled, so it takes no space when viewing.
         */
        public void updateEnabledState() {
            nameField.setViewEnable(editor.isEditing());
            purposeField.setViewEnable(editor.isEditing());
            posField.setViewEnable(editor.isEditing());
            heightField.setViewEnable(editor.isEditing());
            gradientField.setViewEnable(editor.isEditing());
            lengthField.setViewEnable(editor.isEditing());
            volumeField.setViewEnable(editor.isEditing());
            cutTimeField.setViewEnable(editor.isEditing());
            buildingFootDistanceField.setViewEnable(editor.isEditing());
            preventionMeasureField.setViewEnable(editor.isEditing());
            deleteButton.setVisibility(editor.isEditing() ? View.VISIBLE : View.GONE);
            photoField.setViewEnable(editor.isEditing());
        }
    }
}
