/*
 * Binds section B of the C7 form, an editable card of numeric inputs and option pickers, to the
 * detail DTO held by a DhzzC7SectionB. On each bind the holder fills the fields from the DTO and
 * enables or disables them by the section's editing flag. It then wires listeners that write every
 * change back into that DTO and call editor.reset(). Text inputs are parsed into Double or
 * Integer, with null stored when parsing fails, while pickers store the chosen label. Changes to
 * accumulated volume, people at risk and property at risk also recompute a derived scale level or
 * risk harmfulness on the DTO, warn with a toast when the value changes, and push it to the level
 * field or toward section C.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionC;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

/**
 * Generic over the DTO type so one binder serves any DhzzC7DTO subclass; the DTO supplies the
 * calcLevel and calcRiskHarmfulness rules used below.
 */
public class DhzzC7SectionBBinder<T extends DhzzC7DTO> extends ItemViewBinder<DhzzC7SectionB<T>, DhzzC7SectionBBinder<T>.ViewHolder> {

    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * Fixed choice lists shared by every instance; the picked label string, not its position, is
     * what the handlers store in the DTO.
     */
    private static final List<String> factorOptions = Arrays.asList("降雨", "切坡", "加载", "水事活动", "地下采掘", "地震", "河流侵蚀", "冻融", "其他");
    private static final List<String> shapeOptions = Arrays.asList("半圆", "矩形", "舌形", "不规则");
    private static final List<String> slopeProfileOptions = Arrays.asList("凸形", "凹形", "直线", "阶梯", "复合");
    private static final List<String> levelOptions = Arrays.asList("巨型", "特大型", "大型", "中型", "小型");
    /**
     * Disaster and risk grades offer the same four sizes, while the scale level list adds one
     * further size at its head.
     */
    private static final List<String> disasterGradeOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    private static final List<String> riskGradeOptions = Arrays.asList("特大型", "大型", "中型", "小型");

    private final Context context;
    private final DetailEditor editor;
    private final ImagePickHelper imagePicker;

    public DhzzC7SectionBBinder(Context context, ImagePickHelper imagePicker, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.imagePicker = imagePicker;
    }

    /**
     * Listeners are attached after the fields are filled and are replaced on every bind, so after
     * binding a recycled holder writes into the section it currently shows.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DhzzC7SectionB<T> section) {
        holder.bindData(section.getDetail());
        holder.updateEditable(section);


        // 监听输入变化(部分需根据变化计算数值)
        holder.accumulateAvgThicknessInput
                .setOnTextChangedListener((v, s) -> onAccumulateAvgThicknessChanged(section, v, s));
        holder.maxRockDistanceInput
                .setOnTextChangedListener((v, s) -> onMaxRockDistanceChanged(section, v, s));
        holder.accumulateAreaInput
                .setOnTextChangedListener((v, s) -> onAccumulateAreaChanged(section, v, s));
        // Volume feeds the scale level calculation, so this handler also receives the holder to
        // refresh the level field.
        holder.accumulateVolumeInput
                .setOnTextChangedListener((v, s) -> onAccumulateVolumeChanged(section, holder, v, s));
        holder.deathTollInput
                .setOnTextChangedListener((v, s) -> onDeathTollChanged(section, v, s));
        // People at risk and property at risk both feed the harmfulness calculation, so these two
        // handlers also receive the holder.
        holder.riskPeopleInput
                .setOnTextChangedListener((v, s) -> onRiskPeopleChanged(section, holder, v, s));
        holder.directLossInput
                .setOnTextChangedListener((v, s) -> onDirectLossChanged(section, v, s));
        holder.riskPropertyInput
                .setOnTextChangedListener((v, s) -> onRiskPropertyChanged(section, holder, v, s));

        // 监听变化情况(不需要根据变化计算数值)
        DialogUtils.bindOptionField(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.factorOption,
                factorOptions,
                (v, s) -> onFactorChanged(section, v, s)
        );
        // 监听选择情况(规模等级,灾情等级和风险等级)
        DialogUtils.bindOptionFieldWithFlag(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.levelOption,
                levelOptions,
                true,
                (v, s) -> onLevelChanged(section, v, s)
        );
        DialogUtils.bindOptionFieldWithFlag(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.disasterGradeOption,
                disasterGradeOptions,
                true,
                (v, s) -> onDisasterGradeChanged(section, v, s)
        );
        DialogUtils.bindOptionFieldWithFlag(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.riskGradeOption,
                riskGradeOptions,
                true,
                (v, s) -> onRiskGradeChanged(section, v, s)
        );
    }

    /**
     * Stores the picked factor label directly; nothing in this binder is derived from it.
     */
    private void onFactorChanged(DhzzC7SectionB<T> section, OptionSelectListener v, String s) {
        section.getDetail().setFactor(s);
        editor.reset();
    }

    /**
     * Parses the text as a Double: "12.5" gives 12.5, while an empty or partial entry such as ""
     * or "-" throws and is stored as null. The DTO is updated before updateRiskHarmfulness so the
     * recalculation sees the new figure.
     */
    private void onRiskPropertyChanged(DhzzC7SectionB<T> section, ViewHolder holder, View v, String s) {
        try {
            section.getDetail().setRiskProperty(Double.parseDouble(s));
        } catch (Exception e) {
            section.getDetail().setRiskProperty(null);
        }
        holder.updateRiskHarmfulness(section.getDetail());
        editor.reset();
    }

    private void onDirectLossChanged(DhzzC7SectionB<T> section, View v, String s) {
        try {
            section.getDetail().setDirectLoss(Double.parseDouble(s));
        } catch (Exception e) {
            section.getDetail().setDirectLoss(null);
        }
        editor.reset();
    }

    /**
     * Integer.parseInt rejects decimals, so typing "3.5" stores null rather than 3; the
     * harmfulness refresh then runs on whatever value was stored.
     */
    private void onRiskPeopleChanged(DhzzC7SectionB<T> section, ViewHolder holder, View v, String s) {
        try {
            section.getDetail().setRiskPeople(Integer.parseInt(s));
        } catch (Exception e) {
            section.getDetail().setRiskPeople(null);
        }
        holder.updateRiskHarmfulness(section.getDetail());
        editor.reset();
    }

    /**
     * Stores a whole number or null; unlike people at risk, the death toll triggers no
     * recalculation in this binder.
     */
    private void onDeathTollChanged(DhzzC7SectionB<T> section, View v, String s) {
        try {
            section.getDetail().setDeathToll(Integer.parseInt(s));
        } catch (Exception e) {
            section.getDetail().setDeathToll(null);
        }
        editor.reset();
    }

    /**
     * The new volume is written first so that calcLevel inside updateLevel works on it, and
     * editor.reset() runs only after any level update.
     */
    private void onAccumulateVolumeChanged(DhzzC7SectionB<T> section, ViewHolder holder, View v, String s) {
        try {
            section.getDetail().setAccumulateVolume(Double.parseDouble(s));
        } catch (Exception e) {
            section.getDetail().setAccumulateVolume(null);
        }
        // 计算总灾害规模等级
        holder.updateLevel(section.getDetail());
        editor.reset();
    }

    /**
     * Area is stored only; changing it alone does not call updateLevel, so the scale level field
     * is not refreshed here.
     */
    private void onAccumulateAreaChanged(DhzzC7SectionB<T> section, View v, String s) {
        try {
            section.getDetail().setAccumulateArea(Double.parseDouble(s));
        } catch (Exception e) {
            section.getDetail().setAccumulateArea(null);
        }
        editor.reset();
    }

    /**
     * Grades picked by hand are stored without any check against the entered figures.
     */
    private void onRiskGradeChanged(DhzzC7SectionB<T> section, OptionSelectListener v, String s) {
        section.getDetail().setRiskGrade(s);
        editor.reset();
    }

    private void onDisasterGradeChanged(DhzzC7SectionB<T> section, OptionSelectListener v, String s) {
        section.getDetail().setDisasterGrade(s);
        editor.reset();
    }

    private void onMaxRockDistanceChanged(DhzzC7SectionB<T> section, View v, String s) {
        try {
            section.getDetail().setMaxRockDistance(Double.parseDouble(s));
        } catch (Exception e) {
            section.getDetail().setMaxRockDistance(null);
        }
        editor.reset();
    }

    private void onAccumulateAvgThicknessChanged(DhzzC7SectionB<T> section, View v, String s) {
        try {
            section.getDetail().setAccumulateAvgThickness(Double.parseDouble(s));
        } catch (Exception e) {
            section.getDetail().setAccumulateAvgThickness(null);
        }
        editor.reset();
    }

    /**
     * A level picked by hand stays until the next volume change, when updateLevel compares the
     * calculated level with this stored one and may overwrite it.
     */
    private void onLevelChanged(DhzzC7SectionB<T> section, OptionSelectListener v, String s) {
        // 选择灾害规模等级
        section.getDetail().setLevel(s);
        editor.reset();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View contentView = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(contentView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c7_section_b;
    }

    /**
     * Inner so it can use the outer binder's editor and context for the editing checks and toasts.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private FormOptionField factorOption;
        private FormInputField accumulateAvgThicknessInput;
        private FormInputField maxRockDistanceInput;
        private FormInputField accumulateAreaInput;
        private FormInputField accumulateVolumeInput;
        private FormOptionField levelOption;
        private FormInputField deathTollInput;
        private FormInputField riskPeopleInput;
        private FormInputField directLossInput;
        private FormInputField riskPropertyInput;
        private FormOptionField disasterGradeOption;
        private FormOptionField riskGradeOption;
        private TextView cardTipView;


        /**
         * Looks up the views once per holder; the tip text comes from the cardTip1 view.
         */
        private void bindViews(View itemView) {
            factorOption = itemView.findViewById(R.id.factor);
            accumulateAvgThicknessInput = itemView.findViewById(R.id.accumulateAvgThickness);
            maxRockDistanceInput = itemView.findViewById(R.id.maxRockDistance);
            accumulateAreaInput = itemView.findViewById(R.id.accumulateArea);
            accumulateVolumeInput = itemView.findViewById(R.id.accumulateVolume);
            levelOption = itemView.findViewById(R.id.level);
            deathTollInput = itemView.findViewById(R.id.deathToll);
            riskPeopleInput = itemView.findViewById(R.id.riskPeople);
            directLossInput = itemView.findViewById(R.id.directLoss);
            riskPropertyInput = itemView.findViewById(R.id.riskProperty);
            disasterGradeOption = itemView.findViewById(R.id.disasterGrade);
            riskGradeOption = itemView.findViewById(R.id.riskGrade);
            cardTipView = itemView.findViewById(R.id.cardTip1);
        }

        /// 刷新风险危害型
        private void updateRiskHarmfulness(T data) {
            // Does nothing outside editing mode; this check uses editor.isEditing(), while
            // updateEditable uses the section's own flag.
            if (!editor.isEditing()) return;
            String calcedRiskHarmfulness = data.calcRiskHarmfulness();
            // A change is any mismatch where at least one side is non-empty: stored null against
            // calculated "x", or stored "x" against calculated null, both count, but null against
            // "" does not, so a blank value staying blank raises no toast.
            if ((!TextUtils.isEmpty(calcedRiskHarmfulness) && !calcedRiskHarmfulness.equals(data.getRiskHarmfulness())) ||
                    (!TextUtils.isEmpty(data.getRiskHarmfulness()) && !data.getRiskHarmfulness().equals(calcedRiskHarmfulness))
            ) {
                // 风险危害型发生变化，提示并刷新第三段风险类型
                Toast.makeText(context, "请注意危害性已变更", Toast.LENGTH_LONG).show();
                // 更新危害性
                data.setRiskHarmfulness(calcedRiskHarmfulness);
                // Harmfulness is not shown in this card, so no field is updated here; instead the
                // DhzzC7SectionC class is passed to editor.openActivity.
                editor.openActivity(DhzzC7SectionC.class);
            }
        }

        // 刷新总规模等级
        public void updateLevel(T data) {
            // Same guard and mismatch rule as updateRiskHarmfulness, comparing calcLevel's result
            // with the stored level.
            if (!editor.isEditing()) return;
            String calcedLevel = data.calcLevel();
            if ((!TextUtils.isEmpty(calcedLevel) && !calcedLevel.equals(data.getLevel())) ||
                    (!TextUtils.isEmpty(data.getLevel()) && !data.getLevel().equals(calcedLevel))) {
                // 总规模等级发生变化，提示并更新总规模等级
                Toast.makeText(context, "请注意规模等级已变更", Toast.LENGTH_LONG).show();

                // 更新总规模等级
                data.setLevel(calcedLevel);
                // The level is shown in this card, so the option field is updated in place to
                // match the calculated value.
                levelOption.setText(calcedLevel);
            }
        }

        /**
         * Only shows stored values; the level and harmfulness are not recomputed when a row is
         * bound.
         */
        public void bindData(T data) {
            FormFieldBinder.setOptionText(factorOption, data.getFactor());
            FormFieldBinder.setDoubleText(accumulateAvgThicknessInput, data.getAccumulateAvgThickness());
            FormFieldBinder.setDoubleText(maxRockDistanceInput, data.getMaxRockDistance());
            FormFieldBinder.setDoubleText(accumulateAreaInput, data.getAccumulateArea());
            FormFieldBinder.setDoubleText(accumulateVolumeInput, data.getAccumulateVolume());
            FormFieldBinder.setOptionText(levelOption, data.getLevel());
            FormFieldBinder.setIntegerText(deathTollInput, data.getDeathToll());
            FormFieldBinder.setIntegerText(riskPeopleInput, data.getRiskPeople());
            FormFieldBinder.setDoubleText(directLossInput, data.getDirectLoss());
            FormFieldBinder.setDoubleText(riskPropertyInput, data.getRiskProperty());
            FormFieldBinder.setOptionText(disasterGradeOption, data.getDisasterGrade());
            FormFieldBinder.setOptionText(riskGradeOption, data.getRiskGrade());
            // The tip is an HTML string resource; flag 0 selects the legacy HTML parsing mode.
            cardTipView.setText(androidx.core.text.HtmlCompat.fromHtml(
                    context.getResources().getString(R.string.c7_level_tip),
                    0));
        }

        /**
         * Every input and picker follows section.isEditing(), and the tip card is shown only while
         * editing.
         */
        public void updateEditable(DhzzC7SectionB<T> section) {
            factorOption.setViewEnable(section.isEditing());
            accumulateAvgThicknessInput.setViewEnable(section.isEditing());
            maxRockDistanceInput.setViewEnable(section.isEditing());
            accumulateAreaInput.setViewEnable(section.isEditing());
            accumulateVolumeInput.setViewEnable(section.isEditing());
            levelOption.setViewEnable(section.isEditing());
            deathTollInput.setViewEnable(section.isEditing());
            riskPeopleInput.setViewEnable(section.isEditing());
            directLossInput.setViewEnable(section.isEditing());
            riskPropertyInput.setViewEnable(section.isEditing());
            disasterGradeOption.setViewEnable(section.isEditing());
            riskGradeOption.setViewEnable(section.isEditing());


            cardTipView.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
        }

    }
}
