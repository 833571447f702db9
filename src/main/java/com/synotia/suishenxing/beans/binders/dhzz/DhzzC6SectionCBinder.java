/*
 * Binds section C of the DHZZ C6 editor (prevention, point-type, risk and description fields plus
 * three image lists) to the DTO held by a DhzzC6SectionC in a RecyclerView. onBindViewHolder first
 * copies the DTO into the views with fillFields, then enables or disables them and shows or hides
 * the copyable tips by the section's editing flag, and then attaches listeners. Each text change
 * or option pick goes to a save method that writes that one value onto the DTO and then calls
 * host.reset(); picks of risk activity or harmfulness also recompute the risk evaluation through
 * the holder. Picked images are merged into the DTO's FileUploadDto lists after dropping paths
 * already stored, and clicks and deletes on images are handed to host.appendImages and
 * host.removeImages. http or https image URLs that ImageLoader recognises get a thumbnail suffix
 * sized at 34 dp.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionC;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

import option.PhotoPickCallback;

/**
 * DHZZ C6 编辑器区块C（DhzzC6SectionC）的 Binder。
 */
public class DhzzC6SectionCBinder<T extends DhzzC6DTO>
        extends ItemViewBinder<DhzzC6SectionC<T>, DhzzC6SectionCBinder<T>.SectionCViewHolder> {

    /**
     * Used for toasts and dp-to-px conversion, and cast to AppCompatActivity on every bind to
     * reach the support FragmentManager, so it must be an AppCompatActivity or binding throws
     * ClassCastException.
     */
    private final Context context;
    /**
     * The owning editor: its isEditing() gates automatic risk re-evaluation, every save method
     * calls its reset() after writing the DTO, and image clicks and deletes are passed to its
     * appendImages and removeImages.
     */
    private final DetailEditor host;
    /**
     * Shared by all three image fields; passed unchanged into every DialogUtils.bindImageField
     * call in onBindViewHolder.
     */
    private final ImagePickHelper imagePickHelper;

    // ========== 选项数据源 ==========

    /** 是否选项：是/否 */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    /** 照片来源选项 */
    private static final List<String> photoSourceOptions = new ArrayList<String>() {{
        // Built with an anonymous ArrayList subclass, so unlike the Arrays.asList lists in this
        // class it is a resizable list; the same instance is given to all three image fields.
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /** 有/无选项（防治措施） */
    private static final List<String> hasNoOptions = Arrays.asList("有", "无");

    /** 防治措施选项 */
    private static final List<String> preventionMeasureOptions = Arrays.asList("截排水", "锚固", "支挡", "坡面防护", "滑体、滑带改造", "群测群防", "专业监测", "避险搬迁", "其他");

    /** 防治建议选项 */
    private static final List<String> preventionSuggestOptions = Arrays.asList("立警示牌", "定期巡视", "搬迁避让", "群测群防", "工程治理", "排危除险", "专业监测", "其他");

    /** 地灾点类型选项 */
    private static final List<String> dzPointTypeOptions = Arrays.asList(
            "在册地质灾害隐患点",
            "拟新增地质灾害隐患点",
            "削坡建房及市政设施风险点",
            "托幼机构及学校风险点",
            "技工院校风险点",
            "公路等交通设施风险点",
            "水利设施风险点",
            "景区\\旅游设施风险点",
            "医院等卫生设施风险点",
            "油气管道\\电力设施风险点",
            "铁路设施风险点"
    );

    /** 等级选项（风险活动、风险危害性、风险定性评判） */
    private static final List<String> riskLevelOptions = Arrays.asList("极高", "高", "中", "低");

    /**
     * Only stores its arguments; no views exist yet, they are found per holder in bindViews.
     */
    public DhzzC6SectionCBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor host) {
        this.context = context;
        this.host = host;
        this.imagePickHelper = imagePickHelper;
    }

    // ===========================================
    // 内部持有者
    // ===========================================

    class SectionCViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same object as itemView; kept as a public field so callers can reach the inflated layout
         * root.
         */
        public View rootView;

        private FormOptionField preventionMeasureField;   // 防治措施 有/无
        private FormOptionField preventionTypeField;      // 防治措施名称 enum
        private FormOptionField preventionSuggestField;   // 防治建议 enum
        private FormInputField geoEnvConditionField;     // 地质环境条件描述 str
        private FormInputField structureField;           // 结构 str
        private FormInputField featureField;              // 地灾特征 str
        private FormInputField stabilityAnalysisField;    // 稳定性分析 str
        private FormInputField damageLevelField;          // 破坏程度 str
        private FormImageField planImageListField;       // 平面图（图片列表）
        private FormImageField sectionalImageListField;   // 剖面图（图片列表）

        private FormOptionField dzPointTypeField;         // 地灾点类型 enum
        private FormOptionField remoteSensePointField;     // 遥感识别点 是/否
        private FormOptionField explorationPointField;     // 勘查点 是/否
        private FormOptionField mappingPointField;         // 测绘点 是/否

        private FormOptionField preventionPointField;      // 是否防治点 是/否
        private FormOptionField riskActivityField;        // 风险活动 enum（四级）
        private FormOptionField riskHarmfulnessField;     // 风险危害性 enum（四级）
        private FormOptionField riskEvaluationField;     // 风险定性评判 enum（四级）
        private FormImageField geoFeaturePhotoListField;  // 地灾特征照片（图片列表）
        /** 卡片提示，点击复制其文本 */
        private TextView cardTip1View, cardTip2View, cardTip3View, cardTip4View,cardTip5View;

        // 风险自动评判逻辑
        private void refreshRiskEvaluation(T dto) {
            // Uses the host's editing state, not the section's, so picks made while the host is
            // not editing change only the picked value and leave the stored evaluation alone.
            if (!host.isEditing()) {
                return;
            }

            // The DTO derives the evaluation from its own current values, which is why
            // saveRiskActivity and saveRiskHarmfulness write the new pick onto the DTO before
            // calling this method.
            String calculated = dto.calcRiskEvaluation();
            // The two tests together set alter whenever stored and calculated values differ,
            // except when both are empty: calculated "高" with stored null sets alter, calculated
            // null with stored "高" sets alter and clears the stored value, and calculated "" with
            // stored null leaves it false.
            boolean alter = false;
            if (!TextUtils.isEmpty(calculated) && !calculated.equals(dto.getRiskEvaluation())) {
                alter = true;
            }
            if (!TextUtils.isEmpty(dto.getRiskEvaluation()) && !dto.getRiskEvaluation().equals(calculated)) {
                alter = true;
            }

            if (alter) {
                // The user is warned before the value is replaced, because the overwrite also
                // discards an evaluation they may have picked by hand through saveRiskEvaluation.
                Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();

                // Both the view and the DTO are written here, since this runs inside an option
                // callback and fillFields is not called again to copy the new value into the
                // field.
                riskEvaluationField.setText(calculated);
                dto.setRiskEvaluation(calculated);
            }
        }

        /**
         * All child views are looked up once here and reused each time RecyclerView rebinds this
         * holder to another section.
         */
        public SectionCViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            // Each id must exist in layout_dhzz_editor_c6_section_c; a missing one leaves the
            // field null and the first later call on it throws NullPointerException.
            preventionMeasureField = itemView.findViewById(R.id.preventionMeasure);
            preventionTypeField = itemView.findViewById(R.id.preventionType);
            preventionSuggestField = itemView.findViewById(R.id.preventionSuggest);
            dzPointTypeField = itemView.findViewById(R.id.dzPointType);
            remoteSensePointField = itemView.findViewById(R.id.remoteSensePoint);
            explorationPointField = itemView.findViewById(R.id.explorationPoint);
            mappingPointField = itemView.findViewById(R.id.mappingPoint);
            preventionPointField = itemView.findViewById(R.id.preventionPoint);
            riskActivityField = itemView.findViewById(R.id.riskActivity);
            riskHarmfulnessField = itemView.findViewById(R.id.riskHarmfulness);
            riskEvaluationField = itemView.findViewById(R.id.riskEvaluation);
            geoEnvConditionField = itemView.findViewById(R.id.geoEnvCondition);
            structureField = itemView.findViewById(R.id.structure);
            featureField = itemView.findViewById(R.id.feature);
            stabilityAnalysisField = itemView.findViewById(R.id.stabilityAnalysis);
            damageLevelField = itemView.findViewById(R.id.damageLevel);
            planImageListField = itemView.findViewById(R.id.planImageList);
            sectionalImageListField = itemView.findViewById(R.id.sectionalImageList);
            geoFeaturePhotoListField = itemView.findViewById(R.id.geoFeaturePhotoList);
            cardTip1View = itemView.findViewById(R.id.cardTip1);
            cardTip2View = itemView.findViewById(R.id.cardTip2);
            cardTip3View = itemView.findViewById(R.id.cardTip3);
            cardTip4View = itemView.findViewById(R.id.cardTip4);
            cardTip5View = itemView.findViewById(R.id.cardTip5);


            // One listener serves all five tips; it reads the text of whichever view was clicked,
            // so each tip copies its own text.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The displayed CharSequence is cast to String before being put on the
                    // clipboard.
                    String txt=(String)((TextView)v).getText();
                    //获取剪贴板管理器并写入文本
                    ClipboardManager cm = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Goes through the application-wide instance, so copying does not depend on
                    // the context given to this binder.
                    cm.setText(txt);
                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(),"复制成功了");
                }
            };
            // Listeners are set once per holder here, not in onBindViewHolder, since the tips'
            // behaviour does not depend on which section is bound.
            cardTip1View.setOnClickListener(listener);
            cardTip2View.setOnClickListener(listener);
            cardTip3View.setOnClickListener(listener);
            cardTip4View.setOnClickListener(listener);
            cardTip5View.setOnClickListener(listener);
        }

        /**
         * Copies every DTO value into its view without attaching any listener: option and text
         * values go through FormFieldBinder, and each FileUploadDto list is turned into a list of
         * path strings by MainRockMassEditorActivity.getImagePaths before display.
         */
        public void fillFields(T dto) {

            FormFieldBinder.setOptionText(preventionMeasureField, dto.getPreventionMeasure());
            FormFieldBinder.setOptionText(preventionTypeField, dto.getPreventionType());
            FormFieldBinder.setOptionText(preventionSuggestField, dto.getPreventionSuggest());
            FormFieldBinder.setOptionText(dzPointTypeField, dto.getDzPointType());
            FormFieldBinder.setOptionText(remoteSensePointField, dto.getRemoteSensePoint());
            FormFieldBinder.setOptionText(explorationPointField, dto.getExplorationPoint());
            FormFieldBinder.setOptionText(mappingPointField, dto.getMappingPoint());
            FormFieldBinder.setOptionText(preventionPointField, dto.getPreventionPoint());
            FormFieldBinder.setOptionText(riskActivityField, dto.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulnessField, dto.getRiskHarmfulness());
            FormFieldBinder.setOptionText(riskEvaluationField, dto.getRiskEvaluation());
            FormFieldBinder.setStringText(geoEnvConditionField, dto.getGeoEnvCondition());
            FormFieldBinder.setStringText(structureField, dto.getStructure());
            FormFieldBinder.setStringText(featureField, dto.getFeature());
            FormFieldBinder.setStringText(stabilityAnalysisField, dto.getStabilityAnalysis());
            FormFieldBinder.setStringText(damageLevelField, dto.getDamageLevel());
            // The three image fields show the same kind of path list that onPathsPicked later
            // rebuilds with getImagePaths after adding new images.
            FormFieldBinder.setImageData(planImageListField, MainRockMassEditorActivity.getImagePaths(dto.getPlanImageList()));
            FormFieldBinder.setImageData(sectionalImageListField, MainRockMassEditorActivity.getImagePaths(dto.getSectionalImageList()));
            FormFieldBinder.setImageData(geoFeaturePhotoListField, MainRockMassEditorActivity.getImagePaths(dto.getGeoFeaturePhotoList()));

        }

        /**
         * Reads the editing flag from the section rather than from the host, so enablement follows
         * the item being bound; every field, including the automatically filled risk evaluation,
         * follows the same flag.
         */
        public void applyEditingState(DhzzC6SectionC section) {
            preventionMeasureField.setViewEnable(section.isEditing());
            preventionTypeField.setViewEnable(section.isEditing());
            preventionSuggestField.setViewEnable(section.isEditing());

            dzPointTypeField.setViewEnable(section.isEditing());
            remoteSensePointField.setViewEnable(section.isEditing());
            explorationPointField.setViewEnable(section.isEditing());
            mappingPointField.setViewEnable(section.isEditing());
            preventionPointField.setViewEnable(section.isEditing());
            riskActivityField.setViewEnable(section.isEditing());
            riskHarmfulnessField.setViewEnable(section.isEditing());
            riskEvaluationField.setViewEnable(section.isEditing());
            geoEnvConditionField.setViewEnable(section.isEditing());
            structureField.setViewEnable(section.isEditing());
            featureField.setViewEnable(section.isEditing());
            stabilityAnalysisField.setViewEnable(section.isEditing());
            damageLevelField.setViewEnable(section.isEditing());
            planImageListField.setViewEnable(section.isEditing());
            sectionalImageListField.setViewEnable(section.isEditing());
            geoFeaturePhotoListField.setViewEnable(section.isEditing());
            // 卡片提示仅在编辑时显示
            cardTip1View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip2View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip3View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip4View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip5View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Pattern shared by every save method below: cast the section's detail to T, set the one
     * value, then call host.reset(); the listener argument is not read.
     */
    private void savePreventionPoint(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setPreventionPoint(text);
        host.reset();
    }

    /**
     * The new activity level is written first so calcRiskEvaluation inside refreshRiskEvaluation
     * sees it; host.reset() runs only after the evaluation has been updated.
     */
    private void saveRiskActivity(DhzzC6SectionC section, SectionCViewHolder holder, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setRiskActivity(text);
        holder.refreshRiskEvaluation((T) section.getDetail());
        host.reset();
    }

    /**
     * Same order as saveRiskActivity: store the harmfulness pick, recompute the evaluation through
     * the holder, then reset the host.
     */
    private void saveRiskHarmfulness(DhzzC6SectionC section, SectionCViewHolder holder, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setRiskHarmfulness(text);
        holder.refreshRiskEvaluation((T) section.getDetail());
        host.reset();
    }

    /**
     * No recalculation here, so a hand-picked evaluation stays until the next change to activity
     * or harmfulness, when refreshRiskEvaluation replaces it if it differs from the calculated
     * value.
     */
    private void saveRiskEvaluation(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setRiskEvaluation(text);
        host.reset();
    }

    /**
     * Thumbnail mapper for the plan image list; any non-http(s) value, such as a local file path,
     * is returned unchanged.
     */
    private String toThumbnailUrl(String url) {
if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                            float sizeDp = 34.0F;
                            // The 34 dp target size is converted to pixels for the current screen,
                            // so the requested thumbnail size in pixels varies with density.
                            int sizePx = com.kw.forminput.utils.DensityUtils.dpToPx(context, sizeDp);

                            // 可识别的图片地址追加缩略图参数
                            if (com.kw.forminput.utils.ImageLoader.isTrustedUrl(url)) {
                                // The same pixel value fills both %d slots, giving a square box;
                                // if dpToPx returned 102 the suffix would be
                                // ?imageMogr2/thumbnail/!102x102r.
                                String sizeParam = String.format(
                                        "?imageMogr2/thumbnail/!%dx%dr",
                                        sizePx, sizePx, sizePx, sizePx
                                );
                                url += sizeParam;
                            }
                        }
// Returns the possibly suffixed URL; an http(s) URL that isTrustedUrl rejects is returned as
// given.
return url;
    }

    /**
     * Thumbnail mapper for the sectional image list; same rule as toThumbnailUrl: only http(s)
     * URLs that ImageLoader.isTrustedUrl accepts get the 34 dp thumbnail suffix.
     */
    private String buildThumbnailUrl(String url) {
if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                            float sizeDp = 34.0F;
                            int sizePx = com.kw.forminput.utils.DensityUtils.dpToPx(context, sizeDp);

                            // 可识别的图片地址追加缩略图参数
                            if (com.kw.forminput.utils.ImageLoader.isTrustedUrl(url)) {
                                String sizeParam = String.format(
                                        "?imageMogr2/thumbnail/!%dx%dr",
                                        sizePx, sizePx, sizePx, sizePx
                                );
                                url += sizeParam;
                            }
                        }
return url;
    }

    /**
     * Thumbnail mapper for the geo feature photo list, with the same http(s) and isTrustedUrl
     * checks and the same 34 dp square suffix.
     */
    private String makeThumbnailUrl(String url) {
if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                            float sizeDp = 34.0F;
                            int sizePx = com.kw.forminput.utils.DensityUtils.dpToPx(context, sizeDp);

                            // 可识别的图片地址追加缩略图参数
                            if (com.kw.forminput.utils.ImageLoader.isTrustedUrl(url)) {
                                String sizeParam = String.format(
                                        "?imageMogr2/thumbnail/!%dx%dr",
                                        sizePx, sizePx, sizePx, sizePx
                                );
                                url += sizeParam;
                            }
                        }
return url;
    }

    /**
     * Called on each text change of the feature input, so the DTO follows the field as the user
     * types, and host.reset() runs once per change.
     */
    private void saveFeature(DhzzC6SectionC section, View v, String text) {
        ((T) section.getDetail()).setFeature(text);
        host.reset();
    }

    /**
     * Text-change save for the stability analysis input; writes the current text and resets the
     * host.
     */
    private void saveStabilityAnalysis(DhzzC6SectionC section, View v, String text) {
        ((T) section.getDetail()).setStabilityAnalysis(text);
        host.reset();
    }

    /**
     * Text-change save for the damage level input.
     */
    private void saveDamageLevel(DhzzC6SectionC section, View v, String text) {
        ((T) section.getDetail()).setDamageLevel(text);
        host.reset();
    }

    /**
     * Stores the 有/无 answer only; the measure name is kept separately by savePreventionType.
     */
    private void savePreventionMeasure(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setPreventionMeasure(text);
        host.reset();
    }

    /**
     * Stores the measure name chosen from preventionMeasureOptions.
     */
    private void savePreventionType(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setPreventionType(text);
        host.reset();
    }

    private void savePreventionSuggest(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setPreventionSuggest(text);
        host.reset();
    }

    /**
     * Stores one of the dzPointTypeOptions labels as picked.
     */
    private void saveDzPointType(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setDzPointType(text);
        host.reset();
    }

    /**
     * Each of the yes/no point flags has its own save method and DTO field, though all share
     * yesNoOptions.
     */
    private void saveRemoteSensePoint(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setRemoteSensePoint(text);
        host.reset();
    }

    /**
     * Text-change save for the geological environment condition input.
     */
    private void saveGeoEnvCondition(DhzzC6SectionC section, View v, String text) {
        ((T) section.getDetail()).setGeoEnvCondition(text);
        host.reset();
    }

    private void saveStructure(DhzzC6SectionC section, View v, String text) {
        ((T) section.getDetail()).setStructure(text);
        host.reset();
    }

    private void saveExplorationPoint(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setExplorationPoint(text);
        host.reset();
    }

    private void saveMappingPoint(DhzzC6SectionC section, OptionSelectListener listener, String text) {
        ((T) section.getDetail()).setMappingPoint(text);
        host.reset();
    }


    /**
     * The layout must contain every id looked up in bindViews.
     */
    protected int getLayoutResId() {
        return R.layout.layout_dhzz_editor_c6_section_c;
    }

    @NonNull
    @Override
    protected SectionCViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed only so the layout params of the root are resolved.
        View root = inflater.inflate(getLayoutResId(), parent, false);
        return new SectionCViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionCViewHolder holder,
                                    @NonNull DhzzC6SectionC<T> section) {
        // Values are copied into the views before editing state is applied, and both happen before
        // any listener in this method is attached.
        holder.fillFields(section.getDetail());
        holder.applyEditingState(section);

        // 输入框文本变化监听
        holder.geoEnvConditionField.setOnTextChangedListener((v, text) -> saveGeoEnvCondition(section, v, text));
        // Every lambda captures the section of this bind, so edits always land on the DTO of the
        // item currently shown in this holder.
        holder.structureField.setOnTextChangedListener((v, text) -> saveStructure(section, v, text));
        holder.featureField.setOnTextChangedListener((v, text) -> saveFeature(section, v, text));
        holder.stabilityAnalysisField.setOnTextChangedListener((v, text) -> saveStabilityAnalysis(section, v, text));
        holder.damageLevelField.setOnTextChangedListener((v, text) -> saveDamageLevel(section, v, text));

        // ===== 选项列表 =====
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionMeasureField, hasNoOptions, true, (listener, str) -> savePreventionMeasure(section, listener, str));

        // The measure-name field draws from preventionMeasureOptions, while the 有/无 field above
        // draws from hasNoOptions.
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionTypeField, preventionMeasureOptions, (listener, str) -> savePreventionType(section, listener, str));

        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionSuggestField, preventionSuggestOptions, (listener, str) -> savePreventionSuggest(section, listener, str));

        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.dzPointTypeField, dzPointTypeOptions, (listener, str) -> saveDzPointType(section, listener, str));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.remoteSensePointField, yesNoOptions, true, (listener, str) -> saveRemoteSensePoint(section, listener, str));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.explorationPointField, yesNoOptions, true, (listener, str) -> saveExplorationPoint(section, listener, str));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.mappingPointField, yesNoOptions, true, (listener, str) -> saveMappingPoint(section, listener, str));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionPointField, yesNoOptions, true, (listener, str) -> savePreventionPoint(section, listener, str));

        // The holder is passed along only for the risk activity and harmfulness fields, because
        // their saves must update the evaluation view through refreshRiskEvaluation.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskActivityField, riskLevelOptions, true, (listener, str) -> saveRiskActivity(section, holder, listener, str));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskHarmfulnessField, riskLevelOptions, true, (listener, str) -> saveRiskHarmfulness(section, holder, listener, str));

        // The evaluation can still be picked by hand from the same four levels; the pick goes
        // straight to the DTO without recalculation.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskEvaluationField, riskLevelOptions, true, (listener, str) -> saveRiskEvaluation(section, listener, str));

        // ===== 图片列表 =====

        holder.planImageListField.setOnThumbCallback(url -> toThumbnailUrl(url));

        // Two callbacks are given: the StringListCallback receives newly picked paths, the
        // PhotoPickCallback handles clicks, deletes and file clicks on images already in the
        // field.
        DialogUtils.bindImageField(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper, holder.planImageListField,
                photoSourceOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        paths.toArray(new String[paths.size()]);
                        // The list is created and stored on the DTO when absent, so images added
                        // below persist on the DTO and not only in a local list.
                        List<FileUploadDto> dtos = section.getDetail().getPlanImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setPlanImageList(dtos);
                        }
                        // Paths already stored are dropped from the picked list, which is edited
                        // in place, so it must be mutable: existing [a] and picked [a, b] leave
                        // [b]; List.remove drops one matching entry per stored item.
                        if (!dtos.isEmpty()) {
                            for (int i = 0; i < dtos.size(); i++) {
                                paths.remove(dtos.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> params = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            String p = paths.get(i);
                            // Each new entry is tagged with the field's key, so the three image
                            // lists stay told apart by that key.
                            params.add(new FileUploadDto("planImageList", p));
                        }
                        // When every picked path was already stored, the list and the view are
                        // left untouched; otherwise the whole list is re-read into paths for the
                        // field.
                        if (!params.isEmpty()) {
                            dtos.addAll(params);
                            List<String> datas = MainRockMassEditorActivity.getImagePaths(dtos);
                            holder.planImageListField.setImageData(datas);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        // The list is created on demand here too, so host.appendImages and
                        // host.removeImages never get null.
                        List<FileUploadDto> dtos = section.getDetail().getPlanImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setPlanImageList(dtos);
                        }
                        host.appendImages(holder.planImageListField, dtos, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> dtos = section.getDetail().getPlanImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setPlanImageList(dtos);
                        }
                        host.removeImages(holder.planImageListField, dtos, path);
                        // Returns false in every case; removal from the list and the view is left
                        // to host.removeImages.
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> dtos = section.getDetail().getPlanImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setPlanImageList(dtos);
                        }
                        // The absolute path is used, so the stored entry names the file
                        // independent of the current working directory.
                        host.appendImages(holder.planImageListField, dtos, file.getAbsolutePath());
                    }
                }
        );

        // Sectional images follow the same flow as the plan images above, with their own DTO list
        // and thumbnail mapper.
        holder.sectionalImageListField.setOnThumbCallback(url -> buildThumbnailUrl(url));

        DialogUtils.bindImageField(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper, holder.sectionalImageListField,
                photoSourceOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        paths.toArray(new String[paths.size()]);
                        // Created on demand and stored on the DTO, as for the plan list, so picks
                        // persist on the detail.
                        List<FileUploadDto> dtos = section.getDetail().getSectionalImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setSectionalImageList(dtos);
                        }
                        if (!dtos.isEmpty()) {
                            // Removes already stored sectional paths from the picked list, so
                            // re-picking a stored image adds no duplicate entry.
                            for (int i = 0; i < dtos.size(); i++) {
                                paths.remove(dtos.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> params = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            String p = paths.get(i);
                            // Tagged with the sectional key so these entries are distinguishable
                            // from plan and feature photos.
                            params.add(new FileUploadDto("sectionalImageList", p));
                        }
                        if (!params.isEmpty()) {
                            dtos.addAll(params);
                            List<String> datas = MainRockMassEditorActivity.getImagePaths(dtos);
                            // The field is refreshed from the full DTO list, not only from the new
                            // entries, so order matches what fillFields would show.
                            holder.sectionalImageListField.setImageData(datas);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> dtos = section.getDetail().getSectionalImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setSectionalImageList(dtos);
                        }
                        // Clicks go to host.appendImages with this field and its DTO list, which
                        // was created above if it was missing.
                        host.appendImages(holder.sectionalImageListField, dtos, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> dtos = section.getDetail().getSectionalImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setSectionalImageList(dtos);
                        }
                        // Same contract as the plan list: delegate removal to the host and return
                        // false.
                        host.removeImages(holder.sectionalImageListField, dtos, path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> dtos = section.getDetail().getSectionalImageList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setSectionalImageList(dtos);
                        }
                        // A clicked file is handed over by its absolute path, like a clicked path
                        // string.
                        host.appendImages(holder.sectionalImageListField, dtos, file.getAbsolutePath());
                    }
                }
        );

        // Geo feature photos repeat the same image flow a third time with their own DTO list.
        holder.geoFeaturePhotoListField.setOnThumbCallback(url -> makeThumbnailUrl(url));

        DialogUtils.bindImageField(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper, holder.geoFeaturePhotoListField,
                photoSourceOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        paths.toArray(new String[paths.size()]);
                        // Lazily created and stored on the DTO before any merge.
                        List<FileUploadDto> dtos = section.getDetail().getGeoFeaturePhotoList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setGeoFeaturePhotoList(dtos);
                        }
                        if (!dtos.isEmpty()) {
                            for (int i = 0; i < dtos.size(); i++) {
                                // Drops paths already stored in the geo feature list before new
                                // entries are built.
                                paths.remove(dtos.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> params = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            String p = paths.get(i);
                            // Tagged with the geoFeaturePhotoList key.
                            params.add(new FileUploadDto("geoFeaturePhotoList", p));
                        }
                        if (!params.isEmpty()) {
                            dtos.addAll(params);
                            List<String> datas = MainRockMassEditorActivity.getImagePaths(dtos);
                            // Only reached when at least one new path remained after the duplicate
                            // check.
                            holder.geoFeaturePhotoListField.setImageData(datas);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> dtos = section.getDetail().getGeoFeaturePhotoList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setGeoFeaturePhotoList(dtos);
                        }
                        // Passes the click to the host with this field and its DTO list.
                        host.appendImages(holder.geoFeaturePhotoListField, dtos, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> dtos = section.getDetail().getGeoFeaturePhotoList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setGeoFeaturePhotoList(dtos);
                        }
                        // Removal is done by the host; this callback always returns false.
                        host.removeImages(holder.geoFeaturePhotoListField, dtos, path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> dtos = section.getDetail().getGeoFeaturePhotoList();
                        if (dtos == null) {
                            dtos = new ArrayList<>();
                            section.getDetail().setGeoFeaturePhotoList(dtos);
                        }
                        // File clicks are appended by absolute path, like the other two image
                        // lists.
                        host.appendImages(holder.geoFeaturePhotoListField, dtos, file.getAbsolutePath());
                    }
                }
        );
    }
}
