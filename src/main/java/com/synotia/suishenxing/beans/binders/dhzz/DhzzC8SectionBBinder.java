/*
 * Binds one editable section of a survey record to a RecyclerView row, copying values from the
 * section's detail DTO into text, option and image fields, and writing each user edit straight
 * back into that DTO. onCreateViewHolder inflates the layout and the holder looks up every field
 * once; onBindViewHolder then fills the views, applies the enabled state from the item, and
 * attaches listeners that capture the bound item. Each text or option save writes one DTO property
 * and then calls editor.reset(), and the two risk inputs also recalculate the risk evaluation.
 * Photos go to three separate DTO lists, each created lazily: picked paths are filtered against
 * stored ones, while camera or file additions and deletions go through the shared DetailEditor.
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

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionB;
import com.synotia.suishenxing.util.DialogUtils;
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
 * Generic over the DTO type so the holder's bindData and refreshRiskEvaluation can call DhzzC8DTO
 * getters, setters and calcRiskEvaluation on item.getDetail() without casts.
 */
public class DhzzC8SectionBBinder<T extends DhzzC8DTO> extends ItemViewBinder<DhzzC8SectionB<T>, DhzzC8SectionBBinder<T>.SectionBViewHolder> {
    /**
     * Read only by onCreateViewHolder; because it is protected, a subclass can return a different
     * layout, which must still contain every view id that bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c8_section_b;
    }
    /**
     * Used to show toasts and, cast to AppCompatActivity, to reach the fragment manager for the
     * option and image dialogs, so it must be an AppCompatActivity or every bind throws
     * ClassCastException.
     */
    private final Context context;
    /**
     * Shared with the holder: its isEditing() gates the risk recalculation, and it receives the
     * reset(), appendImages and removeImages calls.
     */
    private final DetailEditor editor;
    private final ImagePickHelper imagePickHelper;
    private final static List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * Passed to all three bindImageField calls, so every photo field offers the same four sources
     * in this order.
     */
    private static final List<String> photoSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    private final static List<String> existenceOptions = Arrays.asList("有", "无");
    private final static List<String> riskActivityOptions = Arrays.asList(
            "截排水",
            "锚固",
            "支挡",
            "坡面防护",
            "滑体、滑带改造",
            "群测群防",
            "专业监测",
            "避险搬迁",
            "其他"
    );
    private final static List<String> riskMeasureOptions = Arrays.asList(
            "立警示牌",
            "定期巡视",
            "搬迁避让",
            "群测群防",
            "工程治理",
            "排危除险",
            "专业监测",
            "其他"
    );
    private final static List<String> dzPointTypeOptions = Arrays.asList(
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
     * Shared by the risk activity, risk harmfulness and risk evaluation pickers, so all three
     * choose from the same four levels.
     */
    private final static List<String> riskLevelOptions = Arrays.asList("极高", "高", "中", "低");

    /**
     * Only stores references; no views exist until onCreateViewHolder runs.
     */
    public DhzzC8SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Like the other save helpers below, writes one DTO property and then calls editor.reset(), so
     * reset always runs after the model already holds the new value; the listener argument is not
     * read.
     */
    private void savePreventionPoint(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setPreventionPoint(key);
        editor.reset();
    }

    /**
     * The new value is stored before refreshRiskEvaluation so calcRiskEvaluation works on a DTO
     * that already holds this choice, and reset comes last, after any recalculated evaluation has
     * also been written.
     */
    private void saveRiskActivity(DhzzC8SectionB<T> data, SectionBViewHolder holder, OptionSelectListener listener, String key) {
        data.getDetail().setRiskActivity(key);
        holder.refreshRiskEvaluation(data.getDetail());
        editor.reset();
    }

    /**
     * Same order as saveRiskActivity: store the value, recalculate the evaluation, then reset.
     */
    private void saveRiskHarmfulness(DhzzC8SectionB<T> data, SectionBViewHolder holder, OptionSelectListener listener, String key) {
        data.getDetail().setRiskHarmfulness(key);
        holder.refreshRiskEvaluation(data.getDetail());
        editor.reset();
    }

    /**
     * A manual pick of the evaluation triggers no recalculation; it stays until risk activity or
     * harmfulness changes while the editor is editing, which may overwrite it.
     */
    private void saveRiskEvaluation(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setRiskEvaluation(key);
        editor.reset();
    }

    /**
     * Returns local paths and other non-network strings unchanged; only network URLs that
     * ImageLoader.isTrustedUrl accepts get a thumbnail query appended. For example, if the size
     * works out to 102, a trusted URL u becomes u + "?imageMogr2/thumbnail/!102x102r", while
     * "/sdcard/a.jpg" comes back as is.
     */
    private String buildThumbnailUrl(String originUrl) {
        String url = originUrl;
        if (URLUtil.isNetworkUrl(url)) {
            // The format has two %d placeholders, so only the first two of the four size arguments
            // are used, giving a square box of the same pixel size on both sides.
            int size = DensityUtils.dp2px(context, 34);
            if (ImageLoader.isTrustedUrl(originUrl))
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
        }
        return url;
    }

    /**
     * Same result shape as buildThumbnailUrl, with the size computed through dpToPx; used by the
     * history photo field.
     */
    private String buildThumbnailUrlWithDensity(String originUrl) {
        String url = originUrl;
        if (URLUtil.isNetworkUrl(url)) {
            int size = com.kw.forminput.utils.DensityUtils.dpToPx(context, 34);
            if (ImageLoader.isTrustedUrl(originUrl))
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
        }
        return url;
    }

    /**
     * Same computation as buildThumbnailUrlWithDensity; used by the prevention photo field.
     */
    private String buildThumbnailUrlWithScale(String originUrl) {
        String url = originUrl;
        if (URLUtil.isNetworkUrl(url)) {
            int size = com.kw.forminput.utils.DensityUtils.dpToPx(context, 34);
            if (ImageLoader.isTrustedUrl(originUrl))
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
        }
        return url;
    }

    /**
     * Stores the whole current text each time the field reports a change, not just the edited
     * part; the view argument is not read.
     */
    private void saveRiskAnalysis(DhzzC8SectionB<T> data, View view, String text) {
        data.getDetail().setRiskAnalysis(text);
        editor.reset();
    }

    private void saveDamageAnalysis(DhzzC8SectionB<T> data, View view, String text) {
        data.getDetail().setDamageAnalysis(text);
        editor.reset();
    }

    private void saveOtherDesc(DhzzC8SectionB<T> data, View view, String text) {
        data.getDetail().setOtherDesc(text);
        editor.reset();
    }

    private void savePreventionMeasure(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setPreventionMeasure(key);
        editor.reset();
    }

    private void savePreventionType(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setPreventionType(key);
        editor.reset();
    }

    /**
     * Backs the prevention suggest field, so the picked measure is stored through
     * setPreventionSuggest.
     */
    private void savePreventionTypeSecondary(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setPreventionSuggest(key);
        editor.reset();
    }

    private void saveDzPointType(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setDzPointType(key);
        editor.reset();
    }

    private void saveRemoteSensePoint(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setRemoteSensePoint(key);
        editor.reset();
    }

    /**
     * Only the text reaches the DTO; the view argument is ignored, as in the other text save
     * helpers.
     */
    private void saveFeature(DhzzC8SectionB<T> data, View view, String text) {
        final String key = text;
        data.getDetail().setFeature(key);
        editor.reset();
    }


    private void saveActivityHistory(DhzzC8SectionB<T> data, View view, String text) {
        final String key = text;
        data.getDetail().setActivityHistory(key);
        editor.reset();
    }


    private void saveExplorationPoint(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setExplorationPoint(key);
        editor.reset();
    }

    private void saveMappingPoint(DhzzC8SectionB<T> data, OptionSelectListener listener, String key) {
        data.getDetail().setMappingPoint(key);
        editor.reset();
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionBViewHolder holder, @NonNull DhzzC8SectionB<T> item) {
        // Values are written into the views before the enabled state is applied and before this
        // bind's listeners are attached; each listener below captures this item, so a recycled
        // holder writes into the item it was most recently bound to.
        holder.bindData(item.getDetail());
        holder.applyEditableState(item);

        // Every change replaces the whole feature text in the DTO, and the four text fields below
        // work the same way.
        holder.featureField.setOnTextChangedListener((view, text) -> {
            final String name = text;
            saveFeature(item, view, name);
        });
        holder.activityHistoryField.setOnTextChangedListener((view, text) -> {
            final String name = text;
            saveActivityHistory(item, view, name);
        });
        holder.riskAnalysisField.setOnTextChangedListener((view, text) -> {
            final String name = text;
            saveRiskAnalysis(item, view, name);
        });
        holder.damageAnalysisField.setOnTextChangedListener((view, text) -> {
            final String name = text;
            saveDamageAnalysis(item, view, name);
        });
        holder.otherDescField.setOnTextChangedListener((view, text) -> {
            final String name = text;
            saveOtherDesc(item, view, name);
        });
        // Each option field gets its own choice list and a callback that stores the picked key;
        // the fragment manager comes from casting context, so context must be an
        // AppCompatActivity.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionMeasureField, existenceOptions, true, (view, key) -> savePreventionMeasure(item, view, key));
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionTypeField, riskActivityOptions, (view, key) -> savePreventionType(item, view, key));
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionSuggestField, riskMeasureOptions, (view, key) -> savePreventionTypeSecondary(item, view, key));
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.dzPointTypeField, dzPointTypeOptions, (view, key) -> saveDzPointType(item, view, key));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.remoteSensePointField, yesNoOptions, true, (view, key) -> saveRemoteSensePoint(item, view, key));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.explorationPointField, yesNoOptions, true, (view, key) -> saveExplorationPoint(item, view, key));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.mappingPointField, yesNoOptions, true, (view, key) -> saveMappingPoint(item, view, key));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.preventionPointField, yesNoOptions, true, (view, key) -> savePreventionPoint(item, view, key));

        // Risk activity and harmfulness pass the holder so the evaluation can be recalculated and
        // shown at once; the evaluation field below only stores the pick.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskActivityField, riskLevelOptions, true, (view, key) -> saveRiskActivity(item, holder, view, key));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskHarmfulnessField, riskLevelOptions, true, (view, key) -> saveRiskHarmfulness(item, holder, view, key));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskEvaluationField, riskLevelOptions, true, (view, key) -> saveRiskEvaluation(item, view, key));

        // Thumbnails for this field come from buildThumbnailUrl; the other two image fields use
        // their own builders.
        holder.photoListField.setOnThumbCallback(this::buildThumbnailUrl);
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.photoListField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                final String[] imagePaths = paths.toArray(new String[paths.size()]);
                // The DTO list is created and stored on first use, so the additions below land in
                // the same object the DTO holds.
                List<FileUploadDto> dataSet = item.getDetail().getPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPhotoList(dataSet);
                }

                // List.remove(Object) drops only the first equal entry, so each stored path
                // removes at most one picked path, and the caller's list is changed in place.
                // Example: stored [a], picked [a, b] leaves [b], so only b is added.
                if (!dataSet.isEmpty()) {
                    // skip paths that are already in the list
                    for (int i = 0; i < dataSet.size(); i++) {
                        paths.remove(dataSet.get(i).getPath());
                    }
                }
                // The tag "photoList" marks which DTO list each new FileUploadDto belongs to; the
                // other two fields use "historyPhotoList" and "preventionPhotoList".
                final List<FileUploadDto> files = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    files.add(new FileUploadDto("photoList", paths.get(i)));
                }
                // If every picked path was already stored, nothing is added and the field is not
                // redrawn.
                if (!files.isEmpty()) {
                    dataSet.addAll(files);
                    // The field is redrawn from the full list, old and new entries together, not
                    // just the new ones.
                    final List<String> images = MainRockMassEditorActivity.getImagePaths(dataSet);
                    holder.photoListField.setImageData(images);
                }
            }

            // Cancelling leaves both the DTO and the field unchanged.
            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(final String photoPath) {
                // Each PhotoPickCallback method creates and stores the list the same way before
                // handing it to the editor, so the editor never receives null.
                List<FileUploadDto> dataSet = item.getDetail().getPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPhotoList(dataSet);
                }
                // Camera paths and captured files are appended through the editor. Only
                // onPathSelected goes through editor.removeImages.
                editor.appendImages(holder.photoListField, dataSet, photoPath);
            }

            @Override
            public boolean onImageDelete(String photoPath) {
                List<FileUploadDto> dataSet = item.getDetail().getPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPhotoList(dataSet);
                }
                // Removal goes through the editor with both the field and the DTO list; the
                // callback then returns false to the picker.
                editor.removeImages(holder.photoListField, dataSet, photoPath);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> dataSet = item.getDetail().getPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPhotoList(dataSet);
                }
                editor.appendImages(holder.photoListField, dataSet, file.getAbsolutePath());
            }
        });


        // Same flow as the photo field above, but reading and writing historyPhotoList.
        holder.historyPhotoListField.setOnThumbCallback(this::buildThumbnailUrlWithDensity);
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.historyPhotoListField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                final String[] imagePaths = paths.toArray(new String[paths.size()]);
                List<FileUploadDto> dataSet = item.getDetail().getHistoryPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setHistoryPhotoList(dataSet);
                }
                if (!dataSet.isEmpty()) {
                    // skip paths that are already in the list
                    for (int i = 0; i < dataSet.size(); i++) {
                        paths.remove(dataSet.get(i).getPath());
                    }
                }
                final List<FileUploadDto> files = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    // Tagged "historyPhotoList" so these entries are kept apart from the other two
                    // photo lists.
                    files.add(new FileUploadDto("historyPhotoList", paths.get(i)));
                }
                if (!files.isEmpty()) {
                    dataSet.addAll(files);
                    final List<String> images = MainRockMassEditorActivity.getImagePaths(dataSet);
                    holder.historyPhotoListField.setImageData(images);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(final String photoPath) {
                List<FileUploadDto> dataSet = item.getDetail().getHistoryPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setHistoryPhotoList(dataSet);
                }
                editor.appendImages(holder.historyPhotoListField, dataSet, photoPath);
            }

            @Override
            public boolean onImageDelete(String photoPath) {
                List<FileUploadDto> dataSet = item.getDetail().getHistoryPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setHistoryPhotoList(dataSet);
                }
                editor.removeImages(holder.historyPhotoListField, dataSet, photoPath);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> dataSet = item.getDetail().getHistoryPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setHistoryPhotoList(dataSet);
                }
                editor.appendImages(holder.historyPhotoListField, dataSet, file.getAbsolutePath());
            }
        });
        // Same flow again, this time for preventionPhotoList.
        holder.preventionPhotoListField.setOnThumbCallback(this::buildThumbnailUrlWithScale);
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.preventionPhotoListField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                final String[] imagePaths = paths.toArray(new String[paths.size()]);
                List<FileUploadDto> dataSet = item.getDetail().getPreventionPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPreventionPhotoList(dataSet);
                }
                if (!dataSet.isEmpty()) {
                    // skip paths that are already in the list
                    for (int i = 0; i < dataSet.size(); i++) {
                        paths.remove(dataSet.get(i).getPath());
                    }
                }
                final List<FileUploadDto> files = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    // Tagged "preventionPhotoList" to match the list these entries are added to.
                    files.add(new FileUploadDto("preventionPhotoList", paths.get(i)));
                }
                if (!files.isEmpty()) {
                    dataSet.addAll(files);
                    final List<String> images = MainRockMassEditorActivity.getImagePaths(dataSet);
                    holder.preventionPhotoListField.setImageData(images);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(final String photoPath) {
                List<FileUploadDto> dataSet = item.getDetail().getPreventionPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPreventionPhotoList(dataSet);
                }
                editor.appendImages(holder.preventionPhotoListField, dataSet, photoPath);
            }

            @Override
            public boolean onImageDelete(String photoPath) {
                List<FileUploadDto> dataSet = item.getDetail().getPreventionPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPreventionPhotoList(dataSet);
                }
                editor.removeImages(holder.preventionPhotoListField, dataSet, photoPath);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> dataSet = item.getDetail().getPreventionPhotoList();
                if (dataSet == null) {
                    dataSet = new ArrayList<FileUploadDto>();
                    item.getDetail().setPreventionPhotoList(dataSet);
                }
                editor.appendImages(holder.preventionPhotoListField, dataSet, file.getAbsolutePath());
            }
        });
    }

    @NonNull
    @Override
    protected SectionBViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        final View root = inflater.inflate(getLayoutId(), parent, false);
        return new SectionBViewHolder(root);
    }

    /**
     * An inner, non-static class, so it reads the binder's context and editor fields directly and
     * needs the binder instance that created it.
     */
    class SectionBViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public SectionBViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        /**
         * Every field reference is filled once by bindViews from the constructor and reused on
         * each later bind.
         */
        private FormInputField featureField;
        private FormInputField riskAnalysisField;
        private FormInputField damageAnalysisField;
        private FormInputField otherDescField;
        private FormInputField activityHistoryField;
        private FormOptionField preventionMeasureField;
        private FormOptionField preventionTypeField;
        private FormOptionField preventionSuggestField;
        private FormOptionField dzPointTypeField;

        private FormOptionField remoteSensePointField;
        private FormOptionField explorationPointField;
        private FormOptionField mappingPointField;
        private FormOptionField preventionPointField;

        private FormOptionField riskActivityField;
        private FormOptionField riskHarmfulnessField;
        private FormOptionField riskEvaluationField;

        private TextView cardTipView;

        private FormImageField photoListField;
        private FormImageField historyPhotoListField;
        private FormImageField preventionPhotoListField;

        // While editing, replaces the risk evaluation with the calculated one and warns when it differs
        private void refreshRiskEvaluation(T dto) {
            // Checks the editor's editing flag, not the item's, so nothing is recalculated while
            // the editor is not editing.
            if (!editor.isEditing())
                return;
            String level = dto.calcRiskEvaluation();
            // The empty statements choose the branch: case one is a non-empty calculated level
            // that differs from the stored one; case two is an empty calculated level while a
            // stored one exists. Example: stored 高, calculated 极高 takes case one and shows 极高;
            // stored 中 with an empty calculation takes case two and clears both field and DTO.
            // Equal values, or both empty, return with no toast.
            if (!TextUtils.isEmpty(level) && !level.equals(dto.getRiskEvaluation()))
                ;
            else if (!TextUtils.isEmpty(dto.getRiskEvaluation()) && !dto.getRiskEvaluation().equals(level)) ;
            else return;
            // The toast is shown first, then the view and the DTO both receive the same level.
            Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();
            riskEvaluationField.setText(level);
            dto.setRiskEvaluation(level);
        }

        private void bindViews(@NonNull View rootView) {
            this.preventionMeasureField = rootView.findViewById(R.id.preventionMeasure);
            this.preventionTypeField = rootView.findViewById(R.id.preventionType);
            this.preventionSuggestField = rootView.findViewById(R.id.preventionSuggest);
            this.dzPointTypeField = rootView.findViewById(R.id.dzPointType);

            this.remoteSensePointField = rootView.findViewById(R.id.remoteSensePoint);
            this.explorationPointField = rootView.findViewById(R.id.explorationPoint);
            this.mappingPointField = rootView.findViewById(R.id.mappingPoint);
            this.preventionPointField = rootView.findViewById(R.id.preventionPoint);

            this.riskActivityField = rootView.findViewById(R.id.riskActivity);
            this.riskHarmfulnessField = rootView.findViewById(R.id.riskHarmfulness);
            this.riskEvaluationField = rootView.findViewById(R.id.riskEvaluation);

            this.featureField = rootView.findViewById(R.id.feature);
            this.activityHistoryField = rootView.findViewById(R.id.activityHistory);
            this.riskAnalysisField = rootView.findViewById(R.id.riskAnalysis);
            this.damageAnalysisField = rootView.findViewById(R.id.damageAnalysis);
            this.otherDescField = rootView.findViewById(R.id.otherDesc);

            this.photoListField = rootView.findViewById(R.id.photoList);
            this.historyPhotoListField = rootView.findViewById(R.id.historyPhotoList);
            this.preventionPhotoListField = rootView.findViewById(R.id.preventionPhotoList);

            // The tip's visibility follows the item's editing state in applyEditableState.
            this.cardTipView = rootView.findViewById(R.id.cardTip1);

            // Copies the tip text to the clipboard
            View.OnClickListener cardTipClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tapped view's text at click time, so the copied text is whatever
                    // the view shows at that moment.
                    final TextView view = (TextView) v;
                    final String text = (String) view.getText();
                    // Both the clipboard service and the toast context come from
                    // MyApplication.instance, not from the row's view.
                    ClipboardManager clipboard = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(), "复制成功了");
                }
            };

            cardTipView.setOnClickListener(cardTipClickListener);
        }

        /**
         * Option fields go through setOptionText, free text through setStringText, and photo lists
         * through getImagePaths followed by setImageData; null values are passed on to those
         * helpers as they are.
         */
        public void bindData(T data) {
            FormFieldBinder.setOptionText(preventionMeasureField, data.getPreventionMeasure());
            FormFieldBinder.setOptionText(preventionTypeField, data.getPreventionType());
            FormFieldBinder.setOptionText(preventionSuggestField, data.getPreventionSuggest());
            FormFieldBinder.setOptionText(dzPointTypeField, data.getDzPointType());

            FormFieldBinder.setOptionText(remoteSensePointField, data.getRemoteSensePoint());
            FormFieldBinder.setOptionText(explorationPointField, data.getExplorationPoint());
            FormFieldBinder.setOptionText(mappingPointField, data.getMappingPoint());
            FormFieldBinder.setOptionText(preventionPointField, data.getPreventionPoint());
            FormFieldBinder.setOptionText(riskActivityField, data.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulnessField, data.getRiskHarmfulness());
            FormFieldBinder.setOptionText(riskEvaluationField, data.getRiskEvaluation());

            FormFieldBinder.setStringText(featureField, data.getFeature());
            FormFieldBinder.setStringText(activityHistoryField, data.getActivityHistory());
            FormFieldBinder.setStringText(riskAnalysisField, data.getRiskAnalysis());
            FormFieldBinder.setStringText(damageAnalysisField, data.getDamageAnalysis());
            FormFieldBinder.setStringText(otherDescField, data.getOtherDesc());

            FormFieldBinder.setImageData(photoListField, MainRockMassEditorActivity.getImagePaths(data.getPhotoList()));
            FormFieldBinder.setImageData(historyPhotoListField, MainRockMassEditorActivity.getImagePaths(data.getHistoryPhotoList()));

            FormFieldBinder.setImageData(preventionPhotoListField, MainRockMassEditorActivity.getImagePaths(data.getPreventionPhotoList()));
        }

        /**
         * Every field follows item.isEditing(), which is a separate flag from the
         * editor.isEditing() that refreshRiskEvaluation checks.
         */
        public void applyEditableState(DhzzC8SectionB<T> item) {
            preventionMeasureField.setViewEnable(item.isEditing());
            preventionTypeField.setViewEnable(item.isEditing());
            preventionSuggestField.setViewEnable(item.isEditing());
            dzPointTypeField.setViewEnable(item.isEditing());

            remoteSensePointField.setViewEnable(item.isEditing());
            explorationPointField.setViewEnable(item.isEditing());
            mappingPointField.setViewEnable(item.isEditing());
            preventionPointField.setViewEnable(item.isEditing());
            riskActivityField.setViewEnable(item.isEditing());
            riskHarmfulnessField.setViewEnable(item.isEditing());

            riskActivityField.setViewEnable(item.isEditing());
            riskHarmfulnessField.setViewEnable(item.isEditing());
            riskEvaluationField.setViewEnable(item.isEditing());

            featureField.setViewEnable(item.isEditing());
            activityHistoryField.setViewEnable(item.isEditing());
            riskAnalysisField.setViewEnable(item.isEditing());
            damageAnalysisField.setViewEnable(item.isEditing());
            otherDescField.setViewEnable(item.isEditing());

            photoListField.setViewEnable(item.isEditing());
            historyPhotoListField.setViewEnable(item.isEditing());
            preventionPhotoListField.setViewEnable(item.isEditing());

            // GONE rather than INVISIBLE, so the tip takes no space in the row when not editing.
            cardTipView.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        }

    }
}
