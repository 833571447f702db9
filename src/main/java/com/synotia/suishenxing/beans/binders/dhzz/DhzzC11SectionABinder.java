/*
 * Renders and edits one DhzzC11SectionA item in a multitype RecyclerView list. onBindViewHolder
 * fills a SectionHolder's form fields from the item's detail (a DhzzC11DTO), sets whether they can
 * be edited, and wires every field so that edits are written back into that detail and followed by
 * editorCallback.reset(). Numeric inputs are parsed to Double or Integer and fall back to null;
 * option pickers store the chosen text; the two image fields merge picked photos into the detail's
 * file lists; the time field runs a date picker and then a time picker. Length edits recompute the
 * level, and risk people or property edits recompute risk harmfulness, which can open section B.
 * Sketch files take two steps: the add or click listener records the target field and list in
 * shared binder fields, and the host later passes the activity result to onFilePicked, which
 * appends the file to that recorded list.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.DetailEditor;
import app.editor.Enableable;

import option.FileActionListener;
import option.OptionSelectListener;
import option.PhotoPickCallback;

import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC11SectionB;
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
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The type parameter T lets the binder work with any DhzzC11DTO subtype. getLayoutResId is
 * protected, so a subclass can supply a different layout, but that layout must contain the same
 * view ids that bindViews looks up.
 */
public class DhzzC11SectionABinder<T extends DhzzC11DTO> extends ItemViewBinder<DhzzC11SectionA<T>, DhzzC11SectionABinder<T>.SectionHolder> {
    /**
     * Choices for the sketch picker. updateSketchFileVisibility shows the sketch file list only
     * for index 0, so the order of these entries matters.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * Must be an AppCompatActivity. onBindViewHolder casts it to get the support FragmentManager
     * for every picker dialog, and TurnPointActivity is started from it for a result.
     */
    private final Context context;
    /**
     * Host editor. It supplies the ready and editing state, receives reset() after every stored
     * change, and performs image append and remove, custom-field binding and opening of other
     * section activities.
     */
    private final DetailEditor editorCallback;
    /**
     * Passed to DialogUtils.bindImageField for both photo fields, together with
     * photoSourceOptions.
     */
    private final ImagePickHelper imagePickHelper;
    /**
     * Source choices offered by both photo fields. The list is built once, as a static anonymous
     * ArrayList subclass filled in its initializer block.
     */
    private static final  List<String> photoSourceOptions =new ArrayList<String>(){{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * The option lists from here on are shown by single-choice pickers. Whichever entry the user
     * taps is stored on the detail as plain text, not as an index.
     */
    private static final List<String> originOptions = Arrays.asList("人工", "自然");
    private static final List<String> rockSoilTypeOptions = Arrays.asList("岩石", "土体", "碎屑", "复合");
    private static final List<String> trendOptions = Arrays.asList("趋增强", "趋减弱", "停止", "其他");
    private static final List<String> expandTypeOptions = Arrays.asList("走向扩展延伸", "两侧扩展", "原位加剧", "其他");
    private static final List<String> scaleOptions = Arrays.asList("巨型", "特大型", "大型", "中型", "小型");
    /**
     * Used with a multi-choice dialog for factorField. onFactorSelected stores whatever combined
     * text that dialog reports.
     */
    private static final List<String> disasterCauseOptions = Arrays.asList("涨缩土引起", "降雨", "干旱", "地下工程施工", "水事活动", "振动",
            "加载", "矿产资源开发", "地震", "构造活动", "其他");
    private static final List<String> arrangementOptions = Arrays.asList("平行", "斜列", "环围", "杂乱无章");
    private static final List<String> fissurePositionOptions = Arrays.asList("拉张", "平移", "下错", "逆冲", "其他");
    private static final List<String> disasterGradeOptions = Arrays.asList("盆山交界", "断层沿线", "地貌交界", "漏斗边缘", "古河道上", "黄土湿陷区", "基底起伏处", "地下缺陷", "其他");
    private static final List<String> disasterScaleOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    private static final List<String> riskScaleOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    /**
     * Shared state between the add and click listeners and addSketchFiles. The file result arrives
     * later through onFilePicked and carries no item reference, so the target field is recorded
     * here first. When several items are bound, the item whose listener ran last receives the
     * file.
     */
    private FormCustomField sketchFileField;
    /**
     * The same list object that the detail holds (the listeners create and attach it lazily), so
     * appending to it in addSketchFiles updates the detail directly.
     */
    private List<FileUploadDto> sketchFiles;

    /**
     * Only stores its collaborators. All view wiring happens on each bind.
     */
    public DhzzC11SectionABinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editorCallback) {
        this.context = context;
        this.editorCallback = editorCallback;
        this.imagePickHelper = imagePickHelper;
    }

    @NonNull
    @Override
    protected DhzzC11SectionABinder<T>.SectionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View itemView = inflater.inflate(getLayoutResId(), parent, false);
        return new SectionHolder(itemView);
    }

    protected int getLayoutResId() {
        return R.layout.layout_dhzz_editor_c11_section_a;
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionHolder holder, @NonNull DhzzC11SectionA<T> item) {
        // Fields are filled first, then enabled according to item.isEditing(), and then every
        // listener is attached again. The lambdas capture this item, so a recycled holder writes
        // only into the item it was most recently bound to.
        holder.bindData(item.getDetail());
        holder.bindEditable(item);
        // Only length and the two risk inputs receive the holder, because their changes update
        // other visible state (level, risk harmfulness).
        holder.lengthField.setOnTextChangedListener((view, text) -> onLengthChanged(item, holder, view, text));
        holder.numField.setOnTextChangedListener((view, text) -> onNumChanged(item, view, text));
        holder.directionField.setOnTextChangedListener((view, text) -> onDirectionChanged(item, view, text));
        holder.scopeField.setOnTextChangedListener((view, text) -> onScopeChanged(item, view, text));
        holder.maxDislocareField.setOnTextChangedListener((view, text) -> onMaxDislocareChanged(item, view, text));
        holder.minDislocareField.setOnTextChangedListener((view, text) -> onMinDislocareChanged(item, view, text));
        holder.avgDislocareField.setOnTextChangedListener((view, text) -> onAvgDislocareChanged(item, view, text));
        holder.maxWidthField.setOnTextChangedListener((view, text) -> onMaxWidthChanged(item, view, text));
        holder.maxScopeWidthField.setOnTextChangedListener((view, text) -> onMaxScopeWidthChanged(item, view, text));
        holder.maxLengthField.setOnTextChangedListener((view, text) -> onMaxLengthChanged(item, view, text));
        holder.deathTollField.setOnTextChangedListener((view, text) -> onDeathTollChanged(item, view, text));
        holder.riskPeopleField.setOnTextChangedListener((view, text) -> onRiskPeopleChanged(item, holder, view, text));
        holder.directLossField.setOnTextChangedListener((view, text) -> onDirectLossChanged(item, view, text));
        holder.riskPropertyField.setOnTextChangedListener((view, text) -> onRiskPropertyChanged(item, holder, view, text));
        // The cast throws ClassCastException unless context is an AppCompatActivity. Each picked
        // option's text goes to the matching setter, followed by reset().
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.fissureTypeField, originOptions, true, (option, text) -> onFissureTypeSelected(item, option, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.rockSoilTypeField, rockSoilTypeOptions, true, (option, text) -> onRockSoilTypeSelected(item, option, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.expandTypeField, expandTypeOptions, true, (option, text) -> onExpandTypeSelected(item, option, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.levelField, scaleOptions, true, (option, text) -> onLevelSelected(item, option, text));
        // factor uses a multi-choice dialog; the other option fields are single-choice.
        DialogUtils.bindMultiOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.factorField, disasterCauseOptions,(option, text) -> onFactorSelected(item, option, text));
        // Changing the sketch answer also shows or hides the sketch file list.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.sketchField, yesNoOptions, true, (option, text) -> onSketchSelected(item, holder, option, text));
        // Used both by the adapter rows and by the field itself. A click first prepares the shared
        // sketch state, then hands the clicked file, the field and FILE_PATH_RESULT_CODE to
        // editorCallback.bindCustomField.
        FileActionListener<FileUploadDto> fileClickListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto data) {
                // Create and attach the list when it is missing, so later appends land in the
                // detail rather than in a detached list.
                List<FileUploadDto> sketchFileList = item.getDetail().getSketchFileList();
                if (sketchFileList == null) {
                    sketchFileList = new ArrayList<>();
                    item.getDetail().setSketchFileList(sketchFileList);
                }
                sketchFileField = holder.sketchFileListField;
                sketchFiles = sketchFileList;
                editorCallback.bindCustomField(FILE_PATH_RESULT_CODE, data, holder.sketchFileListField);
            }

            @Override
            public boolean onRemove(FileUploadDto data) {
                // Removes the first entry equal to data from the adapter's own item list. That
                // same list is then pushed back to the field, into its R.id.open tag and into the
                // detail, so all three share one list object.
                @SuppressWarnings("unchecked")
                List<FileUploadDto> items = (List<FileUploadDto>) holder.sketchFileListField.getAdapter().getItems();
                if (items != null) {
                    for (FileUploadDto existing : items) {
                        // Stop after the first match. Continuing a for-each loop after remove
                        // would normally throw ConcurrentModificationException on standard lists,
                        // and any further equal entries are kept.
                        if (existing.equals(data)) {
                            items.remove(existing);
                            break;
                        }
                    }
                }
                holder.sketchFileListField.setData(items);
                holder.sketchFileListField.setTag(R.id.open, items);
                item.getDetail().setSketchFileList(items);
                return false;
            }
        };
        // Row state for FileUploadBinder: a row is enabled when editorCallback.isReady() is true
        // and dirty when isEditing() is true.
        Enableable photoEnable = new Enableable() {
            @Override
            public boolean isEnabled() {
                return editorCallback.isReady();
            }

            @Override
            public boolean isDirty() {
                return editorCallback.isEditing();
            }
        };
        // Rows of type FileUploadDto are drawn by FileUploadBinder, using the click listener and
        // enable state defined above.
        holder.sketchFileListField.getAdapter().register(FileUploadDto.class, new FileUploadBinder(context, fileClickListener, photoEnable));
        holder.sketchFileListField.setOnClickListener(fileClickListener);
        // Adding a sketch file: make sure the list exists, record the shared target, then ask
        // whether to create a new file or choose an existing one.
        holder.sketchFileListField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileUploadDto> sketchFileList = item.getDetail().getSketchFileList();
                if (sketchFileList == null) {
                    sketchFileList = new ArrayList<>();
                    item.getDetail().setSketchFileList(sketchFileList);
                }
                sketchFileField = holder.sketchFileListField;
                sketchFiles = sketchFileList;
                DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(), Arrays.asList("新建文件", "选择文件"),null, option -> handleAddChoice(item, option));
            }


            // Both branches use FILE_PATH_RESULT_CODE. The host must pass the result to
            // onFilePicked, which handles only that code.
            private void handleAddChoice(DhzzC11SectionA<T> dhzzItem, String option) {
                if ("新建文件".equals(option)) {
                    // Opens TurnPointActivity at the detail's latitude and longitude, passing the
                    // editor's ready flag, to create a new file.
                    TurnPointActivity.startForResultWithDoubles((AppCompatActivity) context,
                            dhzzItem.getDetail().getLatitude(),
                            dhzzItem.getDetail().getLongitude(),
                            editorCallback.isReady(), true, FILE_PATH_RESULT_CODE);
                } else {
                    // Otherwise a system file chooser opens, filtered by the listed extensions.
                    ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                    FileUtils.openFileChooser(context, FILE_PATH_RESULT_CODE, "zip", "json", "geojson", "jz", "txt", "kml", "kmz");

                }
            }
        });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.arrangementField, arrangementOptions, true, (option, text) -> onArrangementSelected(item, option, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.fissurePositionField, disasterGradeOptions, true, (option, text) -> onFissurePositionSelected(item, option, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.disasterGradeField, disasterScaleOptions, true, (option, text) -> onDisasterGradeSelected(item, option, text));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.riskGradeField, riskScaleOptions, true, (option, text) -> onRiskGradeSelected(item, option, text));
        // Tapping the time field opens the date picker, which then opens the time picker.
        holder.timeField.setOnOptionClick(view -> showDatePicker(holder, item, view));
        // Remote thumbnails request a scaled image; local paths pass through unchanged.
        holder.microPhotoField.setOnThumbCallback(url -> toThumbnailUrl(url));
        // Micro photo field. Picked paths are merged into the detail's microPhotoList, each tagged
        // with the key "microPhotoList".
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper,
                holder.microPhotoField,
                photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {

                        paths.toArray(new String[paths.size()]);
                        // Create and attach the list when it is missing, so later edits stay in
                        // the detail.
                        List<FileUploadDto> microPhotoList = item.getDetail().getMicroPhotoList();
                        if (microPhotoList == null) {
                            microPhotoList = new ArrayList<>();
                            item.getDetail().setMicroPhotoList(microPhotoList);
                        }
                        // 排除已经选择过的文件
                        if (!microPhotoList.isEmpty()) {
                            // List.remove(Object) drops one occurrence per existing path. For
                            // example, with existing [a] and picked [a, b], paths becomes [b].
                            // paths is the caller's list and is changed in place.
                            int ec = microPhotoList.size();
                            for (int l = 0; l < ec; l++) {
                                paths.remove(microPhotoList.get(l).getPath());
                            }
                        }
                        // 构建文件对象
                        List<FileUploadDto> datas = new ArrayList<>();
                        // Each remaining path becomes a FileUploadDto keyed by the field's name.
                        for (int k = 0, ec = paths.size(); k < ec; k++) {
                            datas.add(new FileUploadDto("microPhotoList", paths.get(k)));
                        }
                        // 更新视图
                        if (!datas.isEmpty()) {
                            microPhotoList.addAll(datas);
                            // The field is refreshed from the whole list, not only from the new
                            // items.
                            List<String> pathsToShow = MainRockMassEditorActivity.getImagePaths(microPhotoList);
                            holder.microPhotoField.setImageData(pathsToShow);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        // Click, delete and file-click all make sure the list exists, then
                        // delegate to editorCallback with the field, the list and the path.
                        List<FileUploadDto> microPhotoList = item.getDetail().getMicroPhotoList();
                        if (microPhotoList == null) {
                            microPhotoList = new ArrayList<>();
                            item.getDetail().setMicroPhotoList(microPhotoList);
                        }


                        editorCallback.appendImages(holder.microPhotoField,microPhotoList, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> microPhotoList = item.getDetail().getMicroPhotoList();
                        if (microPhotoList == null) {
                            microPhotoList = new ArrayList<>();
                            item.getDetail().setMicroPhotoList(microPhotoList);
                        }


                        editorCallback.removeImages(holder.microPhotoField,microPhotoList, path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> microPhotoList = item.getDetail().getMicroPhotoList();
                        if (microPhotoList == null) {
                            microPhotoList = new ArrayList<>();
                            item.getDetail().setMicroPhotoList(microPhotoList);
                        }


                        editorCallback.appendImages(holder.microPhotoField,microPhotoList, file.getAbsolutePath());
                    }
                });

        // Entire photo field. It follows the same flow as the micro photo field, using
        // entirePhotoList and the key "entirePhotoList".
        holder.entirePhotoField.setOnThumbCallback(url -> toThumbnailUrlAlt(url));
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper,
                holder.entirePhotoField,
                photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {

                        paths.toArray(new String[paths.size()]);
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }
                        // 排除已经选择过的文件
                        if (!entirePhotoList.isEmpty()) {
                            // Same one-occurrence-per-path exclusion as above, applied to
                            // entirePhotoList.
                            int ec = entirePhotoList.size();
                            for (int l = 0; l < ec; l++) {
                                paths.remove(entirePhotoList.get(l).getPath());
                            }
                        }
                        // 构建文件对象
                        List<FileUploadDto> datas = new ArrayList<>();
                        for (int k = 0, ec = paths.size(); k < ec; k++) {
                            datas.add(new FileUploadDto("entirePhotoList", paths.get(k)));
                        }
                        // 更新视图
                        if (!datas.isEmpty()) {
                            // New entries go at the end, after photos that were already listed.
                            entirePhotoList.addAll(datas);
                            List<String> pathsToShow = MainRockMassEditorActivity.getImagePaths(entirePhotoList);
                            holder.entirePhotoField.setImageData(pathsToShow);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }


                        editorCallback.appendImages(holder.entirePhotoField,entirePhotoList, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }


                        editorCallback.removeImages(holder.entirePhotoField,entirePhotoList, path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> entirePhotoList = item.getDetail().getEntirePhotoList();
                        if (entirePhotoList == null) {
                            entirePhotoList = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(entirePhotoList);
                        }


                        editorCallback.appendImages(holder.entirePhotoField,entirePhotoList, file.getAbsolutePath());
                    }
                });
    }

    /**
     * Empty or non-numeric text makes parseDouble throw, and the value is cleared to null. For
     * example, "12.5" stores 12.5 and "" stores null. Only length then recomputes the level
     * through refreshLevel, before reset().
     */
    private void onLengthChanged(DhzzC11SectionA<T> item, SectionHolder holder, View view, String text) {
        try {
            item.getDetail().setLength(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setLength(null);
        }
        holder.refreshLevel(item.getDetail());
        editorCallback.reset();
    }

    /**
     * Integer fields use parseInt, so a decimal such as "3.5" is rejected and stored as null, just
     * like empty text.
     */
    private void onNumChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setNum(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setNum(null);
        }
        editorCallback.reset();
    }

    private void onDeathTollChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setDeathToll(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setDeathToll(null);
        }
        editorCallback.reset();
    }

    /**
     * Risk people feeds calcRiskHarmfulness. After storing it, the holder checks harmfulness
     * again, which may show a toast and open section B.
     */
    private void onRiskPeopleChanged(DhzzC11SectionA<T> item, SectionHolder holder, View view, String text) {
        try {
            item.getDetail().setRiskPeople(Integer.parseInt(text));
        } catch (Exception e) {
            item.getDetail().setRiskPeople(null);
        }
        holder.updateRiskHarmfulness(item.getDetail());
        editorCallback.reset();
    }

    /**
     * Direct loss is stored as a Double and triggers no recalculation.
     */
    private void onDirectLossChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setDirectLoss(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setDirectLoss(null);
        }
        editorCallback.reset();
    }

    /**
     * Runs the same harmfulness check as risk people, after storing the property value.
     */
    private void onRiskPropertyChanged(DhzzC11SectionA<T> item, SectionHolder holder, View view, String text) {
        try {
            item.getDetail().setRiskProperty(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setRiskProperty(null);
        }
        holder.updateRiskHarmfulness(item.getDetail());
        editorCallback.reset();
    }


    /**
     * The listener argument is not used here; only the selected text is stored.
     */
    private void onFissureTypeSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setFissureType(text);
        editorCallback.reset();
    }

    private void onRockSoilTypeSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setRockSoilType(text);
        editorCallback.reset();
    }

    private void onExpandTypeSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setExpandType(text);
        editorCallback.reset();
    }

    private void onLevelSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setLevel(text);
        editorCallback.reset();
    }

    /**
     * text is whatever the multi-choice dialog reports for the selected set of causes.
     */
    private void onFactorSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setFactor(text);
        editorCallback.reset();
    }



    /**
     * Store the answer first, so that updateSketchFileVisibility reads the new value.
     */
    private void onSketchSelected(DhzzC11SectionA<T> item, SectionHolder holder, OptionSelectListener selectListener, String text) {
        item.getDetail().setSketch(text);
        holder.updateSketchFileVisibility(item.getDetail());
        editorCallback.reset();
    }

    /**
     * Direction is parsed as a Double like the other measurements. No range is enforced here.
     */
    private void onDirectionChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setDirection(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setDirection(null);
        }
        editorCallback.reset();
    }

    private void onArrangementSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setArrangement(text);
        editorCallback.reset();
    }

    private void onFissurePositionSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setFissurePosition(text);
        editorCallback.reset();
    }

    private void onDisasterGradeSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setDisasterGrade(text);
        editorCallback.reset();
    }

    private void onRiskGradeSelected(DhzzC11SectionA<T> item, OptionSelectListener holder, String text) {
        item.getDetail().setRiskGrade(text);
        editorCallback.reset();
    }

    /**
     * This handler and the measurement handlers after it follow the same pattern: parse, or store
     * null on failure, then call reset().
     */
    private void onScopeChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setScope(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setScope(null);
        }
        editorCallback.reset();
    }

    private void onMaxDislocareChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setMaxDislocare(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setMaxDislocare(null);
        }
        editorCallback.reset();
    }

    private void onMinDislocareChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setMinDislocare(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setMinDislocare(null);
        }
        editorCallback.reset();
    }

    private void onAvgDislocareChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setAvgDislocare(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setAvgDislocare(null);
        }
        editorCallback.reset();
    }

    private void onMaxWidthChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setMaxWidth(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setMaxWidth(null);
        }
        editorCallback.reset();
    }

    private void onMaxScopeWidthChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setMaxScopeWidth(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setMaxScopeWidth(null);
        }
        editorCallback.reset();
    }

    private void onMaxLengthChanged(DhzzC11SectionA<T> item, View view, String text) {
        try {
            item.getDetail().setMaxLength(Double.parseDouble(text));
        } catch (Exception e) {
            item.getDetail().setMaxLength(null);
        }
        editorCallback.reset();
    }

    /**
     * Seeds the picker from the field's current text, or from now when the field is empty. When
     * text is present, DateUtils.parseDate must be able to parse it.
     */
    private void showDatePicker(SectionHolder holder, DhzzC11SectionA<T> item, View view) {
        String time = holder.timeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtils.parseDate(time));
        }
        DialogUtils.showDatePickerDialog(context, (year, month, dayOfMonth) -> {
            // Calendar.MONTH is zero-based, hence the +1 passed to the dialog below. The callback
            // writes the month it receives as is, padded to two digits, so month 3 becomes "03"
            // and day 7 becomes "07".
            String newDate = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
            // 更新视图
            String text = holder.timeField.getText();
            // If the field does not hold a full date and time, the current clock time HH:mm:ss is
            // appended. Otherwise only the date part is replaced and the time is kept, so the
            // following time picker always finds a time to replace.
            if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                holder.timeField.setText(newDate + " " + DateUtils.format("HH:mm:ss",
                        System.currentTimeMillis()));
            } else {
                holder.timeField.setText(text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", newDate));
            }
            // Stored from the field's text so the detail and the view match exactly.
            item.getDetail().setTime(holder.timeField.getText());
            editorCallback.reset();
            // 继续选择时间
            showTimePicker(holder.timeField, item.getDetail());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Presets hour and minute from the field only when it holds a full date and time; otherwise
     * they come from the current clock.
     */
    protected void showTimePicker(FormOptionField field, DhzzC11DTO detail) {
        // 当前时间
        String text = field.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.toMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(context, (hourOfDay, newMinute) -> {
            // Seconds are always set to 00. For example, a field ending in 14:20:33 with 9 and 7
            // picked ends in 09:07:00. replaceFirst changes only the first h:m:s match.
            String newTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", newMinute) + ":00";
            // 更新视图
            String newText = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", newTime);
            field.setText(newText);
            detail.setTime(newText);
            editorCallback.reset();
        }, hour, minute);
    }

    /**
     * For http or https URLs accepted by ImageLoader.isTrustedUrl, appends a thumbnail query for a
     * square of 34dp in pixels. At density 3 that is 102, giving ?imageMogr2/thumbnail/!102x102r.
     * Other URLs and local paths are returned unchanged.
     */
    private String toThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Same transform, used by the entire photo field.
     */
    private String toThumbnailUrlAlt(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Inner, non-static class, so it can read the binder's context, editorCallback and
     * yesNoOptions.
     */
    class SectionHolder extends RecyclerView.ViewHolder {
        private FormOptionField fissureTypeField;
        private FormOptionField rockSoilTypeField;
        private FormOptionField expandTypeField;
        private FormOptionField timeField;
        private FormOptionField levelField;
        private FormOptionField factorField;
        private FormInputField lengthField;
        private FormInputField numField;
        private FormInputField directionField;
        private FormOptionField sketchField;
        /**
         * Public handle on the item view. The other fields are looked up once, in bindViews.
         */
        public View rootView;
        private FormCustomField sketchFileListField;
        private FormInputField scopeField;
        private FormInputField maxDislocareField;
        private FormInputField minDislocareField;
        private FormInputField avgDislocareField;
        private FormInputField maxWidthField;
        private FormInputField maxScopeWidthField;
        private FormInputField maxLengthField;
        private FormOptionField arrangementField;
        private FormOptionField fissurePositionField;
        private FormInputField deathTollField;
        private FormInputField riskPeopleField;
        private FormInputField directLossField;
        private FormInputField riskPropertyField;
        private FormOptionField disasterGradeField;
        private FormOptionField riskGradeField;
        private FormImageField microPhotoField;
        private FormImageField entirePhotoField;
        /**
         * Shows the R.string.c11_level_tip text rendered as HTML; it is visible only while
         * editing.
         */
        private TextView cardTipView;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Runs only while the editor is editing. A change is found when either the computed or the
         * stored value is non-empty and the two differ, for example computed X with stored null,
         * or computed empty with stored Y. In that case it shows a toast, stores the computed
         * value and asks the editor to open the DhzzC11SectionB activity. When both are empty,
         * nothing happens.
         */
        private void updateRiskHarmfulness(DhzzC11DTO detail) {
            if (!editorCallback.isEditing()) return;
            String currentHarmfulness = detail.calcRiskHarmfulness();
            if ((!TextUtils.isEmpty(currentHarmfulness) && !currentHarmfulness.equals(detail.getRiskHarmfulness()))
                    || (!TextUtils.isEmpty(detail.getRiskHarmfulness()) && !detail.getRiskHarmfulness().equals(currentHarmfulness))) {
                Toast.makeText(context, "请注意危害性已变更", Toast.LENGTH_LONG).show();
                detail.setRiskHarmfulness(currentHarmfulness);
                editorCallback.openActivity(DhzzC11SectionB.class);
            }
        }

        /**
         * Every id must exist in the layout from getLayoutResId, because the fields are later used
         * without null checks.
         */
        private void bindViews(View itemView) {
            this.fissureTypeField = itemView.findViewById(R.id.fissureType);
            this.rockSoilTypeField = itemView.findViewById(R.id.rockSoilType);
            this.expandTypeField = itemView.findViewById(R.id.expandType);
            this.timeField = itemView.findViewById(R.id.time);
            this.levelField = itemView.findViewById(R.id.level);
            this.factorField = itemView.findViewById(R.id.factor);
            this.lengthField = itemView.findViewById(R.id.length);
            this.numField = itemView.findViewById(R.id.num);
            this.directionField = itemView.findViewById(R.id.direction);
            this.scopeField = itemView.findViewById(R.id.scope);
            this.maxDislocareField = itemView.findViewById(R.id.maxDislocare);
            this.minDislocareField = itemView.findViewById(R.id.minDislocare);
            this.avgDislocareField = itemView.findViewById(R.id.avgDislocare);
            this.maxWidthField = itemView.findViewById(R.id.maxWidth);
            this.maxScopeWidthField = itemView.findViewById(R.id.maxScopeWidth);
            this.maxLengthField = itemView.findViewById(R.id.maxLength);
            this.arrangementField = itemView.findViewById(R.id.arrangement);
            this.fissurePositionField = itemView.findViewById(R.id.fissurePosition);
            this.deathTollField = itemView.findViewById(R.id.deathToll);
            this.riskPeopleField = itemView.findViewById(R.id.riskPeople);
            this.directLossField = itemView.findViewById(R.id.directLoss);
            this.riskPropertyField = itemView.findViewById(R.id.riskProperty);
            this.disasterGradeField = itemView.findViewById(R.id.disasterGrade);
            this.riskGradeField = itemView.findViewById(R.id.riskGrade);
            this.entirePhotoField = itemView.findViewById(R.id.entirePhotoList);
            this.microPhotoField = itemView.findViewById(R.id.microPhotoList);
            this.sketchField = itemView.findViewById(R.id.sketch);
            this.sketchFileListField = itemView.findViewById(R.id.sketchFileList);
            this.cardTipView = itemView.findViewById(R.id.cardTip1);
        }

        /**
         * Uses the same change test as updateRiskHarmfulness, but without the editing check. When
         * the computed level differs, it shows a toast and writes the level to both the detail and
         * levelField, so the next length edit replaces a level chosen by hand.
         */
        public void refreshLevel(DhzzC11DTO detail) {
            // 自动计算规模等级
            String currentLevel = detail.calcLevel();
            if ((!TextUtils.isEmpty(currentLevel) && !currentLevel.equals(detail.getLevel()))
                    || (!TextUtils.isEmpty(detail.getLevel()) && !detail.getLevel().equals(currentLevel))) {
                Toast.makeText(context, "请注意规模等级已变更", Toast.LENGTH_LONG).show();
                detail.setLevel(currentLevel);
                levelField.setText(currentLevel);
            }
        }


        /**
         * Writes every stored value into its view through FormFieldBinder. Photo lists are
         * converted to path lists first. Listeners are attached only after this call in
         * onBindViewHolder.
         */
        public void bindData(DhzzC11DTO detail) {
            FormFieldBinder.setOptionText(this.fissureTypeField, detail.getFissureType());
            FormFieldBinder.setOptionText(this.rockSoilTypeField, detail.getRockSoilType());
            FormFieldBinder.setOptionText(this.expandTypeField, detail.getExpandType());
            FormFieldBinder.setOptionText(this.timeField, detail.getTime());
            FormFieldBinder.setOptionText(this.levelField, detail.getLevel());
            FormFieldBinder.setOptionText(this.factorField, detail.getFactor());
            FormFieldBinder.setDoubleText(this.lengthField, detail.getLength());
            FormFieldBinder.setIntegerText(this.numField, detail.getNum());
            FormFieldBinder.setDoubleText(this.directionField, detail.getDirection());
            FormFieldBinder.setDoubleText(this.scopeField, detail.getScope());
            FormFieldBinder.setDoubleText(this.maxDislocareField, detail.getMaxDislocare());
            FormFieldBinder.setDoubleText(this.minDislocareField, detail.getMinDislocare());
            FormFieldBinder.setDoubleText(this.avgDislocareField, detail.getAvgDislocare());
            FormFieldBinder.setDoubleText(this.maxWidthField, detail.getMaxWidth());
            FormFieldBinder.setDoubleText(this.maxScopeWidthField, detail.getMaxScopeWidth());
            FormFieldBinder.setDoubleText(this.maxLengthField, detail.getMaxLength());
            FormFieldBinder.setOptionText(this.arrangementField, detail.getArrangement());
            FormFieldBinder.setOptionText(this.fissurePositionField, detail.getFissurePosition());
            FormFieldBinder.setIntegerText(this.deathTollField, detail.getDeathToll());
            FormFieldBinder.setIntegerText(this.riskPeopleField, detail.getRiskPeople());
            FormFieldBinder.setDoubleText(this.directLossField, detail.getDirectLoss());
            FormFieldBinder.setDoubleText(this.riskPropertyField, detail.getRiskProperty());
            FormFieldBinder.setOptionText(this.disasterGradeField, detail.getDisasterGrade());
            FormFieldBinder.setOptionText(this.riskGradeField, detail.getRiskGrade());
            FormFieldBinder.setImageData(this.entirePhotoField, MainRockMassEditorActivity.getImagePaths(detail.getEntirePhotoList()));
            FormFieldBinder.setImageData(this.microPhotoField, MainRockMassEditorActivity.getImagePaths(detail.getMicroPhotoList()));
            FormFieldBinder.setOptionText(this.sketchField, detail.getSketch());
            FormFieldBinder.setCustomData(this.sketchFileListField, detail.getSketchFileList());
            // The tip is set on every bind, whatever the item holds.
            cardTipView.setText(HtmlCompat.fromHtml(context.getResources().getString(R.string.c11_level_tip), HtmlCompat.FROM_HTML_MODE_LEGACY));

        }

        /**
         * Every field follows item.isEditing(). The sketch file list's visibility also depends on
         * the sketch answer.
         */
        public void bindEditable(DhzzC11SectionA<T> item) {
            this.fissureTypeField.setViewEnable(item.isEditing());
            this.rockSoilTypeField.setViewEnable(item.isEditing());
            this.expandTypeField.setViewEnable(item.isEditing());
            this.timeField.setViewEnable(item.isEditing());
            this.levelField.setViewEnable(item.isEditing());
            this.factorField.setViewEnable(item.isEditing());
            this.lengthField.setViewEnable(item.isEditing());
            this.numField.setViewEnable(item.isEditing());
            this.directionField.setViewEnable(item.isEditing());
            this.scopeField.setViewEnable(item.isEditing());
            this.maxDislocareField.setViewEnable(item.isEditing());
            this.minDislocareField.setViewEnable(item.isEditing());
            this.avgDislocareField.setViewEnable(item.isEditing());
            this.maxWidthField.setViewEnable(item.isEditing());
            this.maxScopeWidthField.setViewEnable(item.isEditing());
            this.maxLengthField.setViewEnable(item.isEditing());
            this.arrangementField.setViewEnable(item.isEditing());
            this.fissurePositionField.setViewEnable(item.isEditing());
            this.deathTollField.setViewEnable(item.isEditing());
            this.riskPeopleField.setViewEnable(item.isEditing());
            this.directLossField.setViewEnable(item.isEditing());
            this.riskPropertyField.setViewEnable(item.isEditing());
            this.disasterGradeField.setViewEnable(item.isEditing());
            this.riskGradeField.setViewEnable(item.isEditing());
            this.entirePhotoField.setViewEnable(item.isEditing());
            this.microPhotoField.setViewEnable(item.isEditing());
            this.sketchField.setViewEnable(item.isEditing());
            this.sketchFileListField.setViewEnable(item.isEditing());
            updateSketchFileVisibility(item.getDetail());
            cardTipView.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        }

        /**
         * Visible only when the answer equals the first yes/no entry. Null, empty or the second
         * entry hide it.
         */
        public void updateSketchFileVisibility(DhzzC11DTO detail) {
            if (yesNoOptions.indexOf(detail.getSketch()) == 0) {
                sketchFileListField.setVisibility(View.VISIBLE);
            } else {
                sketchFileListField.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Relies on sketchFiles and sketchFileField having been set by the add or click listener;
     * until then they are null. Paths already listed are skipped, and each remaining path gets a
     * FileUploadDto whose file name comes from FileNameUtils. The field is refreshed and reset()
     * called only when something was added.
     */
    private void addSketchFiles(List<String> paths) {
        // 排除已经选择过的文件
        if (!sketchFiles.isEmpty()) {
            int ec = sketchFiles.size();
            for (int l = 0; l < ec; l++) {
                paths.remove(sketchFiles.get(l).getPath());
            }
        }
        // 构建文件对象
        List<FileUploadDto> datas = new ArrayList<>();
        for (int k = 0, ec = paths.size(); k < ec; k++) {
            FileUploadDto data = new FileUploadDto("sketchFileList", paths.get(k));
            data.setFileName(FileNameUtils.getFileName(paths.get(k)));
            datas.add(data);
        }
        if (!datas.isEmpty()) {
            sketchFiles.addAll(datas);
            sketchFileField.setData(sketchFiles);
            editorCallback.reset();
        }
    }

    /**
     * Request code shared by the create and choose flows and by bindCustomField. onFilePicked
     * ignores every other code.
     */
    private static final int FILE_PATH_RESULT_CODE = 0xF023;

    /**
     * Called by the host with its activity result. Results other than RESULT_OK are dropped, and
     * an OK result must carry non-null data. The URI is resolved to a file path; an empty path
     * means failure and shows a toast, otherwise that single path goes through addSketchFiles.
     */
    public void onFilePicked(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == FILE_PATH_RESULT_CODE) {
            Uri uri = data.getData();
            String filePath = FileUtils2.resolvePath(context, uri);
            LogUtils.debug("File Path: " + filePath);
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showToast(context, "未知原因，选取文件失败");
            } else {
                List<String> paths = new ArrayList<>();
                paths.add(filePath);
                addSketchFiles(paths);
            }
        }
    }
}
