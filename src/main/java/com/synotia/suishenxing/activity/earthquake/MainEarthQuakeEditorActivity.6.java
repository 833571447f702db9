package com.synotia.suishenxing.activity.earthquake;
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
import com.synotia.suishenxing.R;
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
import option.OptionSelectListener;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MainEarthQuakeEditorActivity extends BaseActivity
        implements MainRockMassEditContract.View2 {

    private static final int REQUEST_CODE = 34822;
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
     */
    private static final List<String> slopeStabilityLevels = Arrays.asList("稳定", "较稳定", "不稳定");

    private MainRockMassDTO rockMassDto;
    private SharedPreferences preferences;
    private Gson gson;
    private ImagePickHelper imagePickHelper;
    private List<FileUploadDto> uploadFiles;

    /**
     * 编辑中还是查看中
     */
    protected boolean editing;

    /**
     * 是否可编辑
     */
    protected boolean canEdit;

    private RecyclerView recyclerView;

    /**
     * 数据是否已加载
     */
    protected boolean dataLoaded = false;

    /**
     * 主体
     */
    private class RockMassBodyBinder extends ItemViewBinder<MainRockMassBody, RockMassBodyBinder.BodyViewHolder> {

        //region ======================主体======================================================

        Context context;

        public RockMassBodyBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected BodyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = inflater.inflate(R.layout.layout_main_rock_mass_body_editor, parent, false);
            return new BodyViewHolder(view);
        }

        //region ========================单体功能===============================================

        private void applySphereOfInfluence(MainRockMassBody item, View field, String value) {
            try {
                // Empty or non-numeric text stores null. Double.parseDouble also accepts forms
                // such as "1e3", " 2 " and "NaN", and these are stored as numbers.
                item.getDetail().setSphereOfInfluence(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setSphereOfInfluence(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThNum(MainRockMassBody item, BodyViewHolder holder, View field, String value) {
            try {
                // Any parse failure, such as empty text or a decimal like "1.5", stores null
                // instead of keeping the previous number.
                item.getDetail().setThNum(Integer.parseInt(value));
            } catch (Exception ignored) {
                item.getDetail().setThNum(null);
            }
            // The danger level is recomputed only while editing, and only when calcScalDisaster
            // returns true. The new value is then pushed into the option field and a toast is
            // shown.
            if (editing && item.getDetail().calcScalDisaster()) {
                BodyViewHolder.getScaleDisasterField(holder).setText(item.getDetail().getScaleDisaster());
                showToast("已重新计算险情级别");
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThHouse(MainRockMassBody item, View field, String value) {
            try {
                item.getDetail().setThHouse(Integer.parseInt(value));
            } catch (Exception ignored) {
                item.getDetail().setThHouse(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThRoad(MainRockMassBody item, View field, String value) {
            try {
                item.getDetail().setThRoad(Integer.parseInt(value));
            } catch (Exception ignored) {
                item.getDetail().setThRoad(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyOtherThObject(MainRockMassBody item, View field, String value) {
            item.getDetail().setOtherThObject(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * Like thNum, a change to hidEcoLoss can trigger the danger level recalculation. The other
         * numeric fields never do.
         */
        private void applyHidEcoLoss(MainRockMassBody item, BodyViewHolder holder, View field, String value) {
            try {
                item.getDetail().setHidEcoLoss(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setHidEcoLoss(null);
            }
            if (editing && item.getDetail().calcScalDisaster()) {
                BodyViewHolder.getScaleDisasterField(holder).setText(item.getDetail().getScaleDisaster());
                showToast("已重新计算险情级别");
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyScaleDisaster(OptionSelectListener optionSelectListener, String text) {
            // An option pick writes to the DTO returned by getRockMassDto, not to this row's
            // item.getDetail(), which is where the typed fields write.
            getRockMassDto(MainEarthQuakeEditorActivity.this).setScaleDisaster(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * 用选中的时分替换字段中的时间部分
         */
        private void applyPickedTime(FormOptionField optionField, int hourOfDay, int minuteOfHour) {
            // Hours and minutes are zero-padded to two digits so the result matches the h:m:s
            // pattern used in show2Picker.
            String newTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minuteOfHour) + ":00";
            // Only the first h:m:s group is replaced, and seconds always become 00. For example,
            // hour 9 and minute 5 give "09:05:00", so a text ending in "14:30:45" ends in
            // "09:05:00". A text with no h:m:s group is set back unchanged.
            String newValue = optionField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", newTime);
            optionField.setText(newValue);
            // Only the surveyTime field is written back to the DTO. For any other field the new
            // time lives only in the field's text.
            if (optionField.getId() == R.id.surveyTime) {
                getRockMassDto(MainEarthQuakeEditorActivity.this).setSurveyTime(newValue);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * Opens a time-only picker. The date part of the field is kept, and only the clock part is
         * replaced on confirm.
         */
        private void show2Picker(FormOptionField optionField) {
            String timeValue = optionField.getText();
            Calendar currentTime = Calendar.getInstance();
            // The text is parsed only when it has the shape y-m-d h:m:s, with digit groups of any
            // length. Otherwise the dialog opens on the current clock time.
            if (!TextUtils.isEmpty(timeValue) && timeValue.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                long timeMillis = DateUtils.toMillis(timeValue);
                currentTime.setTimeInMillis(timeMillis);
            }
            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
            int minute = currentTime.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(MainEarthQuakeEditorActivity.this,
                    (hourOfDay, minuteOfHour) -> applyPickedTime(optionField, hourOfDay, minuteOfHour), hour, minute);
        }
        //endregion ======================单体功能======================================================

        @Override
        protected void onBindViewHolder(@NonNull BodyViewHolder holder, @NonNull MainRockMassBody item) {

            holder.bindDto(item.getDetail());

            // Enablement follows the row's own isEditing(), not the activity's editing flag.
            holder.setEditable(item);

            // ============ 初始化表体交互events ============
            BodyViewHolder.getSphereOfInfluenceField(holder).setOnTextChangedListener((v, text) -> {
                applySphereOfInfluence(item, v, text);
            });
            BodyViewHolder.getThNumField(holder).setOnTextChangedListener((v, text) -> {
                applyThNum(item, holder, v, text);
            });
            BodyViewHolder.getThHouseField(holder).setOnTextChangedListener((v, text) -> {
                applyThHouse(item, v, text);
            });
            BodyViewHolder.getThRoadField(holder).setOnTextChangedListener((v, text) -> {
                applyThRoad(item, v, text);
            });

            BodyViewHolder.getOtherThObjectField(holder).setOnTextChangedListener((v, text) -> {
                applyOtherThObject(item, v, text);
            });
            BodyViewHolder.getHidEcoLossField(holder).setOnTextChangedListener((v, text) -> {
                applyHidEcoLoss(item, holder, v, text);
            });
            // A manual pick here goes through no recalculation. A later thNum or hidEcoLoss edit
            // while editing may replace the text shown in this field.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), BodyViewHolder.getScaleDisasterField(holder), getScaleLevels(), (option, text) -> {
                applyScaleDisaster(option, text);
            });
            // ============ 初始化影像交互events ============

            DialogUtils.bindImageField(getSupportFragmentManager(), getImagePickHelper(MainEarthQuakeEditorActivity.this), BodyViewHolder.getThObjectPhoField(holder), getPhotoSources(), new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> paths) {
                    paths.toArray(new String[paths.size()]);
                    // The picked list is treated as the whole selection: paths already held in
                    // origin are removed from it, so only new paths become FileUploadDto entries.
                    // A null list is created and stored on the detail first, so the entries added
                    // below stay on the item.
                    List<FileUploadDto> origin = item.getDetail().getThObjectPho();
                    if (origin == null) {
                        origin = new ArrayList<>();
                        item.getDetail().setThObjectPho(origin);
                    }
                    if (!origin.isEmpty()) {
                        for (int i = 0; i < origin.size(); i++) {
                            // List.remove(Object) drops only the first equal entry. If origin
                            // holds X and the pick holds X twice, one X still gets added. If X is
                            // not in origin yet, both copies are added.
                            paths.remove(origin.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> newly = new ArrayList<>();
                    for (int j = 0; j < paths.size(); j++) {
                        // Every new entry gets the fixed key "thObjectPho" together with its local
                        // path.
                        newly.add(new FileUploadDto("thObjectPho", paths.get(j)));
                    }
                    // When every picked path was already present, nothing changes: the image field
                    // keeps its data and refreshForm is not called.
                    if (!newly.isEmpty()) {
                        origin.addAll(newly);
                        List<String> newPaths = MainEarthQuakeEditorActivity.getImagePaths(origin);
                        BodyViewHolder.getThObjectPhoField(holder).setImageData(newPaths);
                        refreshForm(MainEarthQuakeEditorActivity.this);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PhotoPickCallback() {
                @Override
                public void onPathPicked(String path) {
                    // Single photo, video and captured file all go through fillOtherImageField
                    // with the detail's current thObjectPho list.
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, BodyViewHolder.getThObjectPhoField(holder), item.getDetail().getThObjectPho(), path);
                }

                @Override
                public boolean onVideoPicked(String filePath) {
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, BodyViewHolder.getThObjectPhoField(holder), item.getDetail().getThObjectPho(), filePath);
                    return false;
                }

                @Override
                public void onFileCaptured(File file) {
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, BodyViewHolder.getThObjectPhoField(holder), item.getDetail().getThObjectPho(), file.getAbsolutePath());
                }
            });
        }

        /**
         * Views are looked up once in the constructor and reused on every bind. The static getters
         * give the enclosing binder access to the private field references.
         */
        class BodyViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            public BodyViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                findViews(itemView);
            }

            /**
             * Field values come from the detail DTO, while the image field shows the paths taken
             * from its thObjectPho list.
             */
            public void bindDto(MainRockMassDTO dto) {

                FormFieldBinder.setIntegerValue(thHouseField, dto.getThHouse());


                FormFieldBinder.setIntegerValue(thNumField, dto.getThNum());


                FormFieldBinder.setIntegerValue(thRoadField, dto.getThRoad());


                FormFieldBinder.setDoubleValue(sphereOfInfluenceField, dto.getSphereOfInfluence());


                FormFieldBinder.setStringValue(otherThObjectField, dto.getOtherThObject());


                FormFieldBinder.setDoubleValue(hidEcoLossField, dto.getHidEcoLoss());


                FormFieldBinder.setOptionText(scaleDisasterField, dto.getScaleDisaster());

                BodyViewHolder.getThObjectPhoField(this).setImageData(MainEarthQuakeEditorActivity.getImagePaths(dto.getThObjectPho()));
            }


            /**
             * All eight fields share one enabled state. A field added to the layout but not listed
             * here keeps whatever state the layout gives it.
             */
            public void setEditable(MainRockMassBody body) {
                thHouseField.setViewEnable(body.isEditing());
                thNumField.setViewEnable(body.isEditing());
                thRoadField.setViewEnable(body.isEditing());
                sphereOfInfluenceField.setViewEnable(body.isEditing());
                otherThObjectField.setViewEnable(body.isEditing());
                hidEcoLossField.setViewEnable(body.isEditing());
                scaleDisasterField.setViewEnable(body.isEditing());
                thObjectPhoField.setViewEnable(body.isEditing());
            }


            /**
             * Each id must exist in layout_main_rock_mass_body_editor. Otherwise findViewById
             * returns null and the first use of that field in bindDto or setEditable fails.
             */
            void findViews(View parent) {
                thHouseField = parent.findViewById(R.id.thHouse);
                thNumField = parent.findViewById(R.id.thNum);
                thRoadField = parent.findViewById(R.id.thRoad);
                sphereOfInfluenceField = parent.findViewById(R.id.sphereOfInfluence);
                otherThObjectField = parent.findViewById(R.id.otherThObject);
                hidEcoLossField = parent.findViewById(R.id.hidEcoLoss);
                scaleDisasterField = parent.findViewById(R.id.scaleDisaster);
                thObjectPhoField = parent.findViewById(R.id.thObjectPho);
            }


            static FormInputField getSphereOfInfluenceField(BodyViewHolder holder) {
                return holder.sphereOfInfluenceField;
            }

            static FormInputField getThNumField(BodyViewHolder holder) {
                return holder.thNumField;
            }

            static FormInputField getThHouseField(BodyViewHolder holder) {
                return holder.thHouseField;
            }

            static FormInputField getThRoadField(BodyViewHolder holder) {
                return holder.thRoadField;
            }

            static FormInputField getOtherThObjectField(BodyViewHolder holder) {
                return holder.otherThObjectField;
            }

            static FormInputField getHidEcoLossField(BodyViewHolder holder) {
                return holder.hidEcoLossField;
            }

            static FormOptionField getScaleDisasterField(BodyViewHolder holder) {
                return holder.scaleDisasterField;
            }

            static FormImageField getThObjectPhoField(BodyViewHolder holder) {
                return holder.thObjectPhoField;
            }


            private FormInputField sphereOfInfluenceField;
            private FormInputField thNumField;
            private FormInputField thHouseField;
            private FormInputField thRoadField;
            private FormInputField otherThObjectField;
            private FormInputField hidEcoLossField;
            private FormOptionField scaleDisasterField;

            private FormImageField thObjectPhoField;
        }
        //endregion======================主体结束======================================================
    }

    /**
     * One header row per MainRockMassHeader. Each handler stores one value and then calls
     * refreshForm.
     */
    private class RockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, RockMassHeaderBinder.HeaderViewHolder> {
        Context context;

        public RockMassHeaderBinder(Context context) {
            this.context = context;
        }

        //region ========================表头======================================================

        private void applyGeoLocation(MainRockMassHeader item, View field, String value) {
            // Text is stored as typed, empty string included. There is no parsing and no null
            // substitution.
            item.getDetail().setGeoLocation(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * Header option picks write to the DTO from getRockMassDto. Typed header fields such as
         * geoLocation write to item.getDetail().
         */
        private void applySurveyAreaClassification(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setSurveyAreaClassification(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyLandForm(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setLandForm(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyRocLayer(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setRocLayer(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyCompactSoil(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setCompactSoil(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applySoilName(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setSoilName(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyDisBuildBottom(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setDisBuildBottom(Double.parseDouble(value));
            } catch (Exception ignored) {
                // Empty or non-numeric text clears the value to null. The same rule holds for
                // every numeric header field below.
                item.getDetail().setDisBuildBottom(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyDisBuildTop(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setDisBuildTop(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setDisBuildTop(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyDipLayer(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setDipLayer(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setDipLayer(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTreLayer(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setTreLayer(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setTreLayer(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThicSoil(MainRockMassHeader item, View field, String value) {
            try {
                item.getDetail().setThicSoil(Double.parseDouble(value));
            } catch (Exception ignored) {
                item.getDetail().setThicSoil(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applySlopeTree(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setSlopeTree(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyFormBody(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setFormBody(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applySurveyUnit(MainRockMassHeader item, View field, String value) {
            item.getDetail().setSurveyUnit(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTypeSurvey(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setTypeSurvey(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyChaBody(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setChaBody(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyCutDrainageFacilities(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setCutDrainageFacilities(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyFenceSlopCase(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setFenceSlopCase(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applySlopeFormingReason(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setSlopeFormingReason(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyNoteTaker(MainRockMassHeader item, View field, String value) {
            item.getDetail().setNoteTaker(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyIsInBlock(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setIsInBlock(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThObject(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setThObject(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyOutGwater(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setOutGwater(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTySupGwater(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setTySupGwater(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTyStrpRock(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setTyStrpRock(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTyStrSlope(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setTyStrSlope(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTySlope(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setTySlope(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyStabBody(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setStabBody(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyBuildingMaterials(OptionSelectListener optionSelectListener, String text) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setBuildingMaterials(text);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }
        // endregion==========================表头结束==================================================
    }
}
