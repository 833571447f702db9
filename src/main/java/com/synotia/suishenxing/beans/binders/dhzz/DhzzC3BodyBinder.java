/*
 * Binds one editable record card in a RecyclerView list, through the MultiType ItemViewBinder, to
 * the DTO held by a DhzzBody. The fields are a type option, number, name, description, two photo
 * lists and a remark. onBindViewHolder first copies the DTO into the holder's form fields and sets
 * their enabled state from body.isEditing(). It then installs listeners that write each edit
 * straight back into that same DTO and call presenter.reset(). Both image fields share one option
 * list and merge picked paths into FileUploadDto lists on the DTO, creating a list on first use.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzBody;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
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

/**
 * T may be DhzzC3DTO or any subtype, so the same binder serves DTO subclasses while reading and
 * writing only the DhzzC3DTO properties.
 */
public class DhzzC3BodyBinder<T extends DhzzC3DTO>
        extends ItemViewBinder<DhzzBody<T>, DhzzC3BodyBinder<T>.BodyViewHolder> {
    /**
     * Must be an AppCompatActivity, because onBindViewHolder casts it to get the fragment manager
     * for dialogs. It is also used for the dp-to-pixel conversion of thumbnail sizes.
     */
    private final Context context;
    /**
     * Receives reset() after every field edit, and handles appending and removing images on the
     * DTO lists for the photo callbacks.
     */
    private final DetailEditor presenter;
    private final ImagePickHelper imagePickHelper;
    /**
     * Static, so one list is shared by every binder instance and by both image fields. The
     * double-brace block is an anonymous ArrayList subclass filled once when the class loads.
     */
    private static final List<String> photoOptions = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };
    /**
     * Fixed choices offered by the type option field; Arrays.asList gives a fixed-size list, so
     * entries cannot be added or removed at runtime.
     */
    private static final List<String> typeOptions = Arrays.asList(
            "地质灾害观测点", "地形地貌点", "地质构造点", "水文点", "地质环境问题点",
            "钻探孔位", "物探", "探槽", "坑探", "取样点", "其他"
    );

    public DhzzC3BodyBinder(Context context,
                            ImagePickHelper imagePickHelper,
                            DetailEditor presenter) {
        this.context = context;
        this.presenter = presenter;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain every view id
     * looked up in bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c3_body;
    }

    @Override
    @NonNull
    protected BodyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // passed only for layout params.
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new BodyViewHolder(root);
    }

    /**
     * Non-static inner class so it can use the binder's type parameter T in bindData and
     * setEditable.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {
        public View rootView; // 根节点
        private FormOptionField typeField; // 类型
        private FormInputField disasterNoField; // 灾害点编号
        private FormInputField disasterNameField; // 灾害点名称
        private FormInputField descriptionField; // 描述
        private FormImageField photoField; // 照片
        private FormImageField entirePhotoField; // 全景照
        private FormInputField remarkField; // 备注

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Views are looked up once per holder and kept; a recycled holder reuses these references
         * for a different item.
         */
        private void bindViews(View root) {
            typeField = root.findViewById(R.id.type);
            disasterNoField = root.findViewById(R.id.disasterNo);
            disasterNameField = root.findViewById(R.id.disasterName);
            descriptionField = root.findViewById(R.id.description);
            photoField = root.findViewById(R.id.photoList);
            entirePhotoField = root.findViewById(R.id.entirePhotoList);
            remarkField = root.findViewById(R.id.remark);
        }

        public void bindData(T dto) {
            FormFieldBinder.setOptionText(typeField, dto.getType());
            FormFieldBinder.setStringText(disasterNoField, dto.getDisasterNo());
            FormFieldBinder.setStringText(disasterNameField, dto.getDisasterName());
            FormFieldBinder.setStringText(descriptionField, dto.getDescription());
            // getImagePaths turns the DTO's FileUploadDto list into the plain path strings the
            // image field displays.
            FormFieldBinder.setImageData(photoField, MainRockMassEditorActivity.getImagePaths(dto.getPhotoList()));
            FormFieldBinder.setImageData(entirePhotoField, MainRockMassEditorActivity.getImagePaths(dto.getEntirePhotoList()));
            FormFieldBinder.setStringText(remarkField, dto.getRemark());
            FormFieldBinder.setImageData(photoField, MainRockMassEditorActivity.getImagePaths(dto.getPhotoList()));
        }

        /**
         * All seven fields follow the single isEditing flag of the wrapping body, not anything
         * stored in the DTO.
         */
        public void setEditable(DhzzBody<T> body) {
            typeField.setViewEnable(body.isEditing());
            disasterNoField.setViewEnable(body.isEditing());
            disasterNameField.setViewEnable(body.isEditing());
            descriptionField.setViewEnable(body.isEditing());
            photoField.setViewEnable(body.isEditing());
            entirePhotoField.setViewEnable(body.isEditing());
            remarkField.setViewEnable(body.isEditing());
        }
    }


    /**
     * Writes into the DTO held by this body, so the edit lives in the list's data rather than only
     * in the view; presenter.reset() follows every change.
     */
    private void onTypeChanged(DhzzBody<T> body, OptionSelectListener view, String text) {
        body.getDetail().setType(text);
        presenter.reset();
    }

    private void onDisasterNoChanged(DhzzBody<T> body, View view, String text) {
        body.getDetail().setDisasterNo(text);
        presenter.reset();
    }

    private void onDisasterNameChanged(DhzzBody<T> body, View view, String text) {
        body.getDetail().setDisasterName(text);
        presenter.reset();
    }

    private void onDescriptionChanged(DhzzBody<T> body, View view, String text) {
        body.getDetail().setDescription(text);
        presenter.reset();
    }

    private void onRemarkChanged(DhzzBody<T> body, View view, String text) {
        body.getDetail().setRemark(text);
        presenter.reset();
    }

    /**
     * Only http or https URLs that ImageLoader.isTrustedUrl accepts get a thumbnail query
     * appended; local file paths come back unchanged. Example: if dpToPx returns 102 for 34 dp,
     * the suffix is "?imageMogr2/thumbnail/!102x102r".
     */
    private String thumbnailUrlForPhotos(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url = url + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Same rule as thumbnailUrlForPhotos, applied to the full-scene photo field.
     */
    private String thumbnailUrlForEntirePhotos(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url = url + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    @Override
    protected void onBindViewHolder(@NonNull BodyViewHolder holder, @NonNull DhzzBody<T> item) {
        // The holder is reused across items, so every listener and callback below is set again on
        // each bind to capture the current item instead of the one bound earlier.
        holder.bindData(item.getDetail());
        holder.setEditable(item);
        // The cast fails unless the binder was built with an AppCompatActivity as its context.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(),
                holder.typeField,
                typeOptions, true, (OptionSelectListener view, String text) -> {
                    onTypeChanged(item, view, text);
                });
        holder.disasterNoField.setOnTextChangedListener((view, text) -> {
            onDisasterNoChanged(item, view, text);
        });
        holder.disasterNameField.setOnTextChangedListener((view, text) -> {
            onDisasterNameChanged(item, view, text);
        });
        holder.descriptionField.setOnTextChangedListener((view, text) -> {
            onDescriptionChanged(item, view, text);
        });
        holder.remarkField.setOnTextChangedListener((view, text) -> {
            onRemarkChanged(item, view, text);
        });
        // The image field asks this callback for the URL to load each thumbnail from.
        holder.photoField.setOnThumbCallback(url -> thumbnailUrlForPhotos(url));

        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.photoField, DhzzC3BodyBinder.photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(@NonNull List<String> raw) {

                String[] tailUrls = new String[raw.size()];
                raw.toArray(tailUrls);
                // If the DTO has no list yet, a new one is created and stored on it before use, so
                // later additions persist on the DTO.
                List<FileUploadDto> photoPaths = item.getDetail().getPhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setPhotoList(photoPaths);
                }
                // Drops picked paths that are already in the list, so re-picking an image adds no
                // duplicate; List.remove(Object) drops only the first match. Example: existing [a]
                // and picked [a, b] leaves [b] to add.
                if (!photoPaths.isEmpty()) {
                    for (int i = 0; i < photoPaths.size(); i++) {
                        raw.remove(photoPaths.get(i).getPath());
                    }
                }
                List<FileUploadDto> photos = new ArrayList<>();
                for (int i = 0; i < raw.size(); i++) {
                    // Each new path is wrapped with the key "photoList", which ties the upload
                    // entry to this field.
                    photos.add(new FileUploadDto("photoList", raw.get(i)));
                }
                // The view is refreshed from the merged list only when something new was added, so
                // it always shows old plus new paths.
                if (!photos.isEmpty()) {
                    photoPaths.addAll(photos);
                    List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(photoPaths);
                    holder.photoField.setImageData(imagePaths);
                }

            }

            // Cancelling leaves both the DTO list and the view as they were.
            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String takePhotoPath) {
                // Paths from this callback go through presenter.appendImages, not the merge logic
                // above, so the presenter updates both the list and the field.
                List<FileUploadDto> photoPaths = item.getDetail().getPhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setPhotoList(photoPaths);
                }
                presenter.appendImages(holder.photoField, photoPaths, takePhotoPath);
            }

            @Override
            public boolean onImageDelete(String drawMapPath) {
                // Deletion is handed to the presenter, which gets the field, the DTO list and the
                // path.
                List<FileUploadDto> photoPaths = item.getDetail().getPhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setPhotoList(photoPaths);
                }
                presenter.removeImages(holder.photoField, photoPaths, drawMapPath);
                return false;
            }

            @Override
            public void onImageFileClick(File photoFile) {
                List<FileUploadDto> photoPaths = item.getDetail().getPhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setPhotoList(photoPaths);
                }
                // The file's absolute path is appended the same way as a camera path.
                presenter.appendImages(holder.photoField, photoPaths, photoFile.getAbsolutePath());
            }
        });

        // The full-scene field uses its own thumbnail callback with the same rules.
        holder.entirePhotoField.setOnThumbCallback(url -> thumbnailUrlForEntirePhotos(url));
        // Mirrors the photo field's handling, but reads and writes getEntirePhotoList and
        // refreshes entirePhotoField.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.entirePhotoField, DhzzC3BodyBinder.photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(@NonNull List<String> raw) {

                String[] tailUrls = new String[raw.size()];
                raw.toArray(tailUrls);
                // Same lazy creation, stored with setEntirePhotoList.
                List<FileUploadDto> photoPaths = item.getDetail().getEntirePhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(photoPaths);
                }
                if (!photoPaths.isEmpty()) {
                    for (int i = 0; i < photoPaths.size(); i++) {
                        // Same duplicate filtering against paths already in the full-scene list.
                        raw.remove(photoPaths.get(i).getPath());
                    }
                }
                List<FileUploadDto> photos = new ArrayList<>();
                for (int i = 0; i < raw.size(); i++) {
                    // The key "entirePhotoList" marks these entries as belonging to the full-scene
                    // field.
                    photos.add(new FileUploadDto("entirePhotoList", raw.get(i)));
                }
                if (!photos.isEmpty()) {
                    photoPaths.addAll(photos);
                    List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(photoPaths);
                    holder.entirePhotoField.setImageData(imagePaths);
                }

            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String takePhotoPath) {
                // A camera path for the full-scene field is appended through the presenter into
                // the entire-photo list.
                List<FileUploadDto> photoPaths = item.getDetail().getEntirePhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(photoPaths);
                }
                presenter.appendImages(holder.entirePhotoField, photoPaths, takePhotoPath);
            }

            @Override
            public boolean onImageDelete(String drawMapPath) {
                // Deletion for the full-scene field, delegated to the presenter with the
                // entire-photo list.
                List<FileUploadDto> photoPaths = item.getDetail().getEntirePhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(photoPaths);
                }
                presenter.removeImages(holder.entirePhotoField, photoPaths, drawMapPath);
                return false;
            }

            @Override
            public void onImageFileClick(File photoFile) {
                // A file chosen for the full-scene field is appended by its absolute path.
                List<FileUploadDto> photoPaths = item.getDetail().getEntirePhotoList();
                if (photoPaths == null) {
                    photoPaths = new ArrayList<>();
                    item.getDetail().setEntirePhotoList(photoPaths);
                }
                presenter.appendImages(holder.entirePhotoField, photoPaths, photoFile.getAbsolutePath());
            }
        });
    }

}
