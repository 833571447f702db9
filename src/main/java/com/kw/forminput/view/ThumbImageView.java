/*
 * Shows a horizontally scrolling strip of fixed-size thumbnails built as ImageViews inside one
 * LinearLayout. Thumbnails come from path strings, through setThumbs or addThumbs, or from File
 * objects through setFiles; each string is loaded as a local file when it is a file URL or names
 * an existing file, otherwise as a URL through ImageLoader. Taps go to a PhotoPickCallback: string
 * thumbnails report their tagged path to onImageClick, file thumbnails report their File to
 * onImageFileClick. getImagePaths reads the paths back from the views' tags.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.kw.forminput.R;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImageLoader;

import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ThumbImageView extends HorizontalScrollView {
    private LinearLayout container;
    private PhotoPickCallback listener = null;
    /**
     * Holds whatever list setFiles last received, as the same instance, and getFiles returns it
     * unchanged.
     */
    private List<File> files = new ArrayList<>();

    public ThumbImageView(Context context) {
        super(context);
        init(context, null);
    }

    private View createFileThumb(File file) {
        ImageView iv = new ImageView(getContext());
        // Each thumbnail is 33 dp square and center-cropped; the strip's divider supplies the gap
        // between thumbnails.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 33.0F), DensityUtils.dpToPx(getContext(), 33.0F));
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // In the layout editor a bundled drawable replaces real loading.
        if (isInEditMode()) {
            iv.setImageResource(R.drawable.ic_default_image);
        } else {
            ImageLoader.loadLocalFile(file, iv);
        }

        return iv;
    }

    private View createUrlThumb(String urlPath) {
        ImageView iv = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 33.0F), DensityUtils.dpToPx(getContext(), 33.0F));
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isInEditMode()) {
            iv.setImageResource(R.drawable.ic_default_image);
        } else {
            ImageLoader.loadImage(urlPath, iv);
        }

        return iv;
    }

    private void onThumbClicked(View v) {
        // Only thumbnails created by addThumbs or setThumbs carry a path tag; a missing tag or
        // listener makes the tap do nothing.
        if (listener != null && v.getTag(R.id.open) != null) {
            listener.onImageClick((String) v.getTag(R.id.open));
        }
    }

    private void onThumbSelected(View v) {
        if (listener != null && v.getTag(R.id.open) != null) {
            listener.onImageClick((String) v.getTag(R.id.open));
        }
    }

    /**
     * The File is captured by the lambda in setFiles, so these thumbnails need no tag.
     */
    private void onFileThumbClicked(File file, View v) {
        if (listener != null) {
            listener.onImageFileClick(file);
        }
    }

    /**
     * 追加缩略图。
     */
    void addThumbs(List<String> imagePaths) {
        // Existing thumbnails are kept and new ones are added after them; null or empty input
        // leaves the strip as it is.
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }

        for (int i = 0; i < imagePaths.size(); i++) {
            View currentView;
            String imagePath = imagePaths.get(i);
            // A file URL or an existing path is loaded as a local File; anything else, including a
            // missing local path, goes to ImageLoader.loadImage.
            if (URLUtil.isFileUrl(imagePath) || new File(imagePath).exists()) {
                currentView = createFileThumb(new File(imagePath));
            } else {
                currentView = createUrlThumb(imagePath);
            }
            currentView.setTag(R.id.open, imagePath);
            currentView.setOnClickListener(v -> onThumbClicked(v));
            container.addView(currentView);
        }
    }

    /**
     * 获取所有图片地址。
     */
    public List<String> getImagePaths() {
        List<String> imagePaths = new ArrayList<>();

        // File thumbnails from setFiles have no tag and are skipped, so this returns only paths
        // added through addThumbs or setThumbs, in display order.
        int max = container.getChildCount();
        for (int i = 0; i < max; i++) {
            View v = container.getChildAt(i);
            if(v != null) {
                Object path = v.getTag(R.id.open);

                if (path != null) {
                    imagePaths.add((String) path);
                }
            }
        }

        return imagePaths;
    }

    /**
     * 初始化。
     */
    void init(Context context, AttributeSet attrs) {
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        // SHOW_DIVIDER_MIDDLE draws the divider only between children, and the transparent 4 dp
        // wide shape acts as a gap.
        this.container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        shape.setSize(DensityUtils.dpToPx(getContext(), 4.0F), DensityUtils.dpToPx(getContext(), 1.0F));
        this.container.setDividerDrawable(shape);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A HorizontalScrollView accepts a single child, so every thumbnail goes into this
        // container rather than into the scroll view.
        this.addView(this.container, params);
        // Three sample entries give the editor preview placeholder thumbnails, since the create
        // methods skip loading in edit mode.
        if (isInEditMode()) {
            setThumbs(Arrays.asList("a", "b", "c"));
        }
    }

    /**
     * 重新设置缩略图。
     */
    void setThumbs(List<String> imagePaths) {
        // The strip is cleared before the empty check, so a null or empty list removes every
        // thumbnail.
        container.removeAllViews();

        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }

        for (int i = 0; i < imagePaths.size(); i++) {
            View currentView;
            String imagePath = imagePaths.get(i);
            if (URLUtil.isFileUrl(imagePath) || new File(imagePath).exists()) {
                currentView = createFileThumb(new File(imagePath));
            } else {
                currentView = createUrlThumb(imagePath);
            }
            currentView.setTag(R.id.open, imagePath);
            currentView.setOnClickListener(v -> onThumbSelected(v));
            container.addView(currentView);
        }
    }

    /**
     * 设置本地图片。
     */
    void setFiles(List<File> files) {
        // Replaces every thumbnail, including path-based ones, with one per File in order.
        this.files = files;
        container.removeAllViews();

        for (int i = 0; i < this.files.size(); i++) {
            File file = this.files.get(i);
            View currentView;
            currentView = createFileThumb(file);
            currentView.setOnClickListener(v -> onFileThumbClicked(file, v));
            container.addView(currentView);
        }
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThumbImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs);
    }

    public List<File> getFiles() {
        return files;
    }

    void setListener(PhotoPickCallback listener) {
        this.listener = listener;
    }
}
