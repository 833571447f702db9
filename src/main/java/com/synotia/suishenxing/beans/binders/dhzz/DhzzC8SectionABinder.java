/*
 * Binds one multitype list item that edits the detail object of a DhzzC8SectionA through a form of
 * numeric, option, image and file fields. onBindViewHolder first fills the holder from the detail
 * and sets each field's enabled state from the section's editing flag. It then attaches listeners
 * whose apply methods parse the input back into the detail and call editor.reset(). A mud-rock
 * volume change recomputes the scale level, and a change to at-risk people or property recomputes
 * harmfulness, which can open the section B screen. Sketch files arrive through an activity
 * result: the add or click handler stores the target field and list in binder fields, and
 * onFileResult, which the host must forward, appends the resolved path to them.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import com.kw.tbs.utils.MediaUrlUtils;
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
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionB;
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
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The detail type is generic, so one binder can serve any DhzzC8DTO subtype. The layout comes from
 * the overridable getLayoutId, and every view id read in SectionViewHolder.bindViews must exist in
 * that layout.
 */
public class DhzzC8SectionABinder<T extends DhzzC8DTO> extends ItemViewBinder<DhzzC8SectionA<T>, DhzzC8SectionABinder<T>.SectionViewHolder> {

    /**
     * Every option, image and menu binding casts this to AppCompatActivity to get its fragment
     * manager, so binding fails with a ClassCastException if the binder is built with any other
     * kind of Context.
     */
    private final Context context;
    private final ImagePickHelper imagePickHelper;
    /**
     * Index 0, "是", is the only answer that makes the sketch file list visible; see
     * updateSketchFileVisibility.
     */
    private final static List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");
    /**
     * Menu entries shown by DialogUtils.bindImageField for both photo fields. The same list is
     * used for the whole-view photos and the land-use photos.
     */
    private final static List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    private final static List<String> MATERIAL_OPTIONS = Arrays.asList("泥石流", "水石流", "泥流");
    private final static List<String> HAZARD_TYPES = Arrays.asList("坡面侵蚀", "沟岸崩塌滑坡", "沟床侵蚀", "坝体堵溃", "远程滑坡", "其他");
    private final static List<String> WATER_SOURCE_OPTIONS = Arrays.asList("暴雨型", "溃决型", "冰雪融水型", "泉水型", "其他");
    private final static List<String> FAN_TREND_OPTIONS = Arrays.asList("淤高", "下切");
    /**
     * LEVEL_OPTIONS, DISASTER_GRADE_OPTIONS and RISK_GRADE_OPTIONS hold the same four grades but
     * are separate instances, so changing one list leaves the other two fields' choices as they
     * are.
     */
    private final static List<String> LEVEL_OPTIONS = Arrays.asList("特大型", "大型", "中型", "小型");
    private final static List<String> DISASTER_GRADE_OPTIONS = Arrays.asList("特大型", "大型", "中型", "小型");
    private final static List<String> RISK_GRADE_OPTIONS = Arrays.asList("特大型", "大型", "中型", "小型");
    /**
     * Shared editor of the whole record. Every apply method calls reset() after writing the
     * detail, and isReady()/isEditing() gate the file rows and harmfulness recalculation.
     */
    private final DetailEditor editor;
    /**
     * Binder-wide, not per-holder: the sketch add handler and the file click handler store the
     * field and list of the holder they ran in, and addSketchFiles later writes results there. If
     * several sections are bound, the last handler to run decides where a returned file goes.
     */
    private FormCustomField sketchFileField;
    private List<FileUploadDto> sketchFiles;

    /**
     * Holds references only; no views exist until onCreateViewHolder.
     */
    public DhzzC8SectionABinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.imagePickHelper = imagePickHelper;
    }

    @NonNull
    @Override
    protected SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View rootView = inflater.inflate(getLayoutId(), parent, false);
        return new SectionViewHolder(rootView);
    }

    /**
     * Subclasses may return another layout, provided it keeps the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c8_section_a;
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull DhzzC8SectionA<T> section) {
        // The fields are filled from the detail before this bind's listeners are attached, then
        // enabled or disabled by section.isEditing().
        holder.bindData(section.getDetail());
        holder.setEditable(section);

        // Each numeric listener captures this section, so text typed into a recycled holder is
        // written into the detail of the item currently bound. Most numeric fields only store the
        // parsed value and reset the editor.
        gullyEntranceOf(holder).setOnTextChangedListener((field, text) -> applyGullyEntrance(section, field, text));

        gullyWidthOf(holder).setOnTextChangedListener((field, text) -> applyGullyWidth(section, field, text));

        gullyLengthOf(holder).setOnTextChangedListener((field, text) -> applyGullyLength(section, field, text));

        fanWholenessOf(holder).setOnTextChangedListener((field, text) -> applyFanWholeness(section, field, text));

        fanSlopeOf(holder).setOnTextChangedListener((field, text) -> applyFanSlope(section, field, text));

        fanLengthOf(holder).setOnTextChangedListener((field, text) -> applyFanLength(section, field, text));

        fanWidthOf(holder).setOnTextChangedListener((field, text) -> applyFanWidth(section, field, text));

        diffusionAngleOf(holder).setOnTextChangedListener((field, text) -> applyDiffusionAngle(section, field, text));

        gullyRiverDistanceOf(holder).setOnTextChangedListener((field, text) -> applyGullyRiverDistance(section, field, text));

        gentleSlopeLandOf(holder).setOnTextChangedListener((field, text) -> applyGentleSlopeLand(section, field, text));

        steepSlopeLandOf(holder).setOnTextChangedListener((field, text) -> applySteepSlopeLand(section, field, text));

        forestlandOf(holder).setOnTextChangedListener((field, text) -> applyForestland(section, field, text));

        treeShrubOf(holder).setOnTextChangedListener((field, text) -> applyTreeShrub(section, field, text));

        bushwoodOf(holder).setOnTextChangedListener((field, text) -> applyBushwood(section, field, text));

        grasslandOf(holder).setOnTextChangedListener((field, text) -> applyGrassland(section, field, text));

        wastelandOf(holder).setOnTextChangedListener((field, text) -> applyWasteland(section, field, text));

        builtUpLandOf(holder).setOnTextChangedListener((field, text) -> applyBuiltUpLand(section, field, text));

        otherLandOf(holder).setOnTextChangedListener((field, text) -> applyOtherLand(section, field, text));

        // Only this field, riskPeople and riskProperty pass the holder along, because their apply
        // methods recalculate a derived value and need the holder to show it.
        mudRockVolumeOf(holder).setOnTextChangedListener((field, text) -> applyMudRockVolume(section, holder, field, text));

        mudLevelOf(holder).setOnTextChangedListener((field, text) -> applyMudLevel(section, field, text));

        deathTollOf(holder).setOnTextChangedListener((field, text) -> applyDeathToll(section, field, text));

        riskPeopleOf(holder).setOnTextChangedListener((field, text) -> applyRiskPeople(section, holder, field, text));

        directLossOf(holder).setOnTextChangedListener((field, text) -> applyDirectLoss(section, field, text));

        riskPropertyOf(holder).setOnTextChangedListener((field, text) -> applyRiskProperty(section, holder, field, text));

        // The option picker dialog is hosted by the activity's fragment manager. The chosen string
        // is stored verbatim in the detail by the apply method.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), materialsOf(holder), MATERIAL_OPTIONS, true, (field, value) -> applyMaterials(section, field, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), materialSupplyTypeOf(holder), HAZARD_TYPES, true, (field, value) -> applyMaterialSupplyType(section, field, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), waterSourceOf(holder), WATER_SOURCE_OPTIONS, true, (field, value) -> applyWaterSource(section, field, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), fanTrendOf(holder), FAN_TREND_OPTIONS, true, (field, value) -> applyFanTrend(section, field, value));

        // Passing the holder lets applySketch show or hide the sketch file list right after the
        // yes/no choice.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), sketchOf(holder), YES_NO_OPTIONS, true, (field, value) -> applySketch(section, holder, field, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), levelOf(holder), LEVEL_OPTIONS, true, (field, value) -> applyLevel(section, field, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), disasterGradeOf(holder), DISASTER_GRADE_OPTIONS, true, (field, value) -> applyDisasterGrade(section, field, value));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), riskGradeOf(holder), RISK_GRADE_OPTIONS, true, (field, value) -> applyRiskGrade(section, field, value));

        // Remote image URLs are turned into thumbnail URLs before display; see toEntirePhotoThumb.
        entirePhotoListOf(holder).setOnThumbCallback(url -> toEntirePhotoThumb(url));
        // Two callbacks are attached: the StringListCallback gets paths from the picker menu, and
        // the PhotoPickCallback handles taps, deletes and file taps on existing thumbnails,
        // delegating those to the editor.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, entirePhotoListOf(holder),
            PHOTO_SOURCE_OPTIONS, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> paths) {
                    paths.toArray(new String[paths.size()]);
                    // The list is created on first use and stored back into the detail, so later
                    // reads and the editor calls all work on the same instance.
                    List<FileUploadDto> entirePhotoList = section.getDetail().getEntirePhotoList();
                    if (entirePhotoList == null) {
                        entirePhotoList = new ArrayList<>();
                        section.getDetail().setEntirePhotoList(entirePhotoList);
                    }
                    // Paths already in the list are removed from the picker's list, which this
                    // mutates. List.remove drops only the first match, so with existing [a] and
                    // picked [a, b] only b is added, but picked [b, b] adds b twice.
                    if (!entirePhotoList.isEmpty()) {
                        for (int i = 0; i < entirePhotoList.size(); i++) {
                            paths.remove(entirePhotoList.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> newFiles = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        newFiles.add(new FileUploadDto("entirePhotoList", paths.get(i)));
                    }
                    // The view is refreshed only when something new was added; if every picked
                    // path was already present, nothing changes.
                    if (!newFiles.isEmpty()) {
                        entirePhotoList.addAll(newFiles);
                        // The field displays path strings, so the DTO list is converted with
                        // MainRockMassEditorActivity.getImagePaths before being set.
                        List<String> images = MainRockMassEditorActivity.getImagePaths(entirePhotoList);
                        entirePhotoListOf(holder).setImageData(images);
                    }
                }
                @Override
                public void onCancel() {

                }
            }, new PhotoPickCallback() {
                @Override
                public void onImageClick(String fileName) {
                    List<FileUploadDto> entirePhotoList = section.getDetail().getEntirePhotoList();
                    if (entirePhotoList == null) {
                        entirePhotoList = new ArrayList<>();
                        section.getDetail().setEntirePhotoList(entirePhotoList);
                    }
                    // A tap on a thumbnail is handed to the editor with the field and the detail's
                    // list.
                    editor.appendImages(entirePhotoListOf(holder), entirePhotoList, fileName);
                }

                @Override
                public boolean onImageDelete(String fileName) {
                    List<FileUploadDto> entirePhotoList = section.getDetail().getEntirePhotoList();
                    if (entirePhotoList == null) {
                        entirePhotoList = new ArrayList<>();
                        section.getDetail().setEntirePhotoList(entirePhotoList);
                    }
                    // The editor updates both the field and the detail's list for the removed file
                    // name.
                    editor.removeImages(entirePhotoListOf(holder), entirePhotoList, fileName);
                    return false;
                }

                @Override
                public void onImageFileClick(File path) {
                    List<FileUploadDto> entirePhotoList = section.getDetail().getEntirePhotoList();
                    if (entirePhotoList == null) {
                        entirePhotoList = new ArrayList<>();
                        section.getDetail().setEntirePhotoList(entirePhotoList);
                    }
                    // A tapped File is passed by its absolute path, the same form used by
                    // onImageClick.
                    editor.appendImages(entirePhotoListOf(holder), entirePhotoList, path.getAbsolutePath());
                }
            });

        // Same flow as the whole-view photos, but reading and writing the detail's land-use photo
        // list and tagging new files "landUsedPhotoList".
        landUsedPhotoListOf(holder).setOnThumbCallback(url -> toLandUsedPhotoThumb(url));
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, landUsedPhotoListOf(holder),
            PHOTO_SOURCE_OPTIONS, new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> paths) {
                    paths.toArray(new String[paths.size()]);
                    List<FileUploadDto> landUsedPhotoList = section.getDetail().getLandUsedPhotoList();
                    if (landUsedPhotoList == null) {
                        landUsedPhotoList = new ArrayList<>();
                        section.getDetail().setLandUsedPhotoList(landUsedPhotoList);
                    }
                    if (!landUsedPhotoList.isEmpty()) {
                        for (int i = 0; i < landUsedPhotoList.size(); i++) {
                            paths.remove(landUsedPhotoList.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> newFiles = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        newFiles.add(new FileUploadDto("landUsedPhotoList", paths.get(i)));
                    }
                    if (!newFiles.isEmpty()) {
                        landUsedPhotoList.addAll(newFiles);
                        List<String> images = MainRockMassEditorActivity.getImagePaths(landUsedPhotoList);
                        landUsedPhotoListOf(holder).setImageData(images);
                    }
                }
                @Override
                public void onCancel() {

                }
            },new PhotoPickCallback() {
                @Override
                public void onImageClick(String fileName) {
                    List<FileUploadDto> landUsedPhotoList = section.getDetail().getLandUsedPhotoList();
                    if (landUsedPhotoList == null) {
                        landUsedPhotoList = new ArrayList<>();
                        section.getDetail().setLandUsedPhotoList(landUsedPhotoList);
                    }
                    editor.appendImages(landUsedPhotoListOf(holder), landUsedPhotoList, fileName);
                }

                @Override
                public boolean onImageDelete(String fileName) {
                    List<FileUploadDto> landUsedPhotoList = section.getDetail().getLandUsedPhotoList();
                    if (landUsedPhotoList == null) {
                        landUsedPhotoList = new ArrayList<>();
                        section.getDetail().setLandUsedPhotoList(landUsedPhotoList);
                    }
                    editor.removeImages(landUsedPhotoListOf(holder), landUsedPhotoList, fileName);
                    return false;
                }

                @Override
                public void onImageFileClick(File path) {
                    List<FileUploadDto> landUsedPhotoList = section.getDetail().getLandUsedPhotoList();
                    if (landUsedPhotoList == null) {
                        landUsedPhotoList = new ArrayList<>();
                        section.getDetail().setLandUsedPhotoList(landUsedPhotoList);
                    }
                    editor.appendImages(landUsedPhotoListOf(holder), landUsedPhotoList, path.getAbsolutePath());
                }
            });

        // One listener instance serves both the FileUploadBinder rows and the sketch field itself.
        FileActionListener<FileUploadDto> fileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public boolean onRemove(FileUploadDto fileUpload) {
                // Removal works on the adapter's own item list, not the detail's list. The first
                // item equal to the argument is dropped through the iterator. The same list object
                // is then set on the view, stored under the R.id.open tag, and written into the
                // detail, so afterwards the detail holds the adapter's list.
                List sketchFileList = sketchFileListOf(holder).getAdapter().getItems();
                if (sketchFileList != null) {
                    Iterator iterator = sketchFileList.iterator();
                    while (iterator.hasNext()) {
                        FileUploadDto data = (FileUploadDto) iterator.next();
                        if (data.equals(fileUpload)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                sketchFileListOf(holder).setData(sketchFileList);
                sketchFileListOf(holder).setTag(R.id.open, sketchFileList);
                section.getDetail().setSketchFileList(sketchFileList);
                return false;
            }

            @Override
            public void onClick(FileUploadDto content) {
                // Creates the detail's list if absent, then records this holder's field and list
                // in the binder fields so a result returned for request code 61475 lands here.
                List<FileUploadDto> sketchFileList = section.getDetail().getSketchFileList();
                if (sketchFileList == null) {
                    sketchFileList = new ArrayList<>();
                    section.getDetail().setSketchFileList(sketchFileList);
                }
                sketchFileField = sketchFileListOf(holder);
                sketchFiles = sketchFileList;
                editor.bindCustomField(61475, content, sketchFileListOf(holder));
            }
        };
        // Rows are drawn by FileUploadBinder. The Enableable answers from the editor at call time,
        // so rows follow editor.isReady() and editor.isEditing() rather than a value fixed at
        // bind.
        sketchFileListOf(holder).getAdapter().register(FileUploadDto.class, new FileUploadBinder(context, fileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editor.isReady();
            }

            @Override
            public boolean isDirty() {
                return editor.isEditing();
            }
        }));

        sketchFileListOf(holder).setOnClickListener(fileActionListener);

        // The field and list must be recorded before either activity is started, because
        // onFileResult reaches addSketchFiles with no reference to the holder.
        sketchFileListOf(holder).setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileUploadDto> sketchFileList = section.getDetail().getSketchFileList();
                if (sketchFileList == null) {
                    sketchFileList = new ArrayList<>();
                    section.getDetail().setSketchFileList(sketchFileList);
                }
                sketchFileField = sketchFileListOf(holder);
                sketchFiles = sketchFileList;
                DialogUtils.showMenuDialog(((AppCompatActivity) context).getSupportFragmentManager(),
                    Arrays.asList("新建文件", "选择文件"), null, action -> {
                        if ("新建文件".equals(action)) {
                            TurnPointActivity.startForResultWithDoubles(((AppCompatActivity) context),
                                section.getDetail().getLatitude(), section.getDetail().getLongitude(), editor.isReady(), true, 61475);
                        } else {
                            ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                            FileUtils.openFileChooser(context, 61440, "zip", "json", "geojson", "jz", "txt", "kml", "kmz");
                        }
                    });
            }
        });
    }

    /**
     * Must be called by the host activity from its result handling. Results that are not RESULT_OK
     * are ignored. Both request codes resolve the returned Uri to a file path, show a failure
     * toast when the path is empty, and otherwise pass a one-element list to addSketchFiles.
     */
    public void onFileResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 61475: drawing created in TurnPointActivity, 61440: file picked from storage
            switch (requestCode) {
                case 61475:
                    Uri fileUri = data.getData();
                    String realPath = FileUtils2.resolvePath(context, fileUri);
                    LogUtils.debug("File Path: " + realPath);
                    if (TextUtils.isEmpty(realPath)) {
                        ToastUtils.showToast(context, "未知原因，选取文件失败");
                    } else {
                        // A new mutable list is built because addSketchFiles removes
                        // already-present paths from it.
                        List<String> paths = new ArrayList<>();
                        paths.add(realPath);
                        addSketchFiles(paths);
                    }
                    break;
                case 61440:
                    fileUri = data.getData();
                    realPath = FileUtils2.resolvePath(context, fileUri);
                    LogUtils.debug("File Path: " + realPath);
                    if (TextUtils.isEmpty(realPath)) {
                        ToastUtils.showToast(context, "未知原因，选取文件失败");
                    } else {
                        List<String> paths = new ArrayList<>();
                        paths.add(realPath);
                        addSketchFiles(paths);
                    }
                    break;
            }
        }
    }

    /**
     * Only http(s) URLs that MediaUrlUtils recognises as images get a thumbnail query. Local paths
     * and other URLs pass through unchanged. The size is 34dp in pixels; at a density of 3 that
     * gives 102, producing "?imageMogr2/thumbnail/!102x102r". String.format ignores the two
     * surplus arguments.
     */
    private String toEntirePhotoThumb(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dp2px(context, 34.0F);
            if (MediaUrlUtils.isImageUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Applies the same thumbnail rule as toEntirePhotoThumb, for the land-use photo field: only
     * http(s) image URLs get the 34dp query suffix, and anything else is returned unchanged.
     */
    private String toLandUsedPhotoThumb(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dp2px(context, 34.0F);
            if (MediaUrlUtils.isImageUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Relies on sketchFiles and sketchFileField having been set by the add or click handler first.
     * Paths already in the list are removed. Each new file is tagged "sketchFileList" and named
     * from its path, and the field is refreshed with the whole list. For example, with /a.kml
     * present, a result of [/a.kml] adds nothing and skips editor.reset().
     */
    private void addSketchFiles(List<String> paths) {
        if (!sketchFiles.isEmpty()) {
            for (int i = 0; i < sketchFiles.size(); i++) {
                paths.remove(sketchFiles.get(i).getPath());
            }
        }
        List<FileUploadDto> newFiles = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            FileUploadDto fileUpload = new FileUploadDto("sketchFileList", paths.get(i));
            fileUpload.setFileName(FileNameUtils.getFileName(paths.get(i)));
            newFiles.add(fileUpload);
        }
        if (!newFiles.isEmpty()) {
            sketchFiles.addAll(newFiles);
            sketchFileField.setData(sketchFiles);
            editor.reset();
        }
    }

    /**
     * A non-static inner class, so it uses the binder's context and editor. It caches every form
     * view once per inflated item and updates derived values in the detail.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept as a public alias of itemView.
         */
        public View rootView;

        private FormOptionField materials;
        private FormOptionField materialSupplyType;
        private FormInputField gullyEntrance;
        private FormInputField gullyWidth;
        private FormInputField gullyLength;
        private FormOptionField waterSource;
        private FormInputField fanWholeness;
        private FormInputField fanSlope;
        private FormOptionField fanTrend;
        private FormInputField fanLength;
        private FormInputField fanWidth;
        private FormInputField diffusionAngle;
        private FormInputField gullyRiverDistance;
        private FormInputField gentleSlopeLand;
        private FormInputField steepSlopeLand;
        private FormInputField forestland;
        private FormInputField treeShrub;
        private FormInputField bushwood;
        private FormInputField grassland;
        private FormInputField wasteland;
        private FormInputField builtUpLand;
        private FormInputField otherLand;
        private FormInputField mudRockVolume;
        private FormInputField mudLevel;
        private FormOptionField sketch;
        private FormCustomField sketchFileList;
        private FormOptionField level;
        private FormInputField deathToll;
        private FormInputField riskPeople;
        private FormInputField directLoss;
        private FormInputField riskProperty;
        private FormOptionField disasterGrade;
        private FormOptionField riskGrade;
        private FormImageField entirePhotoList;
        private FormImageField landUsedPhotoList;
        /**
         * Looked up under R.id.cardTip1; it shows the HTML level tip only while the section is
         * editing.
         */
        private TextView cardTip;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        /**
         * findViewById returns null for an id missing from the layout, and the later bind or
         * listener calls on that field then throw.
         */
        private void bindViews(View itemView) {
            this.materials = itemView.findViewById(R.id.materials);
            this.materialSupplyType = itemView.findViewById(R.id.materialSupplyType);
            this.gullyEntrance = itemView.findViewById(R.id.gullyEntrance);
            this.gullyWidth = itemView.findViewById(R.id.gullyWidth);
            this.gullyLength = itemView.findViewById(R.id.gullyLength);
            this.waterSource = itemView.findViewById(R.id.waterSource);
            this.fanWholeness = itemView.findViewById(R.id.fanWholeness);
            this.fanSlope = itemView.findViewById(R.id.fanSlope);
            this.fanTrend = itemView.findViewById(R.id.fanTrend);
            this.fanLength = itemView.findViewById(R.id.fanLength);
            this.fanWidth = itemView.findViewById(R.id.fanWidth);
            this.diffusionAngle = itemView.findViewById(R.id.diffusionAngle);
            this.gullyRiverDistance = itemView.findViewById(R.id.gullyRiverDistance);
            this.gentleSlopeLand = itemView.findViewById(R.id.gentleSlopeLand);
            this.steepSlopeLand = itemView.findViewById(R.id.steepSlopeLand);
            this.forestland = itemView.findViewById(R.id.forestland);
            this.treeShrub = itemView.findViewById(R.id.treeShrub);
            this.bushwood = itemView.findViewById(R.id.bushwood);
            this.grassland = itemView.findViewById(R.id.grassland);
            this.wasteland = itemView.findViewById(R.id.wasteland);
            this.builtUpLand = itemView.findViewById(R.id.builtUpLand);
            this.otherLand = itemView.findViewById(R.id.otherLand);
            this.mudRockVolume = itemView.findViewById(R.id.mudRockVolume);
            this.mudLevel = itemView.findViewById(R.id.mudLevel);
            this.sketch = itemView.findViewById(R.id.sketch);
            this.sketchFileList = itemView.findViewById(R.id.sketchFileList);
            this.level = itemView.findViewById(R.id.level);
            this.deathToll = itemView.findViewById(R.id.deathToll);
            this.riskPeople = itemView.findViewById(R.id.riskPeople);
            this.directLoss = itemView.findViewById(R.id.directLoss);
            this.riskProperty = itemView.findViewById(R.id.riskProperty);
            this.disasterGrade = itemView.findViewById(R.id.disasterGrade);
            this.riskGrade = itemView.findViewById(R.id.riskGrade);
            this.entirePhotoList = itemView.findViewById(R.id.entirePhotoList);
            this.landUsedPhotoList = itemView.findViewById(R.id.landUsedPhotoList);
            this.cardTip = itemView.findViewById(R.id.cardTip1);
        }

        /**
         * Each view gets the helper for its value type. diffusionAngle, deathToll and riskPeople
         * use integer text, matching the Integer.parseInt in their apply methods, and the two
         * photo lists are converted to path strings first.
         */
        public void bindData(T data) {
            FormFieldBinder.setOptionText(this.materials, data.getMaterials());
            FormFieldBinder.setOptionText(this.materialSupplyType, data.getMaterialSupplyType());
            FormFieldBinder.setDoubleText(this.gullyEntrance, data.getGullyEntrance());
            FormFieldBinder.setDoubleText(this.gullyWidth, data.getGullyWidth());
            FormFieldBinder.setDoubleText(this.gullyLength, data.getGullyLength());
            FormFieldBinder.setOptionText(this.waterSource, data.getWaterSource());
            FormFieldBinder.setDoubleText(this.fanWholeness, data.getFanWholeness());
            FormFieldBinder.setDoubleText(this.fanSlope, data.getFanSlope());
            FormFieldBinder.setOptionText(this.fanTrend, data.getFanTrend());
            FormFieldBinder.setDoubleText(this.fanLength, data.getFanLength());
            FormFieldBinder.setDoubleText(this.fanWidth, data.getFanWidth());
            FormFieldBinder.setIntegerText(this.diffusionAngle, data.getDiffusionAngle());
            FormFieldBinder.setDoubleText(this.gullyRiverDistance, data.getGullyRiverDistance());
            FormFieldBinder.setDoubleText(this.gentleSlopeLand, data.getGentleSlopeLand());
            FormFieldBinder.setDoubleText(this.steepSlopeLand, data.getSteepSlopeLand());
            FormFieldBinder.setDoubleText(this.forestland, data.getForestland());
            FormFieldBinder.setDoubleText(this.treeShrub, data.getTreeShrub());
            FormFieldBinder.setDoubleText(this.bushwood, data.getBushwood());
            FormFieldBinder.setDoubleText(this.grassland, data.getGrassland());
            FormFieldBinder.setDoubleText(this.wasteland, data.getWasteland());
            FormFieldBinder.setDoubleText(this.builtUpLand, data.getBuiltUpLand());
            FormFieldBinder.setDoubleText(this.otherLand, data.getOtherLand());
            FormFieldBinder.setDoubleText(this.mudRockVolume, data.getMudRockVolume());
            FormFieldBinder.setDoubleText(this.mudLevel, data.getMudLevel());
            FormFieldBinder.setOptionText(this.sketch, data.getSketch());
            FormFieldBinder.setCustomData(this.sketchFileList, data.getSketchFileList());
            FormFieldBinder.setOptionText(this.level, data.getLevel());
            FormFieldBinder.setIntegerText(this.deathToll, data.getDeathToll());
            FormFieldBinder.setIntegerText(this.riskPeople, data.getRiskPeople());
            FormFieldBinder.setDoubleText(this.directLoss, data.getDirectLoss());
            FormFieldBinder.setDoubleText(this.riskProperty, data.getRiskProperty());
            FormFieldBinder.setOptionText(this.disasterGrade, data.getDisasterGrade());
            FormFieldBinder.setOptionText(this.riskGrade, data.getRiskGrade());
            FormFieldBinder.setImageData(this.entirePhotoList, MainRockMassEditorActivity.getImagePaths(data.getEntirePhotoList()));
            FormFieldBinder.setImageData(this.landUsedPhotoList, MainRockMassEditorActivity.getImagePaths(data.getLandUsedPhotoList()));
            // The tip comes from a string resource holding HTML, parsed in legacy mode on every
            // bind.
            cardTip.setText(HtmlCompat.fromHtml(context.getResources().getString(R.string.c8_level_tip), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        /**
         * Every field follows section.isEditing(), whereas updateRiskHarmfulness checks
         * editor.isEditing() instead.
         */
        public void setEditable(DhzzC8SectionA<T> section) {
            this.materials.setViewEnable(section.isEditing());
            this.materialSupplyType.setViewEnable(section.isEditing());
            this.gullyEntrance.setViewEnable(section.isEditing());
            this.gullyWidth.setViewEnable(section.isEditing());
            this.gullyLength.setViewEnable(section.isEditing());
            this.waterSource.setViewEnable(section.isEditing());
            this.fanWholeness.setViewEnable(section.isEditing());
            this.fanSlope.setViewEnable(section.isEditing());
            this.fanTrend.setViewEnable(section.isEditing());
            this.fanLength.setViewEnable(section.isEditing());
            this.fanWidth.setViewEnable(section.isEditing());
            this.diffusionAngle.setViewEnable(section.isEditing());
            this.gullyRiverDistance.setViewEnable(section.isEditing());
            this.gentleSlopeLand.setViewEnable(section.isEditing());
            this.steepSlopeLand.setViewEnable(section.isEditing());
            this.forestland.setViewEnable(section.isEditing());
            this.treeShrub.setViewEnable(section.isEditing());
            this.bushwood.setViewEnable(section.isEditing());
            this.grassland.setViewEnable(section.isEditing());
            this.wasteland.setViewEnable(section.isEditing());
            this.builtUpLand.setViewEnable(section.isEditing());
            this.otherLand.setViewEnable(section.isEditing());
            this.mudRockVolume.setViewEnable(section.isEditing());
            this.mudLevel.setViewEnable(section.isEditing());
            this.sketch.setViewEnable(section.isEditing());
            this.sketchFileList.setViewEnable(section.isEditing());

            // The file list's visibility depends only on the sketch answer, not on editing, so a
            // saved "是" keeps the list visible in read-only mode.
            updateSketchFileVisibility(section.getDetail());
            this.level.setViewEnable(section.isEditing());
            this.deathToll.setViewEnable(section.isEditing());
            this.riskPeople.setViewEnable(section.isEditing());
            this.directLoss.setViewEnable(section.isEditing());
            this.riskProperty.setViewEnable(section.isEditing());
            this.disasterGrade.setViewEnable(section.isEditing());
            this.riskGrade.setViewEnable(section.isEditing());
            this.entirePhotoList.setViewEnable(section.isEditing());
            this.landUsedPhotoList.setViewEnable(section.isEditing());
            cardTip.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
        }

        /**
         * Does nothing unless the editor is editing. The condition holds whenever the computed and
         * stored values differ, unless both are empty. For example, computed "中型" against stored
         * null is a change, computed null against stored "大型" is a change, and "" against null is
         * not. On a change it warns, stores the new value and asks the editor to open
         * DhzzC8SectionB.
         */
        private void updateRiskHarmfulness(T data) {
            if (!editor.isEditing()) {
                return;
            }
            String level = data.calcRiskHarmfulness();
            if (!TextUtils.isEmpty(level) && !level.equals(data.getRiskHarmfulness())
                || (!TextUtils.isEmpty(data.getRiskHarmfulness()) && !data.getRiskHarmfulness().equals(level))) {
                Toast.makeText(context, "请注意危害性已变更", Toast.LENGTH_LONG).show();
                data.setRiskHarmfulness(level);
                editor.openActivity(DhzzC8SectionB.class);
            }
        }

        /**
         * Uses the same difference test as updateRiskHarmfulness but without the editing check. On
         * a change it warns, stores the computed level in the detail and writes it into the level
         * field's text.
         */
        public void updateLevel(T data) {
            String level = data.calcLevel();
            if (!TextUtils.isEmpty(level) && !level.equals(data.getLevel())
                || (!TextUtils.isEmpty(data.getLevel()) && !data.getLevel().equals(level))) {
                Toast.makeText(context, "请注意规模等级已变更", Toast.LENGTH_LONG).show();
                data.setLevel(level);
                this.level.setText(level);
            }
        }

        /**
         * indexOf returns 0 only for "是". "否" gives 1, and null or any other text gives -1, so all
         * of these hide the list.
         */
        public void updateSketchFileVisibility(T data) {
            int index = getYesNoOptions().indexOf(data.getSketch());
            if (index == 0) {
                this.sketchFileList.setVisibility(View.VISIBLE);
            } else {
                this.sketchFileList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any parse failure stores null: NumberFormatException for "" or "abc", NullPointerException
     * for null text. Double.parseDouble trims surrounding whitespace and accepts exponents, so "
     * 1e3 " stores 1000.0. The editor is reset in every case, and all the Double-based apply
     * methods below follow this same pattern.
     */
    private void applyGullyEntrance(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setGullyEntrance(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setGullyEntrance(null);
        }
        editor.reset();
    }

    private void applyGullyWidth(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setGullyWidth(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setGullyWidth(null);
        }
        editor.reset();
    }

    private void applyGullyLength(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setGullyLength(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setGullyLength(null);
        }
        editor.reset();
    }

    private void applyFanWholeness(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setFanWholeness(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setFanWholeness(null);
        }
        editor.reset();
    }

    private void applyFanSlope(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setFanSlope(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setFanSlope(null);
        }
        editor.reset();
    }

    private void applyFanLength(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setFanLength(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setFanLength(null);
        }
        editor.reset();
    }

    private void applyFanWidth(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setFanWidth(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setFanWidth(null);
        }
        editor.reset();
    }

    /**
     * Parsed as an int, so "30" stores 30 while "30.5", "" or a value beyond the int range all
     * store null.
     */
    private void applyDiffusionAngle(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setDiffusionAngle(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setDiffusionAngle(null);
        }
        editor.reset();
    }

    private void applyGullyRiverDistance(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setGullyRiverDistance(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setGullyRiverDistance(null);
        }
        editor.reset();
    }

    private void applyGentleSlopeLand(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setGentleSlopeLand(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setGentleSlopeLand(null);
        }
        editor.reset();
    }

    private void applySteepSlopeLand(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setSteepSlopeLand(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setSteepSlopeLand(null);
        }
        editor.reset();
    }

    private void applyForestland(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setForestland(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setForestland(null);
        }
        editor.reset();
    }

    private void applyTreeShrub(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setTreeShrub(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setTreeShrub(null);
        }
        editor.reset();
    }

    private void applyBushwood(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setBushwood(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setBushwood(null);
        }
        editor.reset();
    }

    private void applyGrassland(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setGrassland(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setGrassland(null);
        }
        editor.reset();
    }

    private void applyWasteland(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setWasteland(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setWasteland(null);
        }
        editor.reset();
    }

    private void applyBuiltUpLand(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setBuiltUpLand(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setBuiltUpLand(null);
        }
        editor.reset();
    }

    private void applyOtherLand(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setOtherLand(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setOtherLand(null);
        }
        editor.reset();
    }

    /**
     * After storing the volume, the level is recalculated before the editor reset, so a changed
     * level is already in the detail and on screen when the editor resets.
     */
    private void applyMudRockVolume(DhzzC8SectionA<T> section, SectionViewHolder holder, View field, String text) {
        try {
            section.getDetail().setMudRockVolume(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setMudRockVolume(null);
        }
        holder.updateLevel(section.getDetail());
        editor.reset();
    }

    /**
     * Stores the parsed value only; unlike mud-rock volume, it triggers no level recalculation.
     */
    private void applyMudLevel(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setMudLevel(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setMudLevel(null);
        }
        editor.reset();
    }

    /**
     * Integer field with no recalculation, in contrast to riskPeople.
     */
    private void applyDeathToll(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setDeathToll(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setDeathToll(null);
        }
        editor.reset();
    }

    /**
     * After storing the count, harmfulness is recomputed, which may show a toast and open section
     * B before the editor reset.
     */
    private void applyRiskPeople(DhzzC8SectionA<T> section, SectionViewHolder holder, View field, String text) {
        try {
            section.getDetail().setRiskPeople(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setRiskPeople(null);
        }
        holder.updateRiskHarmfulness(section.getDetail());
        editor.reset();
    }

    private void applyDirectLoss(DhzzC8SectionA<T> section, View field, String text) {
        try {
            section.getDetail().setDirectLoss(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setDirectLoss(null);
        }
        editor.reset();
    }

    /**
     * Double-valued counterpart of applyRiskPeople with the same harmfulness recalculation.
     */
    private void applyRiskProperty(DhzzC8SectionA<T> section, SectionViewHolder holder, View field, String text) {
        try {
            section.getDetail().setRiskProperty(Double.parseDouble(text));
        } catch (Exception e) {
            section.getDetail().setRiskProperty(null);
        }
        holder.updateRiskHarmfulness(section.getDetail());
        editor.reset();
    }

    /**
     * The selected option text is stored as is; the option applied methods below do no parsing or
     * validation.
     */
    private void applyMaterials(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setMaterials(option);
        editor.reset();
    }

    private void applyMaterialSupplyType(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setMaterialSupplyType(option);
        editor.reset();
    }

    private void applyWaterSource(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setWaterSource(option);
        editor.reset();
    }

    private void applyFanTrend(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setFanTrend(option);
        editor.reset();
    }

    /**
     * Visibility is updated from the stored value, so choosing "否" hides the file list without
     * clearing sketchFileList in the detail.
     */
    private void applySketch(DhzzC8SectionA<T> section, SectionViewHolder holder, OptionSelectListener field, String option) {
        section.getDetail().setSketch(option);
        holder.updateSketchFileVisibility(section.getDetail());
        editor.reset();
    }

    /**
     * A level chosen here is replaced by updateLevel on the next mud-rock volume change if the
     * computed level differs from it.
     */
    private void applyLevel(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setLevel(option);
        editor.reset();
    }

    private void applyDisasterGrade(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setDisasterGrade(option);
        editor.reset();
    }

    private void applyRiskGrade(DhzzC8SectionA<T> section, OptionSelectListener field, String option) {
        section.getDetail().setRiskGrade(option);
        editor.reset();
    }

    /**
     * These accessors read the holder's private views. Java lets the enclosing class see an inner
     * class's private fields.
     */
    private FormInputField gullyEntranceOf(SectionViewHolder holder) {
        return holder.gullyEntrance;
    }

    private FormInputField gullyWidthOf(SectionViewHolder holder) {
        return holder.gullyWidth;
    }

    private FormInputField gullyLengthOf(SectionViewHolder holder) {
        return holder.gullyLength;
    }

    private FormInputField fanWholenessOf(SectionViewHolder holder) {
        return holder.fanWholeness;
    }

    private FormInputField fanSlopeOf(SectionViewHolder holder) {
        return holder.fanSlope;
    }

    private FormInputField fanLengthOf(SectionViewHolder holder) {
        return holder.fanLength;
    }

    private FormInputField fanWidthOf(SectionViewHolder holder) {
        return holder.fanWidth;
    }

    private FormInputField diffusionAngleOf(SectionViewHolder holder) {
        return holder.diffusionAngle;
    }

    private FormInputField gullyRiverDistanceOf(SectionViewHolder holder) {
        return holder.gullyRiverDistance;
    }

    private FormInputField gentleSlopeLandOf(SectionViewHolder holder) {
        return holder.gentleSlopeLand;
    }

    private FormInputField steepSlopeLandOf(SectionViewHolder holder) {
        return holder.steepSlopeLand;
    }

    private FormInputField forestlandOf(SectionViewHolder holder) {
        return holder.forestland;
    }

    private FormInputField treeShrubOf(SectionViewHolder holder) {
        return holder.treeShrub;
    }

    private FormInputField bushwoodOf(SectionViewHolder holder) {
        return holder.bushwood;
    }

    private FormInputField grasslandOf(SectionViewHolder holder) {
        return holder.grassland;
    }

    private FormInputField wastelandOf(SectionViewHolder holder) {
        return holder.wasteland;
    }

    private FormInputField builtUpLandOf(SectionViewHolder holder) {
        return holder.builtUpLand;
    }

    private FormInputField otherLandOf(SectionViewHolder holder) {
        return holder.otherLand;
    }

    private FormInputField mudRockVolumeOf(SectionViewHolder holder) {
        return holder.mudRockVolume;
    }

    private FormInputField mudLevelOf(SectionViewHolder holder) {
        return holder.mudLevel;
    }

    private FormInputField deathTollOf(SectionViewHolder holder) {
        return holder.deathToll;
    }

    private FormInputField riskPeopleOf(SectionViewHolder holder) {
        return holder.riskPeople;
    }

    private FormInputField directLossOf(SectionViewHolder holder) {
        return holder.directLoss;
    }

    private FormInputField riskPropertyOf(SectionViewHolder holder) {
        return holder.riskProperty;
    }

    private FormOptionField materialsOf(SectionViewHolder holder) {
        return holder.materials;
    }

    private FormOptionField materialSupplyTypeOf(SectionViewHolder holder) {
        return holder.materialSupplyType;
    }

    private FormOptionField waterSourceOf(SectionViewHolder holder) {
        return holder.waterSource;
    }

    private FormOptionField fanTrendOf(SectionViewHolder holder) {
        return holder.fanTrend;
    }

    private FormOptionField sketchOf(SectionViewHolder holder) {
        return holder.sketch;
    }

    /**
     * The file field is reached through this accessor on every use inside the listeners, so it
     * always targets the holder captured at bind.
     */
    private FormCustomField sketchFileListOf(SectionViewHolder holder) {
        return holder.sketchFileList;
    }

    private FormOptionField levelOf(SectionViewHolder holder) {
        return holder.level;
    }

    private FormOptionField disasterGradeOf(SectionViewHolder holder) {
        return holder.disasterGrade;
    }

    private FormOptionField riskGradeOf(SectionViewHolder holder) {
        return holder.riskGrade;
    }

    private FormImageField entirePhotoListOf(SectionViewHolder holder) {
        return holder.entirePhotoList;
    }

    private FormImageField landUsedPhotoListOf(SectionViewHolder holder) {
        return holder.landUsedPhotoList;
    }

    /**
     * Shared by updateSketchFileVisibility; index 0 of this list is the answer that shows the
     * sketch file list.
     */
    private static List<String> getYesNoOptions() {
        return YES_NO_OPTIONS;
    }

}
