/*
 * Binds a DhzzOccurrenceDTO to a compact read-only summary row: text views for type, trend, dip,
 * length and gap, a photo strip and a delete button. Tapping the row opens DhzzOccurrenceActivity
 * for the item. The delete button, visible only while the DetailEditor is editing, hands the item
 * to the editor. Although the photo field is always disabled, bindImageField still receives pick,
 * click and delete callbacks that keep new photos as FileUploadDto entries in the item's photo
 * list.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dhzz.DhzzOccurrenceActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormImageField;

import app.editor.DetailEditor;

import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class DhzzOccurrenceMiniBinder extends ItemViewBinder<DhzzOccurrenceDTO, DhzzOccurrenceMiniBinder.DhzzOccurrenceMiniViewHolder> {
    private final Context context;
    private final DetailEditor editor;
    private final ImagePickHelper imagePicker;
    /**
     * Same four photo sources as the full form binder, shared by all instances.
     */
    private static final List<String> pickOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};


    public DhzzOccurrenceMiniBinder(Context context, ImagePickHelper imagePicker, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.imagePicker = imagePicker;
    }


    @Override
    @NonNull
    protected DhzzOccurrenceMiniViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzOccurrenceMiniViewHolder(root);
    }

    /**
     * This method is protected, so a subclass can swap the layout. The new layout must still hold
     * the ids used in bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_occurrence_mini;
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzOccurrenceMiniViewHolder holder, @NonNull DhzzOccurrenceDTO item) {
        // Only display and visibility are set from the item. There are no text listeners, since
        // the row uses plain TextViews.
        holder.bind(item);
        holder.updateEditable();
        // Tapping anywhere on the row opens the detail screen for this item. The listener is
        // replaced on every bind, so a recycled row opens its current item.
        holder.view.setOnClickListener(view -> openDetail(item, view));
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(item, view));
        holder.photoField.setOnThumbCallback(this::toThumbnailUrl);
        // The cast requires an AppCompatActivity context. The photo callbacks below mirror the
        // full form binder and write into this item's photo list.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePicker, holder.photoField, pickOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                paths.toArray(new String[paths.size()]);
                List<FileUploadDto> list = item.getPhotoList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.setPhotoList(list);
                }
                // Paths already in the item's list are dropped from the pick. For example, with
                // [a.jpg] stored and [a.jpg, b.jpg] picked, only b.jpg becomes a new entry.
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        FileUploadDto existingDto = list.get(i);
                        paths.remove(existingDto.getPath());
                    }
                }
                List<FileUploadDto> result = new ArrayList<>();
                for (int i = 0, size = paths.size(); i < size; i++) {
                    FileUploadDto dto = new FileUploadDto("photoList", paths.get(i));
                    result.add(dto);
                }
                // The strip is redrawn only when a new entry was added, and it then shows every
                // path in the list.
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
                // The list is created lazily and stored on the item, so the editor always works on
                // the item's own non-null list.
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
                editor.appendImages(holder.photoField, dtoList, file.getAbsolutePath());
            }
        });
    }

    /**
     * Rewrites only http or https URLs that ImageLoader trusts, adding a thumbnail query sized to
     * 34dp in pixels, such as "!68x68r" when dpToPx returns 68. Other strings pass through
     * unchanged.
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
        // The editor decides what deleting means; this binder only passes the item to onResult.
        editor.onResult(dto);
    }

    class DhzzOccurrenceMiniViewHolder extends RecyclerView.ViewHolder {

        public View view;

        private TextView typeView;
        private TextView dipView;
        private TextView gapView;
        private TextView lengthView;
        private TextView trendView;
        private ImageView deleteButton;
        private FormImageField photoField;

        public DhzzOccurrenceMiniViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            bindViews(itemView);
        }

        /**
         * 绑定视图
         */
        private void bindViews(View root) {
            typeView = root.findViewById(R.id.type);
            trendView = root.findViewById(R.id.trend);
            dipView = root.findViewById(R.id.dip);
            lengthView = root.findViewById(R.id.length);
            gapView = root.findViewById(R.id.gap);
            deleteButton = root.findViewById(R.id.btnDelete);
            photoField = root.findViewById(R.id.photoList);
        }

        /**
         * Length and gap are Double values and go through setDoubleText; the other fields are
         * shown as strings.
         */
        public void bind(DhzzOccurrenceDTO dto) {
            TextFormatter.setStringText(typeView, dto.getType());
            TextFormatter.setStringText(trendView, dto.getTrend());
            TextFormatter.setStringText(dipView, dto.getDip());
            TextFormatter.setDoubleText(lengthView, dto.getLength());
            TextFormatter.setDoubleText(gapView, dto.getGap());
            FormFieldBinder.setImageData(photoField, MainRockMassEditorActivity.getImagePaths(dto.getPhotoList()));
        }

        /**
         * The delete button follows the editor's editing flag, while the photo strip is always
         * disabled in this compact row.
         */
        protected void updateEditable() {
            deleteButton.setVisibility(editor.isEditing() ? View.VISIBLE : View.GONE);
            photoField.setViewEnable(false);
        }
    }

    /**
     * The cast requires an Activity context. The item, the editor's ready flag, false and the
     * request code 61472 are passed unchanged to DhzzOccurrenceActivity.start.
     */
    private void openDetail(DhzzOccurrenceDTO day, View v) {
        DhzzOccurrenceActivity.start((Activity) context, day, editor.isReady(), false, 61472);
    }
}
