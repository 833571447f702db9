/*
 * Binds one editable form section, covering slide behaviour, risk figures and two image lists, to
 * the detail object of a DhzzC5SectionC item in a multitype RecyclerView list. onBindViewHolder
 * first copies the detail's values into the views and enables or disables them from the item's
 * editing flag. It then attaches text, option and image handlers that write each change back into
 * the same detail object and call editor.reset() after every write. Changes to people or property
 * re-check the harmfulness value, and changes to activity or harmfulness re-check the overall
 * evaluation; the editor decides whether those checks run. The context must be an
 * AppCompatActivity, because every option and image picker gets its fragment manager from it.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5SectionC;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC5SectionCBinder<T extends DhzzC5DTO> extends ItemViewBinder<DhzzC5SectionC<T>, DhzzC5SectionCBinder<T>.SectionCViewHolder> {

    /**
     * Labels for the image picker's menu, passed to both image fields; the list order is the order
     * in which DialogUtils.bindImageField receives them.
     */
    private static final List<String> photoOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * Choices for the unstable-factor field, which is bound with bindOptionField rather than the
     * flagged variant used for the single-level scales below.
     */
    private static final List<String> triggerOptions = Arrays.asList("降雨", "地震", "人工加载", "开挖坡脚", "坡脚冲刷", "坡脚浸润",
            "坡体切割", "风化", "卸荷", "动水压力", "爆破振动", "其它");
    /**
     * The stability and future-trend fields each have their own list, holding the same three
     * entries.
     */
    private static final List<String> stabilityOptions = Arrays.asList("稳定", "基本稳定", "不稳定");
    private static final List<String> stabilityLevelOptions = Arrays.asList("稳定", "基本稳定", "不稳定");
    /**
     * Choices for slide speed, ordered from fastest to slowest with creep last.
     */
    private static final List<String> slideSpeedOptions = Arrays.asList("高速", "中速", "低速", "蠕动");
    /**
     * Scale choices, used by the risk-grade field rather than by a field of their own.
     */
    private static final List<String> slideScaleOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    /**
     * Choices for the at-risk object field, bound like triggerOptions without the extra flag.
     */
    private static final List<String> riskObjectOptions = Arrays.asList("省会", "地级市", "县城", "乡镇", "村寨", "居民点",
            "学校", "医院", "矿山", "工厂", "水库", "电站", "景区", "农田", "饮灌渠道", "森林", "公路", "大江大河", "铁路", "输电线路",
            "通讯设施", "国防设施", "其它");
    /**
     * One four-level scale shared by the activity, harmfulness and evaluation fields, so values
     * computed by calcRiskEvaluation or calcRiskHarmfulness can be shown in these option views.
     */
    private static final List<String> riskLevelOptions = Arrays.asList("极高", "高", "中", "低");
    /**
     * Supplied by the caller and passed to every image field bind; this binder only hands it
     * through.
     */
    private final ImagePickHelper imagePickHelper;
    private final Context context;
    /**
     * Shared editor: each change handler calls reset() on it, the image callbacks delegate append
     * and remove to it, and its isEditing() gates the automatic risk re-checks.
     */
    private final DetailEditor editor;

    /**
     * The context is kept and later cast to AppCompatActivity for fragment managers and used for
     * toasts, so an activity context of that type is required.
     */
    public DhzzC5SectionCBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.imagePickHelper = imagePickHelper;
    }

    @NonNull
    @Override
    protected SectionCViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, as RecyclerView adds the item view itself.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new SectionCViewHolder(view);
    }

    /**
     * Writes the chosen scale value; unlike activity and harmfulness, the grade does not feed
     * either risk re-check here.
     */
    private void onRiskGradeChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setRiskGrade(value);
        editor.reset();
    }

    private void onRiskObjectChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setRiskObject(value);
        editor.reset();
    }

    /**
     * Stores the new activity before re-checking, so the evaluation computed by calcRiskEvaluation
     * already sees this value; reset() runs after any corrected evaluation has been written.
     */
    private void onRiskActivityChanged(DhzzC5SectionC<T> data, SectionCViewHolder holder, OptionSelectListener listener, String value) {
        data.getDetail().setRiskActivity(value);
        SectionCViewHolder.runRiskEvaluationCheck(holder, data.getDetail());
        editor.reset();
    }

    /**
     * Same order as onRiskActivityChanged: store, then re-check the evaluation, then reset the
     * editor.
     */
    private void onRiskHarmfulnessChanged(DhzzC5SectionC<T> data, SectionCViewHolder holder, OptionSelectListener listener, String value) {
        data.getDetail().setRiskHarmfulness(value);
        SectionCViewHolder.runRiskEvaluationCheck(holder, data.getDetail());
        editor.reset();
    }

    /**
     * A manual evaluation choice is stored as given; it can be overwritten by the next activity or
     * harmfulness change if it differs from the computed value.
     */
    private void onRiskEvaluationChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setRiskEvaluation(value);
        editor.reset();
    }

    /**
     * Only http and https paths are changed, and only when ImageLoader.isTrustedUrl accepts them;
     * local file paths come back unchanged. The suffix asks for a square thumbnail of 34dp in
     * pixels, e.g. at a density of 3 that is 102, giving "?imageMogr2/thumbnail/!102x102r". Only
     * the first two size arguments are consumed by the format.
     */
    private String toThumbnailUrl(String path) {
        if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            int size = DensityUtils.dpToPx(context, 34f);
            if (ImageLoader.isTrustedUrl(path)) {
                path += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return path;
    }

    /**
     * Gives the same result as toThumbnailUrl; the sectional image field uses this one as its
     * thumbnail callback.
     */
    private String toThumbnailUrlCopy(String path) {
        if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            int size = DensityUtils.dpToPx(context, 34f);
            if (ImageLoader.isTrustedUrl(path)) {
                path += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return path;
    }

    /**
     * Any text that does not parse as a double, including an empty field, clears the stored area
     * to null instead of keeping the previous number; e.g. "12.5" stores 12.5, "" or "12,5" store
     * null.
     */
    private void onRiskAreaChanged(DhzzC5SectionC<T> data, View view, String value) {
        try {
            data.getDetail().setRiskArea(Double.parseDouble(value));
        } catch (Exception e) {
            data.getDetail().setRiskArea(null);
        }
        editor.reset();
    }

    /**
     * Integer.parseInt rejects decimals, so "3" stores 3 while "3.0" or an empty field stores
     * null.
     */
    private void onRiskHouseholdChanged(DhzzC5SectionC<T> data, View view, String value) {
        try {
            data.getDetail().setRiskHousehold(Integer.parseInt(value));
        } catch (Exception e) {
            data.getDetail().setRiskHousehold(null);
        }
        editor.reset();
    }

    /**
     * Same parsing rule as the household count: whole numbers only, anything else becomes null.
     */
    private void onRiskHouseChanged(DhzzC5SectionC<T> data, View view, String value) {
        try {
            data.getDetail().setRiskHouse(Integer.parseInt(value));
        } catch (Exception e) {
            data.getDetail().setRiskHouse(null);
        }
        editor.reset();
    }

    /**
     * The count is stored, even as null, before the harmfulness re-check, so calcRiskHarmfulness
     * works from the current input.
     */
    private void onRiskPeopleChanged(DhzzC5SectionC<T> data, SectionCViewHolder holder, View view, String value) {
        try {
            data.getDetail().setRiskPeople(Integer.parseInt(value));
        } catch (Exception e) {
            data.getDetail().setRiskPeople(null);
        }
        SectionCViewHolder.runRiskHarmfulnessCheck(holder, data.getDetail());
        editor.reset();
    }

    /**
     * Parsed as a double like the area; the result feeds the harmfulness re-check in the same way
     * as the people count.
     */
    private void onRiskPropertyChanged(DhzzC5SectionC<T> data, SectionCViewHolder holder, View view, String value) {
        try {
            data.getDetail().setRiskProperty(Double.parseDouble(value));
        } catch (Exception e) {
            data.getDetail().setRiskProperty(null);
        }
        SectionCViewHolder.runRiskHarmfulnessCheck(holder, data.getDetail());
        editor.reset();
    }

    /**
     * Free text is stored unchanged, with no parsing or null conversion.
     */
    private void onSlopeDescChanged(DhzzC5SectionC<T> data, View view, String value) {
        data.getDetail().setSlopeDesc(value);
        editor.reset();
    }

    private void onUnstableFactorChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setUnstableFactor(value);
        editor.reset();
    }

    private void onStabilityChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setStability(value);
        editor.reset();
    }

    /**
     * Same double-or-null rule as the other numeric fields; an unparsable entry erases the stored
     * distance.
     */
    private void onMaxSlideDistanceChanged(DhzzC5SectionC<T> data, View view, String value) {
        try {
            data.getDetail().setMaxSlideDistance(Double.parseDouble(value));
        } catch (Exception e) {
            data.getDetail().setMaxSlideDistance(null);
        }
        editor.reset();
    }

    private void onSlideDistanceChanged(DhzzC5SectionC<T> data, View view, String value) {
        try {
            data.getDetail().setSlideDistance(Double.parseDouble(value));
        } catch (Exception e) {
            data.getDetail().setSlideDistance(null);
        }
        editor.reset();
    }

    private void onTrendFutureChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setTrendFuture(value);
        editor.reset();
    }

    private void onSlideSpeedChanged(DhzzC5SectionC<T> data, OptionSelectListener listener, String value) {
        data.getDetail().setSlideSpeed(value);
        editor.reset();
    }

    /**
     * Runs on every bind, including rebinding a recycled holder, so all handlers are recreated
     * with the current data and holder captured in their lambdas.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionCViewHolder holder, @NonNull DhzzC5SectionC<T> data) {
        // Values are written into the views before the handlers for this item are attached, so
        // filling the fields does not go through the handlers created below.
        holder.bindDto(data.getDetail());
        // Enabling uses the item's own isEditing(), while the risk re-checks use
        // editor.isEditing(); the two flags are read separately.
        holder.setFieldsEnabled(data);
        SectionCViewHolder.getMaxSlideDistanceField(holder).setOnTextChangedListener((view, value) -> onMaxSlideDistanceChanged(data, view, value));
        SectionCViewHolder.getSlideDistanceField(holder).setOnTextChangedListener((view, value) -> onSlideDistanceChanged(data, view, value));
        SectionCViewHolder.getRiskAreaField(holder).setOnTextChangedListener((view, value) -> onRiskAreaChanged(data, view, value));
        SectionCViewHolder.getRiskHouseholdField(holder).setOnTextChangedListener((view, value) -> onRiskHouseholdChanged(data, view, value));
        SectionCViewHolder.getRiskHouseField(holder).setOnTextChangedListener((view, value) -> onRiskHouseChanged(data, view, value));
        // People and property handlers receive the holder so they can push a recomputed
        // harmfulness back into its view.
        SectionCViewHolder.getRiskPeopleField(holder).setOnTextChangedListener((view, value) -> onRiskPeopleChanged(data, holder, view, value));
        SectionCViewHolder.getRiskPropertyField(holder).setOnTextChangedListener((view, value) -> onRiskPropertyChanged(data, holder, view, value));
        SectionCViewHolder.getSlopeDescField(holder).setOnTextChangedListener((view, value) -> onSlopeDescChanged(data, view, value));
        // Each option field gets the activity's fragment manager from the cast context; a context
        // of any other type fails here with a ClassCastException.
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getUnstableFactorField(holder), triggerOptions, (listener, value) -> onUnstableFactorChanged(data, listener, value));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getStabilityField(holder), stabilityOptions, true, (listener, value) -> onStabilityChanged(data, listener, value));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getTrendFutureField(holder), stabilityLevelOptions, true, (listener, value) -> onTrendFutureChanged(data, listener, value));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getSlideSpeedField(holder), slideSpeedOptions, true, (listener, value) -> onSlideSpeedChanged(data, listener, value));
        // The risk-grade field is offered the slide-scale list, and its choice is stored through
        // setRiskGrade.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getRiskGradeField(holder), slideScaleOptions, true, (listener, value) -> onRiskGradeChanged(data, listener, value));
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getRiskObjectField(holder), riskObjectOptions, (listener, value) -> onRiskObjectChanged(data, listener, value));
        // Activity and harmfulness both draw on riskLevelOptions and pass the holder on, so their
        // handlers can update the evaluation view.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getRiskActivityField(holder), riskLevelOptions, true, (listener, value) -> onRiskActivityChanged(data, holder, listener, value));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getRiskHarmfulnessField(holder), riskLevelOptions, true, (listener, value) -> onRiskHarmfulnessChanged(data, holder, listener, value));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), SectionCViewHolder.getRiskEvaluationField(holder), riskLevelOptions, true, (listener, value) -> onRiskEvaluationChanged(data, listener, value));
        // Thumbnails for the plan image field go through toThumbnailUrl, so only trusted remote
        // images get the size suffix.
        SectionCViewHolder.getPlanImageField(holder).setOnThumbCallback(path -> toThumbnailUrl(path));

        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, SectionCViewHolder.getPlanImageField(holder), photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> value) {
                String[] strArray = value.toArray(new String[value.size()]);
                // The list is created and stored on the detail when absent, so later additions go
                // into the list that the detail itself holds.
                List<FileUploadDto> files = data.getDetail().getPlanImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setPlanImageList(files);
                }
                // skip paths that are already in the list
                if (!files.isEmpty()) {
                    for (int i = 0; i < files.size(); i++) {
                        value.remove(files.get(i).getPath());
                    }
                }
                List<FileUploadDto> filesInsert = new ArrayList<>();
                for (int i = 0; i < value.size(); i++) {
                    // Each new entry is tagged with the plan list's name, which tells it apart
                    // from sectional entries built below.
                    FileUploadDto fileInsert = new FileUploadDto("planImageList", value.get(i));
                    filesInsert.add(fileInsert);
                }
                // The field is redrawn from the whole stored list, and only when at least one new
                // path was added; a batch made up entirely of existing paths leaves the view as it
                // is.
                if (!filesInsert.isEmpty()) {
                    files.addAll(filesInsert);
                    List<String> listFiles = MainRockMassEditorActivity.getImagePaths(files);
                    SectionCViewHolder.getPlanImageField(holder).setImageData(listFiles);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {

            @Override
            public void onImageClick(String path) {
                // Every photo callback makes sure the plan list exists on the detail before
                // handing it to the editor, so appendImages and removeImages work on the detail's
                // own list.
                List<FileUploadDto> files = data.getDetail().getPlanImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setPlanImageList(files);
                }
                editor.appendImages(SectionCViewHolder.getPlanImageField(holder), files, path);
            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> files = data.getDetail().getPlanImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setPlanImageList(files);
                }
                editor.removeImages(SectionCViewHolder.getPlanImageField(holder), files, path);
                return false;
            }

            @Override
            public void onImageFileClick(File photo) {
                List<FileUploadDto> files = data.getDetail().getPlanImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setPlanImageList(files);
                }
                editor.appendImages(SectionCViewHolder.getPlanImageField(holder), files, photo.getAbsolutePath());
            }

        });
        // The sectional field repeats the plan field's wiring, but works on getSectionalImageList
        // and tags new entries with "sectionalImageList".
        SectionCViewHolder.getSectionalImageField(holder).setOnThumbCallback(path -> toThumbnailUrlCopy(path));
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, SectionCViewHolder.getSectionalImageField(holder), photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> value) {
                String[] strArray = value.toArray(new String[value.size()]);
                List<FileUploadDto> files = data.getDetail().getSectionalImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setSectionalImageList(files);
                }
                // skip paths that are already in the list
                if (!files.isEmpty()) {
                    for (int i = 0; i < files.size(); i++) {
                        value.remove(files.get(i).getPath());
                    }
                }
                List<FileUploadDto> filesInsert = new ArrayList<>();
                for (int i = 0; i < value.size(); i++) {
                    FileUploadDto fileInsert = new FileUploadDto("sectionalImageList", value.get(i));
                    filesInsert.add(fileInsert);
                }
                // The sectional field is refreshed from its complete stored list only when new
                // entries were actually added.
                if (!filesInsert.isEmpty()) {
                    files.addAll(filesInsert);
                    List<String> listFiles = MainRockMassEditorActivity.getImagePaths(files);
                    SectionCViewHolder.getSectionalImageField(holder).setImageData(listFiles);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {

            @Override
            public void onImageClick(String path) {
                // Creates the sectional list on the detail when missing, so the editor appends
                // into the list the detail keeps.
                List<FileUploadDto> files = data.getDetail().getSectionalImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setSectionalImageList(files);
                }
                editor.appendImages(SectionCViewHolder.getSectionalImageField(holder), files, path);
            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> files = data.getDetail().getSectionalImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setSectionalImageList(files);
                }
                // Same delegation as the plan field's delete, also always returning false.
                editor.removeImages(SectionCViewHolder.getSectionalImageField(holder), files, path);
                return false;
            }

            @Override
            public void onImageFileClick(File photo) {
                List<FileUploadDto> files = data.getDetail().getSectionalImageList();
                if (files == null) {
                    files = new ArrayList<>();
                    data.getDetail().setSectionalImageList(files);
                }
                editor.appendImages(SectionCViewHolder.getSectionalImageField(holder), files, photo.getAbsolutePath());
            }

        });
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain every view id
     * that bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c5_section_c;
    }

    /**
     * Inner class, so its methods read the binder's editor and context directly.
     */
    class SectionCViewHolder extends RecyclerView.ViewHolder {

        private FormOptionField unstableFactorView;
        private FormOptionField stabilityView;
        private FormOptionField trendFutureView;
        private FormOptionField slideSpeedView;
        private FormInputField maxSlideDistanceView;
        private FormInputField slideDistanceView;
        private FormInputField riskAreaView;
        private FormInputField riskHouseholdView;
        private FormInputField riskHouseView;
        private FormInputField riskPeopleView;
        private FormInputField riskPropertyView;
        private FormOptionField riskGradeView;
        private FormOptionField riskObjectView;
        private FormOptionField riskActivityView;
        private FormOptionField riskHarmfulnessView;
        private FormOptionField riskEvaluationView;
        private FormInputField slopeDescView;
        private FormImageField planImageView;
        private FormImageField sectionalImageView;
        public View itemView;

        public SectionCViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        /**
         * Does nothing unless the editor is editing. The stored evaluation is replaced by
         * calcRiskEvaluation's result whenever the two differ and at least one is non-empty; e.g.
         * stored "高" and computed "中" shows a toast and sets both the view and the detail to "中".
         * A computed empty value also clears a non-empty stored one, while two empty values count
         * as equal and leave everything alone.
         */
        private void validateRiskEvaluation(T detail) {
            if (!editor.isEditing()) {
                return;
            }
            String risk = detail.calcRiskEvaluation();
            if ((!TextUtils.isEmpty(risk) && !risk.equals(detail.getRiskEvaluation()))
                    || (!TextUtils.isEmpty(detail.getRiskEvaluation()) && !detail.getRiskEvaluation().equals(risk))) {
                Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();
                riskEvaluationView.setText(risk);
                detail.setRiskEvaluation(risk);
            }
        }

        /**
         * Mirrors validateRiskEvaluation for harmfulness. It writes the detail directly rather
         * than through onRiskHarmfulnessChanged, so this method itself does not run the evaluation
         * check.
         */
        private void validateRiskHarmfulness(T detail) {
            if (!editor.isEditing()) {
                return;
            }
            String harmness = detail.calcRiskHarmfulness();
            if ((!TextUtils.isEmpty(harmness) && !harmness.equals(detail.getRiskHarmfulness()))
                    || (!TextUtils.isEmpty(detail.getRiskHarmfulness()) && !detail.getRiskHarmfulness().equals(harmness))) {
                Toast.makeText(context, "请注意危害性已变更", Toast.LENGTH_LONG).show();
                riskHarmfulnessView.setText(harmness);
                detail.setRiskHarmfulness(harmness);
            }
        }

        /**
         * Looks up each field once per holder; all of the later getters and setters rely on these
         * ids being present in the layout.
         */
        private void bindViews(View itemView) {
            unstableFactorView = itemView.findViewById(R.id.unstableFactor);
            stabilityView = itemView.findViewById(R.id.stability);
            trendFutureView = itemView.findViewById(R.id.trendFuture);
            slideSpeedView = itemView.findViewById(R.id.slideSpeed);
            maxSlideDistanceView = itemView.findViewById(R.id.maxSlideDistance);
            slideDistanceView = itemView.findViewById(R.id.slideDistance);
            riskAreaView = itemView.findViewById(R.id.riskArea);
            riskHouseholdView = itemView.findViewById(R.id.riskHousehold);
            riskHouseView = itemView.findViewById(R.id.riskHouse);
            riskPeopleView = itemView.findViewById(R.id.riskPeople);
            riskPropertyView = itemView.findViewById(R.id.riskProperty);
            riskGradeView = itemView.findViewById(R.id.riskGrade);
            riskObjectView = itemView.findViewById(R.id.riskObject);
            riskActivityView = itemView.findViewById(R.id.riskActivity);
            riskHarmfulnessView = itemView.findViewById(R.id.riskHarmfulness);
            riskEvaluationView = itemView.findViewById(R.id.riskEvaluation);
            slopeDescView = itemView.findViewById(R.id.slopeDesc);
            planImageView = itemView.findViewById(R.id.planImageList);
            sectionalImageView = itemView.findViewById(R.id.sectionalImageList);
        }

        /**
         * Numeric fields go through the double or integer setters, which matches how the change
         * handlers parse them; the image fields are filled from the paths of the stored upload
         * lists.
         */
        public void bindDto(T detail) {
            FormFieldBinder.setOptionText(unstableFactorView, detail.getUnstableFactor());
            FormFieldBinder.setOptionText(stabilityView, detail.getStability());
            FormFieldBinder.setOptionText(trendFutureView, detail.getTrendFuture());
            FormFieldBinder.setOptionText(slideSpeedView, detail.getSlideSpeed());
            FormFieldBinder.setDoubleText(maxSlideDistanceView, detail.getMaxSlideDistance());
            FormFieldBinder.setDoubleText(slideDistanceView, detail.getSlideDistance());
            FormFieldBinder.setDoubleText(riskAreaView, detail.getRiskArea());
            FormFieldBinder.setIntegerText(riskHouseholdView, detail.getRiskHousehold());
            FormFieldBinder.setIntegerText(riskHouseView, detail.getRiskHouse());
            FormFieldBinder.setIntegerText(riskPeopleView, detail.getRiskPeople());
            FormFieldBinder.setDoubleText(riskPropertyView, detail.getRiskProperty());
            FormFieldBinder.setOptionText(riskGradeView, detail.getRiskGrade());
            FormFieldBinder.setOptionText(riskObjectView, detail.getRiskObject());
            FormFieldBinder.setOptionText(riskActivityView, detail.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulnessView, detail.getRiskHarmfulness());
            FormFieldBinder.setOptionText(riskEvaluationView, detail.getRiskEvaluation());
            FormFieldBinder.setStringText(slopeDescView, detail.getSlopeDesc());
            FormFieldBinder.setImageData(planImageView, MainRockMassEditorActivity.getImagePaths(detail.getPlanImageList()));
            FormFieldBinder.setImageData(sectionalImageView, MainRockMassEditorActivity.getImagePaths(detail.getSectionalImageList()));
        }

        /**
         * One flag sets every field, image fields included, so a section is either fully editable
         * or fully read-only.
         */
        public void setFieldsEnabled(DhzzC5SectionC<T> data) {
            unstableFactorView.setViewEnable(data.isEditing());
            stabilityView.setViewEnable(data.isEditing());
            trendFutureView.setViewEnable(data.isEditing());
            slideSpeedView.setViewEnable(data.isEditing());
            maxSlideDistanceView.setViewEnable(data.isEditing());
            slideDistanceView.setViewEnable(data.isEditing());
            riskAreaView.setViewEnable(data.isEditing());
            riskHouseholdView.setViewEnable(data.isEditing());
            riskHouseView.setViewEnable(data.isEditing());
            riskPeopleView.setViewEnable(data.isEditing());
            riskPropertyView.setViewEnable(data.isEditing());
            riskGradeView.setViewEnable(data.isEditing());
            riskObjectView.setViewEnable(data.isEditing());
            riskActivityView.setViewEnable(data.isEditing());
            riskHarmfulnessView.setViewEnable(data.isEditing());
            riskEvaluationView.setViewEnable(data.isEditing());
            slopeDescView.setViewEnable(data.isEditing());
            planImageView.setViewEnable(data.isEditing());
            sectionalImageView.setViewEnable(data.isEditing());
        }

        /**
         * These static accessors return the holder's views to the outer binder, one per field, and
         * do no other work.
         */
        static FormInputField getMaxSlideDistanceField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.maxSlideDistanceView;
        }

        static FormImageField getPlanImageField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.planImageView;
        }

        static FormOptionField getRiskActivityField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskActivityView;
        }

        static FormInputField getRiskAreaField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskAreaView;
        }

        static FormOptionField getRiskEvaluationField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskEvaluationView;
        }

        static FormOptionField getRiskGradeField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskGradeView;
        }

        static FormOptionField getRiskHarmfulnessField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskHarmfulnessView;
        }

        static FormInputField getRiskHouseField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskHouseView;
        }

        static FormInputField getRiskHouseholdField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskHouseholdView;
        }

        static FormOptionField getRiskObjectField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskObjectView;
        }

        static FormInputField getRiskPeopleField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskPeopleView;
        }

        static FormInputField getRiskPropertyField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.riskPropertyView;
        }

        static FormImageField getSectionalImageField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.sectionalImageView;
        }

        static FormInputField getSlideDistanceField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.slideDistanceView;
        }

        static FormOptionField getSlideSpeedField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.slideSpeedView;
        }

        static FormInputField getSlopeDescField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.slopeDescView;
        }

        static FormOptionField getStabilityField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.stabilityView;
        }

        static FormOptionField getTrendFutureField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.trendFutureView;
        }

        static FormOptionField getUnstableFactorField(DhzzC5SectionCBinder.SectionCViewHolder holder) {
            return holder.unstableFactorView;
        }

        /**
         * Static entry points the outer handlers call to run a holder's re-check against a given
         * detail.
         */
        static void runRiskEvaluationCheck(DhzzC5SectionCBinder.SectionCViewHolder holder, DhzzC5DTO detail) {
            holder.validateRiskEvaluation(detail);
        }

        static void runRiskHarmfulnessCheck(DhzzC5SectionCBinder.SectionCViewHolder holder, DhzzC5DTO detail) {
            holder.validateRiskHarmfulness(detail);
        }
    }

}
