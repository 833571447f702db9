/*
 * Drives one editable card in a multi-type RecyclerView. Each bind copies a section's detail
 * object (a DhzzC7DTO subtype) into text inputs, option pickers and four image-list fields, then
 * enables or locks them by the item's editing flag. Every user edit is written straight back into
 * that same detail object, followed by a call to the shared DetailEditor's reset(). Picking,
 * opening or deleting images goes through ImagePickHelper and the DetailEditor callbacks, and each
 * image list is created on first use so there is always a list held by the detail to change. A
 * change to either risk input re-derives the risk evaluation through the view holder.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionC;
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
 * Generic over the detail type so that any DhzzC7DTO subtype can be edited; every getter and
 * setter used below is declared on that bound. The second type parameter ties each bind to this
 * binder's own inner holder, which also reads the outer fields callbacks and context.
 */
public class DhzzC7SectionCBinder<T extends DhzzC7DTO> extends ItemViewBinder<DhzzC7SectionC<T>, DhzzC7SectionCBinder<T>.SectionViewHolder> {

    /**
     * Shared editor hub for all sections. It is told about every field change through reset(),
     * takes image add and remove requests for the image fields, and answers isEditing() for the
     * risk re-check.
     */
    private final DetailEditor callbacks;
    /**
     * Must be an AppCompatActivity, because onBindViewHolder casts it to get the fragment manager
     * for every picker dialog. It is also used for dp-to-px conversion and for toasts.
     */
    private final Context context;

    /**
     * All three arguments are kept for the binder's whole life and shared by every holder it
     * creates. The image helper is stored here even though its field is declared further down the
     * class.
     */
    public DhzzC7SectionCBinder(Context context, ImagePickHelper imagePickHelper, final DetailEditor callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Called by the list only when no recycled holder is free. The holder finds all of its child
     * views once, at construction, so later binds only set values and listeners.
     */
    @Override
    @NonNull
    protected DhzzC7SectionCBinder<T>.SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; attaching here would add
        // it to the parent twice.
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new SectionViewHolder(root);
    }

    /**
     * Runs again each time a holder is recycled for another item, so every listener is set again
     * here. The lambdas capture this call's item and holder, so an edit lands in the detail now
     * shown and not in an earlier one.
     */
    @Override
    protected void onBindViewHolder(@NonNull DhzzC7SectionCBinder<T>.SectionViewHolder holder, @NonNull DhzzC7SectionC<T> item) {
        // Field values are filled from the detail first, then enabled or locked by the item's
        // editing flag, and only after that are the listeners attached.
        holder.bindData(item.getDetail());
        // Uses the item's own editing flag, while checkRiskEvaluation asks callbacks.isEditing();
        // the two are separate sources.
        holder.applyEditableState(item);

        // 地质环境条件
        holder.getGeoEnvConditionField().setOnTextChangedListener((view, text) -> onLithologyChanged(item, view, text));
        // Free-text inputs each map to exactly one setter on the detail, and each setter is
        // followed by callbacks.reset().
        holder.getGeoEnvConditionField().setOnTextChangedListener((view, text) -> onGeoEnvConditionChanged(item, view, text));

        // The next three inputs follow the same pattern: write the text into the detail, then call
        // reset().
        holder.getCollapseSourceField().setOnTextChangedListener((view, text) -> onCollapseSourceChanged(item, view, text));
        holder.getAccumulationField().setOnTextChangedListener((view, text) -> onAccumulationChanged(item, view, text));
        holder.getCollapsePathField().setOnTextChangedListener((view, text) -> onCollapsePathChanged(item, view, text));

        // 稳定性分析
        holder.getStabilityAnalysisField().setOnTextChangedListener((view, text) -> onStabilityAnalysisChanged(item, view, text));

        // Same text-to-detail pattern for the damage-level input.
        holder.getDamageLevelField().setOnTextChangedListener((view, text) -> onDamageLevelChanged(item, view, text));

        // 防治措施建议
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getPreventionMeasureField(), HAS_OPTIONS, true, (dialog, text) -> onPreventionMeasureChanged(item, dialog, text));
        // Single-choice pickers built from the fixed lists at the bottom of the class; the chosen
        // text is stored as-is with no index or code.
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.getPreventionTypeField(), PREVENTION_TYPES, (dialog, text) -> onPreventionTypeChanged(item, dialog, text));
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.getPreventionSuggestField(), PREVENTION_MEASURES, (dialog, text) -> onPreventionSuggestChanged(item, dialog, text));

        // Uses the long list of point and risk-site categories in DZ_POINT_TYPES.
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.getDzPointTypeField(), DZ_POINT_TYPES, (dialog, text) -> onDzPointTypeChanged(item, dialog, text));

        // The next four yes/no pickers share YES_NO_OPTIONS and the same flag value; each writes
        // to its own property on the detail.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getRemoteSensePointField(), YES_NO_OPTIONS, true, (dialog, text) -> onRemoteSensePointChanged(item, dialog, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getExplorationPointField(), YES_NO_OPTIONS, true, (dialog, text) -> onExplorationPointChanged(item, dialog, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getMappingPointField(), YES_NO_OPTIONS, true, (dialog, text) -> onMappingPointChanged(item, dialog, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getPreventionPointField(), YES_NO_OPTIONS, true, (dialog, text) -> onPreventionPointChanged(item, dialog, text));

        // Unlike the other pickers, both risk inputs also pass the holder, so their handlers can
        // re-derive the risk evaluation and push it into the evaluation field on screen.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getRiskActivityField(), RISK_LEVELS, true, (dialog, text) -> onRiskActivityChanged(item, holder, dialog, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getRiskHarmfulnessField(), RISK_LEVELS, true, (dialog, text) -> onRiskHarmfulnessChanged(item, holder, dialog, text));
        // A direct choice of risk evaluation is only stored. It can be overwritten later if
        // activity or harmfulness changes and the derived result differs.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getRiskEvaluationField(), RISK_LEVELS, true, (dialog, text) -> onRiskEvaluationChanged(item, dialog, text));

        // Each image field gets its own thumbnail mapper. For remote keys it may add a resize
        // query, and for local paths it returns the key unchanged.
        holder.getPlanImageField().setOnThumbCallback(objKey -> toPlanThumbnailUrl(objKey));
        // Wires the plan image field to the picker menu in PHOTO_TYPES. The first callback gets
        // the batch of picked paths, and the second handles taps and deletes on images already
        // shown.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getPlanImageField(), PHOTO_TYPES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] array = paths.toArray(new String[paths.size()]);
                // The list is read from the detail on every callback instead of being cached, so
                // it always matches the item now bound.
                List<FileUploadDto> imgList = item.getDetail().getPlanImageList();
                // Creates and stores an empty list the first time, so later appends go into a list
                // the detail really holds and not into a temporary one.
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setPlanImageList(imgList);
                }

                // Drops every picked path that is already stored. List.remove takes out only the
                // first match, so each stored entry removes at most one picked copy. Example:
                // stored [a, b] and picked [b, c] leaves paths as [c]. This changes the caller's
                // list in place.
                if (!imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        paths.remove(imgList.get(i).getPath());
                    }
                }

                // Each new path is wrapped with the tag "planImageList", which names the detail
                // property the image belongs to.
                List<FileUploadDto> tmpList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    tmpList.add(new FileUploadDto("planImageList", paths.get(i)));
                }

                // If every picked path was already present, nothing is appended and the field is
                // not redrawn. Continuing the example above, one entry for c is added and the
                // field then shows the paths for a, b and c.
                if (!tmpList.isEmpty()) {
                    imgList.addAll(tmpList);

                    // The field is given the full path list derived from the stored entries, not
                    // only the new paths, so the on-screen order follows the detail's list.
                    List<String> tmpImagePath = MainRockMassEditorActivity.getImagePaths(imgList);
                    holder.getPlanImageField().setImageData(tmpImagePath);
                }
            }

            // Cancelling the picker leaves both the detail and the field unchanged.
            @Override
            public void onCancel() {
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                //单张图片
                List<FileUploadDto> imgList = item.getDetail().getPlanImageList();
                // The same lazy-creation rule applies here, so appendImages always receives the
                // list held by the detail.
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setPlanImageList(imgList);
                }
                // The copy into a second local only holds the same list reference; the list object
                // passed on is the same one.
                List<FileUploadDto> finalImgList = imgList;
                // Adding the image to the list and refreshing the field is left to the
                // DetailEditor, which gets the field, the backing list and the tapped path.
                callbacks.appendImages(holder.getPlanImageField(), finalImgList, path);

            }

            // Always returns false after handing the path to callbacks.removeImages.
            @Override
            public boolean onImageDelete(String path) {
                // Ensures a stored list exists even for a delete, so removeImages always gets a
                // non-null list owned by the detail.
                List<FileUploadDto> imgList = item.getDetail().getPlanImageList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setPlanImageList(imgList);
                }
                callbacks.removeImages(holder.getPlanImageField(), imgList, path);
                return false;
            }

            @Override
            public void onImageFileClick(File mediaFile) {
                // Handles a File rather than a path string. Its absolute path is passed on, so it
                // matches path-based entries the same way as taps.
                List<FileUploadDto> imgList = item.getDetail().getPlanImageList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setPlanImageList(imgList);
                }
                callbacks.appendImages(holder.getPlanImageField(), imgList, mediaFile.getAbsolutePath());
            }
        });
        // Sectional images follow exactly the plan-image flow, but read and write
        // getSectionalImageList and tag new entries "sectionalImageList".
        holder.getSectionalImageField().setOnThumbCallback(objKey -> toSectionalThumbnailUrl(objKey));
        // Uses the same PHOTO_TYPES menu and the same shared ImagePickHelper as the other three
        // image fields.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getSectionalImageField(), PHOTO_TYPES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] array = paths.toArray(new String[paths.size()]);
                List<FileUploadDto> imgList = item.getDetail().getSectionalImageList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setSectionalImageList(imgList);
                }

                // Skips paths already stored for this field only; the same path can still be added
                // to a different image list.
                if (!imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        paths.remove(imgList.get(i).getPath());
                    }
                }

                List<FileUploadDto> tmpList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    // The tag must match this list's property name; reusing another field's tag
                    // would label these uploads with the wrong property.
                    tmpList.add(new FileUploadDto("sectionalImageList", paths.get(i)));
                }

                if (!tmpList.isEmpty()) {
                    imgList.addAll(tmpList);

                    // Redraws from the full stored list, as the plan field does.
                    List<String> tmpImagePath = MainRockMassEditorActivity.getImagePaths(imgList);
                    holder.getSectionalImageField().setImageData(tmpImagePath);
                }
            }

            @Override
            public void onCancel() {
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                //单张图片
                List<FileUploadDto> imgList = item.getDetail().getSectionalImageList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setSectionalImageList(imgList);
                }
                List<FileUploadDto> finalImgList = imgList;
                // The DetailEditor call is the same as for the plan field, with this field and its
                // list.
                callbacks.appendImages(holder.getSectionalImageField(), finalImgList, path);

            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> imgList = item.getDetail().getSectionalImageList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setSectionalImageList(imgList);
                }
                // The return value is the same as for the plan field's delete.
                callbacks.removeImages(holder.getSectionalImageField(), imgList, path);
                return false;
            }

            @Override
            public void onImageFileClick(File mediaFile) {
                List<FileUploadDto> imgList = item.getDetail().getSectionalImageList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setSectionalImageList(imgList);
                }
                callbacks.appendImages(holder.getSectionalImageField(), imgList, mediaFile.getAbsolutePath());
            }
        });
        // Overview photos follow the same flow, backed by getEntirePhotoList and tagged
        // "entirePhotoList".
        holder.getEntirePhotoField().setOnThumbCallback(objKey -> toEntireThumbnailUrl(objKey));
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getEntirePhotoField(), PHOTO_TYPES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] array = paths.toArray(new String[paths.size()]);
                List<FileUploadDto> imgList = item.getDetail().getEntirePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(imgList);
                }

                // Picked duplicates are filtered against this field's stored entries only.
                if (!imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        paths.remove(imgList.get(i).getPath());
                    }
                }

                List<FileUploadDto> tmpList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    // The tag here is "entirePhotoList".
                    tmpList.add(new FileUploadDto("entirePhotoList", paths.get(i)));
                }

                if (!tmpList.isEmpty()) {
                    imgList.addAll(tmpList);

                    List<String> tmpImagePath = MainRockMassEditorActivity.getImagePaths(imgList);
                    holder.getEntirePhotoField().setImageData(tmpImagePath);
                }
            }

            @Override
            public void onCancel() {
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                //单张图片
                List<FileUploadDto> imgList = item.getDetail().getEntirePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(imgList);
                }
                List<FileUploadDto> finalImgList = imgList;
                callbacks.appendImages(holder.getEntirePhotoField(), finalImgList, path);

            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> imgList = item.getDetail().getEntirePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(imgList);
                }
                callbacks.removeImages(holder.getEntirePhotoField(), imgList, path);
                return false;
            }

            @Override
            public void onImageFileClick(File mediaFile) {
                List<FileUploadDto> imgList = item.getDetail().getEntirePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(imgList);
                }
                // File taps are forwarded the same way as for the other image fields.
                callbacks.appendImages(holder.getEntirePhotoField(), imgList, mediaFile.getAbsolutePath());
            }
        });
        // Geological-feature photos are the fourth and last image field, with the same flow,
        // backed by getGeoFeaturePhotoList and tagged "geoFeaturePhotoList".
        holder.getGeoFeaturePhotoField().setOnThumbCallback(objKey -> toGeoFeatureThumbnailUrl(objKey));
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getGeoFeaturePhotoField(), PHOTO_TYPES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] array = paths.toArray(new String[paths.size()]);
                List<FileUploadDto> imgList = item.getDetail().getGeoFeaturePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(imgList);
                }

                if (!imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        paths.remove(imgList.get(i).getPath());
                    }
                }

                List<FileUploadDto> tmpList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    // The tag here is "geoFeaturePhotoList".
                    tmpList.add(new FileUploadDto("geoFeaturePhotoList", paths.get(i)));
                }

                if (!tmpList.isEmpty()) {
                    imgList.addAll(tmpList);

                    List<String> tmpImagePath = MainRockMassEditorActivity.getImagePaths(imgList);
                    // Only this field is redrawn; the other image fields keep their current
                    // thumbnails.
                    holder.getGeoFeaturePhotoField().setImageData(tmpImagePath);
                }
            }

            @Override
            public void onCancel() {
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                //单张图片
                List<FileUploadDto> imgList = item.getDetail().getGeoFeaturePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(imgList);
                }
                List<FileUploadDto> finalImgList = imgList;
                callbacks.appendImages(holder.getGeoFeaturePhotoField(), finalImgList, path);

            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> imgList = item.getDetail().getGeoFeaturePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(imgList);
                }
                callbacks.removeImages(holder.getGeoFeaturePhotoField(), imgList, path);
                return false;
            }

            @Override
            public void onImageFileClick(File mediaFile) {
                List<FileUploadDto> imgList = item.getDetail().getGeoFeaturePhotoList();
                if (imgList == null) {
                    imgList = new ArrayList<>();
                    item.getDetail().setGeoFeaturePhotoList(imgList);
                }
                callbacks.appendImages(holder.getGeoFeaturePhotoField(), imgList, mediaFile.getAbsolutePath());
            }
        });
    }

    /**
     * Protected and non-final, so a subclass can supply a different layout. That layout must still
     * contain every view id that bindViews looks up, or the holder fails on first use.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c7_section_c;
    }

    /**
     * Stores the raw text, including an empty string, without trimming or checking.
     */
    private void onGeoEnvConditionChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setGeoEnvCondition(text);
        callbacks.reset();
    }

    /**
     * Stores the chosen category label text itself. The dialog argument is not used by this or the
     * other option handlers.
     */
    private void onDzPointTypeChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setDzPointType(text);
        callbacks.reset();
    }

    /**
     * Stores the yes or no label text; the value is not turned into a boolean.
     */
    private void onRemoteSensePointChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setRemoteSensePoint(text);
        callbacks.reset();
    }

    private void onExplorationPointChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setExplorationPoint(text);
        callbacks.reset();
    }

    private void onMappingPointChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setMappingPoint(text);
        callbacks.reset();
    }

    private void onPreventionPointChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setPreventionPoint(text);
        callbacks.reset();
    }

    /**
     * The order matters: the new activity value is stored before checkRiskEvaluation runs, so
     * calcRiskEvaluation sees it. Reversed, the derived result would use the old value.
     */
    private void onRiskActivityChanged(DhzzC7SectionC<T> item, SectionViewHolder holder, OptionSelectListener dialog, String text) {
        item.getDetail().setRiskActivity(text);
        // Can change both the detail's stored evaluation and the evaluation field on screen before
        // reset() is called.
        holder.checkRiskEvaluation(item.getDetail());
        callbacks.reset();
    }

    /**
     * Same order as for activity: store the value, re-derive the evaluation, then reset().
     */
    private void onRiskHarmfulnessChanged(DhzzC7SectionC<T> item, SectionViewHolder holder, OptionSelectListener dialog, String text) {
        item.getDetail().setRiskHarmfulness(text);
        holder.checkRiskEvaluation(item.getDetail());
        callbacks.reset();
    }

    /**
     * No re-derivation here, so a value picked by hand stands until one of the two risk inputs
     * changes again.
     */
    private void onRiskEvaluationChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setRiskEvaluation(text);
        callbacks.reset();
    }

    /**
     * Only http or https keys that ImageLoader accepts get the size query. Every other key, local
     * file paths included, is returned unchanged, because sizeType is still empty on the last
     * line.
     */
    private String toPlanThumbnailUrl(String objKey) {
        String sizeType = "";
        // Local paths and other non-web keys skip the pixel conversion completely.
        if (URLUtil.isHttpsUrl(objKey) || URLUtil.isHttpUrl(objKey)) {
            int sizeDp = 34;
            // The fixed 34 dp thumbnail size is turned into pixels for this screen. For example,
            // if dpToPx gives 68, the suffix is "?imageMogr2/thumbnail/!68x68r".
            int sizePx = DensityUtils.dpToPx(context, sizeDp);
            if (ImageLoader.isTrustedUrl(objKey)) {// 七牛
                // 图片等比缩小，短边长度大于指定边长
                sizeType = String.format("?imageMogr2/thumbnail/!%dx%dr", sizePx, sizePx, sizePx, sizePx);
                // The suffix is added with a leading "?", so a key that already has a query string
                // would end up with a second "?".
                return objKey + sizeType;
            }
        }
        // Reached for non-web keys and for web keys that ImageLoader rejects; the key comes back
        // unchanged.
        return objKey + sizeType;
    }

    /**
     * Same mapping as toPlanThumbnailUrl, used for the sectional image thumbnails.
     */
    private String toSectionalThumbnailUrl(String objKey) {
        String sizeType = "";
        if (URLUtil.isHttpsUrl(objKey) || URLUtil.isHttpUrl(objKey)) {
            int sizeDp = 34;
            int sizePx = DensityUtils.dpToPx(context, sizeDp);
            if (ImageLoader.isTrustedUrl(objKey)) {// 七牛
                // 图片等比缩小，短边长度大于指定边长
                sizeType = String.format("?imageMogr2/thumbnail/!%dx%dr", sizePx, sizePx, sizePx, sizePx);
                return objKey + sizeType;
            }
        }
        return objKey + sizeType;
    }

    /**
     * Writes the collapse-source text and then calls reset().
     */
    private void onCollapseSourceChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setCollapseSource(text);
        callbacks.reset();
    }

    /**
     * Same mapping as toPlanThumbnailUrl, used for the overview photo thumbnails.
     */
    private String toEntireThumbnailUrl(String objKey) {
        String sizeType = "";
        if (URLUtil.isHttpsUrl(objKey) || URLUtil.isHttpUrl(objKey)) {
            int sizeDp = 34;
            int sizePx = DensityUtils.dpToPx(context, sizeDp);
            if (ImageLoader.isTrustedUrl(objKey)) {// 七牛
                // 图片等比缩小，短边长度大于指定边长
                sizeType = String.format("?imageMogr2/thumbnail/!%dx%dr", sizePx, sizePx, sizePx, sizePx);
                return objKey + sizeType;
            }
        }
        return objKey + sizeType;
    }

    /**
     * Same mapping as toPlanThumbnailUrl, used for the geological-feature photo thumbnails.
     */
    private String toGeoFeatureThumbnailUrl(String objKey) {
        String sizeType = "";
        if (URLUtil.isHttpsUrl(objKey) || URLUtil.isHttpUrl(objKey)) {
            int sizeDp = 34;
            int sizePx = DensityUtils.dpToPx(context, sizeDp);
            if (ImageLoader.isTrustedUrl(objKey)) {// 七牛
                // 图片等比缩小，短边长度大于指定边长
                sizeType = String.format("?imageMogr2/thumbnail/!%dx%dr", sizePx, sizePx, sizePx, sizePx);
                return objKey + sizeType;
            }
        }
        return objKey + sizeType;
    }

    private void onAccumulationChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setAccumulation(text);
        callbacks.reset();
    }

    private void onCollapsePathChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setCollapsePath(text);
        callbacks.reset();
    }

    private void onStabilityAnalysisChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setStabilityAnalysis(text);
        callbacks.reset();
    }

    private void onDamageLevelChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setDamageLevel(text);
        callbacks.reset();
    }

    /**
     * Receives an entry from HAS_OPTIONS.
     */
    private void onPreventionMeasureChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setPreventionMeasure(text);
        callbacks.reset();
    }

    /**
     * Receives an entry from PREVENTION_TYPES.
     */
    private void onPreventionTypeChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setPreventionType(text);
        callbacks.reset();
    }

    /**
     * Receives an entry from PREVENTION_MEASURES.
     */
    private void onPreventionSuggestChanged(DhzzC7SectionC<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setPreventionSuggest(text);
        callbacks.reset();
    }

    /**
     * Writes into the lithology property of the detail. It is attached to the
     * geological-environment input on the line just before that input's own handler.
     */
    private void onLithologyChanged(DhzzC7SectionC<T> item, View view, String text) {
        item.getDetail().setLithology(text);
        callbacks.reset();
    }

    /**
     * The labels mean yes and no; the chosen label text is what gets stored.
     */
    private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");
    /**
     * Menu shown by every image field: take a photo, pick from the album, or one of two
     * drawing-assist entries. How each entry is handled is up to DialogUtils and ImagePickHelper.
     */
    private static final List<String> PHOTO_TYPES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * The labels mean present and absent; used only by the prevention-measure picker.
     */
    private static final List<String> HAS_OPTIONS = Arrays.asList("有", "无");

    /**
     * Engineering-type choices for the prevention-type picker; the selected text is stored
     * unchanged.
     */
    private static final List<String> PREVENTION_TYPES = Arrays.asList("清危", "截排水", "锚固", "支挡", "护坡", "被动防护", "群测群防", "专业监测", "避险搬迁", "其他");
    /**
     * Suggested-action choices for the prevention-suggestion picker.
     */
    private static final List<String> PREVENTION_MEASURES = Arrays.asList("立警示牌", "定期巡视", "搬迁避让", "群测群防", "工程治理", "排危除险", "专业监测", "其他");
    /**
     * In the Java source each doubled backslash is one backslash character, so the labels that are
     * stored and shown hold a single backslash.
     */
    private static final List<String> DZ_POINT_TYPES = Arrays.asList("在册地质灾害隐患点", "拟新增地质灾害隐患点", "削坡建房及市政设施风险点", "托幼机构及学校风险点", "技工院校风险点", "公路等交通设施风险点", "水利设施风险点", "景区\\旅游设施风险点", "医院等卫生设施风险点", "油气管道\\电力设施风险点", "铁路设施风险点");
    /**
     * Ordered from extremely high to low. It is shared by the activity, harmfulness and evaluation
     * pickers, so the derived evaluation text can be checked against the same labels.
     */
    private static final List<String> RISK_LEVELS = Arrays.asList("极高", "高", "中", "低");
    /**
     * Shared by all four image fields and by every holder; set once, in the constructor.
     */
    private final ImagePickHelper imagePickHelper;

    /**
     * An inner class rather than static, because checkRiskEvaluation and the tip toasts use the
     * outer binder's callbacks and context.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same view that was passed to the constructor; kept as a public handle to the whole
         * card.
         */
        public View rootView;
        private FormImageField planImageField;
        private FormImageField sectionalImageField;
        private FormImageField entirePhotoField;
        private FormImageField geoFeaturePhotoField;
        private FormInputField geoEnvConditionField;
        private FormInputField collapseSourceField;
        private FormInputField accumulationField;
        private FormInputField collapsePathField;
        private FormInputField stabilityAnalysisField;
        private FormInputField damageLevelField;
        private FormOptionField dzPointTypeField;
        private FormOptionField remoteSensePointField;
        private FormOptionField explorationPointField;
        private FormOptionField mappingPointField;
        private FormOptionField preventionPointField;
        private FormOptionField riskActivityField;
        private FormOptionField riskHarmfulnessField;
        private FormOptionField riskEvaluationField;
        private FormOptionField preventionMeasureField;
        private FormOptionField preventionTypeField;
        private FormOptionField preventionSuggestField;
        /**
         * Six tip labels that are visible only while editing; tapping one copies its text to the
         * clipboard.
         */
        private TextView cardTip1;
        private TextView cardTip2;
        private TextView cardTip3;
        private TextView cardTip4;
        private TextView cardTip5;
        private TextView cardTip6;

        /**
         * Finds all child views once, so later binds do not look them up again.
         */
        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Keeps the stored evaluation in step with calcRiskEvaluation. When they differ, the
         * derived value replaces the stored one on screen and in the detail, and a long toast
         * tells the user.
         */
        private void checkRiskEvaluation(T detail) {
            // Outside edit mode nothing is re-derived, even if this is called.
            if (!callbacks.isEditing()) {
                return;
            }
            // May return null or empty, for example when an input it needs is still unset; that
            // case is covered by the checks below.
            String text = detail.calcRiskEvaluation();
            // && binds tighter than ||, so this is true when either value is non-empty and differs
            // from the other. Example: derived "高" and stored null gives an update. Derived null
            // and stored "中" also gives an update, which clears the stored value. Two empty
            // values, or two equal ones, give no update.
            if (!TextUtils.isEmpty(text) && !text.equals(detail.getRiskEvaluation())
                    || !TextUtils.isEmpty(detail.getRiskEvaluation()) && !detail.getRiskEvaluation().equals(text)
            ) {
                // The toast tells the user that the risk evaluation has changed, so an automatic
                // overwrite does not go unnoticed.
                Toast.makeText(context, "请注意风险定性评判已变更", Toast.LENGTH_LONG).show();
                // The field is updated in code, not through the picker dialog, so
                // onRiskEvaluationChanged is not called here.
                riskEvaluationField.setText(text);
                detail.setRiskEvaluation(text);
            }
        }

        /**
         * Every id must exist in the layout from getLayoutId. A missing one leaves its field null,
         * and the first setter call on it would then throw.
         */
        private void bindViews(View view) {
            riskActivityField = view.findViewById(R.id.riskActivity);
            riskHarmfulnessField = view.findViewById(R.id.riskHarmfulness);
            riskEvaluationField = view.findViewById(R.id.riskEvaluation);
            geoEnvConditionField = view.findViewById(R.id.geoEnvCondition);
            collapseSourceField = view.findViewById(R.id.collapseSource);
            accumulationField = view.findViewById(R.id.accumulation);
            collapsePathField = view.findViewById(R.id.collapsePath);
            stabilityAnalysisField = view.findViewById(R.id.stabilityAnalysis);
            damageLevelField = view.findViewById(R.id.damageLevel);
            dzPointTypeField = view.findViewById(R.id.dzPointType);
            remoteSensePointField = view.findViewById(R.id.remoteSensePoint);
            explorationPointField = view.findViewById(R.id.explorationPoint);
            mappingPointField = view.findViewById(R.id.mappingPoint);
            preventionPointField = view.findViewById(R.id.preventionPoint);
            preventionMeasureField = view.findViewById(R.id.preventionMeasure);
            preventionTypeField = view.findViewById(R.id.preventionType);
            preventionSuggestField = view.findViewById(R.id.preventionSuggest);
            planImageField = view.findViewById(R.id.planImageList);
            sectionalImageField = view.findViewById(R.id.sectionalImageList);
            entirePhotoField = view.findViewById(R.id.entirePhotoList);
            geoFeaturePhotoField = view.findViewById(R.id.geoFeaturePhotoList);

            cardTip1 = view.findViewById(R.id.cardTip1);
            cardTip2 = view.findViewById(R.id.cardTip2);
            cardTip3 = view.findViewById(R.id.cardTip3);
            cardTip4 = view.findViewById(R.id.cardTip4);
            cardTip5 = view.findViewById(R.id.cardTip5);
            cardTip6 = view.findViewById(R.id.cardTip6);
            // One listener is shared by all six tips; it reads the tapped view's own text, so it
            // does not need to know which tip was tapped.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast expects getText() to return a String, so it works when the tip
                    // holds a String.
                    String text = (String) ((TextView) v).getText();
                    // 剪切板
                    ClipboardManager cmb = (ClipboardManager) (MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE));
                    // Uses the application context instead of this card's context, so copying does
                    // not depend on the activity that shows the list.
                    cmb.setText(text);
                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(), "复制成功了");
                }
            };
            cardTip1.setOnClickListener(listener);
            cardTip2.setOnClickListener(listener);
            cardTip3.setOnClickListener(listener);
            cardTip4.setOnClickListener(listener);
            cardTip5.setOnClickListener(listener);
            cardTip6.setOnClickListener(listener);
        }

        /**
         * Overwrites every field from the detail on each bind, so a recycled holder keeps nothing
         * from the item it showed before.
         */
        public void bindData(T detail) {
            FormFieldBinder.setOptionText(preventionMeasureField, detail.getPreventionMeasure());
            FormFieldBinder.setOptionText(preventionTypeField, detail.getPreventionType());
            FormFieldBinder.setOptionText(preventionSuggestField, detail.getPreventionSuggest());
            FormFieldBinder.setOptionText(dzPointTypeField, detail.getDzPointType());
            FormFieldBinder.setOptionText(remoteSensePointField, detail.getRemoteSensePoint());
            FormFieldBinder.setOptionText(explorationPointField, detail.getExplorationPoint());
            FormFieldBinder.setOptionText(mappingPointField, detail.getMappingPoint());
            FormFieldBinder.setOptionText(preventionPointField, detail.getPreventionPoint());
            FormFieldBinder.setOptionText(riskActivityField, detail.getRiskActivity());
            FormFieldBinder.setOptionText(riskHarmfulnessField, detail.getRiskHarmfulness());
            FormFieldBinder.setOptionText(riskEvaluationField, detail.getRiskEvaluation());
            FormFieldBinder.setStringText(geoEnvConditionField, detail.getGeoEnvCondition());
            FormFieldBinder.setStringText(collapseSourceField, detail.getCollapseSource());
            FormFieldBinder.setStringText(accumulationField, detail.getAccumulation());
            FormFieldBinder.setStringText(collapsePathField, detail.getCollapsePath());
            FormFieldBinder.setStringText(stabilityAnalysisField, detail.getStabilityAnalysis());
            FormFieldBinder.setStringText(damageLevelField, detail.getDamageLevel());
            // Image fields get path lists derived from the stored upload entries. The detail's
            // lists are not created here; that only happens when the user first picks, taps or
            // deletes.
            List<String> tmpImgList = MainRockMassEditorActivity.getImagePaths(detail.getPlanImageList());
            FormFieldBinder.setImageData(planImageField, tmpImgList);
            tmpImgList = MainRockMassEditorActivity.getImagePaths(detail.getSectionalImageList());
            FormFieldBinder.setImageData(sectionalImageField, tmpImgList);
            tmpImgList = MainRockMassEditorActivity.getImagePaths(detail.getEntirePhotoList());
            FormFieldBinder.setImageData(entirePhotoField, tmpImgList);
            tmpImgList = MainRockMassEditorActivity.getImagePaths(detail.getGeoFeaturePhotoList());
            FormFieldBinder.setImageData(geoFeaturePhotoField, tmpImgList);

        }

        /**
         * Reads the editing flag from the item for every field; text fields, pickers and image
         * fields are all enabled or locked together.
         */
        public void applyEditableState(DhzzC7SectionC<T> item) {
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
            riskEvaluationField.setViewEnable(item.isEditing());
            geoEnvConditionField.setViewEnable(item.isEditing());
            collapseSourceField.setViewEnable(item.isEditing());
            accumulationField.setViewEnable(item.isEditing());
            collapsePathField.setViewEnable(item.isEditing());
            stabilityAnalysisField.setViewEnable(item.isEditing());
            damageLevelField.setViewEnable(item.isEditing());
            planImageField.setViewEnable(item.isEditing());
            sectionalImageField.setViewEnable(item.isEditing());
            entirePhotoField.setViewEnable(item.isEditing());
            geoFeaturePhotoField.setViewEnable(item.isEditing());
            // Tips are removed from the layout with GONE, not hidden, outside edit mode, so they
            // take no space there.
            cardTip1.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip2.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip3.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip4.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip5.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
            cardTip6.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        }

        /**
         * Package-private accessors, used only by the outer binder to wire listeners and redraw
         * image fields.
         */
        FormImageField getPlanImageField() {
            return planImageField;
        }

        FormImageField getSectionalImageField() {
            return sectionalImageField;
        }

        FormImageField getEntirePhotoField() {
            return entirePhotoField;
        }

        FormImageField getGeoFeaturePhotoField() {
            return geoFeaturePhotoField;
        }

        FormInputField getGeoEnvConditionField() {
            return geoEnvConditionField;
        }

        FormInputField getCollapseSourceField() {
            return collapseSourceField;
        }

        FormInputField getAccumulationField() {
            return accumulationField;
        }

        FormInputField getCollapsePathField() {
            return collapsePathField;
        }

        FormInputField getStabilityAnalysisField() {
            return stabilityAnalysisField;
        }

        FormInputField getDamageLevelField() {
            return damageLevelField;
        }

        FormOptionField getDzPointTypeField() {
            return dzPointTypeField;
        }

        FormOptionField getRemoteSensePointField() {
            return remoteSensePointField;
        }

        FormOptionField getExplorationPointField() {
            return explorationPointField;
        }

        FormOptionField getMappingPointField() {
            return mappingPointField;
        }

        FormOptionField getPreventionPointField() {
            return preventionPointField;
        }

        FormOptionField getRiskActivityField() {
            return riskActivityField;
        }

        FormOptionField getRiskHarmfulnessField() {
            return riskHarmfulnessField;
        }

        FormOptionField getRiskEvaluationField() {
            return riskEvaluationField;
        }

        FormOptionField getPreventionMeasureField() {
            return preventionMeasureField;
        }

        FormOptionField getPreventionTypeField() {
            return preventionTypeField;
        }

        FormOptionField getPreventionSuggestField() {
            return preventionSuggestField;
        }

    }

}
