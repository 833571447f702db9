/*
 * Renders one cut-and-fill record as a compact list row in a MultiType RecyclerView, with a photo
 * strip and a delete button that is visible only while the shared DetailEditor is editing.
 * onCreateViewHolder inflates the row, and the holder caches its views. onBindViewHolder fills the
 * views from the DTO, applies the edit state, then wires the row tap to the detail activity, the
 * delete tap to editor.onResult and the photo field to the picker dialog. Picked photos are merged
 * into the item's own photo list, so the DTO is changed in place. The context must be an
 * AppCompatActivity, because it is cast to one for the fragment manager and to an Activity to
 * start the detail screen.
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
import com.synotia.suishenxing.activity.dhzz.DhzzCutFillActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextViewUtils;
import com.kw.forminput.view.FormImageField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

import option.PhotoPickCallback;

public class DhzzCutFillMiniBinder extends ItemViewBinder<DhzzCutFillDTO, DhzzCutFillMiniBinder.CutFillViewHolder> {

    /**
     * Picker source labels, passed to DialogUtils.bindImageField in this order; the double-brace
     * initialiser builds an anonymous ArrayList subclass once, when the class loads.
     */
    private static final List<String> photoSources = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };
    /**
     * Host screen; it is cast to AppCompatActivity on every bind and to Activity on a row tap, so
     * any other Context kind throws ClassCastException.
     */
    private final Context context;
    /**
     * Shared editing state: read through isEditing and isReady, and handed delete taps through
     * onResult and photo taps through appendImages and removeImages.
     */
    private final DetailEditor editor;
    /**
     * Image picker helper that DialogUtils.bindImageField uses for every row.
     */
    private final ImagePickHelper pickHelper;

    public DhzzCutFillMiniBinder(Context context, ImagePickHelper pickHelper, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
        this.pickHelper = pickHelper;
    }


    /**
     * Runs on every bind, recycled holders included, so text, edit state and all listeners are set
     * again here; the lambdas capture this item, so a recycled row acts on the record it now
     * shows.
     */
    @Override
    protected void onBindViewHolder(@NonNull CutFillViewHolder holder, @NonNull DhzzCutFillDTO item) {

        holder.bindData(item);
        holder.updateEditState();

        //设置删除按钮点击事件
        holder.getDeleteButton().setOnClickListener(v -> {
            onItemClick(item, v);
        });

        holder.rootView.setOnClickListener(v -> {
            openDetailActivity(item, v);
        });

        // Thumbnails go through buildThumbUrl, so accepted remote images load at a 34dp size while
        // local paths pass through unchanged.
        holder.getPhotoField().setOnThumbCallback(url -> buildThumbUrl(url));
        DialogUtils.bindImageField(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                pickHelper,
                holder.getPhotoField(),
                photoSources,
                new ImagePickHelper.StringListCallback() {
                    // Drops paths already stored, wraps each remaining one as a FileUploadDto
                    // keyed "photoList", appends them to the item's list, and refreshes the field
                    // only when something was added. Example: picking [a, b, c] while b is stored
                    // leaves [a, c], so two entries are appended and the field then shows three
                    // images.
                    @Override
                    public void onPathsPicked(List<String> url) {
                        String[] urls = new String[url.size()];
                        url.toArray(urls);
                        List<FileUploadDto> photoList = item.getPhotoList();
                        // The list is created and stored on the item, so the additions below land
                        // in the DTO itself and not in a detached list.
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        //去重
                        if (!photoList.isEmpty()) {
                            // List.remove(Object) removes one match for each stored photo, and it
                            // edits the picker's own list in place.
                            for (int i = 0; i < photoList.size(); i++) {
                                url.remove(photoList.get(i).getPath());
                            }
                        }
                        //新增的图片
                        List<FileUploadDto> fileUploadDtos = new ArrayList<>();
                        for (int i = 0; i < url.size(); i++) {
                            FileUploadDto dto = new FileUploadDto("photoList", url.get(i));
                            fileUploadDtos.add(dto);
                        }
                        //显示在UI上的图片url
                        if (!fileUploadDtos.isEmpty()) {
                            photoList.addAll(fileUploadDtos);
                            List<String> imageUrls = MainRockMassEditorActivity.getImagePaths(photoList);
                            holder.getPhotoField().setImageData(imageUrls);
                        }
                    }

                    // Cancelling changes neither the item nor the field.
                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        // Each image callback creates the item's photo list lazily in the same
                        // way, so editor always receives the list the item owns.
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        // Single paths and files are handed to editor.appendImages, while URLs go
                        // to editor.removeImages.
                        editor.appendImages(holder.getPhotoField(), photoList, path);
                    }

                    @Override
                    public boolean onImageDelete(String url) {
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        editor.removeImages(holder.getPhotoField(), photoList, url);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        List<FileUploadDto> photoList = item.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                            item.setPhotoList(photoList);
                        }
                        editor.appendImages(holder.getPhotoField(), photoList, file.getAbsolutePath());
                    }
                });
    }

    /**
     * Non-http(s) strings such as local paths come back unchanged. An http or https URL that
     * ImageLoader.isTrustedUrl accepts gets a thumbnail query sized to 34dp in pixels, and the two
     * %d slots take the first two px values. Example: if 34dp is 102 px, the URL gains
     * "?imageMogr2/thumbnail/!102x102r". Other remote URLs are returned as they are.
     */
    private String buildThumbUrl(String url) {
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            return url;
        }
        int px = DensityUtils.dpToPx(context, 34.0f);
        if (ImageLoader.isTrustedUrl(url)) {
            url += String.format("?imageMogr2/thumbnail/!%dx%dr", px, px, px, px);
        }
        return url;
    }


    @NonNull
    @Override
    protected CutFillViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = inflater.inflate(getItemLayoutId(), parent, false);
        return new CutFillViewHolder(view);
    }


    /**
     * The delete button removes nothing here; it only hands the item to editor.onResult.
     */
    private void onItemClick(DhzzCutFillDTO item, View v) {
        editor.onResult(item);
    }

    /**
     * A row tap opens DhzzCutFillActivity for this item, passing editor.isReady(), false and a
     * fixed int; context must be an Activity.
     */
    private void openDetailActivity(DhzzCutFillDTO item, View v) {
        DhzzCutFillActivity.start((Activity) context, item, editor.isReady(),false, 61473);
    }

    /**
     * Overridable layout hook; the layout must contain every id looked up in bindViews, or those
     * fields stay null and bindData throws.
     */
    protected int getItemLayoutId() {
        return R.layout.layout_dhzz_cutfill_mini;
    }

    /**
     * Caches the row's views once per inflation, so later binds need no findViewById calls.
     */
    class CutFillViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView nameView;
        private TextView purposeView;
        private TextView posView;
        private TextView heightView;
        private TextView gradientView;
        private TextView lengthView;
        private TextView volumeView;
        private TextView distanceView;
        private TextView measureView;
        private TextView timeView;
        private ImageView deleteButton;
        private FormImageField photoField;

        public CutFillViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = itemView.findViewById(R.id.cutFillName);
            purposeView = itemView.findViewById(R.id.cutFillPurpose);
            posView = itemView.findViewById(R.id.cutFillPos);
            heightView = itemView.findViewById(R.id.cutFillHeight);
            gradientView = itemView.findViewById(R.id.cutFillGradient);
            lengthView = itemView.findViewById(R.id.cutFillLength);
            volumeView = itemView.findViewById(R.id.cutFillVolume);
            distanceView = itemView.findViewById(R.id.buildingFootDistance);
            measureView = itemView.findViewById(R.id.preventionMeasure);
            timeView = itemView.findViewById(R.id.cutTime);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            photoField = itemView.findViewById(R.id.photoList);
        }

        /**
         * Tags every view except the time view with the bound item under R.id.open, so code that
         * holds only a view can reach its record. It then fills the texts: numeric fields through
         * setDoubleText, and photos through getImagePaths.
         */
        public void bindData(DhzzCutFillDTO item) {
            // 给表单控件设置 tag
            nameView.setTag(R.id.open, item);
            purposeView.setTag(R.id.open, item);
            posView.setTag(R.id.open, item);
            heightView.setTag(R.id.open, item);
            gradientView.setTag(R.id.open, item);
            lengthView.setTag(R.id.open, item);
            volumeView.setTag(R.id.open, item);
            distanceView.setTag(R.id.open, item);
            measureView.setTag(R.id.open, item);


            TextViewUtils.setText(nameView, item.getCutFillName());
            TextViewUtils.setText(purposeView, item.getCutFillPurpose());
            TextViewUtils.setText(posView, item.getCutFillPos());
            TextViewUtils.setDoubleText(heightView, item.getCutFillHeight());
            TextViewUtils.setDoubleText(gradientView, item.getCutFillGradient());
            TextViewUtils.setDoubleText(lengthView, item.getCutFillLength());
            TextViewUtils.setDoubleText(volumeView, item.getCutFillVolume());
            TextViewUtils.setDoubleText(distanceView, item.getBuildingFootDistance());
            TextViewUtils.setText(measureView, item.getPreventionMeasure());
            TextViewUtils.setText(timeView, item.getCutTime());


            List<String> imageUrls = MainRockMassEditorActivity.getImagePaths(item.getPhotoList());
            FormFieldBinder.setImageData(photoField, imageUrls);
        }

        /**
         * Only the delete button follows the editor's mode; the photo field is set disabled
         * whether or not editing is on.
         */
        public void updateEditState() {
            // 设置编辑视图显示
            deleteButton.setVisibility(editor.isEditing() ? View.VISIBLE : View.GONE);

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
