/*
 * Binds section A of a C10 survey record, a DhzzC10SectionA wrapping a DhzzC10DTO detail, into a
 * RecyclerView form through the multitype ItemViewBinder. onCreateViewHolder inflates the layout
 * and SectionAViewHolder looks up every field. onBindViewHolder then copies DTO values into the
 * fields, applies editability, and attaches text, option, date/time, image and file listeners;
 * each listener writes the new value back to the DTO and then calls host.reset(). Sketch file
 * picking spans several calls: an add or click handler records the target field and list in
 * targetSketchFileField and sketchFiles, then starts an activity with request code 61475. The
 * hosting screen must forward its result to onActivityResult, which appends the chosen path
 * through addSketchFiles. Editing the deform area recomputes the scale level, and editing risk
 * people or risk property recomputes the risk harmfulness.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.PhotoPickCallback;

import androidx.annotation.NonNull;

import app.editor.DetailEditor;
import app.editor.Enableable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC10SectionB;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * T lets one binder serve any DhzzC10DTO subtype, because the view holder reads and writes values
 * only through the DTO accessors and its calcLevel and calcRiskHarmfulness methods.
 */
public class DhzzC10SectionABinder<T extends DhzzC10DTO> extends ItemViewBinder<DhzzC10SectionA<T>, DhzzC10SectionABinder<T>.SectionAViewHolder> {

    /**
     * Every option, image and picker binding casts this to AppCompatActivity to reach its fragment
     * manager, so the binder only works when it is created with an AppCompatActivity.
     */
    private final Context context;
    /**
     * The one picker helper drives both photo fields, entire photos and crack photos, through
     * DialogUtils.bindImageField.
     */
    private final ImagePickHelper imagePickHelper;
    /**
     * The editor screen that owns the form. Every change calls its reset(). Its isReady() and
     * isEditing() gate file entries and harmfulness updates, and it opens images, the custom
     * sketch field and the section B screen.
     */
    private final DetailEditor host;
    /**
     * Order matters: updateSketchFileVisibility shows the sketch file list only when the stored
     * sketch value equals the entry at index 0.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * Entry order here is the order of the source choices offered for both photo fields.
     * Double-brace initialisation builds an anonymous ArrayList subclass that is filled once when
     * the class loads.
     */
    private static final List<String> photoSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * Fixed choice lists for the option fields below. Whatever string the user picks is stored on
     * the DTO unchanged, so these texts are the values that get saved.
     */
    private static final List<String> geoHazardTypes = Arrays.asList("岩溶型塌陷", "土洞型塌陷", "冒顶型塌陷", "其他");
    private static final List<String> rockSoilTypes = Arrays.asList("岩石", "土体", "碎屑", "复合");
    private static final List<String> trendTypes = Arrays.asList("趋增强", "趋减弱", "停止", "其他");
    private static final List<String> expandTypes = Arrays.asList("定向扩展", "周缘扩展", "深度加大", "无扩展空间", "其他");
    private static final List<String> scaleTypes = Arrays.asList("巨型", "特大型", "大型", "中型", "小型");
    private static final List<String> disasterReasons = Arrays.asList("地下工程施工", "水事活动", "振动", "加载", "矿产资源开发", "降雨", "地震", "干旱", "其他");
    private static final List<String> arrangementTypes = Arrays.asList("平行", "斜列", "环围", "杂乱无章");
    /**
     * The disaster grade and risk grade lists hold the same entries but are separate lists, so
     * either one can change without affecting the other field.
     */
    private static final List<String> disasterGradeOptions = Arrays.asList("特大型", "大型", "中型", "小型");
    private static final List<String> riskGradeOptions = Arrays.asList("特大型", "大型", "中型", "小型");

    // Sketch field and list that receive the file picked in onActivityResult
    private FormCustomField targetSketchFileField;
    /**
     * Holds the same List object as the DTO's sketchFileList, so the appends in addSketchFiles
     * show up in the DTO without a setter call. Both fields live on the binder, not on a holder,
     * so with several section A rows the last row whose sketch field was clicked receives the
     * result.
     */
    private List<FileUploadDto> sketchFiles;

    /**
     * The constructor only keeps references. Field wiring waits until a holder is bound.
     */
    public DhzzC10SectionABinder(Context context, ImagePickHelper imagePickHelper, DetailEditor host) {
        this.context = context;
        this.host = host;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Runs on every bind. Values are copied into the fields first and editability applied, and
     * only then are the change listeners attached, all of which capture this particular item and
     * holder.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionAViewHolder holder, @NonNull DhzzC10SectionA<T> item) {
        holder.bindData(item.getDetail());
        holder.setEditable(item);
        // A parse failure, such as an empty field or text like "12a", stores null rather than
        // keeping the old number. updateLevel then recomputes the scale level from the updated
        // DTO, so clearing the area can also clear or change the level.
        SectionAViewHolder.getDeformAreaField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setDeformArea(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setDeformArea(null);
            }
            holder.updateLevel(item.getDetail());
            host.reset();
        });
        // Same pattern as the deform area, but no derived value depends on it: a valid decimal is
        // stored, anything else becomes null.
        SectionAViewHolder.getMaxDiameterField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setMaxDiameter(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setMaxDiameter(null);
            }
            host.reset();
        });
        // Parsed as an integer, so decimal text such as "2.5" fails the parse and stores null, the
        // same as an empty field.
        SectionAViewHolder.getNumHoleField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setNumHole(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setNumHole(null);
            }
            host.reset();
        });
        // Also integer-only. A direction typed with a decimal part is stored as null.
        SectionAViewHolder.getLongAxisDirectionField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setLongAxisDirection(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setLongAxisDirection(null);
            }
            host.reset();
        });
        SectionAViewHolder.getEffectAreaField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setEffectArea(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setEffectArea(null);
            }
            host.reset();
        });
        SectionAViewHolder.getMaxDepthField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setMaxDepth(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setMaxDepth(null);
            }
            host.reset();
        });
        SectionAViewHolder.getAvgDepthField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setAvgDepth(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setAvgDepth(null);
            }
            host.reset();
        });
        SectionAViewHolder.getMinDepthField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setMinDepth(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setMinDepth(null);
            }
            host.reset();
        });
        SectionAViewHolder.getMaxAreaField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setMaxArea(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setMaxArea(null);
            }
            host.reset();
        });
        SectionAViewHolder.getMaxVolumeField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setMaxVolume(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setMaxVolume(null);
            }
            host.reset();
        });
        SectionAViewHolder.getMaxLengthField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setMaxLength(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setMaxLength(null);
            }
            host.reset();
        });
        SectionAViewHolder.getRelatedEffectAreaField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setRelatedEffectArea(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setRelatedEffectArea(null);
            }
            host.reset();
        });
        SectionAViewHolder.getDeathTollField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setDeathToll(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setDeathToll(null);
            }
            host.reset();
        });
        // Risk people feeds the harmfulness calculation. After the DTO is updated,
        // checkRiskHarmfulness compares the recomputed value with the stored one, which has an
        // effect only while the host is editing.
        SectionAViewHolder.getRiskPeopleField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setRiskPeople(Integer.parseInt(text));
            } catch (Exception e) {
                item.getDetail().setRiskPeople(null);
            }
            SectionAViewHolder.checkRiskHarmfulness(holder, item.getDetail());
            host.reset();
        });
        SectionAViewHolder.getDirectLossField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setDirectLoss(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setDirectLoss(null);
            }
            host.reset();
        });
        // Risk property is the second input to the harmfulness check. It follows the same
        // parse-then-recheck order as risk people, so the check sees the new value.
        SectionAViewHolder.getRiskPropertyField(holder).setOnTextChangedListener((v, text) -> {
            try {
                item.getDetail().setRiskProperty(Double.parseDouble(text));
            } catch (Exception e) {
                item.getDetail().setRiskProperty(null);
            }
            SectionAViewHolder.checkRiskHarmfulness(holder, item.getDetail());
            host.reset();
        });
        // Each option binding writes the chosen string straight into the DTO and marks the host
        // changed. The true argument is passed to every WithFlag variant here.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getReasonTypeField(holder), geoHazardTypes, true, (v, selected) -> {
                    item.getDetail().setReasonType(selected);
                    host.reset();
                });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getRockSoilTypeField(holder), rockSoilTypes, true, (v, selected) -> {
                    item.getDetail().setRockSoilType(selected);
                    host.reset();
                });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getDevelopChangeField(holder), trendTypes, true, (v, selected) -> {
                    item.getDetail().setDevelopChange(selected);
                    host.reset();
                });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getExpandTypeField(holder), expandTypes, true, (v, selected) -> {
                    item.getDetail().setExpandType(selected);
                    host.reset();
                });
        // The level can be chosen by hand, but updateLevel overwrites both this field and the DTO
        // whenever a deform-area edit yields a different computed level.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getLevelField(holder), scaleTypes, true, (v, selected) -> {
                    item.getDetail().setLevel(selected);
                    host.reset();
                });
        // Factor is the only option here bound through bindOptionField rather than the WithFlag
        // variant.
        DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getFactorField(holder), disasterReasons, (v, selected) -> {
                    item.getDetail().setFactor(selected);
                    host.reset();
                });
        // Choosing a sketch value immediately shows or hides the sketch file list, without waiting
        // for a rebind.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getSketchField(holder), yesNoOptions, true, (v, selected) -> {
                    item.getDetail().setSketch(selected);
                    holder.updateSketchFileVisibility(item.getDetail());
                    host.reset();
                });
        // One listener serves both the file-entry binder registered on the adapter and the field's
        // own click, so both paths share the same list handling.
        FileActionListener<FileUploadDto> sketchFileListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto object) {
                List<FileUploadDto> list = item.getDetail().getSketchFileList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.getDetail().setSketchFileList(list);
                }
                targetSketchFileField = SectionAViewHolder.getSketchFileListField(holder);
                sketchFiles = list;
                host.bindCustomField(61475, object, SectionAViewHolder.getSketchFileListField(holder));
            }

            @Override
            public boolean onRemove(FileUploadDto object) {
                List list = SectionAViewHolder.getSketchFileListField(holder).getAdapter().getItems();
                if (list != null) {
                    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                        FileUploadDto entry = (FileUploadDto) iterator.next();
                        if (entry.equals(object)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                SectionAViewHolder.getSketchFileListField(holder).setData(list);
                SectionAViewHolder.getSketchFileListField(holder).setTag(R.id.open, list);
                item.getDetail().setSketchFileList(list);
                return false;
            }
        };
        // File entries are enabled while host.isReady() holds and report dirty while
        // host.isEditing() holds; both are read each time they are called, not captured once.
        SectionAViewHolder.getSketchFileListField(holder).getAdapter().register(FileUploadDto.class, new FileUploadBinder(context, sketchFileListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return host.isReady();
            }

            @Override
            public boolean isDirty() {
                return host.isEditing();
            }
        }));
        SectionAViewHolder.getSketchFileListField(holder).setOnClickListener(sketchFileListener);
        // Both choices end in a result with request code 61475. "新建文件" starts TurnPointActivity at
        // the record's coordinates, and the other choice opens a file picker limited to the listed
        // extensions. Either way the result must come back through onActivityResult.
        SectionAViewHolder.getSketchFileListField(holder).setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensures the DTO list exists and records it with the field before the activity
                // starts, because addSketchFiles refuses to add anything while either of them is
                // null.
                List<FileUploadDto> list = item.getDetail().getSketchFileList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.getDetail().setSketchFileList(list);
                }
                targetSketchFileField = SectionAViewHolder.getSketchFileListField(holder);
                sketchFiles = list;
                DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(), Arrays.asList("新建文件", "选择文件"),
                        null, value -> {
                            if ("新建文件".equals(value)) {
                                TurnPointActivity.startForResultWithDoubles((AppCompatActivity) context,
                                        item.getDetail().getLatitude(),
                                        item.getDetail().getLongitude(),
                                        host.isReady(),
                                        true,
                                        61475);
                            } else {
                                ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                                FileUtils.pickFile(context, 61475,
                                        "zip", "json", "geojson", "jz", "txt", "kml", "kmz");
                            }
                        });
            }
        });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getArrangementField(holder), arrangementTypes, true, (v, selected) -> {
                    item.getDetail().setArrangement(selected);
                    host.reset();
                });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getDisasterGradeField(holder), disasterGradeOptions, true, (v, selected) -> {
                    item.getDetail().setDisasterGrade(selected);
                    host.reset();
                });
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                SectionAViewHolder.getRiskGradeField(holder), riskGradeOptions, true, (v, selected) -> {
                    item.getDetail().setRiskGrade(selected);
                    host.reset();
                });
        // Picking a time is a two-step chain: showDatePicker leads to applyDate, which opens
        // showTimePicker, which leads to applyTime.
        SectionAViewHolder.getTimeField(holder).setOnOptionClick(field -> showDatePicker(holder, item, field));
        // Thumbnails for remote images get a resize query appended, while local paths pass through
        // unchanged; see buildEntireThumbUrl.
        SectionAViewHolder.getEntirePhotoListField(holder).setOnThumbCallback(this::buildEntireThumbUrl);
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper, SectionAViewHolder.getEntirePhotoListField(holder), photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] result = new String[paths.size()];
                        paths.toArray(result);
                        List<FileUploadDto> list = item.getDetail().getEntirePhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(list);
                        }

                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                // Inside this loop, item is the photo entry and shadows the
                                // section item that the enclosing method receives.
                                FileUploadDto item = list.get(i);
                                paths.remove(item.getPath());
                            }
                        }
                        List<FileUploadDto> newList = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            String path = paths.get(i);
                            newList.add(new FileUploadDto("entirePhotoList", path));
                        }
                        // The field is refreshed only when something new was added, so picking
                        // only existing photos leaves the display untouched.
                        if (!newList.isEmpty()) {
                            list.addAll(newList);
                            List<String> datas = MainRockMassEditorActivity.getImagePaths(list);
                            SectionAViewHolder.getEntirePhotoListField(holder).setImageData(datas);
                        }
                    }
                }, new PhotoPickCallback() {
                    // Click and delete each make sure the DTO list exists and then hand that list
                    // to the host, which updates both the list and the field.
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> list = item.getDetail().getEntirePhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(list);
                        }
                        host.appendImages(SectionAViewHolder.getEntirePhotoListField(holder), list, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> list = item.getDetail().getEntirePhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(list);
                        }
                        host.removeImages(SectionAViewHolder.getEntirePhotoListField(holder), list, path);
                        // Returns false after the host has already done the removal.
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> list = item.getDetail().getEntirePhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setEntirePhotoList(list);
                        }
                        host.appendImages(SectionAViewHolder.getEntirePhotoListField(holder), list, file.getAbsolutePath());
                    }
                });
        // The crack photo field mirrors the entire-photo wiring but reads and writes
        // crackPhotoList and tags new entries "crackPhotoList".
        SectionAViewHolder.getCrackPhotoListField(holder).setOnThumbCallback(this::buildCrackThumbUrl);
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper, SectionAViewHolder.getCrackPhotoListField(holder), photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] result = new String[paths.size()];
                        paths.toArray(result);
                        List<FileUploadDto> list = item.getDetail().getCrackPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setCrackPhotoList(list);
                        }

                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                FileUploadDto item = list.get(i);
                                paths.remove(item.getPath());
                            }
                        }
                        List<FileUploadDto> newList = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            String path = paths.get(i);
                            newList.add(new FileUploadDto("crackPhotoList", path));
                        }
                        if (!newList.isEmpty()) {
                            list.addAll(newList);
                            List<String> datas = MainRockMassEditorActivity.getImagePaths(list);
                            SectionAViewHolder.getCrackPhotoListField(holder).setImageData(datas);
                        }
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        List<FileUploadDto> list = item.getDetail().getCrackPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setCrackPhotoList(list);
                        }
                        host.appendImages(SectionAViewHolder.getCrackPhotoListField(holder), list, path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        List<FileUploadDto> list = item.getDetail().getCrackPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setCrackPhotoList(list);
                        }
                        host.removeImages(SectionAViewHolder.getCrackPhotoListField(holder), list, path);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> list = item.getDetail().getCrackPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            item.getDetail().setCrackPhotoList(list);
                        }
                        host.appendImages(SectionAViewHolder.getCrackPhotoListField(holder), list, file.getAbsolutePath());
                    }
                });
    }

    /**
     * Builds the picked date as zero-padded parts, so month 3 becomes "03". If the field already
     * holds a full date-time, only the date part is replaced and the old time is kept; otherwise
     * the current clock time is appended. The result is stored, and the time picker then opens so
     * the user can adjust the time.
     */
    private void applyDate(SectionAViewHolder holder, DhzzC10SectionA<T> item, int year, int month, int day) {
        String date = String.format("%02d", year) +
                "-" + String.format("%02d", month) +
                "-" + String.format("%02d", day);
        String currentText = SectionAViewHolder.getTimeField(holder).getText();
        // The pattern requires digits-dash-digits-dash-digits, a space, then three colon-separated
        // numbers. A date-only text fails it and gets the current time appended instead.
        if (!TextUtils.isEmpty(currentText) && currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            date = currentText.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
        } else {
            date += " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis());
        }
        SectionAViewHolder.getTimeField(holder).setText(date);
        item.getDetail().setTime(date);
        host.reset();
        showTimePicker(SectionAViewHolder.getTimeField(holder), item.getDetail());
    }

    /**
     * Opens the date picker on the date parsed from the field, or on today when the field is
     * empty. The month is shifted to 1-based before it is passed on, and applyDate writes it out
     * as received.
     */
    private void showDatePicker(SectionAViewHolder holder, DhzzC10SectionA<T> item, View v) {
        String dateText = SectionAViewHolder.getTimeField(holder).getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateText)) {
            Date date = DateUtils.parse(dateText);
            calendar.setTime(date);
        }
        DialogUtils.showDatePickerDialog(context, (year, month, day) -> {
                    applyDate(holder, item, year, month, day);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only http or https URLs that ImageLoader.isTrustedUrl accepts get a thumbnail query. The
     * size is 34dp in pixels, so if dpToPx returns 102 the suffix is
     * "?imageMogr2/thumbnail/!102x102r". Any other value is returned unchanged.
     */
    private String buildEntireThumbUrl(String m) {
        if (URLUtil.isHttpsUrl(m) || URLUtil.isHttpUrl(m)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(m)) {
                m = m
                        + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return m;
    }

    /**
     * Identical to buildEntireThumbUrl and used for the crack photo field.
     */
    private String buildCrackThumbUrl(String m) {
        if (URLUtil.isHttpsUrl(m) || URLUtil.isHttpUrl(m)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(m)) {
                m = m
                        + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return m;
    }

    /**
     * The hosting activity must forward its results here. Only RESULT_OK with request code 61475
     * is handled; the returned Uri is resolved to a file path, and an empty path gives a failure
     * toast instead of an entry.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 61475) {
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

    /**
     * Depends on the state recorded by the earlier add or click handler; without it a failure
     * toast is shown. Paths already in the list are dropped, each new entry is tagged
     * "sketchFileList" with its file name taken from the path, and the field and host are updated
     * only when something was added.
     */
    private void addSketchFiles(List<String> paths) {
        if (sketchFiles == null || targetSketchFileField == null) {
            ToastUtils.showToast(context, "未知原因，选取文件失败");
            return;
        }
        List<FileUploadDto> list = sketchFiles;
        if (!sketchFiles.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadDto item = list.get(i);
                paths.remove(item.getPath());
            }
        }
        List<FileUploadDto> newList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            FileUploadDto fileUploadDto = new FileUploadDto("sketchFileList", path);
            fileUploadDto.setFileName(FileNameUtils.getFileName(paths.get(i)));
            newList.add(fileUploadDto);
        }
        if (!newList.isEmpty()) {
            // Appending to sketchFiles also appends to the DTO's list, because both refer to the
            // same object.
            sketchFiles.addAll(newList);
            targetSketchFileField.setData(sketchFiles);
            host.reset();
        }
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView requires, using the overridable
     * getLayoutId.
     */
    @NonNull
    @Override
    protected SectionAViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        return new SectionAViewHolder(root);
    }

    /**
     * Opens the time picker on the hour and minute parsed from a full date-time text, or on the
     * current time otherwise.
     */
    protected void showTimePicker(FormOptionField timeField, DhzzC10DTO item) {
        String timeText = timeField.getText();
        Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(timeText) && timeText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseToMillis(timeText));
        }

        // 从当前时间或解析时间提取小时和分钟
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DialogUtils.showTimePickerDialog(context, (pickedHour, pickedMinute) -> {
            applyTime(timeField, item, pickedHour, pickedMinute);
        }, hour, minute);
    }

    /**
     * Seconds are always written as 00, so hour 9 and minute 5 give "09:05:00". Only the first
     * h:m:s group in the field text is replaced; if the text has none, the text is saved
     * unchanged.
     */
    private void applyTime(FormOptionField timeField, DhzzC10DTO item, int hour, int minute) {
        String timeTxt = String.format("%02d", hour) + ":" +
                String.format("%02d", minute) + ":" +
                "00";
        String time = timeField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeTxt);
        timeField.setText(time);
        item.setTime(time);
        host.reset();
    }

    /**
     * Subclasses can swap the layout, but any replacement must contain every id that bindViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c10_section_a;
    }

    /**
     * A non-static inner class, so it reads the binder's context, host and yesNoOptions directly,
     * and its T is the binder's T.
     */
    class SectionAViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        private FormOptionField timeField;
        private FormInputField deformAreaField;
        private FormOptionField levelField;
        private FormOptionField reasonTypeField;
        private FormOptionField rockSoilTypeField;
        private FormOptionField developChangeField;
        private FormOptionField expandTypeField;
        private FormOptionField factorField;
        private FormInputField maxDiameterField;
        private FormInputField numHoleField;
        private FormInputField longAxisDirectionField;
        private FormInputField effectAreaField;
        private FormInputField maxDepthField;
        private FormInputField avgDepthField;
        private FormInputField minDepthField;
        private FormInputField maxAreaField;
        private FormInputField maxVolumeField;
        private FormInputField maxLengthField;
        private FormOptionField sketchField;
        private FormCustomField sketchFileListField;
        private FormOptionField arrangementField;
        private FormInputField relatedEffectAreaField;
        private FormInputField deathTollField;
        private FormInputField riskPeopleField;
        private FormInputField directLossField;
        private FormInputField riskPropertyField;
        private FormOptionField disasterGradeField;
        private FormOptionField riskGradeField;
        private FormImageField crackPhotoListField;
        private FormImageField entirePhotoListField;
        private TextView cardTipField;

        public SectionAViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Does nothing unless the host is editing. A change counts in either direction: a
         * non-empty computed value that differs from the stored one, or a non-empty stored value
         * that differs from the computed one. Null and empty count as equal, so null against "" is
         * no change. On a change it warns, stores the new value and opens the section B screen.
         */
        private void updateRiskHarmfulness(T dto) {
            if (!host.isEditing()) {
                return;
            }
            String harmfulness = dto.calcRiskHarmfulness();
            if (!TextUtils.isEmpty(harmfulness) && !harmfulness.equals(dto.getRiskHarmfulness())
                    || !TextUtils.isEmpty(dto.getRiskHarmfulness()) && !dto.getRiskHarmfulness().equals(harmfulness)) {
                Toast.makeText(context, "请注意危害性已变更", Toast.LENGTH_LONG).show();
                dto.setRiskHarmfulness(harmfulness);
                host.openActivity(DhzzC10SectionB.class);
            }
        }

        /**
         * Looks up every field by id. A missing id leaves that field null, and later binding calls
         * on it would fail.
         */
        private void bindViews(View itemView) {
            timeField = itemView.findViewById(R.id.time);
            reasonTypeField = itemView.findViewById(R.id.reasonType);
            rockSoilTypeField = itemView.findViewById(R.id.rockSoilType);
            developChangeField = itemView.findViewById(R.id.developChange);
            deformAreaField = itemView.findViewById(R.id.deformArea);
            expandTypeField = itemView.findViewById(R.id.expandType);
            levelField = itemView.findViewById(R.id.level);
            factorField = itemView.findViewById(R.id.factor);
            maxDiameterField = itemView.findViewById(R.id.maxDiameter);
            maxLengthField = itemView.findViewById(R.id.maxLength);
            numHoleField = itemView.findViewById(R.id.numHole);
            longAxisDirectionField = itemView.findViewById(R.id.longAxisDirection);
            effectAreaField = itemView.findViewById(R.id.effectArea);
            maxDepthField = itemView.findViewById(R.id.maxDepth);
            avgDepthField = itemView.findViewById(R.id.avgDepth);
            minDepthField = itemView.findViewById(R.id.minDepth);
            maxAreaField = itemView.findViewById(R.id.maxArea);
            maxVolumeField = itemView.findViewById(R.id.maxVolume);
            sketchField = itemView.findViewById(R.id.sketch);
            sketchFileListField = itemView.findViewById(R.id.sketchFileList);
            arrangementField = itemView.findViewById(R.id.arrangement);
            relatedEffectAreaField = itemView.findViewById(R.id.relatedEffectArea);
            deathTollField = itemView.findViewById(R.id.deathToll);
            riskPeopleField = itemView.findViewById(R.id.riskPeople);
            directLossField = itemView.findViewById(R.id.directLoss);
            riskPropertyField = itemView.findViewById(R.id.riskProperty);
            disasterGradeField = itemView.findViewById(R.id.disasterGrade);
            riskGradeField = itemView.findViewById(R.id.riskGrade);
            entirePhotoListField = itemView.findViewById(R.id.entirePhotoList);
            crackPhotoListField = itemView.findViewById(R.id.crackPhotoList);
            cardTipField = itemView.findViewById(R.id.cardTip1);

        }

        /**
         * Uses the same two-way comparison as updateRiskHarmfulness but is not gated on editing.
         * For example, a stored level with a computed null clears both the DTO level and
         * levelField.
         */
        public void updateLevel(T dto) {
            String level = dto.calcLevel();
            if (!TextUtils.isEmpty(level) && !level.equals(dto.getLevel())
                    || !TextUtils.isEmpty(dto.getLevel()) && !dto.getLevel().equals(level)) {
                Toast.makeText(context, "请注意规模等级已变更", Toast.LENGTH_LONG).show();
                dto.setLevel(level);
                levelField.setText(level);
            }
        }

        /**
         * Copies every DTO value into its field. Photo lists are reduced to paths through
         * getImagePaths, and the card tip is rendered from an HTML string resource in legacy mode.
         */
        public void bindData(T dto) {
            FormFieldBinder.setOptionText(timeField, dto.getTime());
            FormFieldBinder.setOptionText(reasonTypeField, dto.getReasonType());
            FormFieldBinder.setOptionText(rockSoilTypeField, dto.getRockSoilType());
            FormFieldBinder.setOptionText(developChangeField, dto.getDevelopChange());
            FormFieldBinder.setDoubleText(deformAreaField, dto.getDeformArea());
            FormFieldBinder.setOptionText(expandTypeField, dto.getExpandType());
            FormFieldBinder.setOptionText(levelField, dto.getLevel());
            FormFieldBinder.setOptionText(factorField, dto.getFactor());
            FormFieldBinder.setDoubleText(maxDiameterField, dto.getMaxDiameter());
            FormFieldBinder.setIntegerText(numHoleField, dto.getNumHole());
            FormFieldBinder.setIntegerText(longAxisDirectionField, dto.getLongAxisDirection());
            FormFieldBinder.setDoubleText(effectAreaField, dto.getEffectArea());
            FormFieldBinder.setDoubleText(maxDepthField, dto.getMaxDepth());
            FormFieldBinder.setDoubleText(avgDepthField, dto.getAvgDepth());
            FormFieldBinder.setDoubleText(minDepthField, dto.getMinDepth());
            FormFieldBinder.setDoubleText(maxAreaField, dto.getMaxArea());
            FormFieldBinder.setDoubleText(maxVolumeField, dto.getMaxVolume());
            FormFieldBinder.setDoubleText(maxLengthField, dto.getMaxLength());
            FormFieldBinder.setOptionText(sketchField, dto.getSketch());
            FormFieldBinder.setCustomData(sketchFileListField, dto.getSketchFileList());
            FormFieldBinder.setOptionText(arrangementField, dto.getArrangement());
            FormFieldBinder.setDoubleText(relatedEffectAreaField, dto.getRelatedEffectArea());
            FormFieldBinder.setIntegerText(deathTollField, dto.getDeathToll());
            FormFieldBinder.setIntegerText(riskPeopleField, dto.getRiskPeople());
            FormFieldBinder.setDoubleText(directLossField, dto.getDirectLoss());
            FormFieldBinder.setDoubleText(riskPropertyField, dto.getRiskProperty());
            FormFieldBinder.setOptionText(disasterGradeField, dto.getDisasterGrade());
            FormFieldBinder.setOptionText(riskGradeField, dto.getRiskGrade());
            FormFieldBinder.setImageData(entirePhotoListField, MainRockMassEditorActivity.getImagePaths(dto.getEntirePhotoList()));
            FormFieldBinder.setImageData(crackPhotoListField, MainRockMassEditorActivity.getImagePaths(dto.getCrackPhotoList()));
            // The tip text is set on every bind, while setEditable decides whether it is visible.
            cardTipField.setText(HtmlCompat.fromHtml(context.getResources().getString(R.string.c10_level_tip), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        /**
         * Editability follows item.isEditing(), not the host. The tip card is shown only while
         * editing.
         */
        public void setEditable(DhzzC10SectionA<T> item) {
            timeField.setViewEnable(item.isEditing());
            reasonTypeField.setViewEnable(item.isEditing());
            rockSoilTypeField.setViewEnable(item.isEditing());
            developChangeField.setViewEnable(item.isEditing());
            deformAreaField.setViewEnable(item.isEditing());
            expandTypeField.setViewEnable(item.isEditing());
            levelField.setViewEnable(item.isEditing());
            factorField.setViewEnable(item.isEditing());
            maxDiameterField.setViewEnable(item.isEditing());
            maxLengthField.setViewEnable(item.isEditing());
            numHoleField.setViewEnable(item.isEditing());
            longAxisDirectionField.setViewEnable(item.isEditing());
            effectAreaField.setViewEnable(item.isEditing());
            maxDepthField.setViewEnable(item.isEditing());
            avgDepthField.setViewEnable(item.isEditing());
            minDepthField.setViewEnable(item.isEditing());
            maxAreaField.setViewEnable(item.isEditing());
            maxVolumeField.setViewEnable(item.isEditing());
            sketchField.setViewEnable(item.isEditing());
            sketchFileListField.setViewEnable(item.isEditing());
            // Called here so the sketch file list matches the stored sketch choice on every bind,
            // even when the form is read-only.
            updateSketchFileVisibility(item.getDetail());
            arrangementField.setViewEnable(item.isEditing());
            relatedEffectAreaField.setViewEnable(item.isEditing());
            deathTollField.setViewEnable(item.isEditing());
            riskPeopleField.setViewEnable(item.isEditing());
            directLossField.setViewEnable(item.isEditing());
            riskPropertyField.setViewEnable(item.isEditing());
            disasterGradeField.setViewEnable(item.isEditing());
            riskGradeField.setViewEnable(item.isEditing());
            entirePhotoListField.setViewEnable(item.isEditing());
            crackPhotoListField.setViewEnable(item.isEditing());
            cardTipField.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        }

        /**
         * indexOf returns -1 for null or any value not in the list, so only the first option shows
         * the file list; everything else, including an unset value, hides it.
         */
        public void updateSketchFileVisibility(T dto) {
            if (yesNoOptions.indexOf(dto.getSketch()) == 0) {
                sketchFileListField.setVisibility(View.VISIBLE);
            } else {
                sketchFileListField.setVisibility(View.GONE);
            }
        }


        /**
         * Static accessors that return the views found in bindViews; the binder's listeners reach
         * the holder's private fields through these.
         */
        static FormOptionField getTimeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.timeField;
        }

        static FormOptionField getReasonTypeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.reasonTypeField;
        }

        static FormOptionField getRockSoilTypeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.rockSoilTypeField;
        }

        static FormOptionField getDevelopChangeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.developChangeField;
        }

        static FormInputField getDeformAreaField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.deformAreaField;
        }

        static FormOptionField getExpandTypeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.expandTypeField;
        }

        static FormOptionField getLevelField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.levelField;
        }

        static FormOptionField getFactorField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.factorField;
        }

        static FormInputField getMaxDiameterField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.maxDiameterField;
        }

        static FormInputField getNumHoleField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.numHoleField;
        }

        static FormInputField getLongAxisDirectionField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.longAxisDirectionField;
        }

        static FormInputField getEffectAreaField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.effectAreaField;
        }

        static FormInputField getMaxDepthField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.maxDepthField;
        }

        static FormInputField getAvgDepthField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.avgDepthField;
        }

        static FormInputField getMinDepthField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.minDepthField;
        }

        static FormInputField getMaxAreaField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.maxAreaField;
        }

        static FormInputField getMaxVolumeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.maxVolumeField;
        }

        static FormInputField getMaxLengthField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.maxLengthField;
        }

        static FormOptionField getSketchField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.sketchField;
        }

        static FormCustomField getSketchFileListField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.sketchFileListField;
        }

        static FormOptionField getArrangementField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.arrangementField;
        }

        static FormInputField getRelatedEffectAreaField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.relatedEffectAreaField;
        }

        static FormInputField getDeathTollField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.deathTollField;
        }

        static FormInputField getRiskPeopleField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.riskPeopleField;
        }

        static FormInputField getDirectLossField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.directLossField;
        }

        static FormInputField getRiskPropertyField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.riskPropertyField;
        }

        static FormOptionField getDisasterGradeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.disasterGradeField;
        }

        static FormOptionField getRiskGradeField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.riskGradeField;
        }

        static FormImageField getCrackPhotoListField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.crackPhotoListField;
        }

        static FormImageField getEntirePhotoListField(DhzzC10SectionABinder.SectionAViewHolder holder) {
            return holder.entirePhotoListField;
        }

        /**
         * Static entry point used by the risk people and risk property listeners; it forwards to
         * updateRiskHarmfulness, so the editing check still applies.
         */
        static void checkRiskHarmfulness(DhzzC10SectionABinder.SectionAViewHolder holder, DhzzC10DTO dto) {
            holder.updateRiskHarmfulness(dto);
        }
    }
}
