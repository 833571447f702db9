/*
 * Binds a DhzzOccurrenceDTO to an editable form row with a type option, trend, dip, length and gap
 * inputs, a photo field and a delete button. Each bind fills the fields and enables them only
 * while the DetailEditor is editing. It then attaches listeners that write every edit straight
 * back into the item. The text inputs find their item through the R.id.open tag that bind sets.
 * Picked photos become FileUploadDto entries in the item's photo list, while image clicks, image
 * deletes and the delete button are handed to the editor.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dhzz.DhzzOccurrenceActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrencePO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class DhzzOccurrenceBinder extends ItemViewBinder<DhzzOccurrenceDTO, DhzzOccurrenceBinder.DhzzOccurrenceViewHolder> {
    private final Context context;
    private final DetailEditor editor;
    private final ImagePickHelper imagePicker;
    /**
     * Fixed menu of four photo sources handed to the picker dialog. It is static, so all binder
     * instances share one list.
     */
    private static final List<String> pickOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};


    public DhzzOccurrenceBinder(Context context, ImagePickHelper imagePicker, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.imagePicker = imagePicker;
    }

    // The text handlers read the bound item from the view's R.id.open tag
    private static void onTrendChanged(View view, String value) {
        // A field that has not been bound yet has no tag, so its text changes are ignored rather
        // than causing a null dereference.
        if (view.getTag(R.id.open) == null) {
            return;
        }
        // The tag is the DTO set in bind. If the setter throws, the field is cleared to null
        // instead of keeping a stale value.
        DhzzOccurrencePO tag = (DhzzOccurrenceDTO) view.getTag(R.id.open);
        try {
            tag.setTrend(value);
        } catch (Exception e) {
            tag.setTrend(null);
        }
    }

    private static void onDipChanged(View view, String value) {
        if (view.getTag(R.id.open) == null) {
            return;
        }
        DhzzOccurrencePO tag = (DhzzOccurrenceDTO) view.getTag(R.id.open);
        try {
            tag.setDip(value);
        } catch (Exception e) {
            tag.setDip(null);
        }
    }

    private static void onLengthChanged(View view, String value) {
        if (view.getTag(R.id.open) == null) {
            return;
        }
        DhzzOccurrencePO tag = (DhzzOccurrenceDTO) view.getTag(R.id.open);
        try {
            // Text that parseDouble rejects clears the value: "12.5" stores 12.5, while "" or
            // "12a" throws NumberFormatException and stores null.
            tag.setLength(Double.parseDouble(value));
        } catch (Exception e) {
            tag.setLength(null);
        }
    }

    private static void onGapChanged(View view, String value) {
        if (view.getTag(R.id.open) == null) {
            return;
        }
        DhzzOccurrencePO tag = (DhzzOccurrenceDTO) view.getTag(R.id.open);
        try {
            tag.setGap(Double.parseDouble(value));
        } catch (Exception e) {
            tag.setGap(null);
        }
    }


    @Override
    @NonNull
    protected DhzzOccurrenceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzOccurrenceViewHolder(root);
    }


    /**
     * This method is protected, so a subclass may return another layout. That layout must still
     * contain every id that bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_occurrence;
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzOccurrenceViewHolder holder, @NonNull DhzzOccurrenceDTO item) {
        holder.bind(item);
        holder.updateEditable();
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(item, view));

        // The cast requires the context to be an AppCompatActivity. A chosen type is written
        // straight into this item through applyType.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.typeField, DhzzOccurrenceActivity.TYPE_OPTIONS, true, (o, value) -> applyType(item, o, value));
        // Each text listener is set again on every bind, but it finds its item through the view
        // tag, not through the captured item.
        holder.trendField.setOnTextChangedListener((inputField, value) -> onTrendChanged(inputField, value));
        holder.dipField.setOnTextChangedListener((inputField, value) -> onDipChanged(inputField, value));
        holder.lengthField.setOnTextChangedListener((inputField, value) -> onLengthChanged(inputField, value));
        holder.gapField.setOnTextChangedListener((inputField, value) -> onGapChanged(inputField, value));
        // Thumbnail paths for the photo field go through toThumbnailUrl.
        holder.photoField.setOnThumbCallback(this::toThumbnailUrl);

        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePicker, holder.photoField, pickOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                paths.toArray(new String[paths.size()]);
                // The item's photo list is created on first use and stored back on the item, so
                // later callbacks append to the same list.
                List<FileUploadDto> list = item.getPhotoList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.setPhotoList(list);
                }
                // Drops picked paths that are already attached to the item. For example, with
                // [a.jpg] attached and [a.jpg, b.jpg] picked, only b.jpg is added.
                // List.remove(Object) drops one match per existing entry and changes the picker's
                // own list.
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        FileUploadDto existingDto = list.get(i);
                        paths.remove(existingDto.getPath());
                    }
                }
                List<FileUploadDto> result = new ArrayList<>();
                for (int i = 0, size = paths.size(); i < size; i++) {
                    // Each new upload entry is tagged with the field name "photoList" and the
                    // picked path.
                    FileUploadDto dto = new FileUploadDto("photoList", paths.get(i));
                    result.add(dto);
                }
                // The field is refreshed only when at least one new path survived the filter. It
                // then shows the paths for the whole list, old and new.
                if (!result.isEmpty()) {
                    list.addAll(result);
                    List<String> image = MainRockMassEditorActivity.getImagePaths(list);
                    holder.photoField.setImageData(image);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String s) {
                // Image clicks and deletes use the same lazy creation, so the editor always gets a
                // non-null list that is stored on the item.
                List<FileUploadDto> dtoList = item.getPhotoList();
                if (dtoList == null) {
                    dtoList = new ArrayList<>();
                    item.setPhotoList(dtoList);
                }
                editor.appendImages(holder.photoField, dtoList, s);
            }

            @Override
            public boolean onImageDelete(String filePath) {
                List<FileUploadDto> dtoList = item.getPhotoList();
                if (dtoList == null) {
                    dtoList = new ArrayList<>();
                    item.setPhotoList(dtoList);
                }
                editor.removeImages(holder.photoField, dtoList, filePath);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> dtoList = item.getPhotoList();
                if (dtoList == null) {
                    dtoList = new ArrayList<>();
                    item.setPhotoList(dtoList);
                }
                // A file result is handled like a path result, using the file's absolute path.
                editor.appendImages(holder.photoField, dtoList, file.getAbsolutePath());
            }
        });
    }

    /**
     * Only http or https URLs that ImageLoader trusts get a thumbnail query; local paths and other
     * URLs come back unchanged. The box is 34dp converted to pixels: if dpToPx gives 68, the URL
     * gains "?imageMogr2/thumbnail/!68x68r".
     */
    private String toThumbnailUrl(String str) {
        if (URLUtil.isHttpsUrl(str) || URLUtil.isHttpUrl(str)) {
            int width = DensityUtils.dpToPx(context, 34f);
            int height = width;
            if (ImageLoader.isTrustedUrl(str)) {
                str += String.format("?imageMogr2/thumbnail/!%dx%dr", width, height, width, height);
            }
        }
        return str;
    }

    /**
     * 删除按钮点击
     */
    private void onDeleteClick(DhzzOccurrenceDTO dto, View v) {
        // Removal is left to the editor, which receives the item through onResult. This binder
        // does not touch the list.
        editor.onResult(dto);
    }

    class DhzzOccurrenceViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private FormOptionField typeField;
        private FormInputField dipField;
        private FormInputField gapField;
        private FormInputField lengthField;
        private FormInputField trendField;
        private ImageView deleteButton;
        private FormImageField photoField;

        public DhzzOccurrenceViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            bindViews(itemView);
        }

        /**
         * 绑定视图
         */
        private void bindViews(View root) {
            typeField = root.findViewById(R.id.type);
            trendField = root.findViewById(R.id.trend);
            dipField = root.findViewById(R.id.dip);
            lengthField = root.findViewById(R.id.length);
            gapField = root.findViewById(R.id.gap);
            deleteButton = root.findViewById(R.id.btnDelete);
            photoField = root.findViewById(R.id.photoList);
        }

        /**
         * Tags are set before the text, so any text callback fired by the updates below writes
         * into this dto, not the one bound before.
         */
        public void bind(DhzzOccurrenceDTO dto) {
            trendField.setTag(R.id.open, dto);
            dipField.setTag(R.id.open, dto);
            lengthField.setTag(R.id.open, dto);
            gapField.setTag(R.id.open, dto);

            // Null values are passed to FormFieldBinder as they are. The photo field gets the
            // paths extracted from the item's upload list.
            FormFieldBinder.setOptionText(typeField, dto.getType());
            FormFieldBinder.setStringText(trendField, dto.getTrend());
            FormFieldBinder.setStringText(dipField, dto.getDip());
            FormFieldBinder.setDoubleText(lengthField, dto.getLength());
            FormFieldBinder.setDoubleText(gapField, dto.getGap());
            FormFieldBinder.setImageData(photoField, MainRockMassEditorActivity.getImagePaths(dto.getPhotoList()));
        }

        /**
         * Editing state is read on every bind, so a change of edit mode shows only after the rows
         * are rebound. Outside edit mode the delete button is removed from the layout.
         */
        protected void updateEditable() {
            typeField.setViewEnable(editor.isEditing());
            trendField.setViewEnable(editor.isEditing());
            dipField.setViewEnable(editor.isEditing());
            lengthField.setViewEnable(editor.isEditing());
            gapField.setViewEnable(editor.isEditing());
            deleteButton.setVisibility(editor.isEditing() ? View.VISIBLE : View.GONE);
            photoField.setViewEnable(editor.isEditing());
        }
    }

    /**
     * The listener argument is not read; only the chosen option text is stored as the type.
     */
    private static void applyType(DhzzOccurrenceDTO bind, OptionSelectListener o, String value) {
        bind.setType(value);
    }
}
