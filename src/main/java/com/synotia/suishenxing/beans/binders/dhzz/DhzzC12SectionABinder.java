/*
 * Shows one section of a ground-subsidence record as a RecyclerView item and writes every edit
 * back into the record's detail object of type T. onCreateViewHolder inflates the section layout.
 * onBindViewHolder first clears old text listeners, then fills the fields from the DTO and applies
 * the editing state, and only then attaches new handlers, each of which updates the DTO and calls
 * editorController.reset(). Edits to the area and settlement fields recompute the scale level, and
 * edits to people or property at risk recompute the harmfulness. Sketch files arrive later through
 * onSketchPicked, which adds them to a list and field the binder stored when the user last tapped
 * that field. The date field opens a date picker and then a time picker.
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
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.PhotoPickCallback;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC12SectionB;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;
import app.editor.Enableable;

/**
 * Binds a DhzzC12SectionA<T> wrapper to its view holder; the constructor's Context is cast to
 * AppCompatActivity on every bind, so it must be one.
 */
public class DhzzC12SectionABinder<T extends DhzzC12DTO> extends ItemViewBinder<DhzzC12SectionA<T>, DhzzC12SectionABinder<T>.ViewHolder> {
    /**
     * Protected, so a subclass can point the same binding code at another layout that has the same
     * view ids.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c12_section_a;
    }

    /**
     * Non-static inner class, so its methods can use the binder's context, editorController and
     * yesNoOptions directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private FormOptionField typeField;//类型
        private FormOptionField timeField;//发生时间
        private FormInputField subsidenceAreaField;//变形面积

        private FormInputField accSettlementField;//累计沉降
        private FormInputField avgSettlementField;//变形平均沉降量
        private FormOptionField levelField;//规模等级

        private FormInputField topographicFeaturesField;//地貌特征
        private FormInputField activityField;//所在区域活动情况
        private FormInputField lithologyField;//岩土体结构
        private FormInputField thicknessField;//厚度
        private FormInputField structureField;//结构面
        private FormInputField spacePatternField;//构造形迹/裂缝空间展布形态
        private FormInputField subsidencePositionField;

        private FormInputField waterGeoFeatureField;//水文地质特征
        private FormInputField groundwaterMineField;//地下水采矿疏干漏斗面积
        private FormInputField groundwaterSupplyField;//地下水开采量
        private FormInputField groundwaterDepthField;//地下水埋深
        private FormInputField waterLevelChangeField;//水位变化

        private FormOptionField sketchField;//现状详细平剖面图
        /**
         * Visible only while the sketch option holds the first entry of yesNoOptions; see
         * updateSketchFileVisibility.
         */
        private FormCustomField sketchFileField;//现状详细平剖面图文件列表

        private FormInputField othersField;
        private FormInputField reasonField;
        private FormInputField patternField;
        private FormInputField subsidenceStatusField;
        private FormInputField trendField;
        private FormInputField deathTollField;
        private FormInputField riskPeopleField;
        private FormInputField directLossField;
        private FormInputField riskPropertyField;
        private FormOptionField disasterGradeField;
        private FormOptionField riskGradeField;
        private FormImageField entirePhotoField;

        /**
         * Shows the HTML tip from R.string.c12_level_tip, and only while the section is being
         * edited.
         */
        private TextView cardTipView;

        /**
         * Looks up the child views once, so a recycled holder reuses them on later binds.
         */
        public ViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }


        /**
         * Does nothing outside edit mode. Otherwise it compares dto.calcRiskHarmfulness() with the
         * stored value; on a change it shows a long toast asking the user to note that the
         * harmfulness has changed, stores the new value and asks editorController to open the
         * DhzzC12SectionB screen.
         */
        private void recalcRiskHarmfulness(T dto) {
            if (!editorController.isEditing()) {
                return;
            }
            String calculated = dto.calcRiskHarmfulness();
            // True when the new value is non-empty and differs from the stored one. Example:
            // stored null, calculated "X" gives true.
            boolean diffNullOrWhole = !TextUtils.isEmpty(calculated) && !calculated.equals(dto.getRiskHarmfulness());
            // True when the stored value is non-empty and the new one differs, including a new
            // null or empty value. Example: stored "X", calculated "" gives true. With stored null
            // and calculated "", both checks are false and nothing happens.
            boolean diffEmptyOrNo = !TextUtils.isEmpty(dto.getRiskHarmfulness()) && !dto.getRiskHarmfulness().equals(calculated);
            if (diffNullOrWhole || diffEmptyOrNo) {
                Toast.makeText(context, "请注意危害性已变更", Toast.LENGTH_LONG).show();
                dto.setRiskHarmfulness(calculated);
                editorController.openActivity(DhzzC12SectionB.class);
            }
        }

        /**
         * Every id must exist in the layout; findViewById returns null for a missing id, and the
         * first call on that field would then throw a NullPointerException.
         */
        private void bindViews(View rootView) {
            typeField = rootView.findViewById(R.id.type);
            timeField = rootView.findViewById(R.id.time);
            subsidenceAreaField = rootView.findViewById(R.id.subsidenceArea);

            accSettlementField = rootView.findViewById(R.id.accSettlement);
            avgSettlementField = rootView.findViewById(R.id.avgSettlement);
            levelField = rootView.findViewById(R.id.level);

            topographicFeaturesField = rootView.findViewById(R.id.topographicFeatures);
            activityField = rootView.findViewById(R.id.activity);
            lithologyField = rootView.findViewById(R.id.lithology);
            thicknessField = rootView.findViewById(R.id.thickness);
            structureField = rootView.findViewById(R.id.structure);
            spacePatternField = rootView.findViewById(R.id.spacePattern);
            // The id and the DTO accessors both use the spelling subsidencePostion, so a rename
            // has to change all three together.
            subsidencePositionField = rootView.findViewById(R.id.subsidencePostion);

            waterGeoFeatureField = rootView.findViewById(R.id.waterGeoFeature);
            groundwaterMineField = rootView.findViewById(R.id.groundwaterMine);
            groundwaterSupplyField = rootView.findViewById(R.id.groundwaterSupply);
            groundwaterDepthField = rootView.findViewById(R.id.groundwaterDepth);
            waterLevelChangeField = rootView.findViewById(R.id.waterLevelChange);

            sketchField = rootView.findViewById(R.id.sketch);
            sketchFileField = rootView.findViewById(R.id.sketchFileList);

            othersField = rootView.findViewById(R.id.others);
            reasonField = rootView.findViewById(R.id.reason);
            patternField = rootView.findViewById(R.id.pattern);
            subsidenceStatusField = rootView.findViewById(R.id.subsidenceStatus);
            trendField = rootView.findViewById(R.id.trend);
            deathTollField = rootView.findViewById(R.id.deathToll);
            riskPeopleField = rootView.findViewById(R.id.riskPeople);
            directLossField = rootView.findViewById(R.id.directLoss);
            riskPropertyField = rootView.findViewById(R.id.riskProperty);
            disasterGradeField = rootView.findViewById(R.id.disasterGrade);
            riskGradeField = rootView.findViewById(R.id.riskGrade);
            entirePhotoField = rootView.findViewById(R.id.entirePhotoList);


            cardTipView = rootView.findViewById(R.id.cardTip1);
        }


        /**
         * Copies each DTO value into its field through the FormFieldBinder helper for that value
         * type: option, double, string, integer, custom list or image list. onBindViewHolder calls
         * this after clearTextListeners, so if setting text notifies listeners, no handler from an
         * earlier binding can write these values into another item.
         */
        public void bindData(T data) {


            FormFieldBinder.setOptionText(timeField, data.getTime());
            FormFieldBinder.setOptionText(typeField, data.getType());
            FormFieldBinder.setOptionText(timeField, data.getTime());
            FormFieldBinder.setDoubleText(subsidenceAreaField, data.getSubsidenceArea());

            FormFieldBinder.setDoubleText(accSettlementField, data.getAccSettlement());
            FormFieldBinder.setDoubleText(avgSettlementField, data.getAvgSettlement());
            FormFieldBinder.setOptionText(levelField, data.getLevel());

            FormFieldBinder.setStringText(topographicFeaturesField, data.getTopographicFeatures());
            FormFieldBinder.setStringText(activityField, data.getActivity());
            FormFieldBinder.setStringText(lithologyField, data.getLithology());
            FormFieldBinder.setDoubleText(thicknessField, data.getThickness());
            FormFieldBinder.setOptionText(sketchField, data.getSketch());
            FormFieldBinder.setCustomData(sketchFileField, data.getSketchFileList());
            FormFieldBinder.setStringText(structureField, data.getStructure());
            FormFieldBinder.setStringText(spacePatternField, data.getSpacePattern());
            FormFieldBinder.setStringText(subsidencePositionField, data.getSubsidencePostion());
            FormFieldBinder.setStringText(waterGeoFeatureField, data.getWaterGeoFeature());
            FormFieldBinder.setDoubleText(groundwaterMineField, data.getGroundwaterMine());
            FormFieldBinder.setDoubleText(groundwaterSupplyField, data.getGroundwaterSupply());
            FormFieldBinder.setDoubleText(groundwaterDepthField, data.getGroundwaterDepth());
            FormFieldBinder.setDoubleText(waterLevelChangeField, data.getWaterLevelChange());


            FormFieldBinder.setStringText(othersField, data.getOthers());
            FormFieldBinder.setStringText(reasonField, data.getReason());
            FormFieldBinder.setStringText(patternField, data.getPattern());
            FormFieldBinder.setStringText(subsidenceStatusField, data.getSubsidenceStatus());
            FormFieldBinder.setStringText(trendField, data.getTrend());

            FormFieldBinder.setIntegerText(deathTollField, data.getDeathToll());
            FormFieldBinder.setIntegerText(riskPeopleField, data.getRiskPeople());
            FormFieldBinder.setDoubleText(directLossField, data.getDirectLoss());
            FormFieldBinder.setDoubleText(riskPropertyField, data.getRiskProperty());
            FormFieldBinder.setOptionText(disasterGradeField, data.getDisasterGrade());
            FormFieldBinder.setOptionText(riskGradeField, data.getRiskGrade());

            // The field takes plain path strings, so the stored FileUploadDto list is first turned
            // into paths.
            FormFieldBinder.setImageData(entirePhotoField, MainRockMassEditorActivity.getImagePaths(data.getEntirePhotoList()));

            // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
            cardTipView.setText(HtmlCompat.fromHtml(context.getResources().getString(R.string.c12_level_tip), 0));

        }


        /**
         * Takes the raw wrapper type and enables every field exactly when domain.isEditing() is
         * true. The detail is cast unchecked to T, so the wrapper must hold the T this binder was
         * built for.
         */
        public void setEditable(DhzzC12SectionA domain) {

            typeField.setViewEnable(domain.isEditing());
            timeField.setViewEnable(domain.isEditing());
            subsidenceAreaField.setViewEnable(domain.isEditing());

            accSettlementField.setViewEnable(domain.isEditing());
            avgSettlementField.setViewEnable(domain.isEditing());
            levelField.setViewEnable(domain.isEditing());

            topographicFeaturesField.setViewEnable(domain.isEditing());
            activityField.setViewEnable(domain.isEditing());
            lithologyField.setViewEnable(domain.isEditing());
            thicknessField.setViewEnable(domain.isEditing());
            structureField.setViewEnable(domain.isEditing());
            spacePatternField.setViewEnable(domain.isEditing());
            subsidencePositionField.setViewEnable(domain.isEditing());

            waterGeoFeatureField.setViewEnable(domain.isEditing());
            sketchField.setViewEnable(domain.isEditing());
            sketchFileField.setViewEnable(domain.isEditing());
            // Visibility depends on the stored sketch answer, not on edit mode, so it is
            // recomputed here together with the enabled state.
            updateSketchFileVisibility((T) domain.getDetail());

            groundwaterMineField.setViewEnable(domain.isEditing());
            groundwaterSupplyField.setViewEnable(domain.isEditing());
            groundwaterDepthField.setViewEnable(domain.isEditing());
            waterLevelChangeField.setViewEnable(domain.isEditing());

            sketchField.setViewEnable(domain.isEditing());
            sketchFileField.setViewEnable(domain.isEditing());
            updateSketchFileVisibility((T) domain.getDetail());


            othersField.setViewEnable(domain.isEditing());
            reasonField.setViewEnable(domain.isEditing());
            patternField.setViewEnable(domain.isEditing());
            subsidenceStatusField.setViewEnable(domain.isEditing());
            trendField.setViewEnable(domain.isEditing());

            deathTollField.setViewEnable(domain.isEditing());
            riskPeopleField.setViewEnable(domain.isEditing());
            directLossField.setViewEnable(domain.isEditing());
            riskPropertyField.setViewEnable(domain.isEditing());

            disasterGradeField.setViewEnable(domain.isEditing());
            riskGradeField.setViewEnable(domain.isEditing());

            entirePhotoField.setViewEnable(domain.isEditing());

            // The tip takes no space outside edit mode, because GONE hides the view and removes it
            // from layout.
            cardTipView.setVisibility(domain.isEditing() ? View.VISIBLE : View.GONE);
        }

        /**
         * Unlike recalcRiskHarmfulness, this runs whether or not the section is being edited. It
         * uses the same two-way comparison between data.calcLevel() and the stored level. On a
         * change it shows a long toast saying the scale level has changed, then writes the new
         * value to both the DTO and levelField, so the field matches even when calcLevel returns
         * null or empty.
         */
        public void refreshLevel(T data) {
            String level = data.calcLevel();
            boolean diffNullOrWhole = !TextUtils.isEmpty(level) && !level.equals(data.getLevel());
            boolean diffEmptyOrNo = !TextUtils.isEmpty(data.getLevel()) && !data.getLevel().equals(level);
            if (diffNullOrWhole || diffEmptyOrNo) {
                Toast.makeText(context, "请注意规模等级已变更", Toast.LENGTH_LONG).show();
                data.setLevel(level);
                levelField.setText(level);
            }
        }

        /**
         * Covers all 24 FormInputField members of the holder. A recycled holder still carries
         * lambdas that captured the previous item, and those must be removed before bindData
         * writes new text. The option, custom and image fields are not in this list;
         * onBindViewHolder gives them new handlers on each bind.
         */
        private void clearTextListeners() {
            for (FormInputField field : Arrays.asList(subsidenceAreaField, accSettlementField, avgSettlementField,
                    topographicFeaturesField, activityField, lithologyField, thicknessField, structureField,
                    spacePatternField, subsidencePositionField, waterGeoFeatureField, groundwaterMineField,
                    groundwaterSupplyField, groundwaterDepthField, waterLevelChangeField, othersField, reasonField,
                    patternField, subsidenceStatusField, trendField, deathTollField, riskPeopleField,
                    directLossField, riskPropertyField)) {
                field.setOnTextChangedListener(null);
            }
        }

        /**
         * indexOf returns 0 only for the first option, "是" (yes). Example: "否" gives 1 and a null
         * or unknown value gives -1, and both hide the file list.
         */
        public void updateSketchFileVisibility(T data) {
            if (yesNoOptions.indexOf(data.getSketch()) == 0) {
                sketchFileField.setVisibility(View.VISIBLE);
            } else {
                sketchFileField.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Order matters: updateSketchFileVisibility treats index 0 as the answer that shows the sketch
     * file list.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * The choices offered by bindImageField when adding a photo: camera, gallery and two
     * drawing-assistant sources.
     */
    private static final List<String> photoSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * The choices for typeField.
     */
    private static final List<String> subsidenceMethodOptions = Arrays.asList("构造沉降", "抽水沉降", "采空沉降");

    /**
     * scaleOptions (five entries) feeds levelField, while levelOptions and gradeOptions (four
     * entries each) feed the disaster-grade and risk-grade fields.
     */
    private static final List<String> scaleOptions = Arrays.asList("巨型", "特大型", "大型", "中型", "小型");
    private static final List<String> levelOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    private static final List<String> gradeOptions = Arrays.asList("特大型", "大型", "中型", "小型");

    private final DetailEditor editorController;
    private final ImagePickHelper imagePickHelper;
    private final Context context;
    /**
     * Shared by every holder this binder creates. The click and add handlers overwrite it and
     * sketchFiles with the tapped holder's field and DTO list, and onSketchPicked and
     * addSketchFiles later write into whichever pair was stored last. Both are null until the
     * first such tap.
     */
    private FormCustomField sketchFileField;
    private List<FileUploadDto> sketchFiles;

    public DhzzC12SectionABinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editorController) {
        this.context = context;
        this.editorController = editorController;
        this.imagePickHelper = imagePickHelper;
    }

    @NonNull
    @Override
    protected DhzzC12SectionABinder<T>.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = inflater.inflate(getLayoutId(), viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * The order is fixed: clear old listeners, fill the fields, apply the editing state, then
     * attach new handlers. Attaching handlers earlier could let the fill step write into the DTO.
     * Every handler captures this item, so the holder is rebound in full each time.
     */
    @Override
    protected void onBindViewHolder(@NonNull DhzzC12SectionABinder<T>.ViewHolder holder, @NonNull DhzzC12SectionA<T> item) {
        holder.clearTextListeners();
        holder.bindData(item.getDetail());

        holder.setEditable(item);

        // Any parse failure stores null: "" throws NumberFormatException and null throws
        // NullPointerException, and catching Exception covers both. Example: "12.5" stores 12.5,
        // "abc" stores null. The area feeds the scale level, so refreshLevel runs before reset.
        holder.subsidenceAreaField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setSubsidenceArea(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setSubsidenceArea(null);
            }
            holder.refreshLevel(item.getDetail());

            editorController.reset();
        });

        // Accumulated settlement also feeds the scale level, so it triggers refreshLevel as well.
        holder.accSettlementField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setAccSettlement(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setAccSettlement(null);
            }
            holder.refreshLevel(item.getDetail());

            editorController.reset();
        });

        // Average settlement is the third input to the scale level.
        holder.avgSettlementField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setAvgSettlement(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setAvgSettlement(null);
            }
            holder.refreshLevel(item.getDetail());

            editorController.reset();
        });

        // Text fields store the raw string, so clearing a field stores "" rather than null.
        holder.topographicFeaturesField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setTopographicFeatures(s);

            editorController.reset();
        });

        holder.activityField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setActivity(s);

            editorController.reset();
        });

        holder.lithologyField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setLithology(s);

            editorController.reset();
        });

        // Parsed like the settlement fields, but thickness does not trigger refreshLevel.
        holder.thicknessField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setThickness(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setThickness(null);
            }

            editorController.reset();
        });

        holder.structureField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setStructure(s);
            editorController.reset();
        });

        holder.spacePatternField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setSpacePattern(s);
            editorController.reset();
        });

        holder.subsidencePositionField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setSubsidencePostion(s);

            editorController.reset();
        });

        holder.waterGeoFeatureField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setWaterGeoFeature(s);
            editorController.reset();
        });

        // The four groundwater values are parsed as doubles and change no derived value.
        holder.groundwaterMineField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setGroundwaterMine(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setGroundwaterMine(null);
            }
            editorController.reset();
        });

        holder.groundwaterSupplyField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setGroundwaterSupply(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setGroundwaterSupply(null);
            }
            editorController.reset();
        });

        holder.groundwaterDepthField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setGroundwaterDepth(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setGroundwaterDepth(null);
            }
            editorController.reset();
        });

        holder.waterLevelChangeField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setWaterLevelChange(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setWaterLevelChange(null);
            }
            editorController.reset();
        });

        holder.othersField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setOthers(s);
            editorController.reset();
        });

        holder.reasonField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setReason(s);
            editorController.reset();
        });

        holder.patternField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setPattern(s);
            editorController.reset();
        });

        holder.subsidenceStatusField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setSubsidenceStatus(s);
            editorController.reset();
        });

        holder.trendField.setOnTextChangedListener((view, s) -> {
            item.getDetail().setTrend(s);
            editorController.reset();
        });

        // Integer.parseInt accepts only whole numbers, so "3.5" or "" stores null.
        holder.deathTollField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setDeathToll(Integer.parseInt(s));
            } catch (Exception e) {
                item.getDetail().setDeathToll(null);
            }

            editorController.reset();
        });

        // The people-at-risk count feeds the harmfulness. recalcRiskHarmfulness runs before reset
        // and returns at once when the section is not being edited.
        holder.riskPeopleField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setRiskPeople(Integer.parseInt(s));
            } catch (Exception e) {
                item.getDetail().setRiskPeople(null);
            }
            holder.recalcRiskHarmfulness(item.getDetail());
            editorController.reset();
        });

        holder.directLossField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setDirectLoss(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setDirectLoss(null);
            }
            editorController.reset();
        });

        // The property-at-risk value also feeds the harmfulness, handled the same way as
        // riskPeople.
        holder.riskPropertyField.setOnTextChangedListener((view, s) -> {
            try {
                item.getDetail().setRiskProperty(Double.parseDouble(s));
            } catch (Exception e) {
                item.getDetail().setRiskProperty(null);
            }

            holder.recalcRiskHarmfulness(item.getDetail());
            editorController.reset();
        });

        // Picking yes or no stores the answer and shows or hides the sketch file list right away.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.sketchField,
                yesNoOptions,
                true,
                (optionField, selectedOption) -> {
                    item.getDetail().setSketch(selectedOption);
                    holder.updateSketchFileVisibility(item.getDetail());
                    editorController.reset();
                }
        );

        // Serves both a tap on an attached sketch file and its removal from the list.
        FileActionListener action = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto data) {
                // Creates and attaches the list first, so files later added through sketchFiles
                // end up in the DTO and not in a separate list.
                List<FileUploadDto> sketchFileList = item.getDetail().getSketchFileList();
                if (sketchFileList == null) {
                    sketchFileList = new ArrayList<>();
                    item.getDetail().setSketchFileList(sketchFileList);
                }
                // Stores this holder's field and list for the result that arrives later with
                // request code 61475.
                DhzzC12SectionABinder.this.sketchFileField = holder.sketchFileField;
                DhzzC12SectionABinder.this.sketchFiles = sketchFileList;
                // 61475: request code for picking sketch files
                editorController.bindCustomField(61475, data, holder.sketchFileField);
            }

            @Override
            public boolean onRemove(FileUploadDto data) {
                // Removes only the first adapter item equal to data, then gives the same list to
                // the field, to its R.id.open tag and to the DTO. When the adapter has no item
                // list, null is written to all three.
                List removeList = holder.sketchFileField.getAdapter().getItems();
                boolean result = false;
                if (removeList != null) {
                    for (Iterator iterator = removeList.iterator(); iterator.hasNext(); ) {
                        FileUploadDto file = (FileUploadDto) iterator.next();
                        if (file.equals(data)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                holder.sketchFileField.setData(removeList);
                holder.sketchFileField.setTag(R.id.open, removeList);
                item.getDetail().setSketchFileList(removeList);
                return result;
            }
        };
        // Each file row is enabled while editorController.isReady() is true and reports dirty
        // while editorController.isEditing() is true.
        holder.sketchFileField.getAdapter().register(FileUploadDto.class,
                new FileUploadBinder(context,
                        action,
                        new Enableable() {
                            @Override
                            public boolean isEnabled() {
                                return editorController.isReady();
                            }

                            @Override
                            public boolean isDirty() {
                                return editorController.isEditing();
                            }
                        })
        );

        holder.sketchFileField.setOnClickListener(action);

        // Tapping add first makes sure the DTO has a list and stores the field and list for
        // onSketchPicked, then offers two choices: new file and choose file.
        holder.sketchFileField.setOnAddClick(new View.OnClickListener() {
            // "新建文件" (new file) starts TurnPointActivity with the record's coordinates and request
            // code 61475. Any other choice opens the system file chooser for the listed extensions
            // with the same code, so both paths end in onSketchPicked.
            private void handleAddChoice(String s) {
                if ("新建文件".equals(s)) {
                    TurnPointActivity.startForResultWithDoubles(
                            ((AppCompatActivity) context),
                            item.getDetail().getLatitude(),
                            item.getDetail().getLongitude(),
                            editorController.isReady(),
                            true,
                            61475
                    );
                } else {
                    ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                    FileUtils.openFileChooser(
                            context,
                            61475,
                            "zip",
                            "json",
                            "geojson",
                            "jz",
                            "txt",
                            "kml",
                            "kmz"
                    );
                }
            }

            @Override
            public void onClick(View v) {
                List<FileUploadDto> sketchFileList = item.getDetail().getSketchFileList();
                if (sketchFileList == null) {
                    sketchFileList = new ArrayList<>();
                    item.getDetail().setSketchFileList(sketchFileList);
                }
                DhzzC12SectionABinder.this.sketchFileField = holder.sketchFileField;
                DhzzC12SectionABinder.this.sketchFiles = sketchFileList;
                DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(),
                        Arrays.asList("新建文件", "选择文件"),
                        null,
                        s -> handleAddChoice(s));
            }
        });

        // The type list offers the three subsidence kinds in subsidenceMethodOptions.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.typeField,
                subsidenceMethodOptions,
                true,
                (optionField, selectedOption) -> {
                    item.getDetail().setType(selectedOption);
                    editorController.reset();
                }
        );

        // A manual pick is stored as chosen; refreshLevel replaces it only when a later area or
        // settlement edit makes calcLevel differ from it.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.levelField,
                scaleOptions,
                true,
                (optionField, selectedOption) -> {
                    item.getDetail().setLevel(selectedOption);
                    editorController.reset();
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.disasterGradeField,
                levelOptions,
                true,
                (optionField, selectedOption) -> {
                    item.getDetail().setDisasterGrade(selectedOption);
                    editorController.reset();
                }
        );

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.riskGradeField,
                gradeOptions,
                true,
                (optionField, selectedOption) -> {
                    item.getDetail().setRiskGrade(selectedOption);
                    editorController.reset();
                }
        );

        // A tap on the time field opens the date picker, and onDateSelected then chains into the
        // time picker.
        holder.timeField.setOnOptionClick(optionField -> showDatePicker(holder, item, optionField));

        // Asks for a small server thumbnail of remote images; local paths pass through
        // toThumbnailUrl unchanged.
        holder.entirePhotoField.setOnThumbCallback(urlString ->
                toThumbnailUrl(urlString)
        );

        // Handles photos picked from the sources in photoSourceOptions, plus taps and deletes on
        // existing thumbnails.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper, holder.entirePhotoField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> imagePaths) {
                        imagePaths.toArray(new String[imagePaths.size()]);
                        // Lazily creates and attaches the DTO's photo list, as the other handlers
                        // here do.
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }
                        List<FileUploadDto> uploadPhotos = new ArrayList<>();
                        // Drops picked paths that are already attached. List.remove(Object)
                        // removes one occurrence per call, and it changes the list passed in by
                        // the picker.
                        if (!entirePhotoList.isEmpty()) {
                            for (int i = 0; i < entirePhotoList.size(); i++) {
                                imagePaths.remove(entirePhotoList.get(i).getPath());
                            }
                        }
                        // Each new path becomes a FileUploadDto tagged "entirePhotoList".
                        for (int i = 0; i < imagePaths.size(); i++) {
                            FileUploadDto fileUploadDto = new FileUploadDto("entirePhotoList", imagePaths.get(i));
                            uploadPhotos.add(fileUploadDto);
                        }
                        // The field is refreshed only when at least one new photo was added.
                        if (!uploadPhotos.isEmpty()) {
                            entirePhotoList.addAll(uploadPhotos);
                            List<String> strings = MainRockMassEditorActivity.getImagePaths(entirePhotoList);
                            holder.entirePhotoField.setImageData(strings);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new PhotoPickCallback() {
                    // Hands the tapped path and the DTO's list to editorController.appendImages.
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }
                        editorController.appendImages(holder.entirePhotoField, entirePhotoList, path);
                    }

                    // Hands deletion to editorController.removeImages, which works on the DTO's
                    // list.
                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }
                        editorController.removeImages(holder.entirePhotoField, entirePhotoList, path);
                        return false;
                    }

                    // A captured photo file is added by its absolute path through the same
                    // appendImages call.
                    @Override
                    public void onImageFileClick(File photoFile) {
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }
                        editorController.appendImages(holder.entirePhotoField, entirePhotoList, photoFile.getAbsolutePath());
                    }
                }
        );

    }

    /**
     * Starts the time picker from the field's time when the text has the full
     * "digits-digits-digits digits:digits:digits" form; otherwise it starts from the current clock
     * time.
     */
    protected void showDateTimePicker(FormOptionField field, DhzzC12DTO detail) {
        String text = field.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(context, (h, m) -> onTimeSelected(field, detail, h, m), hour, minute);
    }

    /**
     * Pads the hour and minute to two digits and fixes seconds at zero, so h=9, m=5 gives
     * "09:05:00". Only the first h:m:s group in the text is replaced; onDateSelected always writes
     * text that has one.
     */
    private void onTimeSelected(FormOptionField field, DhzzC12DTO detail, int h, int m) {
        String time = String.format("%02d", h) + ":" + String.format("%02d", m) + ":00";
        String pickedTime = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        field.setText(pickedTime);
        detail.setTime(pickedTime);
        editorController.reset();
    }

    /**
     * Needs sketchFiles and sketchFileField to have been stored by a tap. It drops paths already
     * attached, wraps the rest as "sketchFileList" entries with their file names, and appends them
     * to the stored list, which is the DTO's own list. Example: picking a file that is already
     * attached adds nothing, and neither the refresh nor the reset runs.
     */
    private void addSketchFiles(List<String> photoFields) {
        if (!sketchFiles.isEmpty()) {
            for (int i = 0; i < sketchFiles.size(); i++) {
                photoFields.remove(sketchFiles.get(i).getPath());
            }
        }
        List<FileUploadDto> uploadSketchFiles = new ArrayList<>();

        for (int i = 0; i < photoFields.size(); i++) {
            FileUploadDto fileUploadDto = new FileUploadDto("sketchFileList", photoFields.get(i));
            fileUploadDto.setFileName(FileNameUtils.getFileName(photoFields.get(i)));
            uploadSketchFiles.add(fileUploadDto);
        }
        if (!uploadSketchFiles.isEmpty()) {
            sketchFiles.addAll(uploadSketchFiles);
            sketchFileField.setData(sketchFiles);
            editorController.reset();
        }
    }

    /**
     * Ignores results with another request code and cancelled results. The single URI from the
     * result is resolved to a local path before it is added.
     */
    public void onSketchPicked(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 61475) {
            Uri uri = data.getData();
            String path = FileUtils2.resolvePath(context, uri);
            LogUtils.debug("File Path: " + path);
            // An unresolvable URI gives an empty path, and a binder recreated with the screen has
            // no target list; the user sees an error toast and nothing is added.
            if (TextUtils.isEmpty(path) || sketchFiles == null) {
                ToastUtils.showToast(context, "未知原因，选取文件失败");
            } else {
                List<String> photoFields = new ArrayList<>();
                photoFields.add(path);
                addSketchFiles(photoFields);
            }
        }
    }

    /**
     * Only http and https URLs are changed; file paths are returned unchanged. URLs accepted by
     * ImageLoader.isTrustedUrl get a square-thumbnail query sized to 34dp in pixels. Example: if
     * dpToPx returns 68, the suffix is "?imageMogr2/thumbnail/!68x68r". Only the first two format
     * arguments appear in the result.
     */
    private String toThumbnailUrl(String urlString) {
        if (URLUtil.isHttpsUrl(urlString) || URLUtil.isHttpUrl(urlString)) {
            int pxWidth = DensityUtils.dpToPx(context, 34F);

            if (ImageLoader.isTrustedUrl(urlString)) {
                String thumbParams = String.format("?imageMogr2/thumbnail/!%dx%dr", pxWidth, pxWidth, pxWidth, pxWidth);
                urlString += thumbParams;
            }
        }
        return urlString;
    }


    /**
     * Starts the date picker from the parsed field text, or from today when the field is empty.
     */
    private void showDatePicker(ViewHolder holder, DhzzC12SectionA<T> item, View view) {

        String time = holder.timeField.getText();
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {

            cal.setTime(DateUtils.parseDate(time));
        }

        // Calendar.MONTH counts from zero, so one is added. onDateSelected writes m without
        // change, so the dialog uses months 1 to 12 both ways.
        DialogUtils.showDatePickerDialog(context, (y, m, d) -> onDateSelected(holder, item, y, m, d), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Each part is padded to at least two digits, so y, m=3, d=7 gives y + "-03-07". A field that
     * already holds a full date-time keeps its time and gets the new date; otherwise the current
     * clock time is appended.
     */
    private void onDateSelected(ViewHolder holder, DhzzC12SectionA<T> item, int y, int m, int d) {
        String datePicked = String.format("%02d", y) + "-" +
                String.format("%02d", m) + "-" +
                String.format("%02d", d);

        String oldDateTime = holder.timeField.getText();
        if (!TextUtils.isEmpty(oldDateTime) && oldDateTime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            oldDateTime = oldDateTime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", datePicked);
            holder.timeField.setText(oldDateTime);
        } else {
            oldDateTime = datePicked + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            holder.timeField.setText(oldDateTime);
        }
        // The combined text is stored in the DTO before the time picker opens, so closing that
        // dialog keeps the new date.
        item.getDetail().setTime(oldDateTime);
        editorController.reset();

        // The time picker comes next, and onTimeSelected replaces the time part just written.
        showDateTimePicker(holder.timeField, item.getDetail());
    }
}
