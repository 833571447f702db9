package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyAddButton;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyType;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnitAddButton;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnitHeader;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyUnitTailer;
import com.synotia.suishenxing.beans.dz.DzGroundFissuresDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzOtherDTO;
import com.synotia.suishenxing.beans.dz.DzSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;
import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class DisasterSurveyEditorActivity extends BaseActivity implements EditableState
        , DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback
        , ApprovalContract.ApprovalCallback

{

    public static final String FORM_KEY = "KEY_FORM";

    /**
     * Read by the binders when rows bind and when clicks happen, not when they are created.
     */
    protected boolean editable;

    protected boolean canEdit;

    private Gson gson;


    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass. The list stays mutable
     * despite being static final.
     */
    private static final List<String> DISASTER_CATEGORIES = new ArrayList<String>() {{
        add("非地灾");
        add("灾情");
        add("险情");
    }};


    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};


    /**
     * Each row shows one survey record whose data is one of nine DTO types. The data's runtime
     * type picks both the label and the editor activity.
     */
    private class TypeBinder extends ItemViewBinder<DzDisasterSurveyType, TypeBinder.TypeViewHolder> {

        Context context;

        public TypeBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected TypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_type, parent, false);
            return new TypeViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull TypeViewHolder holder, @NonNull DzDisasterSurveyType item) {
            // Listeners are set again on every bind so a recycled holder acts on its current item,
            // not the one it was created for.
            holder.typeField.setOnOptionClick(v -> {
                onTypeOptionClick(item, v);
            });
            holder.setTypeLabel(item);
            holder.updateActionState(item);

            holder.actionButton.setOnClickListener(v -> {
                onTypeItemClick(item, v);
            });
        }

        /**
         * Tapping the option field passes on the activity's canEdit but always editable false.
         */
        private void onTypeOptionClick(DzDisasterSurveyType item, View view) {
            openSurveyForm(item.getData(), canEdit, false);
        }

        /**
         * The action button opens the form with both flags false, so the child form is view only.
         */
        private void onTypeItemClick(DzDisasterSurveyType item, View view) {
            openSurveyForm(item.getData(), false, false);
        }

        /**
         * Its canEdit and editable parameters shadow the activity fields, so only the passed
         * values reach the child form. A data object of any other type opens nothing.
         */
        private void openSurveyForm(Object item, boolean canEdit, boolean editable) {
            if (item instanceof DzCollapseDTO) {
                DzCollapseDTO tmp = (DzCollapseDTO) item;
                // Request codes are fixed per survey type: 8193 collapse, 8194 landslide, 8195
                // subsidence, 8196 fissures, 8197 debris flow, 8198 surface collapse, 8199 slope,
                // 8200 other, 8201 artificial slope. createSurveyByType uses the same codes, so
                // the two places must change together.
                DzCollapseActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8193);
            } else if (item instanceof DzArtificialSlopeDTO) {
                DzArtificialSlopeDTO tmp = (DzArtificialSlopeDTO) item;
                DzArtificialSlopeActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8201);
            } else if (item instanceof DzDebrisFlowDTO) {
                DzDebrisFlowDTO tmp = (DzDebrisFlowDTO) item;
                DzDebrisFlowActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8197);
            } else if (item instanceof DzGroundFissuresDTO) {
                DzGroundFissuresDTO tmp = (DzGroundFissuresDTO) item;
                DzGroundFissuresActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8196);
            } else if (item instanceof DzLandSlideDTO) {
                DzLandSlideDTO tmp = (DzLandSlideDTO) item;
                DzLandSlideActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8194);
            } else if (item instanceof DzLandSubsidenceDTO) {
                DzLandSubsidenceDTO tmp = (DzLandSubsidenceDTO) item;
                DzLandSubsidenceActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8195);
            } else if (item instanceof DzOtherDTO) {
                DzOtherDTO tmp = (DzOtherDTO) item;
                DzOtherDisasterActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8200);
            } else if (item instanceof DzSlopeDTO) {
                DzSlopeDTO tmp = (DzSlopeDTO) item;
                DzUnstableSlopeActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8199);
            } else if (item instanceof DzSurfaceCollapseDTO) {
                DzSurfaceCollapseDTO tmp = (DzSurfaceCollapseDTO) item;
                DzSurfaceCollapseActivity.start(DisasterSurveyEditorActivity.this, tmp, canEdit, editable, 8198);
            }
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private FormOptionField typeField;

            private TextView actionButton;

            public TypeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                typeField = root.findViewById(R.id.typeSurvey);
                actionButton = root.findViewById(R.id.btnAction);
            }

            public void setTypeLabel(DzDisasterSurveyType item) {
                // A missing item or data leaves the field text unchanged.
                if (item == null || item.getData() == null) {
                    return;
                }
                Object data = item.getData();

                // These labels must match the case strings in createSurveyByType, which maps a
                // picked label back to a DTO type.
                if (data instanceof DzCollapseDTO) {
                    typeField.setText("崩塌");
                } else if (data instanceof DzArtificialSlopeDTO) {
                    typeField.setText("人工边坡");
                } else if (data instanceof DzDebrisFlowDTO) {
                    typeField.setText("泥石流");
                } else if (data instanceof DzGroundFissuresDTO) {
                    typeField.setText("裂缝");
                } else if (data instanceof DzLandSlideDTO) {
                    typeField.setText("滑坡");
                } else if (data instanceof DzLandSubsidenceDTO) {
                    typeField.setText("沉降");
                } else if (data instanceof DzOtherDTO) {
                    typeField.setText("其他");
                } else if (data instanceof DzSlopeDTO) {
                    typeField.setText("斜坡");
                } else if (data instanceof DzSurfaceCollapseDTO) {
                    typeField.setText("塌陷");
                }
            }

            public void updateActionState(DzDisasterSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                // Reads the activity's editable field at bind time, so a mode change shows only
                // after the rows are rebound.
                typeField.setEditable(editable);
                // In edit mode the button is hidden and the option field opens the form; outside
                // edit mode the button is shown as a view action.
                if (editable) {
                    actionButton.setText("编辑");
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setText("查看");
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Add row for survey types. It opens a single choice picker and then starts the editor for a
     * new record of the chosen type.
     */
    private class TypeAddBinder extends ItemViewBinder<DzDisasterSurveyAddButton, TypeAddBinder.TypeAddViewHolder> {
        Context context;

        public TypeAddBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected TypeAddViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_type_add, parent, false);
            return new TypeAddViewHolder(root);
        }


        /**
         * No option is preselected. The chosen label goes straight to createSurveyByType.
         */
        private void showTypePicker(View view) {
            DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), getSurveyTypes(), null,
                    s -> createSurveyByType(s));
        }


        @Override
        protected void onBindViewHolder(@NonNull TypeAddViewHolder holder, @NonNull DzDisasterSurveyAddButton item) {
            holder.rootView.setOnClickListener(v -> {
                showTypePicker(v);
            });
        }

        /**
         * Each branch builds a new DTO with a fresh random id and the field number of the current
         * survey form, then opens the editor for that type. A label not listed here does nothing.
         */
        private void createSurveyByType(String type) {
            DzDisasterSurveyDTO form;
            // A switch on String compares with equals, so the labels must match exactly, character
            // for character.
            switch (type) {
                case "崩塌":
                    DzCollapseDTO tmp1 = new DzCollapseDTO();
                    tmp1.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp1.setFidldNo(form.getFidldNo());
                    DzCollapseActivity.start(DisasterSurveyEditorActivity.this, tmp1, canEdit, editable, 8193);
                    break;
                case "滑坡":
                    DzLandSlideDTO tmp2 = new DzLandSlideDTO();
                    tmp2.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp2.setFidldNo(form.getFidldNo());
                    DzLandSlideActivity.start(DisasterSurveyEditorActivity.this, tmp2, canEdit, editable, 8194);
                    break;
                case "沉降":
                    DzLandSubsidenceDTO tmp3 = new DzLandSubsidenceDTO();
                    tmp3.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp3.setFidldNo(form.getFidldNo());
                    DzLandSubsidenceActivity.start(DisasterSurveyEditorActivity.this, tmp3, canEdit, editable, 8195);
                    break;
                case "斜坡":
                    DzSlopeDTO tmp4 = new DzSlopeDTO();
                    tmp4.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp4.setFidldNo(form.getFidldNo());
                    DzUnstableSlopeActivity.start(DisasterSurveyEditorActivity.this, tmp4, canEdit, editable, 8199);
                    break;
                case "人工边坡":
                    DzArtificialSlopeDTO tmp5 = new DzArtificialSlopeDTO();
                    tmp5.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp5.setFidldNo(form.getFidldNo());
                    DzArtificialSlopeActivity.start(DisasterSurveyEditorActivity.this, tmp5, canEdit, editable, 8201);
                    break;
                case "泥石流":
                    DzDebrisFlowDTO tmp6 = new DzDebrisFlowDTO();
                    tmp6.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp6.setFidldNo(form.getFidldNo());
                    DzDebrisFlowActivity.start(DisasterSurveyEditorActivity.this, tmp6, canEdit, editable, 8197);
                    break;
                case "裂缝":
                    DzGroundFissuresDTO tmp7 = new DzGroundFissuresDTO();
                    tmp7.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp7.setFidldNo(form.getFidldNo());
                    DzGroundFissuresActivity.start(DisasterSurveyEditorActivity.this, tmp7, canEdit, editable, 8196);
                    break;
                case "塌陷":
                    DzSurfaceCollapseDTO tmp8 = new DzSurfaceCollapseDTO();
                    tmp8.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp8.setFidldNo(form.getFidldNo());
                    DzSurfaceCollapseActivity.start(DisasterSurveyEditorActivity.this, tmp8, canEdit, editable, 8198);
                    break;
                case "其他":
                    DzOtherDTO tmp9 = new DzOtherDTO();
                    tmp9.setId(UuidUtils.randomEncodedUuid());
                    form = getSurveyForm(DisasterSurveyEditorActivity.this);
                    tmp9.setFidldNo(form.getFidldNo());
                    DzOtherDisasterActivity.start(DisasterSurveyEditorActivity.this, tmp9, canEdit, editable, 8200);
                    break;
                default:
                    break;
            }
        }


        class TypeAddViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            private TextView titleView;

            public TypeAddViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }


            /**
             * The title is set once when the holder is created, because this row never changes.
             */
            private void bindViews(View root) {
                titleView = root.findViewById(R.id.title);
                titleView.setText("添加调查类型");
            }
        }
    }


    /**
     * Each row shows one participating unit with its name, ride time and person time. Tapping a
     * row opens that unit in its own editor.
     */
    private class SurveyUnitBinder extends ItemViewBinder<SurveyUnit, SurveyUnitBinder.UnitViewHolder> {

        Context context;

        private EditableState callback;

        public SurveyUnitBinder(Context context, EditableState callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        protected UnitViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_units_item, parent, false);
            return new UnitViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull UnitViewHolder holder, @NonNull SurveyUnit item) {
            holder.bind(item);
            holder.setCallback(callback);
            holder.rootView.setOnClickListener(v -> {
                openUnitEditor(item, v);
            });
        }

        /**
         * A unit can be edited only when the screen both may be edited and is in edit mode. The
         * editable flag sent on is always false.
         */
        private void openUnitEditor(SurveyUnit item, View view) {
            DzSurveyUnitEditorActivity.start(
                    DisasterSurveyEditorActivity.this, item,
                    canEdit && editable, false,
                    61455
            );
        }

        class UnitViewHolder extends RecyclerView.ViewHolder {
            public View rootView;


            private TextView unitNameView;

            private TextView rideTimeView;

            private TextView personTimeView;

            public UnitViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }


            private void bindViews(View root) {
                unitNameView = root.findViewById(R.id.unitName);
                rideTimeView = root.findViewById(R.id.rideTime);
                personTimeView = root.findViewById(R.id.personTime);
            }


            public void bind(SurveyUnit item) {
                // "---" stands in for an empty or null organisation name.
                unitNameView.setText(TextUtils.isEmpty(item.getOrgName()) ? "---" : item.getOrgName());
                // Concatenating with "" turns the boxed value into text. This keeps it from
                // reaching the setText(int) overload, which treats its argument as a resource id.
                // Null shows as "---".
                rideTimeView.setText(item.getRideTime() == null ? "---" : "" + item.getRideTime());
                personTimeView.setText(item.getPersonTime() == null ? "---" : "" + item.getPersonTime());
            }


            public void setCallback(EditableState callback) {

            }

        }

    }


    /**
     * This is the add row for participating departments. Clicking it creates a new SurveyUnit
     * rather than a survey type.
     */
    private class TypeAddButtonBinder extends ItemViewBinder<DzDisasterSurveyUnitAddButton, TypeAddButtonBinder.AddButtonViewHolder> {

        Context context;

        public TypeAddButtonBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected AddButtonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Uses the same layout as the survey type add row; only the title set in bindViews
            // tells the two apart.
            View root = inflater.inflate(R.layout.layout_disaster_survey_type_add, parent, false);
            return new AddButtonViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull AddButtonViewHolder holder, @NonNull DzDisasterSurveyUnitAddButton item) {
            holder.rootView.setOnClickListener(v -> {
                onAddClick(v);
            });
        }

        /**
         * A new unit gets a random id and the survey's field number before its editor opens.
         * Unlike an existing unit, it receives canEdit and editable unchanged.
         */
        private void onAddClick(View v) {
            SurveyUnit newUnit = new SurveyUnit();
            newUnit.setId(UuidUtils.randomEncodedUuid());
            DzDisasterSurveyDTO formDto = getSurveyForm(DisasterSurveyEditorActivity.this);
            newUnit.setFidldNo(formDto.getFidldNo());
            DzSurveyUnitEditorActivity.start(
                    DisasterSurveyEditorActivity.this,
                    newUnit, canEdit, editable, 61455
            );
        }

        class AddButtonViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            private TextView titleView;

            public AddButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                titleView = root.findViewById(R.id.title);
                titleView.setText("添加参与调查部门");
            }
        }

    }


    /**
     * The header row holds only static layout content, so binding sets nothing.
     */
    private class DisasterSurveyUnitHeaderViewBinder extends ItemViewBinder<DzDisasterSurveyUnitHeader, DisasterSurveyUnitHeaderViewBinder.HeaderViewHolder> {

        Context context;

        public DisasterSurveyUnitHeaderViewBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_units_header, parent, false);
            return new HeaderViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull DzDisasterSurveyUnitHeader item) {

        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                initItemView(itemView);
            }

            private void initItemView(View root) {

            }
        }
    }


    /**
     * The trailer row holds only static layout content, so binding sets nothing.
     */
    private class DisasterSurveyUnitTailerViewBinder extends ItemViewBinder<DzDisasterSurveyUnitTailer, DisasterSurveyUnitTailerViewBinder.TailerViewHolder> {

        Context context;

        public DisasterSurveyUnitTailerViewBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected TailerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_units_tailer, parent, false);
            return new TailerViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerViewHolder holder, @NonNull DzDisasterSurveyUnitTailer item) {

        }

        class TailerViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            public TailerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                initItemView(itemView);
            }

            private void initItemView(View root) {

            }
        }
    }


}
