/*
 * Binds one DhzzC5SectionB row of a multitype RecyclerView list to a form of twelve fields, which
 * are read from and written to the section's detail object of type T. onCreateViewHolder inflates
 * the layout, and the holder looks up each field view once. onBindViewHolder then fills the fields
 * from the detail, enables them from the section's editing flag and attaches listeners. Each
 * listener writes the new value straight into that same detail object and then calls reset() on
 * the shared DetailEditor. Eight fields are typed as text, and four are picked from fixed option
 * lists through DialogUtils.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5SectionB;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC5SectionBBinder<T extends DhzzC5DTO> extends ItemViewBinder<DhzzC5SectionB<T>, DhzzC5SectionBBinder<T>.DhzzC5SectionBHolder> {
        /**
         * This must be an AppCompatActivity. onBindViewHolder casts it to get the support
         * FragmentManager for the option fields, and any other Context fails that cast with a
         * ClassCastException.
         */
        private final Context context;
        /**
         * Every write into a section's detail calls reset() on this editor, whichever field
         * changed.
         */
        private final DetailEditor changeListener;
        private final ImagePickHelper imagePickHelper;

        public DhzzC5SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor changeListener) {
            this.context = context;
            this.changeListener = changeListener;
            this.imagePickHelper = imagePickHelper;
        }

        /**
         * Text fields store the raw string as typed, including an empty string. Nothing is trimmed
         * or validated here.
         */
        private void onSoilNameChanged(DhzzC5SectionB<T> section, View v, String s) {
            section.getDetail().setSoilName(s);
            changeListener.reset();
        }

        private void onConsistenceChanged(DhzzC5SectionB<T> section, View v, String s) {
            section.getDetail().setConsistence(s);
            changeListener.reset();
        }

        private void onOutcropSelected(DhzzC5SectionB<T> section, OptionSelectListener selectListener, String value) {
            section.getDetail().setOutcrop(value);
            changeListener.reset();
        }

        private void onSupplyTypeSelected(DhzzC5SectionB<T> section, OptionSelectListener selectListener, String value) {
            section.getDetail().setSupplyType(value);
            changeListener.reset();
        }

        private void onBedrockLithologyChanged(DhzzC5SectionB<T> section, View v, String s) {
            section.getDetail().setBedrockLithology(s);
            changeListener.reset();
        }

        private void onBedrockAgeChanged(DhzzC5SectionB<T> section, View v, String s) {
            section.getDetail().setBedrockAge(s);
            changeListener.reset();
        }

        /**
         * Numeric fields parse the text as a double. On any failure the field stores null instead
         * of keeping the previous value, so clearing the field clears the stored number. For
         * example, "35" and " 35 " store 35.0, while "" or "-" throw NumberFormatException and
         * store null. reset() runs in both cases.
         */
        private void onBedrockDipChanged(DhzzC5SectionB<T> section, View v, String s) {
            try {
                section.getDetail().setBedrockDip(Double.parseDouble(s));
            } catch (Exception e) {
                section.getDetail().setBedrockDip(null);
            }
            changeListener.reset();
        }

        /**
         * This follows the same parse-or-null rule as the dip field. For example, "1e2" stores
         * 100.0 and "12a" stores null.
         */
        private void onBedrockTrendChanged(DhzzC5SectionB<T> section, View v, String s) {
            try {
                section.getDetail().setBedrockTrend(Double.parseDouble(s));
            } catch (Exception e) {
                section.getDetail().setBedrockTrend(null);
            }
            changeListener.reset();
        }

        private void onBedrockDepthChanged(DhzzC5SectionB<T> section, View v, String s) {
            try {
                section.getDetail().setBedrockDepth(Double.parseDouble(s));
            } catch (Exception e) {
                section.getDetail().setBedrockDepth(null);
            }
            changeListener.reset();
        }

        /**
         * A blank groundwater depth becomes null, not 0, so an empty entry stays distinct from a
         * measured zero.
         */
        private void onGroundWaterDepthChanged(DhzzC5SectionB<T> section, View v, String s) {
            try {
                section.getDetail().setGroundWaterDepth(Double.parseDouble(s));
            } catch (Exception e) {
                section.getDetail().setGroundWaterDepth(null);
            }
            changeListener.reset();
        }

        /**
         * Option callbacks receive the chosen string from the matching static list and store it
         * unchanged. The selectListener argument is not used.
         */
        private void onSoilSlopeStructureSelected(DhzzC5SectionB<T> section, OptionSelectListener selectListener, String value) {
            section.getDetail().setSoilSlopeStructure(value);
            changeListener.reset();
        }

        private void onDensitySelected(DhzzC5SectionB<T> section, OptionSelectListener selectListener, String value) {
            section.getDetail().setDensity(value);
            changeListener.reset();
        }

        @NonNull
        @Override
        protected DhzzC5SectionBHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(getLayoutId(), parent, false);
            return new DhzzC5SectionBHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC5SectionBHolder holder, @NonNull DhzzC5SectionB<T> section) {
            // Values are filled and the enabled state is set before every listener is replaced.
            // Holders are recycled, so reattaching on each bind makes the lambdas capture the
            // section now shown. Without this, edits would be written into whichever section was
            // bound to this holder earlier.
            holder.bindData(section.getDetail());
            holder.setEditable(section);
            holder.soilNameField.setOnTextChangedListener((v, s) -> onSoilNameChanged(section, v, s));
            holder.consistenceField.setOnTextChangedListener((v, s) -> onConsistenceChanged(section, v, s));
            holder.bedrockLithologyField.setOnTextChangedListener((v, s) -> onBedrockLithologyChanged(section, v, s));
            holder.bedrockAgeField.setOnTextChangedListener((v, s) -> onBedrockAgeChanged(section, v, s));
            holder.bedrockDipField.setOnTextChangedListener((v, s) -> onBedrockDipChanged(section, v, s));
            holder.bedrockTrendField.setOnTextChangedListener((v, s) -> onBedrockTrendChanged(section, v, s));
            holder.bedrockDepthField.setOnTextChangedListener((v, s) -> onBedrockDepthChanged(section, v, s));
            holder.groundWaterDepthField.setOnTextChangedListener((v, s) -> onGroundWaterDepthChanged(section, v, s));
            // Each option field gets its own fixed list. The picked string comes back through the
            // matching on...Selected method, which stores it in the detail.
            DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.soilSlopeStructureField, soilSlopeStructureOptions, true, (selectListener, value) -> onSoilSlopeStructureSelected(section, selectListener, value));
            DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.densityField, densityOptions, true, (selectListener, value) -> onDensitySelected(section, selectListener, value));
            DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.outcropField, outcropOptions, true, (selectListener, value) -> onOutcropSelected(section, selectListener, value));
            DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.supplyTypeField, supplyTypeOptions, true, (selectListener, value) -> onSupplyTypeSelected(section, selectListener, value));
        }

        protected int getLayoutId() {
            return R.layout.layout_dhzz_editor_c5_section_b;
        }

        /**
         * This is an inner (non-static) class, so bindData can take the binder's type parameter T
         * directly.
         */
        class DhzzC5SectionBHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private FormOptionField soilSlopeStructureField;

            private FormInputField soilNameField;
            private FormOptionField densityField;
            private FormInputField consistenceField;
            private FormInputField bedrockLithologyField;
            private FormInputField bedrockAgeField;
            private FormInputField bedrockDipField;
            private FormInputField bedrockTrendField;
            private FormInputField bedrockDepthField;
            private FormInputField groundWaterDepthField;
            private FormOptionField outcropField;
            private FormOptionField supplyTypeField;

            public DhzzC5SectionBHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                soilSlopeStructureField = root.findViewById(R.id.soilSlopeStructure);
                soilNameField = root.findViewById(R.id.soilName);
                densityField = root.findViewById(R.id.density);
                consistenceField = root.findViewById(R.id.consistence);
                bedrockLithologyField = root.findViewById(R.id.bedrockLithology);
                bedrockAgeField = root.findViewById(R.id.bedrockAge);
                bedrockDipField = root.findViewById(R.id.bedrockDip);
                bedrockTrendField = root.findViewById(R.id.bedrockTrend);
                bedrockDepthField = root.findViewById(R.id.bedrockDepth);
                groundWaterDepthField = root.findViewById(R.id.groundWaterDepth);
                outcropField = root.findViewById(R.id.outcrop);
                supplyTypeField = root.findViewById(R.id.supplyType);
            }

            /**
             * Each field goes through the FormFieldBinder setter that matches its getter's type:
             * setOptionText for option fields, setStringText for text and setDoubleText for Double
             * values. The data must not be null, because its getters are called directly.
             */
            public void bindData(T data) {
                FormFieldBinder.setOptionText(soilSlopeStructureField, data.getSoilSlopeStructure());
                FormFieldBinder.setStringText(soilNameField, data.getSoilName());
                FormFieldBinder.setOptionText(densityField, data.getDensity());
                FormFieldBinder.setStringText(consistenceField, data.getConsistence());
                FormFieldBinder.setStringText(bedrockLithologyField, data.getBedrockLithology());
                FormFieldBinder.setStringText(bedrockAgeField, data.getBedrockAge());
                FormFieldBinder.setDoubleText(bedrockDipField, data.getBedrockDip());
                FormFieldBinder.setDoubleText(bedrockTrendField, data.getBedrockTrend());
                FormFieldBinder.setDoubleText(bedrockDepthField, data.getBedrockDepth());
                FormFieldBinder.setDoubleText(groundWaterDepthField, data.getGroundWaterDepth());
                FormFieldBinder.setOptionText(outcropField, data.getOutcrop());
                FormFieldBinder.setOptionText(supplyTypeField, data.getSupplyType());
            }

            /**
             * All twelve fields are enabled or disabled together from the one section editing
             * flag. No field has its own editability.
             */
            public void setEditable(DhzzC5SectionB<T> section) {
                soilSlopeStructureField.setViewEnable(section.isEditing());
                soilNameField.setViewEnable(section.isEditing());
                densityField.setViewEnable(section.isEditing());
                consistenceField.setViewEnable(section.isEditing());
                bedrockLithologyField.setViewEnable(section.isEditing());
                bedrockAgeField.setViewEnable(section.isEditing());
                bedrockDipField.setViewEnable(section.isEditing());
                bedrockTrendField.setViewEnable(section.isEditing());
                bedrockDepthField.setViewEnable(section.isEditing());
                groundWaterDepthField.setViewEnable(section.isEditing());
                outcropField.setViewEnable(section.isEditing());
                supplyTypeField.setViewEnable(section.isEditing());
            }
        }

        /**
         * These are fixed-size lists shared by every binder instance. The text of the chosen
         * entry, not its index, is what gets stored in the detail.
         */
        private static final List<String> soilSlopeStructureOptions = Arrays.asList("粘性土类斜坡", "碎石类斜坡", "黄土类斜坡", "其它");
        private static final List<String> densityOptions = Arrays.asList("密", "中", "稍", "松");
        private static final List<String> outcropOptions = Arrays.asList("上升泉", "下降泉", "湿地");
        private static final List<String> supplyTypeOptions = Arrays.asList("降雨", "地表水", "融雪", "人工");
    }
