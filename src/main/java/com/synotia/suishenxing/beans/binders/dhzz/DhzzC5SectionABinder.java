/*
 * Renders section A of a c5 survey form as one item in a multitype RecyclerView list and writes
 * each edit straight back into the section's DhzzC5DTO detail. onCreateViewHolder inflates the
 * layout, and SectionAHolder looks up every form field. onBindViewHolder then copies the detail
 * into the fields through bindData, enables or disables them from the section's editing flag, and
 * installs listeners. Those listeners parse the input, call the matching setter and notify the
 * DetailEditor callback through reset(). Two photo fields add or remove FileUploadDto entries in
 * the detail's photo lists. The sketch file list starts an activity or a file picker for a result,
 * and that result comes back only through onActivityResult, which the host must forward; it relies
 * on sketchFiles and sketchFileField, which a click in the sketch list sets first on this shared
 * binder.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;
import option.PhotoPickCallback;

import androidx.annotation.NonNull;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5SectionA;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;
import app.editor.Enableable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * c5 A 部分表单的 Binder
 */
public class DhzzC5SectionABinder<T extends DhzzC5DTO> extends ItemViewBinder<DhzzC5SectionA<T>, DhzzC5SectionABinder<T>.SectionAHolder> {
    /**
     * Request code shared by both ways of adding a sketch file (the new-file activity and the file
     * picker), by callback.bindCustomField, and by the switch in onActivityResult; all of them
     * must use this one value or a returned file is ignored.
     */
    private static final int REQUEST_SELECT_FILE = 61475;
    /**
     * Two-entry choice list used by the mapping-point, exploration-point and sketch fields; its
     * order matters because updateSketchVisibility shows the sketch file list only when the stored
     * sketch value sits at index 0.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    private static final List<String> rockTypes = Arrays.asList("自然岩质", "人工岩质", "自然土质", "人工土质", "其它");
    private static final List<String> slideTypes = Arrays.asList("滑坡", "崩塌", "泥石流", "其它");
    private static final List<String> landformTypes = Arrays.asList("陡崖", "陡坡", "缓坡", "平台", "其它");
    /**
     * Option values are the strings themselves, so the stored earthquake intensity is text such as
     * "7", not a number.
     */
    private static final List<String> intensityLevels = Arrays.asList("6", "7", "8", "9");
    /**
     * Offered through bindMultiOptionField rather than a single-choice dialog, so the groundwater
     * and land-use handlers receive whatever combined string that helper builds, not a single
     * title.
     */
    private static final List<String> holeWaterTypes = Arrays.asList("孔隙水", "裂隙水", "岩溶水");
    private static final List<String> latentWaterTypes = Arrays.asList("潜水", "承压水", "上层滞水");
    private static final List<String> bankSides = Arrays.asList("左岸", "右岸");
    private static final List<String> concaveConvexTypes = Arrays.asList("凹岸", "凸岸");
    private static final List<String> landUseTypes = Arrays.asList("耕地", "草地", "灌木", "森林", "裸露", "建筑", "其它");
    private static final List<String> vegetationTypes = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");
    private static final List<String> slopeProfiles = Arrays.asList("凸", "凹", "直", "阶", "其它");
    private static final List<String> scaleTypes = Arrays.asList("巨型", "大型", "中型", "小型");
    private static final List<String> slopeTypes = Arrays.asList("顺向坡", "斜向坡", "横向坡", "逆向坡", "近水平层状坡", "块状结构斜坡", "其它");
    private static final List<String> rockStructureTypes = Arrays.asList("整体块状结构", "块裂结构", "碎裂结构", "散体结构", "其它");
    /**
     * Built with double-brace initialisation, which makes an anonymous ArrayList subclass holding
     * four source labels; the list is passed unchanged to both bindImageField calls so the two
     * photo fields offer the same menu.
     */
    private static final List<String> photoSourceOptions = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };
    /**
     * Picker given to DialogUtils.bindImageField for both photo fields; the binder only passes it
     * on.
     */
    private final ImagePickHelper imagePicker;
    /**
     * Must be an AppCompatActivity: every binding call casts it to get the support
     * FragmentManager, and the sketch add dialog casts it again to start an activity for a result.
     */
    private final Context context;
    /**
     * Editor that owns the form state; handlers call reset() after each change, and the photo and
     * sketch code delegate to appendImages, removeImages, bindCustomField, isReady and isEditing.
     */
    private final DetailEditor callback;
    /**
     * Binder-wide, not per holder: points at the detail's sketch file list of whichever holder was
     * clicked last, so addSketchFiles appends to that item's list when the activity result
     * arrives.
     */
    private List<FileUploadDto> sketchFiles;
    /**
     * Companion of sketchFiles; the field refreshed by addSketchFiles, set in the same click
     * handlers so the two always refer to the same holder.
     */
    private FormCustomField sketchFileField;

    public DhzzC5SectionABinder(Context context, ImagePickHelper imagePicker, DetailEditor callback) {
        this.context = context;
        this.callback = callback;
        this.imagePicker = imagePicker;
    }

    /**
     * Runs on each bind, including rebinding a recycled holder; the order is values first, then
     * enabled state, then listeners, so every lambda captures the item now shown and writes into
     * its detail.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionAHolder holder, @NonNull DhzzC5SectionA<T> item) {
        // Fills the fields from the detail before any listener for this item is set.
        holder.bindData(item.getDetail());
        // Also applies the sketch visibility, so a stored "yes" shows the file list straight away.
        holder.setEditable(item);
        // 设置编辑监听
        getAge(holder).setOnTextChangedListener((view, content) -> onAgeChanged(item, view, content));
        // Each text field gets a lambda forwarding to its own handler; text handlers keep strings
        // as typed, and numeric ones parse and fall back to null.
        getLithology(holder).setOnTextChangedListener((view, content) -> onLithologyChanged(item, view, content));
        getLithologyTrend(holder).setOnTextChangedListener((view, content) -> onLithologyTrendChanged(item, view, content));
        getLithologyDip(holder).setOnTextChangedListener((view, content) -> onLithologyDipChanged(item, view, content));
        getTectonicPos(holder).setOnTextChangedListener((view, content) -> onTectonicPosChanged(item, view, content));
        getAvgAnnRainfall(holder).setOnTextChangedListener((view, content) -> onAvgAnnRainfallChanged(item, view, content));
        getDailyMaxRainfall(holder).setOnTextChangedListener((view, content) -> onDailyMaxRainfallChanged(item, view, content));
        getHourlyMaxRainfall(holder).setOnTextChangedListener((view, content) -> onHourlyMaxRainfallChanged(item, view, content));
        getFloodLevel(holder).setOnTextChangedListener((view, content) -> onFloodLevelChanged(item, view, content));
        getLowWaterLevel(holder).setOnTextChangedListener((view, content) -> onLowWaterLevelChanged(item, view, content));
        getTopHeight(holder).setOnTextChangedListener((view, content) -> onTopHeightChanged(item, view, content));
        getFootHeight(holder).setOnTextChangedListener((view, content) -> onFootHeightChanged(item, view, content));
        getSlopeHeight(holder).setOnTextChangedListener((view, content) -> onSlopeHeightChanged(item, view, content));
        getSlopeLength(holder).setOnTextChangedListener((view, content) -> onSlopeLengthChanged(item, view, content));
        getSlopeWidth(holder).setOnTextChangedListener((view, content) -> onSlopeWidthChanged(item, view, content));
        getSlopeGradient(holder).setOnTextChangedListener((view, content) -> onSlopeGradientChanged(item, view, content));
        getSlopeDirection(holder).setOnTextChangedListener((view, content) -> onSlopeDirectionChanged(item, view, content));
        getArea(holder).setOnTextChangedListener((view, content) -> onAreaChanged(item, view, content));
        getPredDamageLength(holder).setOnTextChangedListener((view, content) -> onPredDamageLengthChanged(item, view, content));
        getPredDamageWidth(holder).setOnTextChangedListener((view, content) -> onPredDamageWidthChanged(item, view, content));
        getPredDamageDepth(holder).setOnTextChangedListener((view, content) -> onPredDamageDepthChanged(item, view, content));
        getPredDamageArea(holder).setOnTextChangedListener((view, content) -> onPredDamageAreaChanged(item, view, content));
        getPredDamageVolume(holder).setOnTextChangedListener((view, content) -> onPredDamageVolumeChanged(item, view, content));
        getThickness(holder).setOnTextChangedListener((view, content) -> onThicknessChanged(item, view, content));
        getNumCrackGroup(holder).setOnTextChangedListener((view, content) -> onNumCrackGroupChanged(item, view, content));
        getFragmentLength(holder).setOnTextChangedListener((view, content) -> onFragmentLengthChanged(item, view, content));
        getFragmentWidth(holder).setOnTextChangedListener((view, content) -> onFragmentWidthChanged(item, view, content));
        getFragmentHeight(holder).setOnTextChangedListener((view, content) -> onFragmentHeightChanged(item, view, content));
        getCdgDepth(holder).setOnTextChangedListener((view, content) -> onCdgDepthChanged(item, view, content));
        getUnloadingCrack(holder).setOnTextChangedListener((view, content) -> onUnloadingCrackChanged(item, view, content));

        // Single-choice option fields: each selection stores the chosen title in the detail and
        // calls callback.reset(); the true flag is passed unchanged to DialogUtils.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getSlopeName(holder), rockTypes, true, (position, title) ->
                onSlopeNameChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getTrend(holder), slideTypes, true, (position, title) ->
                onTrendChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getMappingPoint(holder), yesNoOptions, true, (position, title) ->
                onMappingPointChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getExplorationPoint(holder), yesNoOptions, true, (position, title) ->
                onExplorationPointChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getMicroLandform(holder), landformTypes, true, (position, title) ->
                onMicroLandformChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getEarthquakeIntensity(holder), intensityLevels, true, (position, title) ->
                onEarthquakeIntensityChanged(item, position, title));

        // Multi-choice fields for groundwater and land use; the handler receives the combined
        // selection string and stores it as is.
        DialogUtils.bindMultiOptionField(((AppCompatActivity) context).getSupportFragmentManager(), getGroundwaterType1(holder), holeWaterTypes, (position, title) ->
                onGroundwaterType1Changed(item, position, title));

        DialogUtils.bindMultiOptionField(((AppCompatActivity) context).getSupportFragmentManager(), getGroundwaterType2(holder), latentWaterTypes, (position, title) ->
                onGroundwaterType2Changed(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getSlopeRiverPos1(holder), bankSides, true, (position, title) ->
                onSlopeRiverPos1Changed(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getSlopeRiverPos2(holder), concaveConvexTypes, true, (position, title) ->
                onSlopeRiverPos2Changed(item, position, title));

        DialogUtils.bindMultiOptionField(((AppCompatActivity) context).getSupportFragmentManager(), getLandUsed(holder), landUseTypes, (position, title) ->
                onLandUsedChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getVegetationCoverage(holder), vegetationTypes, true, (position, title) ->
                onVegetationCoverageChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getSlopeShape(holder), slopeProfiles, true, (position, title) ->
                onSlopeShapeChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getPredScaleLevel(holder), scaleTypes, true, (position, title) ->
                onPredScaleLevelChanged(item, position, title));

        // The sketch choice is the only option whose handler also takes the holder, because
        // changing it shows or hides the sketch file list.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getSketch(holder), yesNoOptions, true, (position, title) ->
                onSketchChanged(item, holder, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getRockSlopeStructure(holder), slopeTypes, true, (position, title) ->
                onRockSlopeStructureChanged(item, position, title));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), getStructureType(holder), rockStructureTypes, true, (position, title) ->
                onStructureTypeChanged(item, position, title));

        // Thumbnail hook for the micro photo field: remote URLs may get a resize query appended,
        // local paths pass through unchanged.
        getMicroPhotoList2(holder).setOnThumbCallback(origin -> {
            return toMicroThumbnailUrl(origin);
        });

        // Wires the micro photo field: the first callback receives paths picked from the source
        // menu, the second handles taps, deletes and files returned by the camera.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePicker, getMicroPhotoList2(holder), photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        // The array copy of paths is filled here but not read later in this
                        // method.
                        String[] pathArray = new String[paths.size()];
                        paths.toArray(pathArray);
                        // The photo list may be null on a fresh detail, so it is created and
                        // stored before use; later appends then land in the detail itself.
                        List<FileUploadDto> images = item.getDetail().getMicroPhotoList();
                        if (images == null) {
                            item.getDetail().setMicroPhotoList(images = new ArrayList<>());
                        }
                        // Drops picked paths that are already in the list; List.remove removes one
                        // match per existing entry, so with existing [a] and picked [a, b] only b
                        // is kept.
                        if (!images.isEmpty()) {
                            for (int i = 0; i < images.size(); i++) {
                                paths.remove(images.get(i).getPath());
                            }
                        }
                        // Each remaining path becomes a FileUploadDto tagged "microPhotoList",
                        // which keeps these entries apart from the entire-photo and sketch
                        // uploads.
                        List<FileUploadDto> dtoList = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            FileUploadDto dto = new FileUploadDto("microPhotoList", paths.get(i));
                            dtoList.add(dto);
                        }
                        // When every picked path was a duplicate, dtoList is empty and the field
                        // is not redrawn and the list is not changed.
                        if (!dtoList.isEmpty()) {
                            images.addAll(dtoList);
                            // The field is reloaded with the paths of the full list, old and new,
                            // not just the newly added ones.
                            List<String> pathList = MainRockMassEditorActivity.getImagePaths(images);
                            getMicroPhotoList2(holder).setImageData(pathList);
                        }
                    }

                    // A cancelled pick leaves the detail's list untouched.
                    @Override
                    public void onCancel() {
                        // 用户取消操作
                    }
                }, new PhotoPickCallback() {
                    // A tapped path is passed to the editor together with the live list, after the
                    // same null-to-empty guard, so the editor can add it to both the view and the
                    // detail.
                    @Override
                    public void onImageClick(String filePath) {
                        // 文件路径被选中并处理
                        List<FileUploadDto> images = item.getDetail().getMicroPhotoList();
                        if (images == null) {
                            item.getDetail().setMicroPhotoList(images = new ArrayList<>());
                        }
                        callback.appendImages(getMicroPhotoList2(holder), images, filePath);
                    }

                    // Removal is left to callback.removeImages, which gets the field, the list and
                    // the path; this method then always returns false.
                    @Override
                    public boolean onImageDelete(String filePath) {
                        // 文件路径被选中
                        List<FileUploadDto> images = item.getDetail().getMicroPhotoList();
                        if (images == null) {
                            item.getDetail().setMicroPhotoList(images = new ArrayList<>());
                        }
                        callback.removeImages(getMicroPhotoList2(holder), images, filePath);
                        return false;
                    }

                    // Camera capture arrives as a File; its absolute path is appended the same way
                    // as a tapped path.
                    @Override
                    public void onImageFileClick(File photoFile) {
                        List<FileUploadDto> images = item.getDetail().getMicroPhotoList();
                        if (images == null) {
                            item.getDetail().setMicroPhotoList(images = new ArrayList<>());
                        }
                        callback.appendImages(getMicroPhotoList2(holder), images, photoFile.getAbsolutePath());
                    }

                });

        // Same thumbnail rule for the entire photo field, through its own helper.
        getEntirePhotoList2(holder).setOnThumbCallback(origin -> {
            return toEntireThumbnailUrl(origin);
        });

        // Mirrors the micro photo wiring step for step, but reads and writes getEntirePhotoList
        // and tags new uploads "entirePhotoList".
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePicker, getEntirePhotoList2(holder), photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] pathArray = new String[paths.size()];
                        paths.toArray(pathArray);
                        List<FileUploadDto> images = item.getDetail().getEntirePhotoList();
                        if (images == null) {
                            item.getDetail().setEntirePhotoList(images = new ArrayList<>());
                        }
                        // Same duplicate filter as the micro photos: existing [x, y] with picked
                        // [y, z] leaves only z to add.
                        if (!images.isEmpty()) {
                            for (int i = 0; i < images.size(); i++) {
                                paths.remove(images.get(i).getPath());
                            }
                        }
                        // New entries are tagged "entirePhotoList" so they stay apart from the
                        // micro photo uploads in the same detail.
                        List<FileUploadDto> dtoList = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            FileUploadDto dto = new FileUploadDto("entirePhotoList", paths.get(i));
                            dtoList.add(dto);
                        }
                        // Nothing changes and nothing is redrawn if all picked paths were already
                        // present.
                        if (!dtoList.isEmpty()) {
                            images.addAll(dtoList);
                            List<String> pathList = MainRockMassEditorActivity.getImagePaths(images);
                            getEntirePhotoList2(holder).setImageData(pathList);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 用户取消操作
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String filePath) {
                        // 文件路径被选中并处理
                        List<FileUploadDto> images = item.getDetail().getEntirePhotoList();
                        if (images == null) {
                            item.getDetail().setEntirePhotoList(images = new ArrayList<>());
                        }
                        callback.appendImages(getEntirePhotoList2(holder), images, filePath);
                    }

                    @Override
                    public boolean onImageDelete(String filePath) {
                        // 文件路径被选中
                        List<FileUploadDto> images = item.getDetail().getEntirePhotoList();
                        if (images == null) {
                            item.getDetail().setEntirePhotoList(images = new ArrayList<>());
                        }
                        callback.removeImages(getEntirePhotoList2(holder), images, filePath);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File photoFile) {
                        List<FileUploadDto> images = item.getDetail().getEntirePhotoList();
                        if (images == null) {
                            item.getDetail().setEntirePhotoList(images = new ArrayList<>());
                        }
                        callback.appendImages(getEntirePhotoList2(holder), images, photoFile.getAbsolutePath());
                    }
                });

        // One listener serves both item taps and item removal in the sketch file list; it is also
        // the click listener set on the field below.
        FileActionListener<FileUploadDto> listener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto dto) {
                // Creates the list lazily and records field and list in the binder-wide state
                // before handing off, because a file chosen from this click reaches addSketchFiles
                // only later through onActivityResult.
                List<FileUploadDto> files = item.getDetail().getSketchFileList();
                if (files == null) {
                    item.getDetail().setSketchFileList(files = new ArrayList<>());
                }
                sketchFileField = getSketchFileList2(holder);
                sketchFiles = files;
                // Gives the editor the request code, the tapped entry and the field, so it can
                // open or handle that file under the same code.
                callback.bindCustomField(REQUEST_SELECT_FILE, dto, getSketchFileList2(holder));
            }

            @Override
            public boolean onRemove(FileUploadDto dto) {
                // Works on the adapter's own item list rather than the detail's, so the adapter's
                // copy is the one trimmed; the first element equal to dto is removed.
                List files = getSketchFileList2(holder).getAdapter().getItems();
                if (files != null) {
                    for (Object fileDto : files) {
                        // Removal uses equals, so an equal but distinct FileUploadDto is also
                        // matched.
                        if (fileDto.equals(dto)) {
                            files.remove(fileDto);
                            // Breaking out right after the remove is required: continuing a
                            // for-each over a list just changed would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
                // Pushes the trimmed list back into the field, tags it under R.id.open, and makes
                // the detail hold the same list object; if the adapter had no items, null is
                // passed to all three.
                getSketchFileList2(holder).setData(files); // 确保视图更新
                getSketchFileList2(holder).setTag(R.id.open, files);
                item.getDetail().setSketchFileList(files);
                return false;
            }
        };
        // Each sketch entry is drawn by FileUploadBinder; its Enableable maps isEnabled to
        // callback.isReady() and isDirty to callback.isEditing(), so entry state follows the
        // editor's state, not this section's flag.
        getSketchFileList2(holder).getAdapter().register(FileUploadDto.class, new FileUploadBinder(context, listener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return callback.isReady();
            }

            @Override
            public boolean isDirty() {
                return callback.isEditing();
            }
        }));
        // Tapping the field itself goes through the same listener as tapping an item.
        getSketchFileList2(holder).setOnClickListener(listener);
        // The add button shows a two-choice dialog; both branches start an external screen under
        // REQUEST_SELECT_FILE, and the file comes back through onActivityResult.
        getSketchFileList2(holder).setOnAddClick(new View.OnClickListener() {
            // "新建文件" starts TurnPointActivity with the detail's latitude and longitude, the
            // editor's ready flag, true, and the request code; the detail is cast to DhzzC5DTO
            // because the section is typed with a wildcard here.
            private void onAddOptionSelected(DhzzC5SectionA<?> section, String text) {
                if ("新建文件".equals(text)) {
                    TurnPointActivity.startForResultWithDoubles((AppCompatActivity) context, ((DhzzC5DTO) section.getDetail())
                            .getLatitude(), ((DhzzC5DTO) section.getDetail()).getLongitude(), callback.isReady(), true, REQUEST_SELECT_FILE);
                } else {
                    // Any other choice shows a hint toast and opens the file picker filtered to
                    // the listed extensions.
                    ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                    FileUtils.pickFile(context, REQUEST_SELECT_FILE, "zip", "json", "geojson", "jz",
                            "txt", "kml", "kmz");
                }
            }

            // Before the dialog opens, the lazily created list and this holder's field are stored
            // in the binder-wide state, so the later result is added to this item and not to a
            // holder clicked earlier.
            @Override
            public void onClick(View v) {
                List<FileUploadDto> files = item.getDetail().getSketchFileList();
                if (files == null) {
                    item.getDetail().setSketchFileList(files = new ArrayList<>());
                }
                sketchFileField = getSketchFileList2(holder);
                sketchFiles = files;
                // The dialog offers exactly the two labels checked in onAddOptionSelected;
                // renaming one without the other sends "新建文件" to the file-picker branch.
                DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(), Arrays.asList("新建文件", "选择文件"), null,
                        title -> onAddOptionSelected(item, title));
            }

        });
    }

    /**
     * Not called by the RecyclerView machinery; the host activity or fragment must forward its
     * result here. Only RESULT_OK results with REQUEST_SELECT_FILE are handled; everything else is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_FILE: {
                    // The returned URI is turned into a file path; a null or empty path ends
                    // handling with a failure toast, and nothing is added.
                    Uri uri = data.getData();
                    String path = FileUtils2.resolvePath(context, uri);
                    LogUtils.debug("File Path: " + path);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showToast(context, "未知原因，选取文件失败");
                        break;
                    }
                    // The single path is wrapped in a mutable list because addSketchFiles removes
                    // duplicates from it in place.
                    List<String> pathList = new ArrayList<>();
                    pathList.add(path);
                    addSketchFiles(pathList);
                    break;
                }
            }
        }
    }

    /**
     * Adds paths to the last recorded sketch list and refreshes the recorded field; sketchFiles
     * and sketchFileField must have been set by a sketch click first, since both are read without
     * checks.
     */
    private void addSketchFiles(List<String> paths) {
        // A path already in the list is dropped: picking the same kml twice adds it once, and the
        // second pick changes nothing and calls no reset.
        if (!sketchFiles.isEmpty()) {
            for (int i = 0; i < sketchFiles.size(); i++) {
                paths.remove(sketchFiles.get(i).getPath());
            }
        }
        // Each new entry is tagged "sketchFileList" and given the name taken from its path, which
        // the file list shows.
        List<FileUploadDto> dtoList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            FileUploadDto dto = new FileUploadDto("sketchFileList", paths.get(i));
            dto.setFileName(FileNameUtils.getFileName(paths.get(i)));
            dtoList.add(dto);
        }
        // Appends to the recorded list, which is the detail's own list set in the click handlers,
        // so the detail changes too; the field is then redrawn and the editor notified.
        if (!dtoList.isEmpty()) {
            sketchFiles.addAll(dtoList);
            sketchFileField.setData(sketchFiles);
            callback.reset();
        }
    }

    /**
     * Protected so a subclass can swap the layout; the layout must still contain every id that
     * bindViews looks up.
     */
    protected int getLayoutResId() {
        return R.layout.layout_dhzz_editor_c5_section_a;
    }

    /**
     * Inflates with attachToRoot false, as RecyclerView requires, since it attaches the item view
     * itself.
     */
    @Override
    @NonNull
    protected SectionAHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutResId(), parent, false);
        return new SectionAHolder(view);
    }

    /**
     * Every single-choice handler below follows one pattern: store the chosen title string in the
     * detail, then call callback.reset(). The position argument is not used.
     */
    private void onSlopeNameChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setSlopeName(title);
        callback.reset();
    }

    private void onTrendChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setTrend(title);
        callback.reset();
    }

    private void onMappingPointChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setMappingPoint(title);
        callback.reset();
    }

    private void onExplorationPointChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setExplorationPoint(title);
        callback.reset();
    }

    private void onMicroLandformChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setMicroLandform(title);
        callback.reset();
    }

    private void onEarthquakeIntensityChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setEarthquakeIntensity(title);
        callback.reset();
    }

    /**
     * Stores the string produced by the multi-choice dialog, which can hold more than one
     * groundwater type.
     */
    private void onGroundwaterType1Changed(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String selected) {
        item.getDetail().setGroundwaterType1(selected);
        callback.reset();
    }

    private void onGroundwaterType2Changed(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String selected) {
        item.getDetail().setGroundwaterType2(selected);
        callback.reset();
    }

    private void onSlopeRiverPos1Changed(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setSlopeRiverPos1(title);
        callback.reset();
    }

    private void onSlopeRiverPos2Changed(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setSlopeRiverPos2(title);
        callback.reset();
    }

    /**
     * Land use is also multi-choice, so the stored value is the dialog's combined selection
     * string.
     */
    private void onLandUsedChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String selected) {
        item.getDetail().setLandUsed(selected);
        callback.reset();
    }

    private void onVegetationCoverageChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setVegetationCoverage(title);
        callback.reset();
    }

    private void onSlopeShapeChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setSlopeShape(title);
        callback.reset();
    }

    private void onPredScaleLevelChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setPredScaleLevel(title);
        callback.reset();
    }

    /**
     * Saving the new value before updating visibility matters: updateSketchVisibility reads the
     * sketch value back from the detail, so picking "是" shows the file list and "否" hides it.
     */
    private void onSketchChanged(@NonNull DhzzC5SectionA<T> item, SectionAHolder holder, OptionSelectListener option, String title) {
        item.getDetail().setSketch(title);
        holder.updateSketchVisibility(item.getDetail());
        callback.reset();
    }

    private void onRockSlopeStructureChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setRockSlopeStructure(title);
        callback.reset();
    }

    private void onStructureTypeChanged(@NonNull DhzzC5SectionA<T> item, OptionSelectListener option, String title) {
        item.getDetail().setStructureType(title);
        callback.reset();
    }

    /**
     * Returns the input unchanged unless it is an http or https URL that ImageLoader.isTrustedUrl
     * accepts.
     */
    private String toMicroThumbnailUrl(String origin) {
        String thumbnail = origin;
        if (URLUtil.isHttpsUrl(origin) || URLUtil.isHttpUrl(origin)) {
            // Size is 34dp in pixels; if dpToPx returns 102, the result is origin plus
            // "?imageMogr2/thumbnail/!102x102r".
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(origin)) {
                // The format string has two %d slots, so String.format uses only the first two
                // size arguments.
                thumbnail = origin + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return thumbnail;
    }

    /**
     * Same rule as toMicroThumbnailUrl, kept as a separate helper for the entire photo field.
     */
    private String toEntireThumbnailUrl(String origin) {
        String thumbnail = origin;
        if (URLUtil.isHttpsUrl(origin) || URLUtil.isHttpUrl(origin)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(origin)) {
                thumbnail = origin + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return thumbnail;
    }

    /**
     * Numeric handler pattern: parse the text; on any exception store null. For example "1200.5"
     * stores 1200.5, "1e3" stores 1000.0, and "", "abc" or "1,5" store null. Reset is called
     * either way.
     */
    private void onAvgAnnRainfallChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        // Catching Exception also covers a null text, since Double.parseDouble(null) throws
        // NullPointerException rather than NumberFormatException.
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setAvgAnnRainfall(nu);
        } catch (Exception e) {
            // Invalid input clears the stored value instead of keeping the last valid one, so a
            // half-typed "-" empties the field in the detail.
            item.getDetail().setAvgAnnRainfall(null);
        }
        callback.reset();
    }

    /**
     * Leading and trailing blanks are allowed, because Double.parseDouble trims them: " 85 "
     * stores 85.0.
     */
    private void onDailyMaxRainfallChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setDailyMaxRainfall(nu);
        } catch (Exception e) {
            item.getDetail().setDailyMaxRainfall(null);
        }
        callback.reset();
    }

    /**
     * No check against the daily maximum is made here; an hourly value above the daily one is
     * stored as typed.
     */
    private void onHourlyMaxRainfallChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setHourlyMaxRainfall(nu);
        } catch (Exception e) {
            item.getDetail().setHourlyMaxRainfall(null);
        }
        callback.reset();
    }

    /**
     * Water levels are stored without comparison, so a flood level below the low water level is
     * accepted.
     */
    private void onFloodLevelChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setFloodLevel(nu);
        } catch (Exception e) {
            item.getDetail().setFloodLevel(null);
        }
        callback.reset();
    }

    private void onLowWaterLevelChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setLowWaterLevel(nu);
        } catch (Exception e) {
            item.getDetail().setLowWaterLevel(null);
        }
        callback.reset();
    }

    /**
     * Free-text field: the text is stored as typed, including an empty string, with no parsing.
     */
    private void onAgeChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        item.getDetail().setAge(text);
        callback.reset();
    }

    /**
     * Stored as raw text, like age and tectonic position.
     */
    private void onLithologyChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        item.getDetail().setLithology(text);
        callback.reset();
    }

    /**
     * No range check or wrapping: a trend of "370" is stored as 370.0.
     */
    private void onLithologyTrendChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setLithologyTrend(nu);
        } catch (Exception e) {
            item.getDetail().setLithologyTrend(null);
        }
        callback.reset();
    }

    /**
     * Dip is parsed like the other doubles; "Infinity" and "NaN" also parse, so they are stored
     * rather than cleared.
     */
    private void onLithologyDipChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setLithologyDip(nu);
        } catch (Exception e) {
            item.getDetail().setLithologyDip(null);
        }
        callback.reset();
    }

    /**
     * Text field: stored as typed with no parsing.
     */
    private void onTectonicPosChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        item.getDetail().setTectonicPos(text);
        callback.reset();
    }

    /**
     * Top, foot and slope height are stored separately; slope height is not worked out from the
     * other two anywhere in this class.
     */
    private void onTopHeightChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setTopHeight(nu);
        } catch (Exception e) {
            item.getDetail().setTopHeight(null);
        }
        callback.reset();
    }

    private void onFootHeightChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setFootHeight(nu);
        } catch (Exception e) {
            item.getDetail().setFootHeight(null);
        }
        callback.reset();
    }

    /**
     * Typed by the user, not computed: top 120 and foot 80 leave slope height at whatever was
     * entered, not 40.
     */
    private void onSlopeHeightChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setSlopeHeight(nu);
        } catch (Exception e) {
            item.getDetail().setSlopeHeight(null);
        }
        callback.reset();
    }

    private void onSlopeLengthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setSlopeLength(nu);
        } catch (Exception e) {
            item.getDetail().setSlopeLength(null);
        }
        callback.reset();
    }

    private void onSlopeWidthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setSlopeWidth(nu);
        } catch (Exception e) {
            item.getDetail().setSlopeWidth(null);
        }
        callback.reset();
    }

    /**
     * No bounds are applied, so "95" or "-3" is stored unchanged.
     */
    private void onSlopeGradientChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setSlopeGradient(nu);
        } catch (Exception e) {
            item.getDetail().setSlopeGradient(null);
        }
        callback.reset();
    }

    /**
     * Direction is not wrapped to a compass range; "400" is stored as 400.0.
     */
    private void onSlopeDirectionChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setSlopeDirection(nu);
        } catch (Exception e) {
            item.getDetail().setSlopeDirection(null);
        }
        callback.reset();
    }

    /**
     * Area is its own input; it is not worked out from slope length and width.
     */
    private void onAreaChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setArea(nu);
        } catch (Exception e) {
            item.getDetail().setArea(null);
        }
        callback.reset();
    }

    private void onPredDamageLengthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setPredDamageLength(nu);
        } catch (Exception e) {
            item.getDetail().setPredDamageLength(null);
        }
        callback.reset();
    }

    private void onPredDamageWidthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setPredDamageWidth(nu);
        } catch (Exception e) {
            item.getDetail().setPredDamageWidth(null);
        }
        callback.reset();
    }

    private void onPredDamageDepthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setPredDamageDepth(nu);
        } catch (Exception e) {
            item.getDetail().setPredDamageDepth(null);
        }
        callback.reset();
    }

    /**
     * Predicted area is entered directly and is not computed from the predicted length and width.
     */
    private void onPredDamageAreaChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setPredDamageArea(nu);
        } catch (Exception e) {
            item.getDetail().setPredDamageArea(null);
        }
        callback.reset();
    }

    /**
     * Predicted volume is entered directly; length 10, width 5 and depth 2 do not fill in 100.
     */
    private void onPredDamageVolumeChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setPredDamageVolume(nu);
        } catch (Exception e) {
            item.getDetail().setPredDamageVolume(null);
        }
        callback.reset();
    }

    /**
     * Parsed as a double; a type suffix is accepted too, so "2.5d" stores 2.5.
     */
    private void onThicknessChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setThickness(nu);
        } catch (Exception e) {
            item.getDetail().setThickness(null);
        }
        callback.reset();
    }

    /**
     * The only integer field: Integer.parseInt does not trim or accept decimals, so "3" stores 3
     * while " 3", "3.0" and "3000000000" (over the int range) all store null.
     */
    private void onNumCrackGroupChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Integer nu = Integer.parseInt(text);
            item.getDetail().setNumCrackGroup(nu);
        } catch (Exception e) {
            item.getDetail().setNumCrackGroup(null);
        }
        callback.reset();
    }

    /**
     * Fragment length, width and height are independent entries; no block size is derived from
     * them here.
     */
    private void onFragmentLengthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setFragmentLength(nu);
        } catch (Exception e) {
            item.getDetail().setFragmentLength(null);
        }
        callback.reset();
    }

    private void onFragmentWidthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setFragmentWidth(nu);
        } catch (Exception e) {
            item.getDetail().setFragmentWidth(null);
        }
        callback.reset();
    }

    private void onFragmentHeightChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setFragmentHeight(nu);
        } catch (Exception e) {
            item.getDetail().setFragmentHeight(null);
        }
        callback.reset();
    }

    /**
     * Parsed and cleared on failure like the other double fields.
     */
    private void onCdgDepthChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setCdgDepth(nu);
        } catch (Exception e) {
            item.getDetail().setCdgDepth(null);
        }
        callback.reset();
    }

    /**
     * Last numeric handler; same parse, null on failure, then reset.
     */
    private void onUnloadingCrackChanged(@NonNull DhzzC5SectionA<T> item, View view, String text) {
        try {
            Double nu = Double.parseDouble(text);
            item.getDetail().setUnloadingCrack(nu);
        } catch (Exception e) {
            item.getDetail().setUnloadingCrack(null);
        }
        callback.reset();
    }

    /**
     * Inner rather than static, because bindData and updateSketchVisibility take the binder's type
     * parameter T.
     */
    class SectionAHolder extends RecyclerView.ViewHolder {
        /**
         * The inflated item view, kept for callers that need the whole row.
         */
        public View rootView;
        /**
         * Option fields open choice dialogs, input fields hold typed text, the custom field holds
         * the sketch file list, and the image fields hold photo thumbnails.
         */
        private FormOptionField slopeNameField;
        private FormOptionField trendField;
        private FormOptionField mappingPointField;
        private FormOptionField explorationPointField;
        private FormInputField ageField;
        private FormInputField lithologyField;
        private FormInputField lithologyTrendField;
        private FormInputField lithologyDipField;
        private FormInputField tectonicPosField;
        private FormOptionField earthquakeIntensityField;
        private FormOptionField microLandformField;
        private FormOptionField groundwaterType1Field;
        private FormOptionField groundwaterType2Field;
        private FormInputField avgAnnRainfallField;
        private FormInputField dailyMaxRainfallField;
        private FormInputField hourlyMaxRainfallField;
        private FormInputField floodLevelField;
        private FormInputField lowWaterLevelField;
        private FormOptionField slopeRiverPos1Field;
        private FormOptionField slopeRiverPos2Field;
        private FormOptionField landUsedField;
        private FormOptionField vegetationCoverageField;
        private FormInputField topHeightField;
        private FormInputField footHeightField;
        private FormInputField slopeHeightField;
        private FormInputField slopeLengthField;
        private FormInputField slopeWidthField;
        private FormInputField slopeGradientField;
        private FormInputField slopeDirectionField;
        private FormInputField areaField;
        private FormOptionField slopeShapeField;
        private FormInputField predDamageLengthField;
        private FormInputField predDamageWidthField;
        private FormInputField predDamageDepthField;
        private FormInputField predDamageAreaField;
        private FormInputField predDamageVolumeField;
        private FormOptionField predScaleLevelField;
        private FormOptionField sketchField;
        /**
         * Shown only while the sketch choice is at index 0 of yesNoOptions; hidden otherwise.
         */
        private FormCustomField sketchFileListField;
        private FormOptionField rockSlopeStructureField;
        private FormOptionField structureTypeField;
        private FormInputField thicknessField;
        private FormInputField numCrackGroupField;
        private FormInputField fragmentLengthField;
        private FormInputField fragmentWidthField;
        private FormInputField fragmentHeightField;
        private FormInputField cdgDepthField;
        private FormInputField unloadingCrackField;

        /**
         * Image fields fed with path lists built from the detail's FileUploadDto photo lists.
         */
        private FormImageField entirePhotoListField;
        private FormImageField microPhotoListField;

        /**
         * All lookups happen once, when the holder is created; later binds reuse the stored
         * references.
         */
        public SectionAHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Each id must exist in the layout with the matching widget type; a missing id leaves the
         * field null and makes the later bind calls fail.
         */
        private void bindViews(View itemView) {
            slopeNameField = itemView.findViewById(R.id.slopeName);
            trendField = itemView.findViewById(R.id.trend);
            mappingPointField = itemView.findViewById(R.id.mappingPoint);
            explorationPointField = itemView.findViewById(R.id.explorationPoint);
            ageField = itemView.findViewById(R.id.age);
            lithologyField = itemView.findViewById(R.id.lithology);
            lithologyTrendField = itemView.findViewById(R.id.lithologyTrend);
            lithologyDipField = itemView.findViewById(R.id.lithologyDip);
            tectonicPosField = itemView.findViewById(R.id.tectonicPos);
            earthquakeIntensityField = itemView.findViewById(R.id.earthquakeIntensity);
            microLandformField = itemView.findViewById(R.id.microLandform);
            groundwaterType1Field = itemView.findViewById(R.id.groundwaterType1);
            groundwaterType2Field = itemView.findViewById(R.id.groundwaterType2);
            avgAnnRainfallField = itemView.findViewById(R.id.avgAnnRainfall);
            dailyMaxRainfallField = itemView.findViewById(R.id.dailyMaxRainfall);
            hourlyMaxRainfallField = itemView.findViewById(R.id.hourlyMaxRainfall);
            floodLevelField = itemView.findViewById(R.id.floodLevel);
            lowWaterLevelField = itemView.findViewById(R.id.lowWaterLevel);
            slopeRiverPos1Field = itemView.findViewById(R.id.slopeRiverPos1);
            slopeRiverPos2Field = itemView.findViewById(R.id.slopeRiverPos2);
            landUsedField = itemView.findViewById(R.id.landUsed);
            vegetationCoverageField = itemView.findViewById(R.id.vegetationCoverage);
            topHeightField = itemView.findViewById(R.id.topHeight);
            footHeightField = itemView.findViewById(R.id.footHeight);
            slopeHeightField = itemView.findViewById(R.id.slopeHeight);
            slopeLengthField = itemView.findViewById(R.id.slopeLength);
            slopeWidthField = itemView.findViewById(R.id.slopeWidth);
            slopeGradientField = itemView.findViewById(R.id.slopeGradient);
            slopeDirectionField = itemView.findViewById(R.id.slopeDirection);
            areaField = itemView.findViewById(R.id.area);
            slopeShapeField = itemView.findViewById(R.id.slopeShape);
            predDamageLengthField = itemView.findViewById(R.id.predDamageLength);
            predDamageWidthField = itemView.findViewById(R.id.predDamageWidth);
            predDamageDepthField = itemView.findViewById(R.id.predDamageDepth);
            predDamageAreaField = itemView.findViewById(R.id.predDamageArea);
            predDamageVolumeField = itemView.findViewById(R.id.predDamageVolume);
            predScaleLevelField = itemView.findViewById(R.id.predScaleLevel);
            sketchField = itemView.findViewById(R.id.sketch);
            sketchFileListField = itemView.findViewById(R.id.sketchFileList);
            rockSlopeStructureField = itemView.findViewById(R.id.rockSlopeStructure);
            structureTypeField = itemView.findViewById(R.id.structureType);
            thicknessField = itemView.findViewById(R.id.thickness);
            numCrackGroupField = itemView.findViewById(R.id.numCrackGroup);
            fragmentLengthField = itemView.findViewById(R.id.fragmentLength);
            fragmentWidthField = itemView.findViewById(R.id.fragmentWidth);
            fragmentHeightField = itemView.findViewById(R.id.fragmentHeight);
            cdgDepthField = itemView.findViewById(R.id.cdgDepth);
            unloadingCrackField = itemView.findViewById(R.id.unloadingCrack);
            microPhotoListField = itemView.findViewById(R.id.microPhotoList);
            entirePhotoListField = itemView.findViewById(R.id.entirePhotoList);
        }

        /**
         * Each value goes through the FormFieldBinder setter for its kind: option text, string,
         * double, integer, custom data or image paths.
         */
        public void bindData(T item) {
            FormFieldBinder.setOptionText(slopeNameField, item.getSlopeName());
            FormFieldBinder.setOptionText(trendField, item.getTrend());
            FormFieldBinder.setOptionText(mappingPointField, item.getMappingPoint());
            FormFieldBinder.setOptionText(explorationPointField, item.getExplorationPoint());
            FormFieldBinder.setStringText(ageField, item.getAge());
            FormFieldBinder.setStringText(lithologyField, item.getLithology());
            FormFieldBinder.setDoubleText(lithologyTrendField, item.getLithologyTrend());
            FormFieldBinder.setDoubleText(lithologyDipField, item.getLithologyDip());
            FormFieldBinder.setStringText(tectonicPosField, item.getTectonicPos());
            FormFieldBinder.setOptionText(earthquakeIntensityField, item.getEarthquakeIntensity());
            FormFieldBinder.setOptionText(microLandformField, item.getMicroLandform());
            FormFieldBinder.setOptionText(groundwaterType1Field, item.getGroundwaterType1());
            FormFieldBinder.setOptionText(groundwaterType2Field, item.getGroundwaterType2());
            FormFieldBinder.setDoubleText(avgAnnRainfallField, item.getAvgAnnRainfall());
            FormFieldBinder.setDoubleText(dailyMaxRainfallField, item.getDailyMaxRainfall());
            FormFieldBinder.setDoubleText(hourlyMaxRainfallField, item.getHourlyMaxRainfall());
            FormFieldBinder.setDoubleText(floodLevelField, item.getFloodLevel());
            FormFieldBinder.setDoubleText(lowWaterLevelField, item.getLowWaterLevel());
            FormFieldBinder.setOptionText(slopeRiverPos1Field, item.getSlopeRiverPos1());
            FormFieldBinder.setOptionText(slopeRiverPos2Field, item.getSlopeRiverPos2());
            FormFieldBinder.setOptionText(landUsedField, item.getLandUsed());
            FormFieldBinder.setOptionText(vegetationCoverageField, item.getVegetationCoverage());
            FormFieldBinder.setDoubleText(topHeightField, item.getTopHeight());
            FormFieldBinder.setDoubleText(footHeightField, item.getFootHeight());
            FormFieldBinder.setDoubleText(slopeHeightField, item.getSlopeHeight());
            FormFieldBinder.setDoubleText(slopeLengthField, item.getSlopeLength());
            FormFieldBinder.setDoubleText(slopeWidthField, item.getSlopeWidth());
            FormFieldBinder.setDoubleText(slopeGradientField, item.getSlopeGradient());
            FormFieldBinder.setDoubleText(slopeDirectionField, item.getSlopeDirection());
            FormFieldBinder.setDoubleText(areaField, item.getArea());
            FormFieldBinder.setOptionText(slopeShapeField, item.getSlopeShape());
            FormFieldBinder.setDoubleText(predDamageLengthField, item.getPredDamageLength());
            FormFieldBinder.setDoubleText(predDamageWidthField, item.getPredDamageWidth());
            FormFieldBinder.setDoubleText(predDamageDepthField, item.getPredDamageDepth());
            FormFieldBinder.setDoubleText(predDamageAreaField, item.getPredDamageArea());
            FormFieldBinder.setDoubleText(predDamageVolumeField, item.getPredDamageVolume());
            FormFieldBinder.setOptionText(predScaleLevelField, item.getPredScaleLevel());
            FormFieldBinder.setOptionText(sketchField, item.getSketch());
            // The sketch file list is handed over as the detail's own list object.
            FormFieldBinder.setCustomData(sketchFileListField, item.getSketchFileList());
            FormFieldBinder.setOptionText(rockSlopeStructureField, item.getRockSlopeStructure());
            FormFieldBinder.setOptionText(structureTypeField, item.getStructureType());
            FormFieldBinder.setDoubleText(thicknessField, item.getThickness());
            // Uses the integer setter, matching the Integer parse in onNumCrackGroupChanged.
            FormFieldBinder.setIntegerText(numCrackGroupField, item.getNumCrackGroup());
            FormFieldBinder.setDoubleText(fragmentLengthField, item.getFragmentLength());
            FormFieldBinder.setDoubleText(fragmentWidthField, item.getFragmentWidth());
            FormFieldBinder.setDoubleText(fragmentHeightField, item.getFragmentHeight());
            FormFieldBinder.setDoubleText(cdgDepthField, item.getCdgDepth());
            FormFieldBinder.setDoubleText(unloadingCrackField, item.getUnloadingCrack());
            // Photo DTO lists are turned into plain path lists for display.
            FormFieldBinder.setImageData(entirePhotoListField, MainRockMassEditorActivity.getImagePaths(item.getEntirePhotoList()));
            FormFieldBinder.setImageData(microPhotoListField, MainRockMassEditorActivity.getImagePaths(item.getMicroPhotoList()));
        }

        /**
         * One editing flag from the section drives every field, so the whole section is either
         * editable or read-only.
         */
        public void setEditable(DhzzC5SectionA<T> item) {
            slopeNameField.setViewEnable(item.isEditing());
            trendField.setViewEnable(item.isEditing());
            mappingPointField.setViewEnable(item.isEditing());
            explorationPointField.setViewEnable(item.isEditing());
            ageField.setViewEnable(item.isEditing());
            lithologyField.setViewEnable(item.isEditing());
            lithologyTrendField.setViewEnable(item.isEditing());
            lithologyDipField.setViewEnable(item.isEditing());
            tectonicPosField.setViewEnable(item.isEditing());
            earthquakeIntensityField.setViewEnable(item.isEditing());
            microLandformField.setViewEnable(item.isEditing());
            groundwaterType1Field.setViewEnable(item.isEditing());
            groundwaterType2Field.setViewEnable(item.isEditing());
            avgAnnRainfallField.setViewEnable(item.isEditing());
            dailyMaxRainfallField.setViewEnable(item.isEditing());
            hourlyMaxRainfallField.setViewEnable(item.isEditing());
            floodLevelField.setViewEnable(item.isEditing());
            lowWaterLevelField.setViewEnable(item.isEditing());
            slopeRiverPos1Field.setViewEnable(item.isEditing());
            slopeRiverPos2Field.setViewEnable(item.isEditing());
            landUsedField.setViewEnable(item.isEditing());
            vegetationCoverageField.setViewEnable(item.isEditing());
            topHeightField.setViewEnable(item.isEditing());
            footHeightField.setViewEnable(item.isEditing());
            slopeHeightField.setViewEnable(item.isEditing());
            slopeLengthField.setViewEnable(item.isEditing());
            slopeWidthField.setViewEnable(item.isEditing());
            slopeGradientField.setViewEnable(item.isEditing());
            slopeDirectionField.setViewEnable(item.isEditing());
            areaField.setViewEnable(item.isEditing());
            slopeShapeField.setViewEnable(item.isEditing());
            predDamageLengthField.setViewEnable(item.isEditing());
            predDamageWidthField.setViewEnable(item.isEditing());
            predDamageDepthField.setViewEnable(item.isEditing());
            predDamageAreaField.setViewEnable(item.isEditing());
            predDamageVolumeField.setViewEnable(item.isEditing());
            predScaleLevelField.setViewEnable(item.isEditing());
            sketchField.setViewEnable(item.isEditing());
            sketchFileListField.setViewEnable(item.isEditing());
            // Visibility is set here as well as on sketch changes, so a rebound holder shows or
            // hides the file list to match the stored value.
            updateSketchVisibility(item.getDetail());
            rockSlopeStructureField.setViewEnable(item.isEditing());
            structureTypeField.setViewEnable(item.isEditing());
            thicknessField.setViewEnable(item.isEditing());
            numCrackGroupField.setViewEnable(item.isEditing());
            fragmentLengthField.setViewEnable(item.isEditing());
            fragmentWidthField.setViewEnable(item.isEditing());
            fragmentHeightField.setViewEnable(item.isEditing());
            cdgDepthField.setViewEnable(item.isEditing());
            unloadingCrackField.setViewEnable(item.isEditing());
            entirePhotoListField.setViewEnable(item.isEditing());
            microPhotoListField.setViewEnable(item.isEditing());
        }

        /**
         * indexOf against yesNoOptions: "是" gives 0 and shows the list; "否" gives 1, and a null or
         * unknown value gives -1, and both hide it with GONE so it takes no space.
         */
        public void updateSketchVisibility(T item) {
            int index = getYesNoOptions().indexOf(item.getSketch());
            if (index == 0) {
                sketchFileListField.setVisibility(View.VISIBLE);
            } else {
                sketchFileListField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static accessors give onBindViewHolder and its callbacks each holder field by name; they
     * only return the reference.
     */
    static FormInputField getPredDamageDepth(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.predDamageDepthField;
    }

    static FormInputField getPredDamageLength(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.predDamageLengthField;
    }

    static FormInputField getPredDamageVolume(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.predDamageVolumeField;
    }

    static FormInputField getPredDamageWidth(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.predDamageWidthField;
    }

    static FormOptionField getPredScaleLevel(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.predScaleLevelField;
    }

    static FormOptionField getRockSlopeStructure(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.rockSlopeStructureField;
    }

    /**
     * Field whose selection also changes sketch file list visibility through onSketchChanged.
     */
    static FormOptionField getSketch(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.sketchField;
    }

    /**
     * Sketch file field used by the remove, click and add handlers, and stored in sketchFileField
     * for the later result.
     */
    static FormCustomField getSketchFileList2(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.sketchFileListField;
    }

    static FormInputField getSlopeDirection(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeDirectionField;
    }

    static FormInputField getSlopeGradient(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeGradientField;
    }

    static FormInputField getSlopeHeight(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeHeightField;
    }

    static FormInputField getSlopeLength(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeLengthField;
    }

    static FormOptionField getSlopeName(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeNameField;
    }

    static FormOptionField getSlopeRiverPos1(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeRiverPos1Field;
    }

    static FormOptionField getSlopeRiverPos2(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeRiverPos2Field;
    }

    static FormOptionField getSlopeShape(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeShapeField;
    }

    static FormInputField getSlopeWidth(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.slopeWidthField;
    }

    static FormInputField getTectonicPos(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.tectonicPosField;
    }

    static FormInputField getThickness(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.thicknessField;
    }

    static FormInputField getTopHeight(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.topHeightField;
    }

    static FormOptionField getTrend(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.trendField;
    }

    static FormInputField getUnloadingCrack(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.unloadingCrackField;
    }

    static FormOptionField getVegetationCoverage(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.vegetationCoverageField;
    }

    static FormInputField getAge(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.ageField;
    }

    static FormInputField getArea(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.areaField;
    }

    static FormInputField getAvgAnnRainfall(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.avgAnnRainfallField;
    }

    static FormInputField getCdgDepth(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.cdgDepthField;
    }

    static FormInputField getDailyMaxRainfall(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.dailyMaxRainfallField;
    }

    static FormOptionField getExplorationPoint(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.explorationPointField;
    }

    static FormOptionField getEarthquakeIntensity(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.earthquakeIntensityField;
    }

    /**
     * Entire photo field, read by its thumbnail hook and both of its callbacks.
     */
    static FormImageField getEntirePhotoList2(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.entirePhotoListField;
    }

    static FormInputField getLithology(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.lithologyField;
    }

    static FormInputField getLithologyDip(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.lithologyDipField;
    }

    static FormInputField getLithologyTrend(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.lithologyTrendField;
    }

    static FormInputField getLowWaterLevel(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.lowWaterLevelField;
    }

    static FormOptionField getMappingPoint(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.mappingPointField;
    }

    static FormOptionField getMicroLandform(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.microLandformField;
    }

    /**
     * Micro photo field, read by its thumbnail hook and both of its callbacks.
     */
    static FormImageField getMicroPhotoList2(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.microPhotoListField;
    }

    /**
     * Returns the shared yes/no list as a raw List; it comes from Arrays.asList, so it is fixed in
     * size and must not be resized.
     */
    static List getYesNoOptions() {
        return yesNoOptions;
    }

    /**
     * Integer-valued input field, unlike the double fields around it.
     */
    static FormInputField getNumCrackGroup(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.numCrackGroupField;
    }

    static FormInputField getFloodLevel(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.floodLevelField;
    }

    static FormInputField getFootHeight(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.footHeightField;
    }

    static FormInputField getFragmentHeight(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.fragmentHeightField;
    }

    static FormInputField getFragmentLength(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.fragmentLengthField;
    }

    static FormInputField getFragmentWidth(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.fragmentWidthField;
    }

    static FormOptionField getGroundwaterType1(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.groundwaterType1Field;
    }

    static FormOptionField getGroundwaterType2(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.groundwaterType2Field;
    }

    static FormInputField getHourlyMaxRainfall(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.hourlyMaxRainfallField;
    }

    static FormOptionField getLandUsed(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.landUsedField;
    }

    static FormInputField getPredDamageArea(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.predDamageAreaField;
    }

    static FormOptionField getStructureType(DhzzC5SectionABinder.SectionAHolder holder) {
        return holder.structureTypeField;
    }
}
