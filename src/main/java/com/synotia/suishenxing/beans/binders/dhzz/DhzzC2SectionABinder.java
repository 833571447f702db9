/*
 * Binds the editor's section A item to two text fields, task and route conclusion, and a photo
 * list field. Text edits go to the detail's setters and are followed by editorCallback.reset().
 * The photo field gets buildThumbnailUrl as its thumbnail callback and is wired through
 * DialogUtils.bindImageField with the four option labels. Picked paths not already in the detail's
 * photo list are appended as FileUploadDto entries, while clicks and deletes are handed to
 * editorCallback with that list. Each photo handler first creates and stores an empty list when
 * the detail has none, so photoList is non-null after any photo action.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2SectionA;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;

import app.editor.DetailEditor;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class DhzzC2SectionABinder<T extends DhzzC2DTO> extends ItemViewBinder<DhzzC2SectionA<T>, DhzzC2SectionABinder<T>.SectionHolder> {
    private final Context context;
    private final DetailEditor editorCallback;
    private final ImagePickHelper imagePickHelper;

    /**
     * Option labels handed to bindImageField as the choices offered for the photo field, in this
     * order.
     */
    private final static List<String> photoOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    public DhzzC2SectionABinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editorCallback) {
        this.context = context;
        this.editorCallback = editorCallback;
        this.imagePickHelper = imagePickHelper;
    }

    private void onTaskChanged(DhzzC2SectionA<T> dhzzC2SectionA, View view, String task) {
        dhzzC2SectionA.getDetail().setTask(task);
        editorCallback.reset();
    }

    private void onRouteConclusionChanged(DhzzC2SectionA<T> dhzzC2SectionA, View view, String routeConclusion) {
        dhzzC2SectionA.getDetail().setRouteConclusion(routeConclusion);
        editorCallback.reset();
    }

    // Appends a thumbnail size parameter to supported remote image URLs
    private String buildThumbnailUrl(String url) {
        // Only http and https URLs are changed; local file paths come back as they are.
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // The thumbnail side is 34dp in pixels, used for both width and height.
            int wh = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                // Applied only to URLs that ImageLoader.isTrustedUrl accepts; with wh = 102 the
                // suffix is "?imageMogr2/thumbnail/!102x102r".
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", wh, wh, wh, wh);
            }
        }
        return url;
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionHolder holder, @NonNull DhzzC2SectionA<T> dhzzC2SectionA) {
        // Data and the enabled state are set before listeners are re-attached, and the lambdas
        // capture this call's section item, so a recycled holder writes to its current item.
        holder.bindData(dhzzC2SectionA.getDetail());
        holder.setEditable(dhzzC2SectionA);

        holder.getTaskField().setOnTextChangedListener((view, text) -> {
            onTaskChanged(dhzzC2SectionA, view, text);
        });

        holder.getRouteConclusionField().setOnTextChangedListener((view, text) -> {
            onRouteConclusionChanged(dhzzC2SectionA, view, text);
        });

        holder.getPhotoListField().setOnThumbCallback(this::buildThumbnailUrl);

        // The cast needs the context to be an AppCompatActivity, or it throws ClassCastException
        // when a section binds.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(),
                imagePickHelper,
                holder.getPhotoListField(), photoOptions, new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> uris) {
                        String[] paths = uris.toArray(new String[uris.size()]);
                        // The picked paths are checked against the detail's own list, so earlier
                        // picks count as well.
                        List<FileUploadDto> list = dhzzC2SectionA.getDetail().getPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            dhzzC2SectionA.getDetail().setPhotoList(list);
                        }
                        // Skip paths that are already in the photo list
                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                // remove(Object) drops one equal entry from the picked list in
                                // place; if the list holds a and b and the pick is [b, c], only c
                                // stays.
                                uris.remove(list.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> uploadList = new ArrayList<>();
                        for (int i = 0; i < uris.size(); i++) {
                            // Each new path becomes an upload entry tagged with the field name
                            // "photoList".
                            uploadList.add(new FileUploadDto("photoList", uris.get(i)));
                        }
                        // The field is refreshed from the whole list, not just the new entries,
                        // and only when something was added.
                        if (!uploadList.isEmpty()) {
                            list.addAll(uploadList);
                            List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(list);
                            holder.getPhotoListField().setImageData(imagePaths);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String photoPath) {
                        List<FileUploadDto> list = dhzzC2SectionA.getDetail().getPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            dhzzC2SectionA.getDetail().setPhotoList(list);
                        }
                        // Adding a picked or drawn image is left to editorCallback.appendImages,
                        // which receives the field, the detail's list and the path.
                        editorCallback.appendImages(holder.getPhotoListField(), list, photoPath);
                    }

                    @Override
                    public boolean onImageDelete(String paintPath) {
                        List<FileUploadDto> list = dhzzC2SectionA.getDetail().getPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            dhzzC2SectionA.getDetail().setPhotoList(list);
                        }
                        // Removal is handed to editorCallback.removeImages with the same field and
                        // list, and the handler then returns false to the field.
                        editorCallback.removeImages(holder.getPhotoListField(), list, paintPath);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> list = dhzzC2SectionA.getDetail().getPhotoList();
                        if (list == null) {
                            list = new ArrayList<>();
                            dhzzC2SectionA.getDetail().setPhotoList(list);
                        }
                        // A file click takes the same appendImages route as onImageClick, using
                        // the file's absolute path.
                        editorCallback.appendImages(holder.getPhotoListField(), list, file.getAbsolutePath());
                    }
                });
    }

    @NonNull
    @Override
    protected SectionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new SectionHolder(view);
    }

    protected int getLayoutId() {
        // Protected so a subclass can supply another layout holding the task, routeConclusion and
        // photoList ids.
        return R.layout.layout_dhzz_editor_c2_section_a;
    }

    class SectionHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private FormInputField taskField;
        private FormInputField routeConclusionField;
        private FormImageField photoListField;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            taskField = rootView.findViewById(R.id.task);
            routeConclusionField = rootView.findViewById(R.id.routeConclusion);
            photoListField = rootView.findViewById(R.id.photoList);
        }

        /**
         * The photo field shows paths derived from the detail's FileUploadDto list by
         * MainRockMassEditorActivity.getImagePaths.
         */
        public void bindData(T detail) {
            FormFieldBinder.setStringText(taskField, detail.getTask());
            FormFieldBinder.setStringText(routeConclusionField, detail.getRouteConclusion());
            FormFieldBinder.setImageData(photoListField, MainRockMassEditorActivity.getImagePaths(detail.getPhotoList()));
        }

        /**
         * One editing flag from the section item enables or disables all three fields, the photo
         * field included.
         */
        public void setEditable(DhzzC2SectionA<T> detail) {
            taskField.setViewEnable(detail.isEditing());
            routeConclusionField.setViewEnable(detail.isEditing());
            photoListField.setViewEnable(detail.isEditing());
        }

        public FormInputField getTaskField() {
            return taskField;
        }

        public FormInputField getRouteConclusionField() {
            return routeConclusionField;
        }

        public FormImageField getPhotoListField() {
            return photoListField;
        }
    }
}
