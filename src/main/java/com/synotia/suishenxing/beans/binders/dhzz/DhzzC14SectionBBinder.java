/*
 * Binds section B of a C14 record in a multi-type RecyclerView. The section holds contact names
 * and phones for prevention staff, village cadres and street cadres, plus monitoring method and
 * content, avoidance place, warning method, suggestion and a photo list. On each bind the holder
 * drops its old text listeners, fills the fields from the item's detail, applies the item's
 * editing flag, and then attaches new listeners. Each listener writes its edit into the detail and
 * calls the editor's reset. Photo picks, taps and deletes go through DialogUtils and the editor,
 * and all of them share the detail's photo list, which is created on demand when it is null.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14SectionB;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import option.PhotoPickCallback;
import app.editor.DetailEditor;

import static com.kw.forminput.utils.FormFieldBinder.setImageData;
import static com.kw.forminput.utils.FormFieldBinder.setStringText;

/**
 * The binder is generic over the detail type, so any subclass of DhzzC14DTO can reuse this layout.
 * Each item wraps one detail and carries the editing flag that setEditable reads.
 */
public class DhzzC14SectionBBinder<T extends DhzzC14DTO> extends ItemViewBinder<DhzzC14SectionB<T>,
        DhzzC14SectionBBinder<T>.SectionBViewHolder> {
    private static final List<String> BOOLEAN_OPTIONS = Arrays.asList("是", "否");
    /**
     * Labels of the photo sources shown by the image field's choice dialog, in display order. The
     * same static list is passed to DialogUtils on every bind.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * The context must be an AppCompatActivity, because onBindViewHolder casts it to get the
     * support fragment manager. Any other Context would throw ClassCastException at bind time.
     */
    private final Context context;
    /**
     * The shared editor: every text edit ends with its reset, and photo taps and deletes are
     * passed to its appendImages and removeImages.
     */
    private final DetailEditor presenter;
    private final ImagePickHelper imagePickHelper;

    public DhzzC14SectionBBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor presenter) {
        this.context = context;
        this.presenter = presenter;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * Each update helper writes one value into the item's detail and then calls presenter.reset.
     * The view argument is not read, and the raw item type is why the detail is cast to
     * DhzzC14DTO.
     */
    private void updatePreventStaffName(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setPreventStaffName(value);
        presenter.reset();
    }

    private void updatePreventStaffTel(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setPreventStaffTel(value);
        presenter.reset();
    }

    private void updateSuggestion(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setSuggestion(value);
        presenter.reset();
    }

    // Remote images get a query asking the image server for a scaled thumbnail
    private String buildThumbnailUrl(String url) {
        // Only http and https URLs are changed; local file paths pass through untouched. The size
        // is 34dp converted to pixels, for example 102 pixels at a density of 3.0.
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int imageSize = DensityUtils.dpToPx(context, 34.0F);
            // Only URLs accepted by ImageLoader's check get the size query appended; other remote
            // URLs are returned as they came.
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", imageSize, imageSize, imageSize, imageSize);
            }
        }
        return url;
    }

    private void updateVillageCadreName(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setVillageCadreName(value);
        presenter.reset();
    }

    private void updateVillageCadreTel(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setVillageCadreTel(value);
        presenter.reset();
    }

    private void updateStreetCadreName(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setStreetCadreName(value);
        presenter.reset();
    }

    private void updateStreetCadreTel(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setStreetCadreTel(value);
        presenter.reset();
    }

    private void updateMonitorMethod(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setMonitorMethod(value);
        presenter.reset();
    }

    private void updateMonitorContent(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setMonitorContent(value);
        presenter.reset();
    }

    private void updateAvoidPlace(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setAvoidPlace(value);
        presenter.reset();
    }

    private void updateWarnMethod(DhzzC14SectionB item, View view, String value) {
        ((DhzzC14DTO) item.getDetail()).setWarnMethod(value);
        presenter.reset();
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionBViewHolder holder, @NonNull DhzzC14SectionB<T> item) {
        // The listeners are cleared before the fields are filled. Otherwise text set by bindData
        // on a recycled holder could reach a listener still bound to the previous item's detail.
        holder.preventStaffNameField.setOnTextChangedListener(null);
        holder.preventStaffTelField.setOnTextChangedListener(null);
        holder.villageCadreNameField.setOnTextChangedListener(null);
        holder.villageCadreTelField.setOnTextChangedListener(null);
        holder.streetCadreNameField.setOnTextChangedListener(null);
        holder.streetCadreTelField.setOnTextChangedListener(null);
        holder.monitorMethodField.setOnTextChangedListener(null);
        holder.monitorContentField.setOnTextChangedListener(null);
        holder.avoidPlaceField.setOnTextChangedListener(null);
        holder.warnMethodField.setOnTextChangedListener(null);
        holder.suggestionField.setOnTextChangedListener(null);
        holder.bindData(item.getDetail());
        holder.setEditable(item);
        // The new listeners capture this item, so later edits land in the detail that is currently
        // shown and trigger a reset.
        holder.preventStaffNameField.setOnTextChangedListener((view, value) -> updatePreventStaffName(item, view, value));
        holder.preventStaffTelField.setOnTextChangedListener((view, value) -> updatePreventStaffTel(item, view, value));
        holder.villageCadreNameField.setOnTextChangedListener((view, value) -> updateVillageCadreName(item, view, value));
        holder.villageCadreTelField.setOnTextChangedListener((view, value) -> updateVillageCadreTel(item, view, value));
        holder.streetCadreNameField.setOnTextChangedListener((view, value) -> updateStreetCadreName(item, view, value));
        holder.streetCadreTelField.setOnTextChangedListener((view, value) -> updateStreetCadreTel(item, view, value));
        holder.monitorMethodField.setOnTextChangedListener((view, value) -> updateMonitorMethod(item, view, value));
        holder.monitorContentField.setOnTextChangedListener((view, value) -> updateMonitorContent(item, view, value));
        holder.avoidPlaceField.setOnTextChangedListener((view, value) -> updateAvoidPlace(item, view, value));
        holder.warnMethodField.setOnTextChangedListener((view, value) -> updateWarnMethod(item, view, value));
        holder.suggestionField.setOnTextChangedListener((view, value) -> updateSuggestion(item, view, value));
        // The photo field calls buildThumbnailUrl to get the URL it loads for each thumbnail.
        holder.photoField.setOnThumbCallback(this::buildThumbnailUrl);

        // Connects the photo field to the source-choice dialog. The first callback receives the
        // picked paths; the second handles taps, deletes and file results for images already
        // shown.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.photoField, PHOTO_SOURCE_OPTIONS,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> pathsList) {
                        pathsList.toArray(new String[pathsList.size()]);
                        // The list is created lazily and stored back on the detail, so later
                        // callbacks and the editor all work on the same list instance.
                        List<FileUploadDto> attachments = item.getDetail().getPhotoList();
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                            item.getDetail().setPhotoList(attachments);
                        }

                        // Paths that are already attached are dropped from the pick, so the same
                        // image is not added twice. For example, attachments [a, b] and picks [b,
                        // c] leave only c. Each remove drops only the first match, so a path
                        // repeated within one pick stays.
                        if (!attachments.isEmpty()) {
                            for (int i = 0; i < attachments.size(); i++) {
                                pathsList.remove(attachments.get(i).getPath());
                            }
                        }

                        // Each remaining path becomes an upload entry tagged with the key
                        // photoList.
                        List<FileUploadDto> uploadDtoList = new ArrayList<>();
                        for (int i = 0; i < pathsList.size(); i++) {
                            uploadDtoList.add(new FileUploadDto("photoList", pathsList.get(i)));
                        }
                        // The field is refreshed only when something was added. It is given the
                        // paths of the whole list, not only the new ones.
                        if (!uploadDtoList.isEmpty()) {
                            attachments.addAll(uploadDtoList);
                            List<String> pathList = MainRockMassEditorActivity.getImagePaths(attachments);
                            holder.photoField.setImageData(pathList);
                        }
                    }

                    // Cancelling the picker leaves both the list and the field as they were.
                    @Override
                    public void onCancel() {

                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String data) {
                        // Each image callback makes sure the list exists before calling the
                        // editor, so the editor never receives a null list.
                        List<FileUploadDto> attachments = item.getDetail().getPhotoList();
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                            item.getDetail().setPhotoList(attachments);
                        }
                        presenter.appendImages(holder.photoField, attachments, data);
                    }

                    @Override
                    public boolean onImageDelete(String data) {
                        List<FileUploadDto> attachments = item.getDetail().getPhotoList();
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                            item.getDetail().setPhotoList(attachments);
                        }
                        presenter.removeImages(holder.photoField, attachments, data);
                        // Removal is left entirely to presenter.removeImages, and false is
                        // reported back to the image field.
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> attachments = item.getDetail().getPhotoList();
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                            item.getDetail().setPhotoList(attachments);
                        }
                        // A file result is forwarded as its absolute path, the same way
                        // onImageClick forwards a tapped path.
                        presenter.appendImages(holder.photoField, attachments, file.getAbsolutePath());
                    }
                });
    }

    @NonNull
    @Override
    protected SectionBViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated with attachToRoot set to false because the RecyclerView attaches
        // the item view itself.
        final View view = inflater.inflate(getLayoutId(), parent, false);
        return new SectionBViewHolder(view);
    }

    /**
     * A subclass can override this to supply another layout. That layout must keep the same view
     * ids, or bindViews leaves fields null.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c14_section_b;
    }

    /**
     * This is an inner class rather than a static one, so bindData can take the binder's type
     * parameter T.
     */
    class SectionBViewHolder extends RecyclerView.ViewHolder {
        private FormInputField preventStaffNameField;
        private FormInputField preventStaffTelField;
        private FormInputField villageCadreNameField;
        private FormInputField villageCadreTelField;
        private FormInputField streetCadreNameField;
        private FormInputField streetCadreTelField;
        private FormInputField monitorMethodField;
        private FormInputField monitorContentField;
        private FormInputField avoidPlaceField;
        private FormInputField warnMethodField;
        private FormInputField suggestionField;
        private FormImageField photoField;
        public View rootView;

        public SectionBViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Views are looked up once per holder. An id missing from the layout leaves a null field,
         * which throws NullPointerException at the first bind.
         */
        private void bindViews(View itemView) {
            preventStaffNameField = itemView.findViewById(R.id.preventStaffName);
            preventStaffTelField = itemView.findViewById(R.id.preventStaffTel);
            villageCadreNameField = itemView.findViewById(R.id.villageCadreName);
            villageCadreTelField = itemView.findViewById(R.id.villageCadreTel);
            streetCadreNameField = itemView.findViewById(R.id.streetCadreName);
            streetCadreTelField = itemView.findViewById(R.id.streetCadreTel);
            monitorMethodField = itemView.findViewById(R.id.monitorMethod);
            monitorContentField = itemView.findViewById(R.id.monitorContent);
            avoidPlaceField = itemView.findViewById(R.id.avoidPlace);
            warnMethodField = itemView.findViewById(R.id.warnMethod);
            suggestionField = itemView.findViewById(R.id.suggestion);
            photoField = itemView.findViewById(R.id.photoList);
        }

        /**
         * Copies each detail value into its field. Photo paths are taken from the detail's photo
         * list through getImagePaths.
         */
        public void bindData(T detail) {
            setStringText(preventStaffNameField, detail.getPreventStaffName());
            setStringText(preventStaffTelField, detail.getPreventStaffTel());
            setStringText(villageCadreNameField, detail.getVillageCadreName());
            setStringText(villageCadreTelField, detail.getVillageCadreTel());
            setStringText(streetCadreNameField, detail.getStreetCadreName());
            setStringText(streetCadreTelField, detail.getStreetCadreTel());
            setStringText(monitorMethodField, detail.getMonitorMethod());
            setStringText(monitorContentField, detail.getMonitorContent());
            setStringText(avoidPlaceField, detail.getAvoidPlace());
            setStringText(warnMethodField, detail.getWarnMethod());
            setStringText(suggestionField, detail.getSuggestion());
            setImageData(photoField, MainRockMassEditorActivity.getImagePaths(detail.getPhotoList()));
        }

        /**
         * Every field, including the photo field, follows the one editing flag. The raw item type
         * is enough here because only isEditing is read.
         */
        public void setEditable(DhzzC14SectionB item) {
            preventStaffNameField.setViewEnable(item.isEditing());
            preventStaffTelField.setViewEnable(item.isEditing());
            villageCadreNameField.setViewEnable(item.isEditing());
            villageCadreTelField.setViewEnable(item.isEditing());
            streetCadreNameField.setViewEnable(item.isEditing());
            streetCadreTelField.setViewEnable(item.isEditing());
            monitorMethodField.setViewEnable(item.isEditing());
            monitorContentField.setViewEnable(item.isEditing());
            avoidPlaceField.setViewEnable(item.isEditing());
            warnMethodField.setViewEnable(item.isEditing());
            suggestionField.setViewEnable(item.isEditing());
            photoField.setViewEnable(item.isEditing());
        }
    }
}
