package com.synotia.suishenxing.activity.earthquake;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
import com.synotia.suishenxing.activity.wyt.WytHouseOwnerActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.beans.wyt.HouseholdDTO;
import com.synotia.suishenxing.beans.wyt.LonRockDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassTailer;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesDTO;
import com.synotia.suishenxing.beans.wyt.PotentialSoilDTO;
import com.synotia.suishenxing.beans.wyt.RockMassDTO;
import com.synotia.suishenxing.beans.wyt.WytAddButton;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.MainRockMassEditContract;
import option.OptionSelectListener;

/**
 * Editor screen whose list mixes add buttons, household rows and a summary tailer, each drawn by
 * one of the inner binders below.
 */
public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * 0X8806 is 34822, the same code the landslide editor is started with below. A result carrying
     * it cannot be told apart from that editor's result by request code alone.
     */
    private static final int REQUEST_CODE = 0X8806;
    private static final List<String> triggerFactors = Arrays.asList("降雨", "地表水", "人工", "其他");
    private RockMassPresenter presenter;
    private SharedPreferences preferences;

    private MainRockMassDTO rockMassDto;
    protected boolean dataLoaded = false;
    protected boolean editing;
    protected boolean canEdit;
    private com.google.gson.Gson gson;
    private List<FileUploadDto> uploadFiles;
    private ImagePickHelper imagePickHelper;

    private View contentView;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private RecyclerView recyclerView;

    /**
     * Binds an add row. Its title decides whether a tap creates a household record or asks for a
     * survey type.
     */
    private class AddButtonBinder extends ItemViewBinder<WytAddButton, AddButtonBinder.AddButtonViewHolder> {

        Context context;

        public AddButtonBinder(Context context) {
            this.context = context;
        }

        // 根据所选调查类型新建记录并打开对应编辑页
        private void openSelectedSurvey(String item) {
            // Cases match the chosen label exactly as text. A label missing here, or one differing
            // by a single character, falls to default and opens nothing. A null item throws before
            // any case is tested.
            switch (item) {
                case "地面塌陷": {
                    DzSurfaceCollapseDTO dto = new DzSurfaceCollapseDTO();
                    // A fresh random id is made on every pick, so choosing the same type twice
                    // yields two separate new records.
                    dto.setId(UuidUtils.randomEncodedUuid());
                    // The new child record copies the parent's field number, which ties it to this
                    // main record.
                    dto.setFidldNo(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    // Each editor started from this screen gets its own request code, 34817 to
                    // 34826 (0x8801 to 0x880A), so returned results can be routed by type. Keep
                    // any new code distinct from these.
                    DzSurfaceCollapseActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34825);
                    break;
                }

                case "地面沉降": {
                    DzLandSubsidenceDTO dto = new DzLandSubsidenceDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzLandSubsidenceActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34824);
                    break;
                }

                case "崩塌": {
                    DzCollapseDTO dto = new DzCollapseDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzCollapseActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34821);
                    break;
                }

                case "滑坡": {
                    DzLandSlideDTO dto = new DzLandSlideDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzLandSlideActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34822);
                    break;
                }

                case "泥石流": {
                    DzDebrisFlowDTO dto = new DzDebrisFlowDTO();
                    dto.setId(UuidUtils.randomEncodedUuid());
                    dto.setFidldNo(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzDebrisFlowActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34823);
                    break;
                }
                case "潜在岩质崩塌": {
                    RockMassDTO dto = new RockMassDTO();
                    // These DTOs take their id through setMapid, while the dz DTOs above use
                    // setId.
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzdcRockMassActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34818);
                    break;
                }
                case "孤石": {
                    LonRockDTO dto = new LonRockDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzdcLonRockActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34819);
                    break;
                }
                case "潜在滑坡": {
                    PotentialLandslidesDTO dto = new PotentialLandslidesDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzdcPotentialLandslidesActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34820);
                    break;
                }
                case "潜在土质崩塌": {
                    PotentialSoilDTO dto = new PotentialSoilDTO();
                    dto.setMapid(UuidUtils.randomEncodedUuid());
                    dto.setFidldno(MainEarthQuakeEditorActivity.getRockMassDto(MainEarthQuakeEditorActivity.this).getFidldno());
                    DzdcPotentialSoilActivity.start(MainEarthQuakeEditorActivity.this, dto, canEdit, editing, 34817);
                    break;
                }
                default:
                    break;
            }
        }

        private void onAddButtonClicked(AddButtonViewHolder viewHolder, View view) {
            Object tag = viewHolder.root.getTag(R.id.open);
            // Add rows are told apart only by the title stored as a tag. Exactly "添加户主信息" opens a
            // new owner record. A null tag or any other title opens the survey type chooser.
            if (tag != null && "添加户主信息".equals(String.valueOf(tag))) {
                HouseholdDTO householdDTO = new HouseholdDTO();
                householdDTO.setMapid(UuidUtils.randomEncodedUuid());
                // A new owner record gets only a random mapid and no field number. It opens with
                // the activity's current editing flag.
                WytHouseOwnerActivity.start(MainEarthQuakeEditorActivity.this, householdDTO, canEdit, editing, 34826);
            } else {
                DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), MainEarthQuakeEditorActivity.getSurveyTypeOptions(), null, value -> {
                    openSelectedSurvey(value);
                });
            }
        }

        @Override
        @NonNull
        protected AddButtonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_editor_addbtn, parent, false);
            return new AddButtonViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull AddButtonViewHolder holder, @NonNull WytAddButton item) {
            TextView textView = AddButtonViewHolder.getTitleView(holder);
            textView.setText(item.getTitle());
            // The title is kept on the root view so the click handler reads the title of the item
            // bound now, even after the view is recycled.
            holder.root.setTag(R.id.open, item.getTitle());
            holder.root.setOnClickListener(v -> {
                onAddButtonClicked(holder, v);
            });
        }

        class AddButtonViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            public View root;

            public AddButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                titleView = itemView.findViewById(R.id.title);
                // Placeholder only; onBindViewHolder replaces it with the item's title.
                titleView.setText("添加调查类型");
            }

            static TextView getTitleView(AddButtonViewHolder holder) {
                return holder.titleView;
            }
        }
    }

    /**
     * Shows a household's name and phone. Tapping the row reopens that same record in the owner
     * editor.
     */
    private class HouseholdBinder extends ItemViewBinder<HouseholdDTO, HouseholdBinder.HouseholdViewHolder> {

        Context context;

        public HouseholdBinder(Context context) {
            this.context = context;
        }

        private void openOwnerEditor(HouseholdDTO householdDTO, View v) {
            // Existing owners open with editing passed as false, while a new owner gets the
            // current editing flag. Both use request code 34826.
            WytHouseOwnerActivity.start(MainEarthQuakeEditorActivity.this, householdDTO, canEdit, false, 34826);
        }

        @Override
        @NonNull
        protected HouseholdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_editor_houseowner, parent, false);
            return new HouseholdViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull HouseholdViewHolder holder, @NonNull HouseholdDTO item) {
            FormInputField nameInput = HouseholdViewHolder.getNameInput(holder);
            nameInput.setText(item.getName());
            FormInputField phoneInput = HouseholdViewHolder.getPhoneInput(holder);
            phoneInput.setText(item.getPhone());
            holder.root.setOnClickListener(v -> {
                openOwnerEditor(item, v);
            });
        }

        class HouseholdViewHolder extends RecyclerView.ViewHolder {
            public View root;
            private FormInputField nameInput;
            private FormInputField phoneInput;

            public HouseholdViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                nameInput = itemView.findViewById(R.id.name);
                phoneInput = itemView.findViewById(R.id.phone);
            }

            static FormInputField getNameInput(HouseholdViewHolder holder) {
                return holder.nameInput;
            }

            static FormInputField getPhoneInput(HouseholdViewHolder holder) {
                return holder.phoneInput;
            }
        }
    }

    /**
     * Binds the summary fields of the main record. Every edit is written straight into the
     * tailer's detail DTO and followed by a form refresh.
     */
    private class TailerBinder extends ItemViewBinder<MainRockMassTailer, TailerBinder.TailerViewHolder> {
        Context context;

        public TailerBinder(Context context) {
            this.context = context;
        }

        /**
         * Any parse failure, including empty text, stores null instead of keeping the previous
         * value. For example, "12.5" stores 12.5, while "" or "abc" store null. The form is
         * refreshed after every change, valid or not.
         */
        private void updateSoilVolumeSum(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setSoilVolumeSum(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setSoilVolumeSum(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void updateRockVolumeSum(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setRockVolumeSum(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setRockVolumeSum(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void updateLonSpacingAvg(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setLonSpacingAvg(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setLonSpacingAvg(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * Only whole numbers parse here: "3" stores 3, while "3.0" or "3.5" store null.
         */
        private void updateLonCount(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setLonCount(Integer.parseInt(newVal));
            } catch (Exception e) {
                tailer.getDetail().setLonCount(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void updateLsVolumeSum(MainRockMassTailer tailer, View view, String newVal) {
            try {
                tailer.getDetail().setLsVolumeSum(Double.parseDouble(newVal));
            } catch (Exception e) {
                tailer.getDetail().setLsVolumeSum(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * Option values are stored exactly as selected, with no parsing. The form is refreshed
         * after each one.
         */
        private void updateCurStableState(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setCurStableState(newVal);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void updateFutTen(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setFutTen(newVal);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void updateEmgMea(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setEmgMea(newVal);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void updateEmgSug(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setEmgSug(newVal);
            refreshForm(MainEarthQuakeEditorActivity.this);

        }

        private void updateMeaGovern(MainRockMassTailer tailer, OptionSelectListener wheelNewLint, String newVal) {
            tailer.getDetail().setMeaGovern(newVal);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        @Override
        @NonNull
        protected TailerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_main_rock_mass_editor_tailer, parent, false);
            return new TailerViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerViewHolder holder, @NonNull MainRockMassTailer item) {
            holder.bindDetail(item.getDetail());
            // Enablement follows the tailer's own editing flag, not the activity's editing field.
            holder.updateEditable(item);

            // Listeners are set again on every bind and capture this bind's item, so edits go to
            // the record shown in this row and not to one bound earlier.
            TailerViewHolder.getSoilVolumeInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateSoilVolumeSum(item, view, newVal);
            });

            TailerViewHolder.getRockVolumeInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateRockVolumeSum(item, view, newVal);
            });

            TailerViewHolder.getLonSpacingInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateLonSpacingAvg(item, view, newVal);
            });
            TailerViewHolder.getLonCountInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateLonCount(item, view, newVal);
            });
            TailerViewHolder.getLsVolumeInput(holder).setOnTextChangedListener((view, newVal) -> {
                updateLsVolumeSum(item, view, newVal);
            });


            // curStableState draws its choices from getRockStabilityLevels and futTen from
            // getSoilStabilityLevels. Changing either list changes what the user can pick.
            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), TailerViewHolder.getCurStableStateOption(holder), getRockStabilityLevels(), (wheelView, newVal) -> {
                updateCurStableState(item, wheelView, newVal);
            });

            DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), TailerViewHolder.getFutTenOption(holder), getSoilStabilityLevels(), (wheelView, newVal) -> {
                updateFutTen(item, wheelView, newVal);
            });

            DialogUtils.bindOptionField(getSupportFragmentManager(), TailerViewHolder.getEmgMeaOption(holder), getEmgMeaOptions(), (wheelNewLint, newVal) -> {
                updateEmgMea(item, wheelNewLint, newVal);
            });

            DialogUtils.bindOptionField(getSupportFragmentManager(), TailerViewHolder.getEmgSugOption(holder), getEmgSugOptions(), (wheelNewLint, newVal) -> {
                updateEmgSug(item, wheelNewLint, newVal);
            });

            DialogUtils.bindOptionField(getSupportFragmentManager(), TailerViewHolder.getMeaGovernOption(holder), getMeaGovernOptions(), (wheelNewLint, newVal) -> {
                updateMeaGovern(item, wheelNewLint, newVal);
            });

        }

        class TailerViewHolder extends RecyclerView.ViewHolder {
            public View root;

            private FormInputField soilVolumeInput;
            private FormInputField rockVolumeInput;
            private FormInputField lonSpacingInput;
            private FormInputField lonCountInput;
            private FormInputField lsVolumeInput;
            private FormOptionField curStableStateOption;
            private FormOptionField futTenOption;
            private FormOptionField emgMeaOption;
            private FormOptionField emgSugOption;
            private FormOptionField meaGovernOption;

            public TailerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.root = itemView;
                bindViews(itemView);
            }

            public void bindDetail(MainRockMassDTO detail) {
                FormFieldBinder.setDoubleValue(soilVolumeInput, detail.getSoilVolumeSum());
                FormFieldBinder.setDoubleValue(rockVolumeInput, detail.getRockVolumeSum());
                FormFieldBinder.setDoubleValue(lonSpacingInput, detail.getLonSpacingAvg());
                FormFieldBinder.setIntegerValue(lonCountInput, detail.getLonCount());
                FormFieldBinder.setDoubleValue(lsVolumeInput, detail.getLsVolumeSum());
                FormFieldBinder.setOptionText(curStableStateOption, detail.getCurStableState());
                FormFieldBinder.setOptionText(futTenOption, detail.getFutTen());
                FormFieldBinder.setOptionText(emgMeaOption, detail.getEmgMea());
                FormFieldBinder.setOptionText(emgSugOption, detail.getEmgSug());
                FormFieldBinder.setOptionText(meaGovernOption, detail.getMeaGovern());
            }

            /**
             * All ten fields follow the same flag, so the tailer is either fully editable or fully
             * read-only.
             */
            public void updateEditable(MainRockMassTailer tailer) {
                soilVolumeInput.setViewEnable(tailer.isEditing());
                rockVolumeInput.setViewEnable(tailer.isEditing());
                lonSpacingInput.setViewEnable(tailer.isEditing());
                lonCountInput.setViewEnable(tailer.isEditing());
                lsVolumeInput.setViewEnable(tailer.isEditing());
                curStableStateOption.setViewEnable(tailer.isEditing());
                futTenOption.setViewEnable(tailer.isEditing());
                emgMeaOption.setViewEnable(tailer.isEditing());
                emgSugOption.setViewEnable(tailer.isEditing());
                meaGovernOption.setViewEnable(tailer.isEditing());
            }

            void bindViews(View itemView) {
                soilVolumeInput = itemView.findViewById(R.id.soilVolumeSum);
                rockVolumeInput = itemView.findViewById(R.id.rockVolumeSum);
                lonSpacingInput = itemView.findViewById(R.id.lonSpacingAvg);
                lonCountInput = itemView.findViewById(R.id.lonCount);
                lsVolumeInput = itemView.findViewById(R.id.lsVolumeSum);
                curStableStateOption = itemView.findViewById(R.id.curStableState);
                futTenOption = itemView.findViewById(R.id.futTen);
                emgMeaOption = itemView.findViewById(R.id.emgMea);
                emgSugOption = itemView.findViewById(R.id.emgSug);
                meaGovernOption = itemView.findViewById(R.id.meaGovern);
            }

            static FormInputField getSoilVolumeInput(TailerViewHolder holder) {
                return holder.soilVolumeInput;
            }

            static FormInputField getRockVolumeInput(TailerViewHolder holder) {
                return holder.rockVolumeInput;
            }

            static FormInputField getLonSpacingInput(TailerViewHolder holder) {
                return holder.lonSpacingInput;
            }

            static FormInputField getLsVolumeInput(TailerViewHolder holder) {
                return holder.lsVolumeInput;
            }

            static FormInputField getLonCountInput(TailerViewHolder holder) {
                return holder.lonCountInput;
            }

            static FormOptionField getCurStableStateOption(TailerViewHolder holder) {
                return holder.curStableStateOption;
            }

            static FormOptionField getFutTenOption(TailerViewHolder holder) {
                return holder.futTenOption;
            }

            static FormOptionField getEmgMeaOption(TailerViewHolder holder) {
                return holder.emgMeaOption;
            }

            static FormOptionField getEmgSugOption(TailerViewHolder holder) {
                return holder.emgSugOption;
            }

            static FormOptionField getMeaGovernOption(TailerViewHolder holder) {
                return holder.meaGovernOption;
            }
        }
    }
}
