/*
 * Binds one editable form section of a DhzzC4DTO detail to a RecyclerView row: type, rock
 * structure, slope structure, slope direction, slope gradient, a yes/no sketch choice and a list
 * of sketch files. onBindViewHolder fills the fields from the detail, then attaches handlers that
 * write each edit back into that same detail object and call listener.reset(). The file list is
 * visible only while the sketch answer is the first yes/no option. Tapping a file or the add
 * button records that row's field and list, and handleFilePickResult later appends the picked path
 * there, so such a tap must come before the result.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4SectionA;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;
import app.editor.Enableable;

public class DhzzC4SectionBinder<T extends DhzzC4DTO> extends ItemViewBinder<DhzzC4SectionA<T>, DhzzC4SectionBinder<T>.SectionBodyHolder> {

    /**
     * Order matters: updateSketchFileVisibility shows the sketch file list only for index 0 of
     * this list.
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    private static final List<String> typeOptions = Arrays.asList("斜坡结构点", "地质构造点", "工程地质岩组点", "易崩易滑地层点", "其他");

    private static final List<String> rockStructureOptions = Arrays.asList("整体块状结构", "块裂结构", "碎裂结构", "散体结构", "其他");

    private static final List<String> slopeStructureOptions = Arrays.asList("土质斜坡",
            "黏性土类斜坡",
            "碎石类斜坡",
            "黄土类斜坡",
            "岩质斜坡",
            "顺向坡",
            "斜向坡",
            "横向坡",
            "逆向坡",
            "近水平层状坡",
            "块状结构斜坡",
            "其他");

    /**
     * Cast to AppCompatActivity wherever a fragment manager or an activity launch is needed, so
     * the binder has to be built with an AppCompatActivity context.
     */
    private final Context context;
    private final DetailEditor listener;
    private final ImagePickHelper imagePickHelper;

    /**
     * The row field and the list captured by the most recent file tap or add tap.
     * handleFilePickResult writes into these, so with several rows bound, the row tapped last
     * receives the picked file. Both stay null until such a tap.
     */
    private FormCustomField sketchFileField;
    private List<FileUploadDto> sketchFiles;

    public DhzzC4SectionBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
        this.imagePickHelper = imagePickHelper;
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzC4SectionBinder<T>.SectionBodyHolder holder, @NonNull DhzzC4SectionA<T> item) {
        // Loads the stored values, then sets each field's enabled state from item.isEditing() and
        // the file list visibility from the sketch answer.
        holder.bind(item.getDetail());
        holder.setEditable(item);

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.typeField,
                typeOptions, true, (dialog, text) -> onTypeSelected(item, dialog, text));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.rockStructureField,
                rockStructureOptions, true, (dialog, text) -> onRockStructureSelected(item, dialog, text));

        DialogUtils.bindOptionField(((AppCompatActivity)context).getSupportFragmentManager(), holder.slopeStructureField,
                slopeStructureOptions, (dialog, text) -> onSlopeStructureSelected(item, dialog, text));

        holder.slopeDirectionField.setOnTextChangedListener((v, t) -> onSlopeDirectionChanged(item, v, t));
        holder.slopeGradientField.setOnTextChangedListener((v, t) -> onSlopeGradientChanged(item, v, t));

        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(), holder.sketchField,
                yesNoOptions, true, (dialog, text) -> onSketchSelected(item, holder, dialog, text));

        // Used both by each file row and by the field itself. A tap makes sure the detail has a
        // non-null sketch list, records this row as the target for later results, and passes the
        // tapped file to the editor with request code 61475.
        FileActionListener fileActionListener = new FileActionListener<FileUploadDto>() {

            @Override
            public void onClick(FileUploadDto value) {
                List<FileUploadDto> fileList = item.getDetail().getSketchFileList();
                if (fileList == null) {
                    fileList = new ArrayList<>();
                    item.getDetail().setSketchFileList(fileList);
                }
                sketchFileField = holder.sketchFileField;
                sketchFiles = fileList;
                // 61475 is the same request code the add action uses and the one
                // handleFilePickResult checks for.
                listener.bindCustomField(61475, value, holder.sketchFileField);
            }

            @Override
            public boolean onRemove(FileUploadDto value) {
                // Works on the adapter's current item list and removes only the first element
                // equal to value. It then pushes that same list back to the field, its R.id.open
                // tag and the detail, so all three refer to one list. If the adapter has no list,
                // null is written to all three.
                List fileList = holder.sketchFileField.getAdapter().getItems();
                if (fileList != null) {
                    Iterator iterator = fileList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(value)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                holder.sketchFileField.setData(fileList);
                holder.sketchFileField.setTag(R.id.open, fileList);

                item.getDetail().setSketchFileList(fileList);
                return false;
            }
        };

        // Existing file rows are drawn by FileUploadBinder. Its Enableable reports enabled from
        // listener.isReady() and dirty from listener.isEditing(), and it calls the editor each
        // time it is asked.
        holder.sketchFileField.getAdapter().register(
                FileUploadDto.class,
                new FileUploadBinder(context, fileActionListener,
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

        holder.sketchFileField.setOnClickListener(fileActionListener);
        holder.sketchFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same lazy creation as onClick. The detail gets an empty list if it has
                // none, so that appendSketchFiles always has a list in sketchFiles to add to.
                List<FileUploadDto> fileList = item.getDetail().getSketchFileList();
                if (fileList == null) {
                    fileList = new ArrayList<>();
                    item.getDetail().setSketchFileList(fileList);
                }
                sketchFileField = holder.sketchFileField;
                sketchFiles = fileList;

                List<String> dropdownOptions = Arrays.asList("新建文件", "选择文件");

                DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(), dropdownOptions,
                        null, text -> {
                            if ("新建文件".equals(text)) {
                                TurnPointActivity.startForResultWithDoubles((AppCompatActivity)context,
                                        item.getDetail().getLatitude(), item.getDetail().getLongitude(),
                                        listener.isReady(), true, 61475);
                            }
                            else {
                                ToastUtils.showToast(context, "请选择zip、json、geojson、kml、kmz文件");
                                FileUtils.pickFile(context, 61475,
                                        "zip", "json", "geojson", "jz", "txt", "kml", "kmz");
                            }
                        });
            }
        });
    }

    /**
     * Each handler below stores the new value straight into the bound detail and then calls
     * listener.reset(). Their dialog and view parameters are not used.
     */
    private void onTypeSelected(DhzzC4SectionA<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setType(text);
        listener.reset();
    }

    private void onRockStructureSelected(DhzzC4SectionA<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setRockStructure(text);
        listener.reset();
    }

    private void onSlopeStructureSelected(DhzzC4SectionA<T> item, OptionSelectListener dialog, String text) {
        item.getDetail().setSlopeStructure(text);
        listener.reset();
    }

    private void onSlopeDirectionChanged(DhzzC4SectionA<T> item, View v, String t) {
        item.getDetail().setSlopeDirection(t);
        listener.reset();
    }

    private void onSlopeGradientChanged(DhzzC4SectionA<T> item, View v, String t) {
        item.getDetail().setSlopeGradient(t);
        listener.reset();
    }

    /**
     * Besides saving the answer, this re-evaluates the file list visibility at once, so choosing
     * the first option shows the list without a rebind.
     */
    private void onSketchSelected(DhzzC4SectionA<T> item, SectionBodyHolder holder, OptionSelectListener dialog, String text) {
        item.getDetail().setSketch(text);
        holder.updateSketchFileVisibility(item.getDetail());
        listener.reset();
    }

    @NonNull
    @Override
    protected DhzzC4SectionBinder<T>.SectionBodyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new SectionBodyHolder(root);
    }

    protected int getLayoutId() {
        return  R.layout.layout_dhzz_editor_c4_body;
    }

    class SectionBodyHolder extends RecyclerView.ViewHolder {

        public View rootView;

        // 类型
        private FormOptionField typeField;

        // 斜坡方向
        private FormInputField slopeDirectionField;

        // 斜坡坡度
        private FormInputField slopeGradientField;

        // 岩体结构
        private FormOptionField rockStructureField;

        // 斜坡结构
        private FormOptionField slopeStructureField;

        // 草图
        private FormOptionField sketchField;

        // 草图文件
        private FormCustomField sketchFileField;

        public SectionBodyHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;

            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            typeField = rootView.findViewById(R.id.type);
            slopeDirectionField = rootView.findViewById(R.id.slopeDirection);
            slopeGradientField = rootView.findViewById(R.id.slopeGradient);
            rockStructureField = rootView.findViewById(R.id.rockStructure);
            slopeStructureField = rootView.findViewById(R.id.slopeStructure);
            sketchField = rootView.findViewById(R.id.sketch);
            sketchFileField = rootView.findViewById(R.id.sketchFileList);
        }

        /**
         * Option fields go through setOptionText and free-text fields through setStringText. The
         * sketch file list goes through setCustomData.
         */
        public void bind(T detail) {
            FormFieldBinder.setOptionText(typeField, detail.getType());
            FormFieldBinder.setStringText(slopeDirectionField, detail.getSlopeDirection());
            FormFieldBinder.setStringText(slopeGradientField, detail.getSlopeGradient());
            FormFieldBinder.setOptionText(rockStructureField, detail.getRockStructure());
            FormFieldBinder.setOptionText(slopeStructureField, detail.getSlopeStructure());
            FormFieldBinder.setOptionText(sketchField, detail.getSketch());
            FormFieldBinder.setCustomData(sketchFileField, detail.getSketchFileList());
        }

        /**
         * Every field follows item.isEditing(). Visibility is refreshed here as well because it
         * depends on the stored sketch answer, not on the editing state.
         */
        public void setEditable(DhzzC4SectionA<T> item) {
            typeField.setViewEnable(item.isEditing());
            slopeDirectionField.setViewEnable(item.isEditing());
            slopeGradientField.setViewEnable(item.isEditing());
            rockStructureField.setViewEnable(item.isEditing());
            slopeStructureField.setViewEnable(item.isEditing());
            sketchField.setViewEnable(item.isEditing());
            sketchFileField.setViewEnable(item.isEditing());
            updateSketchFileVisibility(item.getDetail());
        }

        public void updateSketchFileVisibility(T detail) {
            // indexOf returns 0 only for "是". "否", null or any other text gives 1 or -1 and hides
            // the list. Example: sketch = "否" gives index 1, so the list is set to GONE.
            int index = yesNoOptions.indexOf(detail.getSketch());
            if (index == 0) {
                sketchFileField.setVisibility(View.VISIBLE);
            } else {
                sketchFileField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds picked paths that are not already in the recorded sketch list, and removes duplicates
     * from the passed list in place. Example: sketchFiles holds /a.kml and files is [/a.kml,
     * /b.zip]. /a.kml is dropped, one entry for /b.zip is appended, the field is redrawn and
     * reset() is called. If every path was already present, nothing changes and reset() is not
     * called.
     */
    private void appendSketchFiles(List<String> files) {
        if (!sketchFiles.isEmpty()) {
            for (int i = 0; i < sketchFiles.size(); i++) {
                files.remove(sketchFiles.get(i).getPath());
            }
        }

        List<FileUploadDto> fileList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // Each new entry carries the key "sketchFileList" and a file name taken from the end
            // of its path.
            FileUploadDto dto = new FileUploadDto("sketchFileList", files.get(i));
            dto.setFileName(FileNameUtils.getName(files.get(i)));
            fileList.add(dto);
        }

        if (!fileList.isEmpty()) {
            sketchFiles.addAll(fileList);
            sketchFileField.setData(sketchFiles);
            listener.reset();
        }
    }

    /**
     * Acts only on RESULT_OK with request code 61475; any other result is ignored. The Uri in the
     * intent is resolved to a local path. If that path is empty, a failure toast is shown and
     * nothing is added.
     */
    public void handleFilePickResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 61475) {
            Uri uri = data.getData();
            String path = FileUtils2.resolvePath(context, uri);
            LogUtils.debug("File Path: " + path);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(context, "未知原因，选取文件失败");
            } else {
                List<String> files = new ArrayList<>();
                files.add(path);
                appendSketchFiles(files);
            }
        }
    }
}
