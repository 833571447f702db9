/*
 * Binds one form item in a multi-type RecyclerView list to option pickers, numeric inputs and a
 * sketch file list, and writes every edit straight back into the item's detail object.
 * onBindViewHolder fills the fields from the detail and enables them by the item's editing flag.
 * It then attaches one listener per field that parses the text or option, stores it and calls
 * listener.reset(). Volume edits recompute the scale level, and edits to risk people or risk
 * property recompute harmfulness, which can open section C. Adding or clicking a sketch file
 * stores the target field and list in instance fields, and onActivityResult reads them later.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionC;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ToastUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;
import app.editor.Enableable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One binder instance serves every bound holder. Its sketchFileField and sketchFiles always point
 * at whichever holder last had its add button or a file item clicked.
 */
public class DhzzC6SectionBBinder<T extends DhzzC6DTO> extends ItemViewBinder<DhzzC6SectionB<T>, DhzzC6SectionBBinder<T>.SectionBViewHolder> {

    /**
     * Used for toasts and resources, and cast to AppCompatActivity to reach the fragment manager,
     * so it must be an AppCompatActivity or binding throws ClassCastException.
     */
    private final Context context;

    /**
     * The sketch file list is shown only when the sketch answer equals element 0 ("是"). Any other
     * value, including null, hides it.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    /**
     * The only option set bound as a multi-select, so setFactor receives whatever combined text
     * the multi-option dialog reports.
     */
    private static final List<String> factorOptions = Arrays.asList("降雨", "切坡", "加载", "水事活动", "地下采掘", "地震", "河流侵蚀", "冻融", "其他");
    private static final List<String> planeShapeOptions = Arrays.asList("半圆", "矩形", "舌形", "不规则");
    private static final List<String> profileShapeOptions = Arrays.asList("凸形", "凹形", "直线", "阶梯", "复合");
    /**
     * The five-entry set offered for the scale level field, which checkLevel may also overwrite
     * with a calculated value.
     */
    private static final List<String> levelOptions = Arrays.asList("巨型", "特大型", "大型", "中型", "小型");
    /**
     * Four-entry set used by the disaster grade picker. riskLevelOptions holds the same four
     * values but is kept as a separate list for the risk grade picker.
     */
    private static final List<String> scaleLevelOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    private static final List<String> riskLevelOptions = Arrays.asList("特大型", "大型", "中型", "小型");

    private final ImagePickHelper imagePickHelper;

    /**
     * Supplies the editing and ready states and receives reset, openActivity and bindCustomField
     * calls from the update paths.
     */
    private final DetailEditor listener;

    public DhzzC6SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
        this.imagePickHelper = imagePickHelper;
    }

    @NonNull
    @Override
    protected SectionBViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new SectionBViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionBViewHolder holder, @NonNull DhzzC6SectionB<T> item) {
        // Values are written into the fields and the enabled state applied before this bind's
        // listeners are installed.
        holder.bindData(item.getDetail());
        holder.setEditable(item);
        // Each text listener closes over this item, so edits from a recycled holder go to the item
        // it was most recently bound to.
        holder.gradientField.setOnTextChangedListener((view, text) -> updateGradient(item, view, text));
        holder.slideDirectionField.setOnTextChangedListener((view, text) -> updateSlideDirection(item, view, text));

        holder.frontDistanceField.setOnTextChangedListener((view, text) -> updateFrontDistance(item, view, text));
        holder.backDistanceField.setOnTextChangedListener((view, text) -> updateBackDistance(item, view, text));
        holder.lengthField.setOnTextChangedListener((view, text) -> updateLength(item, view, text));
        holder.widthField.setOnTextChangedListener((view, text) -> updateWidth(item, view, text));
        holder.avgThicknessField.setOnTextChangedListener((view, text) -> updateAvgThickness(item, view, text));
        holder.areaField.setOnTextChangedListener((view, text) -> updateArea(item, view, text));
        // Volume, risk people and risk property also receive the holder, because their updates
        // trigger recalculation on other fields of the same row.
        holder.volumeField.setOnTextChangedListener((view, text) -> updateVolume(item, holder, view, text));
        holder.deathTollField.setOnTextChangedListener((view, text) -> updateDeathToll(item, view, text));
        holder.riskPeopleField.setOnTextChangedListener((view, text) -> updateRiskPeople(item, holder, view, text));
        holder.directLossField.setOnTextChangedListener((view, text) -> updateDirectLoss(item, view, text));

        holder.riskPropertyField.setOnTextChangedListener((view, text) -> updateRiskProperty(item, holder, view, text));

        // Each picker gets the activity's support fragment manager to show its dialog. The
        // callback stores the chosen text on the detail.
        DialogUtils.bindMultiOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.factorField, factorOptions, (selectListener, text) -> updateFactor(item, selectListener, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.planeShapeField, planeShapeOptions, true, (selectListener, text) -> updatePlaneShape(item, selectListener, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.profileShapeField, profileShapeOptions, true, (selectListener, text) -> updateProfileShape(item, selectListener, text));

        // Changing the sketch answer also toggles the file list's visibility through
        // updateSketchFileVisibility.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.sketchField, yesNoOptions, true, (selectListener, text) -> updateSketch(item, holder, selectListener, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.levelField, levelOptions, true, (selectListener, text) -> updateLevel(item, selectListener, text));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.disasterGradeField, scaleLevelOptions, true, (selectListener, text) -> updateDisasterGrade(item, selectListener, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskGradeField, riskLevelOptions, true, (selectListener, text) -> updateRiskGrade(item, selectListener, text));


        // Shared by the file list's item binder and its own click listener. Clicking an existing
        // file makes sure the detail has a non-null list, records field and list for a later
        // result, and hands the file to the editor with request code 61475.
        FileActionListener<FileUploadDto> fileListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto data) {
                List<FileUploadDto> uploadDtos = item.getDetail().getSketchFileList();
                if (uploadDtos == null) {
                    uploadDtos = new ArrayList<>();
                    item.getDetail().setSketchFileList(uploadDtos);
                }
                sketchFileField = holder.sketchFileListField;
                sketchFiles = uploadDtos;
                listener.bindCustomField(61475, data, holder.sketchFileListField);
            }

            @Override
            public boolean onRemove(FileUploadDto data) {
                // Works on the adapter's own item list, so the removal changes what the adapter
                // holds before it is pushed back to the field and detail.
                List items = holder.sketchFileListField.getAdapter().getItems();
                if (items != null) {
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        // Only the first matching entry is removed. For duplicates, e.g. two equal
                        // entries, one click removes one of them.
                        if (iterator.next().equals(data)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // The same list is stored as field data, as the R.id.open tag, and as the detail's
                // sketch file list, so all three refer to one object after a removal.
                holder.sketchFileListField.setData(items);
                holder.sketchFileListField.setTag(R.id.open, items);
                item.getDetail().setSketchFileList(items);
                return false;
            }
        };
        // File rows are enabled while the editor is ready, and report dirty while it is editing.
        holder.sketchFileListField.getAdapter().register(FileUploadDto.class, new FileUploadBinder(context, fileListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return DhzzC6SectionBBinder.this.listener.isReady();
            }

            @Override
            public boolean isDirty() {
                return DhzzC6SectionBBinder.this.listener.isEditing();
            }
        }));

        holder.sketchFileListField.setOnClickListener(fileListener);
        // The add button first guarantees a list on the detail, so addSketchFiles can append to
        // it. It then offers two choices: create a new file or pick an existing one.
        holder.sketchFileListField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileUploadDto> uploadDtos = item.getDetail().getSketchFileList();
                if (uploadDtos == null) {
                    uploadDtos = new ArrayList<>();
                    item.getDetail().setSketchFileList(uploadDtos);
                }
                sketchFileField = holder.sketchFileListField;
                sketchFiles = uploadDtos;
                DialogUtils.showSingleChoiceDefault(
                        ((AppCompatActivity) context).getSupportFragmentManager(),
                        Arrays.asList("新建文件",
                                "选择文件"),
                        null,
                        option -> onChoice(item, option)
                );
            }

            // Either draws a new sketch file or lets the user pick an existing one
            private void onChoice(DhzzC6SectionB<T> item, String option) {
                if ("新建文件".equals(option)) {
                    // Opens the drawing screen at the detail's latitude and longitude, passing the
                    // editor's ready flag. The result comes back under the same request code 61475
                    // that onActivityResult checks.
                    TurnPointActivity.startForResultWithDoubles((AppCompatActivity) context,
                            item.getDetail().getLatitude(),
                            item.getDetail().getLongitude(),
                            listener.isReady(), true,
                            61475);
                } else {
                    ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                    // Opens the system picker filtered to these extensions under request code
                    // 61475.
                    FileUtils.pickFile(context,
                            61475,
                            "zip", "json", "geojson", "jz", "txt", "kml", "kmz");
                }
            }
        });


    }

    /**
     * Any parse failure stores null, which includes empty text and decimals in this integer field.
     * For example "12" stores 12, while "" or "12.5" both store null. The same pattern applies to
     * every numeric update below.
     */
    private void updateGradient(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setGradient(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setGradient(null);
        }
        listener.reset();
    }

    private void updateSlideDirection(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setSlideDirection(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setSlideDirection(null);
        }
        listener.reset();
    }

    /**
     * After storing the count, harmfulness is recalculated, which can overwrite the stored value
     * and open section C.
     */
    private void updateRiskPeople(DhzzC6SectionB<T> item, SectionBViewHolder holder, View view, String text) {
        try {
            item.getDetail().setRiskPeople(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setRiskPeople(null);
        }
        holder.checkRiskHarmfulness(item.getDetail());
        listener.reset();
    }

    /**
     * Decimal fields use Double.parseDouble. A null text throws NullPointerException rather than
     * NumberFormatException, and the broad catch turns either into null.
     */
    private void updateDirectLoss(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setDirectLoss(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setDirectLoss(null);
        }
        listener.reset();
    }

    private void updateRiskProperty(DhzzC6SectionB<T> item, SectionBViewHolder holder, View view, String text) {
        try {
            item.getDetail().setRiskProperty(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setRiskProperty(null);
        }
        holder.checkRiskHarmfulness(item.getDetail());
        listener.reset();
    }

    /**
     * Option updates store the text exactly as the dialog reports it, with no check against the
     * option list.
     */
    private void updateFactor(DhzzC6SectionB<T> item, OptionSelectListener selectListener, String option) {
        item.getDetail().setFactor(option);
        listener.reset();
    }

    private void updatePlaneShape(DhzzC6SectionB<T> item, OptionSelectListener selectListener, String option) {
        item.getDetail().setPlaneShape(option);
        listener.reset();
    }

    private void updateProfileShape(DhzzC6SectionB<T> item, OptionSelectListener selectListener, String option) {
        item.getDetail().setProfileShape(option);
        listener.reset();
    }

    /**
     * Visibility is refreshed right after the store, so choosing "是" shows the file list and "否"
     * hides it, without rebinding.
     */
    private void updateSketch(DhzzC6SectionB<T> item, SectionBViewHolder holder, OptionSelectListener selectListener, String option) {
        item.getDetail().setSketch(option);
        holder.updateSketchFileVisibility(item.getDetail());
        listener.reset();
    }

    private void updateLevel(DhzzC6SectionB<T> item, OptionSelectListener selectListener, String option) {
        item.getDetail().setLevel(option);
        listener.reset();
    }

    private void updateDisasterGrade(DhzzC6SectionB<T> item, OptionSelectListener selectListener, String option) {
        item.getDetail().setDisasterGrade(option);
        listener.reset();
    }

    private void updateRiskGrade(DhzzC6SectionB<T> item, OptionSelectListener selectListener, String option) {
        item.getDetail().setRiskGrade(option);
        listener.reset();
    }

    private void updateFrontDistance(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setFrontDistance(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setFrontDistance(null);
        }
        listener.reset();
    }

    private void updateBackDistance(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setBackDistance(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setBackDistance(null);
        }
        listener.reset();
    }

    private void updateLength(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setLength(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setLength(null);
        }
        listener.reset();
    }

    private void updateWidth(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setWidth(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setWidth(null);
        }
        listener.reset();
    }

    private void updateAvgThickness(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setAvgThickness(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setAvgThickness(null);
        }
        listener.reset();
    }

    private void updateArea(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setArea(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setArea(null);
        }
        listener.reset();
    }

    /**
     * After storing the volume, checkLevel recalculates the scale level from the detail. If it
     * differs, the level field text is replaced and a toast is shown.
     */
    private void updateVolume(DhzzC6SectionB<T> item, SectionBViewHolder holder, View view, String text) {
        try {
            item.getDetail().setVolume(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setVolume(null);
        }
        holder.checkLevel(item.getDetail());
        listener.reset();
    }

    private void updateDeathToll(DhzzC6SectionB<T> item, View view, String text) {
        try {
            item.getDetail().setDeathToll(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setDeathToll(null);
        }
        listener.reset();
    }

    /**
     * Written by the add and click handlers and read by addSketchFiles. Both stay null until one
     * of those handlers has run for some holder.
     */
    private FormCustomField sketchFileField;
    private List<FileUploadDto> sketchFiles;

    // Adds the file picked for the sketch file list
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code or a cancelled result are ignored. Only the single
        // URI from data.getData() is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 61475) {
            Uri uri = data.getData();
            String filePath = FileUtils2.resolvePath(context, uri);
            LogUtils.debug("File Path: " + filePath);
            // An unresolvable URI gives an empty path, so the user gets a failure toast and
            // nothing is added.
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showToast(context, "未知原因，选取文件失败");
            } else {
                List<String> list = new ArrayList<>();
                list.add(filePath);
                addSketchFiles(list);
            }
        }
    }

    /**
     * Requires sketchFiles and sketchFileField to have been set by the add or click handler, since
     * both are dereferenced here.
     */
    private void addSketchFiles(List<String> list) {
        // Drops paths already present in the list, so picking the same file twice adds nothing.
        // For example, with "/a.kml" already present, the list ["/a.kml"] becomes empty, and
        // neither setData nor reset runs.
        if (!sketchFiles.isEmpty()) {
            for (int i = 0; i < sketchFiles.size(); i++) {
                list.remove(sketchFiles.get(i).getPath());
            }
        }
        List<FileUploadDto> uploadDtoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each new entry is tagged with the key "sketchFileList". Its display name is the last
            // path component taken from the full path.
            FileUploadDto fileUploadDto = new FileUploadDto("sketchFileList", list.get(i));
            fileUploadDto.setFileName(FileNameUtils.getName(list.get(i)));
            uploadDtoList.add(fileUploadDto);
        }
        // New entries are appended to the same list object the detail holds, so the detail sees
        // them without a setter call.
        if (!uploadDtoList.isEmpty()) {
            sketchFiles.addAll(uploadDtoList);
            sketchFileField.setData(sketchFiles);
            listener.reset();
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c6_section_b;
    }

    /**
     * Holds the row's field views. It is an inner class so its checks can reach the binder's
     * context and listener and the item type T.
     */
    class SectionBViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        private FormOptionField factorField;
        private FormOptionField planeShapeField;
        private FormOptionField profileShapeField;
        private FormInputField gradientField;
        private FormInputField slideDirectionField;

        private FormOptionField sketchField;
        private FormCustomField sketchFileListField;

        private FormInputField frontDistanceField;
        private FormInputField backDistanceField;
        private FormInputField lengthField;
        private FormInputField widthField;
        private FormInputField avgThicknessField;
        private FormInputField areaField;
        private FormInputField volumeField;


        private FormOptionField levelField;

        private FormInputField deathTollField;
        private FormInputField riskPeopleField;
        private FormInputField directLossField;
        private FormInputField riskPropertyField;

        private FormOptionField disasterGradeField;
        private FormOptionField riskGradeField;

        private TextView cardTipView;

        public SectionBViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            factorField = itemView.findViewById(R.id.factor);
            planeShapeField = itemView.findViewById(R.id.planeShape);
            profileShapeField = itemView.findViewById(R.id.profileShape);
            gradientField = itemView.findViewById(R.id.gradient);
            slideDirectionField = itemView.findViewById(R.id.slideDirection);

            sketchField = itemView.findViewById(R.id.sketch);
            sketchFileListField = itemView.findViewById(R.id.sketchFileList);
            frontDistanceField = itemView.findViewById(R.id.frontDistance);
            backDistanceField = itemView.findViewById(R.id.backDistance);
            lengthField = itemView.findViewById(R.id.length);
            widthField = itemView.findViewById(R.id.width);
            avgThicknessField = itemView.findViewById(R.id.avgThickness);
            areaField = itemView.findViewById(R.id.area);
            volumeField = itemView.findViewById(R.id.volume);

            levelField = itemView.findViewById(R.id.level);

            deathTollField = itemView.findViewById(R.id.deathToll);
            riskPeopleField = itemView.findViewById(R.id.riskPeople);
            directLossField = itemView.findViewById(R.id.directLoss);
            riskPropertyField = itemView.findViewById(R.id.riskProperty);

            disasterGradeField = itemView.findViewById(R.id.disasterGrade);
            riskGradeField = itemView.findViewById(R.id.riskGrade);

            cardTipView = itemView.findViewById(R.id.cardTip1);
        }

        /**
         * Skipped entirely while the editor is not editing. Otherwise it compares the calculated
         * harmfulness with the stored one.
         */
        private void checkRiskHarmfulness(T detail) {
            if (!listener.isEditing()) {
                return;
            }
            String harmfulness = detail.calcRiskHarmfulness();
            // The two clauses together fire whenever the values differ, while null and empty count
            // as equal. For example, calc "" with stored null gives false, and calc null with
            // stored "x" gives true.
            if (!TextUtils.isEmpty(harmfulness) && !harmfulness.equals(detail.getRiskHarmfulness())
                    ||
                    !TextUtils.isEmpty(detail.getRiskHarmfulness()) && !detail.getRiskHarmfulness().equals(harmfulness)
            ) {
                android.widget.Toast.makeText(context, "请注意危害性已变更", android.widget.Toast.LENGTH_LONG).show();
                detail.setRiskHarmfulness(harmfulness);
                // Opening section C follows the stored value being updated, so that screen sees
                // the new harmfulness.
                listener.openActivity(DhzzC6SectionC.class);
            }
        }

        public void updateSketchFileVisibility(T detail) {
            if (yesNoOptions.indexOf(detail.getSketch()) == 0) {
                sketchFileListField.setVisibility(View.VISIBLE);
            } else {
                sketchFileListField.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike the harmfulness check, this runs even when the editor is not editing. It uses the
         * same differ-unless-both-empty comparison.
         */
        public void checkLevel(T detail) {
            String level = detail.calcLevel();
            if (!TextUtils.isEmpty(level) && !level.equals(detail.getLevel())
                    ||
                    !TextUtils.isEmpty(detail.getLevel()) && !detail.getLevel().equals(level)
            ) {
                android.widget.Toast.makeText(context, "请注意规模等级已变更", android.widget.Toast.LENGTH_LONG).show();
                detail.setLevel(level);
                // The text is set directly on the field, so the level picker shows the calculated
                // value immediately.
                levelField.setText(level);
            }
        }

        /**
         * Copies every detail value into its field. Null numbers and options go through
         * FormFieldBinder helpers rather than being turned into text here.
         */
        public void bindData(T detail) {
            FormFieldBinder.setOptionText(factorField, detail.getFactor());
            FormFieldBinder.setOptionText(planeShapeField, detail.getPlaneShape());
            FormFieldBinder.setOptionText(profileShapeField, detail.getProfileShape());
            FormFieldBinder.setIntegerText(gradientField, detail.getGradient());
            FormFieldBinder.setIntegerText(slideDirectionField, detail.getSlideDirection());

            FormFieldBinder.setOptionText(sketchField, detail.getSketch());
            FormFieldBinder.setCustomData(sketchFileListField, detail.getSketchFileList());

            FormFieldBinder.setDoubleText(frontDistanceField, detail.getFrontDistance());
            FormFieldBinder.setDoubleText(backDistanceField, detail.getBackDistance());

            FormFieldBinder.setDoubleText(lengthField, detail.getLength());
            FormFieldBinder.setDoubleText(widthField, detail.getWidth());
            FormFieldBinder.setDoubleText(avgThicknessField, detail.getAvgThickness());
            FormFieldBinder.setDoubleText(areaField, detail.getArea());
            FormFieldBinder.setDoubleText(volumeField, detail.getVolume());

            FormFieldBinder.setOptionText(levelField, detail.getLevel());

            FormFieldBinder.setIntegerText(deathTollField, detail.getDeathToll());
            FormFieldBinder.setIntegerText(riskPeopleField, detail.getRiskPeople());
            FormFieldBinder.setDoubleText(directLossField, detail.getDirectLoss());
            FormFieldBinder.setDoubleText(riskPropertyField, detail.getRiskProperty());

            FormFieldBinder.setOptionText(disasterGradeField, detail.getDisasterGrade());
            FormFieldBinder.setOptionText(riskGradeField, detail.getRiskGrade());

            // The tip is parsed from an HTML string resource on each bind, with flags 0.
            cardTipView.setText(HtmlCompat.fromHtml(context.getResources().getString(R.string.c6_level_tip), 0));
        }

        /**
         * Every field follows the item's editing flag. The tip card is shown only while editing,
         * and file list visibility is re-derived from the current sketch answer.
         */
        public void setEditable(DhzzC6SectionB<T> item) {
            factorField.setViewEnable(item.isEditing());
            planeShapeField.setViewEnable(item.isEditing());
            profileShapeField.setViewEnable(item.isEditing());
            gradientField.setViewEnable(item.isEditing());
            slideDirectionField.setViewEnable(item.isEditing());

            sketchField.setViewEnable(item.isEditing());
            sketchFileListField.setViewEnable(item.isEditing());
            updateSketchFileVisibility(item.getDetail());

            frontDistanceField.setViewEnable(item.isEditing());
            backDistanceField.setViewEnable(item.isEditing());
            lengthField.setViewEnable(item.isEditing());
            widthField.setViewEnable(item.isEditing());
            avgThicknessField.setViewEnable(item.isEditing());
            areaField.setViewEnable(item.isEditing());
            volumeField.setViewEnable(item.isEditing());

            levelField.setViewEnable(item.isEditing());

            deathTollField.setViewEnable(item.isEditing());
            riskPeopleField.setViewEnable(item.isEditing());
            directLossField.setViewEnable(item.isEditing());
            riskPropertyField.setViewEnable(item.isEditing());

            disasterGradeField.setViewEnable(item.isEditing());
            riskGradeField.setViewEnable(item.isEditing());

            cardTipView.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        }
    }

}
