/*
 * Binds section B of a C11 record to an editable form card inside a multitype RecyclerView list.
 * onBindViewHolder first copies the record's detail values into the holder's fields and enables or
 * disables them. It then attaches listeners that write each user edit back into the same detail
 * object and call editor.reset() after each text or option change. When risk activity or
 * harmfulness changes, the holder recomputes the overall risk evaluation. Plan images are kept in
 * the detail's FileUploadDto list, with appending and removal handed to the shared DetailEditor.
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11SectionB;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;
import option.OptionSelectListener;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * C11 B部分适配器
 */
public class DhzzC11SectionBBinder<T extends DhzzC11DTO> extends ItemViewBinder<DhzzC11SectionB<T>, DhzzC11SectionBBinder<T>.ViewHolder> {
    /**
     * Two-choice list shared by the four yes/no option fields; each picker is bound with the extra
     * flag set to true.
     */
    private static final List<String> YES_NO = Arrays.asList("是","否");
    /**
     * Four-level scale used by the evaluation, activity and harmfulness pickers, so the value
     * calcRiskEvaluation returns is shown in a field that offers these same levels.
     */
    private static final List<String> RISK_LEVELS = Arrays.asList("极高","高","中","低");
    /**
     * Source choices offered by the image picker dialog, filled in an anonymous subclass
     * initializer; their order is the order passed to DialogUtils.bindImageField.
     */
    private static final List<String> PHOTO_SOURCES = new ArrayList<String>(){
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };
    /**
     * Options for the point-type picker; the doubled backslashes put one literal backslash into
     * each of those two labels.
     */
    private static final List<String> RISK_POINTS = Arrays.asList(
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

    /**
     * Context must be an AppCompatActivity, because onBindViewHolder casts it to get the support
     * FragmentManager for every picker dialog.
     */
    private final Context context;
    /**
     * Shared editor: reset after each field change, queried by isEditing before risk
     * re-evaluation, and used to add and remove plan images.
     */
    private final DetailEditor editor;
    private final ImagePickHelper imagePickHelper;

    /**
     * Each argument is stored as given; the three are used only when rows are bound or clicked.
     */
    public DhzzC11SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editor){
        this.context = context;
        this.editor = editor;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Each apply method follows one pattern: write the new value into the bound item's detail,
     * then call editor.reset(); the listener or view argument is passed along but not read.
     */
    private void applyDzPointType(DhzzC11SectionB<T> f, OptionSelectListener l, String newValue){
        f.getDetail().setDzPointType(newValue);
        editor.reset();
    }

    private void applyGeoEnvCondition(DhzzC11SectionB<T> f, View c, String newValue) {
        f.getDetail().setGeoEnvCondition(newValue);
        editor.reset();
    }

    private void applyFeature(DhzzC11SectionB<T> f, View c, String newValue) {
        f.getDetail().setFeature(newValue);
        editor.reset();
    }

    private void applyEffectAreaFeature(DhzzC11SectionB<T> f, View c, String newValue) {
        f.getDetail().setEffectAreaFeature(newValue);
        editor.reset();
    }

    private void applyRiskEvaluation(DhzzC11SectionB<T> f, OptionSelectListener l, String newValue){
        f.getDetail().setRiskEvaluation(newValue);
        editor.reset();
    }

    /**
     * The value is stored before validateRiskEvaluation runs because calcRiskEvaluation reads it
     * from the detail; reversing the two steps would compare against the old activity level.
     */
    private void applyRiskActivity(DhzzC11SectionB<T> f, ViewHolder holder, OptionSelectListener l, String newValue){
        f.getDetail().setRiskActivity(newValue);
        holder.validateRiskEvaluation(f.getDetail());
        editor.reset();
    }

    /**
     * Same order as applyRiskActivity: store harmfulness, then recompute the evaluation, then
     * reset the editor.
     */
    private void applyRiskHarmfulness(DhzzC11SectionB<T> f, ViewHolder holder, OptionSelectListener l, String newValue){
        f.getDetail().setRiskHarmfulness(newValue);
        holder.validateRiskEvaluation(f.getDetail());
        editor.reset();
    }

    private void applyRemoteSensePoint(DhzzC11SectionB<T> f, OptionSelectListener l, String newValue){
        f.getDetail().setRemoteSensePoint(newValue);
        editor.reset();
    }

    private void applyExplorationPoint(DhzzC11SectionB<T> f, OptionSelectListener l, String newValue){
        f.getDetail().setExplorationPoint(newValue);
        editor.reset();
    }

    private void applyMappingPoint(DhzzC11SectionB<T> f, OptionSelectListener l, String newValue){
        f.getDetail().setMappingPoint(newValue);
        editor.reset();
    }

    private void applyPreventionPoint(DhzzC11SectionB<T> f, OptionSelectListener l, String newValue){
        f.getDetail().setPreventionPoint(newValue);
        editor.reset();
    }

    private void applyRiskAnalysis(DhzzC11SectionB<T> f, View c, String newValue){
        f.getDetail().setRiskAnalysis(newValue);
        editor.reset();
    }

    private void applyDamageLevel(DhzzC11SectionB<T> f, View c, String newValue){
        f.getDetail().setDamageLevel(newValue);
        editor.reset();
    }

    /**
     * Leaves local paths and non-HTTP strings unchanged; only http or https URLs that
     * ImageLoader.isTrustedUrl accepts get a square thumbnail query appended.
     */
    private String toThumbnailUrl(String raw) {
        if (URLUtil.isHttpsUrl(raw) || URLUtil.isHttpUrl(raw)){
            // Thumbnail edge in pixels for a 34 dp cell; if dp2px returned 68, the result would
            // end in ?imageMogr2/thumbnail/!68x68r.
            int px = DensityUtils.dp2px(context, 34.0f);
            if (ImageLoader.isTrustedUrl(raw)){
                // 追加缩略图尺寸参数
                raw = raw + String.format("?imageMogr2/thumbnail/!%dx%dr", px, px, px, px);
            }
        }
        return raw;
    }

    /**
     * Runs for every bind, including recycled holders, so each listener is replaced with one whose
     * lambda captures the item now shown and writes edits only into that item.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DhzzC11SectionB<T> item) {
        // Field values are loaded before any listener is attached in this call.
        holder.bindDetail(item.getDetail() );
        holder.updateVisibility(item);
        // Free-text fields forward every text change to the matching apply method.
        holder.getEffectAreaFeatureField().setOnTextChangedListener((v, n)->applyEffectAreaFeature(item, v, n));
        holder.getFeatureField().setOnTextChangedListener((v, n)->applyFeature(item, v, n));
        holder.getGeoEnvConditionField().setOnTextChangedListener((v, n)->applyGeoEnvCondition(item, v, n));
        holder.getRiskAnalysisField().setOnTextChangedListener((v, n)->applyRiskAnalysis(item, v, n));
        holder.getDamageLevelField().setOnTextChangedListener((v, n)->applyDamageLevel(item, v, n));
        // Point type is bound with bindOptionField and no flag, unlike the other seven option
        // fields below.
        DialogUtils.bindOptionField(((AppCompatActivity)context).getSupportFragmentManager(), holder.getDzPointTypeField(),
                RISK_POINTS, (f, v)->applyDzPointType(item, f, v));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getRemoteSensePointField(),
                YES_NO, true, (f, v)->applyRemoteSensePoint(item, f, v));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getExplorationPointField(),
                YES_NO, true, (f, v)->applyExplorationPoint(item, f, v));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getMappingPointField(),
                YES_NO, true, (f, v)->applyMappingPoint(item, f, v));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getPreventionPointField(),
                YES_NO, true, (f, v)->applyPreventionPoint(item, f, v));
        // The evaluation can be picked by hand, but validateRiskEvaluation may overwrite it later
        // when activity or harmfulness changes.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getRiskEvaluationField(),
                RISK_LEVELS, true, (f, v)->applyRiskEvaluation(item, f, v));
        // Only these two pickers pass the holder, because their apply methods must update the
        // evaluation field's text as well.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getRiskActivityField(),
                RISK_LEVELS, true, (f, v)->applyRiskActivity(item, holder, f, v));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.getRiskHarmfulnessField(),
                RISK_LEVELS, true, (f, v)->applyRiskHarmfulness(item, holder, f, v));
        // 设置缩略图
        holder.getPlanImageListField().setOnThumbCallback(raw -> toThumbnailUrl(raw));
        // 图片选择
        DialogUtils.bindImageField(((AppCompatActivity)context).getSupportFragmentManager(), imagePickHelper, holder.getPlanImageListField(),PHOTO_SOURCES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] all = paths.toArray(new String[paths.size()]);
                // A null list is replaced by a new one stored on the detail, so later additions
                // are saved on the record.
                List<FileUploadDto> list = item.getDetail().getPlanImageList();
                if (list == null){
                    list = new ArrayList<>();
                    item.getDetail().setPlanImageList(list);
                }
                // Drops already-attached paths from the incoming list, which changes the caller's
                // list; each existing entry removes one matching path, so with A attached and A, B
                // picked only B is added.
                if (!list.isEmpty()){
                    for (int i=0;i<list.size();i++){
                        paths.remove(list.get(i).getPath());
                    }
                }
                // Each new entry is tagged "planImageList" together with its local path.
                List<FileUploadDto> adds = new ArrayList<>(); 
                for (int i=0;i<paths.size();i++){
                    adds.add(new FileUploadDto("planImageList", paths.get(i)));
                }
                // The field is refreshed only when something was added; a pick made only of
                // duplicates leaves the display as it is.
                if (!adds.isEmpty()){
                    list.addAll(adds);
                    // The whole list is redrawn from its paths, not only the new items.
                    List<String> thumbList = MainRockMassEditorActivity.getImagePaths(list);
                    holder.getPlanImageListField().setImageData(thumbList);
                    
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            // Tapping an image hands its path to the editor, with the list created first if the
            // detail has none.
            @Override
            public void onImageClick(String rawPath) {
                List<FileUploadDto> planImageList = item.getDetail().getPlanImageList();
                if (planImageList == null){
                    planImageList = new ArrayList<>();
                    item.getDetail().setPlanImageList(planImageList);
                }
                editor.appendImages(holder.getPlanImageListField(), planImageList, rawPath);
            }

            // Removal is delegated to the editor, which gets the field and the list; this callback
            // always returns false afterwards.
            @Override
            public boolean onImageDelete(String localPath) {
                List<FileUploadDto> planImageList = item.getDetail().getPlanImageList();
                if (planImageList == null){
                    planImageList = new ArrayList<>();
                    item.getDetail().setPlanImageList(planImageList);
                }
                editor.removeImages(holder.getPlanImageListField(), planImageList, localPath);
                return false;
            }

            // A captured photo file is added by its absolute path through the same editor call
            // used for image taps.
            @Override
            public void onImageFileClick(File srcCaptured) {
                List<FileUploadDto> planImageList = item.getDetail().getPlanImageList();
                if (planImageList == null){
                    planImageList = new ArrayList<>();
                    item.getDetail().setPlanImageList(planImageList);
                }
                editor.appendImages(holder.getPlanImageListField(), planImageList, srcCaptured.getAbsolutePath());
            }
        });

    }

    /**
     * Inflates with attachToRoot false, since RecyclerView adds the row view itself.
     */
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    /**
     * Subclasses can override this to reuse the binding logic with a different layout that has the
     * same view ids.
     */
    protected int getLayoutId(){
        return R.layout.layout_dhzz_editor_c11_section_b;
    }

    /**
     * Inner class, so it can reach the binder's editor and context and use the type T of its
     * DhzzC11DTO detail.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Option fields open pickers; their text is set through FormFieldBinder.setOptionText.
         */
        private FormOptionField dzPointType;
        private FormOptionField remoteSensePoint;
        private FormOptionField explorationPoint;
        private FormOptionField mappingPoint;
        private FormOptionField preventionPoint;
        private FormOptionField riskEvaluation;
        private FormOptionField riskActivity;
        private FormOptionField riskHarmfulness;
        // 地质环境条件
        private FormInputField geoEnvCondition;
        // 灾害特征
        private FormInputField feature;
        /**
         * Free-text description of the affected area.
         */
        private FormInputField effectAreaFeature;
        // 风险分析
        private FormInputField riskAnalysis;
        // 损失分析
        private FormInputField damageLevel;
        // 防治方案示意图
        private FormImageField planImageList;
        /**
         * Tip labels shown only while editing; tapping one copies its text to the clipboard.
         */
        private TextView cardTip1, cardTip2, cardTip3, cardTip4, cardTip5;

        /**
         * The row root kept as a public field as well as in itemView.
         */
        public View view;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            bindViews(itemView);
        }

        /**
         * Recomputes the evaluation from the detail and, if it differs from the stored value,
         * updates both the field and the detail and shows a long toast; nothing happens when the
         * editor is not in editing mode.
         */
        void validateRiskEvaluation(T source){
            if (!editor.isEditing()){
                return;
            }
            // The computed level can be empty, and that case is covered by the test below.
            String reason = source.calcRiskEvaluation();
            // Differs if either side is non-empty and not equal to the other: computed high with
            // stored null changes it to high, computed empty with stored medium clears it, and
            // both empty changes nothing.
            if ((!TextUtils.isEmpty(reason) && !reason.equals(source.getRiskEvaluation()))
                    || (!TextUtils.isEmpty(source.getRiskEvaluation()) && !source.getRiskEvaluation().equals(reason))){
                Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();
                // Field and detail are set together so the screen and the record stay in step
                // without a full rebind.
                riskEvaluation.setText(reason);
                source.setRiskEvaluation(reason);
            }
        }

        /**
         * Looks up every field by id once per holder; all ids must exist in the inflated layout,
         * because the setters and updateVisibility call them without a null check.
         */
        private void bindViews(View v){
            dzPointType = v.findViewById(R.id.dzPointType);
            remoteSensePoint = v.findViewById(R.id.remoteSensePoint);
            explorationPoint = v.findViewById(R.id.explorationPoint);
            mappingPoint = v.findViewById(R.id.mappingPoint);
            riskActivity = v.findViewById(R.id.riskActivity);
            riskHarmfulness = v.findViewById(R.id.riskHarmfulness);
            riskEvaluation = v.findViewById(R.id.riskEvaluation);
            preventionPoint = v.findViewById(R.id.preventionPoint);
            geoEnvCondition = v.findViewById(R.id.geoEnvCondition);
            feature = v.findViewById(R.id.feature);
            effectAreaFeature = v.findViewById(R.id.effectAreaFeature);
            riskAnalysis = v.findViewById(R.id.riskAnalysis);
            damageLevel = v.findViewById(R.id.damageLevel);
            planImageList = v.findViewById(R.id.planImageList);
            cardTip1 = v.findViewById(R.id.cardTip1);
            cardTip2 = v.findViewById(R.id.cardTip2);
            cardTip3 = v.findViewById(R.id.cardTip3);
            cardTip4 = v.findViewById(R.id.cardTip4);
            cardTip5 = v.findViewById(R.id.cardTip5);
            // One listener shared by all five tip labels; it reads the tapped label's own text.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    // The text is cast straight to String before copying.
                    String string = (String) textView.getText();
                    // Uses the application instance for the clipboard service and the toast, not
                    // the binder's context.
                    ClipboardManager systemService = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    systemService.setText(string);
                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(), "复制成功了");

                }
            };
            cardTip1.setOnClickListener(clickListener);
            cardTip2.setOnClickListener(clickListener);
            cardTip3.setOnClickListener(clickListener);
            cardTip4.setOnClickListener(clickListener);
            cardTip5.setOnClickListener(clickListener);
        }

        /**
         * Accessors let onBindViewHolder attach listeners to the holder's private fields.
         */
        FormOptionField getDzPointTypeField() {
            return dzPointType;
        }

        FormOptionField getRemoteSensePointField() {
            return remoteSensePoint;
        }

        FormOptionField getExplorationPointField() {
            return explorationPoint;
        }

        FormOptionField getMappingPointField() {
            return mappingPoint;
        }

        FormOptionField getPreventionPointField() {
            return preventionPoint;
        }

        FormInputField getGeoEnvConditionField() {
            return geoEnvCondition;
        }

        FormInputField getFeatureField() {
            return feature;
        }

        FormInputField getEffectAreaFeatureField() {
            return effectAreaFeature;
        }

        FormOptionField getRiskActivityField(){
            return riskActivity;
        }
        FormOptionField getRiskHarmfulnessField(){
            return riskHarmfulness;
        }
        FormOptionField getRiskEvaluationField(){
            return riskEvaluation;
        }
        FormInputField getRiskAnalysisField() {
            return riskAnalysis;
        }

        FormInputField getDamageLevelField(){
            return damageLevel;
        }

        FormImageField getPlanImageListField() {
            return planImageList;
        }

        /**
         * Fills every field from the detail: option fields through setOptionText, free text
         * through setStringText, and images as paths converted by
         * MainRockMassEditorActivity.getImagePaths.
         */
        public void bindDetail(T detail){
            FormFieldBinder.setOptionText(dzPointType, detail.getDzPointType());
            FormFieldBinder.setOptionText(remoteSensePoint, detail.getRemoteSensePoint());
            FormFieldBinder.setOptionText(explorationPoint, detail.getExplorationPoint());
            FormFieldBinder.setOptionText(mappingPoint, detail.getMappingPoint());
            FormFieldBinder.setOptionText(preventionPoint, detail.getPreventionPoint());
            FormFieldBinder.setOptionText(riskActivity, detail.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulness, detail.getRiskHarmfulness());
            // The stored evaluation is shown as saved; it is not recomputed here.
            FormFieldBinder.setOptionText(riskEvaluation, detail.getRiskEvaluation());

            FormFieldBinder.setStringText(geoEnvCondition, detail.getGeoEnvCondition());
            FormFieldBinder.setStringText(feature, detail.getFeature());
            FormFieldBinder.setStringText(effectAreaFeature, detail.getEffectAreaFeature());
            FormFieldBinder.setStringText(riskAnalysis, detail.getRiskAnalysis());
            FormFieldBinder.setStringText(damageLevel, detail.getDamageLevel());

            // The plan list may be null at this point; the apply callbacks create it only when an
            // image is added or changed.
            FormFieldBinder.setImageData(planImageList, MainRockMassEditorActivity.getImagePaths(detail.getPlanImageList()));
        }

        /**
         * All fields are enabled only when the item is in editing mode, and the tip labels are
         * shown only then and removed from layout otherwise.
         */
        public void updateVisibility(DhzzC11SectionB<T> item) {
            dzPointType.setViewEnable(item.isEditing());
            remoteSensePoint.setViewEnable(item.isEditing());
            explorationPoint.setViewEnable(item.isEditing());
            mappingPoint.setViewEnable(item.isEditing());
            preventionPoint.setViewEnable(item.isEditing());
            riskActivity.setViewEnable(item.isEditing());
            riskHarmfulness.setViewEnable(item.isEditing());
            riskEvaluation.setViewEnable(item.isEditing());
            geoEnvCondition.setViewEnable(item.isEditing());
            feature.setViewEnable(item.isEditing());
            effectAreaFeature.setViewEnable(item.isEditing());
            riskAnalysis.setViewEnable(item.isEditing());
            damageLevel.setViewEnable(item.isEditing());
            planImageList.setViewEnable(item.isEditing());
            // GONE instead of INVISIBLE, so hidden tips take no space in read-only mode.
            cardTip1.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip2.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip3.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip4.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip5.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        }

    }
}
