/*
 * Binds one editable form section of a DhzzC7DTO record into a RecyclerView row. Detail values are
 * copied into the views, and each text or option change is written back into the detail, after
 * which most handlers call the DetailEditor's reset. Numeric inputs are parsed, and text that does
 * not parse is stored as null; option fields offer fixed string lists through DialogUtils pickers.
 * The time field is filled in two steps, a date picker followed by a time picker, and each step
 * rewrites only its own part of a "date time" string. The sketch file list shows only when the
 * sketch option is the first yes/no choice; its click and add handlers store the current list and
 * field in binder fields, and onActivityResult later appends the chosen path to that stored list,
 * so a click must come before the result.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionA;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;
import app.editor.Enableable;

/**
 * Generic over the DTO subtype so bindDetail receives the item's own detail type. The sketch
 * fields below are shared by every row this binder binds, and they hold the row whose sketch list
 * was last clicked.
 */
public class DhzzC7SectionBinder<T extends DhzzC7DTO> extends ItemViewBinder<DhzzC7SectionA<T>, DhzzC7SectionBinder<T>.SectionViewHolder> {
/**
 * Choices for the type field, not the lithology field, which is free text.
 */
private static final List<String> LITHOLOGY_TYPES = Arrays.asList("岩质", "土质", "混合");
  // 结构类型
  private static final List<String> STRUCTURE_TYPES = Arrays.asList(
    "土质斜坡", "黏性土类斜坡", "碎石类斜坡", "黄土类斜坡", "岩质斜坡",
    "顺向坡", "斜向坡", "横向坡", "逆向坡", "近水平层状坡",
    "块状结构斜坡");
/**
 * Index 0 is the answer that makes the sketch file list visible, see updateSketchVisibility; any
 * other value, including null, hides it.
 */
private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");
  private static final List<String> ACTIVITY_TYPES = Arrays.asList("倾倒式", "滑移式", "坠落式");// 活动方式
  private static final List<String> STABILITY_TYPES = Arrays.asList("不稳定", "基本稳定", "稳定");// 稳定性
  private static final List<String> STATUS_TYPES = Arrays.asList("初始开裂阶段", "加速变形阶段", "破坏阶段", "休止阶段"); // 阶段
  private static final List<String> EXTEND_TYPES = Arrays.asList("向前推移", "向后扩展", "扩大型", "缩减型", "约束型");// 扩展方式
  private static final List<String> AGE_TYPES = Arrays.asList("古滑坡", "老滑坡", "新滑坡");

  /**
   * Cast to AppCompatActivity for every picker and launch, so it must be an AppCompatActivity
   * instance or binding throws ClassCastException.
   */
  private final Context context;

  /**
   * Receives reset after edits, supplies isReady and isEditing to the file rows, and receives
   * clicks on existing sketch files through bindCustomField.
   */
  private final DetailEditor listener;

  private final ImagePickHelper imagePickHelper;

  /**
   * Taken from the detail's getSketchFileList, or a new list set on the detail, when a row's file
   * list or add button is clicked; addSketchFiles appends to it.
   */
  private List<FileUploadDto> sketchFiles;

  /**
   * Field paired with sketchFiles; addSketchFiles refreshes it with setData after an append.
   */
  private FormCustomField sketchFileField;

  public DhzzC7SectionBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor listener) {
    this.context = context;
    this.listener = listener;
    this.imagePickHelper = imagePickHelper;
  }

  protected int getLayoutId() {
    return R.layout.layout_dhzz_editor_c7_section_a;
  }

  @NonNull
  @Override
  protected SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View root = inflater.inflate(getLayoutId(), parent, false);
    return new SectionViewHolder(root);
  }

  @Override
  protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull DhzzC7SectionA<T> item) {
    // Values are pushed into the views and enabled state is applied before listeners are attached.
    // Listeners are reattached on every bind, so a recycled holder writes into the item it now
    // shows.
    holder.bindDetail(item.getDetail());
    holder.setEditable(item);
    // Text inputs report each change through their own parse-and-store handler below.
    holder.getLithologyField().setOnTextChangedListener((f, v) -> onLithologyChanged(item, f, v));
    holder.getDirectionField().setOnTextChangedListener((f, v) -> onDirectionChanged(item, f, v));
    holder.getDistanceField().setOnTextChangedListener((f, v) -> onDistanceChanged(item, f, v));
    holder.getMaxDropField().setOnTextChangedListener((f, v) -> onMaxDropChanged(item, f, v));
    holder.getMaxSlideField().setOnTextChangedListener((f, v) -> onMaxSlideChanged(item, f, v));
    holder.getWidthField().setOnTextChangedListener((f, v) -> onWidthChanged(item, f, v));
    holder.getThicknessField().setOnTextChangedListener((f, v) -> onThicknessChanged(item, f, v));
    holder.getAreaField().setOnTextChangedListener((f, v) -> onAreaChanged(item, f, v));
    holder.getVolumeField().setOnTextChangedListener((f, v) -> onVolumeChanged(item, f, v));

    // Each option picker writes the chosen string into the detail through its own handler, and the
    // lists above are the only choices offered.
    DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getTypeField(),
      LITHOLOGY_TYPES, true, (f, v) -> onTypeChanged(item, f, v)
    );
    DialogUtils.bindOptionField(((AppCompatActivity) context).getSupportFragmentManager(), holder.getStructureTypeField(),
      STRUCTURE_TYPES, (f, v) -> onStructureTypeChanged(item, f, v)
    );
    DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getActivityTypeField(),
      ACTIVITY_TYPES, true, (f, v) -> onActivityTypeChanged(item, f, v)
    );
    DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getStabilityField(),
      STABILITY_TYPES, true, (f, v) -> onStabilityChanged(item, f, v)
    );
    DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getStatusField(),
      STATUS_TYPES, true, (f, v) -> onStatusChanged(item, f, v)
    );
    DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getExtendTypeField(),
      EXTEND_TYPES, true, (f, v) -> onExtendTypeChanged(item, f, v)
    );
    // Opens the date picker, which chains into the time picker once a date is set.
    holder.getTimeField().setOnOptionClick(v -> onDateClick(holder, item, v));
    // 设置是否有平面草图选择器
    DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.getSketchField(),
      YES_NO_OPTIONS, true, (f, v) -> onSketchChanged(item, holder, f, v)
    );
    // Shared by the file rows and the field itself. A click records this row's list and field for
    // a later result, then hands the file to the editor along with the request code that is also
    // used for launches.
    FileActionListener<FileUploadDto> additionFileListener = new FileActionListener<FileUploadDto>() {
      @Override
      public void onClick(FileUploadDto file) {
        // Creates and stores an empty list when the detail has none, so later appends have a
        // target.
        List<FileUploadDto> appendFiles = item.getDetail().getSketchFileList();
        if (null == appendFiles) {
          appendFiles = new ArrayList<>();
          item.getDetail().setSketchFileList(appendFiles);
        }
        sketchFileField = holder.getSketchFileListField();
        sketchFiles = appendFiles;
        listener.bindCustomField(61475, file, holder.getSketchFileListField());
      }

      @Override
      public boolean onRemove(FileUploadDto file) {
        // Works on the adapter's item list and removes only the first entry equal to the file. A
        // null list skips removal and is written back as it is.
        List<FileUploadDto> finalFiles = (List<FileUploadDto>) holder.getSketchFileListField().getAdapter().getItems();
        if (null != finalFiles) {
          Iterator<FileUploadDto> fileDtoIterator = finalFiles.iterator();
          while (fileDtoIterator.hasNext()) {
            if (fileDtoIterator.next().equals(file)) {
              fileDtoIterator.remove();
              break;
            }
          }
        }
        // The trimmed list is pushed to the view, the tag and the detail so that all three agree.
        holder.getSketchFileListField().setData(finalFiles);
        //更新此form的tag数据绑定
        holder.getSketchFileListField().setTag(R.id.open, finalFiles);
        item.getDetail().setSketchFileList(finalFiles);
        return false;
      }
    };
    // File rows are enabled while the editor is ready and report dirty while it is editing.
    holder.getSketchFileListField().getAdapter().register(FileUploadDto.class, new FileUploadBinder(context, additionFileListener,
        new Enableable() {
            @Override
            public boolean isEnabled() {
                return listener.isReady();
            }

            @Override
            public boolean isDirty() {
                return listener.isEditing();
            }
        }));
    holder.getSketchFileListField().setOnClickListener(additionFileListener);
    holder.getSketchFileListField().setOnAddClick(new View.OnClickListener() {
      private void onChoice(DhzzC7SectionA<T> item, String s) {
        // The first choice starts the point activity at the detail's coordinates; any other choice
        // opens a file picker filtered to the listed extensions. Both use the request code that
        // onActivityResult checks.
        if ("新建文件".equals(s)) {
          TurnPointActivity.startForResultWithDoubles(
            ((AppCompatActivity) context), item.getDetail().getLatitude(), item.getDetail().getLongitude(),
          listener.isReady(), true,
          61475);
        } else {
          ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
          FileUtils.pickFile(context, 61475,
            "zip", "json", "geojson", "jz", "txt", "kml", "kmz"
          );
        }
      }

      @Override
      public void onClick(View view) {
        // Same preparation as the file click: the list and field must be stored before the
        // activity returns, because addSketchFiles reads them.
        List<FileUploadDto> appendFiles = item.getDetail().getSketchFileList();
        if (null == appendFiles) {
          appendFiles = new ArrayList<>();
          item.getDetail().setSketchFileList(appendFiles);
        }
        sketchFileField = holder.getSketchFileListField();
        sketchFiles = appendFiles;
        DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(),
                Arrays.asList("新建文件", "选择文件"),
                null,
                s -> onChoice(item, s));
      }
    });
  }

  /**
   * Option handlers store the picked string unchanged and then call reset.
   */
  private void onTypeChanged(DhzzC7SectionA<T> item, OptionSelectListener f, String v) {
    item.getDetail().setType(v);
    listener.reset();
  }

  private void onLithologyChanged(DhzzC7SectionA<T> item, View f, String v) {
    item.getDetail().setLithology(v);
    listener.reset();
  }

  /**
   * Blank or non-numeric text, e.g. "" or "abc", makes parseDouble throw, so null is stored;
   * "12.5" stores 12.5. The other numeric handlers follow the same pattern.
   */
  private void onWidthChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setWidth(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setWidth(null);
    }
    listener.reset();
  }

  private void onThicknessChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setThickness(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setThickness(null);
    }
    listener.reset();
  }

  private void onAreaChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setArea(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setArea(null);
    }
    listener.reset();
  }

  private void onVolumeChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setVolume(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setVolume(null);
    }
    listener.reset();
  }

  private void onStructureTypeChanged(DhzzC7SectionA<T> item, OptionSelectListener f, String v) {
    item.getDetail().setStructureType(v);
    listener.reset();
  }
  private void onActivityTypeChanged(DhzzC7SectionA<T> item, OptionSelectListener f, String v) {
    item.getDetail().setActivityType(v);
    listener.reset();
  }
  private void onStabilityChanged(DhzzC7SectionA<T> item, OptionSelectListener f, String v) {
    item.getDetail().setStability(v);
    listener.reset();
  }
  private void onStatusChanged(DhzzC7SectionA<T> item, OptionSelectListener f, String v) {
    item.getDetail().setStatus(v);
    listener.reset();
  }
  private void onExtendTypeChanged(DhzzC7SectionA<T> item, OptionSelectListener f, String v) {
    item.getDetail().setExtendType(v);
    listener.reset();
  }

  /**
   * Visibility is recomputed at once, so the file list appears or hides together with the choice.
   */
  private void onSketchChanged(DhzzC7SectionA<T> item, SectionViewHolder holder, OptionSelectListener f, String v) {
    item.getDetail().setSketch(v);
    holder.updateSketchVisibility(item.getDetail());
    listener.reset();
  }
  /**
   * Direction is parsed as an integer, so "45.5" fails parseInt and is stored as null.
   */
  private void onDirectionChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setDirection(Integer.parseInt(v));
    } catch (Exception e) {
      item.getDetail().setDirection(null);
    }
    listener.reset();
  }
  private void onDistanceChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setDistance(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setDistance(null);
    }
    listener.reset();
  }
  private void onMaxDropChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setMaxDrop(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setMaxDrop(null);
    }
    listener.reset();
  }
  private void onMaxSlideChanged(DhzzC7SectionA<T> item, View f, String v) {
    try {
      item.getDetail().setMaxSlide(Double.parseDouble(v));
    } catch (Exception e) {
      item.getDetail().setMaxSlide(null);
    }
    listener.reset();
  }

  /**
   * Seeds the picker with the field's current date when it has text, otherwise with the current
   * time.
   */
  private void onDateClick(SectionViewHolder holder, DhzzC7SectionA<T> item, View v) {
    String time = holder.getTimeField().getText();
    Calendar calendar = Calendar.getInstance();
    if (!TextUtils.isEmpty(time)) {
      calendar.setTime(DateUtils.parseDate(time));
    }
    // One is added to Calendar's zero-based MONTH, and onDateSet writes m unchanged, so the month
    // travels one-based through the picker.
    DialogUtils.showDatePickerDialog(context, (y, m, d) -> onDateSet(holder, item, y, m, d), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
    );
  }

  private void onDateSet(SectionViewHolder holder, DhzzC7SectionA<T> item, int y, int m, int d) {
    // Zero-padded parts; e.g. m=3 and d=7 give "03" and "07".
    String t = String.format("%02d", y) + "-" +
      String.format("%02d", m) + "-" +
      String.format("%02d", d);
    String time = holder.getTimeField().getText();
    // When the text already holds a full date and time, only the date part is replaced and the
    // existing time is kept; otherwise the current clock time is appended.
    if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
      time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", t);
      holder.getTimeField().setText(time);
    } else {
      holder.getTimeField().setText(t + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis()));
    }
    // The detail takes the field's text after the update, so the field and the DTO hold the same
    // string.
    item.getDetail().setTime(holder.getTimeField().getText());
    listener.reset();
    // The time picker opens straight after the date is set, working on the text just written.
    showTimePicker(holder.getTimeField(), item.getDetail());
  }

  protected void showTimePicker(FormOptionField timeField, DhzzC7DTO detail) {// 24小时制
    String time = timeField.getText();
    Calendar calendar = Calendar.getInstance();
    // Text that is not a full date-time leaves the calendar at the current time.
    if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
      calendar.setTimeInMillis(DateUtils.toMillis(time));
    }
    DialogUtils.showTimePickerDialog(context, (h, m) -> onTimeSet(timeField, detail, h, m),
      calendar.get(Calendar.HOUR_OF_DAY),
      calendar.get(Calendar.MINUTE)
    );
  }

  /**
   * Seconds are always set to "00". Only the first H:m:s group is replaced, so the date set in
   * onDateSet stays.
   */
  private void onTimeSet(FormOptionField timeField, DhzzC7DTO detail, int h, int m) {
    // e.g. h=9 and m=5 give "09:05:00".
    String t = String.format("%02d", h) + ":" +
      String.format("%02d", m) + ":" +
      "00";
    String time = timeField.getText();
    time = time.replaceFirst("[\\d]+:[\\d]+:[\\d]+", t);
    timeField.setText(time);
    // The field and the detail receive the same string.
    detail.setTime(time);
    listener.reset();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only successful results for the shared request code are handled, and the returned Uri is
    // resolved to a file path before use.
    if (resultCode == Activity.RESULT_OK && requestCode == 61475) {
      Uri originalUri = data.getData();
      String path = FileUtils2.resolvePath(context, originalUri);
      LogUtils.debug("File Path: " + path);
      // An empty resolved path shows an error toast and adds nothing.
      if (TextUtils.isEmpty(path)) {
        ToastUtils.showToast(context, "未知原因，选取文件失败");
      } else {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        addSketchFiles(paths);
      }
    }
  }

  /**
   * The parameter shadows the field: sketchFiles here is the incoming path list, and
   * this.sketchFiles is the stored file list.
   */
  private void addSketchFiles(List<String> sketchFiles) {
    // Drops incoming paths already in the stored list by comparing each stored file's getPath
    // through remove(Object). Choosing a file that is already attached therefore adds nothing, and
    // the passed list is changed in place.
    if (!this.sketchFiles.isEmpty()) {
      for (int i = 0; i < this.sketchFiles.size(); i++) {
        sketchFiles.remove(this.sketchFiles.get(i).getPath());
      }
    }
    List<FileUploadDto> appendFiles = new ArrayList<>();
    for (int i = 0; i < sketchFiles.size(); i++) {
      // Each new entry is tagged with the sketchFileList field name and named by
      // FileNameUtils.getFileName of its path.
      FileUploadDto f = new FileUploadDto("sketchFileList", sketchFiles.get(i));
      f.setFileName(FileNameUtils.getFileName(sketchFiles.get(i)));
      appendFiles.add(f);
    }
    // The view is refreshed and reset is called only when at least one new path remains.
    if (!appendFiles.isEmpty()) {
      this.sketchFiles.addAll(appendFiles);
      sketchFileField.setData(this.sketchFiles);
      listener.reset();
    }
  }

  /**
   * Inner class so it can use the binder's T and option lists; views are looked up once, in the
   * constructor.
   */
  class SectionViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    private FormOptionField typeField;
    private FormInputField lithologyField;
    private FormOptionField structureTypeField;
    private FormOptionField activityTypeField;
    private FormOptionField stabilityField;
    private FormOptionField statusField;
    private FormInputField directionField;
    private FormInputField distanceField;
    private FormOptionField extendTypeField;
    private FormInputField maxDropField;
    private FormInputField maxSlideField;
    private FormOptionField timeField;
    private FormInputField widthField;
    private FormInputField thicknessField;
    private FormInputField areaField;
    private FormInputField volumeField;
    private FormOptionField sketchField;
    private FormCustomField sketchFileListField;

    public SectionViewHolder(@NonNull final View rootView) {
      super(rootView);
      this.rootView = rootView;
      bindViews(rootView);

    }


    private void bindViews(View rootView) {
      typeField = rootView.findViewById(R.id.type);// 岩质 土质 混合
      lithologyField = rootView.findViewById(R.id.lithology);
      structureTypeField = rootView.findViewById(R.id.structureType);
      activityTypeField = rootView.findViewById(R.id.activityType);
      stabilityField = rootView.findViewById(R.id.stability);
      statusField = rootView.findViewById(R.id.status);
      extendTypeField = rootView.findViewById(R.id.extendType);
      timeField = rootView.findViewById(R.id.time);
      directionField = rootView.findViewById(R.id.direction);
      distanceField = rootView.findViewById(R.id.distance);
      maxDropField = rootView.findViewById(R.id.maxDrop);
      maxSlideField = rootView.findViewById(R.id.maxSlide);
      widthField = rootView.findViewById(R.id.width);
      thicknessField = rootView.findViewById(R.id.thickness);
      areaField = rootView.findViewById(R.id.area);
      volumeField = rootView.findViewById(R.id.volume);
      sketchField = rootView.findViewById(R.id.sketch);
      sketchFileListField = rootView.findViewById(R.id.sketchFileList);
    }

    /**
     * Copies each detail value into its view through FormFieldBinder, choosing the setter by the
     * value's type.
     */
    public void bindDetail(T detail) {
      // 岩石构成
      FormFieldBinder.setOptionText(typeField, detail.getType());
      FormFieldBinder.setStringText(lithologyField, detail.getLithology());
      FormFieldBinder.setOptionText(structureTypeField, detail.getStructureType());
      FormFieldBinder.setOptionText(activityTypeField, detail.getActivityType());
      FormFieldBinder.setOptionText(stabilityField, detail.getStability());
      FormFieldBinder.setOptionText(statusField, detail.getStatus());
      FormFieldBinder.setOptionText(extendTypeField, detail.getExtendType());
      FormFieldBinder.setOptionText(timeField, detail.getTime());
      FormFieldBinder.setIntegerText(directionField, detail.getDirection());
      FormFieldBinder.setDoubleText(distanceField, detail.getDistance());
      FormFieldBinder.setDoubleText(maxDropField, detail.getMaxDrop());
      FormFieldBinder.setDoubleText(maxSlideField, detail.getMaxSlide());
      FormFieldBinder.setDoubleText(widthField, detail.getWidth());
      FormFieldBinder.setDoubleText(thicknessField, detail.getThickness());
      FormFieldBinder.setDoubleText(areaField, detail.getArea());
      FormFieldBinder.setDoubleText(volumeField, detail.getVolume());
      FormFieldBinder.setOptionText(sketchField, detail.getSketch());
      FormFieldBinder.setCustomData(sketchFileListField, detail.getSketchFileList());
    }

    /**
     * All fields follow item.isEditing together. Sketch visibility is reapplied afterward because
     * it depends on the data, not on the edit state.
     */
    public void setEditable(DhzzC7SectionA<T> item) {
      typeField.setViewEnable(item.isEditing());
      lithologyField.setViewEnable(item.isEditing());
      structureTypeField.setViewEnable(item.isEditing());
      activityTypeField.setViewEnable(item.isEditing());
      stabilityField.setViewEnable(item.isEditing());
      statusField.setViewEnable(item.isEditing());
      extendTypeField.setViewEnable(item.isEditing());
      timeField.setViewEnable(item.isEditing());
      directionField.setViewEnable(item.isEditing());
      distanceField.setViewEnable(item.isEditing());
      maxDropField.setViewEnable(item.isEditing());
      maxSlideField.setViewEnable(item.isEditing());
      widthField.setViewEnable(item.isEditing());
      thicknessField.setViewEnable(item.isEditing());
      areaField.setViewEnable(item.isEditing());
      volumeField.setViewEnable(item.isEditing());
      sketchField.setViewEnable(item.isEditing());
      sketchFileListField.setViewEnable(item.isEditing());
      updateSketchVisibility(item.getDetail());
    }

    public void updateSketchVisibility(T detail) {
      // indexOf gives 0 only for the first yes/no option; null, the second option or any other
      // text gives -1 or 1 and hides the list.
      if (YES_NO_OPTIONS.indexOf(detail.getSketch()) == 0) {// 是
        sketchFileListField.setVisibility(View.VISIBLE);
      } else {
        sketchFileListField.setVisibility(View.GONE);
      }
    }

    public FormOptionField getTypeField() {
      return typeField;
    }

    public FormInputField getLithologyField() {
      return lithologyField;
    }

    public FormOptionField getStructureTypeField() {
      return structureTypeField;
    }

    public FormOptionField getActivityTypeField() {
      return activityTypeField;
    }

    public FormOptionField getStabilityField() {
      return stabilityField;
    }

    public FormOptionField getStatusField() {
      return statusField;
    }

    public FormInputField getDirectionField() {
      return directionField;
    }

    public FormInputField getDistanceField() {
      return distanceField;
    }

    public FormOptionField getExtendTypeField() {
      return extendTypeField;
    }

    public FormInputField getMaxDropField() {
      return maxDropField;
    }

    public FormInputField getMaxSlideField() {
      return maxSlideField;
    }

    public FormOptionField getTimeField() {
      return timeField;
    }

    public FormInputField getWidthField() {
      return widthField;
    }

    public FormInputField getThicknessField() {
      return thicknessField;
    }

    public FormInputField getAreaField() {
      return areaField;
    }

    public FormInputField getVolumeField() {
      return volumeField;
    }

    public FormOptionField getSketchField() {
      return sketchField;
    }

    public FormCustomField getSketchFileListField() {
      return sketchFileListField;
    }
  }
}
