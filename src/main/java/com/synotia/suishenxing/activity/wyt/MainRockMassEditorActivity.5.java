package com.synotia.suishenxing.activity.wyt;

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
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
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
 * Editor screen for a main rock mass record. Its list shows household rows, add buttons and a
 * summary footer, and it hands canEdit and editing on to every child editor it opens.
 */
public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    protected boolean editing;
    protected boolean canEdit;
    protected boolean loading = false;

    private MainRockMassDTO rockMass;

    private SharedPreferences prefs;

    private Gson gson;

    private ImagePickHelper imagePicker;

    private List<FileUploadDto> uploadFiles;


    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View rootView;

    private RockMassPresenter presenter;
    /**
     * Child editors are started with request codes 34817 to 34826. Each survey type needs its own
     * value, because a result carrying a reused code cannot be told apart from the other type's
     * result.
     */
    private static final int REQUEST_CODE_LAND_SLIDE = 34822;
    private static final List<String> WATER_SOURCE_OPTIONS = Arrays.asList("降雨", "地表水", "人工", "其他");

    /**
     * Shows one household per row, with name and phone. Tapping a row opens that owner in the
     * owner editor.
     */
    private class HouseholdBinder extends ItemViewBinder<HouseholdDTO, HouseholdBinder.HouseholdHolder> {


        Context context;

        public HouseholdBinder(Context context) {
            this.context = context;
        }


        @Override
        protected void onBindViewHolder(@NonNull HouseholdBinder.HouseholdHolder holder, @NonNull HouseholdDTO item) {
            holder.name.setText(item.getName());
            holder.phone.setText(item.getPhone());
            holder.itemView.setOnClickListener(v -> {
                openHouseOwner(item, v);
            });
        }

        @NonNull
        @Override
        protected HouseholdBinder.HouseholdHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_houseowner, parent, false);
            return new HouseholdHolder(root);
        }

        private void openHouseOwner(HouseholdDTO item, View v) {
            // An existing owner always opens with the fourth argument false, while a new owner
            // gets the current editing flag. Both paths share request code 34826.
            WytHouseOwnerActivity.start(MainRockMassEditorActivity.this, item, canEdit, false, 34826);
        }

        class HouseholdHolder extends RecyclerView.ViewHolder {
            private FormInputField name;

            private FormInputField phone;

            public View itemView;

            public HouseholdHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                name = root.findViewById(R.id.name);
                phone = root.findViewById(R.id.phone);
            }
        }
    }

    /**
     * Renders the add buttons. The button's title decides whether a tap adds a household owner or
     * lets the user pick a survey type to create.
     */
    private class AddButtonBinder extends ItemViewBinder<WytAddButton, AddButtonBinder.AddButtonHolder> {

        private void onAddClick(AddButtonBinder.AddButtonHolder holder, View v) {
            // The tag holds the title set in onBindViewHolder, so renaming the "添加户主信息" button
            // title switches that button to the survey-type chooser.
            Object openTag = holder.itemView.getTag(R.id.open);
            if (openTag != null && "添加户主信息".equals(String.valueOf(openTag))) {
                HouseholdDTO person = new HouseholdDTO();
                person.setMapid(UuidUtils.randomEncodedUuid());
                WytHouseOwnerActivity.start(MainRockMassEditorActivity.this, person, canEdit, editing, 34826);
            } else {
                // The chosen string goes straight to createRecordByType. A choice that no case
                // there matches opens nothing.
                DialogUtils.showSingleChoiceDefault(MainRockMassEditorActivity.this.getSupportFragmentManager(), MainRockMassEditorActivity.getRockStructures(), null,
                        this::createRecordByType);
            }
        }

        // Opens the editor for the chosen survey type with a new record tied to this field number
        private void createRecordByType(String type) {
            // There is no default, so an unmatched type does nothing. A null type throws
            // NullPointerException, because switching on a null String does.
            switch (type) {
                // Each case builds a new record with a fresh random id and copies the field number
                // from the current rock mass. The dz types use setId and setFidldNo, and the wyt
                // types use setMapid and setFidldno.
                case "崩塌": {
                    DzCollapseDTO item = new DzCollapseDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    DzCollapseActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34821);
                }
                // This break sits outside the case block. Removing it would make the case fall
                // through and open a second editor.
                break;
                case "滑坡": {
                    DzLandSlideDTO item = new DzLandSlideDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    // Only the landslide case uses a named constant. The other cases pass literal
                    // codes that must stay distinct from 34822.
                    DzLandSlideActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, MainRockMassEditorActivity.REQUEST_CODE_LAND_SLIDE);
                }
                break;
                case "地面沉降": {
                    DzLandSubsidenceDTO item = new DzLandSubsidenceDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    DzLandSubsidenceActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34824);
                }
                break;
                case "泥石流": {
                    DzDebrisFlowDTO item = new DzDebrisFlowDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    DzDebrisFlowActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34823);
                }
                break;
                case "地面塌陷": {
                    DzSurfaceCollapseDTO item = new DzSurfaceCollapseDTO();
                    item.setId(UuidUtils.randomEncodedUuid());
                    item.setFidldNo(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    DzSurfaceCollapseActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34825);
                }
                break;
                // The four wyt survey types below use request codes 34817 to 34820, one per type.
                case "潜在岩质崩塌": {
                    RockMassDTO item = new RockMassDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    WytRockMassActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34818);
                }
                break;
                case "潜在土质崩塌": {
                    PotentialSoilDTO item = new PotentialSoilDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    WytPotentialSoilActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34817);
                }
                break;
                case "潜在滑坡": {
                    PotentialLandslidesDTO item = new PotentialLandslidesDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    WytPotentialLandslidesActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34820);
                }
                break;
                case "孤石": {
                    LonRockDTO item = new LonRockDTO();
                    item.setMapid(UuidUtils.randomEncodedUuid());
                    item.setFidldno(getRockMass(MainRockMassEditorActivity.this).getFidldno());
                    WytLonRockActivity.start(MainRockMassEditorActivity.this, item, canEdit, editing, 34819);
                }
                break;
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull AddButtonBinder.AddButtonHolder holder, @NonNull WytAddButton item) {
            holder.titleView.setText(item.getTitle());
            // Stores the title where onAddClick reads it back, so a recycled holder always answers
            // to the item it currently shows.
            holder.itemView.setTag(R.id.open, item.getTitle());
            holder.itemView.setOnClickListener(v -> {
                onAddClick(holder, v);
            });
        }

        @NonNull
        @Override
        protected AddButtonBinder.AddButtonHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_addbtn, parent, false);
            return new AddButtonHolder(root);
        }

        Context context;

        public AddButtonBinder(Context context) {
            this.context = context;
        }

        class AddButtonHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public View itemView;

            public AddButtonHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                titleView = root.findViewById(R.id.title);
                // This default text is replaced by the item title as soon as onBindViewHolder
                // runs.
                titleView.setText("添加调查类型");
            }
        }
    }

    /**
     * Footer with the summary fields of the MainRockMassDTO held by the tailer item. Every change
     * is written straight into that DTO, and refreshTable is called afterwards.
     */
    private class TailerBinder extends ItemViewBinder<MainRockMassTailer, TailerBinder.TailerHolder> {

        /**
         * Any text that does not parse clears the value to null instead of keeping the previous
         * number. For example, "12.5" stores 12.5, while "" or "12a" store null. A null text
         * raises an exception that the catch handles the same way.
         */
        private void onSoilVolumeChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setSoilVolumeSum(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setSoilVolumeSum(null);
            }
            // This runs on every text change, including ones that stored null.
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onRockVolumeChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setRockVolumeSum(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setRockVolumeSum(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onLonSpacingChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setLonSpacingAvg(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setLonSpacingAvg(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Uses integer parsing, so "3.5" stores null, and so does "3000000000", which is past
         * Integer.MAX_VALUE.
         */
        private void onLonCountChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setLonCount(Integer.parseInt(newText));
            } catch (Exception e) {
                tailer.getDetail().setLonCount(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onLsVolumeChanged(MainRockMassTailer tailer, View v, String newText) {
            try {
                tailer.getDetail().setLsVolumeSum(Double.parseDouble(newText));
            } catch (Exception e) {
                tailer.getDetail().setLsVolumeSum(null);
            }
            refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Option handlers store the selected text exactly as given, with no parsing or check.
         */
        private void onCurStableStateChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setCurStableState(newText);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onFutTenChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setFutTen(newText);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onEmgMeaChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setEmgMea(newText);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onEmgSugChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setEmgSug(newText);
            refreshTable(MainRockMassEditorActivity.this);
        }

        private void onMeaGovernChanged(MainRockMassTailer tailer, OptionSelectListener option, String newText) {
            tailer.getDetail().setMeaGovern(newText);
            refreshTable(MainRockMassEditorActivity.this);
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerBinder.TailerHolder holder, @NonNull MainRockMassTailer item) {
            // Values are filled and editability set before this item's listeners are attached, so
            // filling the fields does not reach this item's handlers.
            holder.fillFields(item.getDetail());
            holder.setEditable(item);
            holder.soilVolumeSum.setOnTextChangedListener((view, text) -> {
                onSoilVolumeChanged(item, view, text);
            });
            holder.rockVolumeSum.setOnTextChangedListener((view, text) -> {
                onRockVolumeChanged(item, view, text);
            });
            holder.lonSpacingAvg.setOnTextChangedListener((view, text) -> {
                onLonSpacingChanged(item, view, text);
            });
            holder.lonCount.setOnTextChangedListener((view, text) -> {
                onLonCountChanged(item, view, text);
            });
            holder.lsVolumeSum.setOnTextChangedListener((view, text) -> {
                onLsVolumeChanged(item, view, text);
            });
            // The two stability fields use the simple option binding. The three measure fields
            // below use bindOptionField with their own option lists.
            DialogUtils.bindOptionFieldSimple(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.curStableState,
                    MainRockMassEditorActivity.getStabilityLevels(), (option, text) -> {
                        onCurStableStateChanged(item, option, text);
                    });
            DialogUtils.bindOptionFieldSimple(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.futTen,
                    MainRockMassEditorActivity.getStabilityGrades(), (option, text) -> {
                        onFutTenChanged(item, option, text);
                    });
            DialogUtils.bindOptionField(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.emgMea,
                    MainRockMassEditorActivity.getSlopeDirections(), (option, text) -> {
                        onEmgMeaChanged(item, option, text);
                    });
            DialogUtils.bindOptionField(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.emgSug,
                    MainRockMassEditorActivity.getSlopeAspects(), (option, text) -> {
                        onEmgSugChanged(item, option, text);
                    });
            DialogUtils.bindOptionField(
                    MainRockMassEditorActivity.this.getSupportFragmentManager(),
                    holder.meaGovern,
                    MainRockMassEditorActivity.getSupportTypes(), (option, text) -> {
                        onMeaGovernChanged(item, option, text);
                    });
        }

        @NonNull
        @Override
        protected TailerBinder.TailerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_tailer, parent, false);
            return new TailerHolder(root);
        }

        Context context;

        public TailerBinder(Context context) {
            this.context = context;
        }

        class TailerHolder extends RecyclerView.ViewHolder {
            private FormInputField soilVolumeSum;

            private FormInputField rockVolumeSum;

            private FormInputField lonSpacingAvg;

            private FormInputField lonCount;

            private FormInputField lsVolumeSum;

            private FormOptionField curStableState;

            private FormOptionField futTen;

            private FormOptionField emgMea;

            private FormOptionField emgSug;

            private FormOptionField meaGovern;


            /**
             * This shadows RecyclerView.ViewHolder.itemView. The constructor points both at the
             * same view.
             */
            public View itemView;

            public TailerHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                soilVolumeSum = root.findViewById(R.id.soilVolumeSum);
                rockVolumeSum = root.findViewById(R.id.rockVolumeSum);
                lonSpacingAvg = root.findViewById(R.id.lonSpacingAvg);
                lonCount = root.findViewById(R.id.lonCount);
                lsVolumeSum = root.findViewById(R.id.lsVolumeSum);
                curStableState = root.findViewById(R.id.curStableState);
                futTen = root.findViewById(R.id.futTen);
                emgMea = root.findViewById(R.id.emgMea);
                emgSug = root.findViewById(R.id.emgSug);
                meaGovern = root.findViewById(R.id.meaGovern);
            }

            /**
             * Numeric fields go through the double or integer setters to match how their handlers
             * parse text back. lonCount is the only integer field.
             */
            public void fillFields(MainRockMassDTO data) {
                FormFieldBinder.setDoubleValue(soilVolumeSum, data.getSoilVolumeSum());
                FormFieldBinder.setDoubleValue(rockVolumeSum, data.getRockVolumeSum());
                FormFieldBinder.setDoubleValue(lonSpacingAvg, data.getLonSpacingAvg());
                FormFieldBinder.setIntegerValue(lonCount, data.getLonCount());
                FormFieldBinder.setDoubleValue(lsVolumeSum, data.getLsVolumeSum());
                FormFieldBinder.setOptionText(curStableState, data.getCurStableState());
                FormFieldBinder.setOptionText(futTen, data.getFutTen());
                FormFieldBinder.setOptionText(emgMea, data.getEmgMea());
                FormFieldBinder.setOptionText(emgSug, data.getEmgSug());
                FormFieldBinder.setOptionText(meaGovern, data.getMeaGovern());
            }

            /**
             * All ten fields follow the tailer's own editing flag, not the activity's editing
             * field.
             */
            public void setEditable(MainRockMassTailer tailer) {
                soilVolumeSum.setViewEnable(tailer.isEditing());
                rockVolumeSum.setViewEnable(tailer.isEditing());
                lonSpacingAvg.setViewEnable(tailer.isEditing());
                lonCount.setViewEnable(tailer.isEditing());
                lsVolumeSum.setViewEnable(tailer.isEditing());
                curStableState.setViewEnable(tailer.isEditing());
                futTen.setViewEnable(tailer.isEditing());
                emgMea.setViewEnable(tailer.isEditing());
                emgSug.setViewEnable(tailer.isEditing());
                meaGovern.setViewEnable(tailer.isEditing());
            }

        }
    }

}
