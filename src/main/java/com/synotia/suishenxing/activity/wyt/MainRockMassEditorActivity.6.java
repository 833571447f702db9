package com.synotia.suishenxing.activity.wyt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassBody;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.MainRockMassEditContract;
import listener.OptionSelectListener;
import listener.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Editor screen for a rock mass record. Each row binder writes edits into the record and then
 * calls refreshTable, so the table reflects every change.
 */
public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /* ---------- 常量 ---------- */
    private static final int REQUEST_CODE = 34822;
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
     */
    private static final List<String> STABILITY_OPTIONS =
            Arrays.asList("稳定", "较稳定", "不稳定");

    private MainRockMassDTO rockMass;
    private SharedPreferences preferences;
    private Gson gson;
    private ImagePickHelper imagePickHelper;
    private List<FileUploadDto> uploadFiles;
    protected boolean editMode;
    protected boolean menuState;
    private RecyclerView recyclerView;
    /**
     * Starts false.
     */
    protected boolean modified = false;

    /******************************************************
     * 内部类
     ******************************************************/

    /* -------- 数据主体 -------- */
    private class MainRockMassBodyBinder
            extends ItemViewBinder<MainRockMassBody, MainRockMassBodyBinder.BodyViewHolder> {

        Context context;

        public MainRockMassBodyBinder(Context ctx) {
            this.context = ctx;
        }

        private void updateSphereOfInfluence(MainRockMassBody body, View view, String t) {
            // Empty or non-numeric text throws and clears the value to null instead of keeping the
            // previous number. Every numeric field here follows the same rule.
            try {
                body.getDetail().setSphereOfInfluence(Double.parseDouble(t));
            } catch (Exception e) {
                body.getDetail().setSphereOfInfluence(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateThNum(MainRockMassBody body, BodyViewHolder holder, View view, String t) {
            try {
                body.getDetail().setThNum(Integer.parseInt(t));
            } catch (Exception e) {
                body.getDetail().setThNum(null);
            }
            /* 编辑状态下重新计算险情级别 */
            if (MainRockMassEditorActivity.this.editMode && body.getDetail().calcScalDisaster()) {
                holder.scaleDisaster.setText(body.getDetail().getScaleDisaster());
                MainRockMassEditorActivity.this.showToast("已重新计算险情级别");
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateThHouse(MainRockMassBody body, View view, String t) {
            try {
                body.getDetail().setThHouse(Integer.parseInt(t));
            } catch (Exception e) {
                body.getDetail().setThHouse(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateThRoad(MainRockMassBody body, View view, String t) {
            try {
                body.getDetail().setThRoad(Integer.parseInt(t));
            } catch (Exception e) {
                body.getDetail().setThRoad(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateOtherThObject(MainRockMassBody body, View view, String t) {
            // Text is stored as typed, including an empty string, with no parsing.
            body.getDetail().setOtherThObject(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateHidEcoLoss(MainRockMassBody body, BodyViewHolder holder, View view, String t) {
            try {
                body.getDetail().setHidEcoLoss(Double.parseDouble(t));
            } catch (Exception e) {
                body.getDetail().setHidEcoLoss(null);
            }
            /* 编辑状态下重新计算险情级别 */
            if (MainRockMassEditorActivity.this.editMode && body.getDetail().calcScalDisaster()) {
                holder.scaleDisaster.setText(body.getDetail().getScaleDisaster());
                MainRockMassEditorActivity.this.showToast("已重新计算险情级别");
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateScaleDisaster(OptionSelectListener view, String t) {
            // Option fields write through getRockMass rather than through the row's own detail
            // object, unlike the text fields.
            getRockMass(MainRockMassEditorActivity.this).setScaleDisaster(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        /* 用选中的时分替换字段中的时间部分 */
        private void applyTime(FormOptionField field, int hour, int minute) {
            // Zero-pads both parts. For example, hour 8 and minute 5 give "08:05:00".
            String time = String.format("%02d", hour) + ":" + String.format("%02d", minute)
                    + ":00";
            // Replaces only the first h:m:s group, so the date part stays as it is and seconds
            // become "00". For example, "x 7:3:15" with 8 and 5 becomes "x 08:05:00". If the text
            // has no such group, it comes back unchanged.
            String text = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
            field.setText(text);
            // Only the survey time field writes the new text back to the rock mass object. Any
            // other field passed here only changes what is shown.
            if (field.getId() == com.synotia.suishenxing.R.id.surveyTime) {
                getRockMass(MainRockMassEditorActivity.this).setSurveyTime(text);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Opens a time picker seeded from the field's current value and applies the chosen time to
         * that same field.
         */
        private void pickTime(FormOptionField field) {
            String text = field.getText();
            Calendar calendar = Calendar.getInstance();
            // The text is parsed only when it has the full "d-d-d d:d:d" shape. Otherwise the
            // calendar keeps the current time, so the picker opens at now.
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                calendar.setTimeInMillis(DateUtils.parseMillis(text));
            }
            // HOUR_OF_DAY is 0–23, so the picker starts from a 24-hour value.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            DialogUtils.showTimePicker(MainRockMassEditorActivity.this,
                    (selectedHour, selectedMinute) -> applyTime(field, selectedHour, selectedMinute), hour, minute);
        }

        @Override
        protected void onBindViewHolder(@NonNull BodyViewHolder holder,
                                        @NonNull MainRockMassBody item) {
            // Fields are filled before this bind's listeners are attached, so filling the views
            // calls none of the listeners created below.
            holder.fillFields(item.getDetail());
            holder.setEditable(item);
            /* 绑定监听 */
            holder.sphereOfInfluence.setOnTextChangedListener((v, t) -> updateSphereOfInfluence(item, v, t));
            holder.thNum.setOnTextChangedListener((v, t) -> updateThNum(item, holder, v, t));
            holder.thHouse.setOnTextChangedListener((v, t) -> updateThHouse(item, v, t));
            holder.thRoad.setOnTextChangedListener((v, t) -> updateThRoad(item, v, t));
            holder.otherThObject.setOnTextChangedListener((v, t) -> updateOtherThObject(item, v, t));
            holder.hidEcoLoss.setOnTextChangedListener((v, t) -> updateHidEcoLoss(item, holder, v, t));
            DialogUtils.bindOptionField(getSupportFragmentManager(), holder.scaleDisaster,
                    getSizeClasses(), (s, t) -> updateScaleDisaster(s, t));
            DialogUtils.bindImageField(getSupportFragmentManager(), getImagePicker(MainRockMassEditorActivity.this),
                    holder.thObjectPho, getPhotoSources(), new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> filePaths) {
                    filePaths.toArray(new String[filePaths.size()]);
                    List<FileUploadDto> uploadFiles = item.getDetail().getThObjectPho();
                    // Creates the list and stores it on the detail before adding to it. This way
                    // the detail and later photo callbacks use the same list.
                    if (uploadFiles == null) {
                        uploadFiles = new ArrayList<>();
                        item.getDetail().setThObjectPho(uploadFiles);
                    }
                    /*过滤掉已存在的图片*/
                    if (!uploadFiles.isEmpty()) {
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            filePaths.remove(uploadFiles.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> files_ = new ArrayList<>();
                    for (int i = 0; i < filePaths.size(); i++) {
                        // Each new file is tagged with the field name "thObjectPho".
                        files_.add(new FileUploadDto("thObjectPho", filePaths.get(i)));
                    }
                    // The view and table are touched only when at least one new file is left after
                    // filtering. A batch of only known paths changes nothing.
                    if (!files_.isEmpty()) {
                        uploadFiles.addAll(files_);
                        List<String> imgpaths = getImagePaths(uploadFiles);
                        holder.thObjectPho.setImageData(imgpaths);
                        refreshTable(MainRockMassEditorActivity.this);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PhotoPickCallback() {
                @Override
                public void onPhotoPicked(String path) {
                    // A photo path goes through updateFieldImages, which is given the detail's
                    // current photo list. That list may still be null if no photo was ever picked.
                    updateFieldImages(MainRockMassEditorActivity.this, holder.thObjectPho,
                            item.getDetail().getThObjectPho(), path);
                }

                @Override
                public boolean onPhotoInvalid(String path) {
                    // An invalid path is handed to showFieldImages instead of updateFieldImages,
                    // and this callback returns false.
                    showFieldImages(MainRockMassEditorActivity.this, holder.thObjectPho,
                            item.getDetail().getThObjectPho(), path);
                    return false;
                }

                @Override
                public void onPhotoFileReady(File file) {
                    updateFieldImages(MainRockMassEditorActivity.this, holder.thObjectPho,
                            item.getDetail().getThObjectPho(), file.getAbsolutePath());
                }
            });
        }

        @NonNull
        @Override
        protected BodyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView adds the item view itself.
            View view = inflater.inflate(com.synotia.suishenxing.R.layout.layout_main_rock_mass_body_editor, parent, false);
            return new BodyViewHolder(view);
        }

        /**
         * Caches the eight field views of one body row.
         */
        class BodyViewHolder extends RecyclerView.ViewHolder {
            private FormInputField thHouse;
            private FormInputField thNum;
            private FormInputField thRoad;
            private FormInputField sphereOfInfluence;
            private FormInputField otherThObject;
            private FormInputField hidEcoLoss;
            private FormOptionField scaleDisaster;
            private FormImageField thObjectPho;
            public View rootView;

            public BodyViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                findViews(itemView);
            }

            /**
             * Copies each stored value into its field. Numbers use the int or double binder
             * matching the field's type.
             */
            public void fillFields(MainRockMassDTO dto) {
                FormFieldBinder.setInt(thHouse, dto.getThHouse());
                FormFieldBinder.setInt(thNum, dto.getThNum());
                FormFieldBinder.setInt(thRoad, dto.getThRoad());
                FormFieldBinder.setDouble(sphereOfInfluence, dto.getSphereOfInfluence());
                FormFieldBinder.setString(otherThObject, dto.getOtherThObject());
                FormFieldBinder.setDouble(hidEcoLoss, dto.getHidEcoLoss());
                FormFieldBinder.setOption(scaleDisaster, dto.getScaleDisaster());
                thObjectPho.setImageData(getImagePaths(dto.getThObjectPho()));
            }

            public void setEditable(MainRockMassBody body) {
                // Editability follows the row's own isEditing flag, not the activity's editMode,
                // which is what gates recalculation.
                thHouse.setViewEnable(body.isEditing());
                thNum.setViewEnable(body.isEditing());
                thRoad.setViewEnable(body.isEditing());
                sphereOfInfluence.setViewEnable(body.isEditing());
                otherThObject.setViewEnable(body.isEditing());
                hidEcoLoss.setViewEnable(body.isEditing());
                scaleDisaster.setViewEnable(body.isEditing());
                thObjectPho.setViewEnable(body.isEditing());
            }

            /**
             * The layout must hold these ids with these view types, or the casts fail or the
             * fields stay null.
             */
            void findViews(View view) {
                thHouse = (FormInputField) view.findViewById(com.synotia.suishenxing.R.id.thHouse);
                thNum = (FormInputField) view.findViewById(com.synotia.suishenxing.R.id.thNum);
                thRoad = (FormInputField) view.findViewById(com.synotia.suishenxing.R.id.thRoad);
                sphereOfInfluence = (FormInputField) view.findViewById(com.synotia.suishenxing.R.id.sphereOfInfluence);
                otherThObject = (FormInputField) view.findViewById(com.synotia.suishenxing.R.id.otherThObject);
                hidEcoLoss = (FormInputField) view.findViewById(com.synotia.suishenxing.R.id.hidEcoLoss);
                scaleDisaster = (FormOptionField) view.findViewById(com.synotia.suishenxing.R.id.scaleDisaster);
                thObjectPho = (FormImageField) view.findViewById(com.synotia.suishenxing.R.id.thObjectPho);
            }
        }
    }

    /* -------- 数据表头 -------- */
    private class MainRockMassHeaderBinder
            extends ItemViewBinder<MainRockMassHeader, MainRockMassHeaderBinder.HeaderViewHolder> {

        Context context;

        public MainRockMassHeaderBinder(Context ctx) {
            this.context = ctx;
        }

        /**
         * Same rule as the body: text that cannot be parsed stores null.
         */
        private void updateThicSoil(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setThicSoil(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setThicSoil(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTreLayer(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setTreLayer(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setTreLayer(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateDipLayer(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setDipLayer(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setDipLayer(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateDisBuildTop(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setDisBuildTop(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setDisBuildTop(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateDisBuildBottom(MainRockMassHeader header, View view, String t) {
            try {
                header.getDetail().setDisBuildBottom(Double.parseDouble(t));
            } catch (Exception e) {
                header.getDetail().setDisBuildBottom(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateSurveyUnit(MainRockMassHeader header, View view, String t) {
            header.getDetail().setSurveyUnit(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateChaBody(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setChaBody(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTySlope(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setTySlope(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateSoilName(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setSoilName(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateCompactSoil(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setCompactSoil(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateRocLayer(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setRocLayer(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateLandForm(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setLandForm(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateSurveyAreaClassification(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setSurveyAreaClassification(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateFormBody(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setFormBody(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateSlopeTree(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setSlopeTree(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTyStrSlope(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setTyStrSlope(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateNoteTaker(MainRockMassHeader header, View view, String t) {
            header.getDetail().setNoteTaker(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTyStrpRock(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setTyStrpRock(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTySupGwater(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setTySupGwater(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateOutGwater(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setOutGwater(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateThObject(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setThObject(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateIsInBlock(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setIsInBlock(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTypeSurvey(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setTypeSurvey(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateStabBody(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setStabBody(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateSlopeFormingReason(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setSlopeFormingReason(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateFenceSlopCase(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setFenceSlopCase(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateBuildingMaterials(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setBuildingMaterials(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateGeoLocation(MainRockMassHeader header, View view, String t) {
            header.getDetail().setGeoLocation(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateCutDrainageFacilities(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setCutDrainageFacilities(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateTopLandUse(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setTopLandUse(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void updateBottomLandUse(OptionSelectListener view, String t) {
            getRockMass(MainRockMassEditorActivity.this).setBottomLandUse(t);
            refreshTable(MainRockMassEditorActivity.this);
        }

    }

}
