/*
 * Binds one editable form section of a DhzzC12DTO detail into a RecyclerView item: eight option
 * pickers, two text inputs and two image lists. onBindViewHolder fills the views from the item's
 * detail, enables or disables them by the section's editing flag, then wires listeners that write
 * each change straight back into that same detail object and call editor.reset() afterwards.
 * Picking a risk activity or harmfulness level recomputes the risk evaluation through the DTO and
 * overwrites the stored value. The image fields add picked paths as FileUploadDto entries,
 * skipping paths already listed, and hand clicks and deletions to the shared DetailEditor. The
 * context must be an AppCompatActivity, because its fragment manager hosts every picker dialog.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;

import com.kw.forminput.utils.DensityUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12SectionB;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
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
 * Each section item carries its own detail of type T, and the holder reads and writes that detail
 * through T's getters and setters.
 */
public class DhzzC12SectionBBinder<T extends DhzzC12DTO> extends ItemViewBinder<DhzzC12SectionB<T>, DhzzC12SectionBBinder<T>.EditorViewHolder> {

    /**
     * Cast to AppCompatActivity for every dialog binding, and also used for dp conversion and the
     * toast, so any other Context type fails at bind time.
     */
    private final Context context;
    /**
     * Shared by both image fields; the binder only passes it through to
     * DialogUtils.bindImageField.
     */
    private final ImagePickHelper imagePickHelper;
    /**
     * Shared editor whose isEditing() gates the risk recalculation; every field change calls its
     * reset(), and image clicks and deletions go to it.
     */
    private final DetailEditor editor;

    /**
     * Two-value list (yes, no) used by the four point pickers.
     */
    private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");

    /**
     * Four photo source choices shown by both image fields; the list is built in an anonymous
     * ArrayList subclass, so unlike the Arrays.asList lists it can be changed in size.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * Four risk levels, highest first, shared by activity, harmfulness and the evaluation picker.
     */
    private static final List<String> RISK_LEVEL_OPTIONS = Arrays.asList("极高", "高", "中", "低");

    /**
     * Eleven point categories offered only by the dzPointType picker, which is bound without the
     * extra flag the other pickers pass.
     */
    private static final List<String> RISK_POINT_OPTIONS = Arrays.asList(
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
     * The holder reaches these fields through the outer instance, so one binder's editor and
     * context serve every holder it creates.
     */
    public DhzzC12SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editor) {
        this.context = context;

        this.editor = editor;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Layout must contain every view id looked up in EditorViewHolder.findViews, or the matching
     * field stays null and binding throws.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c12_section_b;
    }

    /**
     * Text-change handler: the raw field value is stored as is (empty text included) on every
     * change, then the editor is reset.
     */
    private void updateDamageLoss(DhzzC12SectionB section, View view, String value) {
        ((DhzzC12DTO) section.getDetail()).setDamageLoss(value);

        // Runs after the write so the editor sees the updated detail; every update method below
        // keeps this write-then-reset order.
        editor.reset();
    }

    private void updateMeasureResult(DhzzC12SectionB section, View view, String value) {
        ((DhzzC12DTO) section.getDetail()).setMeasureResult(value);

        editor.reset();
    }

    /**
     * The picker supplies one of RISK_POINT_OPTIONS, which is stored unchanged as the point type.
     */
    private void updateDzPointType(DhzzC12SectionB section, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setDzPointType(value);

        editor.reset();
    }

    private void updateRemoteSensePoint(DhzzC12SectionB section, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setRemoteSensePoint(value);

        editor.reset();
    }

    private void updateExplorationPoint(DhzzC12SectionB section, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setExplorationPoint(value);

        editor.reset();
    }

    private void updateMappingPoint(DhzzC12SectionB section, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setMappingPoint(value);

        editor.reset();
    }

    private void updatePreventionPoint(DhzzC12SectionB section, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setPreventionPoint(value);

        editor.reset();
    }

    /**
     * Unlike the plain setters, the value is stored first so that checkRiskEvaluation computes
     * from the new activity level.
     */
    private void updateRiskActivity(DhzzC12SectionB section, EditorViewHolder holder, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setRiskActivity(value);

        // May also overwrite the stored risk evaluation and the evaluation field before the reset
        // below.
        holder.checkRiskEvaluation((DhzzC12DTO) section.getDetail());

        editor.reset();
    }

    /**
     * Same sequence as updateRiskActivity: store harmfulness, recompute evaluation, then reset.
     */
    private void updateRiskHarmfulness(DhzzC12SectionB section, EditorViewHolder holder, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setRiskHarmfulness(value);

        holder.checkRiskEvaluation((DhzzC12DTO) section.getDetail());

        editor.reset();
    }

    /**
     * 风险定性评判
     */
    private void updateRiskEvaluation(DhzzC12SectionB section, OptionSelectListener listener, String value) {
        ((DhzzC12DTO) section.getDetail()).setRiskEvaluation(value);

        // A manual choice is stored without any recalculation, so a later change of activity or
        // harmfulness can replace it through checkRiskEvaluation.
        editor.reset();
    }

    /**
     * Builds the thumbnail URL for plan images; local paths and untrusted web URLs come back
     * unchanged.
     */
    private String buildPlanThumbnailUrl(String originUrl) {
        String url = originUrl;

        // Only http and https URLs get a thumbnail suffix; a file path such as one from the camera
        // skips this block.
        if (URLUtil.isHttpsUrl(originUrl) || URLUtil.isHttpUrl(originUrl)) {
            // Thumbnail edge is 34 dp in pixels, for example 102 px on a density-3.0 screen.
            int size = DensityUtils.dp2px(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                // With size 102 this appends "?imageMogr2/thumbnail/!102x102r" to the URL.
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }

        return url;
    }

    /**
     * Same transformation as buildPlanThumbnailUrl, applied to geological feature photos.
     */
    private String buildGeoThumbnailUrl(String originUrl) {
        String url = originUrl;

        if (URLUtil.isHttpsUrl(originUrl) || URLUtil.isHttpUrl(originUrl)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }

        return url;
    }

    @NonNull
    @Override
    protected EditorViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching, as RecyclerView attaches the item view itself.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new EditorViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull EditorViewHolder holder, @NonNull DhzzC12SectionB<T> item) {
        // Fills every view from the detail first, then sets enabled state, then wires this item's
        // listeners.
        holder.bindData(item.getDetail());
        // Uses the section's own editing flag, while checkRiskEvaluation consults
        // editor.isEditing() instead.
        holder.setViewsEnabled(item);

        // 设置输入框文本变化监听
        holder.damageLossField.setOnTextChangedListener((view, value) -> updateDamageLoss(item, view, value));
        // Each bind registers lambdas that capture this item, so edits go to the detail currently
        // shown in the holder.
        holder.measureResultField.setOnTextChangedListener((view, value) -> updateMeasureResult(item, view, value));

        // 设置选项字段点击事件
        DialogUtils.bindOptionField((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.dzPointTypeField, RISK_POINT_OPTIONS, (view, value) -> updateDzPointType(item, view, value));
        // The four yes/no pickers differ only in the view and the setter they reach through their
        // update method.
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.remoteSensePointField, YES_NO_OPTIONS, true, (view, value) -> updateRemoteSensePoint(item, view, value));
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.explorationPointField, YES_NO_OPTIONS, true, (view, value) -> updateExplorationPoint(item, view, value));
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.mappingPointField, YES_NO_OPTIONS, true, (view, value) -> updateMappingPoint(item, view, value));
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.preventionPointField, YES_NO_OPTIONS, true, (view, value) -> updatePreventionPoint(item, view, value));
        // Activity and harmfulness pass the holder along so their update can refresh the
        // evaluation field on screen.
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.riskActivityField, RISK_LEVEL_OPTIONS, true, (view, value) -> updateRiskActivity(item, holder, view, value));
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.riskHarmfulnessField, RISK_LEVEL_OPTIONS, true, (view, value) -> updateRiskHarmfulness(item, holder, view, value));
        // The evaluation picker is bound like the others but its update method does no
        // recalculation.
        DialogUtils.bindOptionFieldWithFlag((
                (AppCompatActivity) context).getSupportFragmentManager(), holder.riskEvaluationField, RISK_LEVEL_OPTIONS, true, (view, value) -> updateRiskEvaluation(item, view, value));

        // The field asks this callback for the thumbnail URL of each image it shows.
        holder.planImageField.setOnThumbCallback(originUrl -> {
            return buildPlanThumbnailUrl(originUrl);
        });
        // Wires the plan image field: picked paths arrive in onPathsPicked, while taps and
        // deletions on shown images arrive in the PhotoPickCallback.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.planImageField, PHOTO_SOURCE_OPTIONS, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPathsPicked(List<String> result) {
                result.toArray(new String[result.size()]);

                // A null list is replaced with an empty one stored back on the detail, so later
                // callbacks append to the same list instance.
                List<FileUploadDto> planImageList = item.getDetail().getPlanImageList();
                if (planImageList == null) {
                    planImageList = new ArrayList<>();
                    item.getDetail().setPlanImageList(planImageList);
                }
                // Removes already listed paths from the picked list itself; List.remove drops one
                // match per call, so with A listed and [A, B] picked only B is left.
                if (!planImageList.isEmpty()) {
                    // 遍历删除已存在的图片路径
                    for (int i = 0; i < planImageList.size(); i++) {
                        result.remove(planImageList.get(i).getPath());
                    }
                }

                // Each remaining path becomes an entry tagged "planImageList", matching the list
                // it is added to.
                List<FileUploadDto> uploadImages = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    uploadImages.add(new FileUploadDto("planImageList", result.get(i)));
                }

                // If every picked path was already present, neither the detail nor the field
                // changes.
                if (!uploadImages.isEmpty()) {
                    planImageList.addAll(uploadImages);

                    // The field is refreshed from the whole list, old and new entries, not just
                    // from the new paths.
                    List<String> imageUrlList = MainRockMassEditorActivity.getImagePaths(planImageList);
                    holder.planImageField.setImageData(imageUrlList);
                }
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String content) {
                // Same null guard as above, so the editor always receives a list stored on the
                // detail.
                List<FileUploadDto> originalPaths = item.getDetail().getPlanImageList();
                if (originalPaths == null) {
                    originalPaths = new ArrayList<>();
                    item.getDetail().setPlanImageList(originalPaths);
                }

                // The editor gets the field, the backing list and the clicked content and applies
                // the append itself.
                editor.appendImages(holder.planImageField, originalPaths, content);
            }

            @Override
            public boolean onImageDelete(String path) {
                // The null guard repeats here because a delete can arrive before any pick has
                // created the list.
                List<FileUploadDto> originalPaths = item.getDetail().getPlanImageList();
                if (originalPaths == null) {
                    originalPaths = new ArrayList<>();
                    item.getDetail().setPlanImageList(originalPaths);
                }

                // The editor removes the path from both the field and the backing list.
                editor.removeImages(holder.planImageField, originalPaths, path);

                // Returns false in every case once the editor has been called.
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> originalPaths = item.getDetail().getPlanImageList();
                if (originalPaths == null) {
                    originalPaths = new ArrayList<>();
                    item.getDetail().setPlanImageList(originalPaths);
                }

                // A file click is turned into its absolute path and handled like onImageClick.
                editor.appendImages(holder.planImageField, originalPaths, file.getAbsolutePath());
            }
        });
        // Geological photos use their own builder, which gives the same URL as the plan builder.
        holder.geoFeaturePhotoField.setOnThumbCallback(originUrl -> {
            return buildGeoThumbnailUrl(originUrl);
        });
        // Mirrors the plan image wiring, but reads and writes the detail's geoFeaturePhotoList.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.geoFeaturePhotoField, PHOTO_SOURCE_OPTIONS, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPathsPicked(List<String> result) {
                result.toArray(new String[result.size()]);

                // Created lazily and stored back on the detail, just as for plan images.
                List<FileUploadDto> geoFeaturePhotoList = item.getDetail().getGeoFeaturePhotoList();
                if (geoFeaturePhotoList == null) {
                    geoFeaturePhotoList = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(geoFeaturePhotoList);
                }
                if (!geoFeaturePhotoList.isEmpty()) {
                    // 遍历删除已存在的图片路径
                    for (int i = 0; i < geoFeaturePhotoList.size(); i++) {
                        // As with plan images, paths already in the list are removed from the
                        // picked list before new entries are made.
                        result.remove(geoFeaturePhotoList.get(i).getPath());
                    }
                }

                List<FileUploadDto> uploadImages = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    uploadImages.add(new FileUploadDto("geoFeaturePhotoList", result.get(i)));
                }

                // Only when at least one new path survives are the list and field updated, using
                // entries tagged "geoFeaturePhotoList".
                if (!uploadImages.isEmpty()) {
                    geoFeaturePhotoList.addAll(uploadImages);

                    List<String> imageUrlList = MainRockMassEditorActivity.getImagePaths(geoFeaturePhotoList);
                    holder.geoFeaturePhotoField.setImageData(imageUrlList);
                }
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String content) {
                // Every callback on this field resolves the same detail list and hands it to the
                // editor with the geo photo field.
                List<FileUploadDto> originalPaths = item.getDetail().getGeoFeaturePhotoList();
                if (originalPaths == null) {
                    originalPaths = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(originalPaths);
                }

                editor.appendImages(holder.geoFeaturePhotoField, originalPaths, content);
            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> originalPaths = item.getDetail().getGeoFeaturePhotoList();
                if (originalPaths == null) {
                    originalPaths = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(originalPaths);
                }

                // The editor receives the geo field and its list, so a delete here never touches
                // the plan images.
                editor.removeImages(holder.geoFeaturePhotoField, originalPaths, path);

                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> originalPaths = item.getDetail().getGeoFeaturePhotoList();
                if (originalPaths == null) {
                    originalPaths = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(originalPaths);
                }

                // Absolute path of the chosen file, handled the same way as a content string.
                editor.appendImages(holder.geoFeaturePhotoField, originalPaths, file.getAbsolutePath());
            }
        });
    }

    /**
     * ViewHolder - 管理视图和数据绑定
     */
    class EditorViewHolder extends RecyclerView.ViewHolder {
        // 区域b字段
        public View rootView;
        /**
         * Eight option fields; all are bound through DialogUtils in onBindViewHolder.
         */
        private FormOptionField dzPointTypeField;
        private FormOptionField remoteSensePointField;
        private FormOptionField explorationPointField;
        private FormOptionField mappingPointField;
        private FormOptionField preventionPointField;
        private FormOptionField riskActivityField;
        private FormOptionField riskHarmfulnessField;
        private FormOptionField riskEvaluationField;
        /**
         * Free-text inputs whose changes are written to the detail on every keystroke callback.
         */
        private FormInputField damageLossField;
        private FormInputField measureResultField;
        /**
         * Image fields whose content comes from the detail's FileUploadDto lists.
         */
        private FormImageField planImageField;
        private FormImageField geoFeaturePhotoField;

        /**
         * Inner (non-static) class, so each holder reads the binder's editor and context.
         */
        public EditorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            // Every view is looked up once per holder and reused across binds.
            findViews(itemView);
        }

        /**
         * Each id must exist in the layout from getLayoutId; a missing one leaves its field null.
         */
        private void findViews(View view) {
            // 区域b字段
            dzPointTypeField = view.findViewById(R.id.dzPointType);
            remoteSensePointField = view.findViewById(R.id.remoteSensePoint);
            explorationPointField = view.findViewById(R.id.explorationPoint);
            mappingPointField = view.findViewById(R.id.mappingPoint);
            preventionPointField = view.findViewById(R.id.preventionPoint);
            riskActivityField = view.findViewById(R.id.riskActivity);
            riskHarmfulnessField = view.findViewById(R.id.riskHarmfulness);
            riskEvaluationField = view.findViewById(R.id.riskEvaluation);
            damageLossField = view.findViewById(R.id.damageLoss);
            measureResultField = view.findViewById(R.id.measureResult);
            planImageField = view.findViewById(R.id.planImageList);
            geoFeaturePhotoField = view.findViewById(R.id.geoFeaturePhotoList);
        }

        /**
         * Recomputes the risk evaluation from the detail and replaces the stored one when they
         * differ, with a long toast telling the user.
         */
        private void checkRiskEvaluation(DhzzC12DTO detail) {
            // Outside editing mode nothing is recomputed, even if the listeners still fire.
            if (!editor.isEditing()) {
                return;
            }
            // The DTO derives this value from its own fields, which the caller has just updated.
            String riskEvaluation = detail.calcRiskEvaluation();
            // Changes when the computed value is non-empty and differs, or when the stored value
            // is non-empty and differs; computed "高" over stored "中" updates it, empty over "中"
            // clears it, and empty over empty does nothing.
            if ((!TextUtils.isEmpty(riskEvaluation) && !riskEvaluation.equals(detail.getRiskEvaluation())) || (!TextUtils.isEmpty(detail.getRiskEvaluation()) && !detail.getRiskEvaluation().equals(riskEvaluation))) {
                Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();
                // Field and detail are both set, since the picker holds its own shown text apart
                // from the detail.
                riskEvaluationField.setText(riskEvaluation);
                detail.setRiskEvaluation(riskEvaluation);
            }
        }

        /**
         * Pushes every value from the detail into its view; the image lists go through
         * getImagePaths to become path strings.
         */
        public void bindData(T detail) {
            FormFieldBinder.setOptionText(dzPointTypeField, detail.getDzPointType());
            FormFieldBinder.setOptionText(remoteSensePointField, detail.getRemoteSensePoint());
            FormFieldBinder.setOptionText(explorationPointField, detail.getExplorationPoint());
            FormFieldBinder.setOptionText(mappingPointField, detail.getMappingPoint());
            FormFieldBinder.setOptionText(preventionPointField, detail.getPreventionPoint());
            FormFieldBinder.setOptionText(riskActivityField, detail.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulnessField, detail.getRiskHarmfulness());
            FormFieldBinder.setOptionText(riskEvaluationField, detail.getRiskEvaluation());
            FormFieldBinder.setStringText(damageLossField, detail.getDamageLoss());
            FormFieldBinder.setStringText(measureResultField, detail.getMeasureResult());
            // The raw list is passed even when null, so getImagePaths must accept a detail that
            // has no images yet.
            FormFieldBinder.setImageData(planImageField, MainRockMassEditorActivity.getImagePaths(detail.getPlanImageList()));
            FormFieldBinder.setImageData(geoFeaturePhotoField, MainRockMassEditorActivity.getImagePaths(detail.getGeoFeaturePhotoList()));
        }

        /**
         * Applies the section's editing flag to all twelve fields, locking or unlocking the whole
         * section together.
         */
        public void setViewsEnabled(DhzzC12SectionB section) {
            dzPointTypeField.setViewEnable(section.isEditing());
            remoteSensePointField.setViewEnable(section.isEditing());
            explorationPointField.setViewEnable(section.isEditing());
            mappingPointField.setViewEnable(section.isEditing());
            preventionPointField.setViewEnable(section.isEditing());
            riskActivityField.setViewEnable(section.isEditing());
            riskHarmfulnessField.setViewEnable(section.isEditing());
            riskEvaluationField.setViewEnable(section.isEditing());
            damageLossField.setViewEnable(section.isEditing());
            measureResultField.setViewEnable(section.isEditing());
            planImageField.setViewEnable(section.isEditing());
            geoFeaturePhotoField.setViewEnable(section.isEditing());
        }
    }
}
