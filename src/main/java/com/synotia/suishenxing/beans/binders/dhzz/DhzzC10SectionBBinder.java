/*
 * Binds one section of a multitype RecyclerView form to the detail DTO held by a DhzzC10SectionB
 * item. On each bind, the holder fills its fields from the detail and enables or disables them by
 * the item's editing flag. Listeners are then attached that write each text or option edit
 * straight back into that same detail and call editorHost.reset(). Option and image fields open
 * their dialogs through the host Activity's fragment manager, so the context passed in must be an
 * AppCompatActivity. A change to risk activity or harmfulness recalculates the DTO's evaluation,
 * and picked images are merged into the detail's plan image list without duplicates.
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

import androidx.annotation.NonNull;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10SectionB;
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
 * Generic over the concrete DTO type so the holder's bindDto and checkRiskEvaluationChange can
 * read and write that type directly; the holder is an inner class of this binder, so it shares the
 * binder's context and editorHost.
 */
public class DhzzC10SectionBBinder<T extends DhzzC10DTO> extends ItemViewBinder<DhzzC10SectionB<T>, DhzzC10SectionBBinder<T>.SectionViewHolder> {


    /**
     * Fixed-size list from Arrays.asList, shared by the four yes/no option fields.
     */
    private final static List<String> yesNoOptions = Arrays.asList("是", "否");

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass; only the reference is
     * final, so the list itself could still be changed.
     */
    private final static List<String> photoSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * The same four grades back three fields: risk activity, risk harmfulness and the evaluation
     * itself.
     */
    private final static List<String> riskEvaluationOptions = Arrays.asList("极高", "高", "中", "低");

    /**
     * The doubled backslashes are Java escapes, so two of the shown entries contain a single
     * backslash character.
     */
    private final static List<String> riskActivityOptions = Arrays.asList(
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
     * Receives reset() after every field edit, takes over image append and remove, and its
     * isEditing() gates the risk recalculation.
     */
    private final DetailEditor editorHost;
    /**
     * Cast to AppCompatActivity on every bind, and also used for dp conversion and the risk-change
     * toast.
     */
    private final Context context;
    private final ImagePickHelper imagePickHelper;


    public DhzzC10SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editorHost) {
        this.context = context;
        this.editorHost = editorHost;
        this.imagePickHelper = imagePickHelper;
    }


    /**
     * Protected, so it can be overridden; any replacement layout must contain every id looked up
     * in initViews, or the later setter calls on those fields fail on null.
     */
    protected int getLayoutResId() {
        return R.layout.layout_dhzz_editor_c10_section_b;
    }


    @Override
    @NonNull
    protected DhzzC10SectionBBinder<T>.SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View root = inflater.inflate(getLayoutResId(), parent, false);
        return new SectionViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull DhzzC10SectionB<T> item) {

        // Values are written to the views before this item's listeners are set, so the fill is not
        // routed into this item's setters.
        holder.bindDto(item.getDetail());
        holder.updateEditState(item);

        // Each lambda captures the item being bound now, so an edit writes into that item's detail
        // even after the holder is recycled for another position.
        holder.getGeoEnvConditionField().setOnTextChangedListener((view, value) -> onGeoEnvConditionChanged(item, view, value));
        holder.getFeatureField().setOnTextChangedListener((view, value) -> onFeatureChanged(item, view, value));
        holder.getEffectAreaFeatureField().setOnTextChangedListener((view, value) -> onEffectAreaFeatureChanged(item, view, value));
        holder.getRiskAnalysisField().setOnTextChangedListener((view, value) -> onRiskAnalysisChanged(item, view, value));
        holder.getDamageLevelInputField().setOnTextChangedListener((view, value) -> onDamageLevelChanged(item, view, value));

        // Throws ClassCastException if the context given to the constructor is not an
        // AppCompatActivity.
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getDzPointTypeField(),
                riskActivityOptions,
                (view, value) -> onDzPointTypeChanged(item, view, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getRemoteSensePointField(),
                yesNoOptions,
                true,
                (view, value) -> onRemoteSensePointChanged(item, view, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getExplorationPointField(),
                yesNoOptions,
                true,
                (view, value) -> onExplorationPointChanged(item, view, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getMappingPointField(),
                yesNoOptions,
                true,
                (view, value) -> onMappingPointChanged(item, view, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getPreventionPointField(),
                yesNoOptions,
                true,
                (view, value) -> onPreventionPointChanged(item, view, value));

        // Activity and harmfulness handlers also get the holder, because a change to either may
        // rewrite the evaluation field on screen.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getRiskActivityField(),
                riskEvaluationOptions,
                true,
                (view, value) -> onRiskActivityChanged(item, holder, view, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getRiskHarmfulnessField(),
                riskEvaluationOptions,
                true,
                (view, value) -> onRiskHarmfulnessChanged(item, holder, view, value));

        // The evaluation can be picked by hand, but a later change to activity or harmfulness may
        // overwrite it through checkRiskEvaluationChange.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getRiskEvaluationField(),
                riskEvaluationOptions,
                true,
                (view, value) -> onRiskEvaluationChanged(item, view, value));


        // 设置缩略图获取回调
        holder.getPlanImageField().setOnThumbCallback(path -> buildThumbnailUrl(path));

        // Picked paths, clicks and deletes all work on the detail's planImageList, which each
        // callback creates on the DTO when it is null.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper,
                holder.getPlanImageField(),
                photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> incomingPaths) {
                        incomingPaths.toArray(new String[incomingPaths.size()]);

                        // The list is created and stored on the DTO first, so the additions below
                        // persist on the detail and are not lost in a local list.
                        List<FileUploadDto> targetList = item.getDetail().getPlanImageList();
                        if (targetList == null) {
                            targetList = new ArrayList<>();
                            item.getDetail().setPlanImageList(targetList);
                        }

                        // remove(Object) drops only the first equal path and mutates the caller's
                        // incoming list; for example, stored [a, b] with incoming [b, c] leaves
                        // incoming as [c]. Duplicates within incoming itself are not filtered.
                        if (!targetList.isEmpty()) {
                            // 如果bean已存有图片，则在新的路径集合中去除这些重复的路径
                            for (int i = 0, count = targetList.size(); i < count; i++) {
                                FileUploadDto bean = targetList.get(i);
                                incomingPaths.remove(bean.getPath());
                            }
                        }

                        // 将新的图片放入集合中
                        List<FileUploadDto> newList = new ArrayList<>();
                        for (int i = 0, count = incomingPaths.size(); i < count; i++) {
                            String path = incomingPaths.get(i);
                            // Every new entry is tagged with the key "planImageList" alongside its
                            // local path.
                            newList.add(new FileUploadDto("planImageList", path));
                        }

                        // The view is refreshed from the whole stored list, not just the new
                        // paths, and only when something new was added; if every picked path was
                        // already stored, nothing changes.
                        if (!newList.isEmpty()) {
                            targetList.addAll(newList);
                            List<String> pathList = MainRockMassEditorActivity.getImagePaths(targetList);
                            holder.getPlanImageField().setImageData(pathList);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String realPath) {
                        // A click passes the field, the detail's list and the clicked path to the
                        // editor host, which performs the append.
                        List<FileUploadDto> targetList = item.getDetail().getPlanImageList();
                        if (targetList == null) {
                            targetList = new ArrayList<>();
                            item.getDetail().setPlanImageList(targetList);
                        }
                        editorHost.appendImages(holder.getPlanImageField(), targetList, realPath);
                    }

                    @Override
                    public boolean onImageDelete(String realPath) {
                        // As above, the list is created on the dto if missing, before the host
                        // removes the image from it.
                        List<FileUploadDto> targetList = item.getDetail().getPlanImageList();
                        if (targetList == null) {
                            targetList = new ArrayList<>();
                            item.getDetail().setPlanImageList(targetList);
                        }
                        // The return value is false regardless of what the host removed.
                        editorHost.removeImages(holder.getPlanImageField(), targetList, realPath);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        // Same flow as onImageClick, but with the file's absolute path as the path
                        // value.
                        List<FileUploadDto> targetList = item.getDetail().getPlanImageList();
                        if (targetList == null) {
                            targetList = new ArrayList<>();
                            item.getDetail().setPlanImageList(targetList);
                        }

                        editorHost.appendImages(holder.getPlanImageField(), targetList, file.getAbsolutePath());
                    }

                });


    }

    /**
     * Local paths and non-trusted URLs are returned unchanged; only an http or https URL accepted
     * by ImageLoader.isTrustedUrl gets a square thumbnail query of 34dp converted to pixels. If
     * dp2px returned 102, the result would end in "?imageMogr2/thumbnail/!102x102r"; the format
     * string has two %d, so only the first two size arguments are used.
     */
    private String buildThumbnailUrl(String path) {

        if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {

            int size = DensityUtils.dp2px(context, 34.0F);

            // 仅对符合条件的网络图片追加缩略图参数
            if (ImageLoader.isTrustedUrl(path)) {

                path = path +
                        String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }

        return path;
    }

    /**
     * Stores the chosen point type on the detail and then notifies the host; the listener argument
     * is not read.
     */
    private void onDzPointTypeChanged(DhzzC10SectionB<T> item, OptionSelectListener callback, String value) {
        item.getDetail().setDzPointType(value);
        editorHost.reset();
    }

    /**
     * The four yes/no handlers below follow the same pattern: write the selected text into one
     * detail field, then call reset().
     */
    private void onRemoteSensePointChanged(DhzzC10SectionB<T> item, OptionSelectListener callback, String value) {
        item.getDetail().setRemoteSensePoint(value);
        editorHost.reset();
    }

    private void onExplorationPointChanged(DhzzC10SectionB<T> item, OptionSelectListener callback, String value) {
        item.getDetail().setExplorationPoint(value);
        editorHost.reset();
    }

    private void onMappingPointChanged(DhzzC10SectionB<T> item, OptionSelectListener callback, String value) {
        item.getDetail().setMappingPoint(value);
        editorHost.reset();
    }

    private void onPreventionPointChanged(DhzzC10SectionB<T> item, OptionSelectListener callback, String value) {
        item.getDetail().setPreventionPoint(value);
        editorHost.reset();
    }

    /**
     * The text handlers receive the edited view but use only the new value.
     */
    private void onGeoEnvConditionChanged(DhzzC10SectionB<T> item, View holder, String value) {
        item.getDetail().setGeoEnvCondition(value);
        editorHost.reset();
    }


    private void onFeatureChanged(DhzzC10SectionB<T> item, View holder, String value) {
        item.getDetail().setFeature(value);
        editorHost.reset();
    }

    /**
     * The setter runs before the check, so calcRiskEvaluation is computed from a detail that
     * already holds the new activity value.
     */
    private void onRiskActivityChanged(DhzzC10SectionB<T> item, SectionViewHolder holder, OptionSelectListener callback, String value) {
        item.getDetail().setRiskActivity(value);
        holder.checkRiskEvaluationChange(item.getDetail());
        editorHost.reset();
    }

    /**
     * Same order as onRiskActivityChanged: store the harmfulness value, recheck the evaluation,
     * then reset.
     */
    private void onRiskHarmfulnessChanged(DhzzC10SectionB<T> item, SectionViewHolder holder, OptionSelectListener callback, String value) {
        item.getDetail().setRiskHarmfulness(value);
        holder.checkRiskEvaluationChange(item.getDetail());
        editorHost.reset();
    }

    /**
     * A hand-picked evaluation is stored as chosen and not compared with the calculated one.
     */
    private void onRiskEvaluationChanged(DhzzC10SectionB<T> item, OptionSelectListener callback, String value) {
        item.getDetail().setRiskEvaluation(value);
        editorHost.reset();
    }

    private void onEffectAreaFeatureChanged(DhzzC10SectionB<T> item, View holder, String value) {
        item.getDetail().setEffectAreaFeature(value);
        editorHost.reset();
    }

    private void onRiskAnalysisChanged(DhzzC10SectionB<T> item, View holder, String value) {
        item.getDetail().setRiskAnalysis(value);
        editorHost.reset();
    }

    private void onDamageLevelChanged(DhzzC10SectionB<T> item, View holder, String value) {
        item.getDetail().setDamageLevel(value);
        editorHost.reset();
    }


    /**
     * Non-static inner class so it can use the binder's context and editorHost; it holds one
     * lookup of every view in the layout.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Same object as itemView; kept in a public field.
         */
        public View rootView;
        private FormOptionField dzPointTypeField;
        private FormOptionField remoteSensePointField;
        private FormOptionField explorationPointField;
        private FormOptionField mappingPointField;
        private FormOptionField preventionPointField;
        private FormOptionField riskActivityField;
        private FormOptionField riskHarmfulnessField;
        private FormOptionField riskEvaluationField;
        private FormInputField geoEnvConditionField;
        private FormInputField featureField;
        private FormInputField effectAreaFeatureField;
        private FormInputField riskAnalysisField;
        private FormInputField damageLevelInputField;
        private FormImageField planImageField;


        /**
         * Five tip labels whose text is copied to the clipboard on click; they are shown only
         * while the item is editing.
         */
        private TextView cardTip1;
        private TextView cardTip2;
        private TextView cardTip3;
        private TextView cardTip4;
        private TextView cardTip5;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            initViews(itemView);
        }

        private void initViews(View root) {
            dzPointTypeField = root.findViewById(R.id.dzPointType);
            remoteSensePointField = root.findViewById(R.id.remoteSensePoint);
            explorationPointField = root.findViewById(R.id.explorationPoint);
            mappingPointField = root.findViewById(R.id.mappingPoint);
            preventionPointField = root.findViewById(R.id.preventionPoint);
            riskActivityField = root.findViewById(R.id.riskActivity);
            riskHarmfulnessField = root.findViewById(R.id.riskHarmfulness);
            riskEvaluationField = root.findViewById(R.id.riskEvaluation);
            geoEnvConditionField = root.findViewById(R.id.geoEnvCondition);
            featureField = root.findViewById(R.id.feature);
            effectAreaFeatureField = root.findViewById(R.id.effectAreaFeature);
            riskAnalysisField = root.findViewById(R.id.riskAnalysis);
            damageLevelInputField = root.findViewById(R.id.damageLevel);
            planImageField = root.findViewById(R.id.planImageList);

            cardTip1 = root.findViewById(R.id.cardTip1);
            cardTip2 = root.findViewById(R.id.cardTip2);
            cardTip3 = root.findViewById(R.id.cardTip3);
            cardTip4 = root.findViewById(R.id.cardTip4);
            cardTip5 = root.findViewById(R.id.cardTip5);

            // One listener instance is shared by all five tips, and it reads the text of whichever
            // view was clicked.
            View.OnClickListener tipClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;

                    // The text is copied through the application-level clipboard service, and a
                    // toast confirms the copy.
                    String val = (String) tv.getText();
                    ClipboardManager clipboard = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(val);
                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(),"复制成功了");

                }
            };

            cardTip1.setOnClickListener(tipClickListener);
            cardTip2.setOnClickListener(tipClickListener);
            cardTip3.setOnClickListener(tipClickListener);
            cardTip4.setOnClickListener(tipClickListener);
            cardTip5.setOnClickListener(tipClickListener);

        }


        /**
         * Option fields go through setOptionText and free-text fields through setStringText; the
         * stored image DTOs are reduced to a plain path list before reaching the image field.
         */
        public void bindDto(T dto) {
            FormFieldBinder.setOptionText(dzPointTypeField, dto.getDzPointType());
            FormFieldBinder.setOptionText(remoteSensePointField, dto.getRemoteSensePoint());
            FormFieldBinder.setOptionText(explorationPointField, dto.getExplorationPoint());
            FormFieldBinder.setOptionText(mappingPointField, dto.getMappingPoint());
            FormFieldBinder.setOptionText(preventionPointField, dto.getPreventionPoint());
            FormFieldBinder.setOptionText(riskActivityField, dto.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulnessField, dto.getRiskHarmfulness());
            FormFieldBinder.setOptionText(riskEvaluationField, dto.getRiskEvaluation());
            FormFieldBinder.setStringText(geoEnvConditionField, dto.getGeoEnvCondition());
            FormFieldBinder.setStringText(featureField, dto.getFeature());
            FormFieldBinder.setStringText(effectAreaFeatureField, dto.getEffectAreaFeature());
            FormFieldBinder.setStringText(riskAnalysisField, dto.getRiskAnalysis());
            FormFieldBinder.setStringText(damageLevelInputField, dto.getDamageLevel());


            List<String> planImageListStr = MainRockMassEditorActivity.getImagePaths(dto.getPlanImageList());
            FormFieldBinder.setImageData(planImageField, planImageListStr);

        }


        /**
         * Every field, including the image field, is enabled only when the entry is editing;
         * otherwise the tips are set to GONE, so they take up no space.
         */
        public void updateEditState(DhzzC10SectionB<T> entry) {
            dzPointTypeField.setViewEnable(entry.isEditing());
            remoteSensePointField.setViewEnable(entry.isEditing());
            explorationPointField.setViewEnable(entry.isEditing());
            mappingPointField.setViewEnable(entry.isEditing());
            preventionPointField.setViewEnable(entry.isEditing());
            riskActivityField.setViewEnable(entry.isEditing());
            riskHarmfulnessField.setViewEnable(entry.isEditing());
            riskEvaluationField.setViewEnable(entry.isEditing());
            geoEnvConditionField.setViewEnable(entry.isEditing());
            featureField.setViewEnable(entry.isEditing());
            effectAreaFeatureField.setViewEnable(entry.isEditing());
            riskAnalysisField.setViewEnable(entry.isEditing());
            damageLevelInputField.setViewEnable(entry.isEditing());
            planImageField.setViewEnable(entry.isEditing());

            cardTip1.setVisibility(entry.isEditing() ? View.VISIBLE : View.GONE);
            cardTip2.setVisibility(entry.isEditing() ? View.VISIBLE : View.GONE);
            cardTip3.setVisibility(entry.isEditing() ? View.VISIBLE : View.GONE);
            cardTip4.setVisibility(entry.isEditing() ? View.VISIBLE : View.GONE);
            cardTip5.setVisibility(entry.isEditing() ? View.VISIBLE : View.GONE);
        }


        public FormOptionField getDzPointTypeField() {
            return dzPointTypeField;
        }

        public FormOptionField getRemoteSensePointField() {
            return remoteSensePointField;
        }

        public FormOptionField getExplorationPointField() {
            return explorationPointField;
        }

        public FormOptionField getMappingPointField() {
            return mappingPointField;
        }

        public FormOptionField getPreventionPointField() {
            return preventionPointField;
        }

        public FormOptionField getRiskActivityField() {
            return riskActivityField;
        }

        public FormOptionField getRiskHarmfulnessField() {
            return riskHarmfulnessField;
        }

        public FormOptionField getRiskEvaluationField() {
            return riskEvaluationField;
        }

        public FormInputField getGeoEnvConditionField() {
            return geoEnvConditionField;
        }

        public FormInputField getFeatureField() {
            return featureField;
        }

        public FormInputField getEffectAreaFeatureField() {
            return effectAreaFeatureField;
        }

        public FormInputField getRiskAnalysisField() {
            return riskAnalysisField;
        }

        public FormInputField getDamageLevelInputField() {
            return damageLevelInputField;
        }

        public FormImageField getPlanImageField() {
            return planImageField;
        }


        /**
         * Runs only while the host reports editing, even though field enablement follows the
         * entry's own flag. It acts when the calculated value and the stored evaluation differ and
         * at least one of them is non-empty. For example, stored "中" with calculated "高" shows the
         * toast and writes "高" into both the view and the DTO. Stored "中" with a null result also
         * acts and clears both. If both are null or empty, nothing happens.
         */
        private void checkRiskEvaluationChange(T dto) {
            if (!editorHost.isEditing()) {
                return;
            }

            String changedRiskEvalut = dto.calcRiskEvaluation();
            if ((!TextUtils.isEmpty(changedRiskEvalut) && !changedRiskEvalut.equals(dto.getRiskEvaluation())) || (!TextUtils.isEmpty(dto.getRiskEvaluation()) && !dto.getRiskEvaluation().equals(changedRiskEvalut))) {
                Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();
                // The view and the DTO are both updated, so the screen and the saved data keep the
                // same evaluation.
                riskEvaluationField.setText(changedRiskEvalut);
                dto.setRiskEvaluation(changedRiskEvalut);
            }
        }

    }


}
