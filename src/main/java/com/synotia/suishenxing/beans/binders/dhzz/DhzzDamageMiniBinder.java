/*
 * Binds each damage record to a compact, mostly read-only row in a RecyclerView list driven by the
 * multitype ItemViewBinder. onCreateViewHolder inflates the row layout and DamageViewHolder caches
 * its views. onBindViewHolder fills the texts and thumbnails, applies the host's editing state,
 * and wires delete, row-click and photo callbacks to the bound item. The item's photo list is the
 * shared state: picked paths are merged into it without duplicates, and the host's appendImages
 * and removeImages work on that same list. The constructor's Context is cast to AppCompatActivity
 * while binding and to Activity on a row click, so it must be an activity.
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
import com.synotia.suishenxing.activity.dhzz.DhzzDamageActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzDamageDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormImageField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import option.PhotoPickCallback;

import app.editor.DetailEditor;

public class DhzzDamageMiniBinder extends ItemViewBinder<DhzzDamageDTO, DhzzDamageMiniBinder.DamageViewHolder> {
    /**
     * Choices shown by the photo dialog, in display order. The list is static, so every binder
     * instance hands the same object to DialogUtils.bindImageField.
     */
    private static final List<String> photoOptions = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };

    private static final List<String> damageFeatures = Arrays.asList("拉张裂缝", "剪切裂缝", "地面隆起", "地面沉降", "剥、坠落", "树木歪斜", "建筑变形", "冒渗混水", "其它");
    protected int getLayoutId() {
        return R.layout.layout_dhzz_damage_mini;
    }
    private final Context context;
    private final ImagePickHelper imagePickHelper;
    private final DetailEditor host;

    public DhzzDamageMiniBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor host) {
        this.context = context;
        this.host = host;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Only an http or https URL that ImageLoader.isTrustedUrl accepts gets a square thumbnail
     * suffix sized at 34 dp converted to pixels. Local file paths and other URLs are returned
     * unchanged. Example: at 102 px the result is url + "?imageMogr2/thumbnail/!102x102r".
     */
    private String toThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // 拼接缩略图尺寸参数
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                return url + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    @Override
    protected void onBindViewHolder(@NonNull DamageViewHolder holder, @NonNull DhzzDamageDTO item) {
        // bind fills the row from the item first, and then updateEditState applies the host's
        // current mode to the same holder.
        holder.bind(item);
        holder.updateEditState();
        // Holders are recycled, so the listeners are set again on every bind. Each lambda captures
        // this bind's item and replaces the one left from the row's previous item.
        holder.getDeleteButton().setOnClickListener(v -> onDeleteClick(item, v));
        holder.rootView.setOnClickListener(v -> openDamageActivity(item, v));
        holder.getPhotoField().setOnThumbCallback(this::toThumbnailUrl);

        // The image dialog is rebound on each bind for the same reason. The callbacks below close
        // over both this item and this holder.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getPhotoField(), DhzzDamageMiniBinder.photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPathsPicked(List<String> paths) {
                String[] srcPath = new String[paths.size()];
                paths.toArray(srcPath);
                // A null photo list is replaced by a new list attached to the item, so later picks
                // and the host's calls all write into the item itself.
                List<FileUploadDto> list = item.getPhotoList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.setPhotoList(list);
                }
                // Drops from the picked paths each path the item already holds. This edits the
                // caller's list, and List.remove drops only the first match. Example: existing [a,
                // b] and picked [a, c] leave [c].
                if (!list.isEmpty()) {
                    //过滤掉原本已经存在的图
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        FileUploadDto tmp = list.get(i);
                        paths.remove(tmp.getPath());
                    }
                }

                //最后剩下新增的图
                List<FileUploadDto> newList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    newList.add(new FileUploadDto("photoList", paths.get(i)));
                }

                // The field is redrawn only when something new was added, and it is drawn from the
                // whole merged list rather than from the new entries alone.
                if (!newList.isEmpty()) {
                    list.addAll(newList);
                    List<String> pathList = MainRockMassEditorActivity.getImagePaths(list);
                    holder.getPhotoField().setImageData(pathList);
                }
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                List<FileUploadDto> list = item.getPhotoList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.setPhotoList(list);
                }
                // The tapped path and the item's list, created first if missing, go to
                // host.appendImages together with the field to update.
                host.appendImages(holder.getPhotoField(), list, path);
            }

            @Override
            public boolean onImageDelete(String firstPath) {
                List<FileUploadDto> list = item.getPhotoList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.setPhotoList(list);
                }
                host.removeImages(holder.getPhotoField(), list, firstPath);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> list = item.getPhotoList();
                if (list == null) {
                    list = new ArrayList<>();
                    item.setPhotoList(list);
                }
                // A picked file is handed on by its absolute path, in the same form as the string
                // paths above.
                host.appendImages(holder.getPhotoField(), list, file.getAbsolutePath());
            }
        });
    }

    @NonNull
    @Override
    protected DamageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(this.getLayoutId(), parent, false);
        return new DamageViewHolder(view);
    }

    /**
     * Deletion is delegated: the item is passed to host.onResult, and this binder does not touch
     * the adapter's list itself.
     */
    private void onDeleteClick(DhzzDamageDTO item, View v) {
        host.onResult(item);
    }

    private void openDamageActivity(DhzzDamageDTO item, View v) {
        // Opens the full damage editor for this item and passes host.isReady(). The cast requires
        // the constructor's Context to be an Activity.
        DhzzDamageActivity.start((Activity) context, item, this.host.isReady(), false, 0xF022);
    }

    /**
     * Looks up the row's views once per holder, so each later bind reuses them.
     */
    class DamageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView nameText;
        private TextView positionText;
        private TextView featureText;
        private TextView initTimeText;
        private ImageView deleteButton;

        private FormImageField photoField;

        public DamageViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View view) {
            nameText = view.findViewById(R.id.damageName);
            positionText = view.findViewById(R.id.damagePos);
            featureText = view.findViewById(R.id.damageFeature);
            initTimeText = view.findViewById(R.id.damageInitTime);
            deleteButton = view.findViewById(R.id.btnDelete);
            photoField = view.findViewById(R.id.photoList);
        }

        /**
         * Each text goes through TextFormatter.setStringText. The photo records are turned into
         * display paths by MainRockMassEditorActivity.getImagePaths before they reach the image
         * field.
         */
        public void bind(DhzzDamageDTO dto) {
            TextFormatter.setStringText(nameText, dto.getDamageName());
            TextFormatter.setStringText(positionText, dto.getDamagePos());
            TextFormatter.setStringText(featureText, dto.getDamageFeature());
            TextFormatter.setStringText(initTimeText, dto.getDamageInitTime());
            List<String> list = MainRockMassEditorActivity.getImagePaths(dto.getPhotoList());
            FormFieldBinder.setImageData(photoField, list);
        }

        /**
         * The photo field is disabled in both modes, so the mini row never edits photos in place.
         * Only the delete button follows host.isEditing().
         */
        protected void updateEditState() {
            deleteButton.setVisibility(host.isEditing() ? View.VISIBLE : View.GONE);
            photoField.setViewEnable(false);
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public FormImageField getPhotoField() {
            return photoField;
        }

    }
}
