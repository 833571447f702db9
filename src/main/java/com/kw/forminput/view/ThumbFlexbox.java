/*
 * Shows image URLs or paths as a wrapping grid of Glide-loaded thumbnails with remove buttons,
 * reporting taps and removals to a PhotoPickCallback. Items sit in a MultiTypeAdapter that
 * setImageData replaces and appendImages extends, each followed by a full refresh. Before loading,
 * each item passes through a ThumbCallback, which by default turns eligible http(s) URLs into a
 * resized thumbnail request, while the click handlers always receive the original string. An item
 * decoration adds margins from R.dimen.image_margin, placed according to the layout manager's
 * alignment, which setEnabled and setEditable reset.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.kw.forminput.R;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImageLoader;

import option.PhotoPickCallback;
import option.ThumbCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ThumbFlexbox extends RecyclerView {
    private boolean editable;
    /**
     * Chooses layout_image_item2 over layout_image_item, but only for view holders created after
     * it is set, since setFixMode triggers no refresh.
     */
    private boolean fixMode;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private PhotoPickCallback imageClickListener = null;
    /**
     * Maps an item to the string actually loaded; init sets a default and setOnThumbCallback may
     * replace it or set null, in which case items load unchanged.
     */
    ThumbCallback thumbCallback;


    public ThumbFlexbox(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 追加图片并刷新。
     */
    void appendImages(List<String> images) {
        List<Object> data = new ArrayList<>();
        if (images == null || images.isEmpty()) {
            return;
        }
        data.addAll(adapter.getItems());
        data.addAll(images);
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    public void updateLayoutManager() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(!isEnabled() || !isEditable() ? JustifyContent.FLEX_END : JustifyContent.FLEX_START);
        setLayoutManager(flexboxLayoutManager);
    }

    void init(Context context, AttributeSet attrs) {
        thumbCallback = new ThumbCallback() {
            @Override
            public String getThumbUrl(String url) {
                // Only http or https URLs that ImageLoader.isTrustedUrl accepts are rewritten;
                // local paths and other URLs pass through. Example: with size 68 pixels, url
                // becomes url + "?imageMogr2/thumbnail/!68x68r/gravity/center/crop/68x68".
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    int size = DensityUtils.dpToPx(ThumbFlexbox.this.getContext(), 34.0F);
                    if (ImageLoader.isTrustedUrl(url)) {
                        url = String.format("%s?imageMogr2/thumbnail/!%dx%dr/gravity/center/crop/%dx%d", url, size, size, size, size);
                    }
                }
                return url;
            }
        };
        adapter.register(String.class, new ImageItemBinder());
        // This first manager keeps the library's default alignment; the flag-based alignment
        // applies only after setEnabled or setEditable calls updateLayoutManager.
        setLayoutManager(new FlexboxLayoutManager(getContext()));
        setAdapter(adapter);

        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int space = (int) getResources().getDimension(R.dimen.image_margin);
                int itemPosition = parent.getChildAdapterPosition(view);
                // Example: box 300 px wide, item 60 px, space 10 px gives columnNum = 290 / 70 =
                // 4; with 10 items lineNum = ceil(10 / 4) = 3, and item 7 sits in the last column
                // (7 % 4 = 3) of the middle row (7 / 4 = 1).
                int columnNum = (getMeasuredWidth() - space) / (view.getMeasuredWidth() + space);
                // The float division gives Infinity instead of throwing when columnNum is 0, so
                // the guard below can still return and leave outRect untouched.
                int lineNum = (int) Math.ceil(parent.getAdapter().getItemCount() * 1.0f / columnNum);
                if (columnNum == 0 || lineNum == 0) {
                    return;
                }

                FlexboxLayoutManager flexboxLayoutManager = (FlexboxLayoutManager) parent.getLayoutManager();
                // With end alignment both column cases set the same offsets: space above and to
                // the right of every item, plus below it on the last row.
                if (flexboxLayoutManager.getJustifyContent() == JustifyContent.FLEX_END) {
                    if (itemPosition % columnNum < columnNum - 1) {
                        if (itemPosition / columnNum != lineNum - 1) {
                            outRect.set(0, space, space, 0);
                        } else {
                            outRect.set(0, space, space, space);
                        }
                    } else {
                        if (itemPosition / columnNum != lineNum - 1) {
                            outRect.set(0, space, space, 0);
                        } else {
                            outRect.set(0, space, space, space);
                        }
                    }
                } else {
                    // With start alignment each item gets space on its left and top, the last
                    // column also on its right, and the last row also below; item 7 in the example
                    // gets (space, space, space, 0).
                    if (itemPosition % columnNum < columnNum - 1) {
                        if (itemPosition / columnNum != lineNum - 1) {
                            outRect.set(space, space, 0, 0);
                        } else {
                            outRect.set(space, space, 0, space);
                        }
                    } else {
                        if (itemPosition / columnNum != lineNum - 1) {
                            outRect.set(space, space, space, 0);
                        } else {
                            outRect.set(space, space, space, space);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取图片集合。
     */
    public List<String> getImageData() {
        List images = new ArrayList<>();
        if (adapter != null) {
            images.addAll(adapter.getItems());
        }

        return images;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 以最大高度测量，使列表完全展开
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the biggest size that fits beside the two mode bits of a
        // MeasureSpec, letting the grid measure every row rather than scroll.
        super.onMeasure(widthSpec, mExpandSpec);
    }

    /**
     * 设置是否可以编辑。
     */
    public void setEditable(boolean enable) {
        this.editable = enable;
        updateLayoutManager();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateLayoutManager();
    }

    /**
     * 设置图片地址集合。
     */
    public void setImageData(List<String> data) {
        // A null or empty list clears the current images.
        if (data == null || data.isEmpty()) {
            adapter.setItems(new ArrayList<Object>());
        } else {
            // A copy is stored, so later edits to the caller's list don't change the shown images.
            adapter.setItems(new ArrayList<Object>(data));
        }

        adapter.notifyDataSetChanged();
    }

    public ThumbFlexbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThumbFlexbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean getEditable() {
        return editable;
    }

    public boolean getFixMode() {
        return fixMode;
    }

    /**
     * Static accessors for the binder; fixMode is read when a holder is created and the listener
     * at tap time.
     */
    static boolean isFixMode(ThumbFlexbox flexbox) {
        return flexbox.fixMode;
    }

    static PhotoPickCallback getImageClickListener(ThumbFlexbox flexbox) {
        return flexbox.imageClickListener;
    }

    public ThumbCallback getOnThumbCallback() {
        return this.thumbCallback;
    }

    /**
     * 设置是否使用固定模式的图片条目布局。
     */
    public void setFixMode(boolean fixMode) {
        this.fixMode = fixMode;
    }

    public void setOnImageClickListener(PhotoPickCallback imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOnThumbCallback(ThumbCallback thumbCallback) {
        this.thumbCallback = thumbCallback;
    }

    private class ImageItemBinder extends ItemViewBinder<String, ImageItemBinder.ImageViewHolder> {

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView imageView;
            public ImageView actionView;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                imageView = itemView.findViewById(R.id.imgTarget);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }

        @NonNull
        @Override
        protected ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Both layouts are expected to contain imgTarget and btnAction, since the holder looks
            // them up and binding uses them.
            View view = inflater.inflate(isFixMode(ThumbFlexbox.this) ? R.layout.layout_image_item2 : R.layout.layout_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull String url) {
            String thumbUrl = url;
            // The callback's result is only what gets loaded; the original url is still what the
            // tag and listeners carry.
            if (thumbCallback != null) {
                thumbUrl = thumbCallback.getThumbUrl(url);
            }

            RequestBuilder<Drawable> requestBuilder = Glide.with(ThumbFlexbox.this.getContext())
                    .load(thumbUrl);
            requestBuilder.apply(
                    new RequestOptions()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
            )
                    .into(holder.imageView);
            // Tapping anywhere on the row calls onImageClick with the original url; nothing
            // happens without a listener or for an empty url.
            holder.itemView.setTag(R.id.open, url);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.open);
                    if (getImageClickListener(ThumbFlexbox.this) == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    getImageClickListener(ThumbFlexbox.this).onImageClick(url);
                }
            });

            // The delete button shows only when the box is enabled and editable, the same case
            // that selects FLEX_START in updateLayoutManager.
            holder.actionView.setVisibility(!isEnabled() || !isEditable() ? View.GONE : View.VISIBLE);
            holder.actionView.setTag(R.id.open, url);
            holder.actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.open);
                    if (getImageClickListener(ThumbFlexbox.this) == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    getImageClickListener(ThumbFlexbox.this).onImageDelete(url);
                }
            });
        }
    }
}
