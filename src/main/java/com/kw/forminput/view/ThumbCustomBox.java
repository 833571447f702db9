/*
 * Displays string items as a wrapping row of file-name labels, each with a remove button, and
 * passes taps to a FileActionListener. The items live in a MultiTypeAdapter: setData replaces
 * them, appendData extends them and removeItem drops one, each followed by a full refresh. The
 * enabled and editable states together choose the row alignment, applied by rebuilding the
 * FlexboxLayoutManager, and whether the remove buttons show, which is decided when rows are bound.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.app.utils.io.FileNameUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.kw.forminput.R;

import option.FileActionListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ThumbCustomBox extends RecyclerView {
    private boolean editable;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private FileActionListener thumbListener = null;


    public ThumbCustomBox(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 追加数据并刷新。
     */
    void appendData(List<Object> data) {
        // Null or empty input returns before the adapter is touched; otherwise a new list of the
        // old items followed by the new ones is set, so duplicates are kept.
        List<Object> images = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return;
        }
        images.addAll(adapter.getItems());
        images.addAll(data);
        adapter.setItems(images);
        adapter.notifyDataSetChanged();
    }

    public void updateLayoutManager() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
        // Only enabled and editable together give FLEX_START; disabled, or enabled but not
        // editable, packs the items toward the end edge instead.
        flexboxLayoutManager.setJustifyContent(!isEnabled() || !isEditable() ? JustifyContent.FLEX_END : JustifyContent.FLEX_START);
        setLayoutManager(flexboxLayoutManager);
    }

    void init(Context context, AttributeSet attrs) {
        // editable is still false when the constructors call this, so a freshly built box starts
        // with end alignment and hidden remove buttons.
        adapter.register(String.class, new NameItemBinder());
        setAdapter(adapter);
        updateLayoutManager();
    }

    public boolean removeItem(Object item) {
        // Removes the first equal item from the adapter's own list in place; the refresh runs even
        // when nothing matched and false is returned.
        boolean res = adapter.getItems().remove(item);
        adapter.notifyDataSetChanged();
        return res;
    }

    /**
     * 获取数据集合。
     */
    public List<Object> getData() {
        // A copy is returned so callers cannot change the shown items through it; adapter can be
        // null only if null was passed to setMultiTypeAdapter.
        List<Object> images = new ArrayList<>();
        if (adapter != null) {
            images.addAll(adapter.getItems());
        }

        return images;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 以最大高度测量，使列表完全展开
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec stores its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry; AT_MOST with that size lets every row be measured instead of
        // clipping to the parent's height.
        super.onMeasure(widthSpec, mExpandSpec);
    }

    /**
     * 设置数据集合。
     */
    public void setData(List<Object> data) {
        // A null or empty list clears the current items.
        if (data == null || data.isEmpty()) {
            adapter.setItems(new ArrayList<Object>());
        } else {
            // The caller's list is copied, so removeItem never changes it and later edits to it
            // don't reach the box.
            adapter.setItems(new ArrayList<Object>(data));
        }

        adapter.notifyDataSetChanged();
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
        // super runs first so updateLayoutManager sees the new isEnabled() value.
        updateLayoutManager();
    }

    /**
     * 设置自定义适配器。
     */
    public void setMultiTypeAdapter(MultiTypeAdapter adapter) {
        // String items on the new adapter need their own binder registration, since init
        // registered NameItemBinder only on the adapter it replaces.
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public ThumbCustomBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThumbCustomBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean getEditable() {
        return editable;
    }

    public MultiTypeAdapter getMultiTypeAdapter() {
        return adapter;
    }

    static FileActionListener getThumbListener(ThumbCustomBox flexbox) {
        return flexbox.thumbListener;
    }

    public void setOnThumbListener(FileActionListener imageClickListener) {
        this.thumbListener = imageClickListener;
    }

    private class NameItemBinder extends ItemViewBinder<String, NameItemBinder.NameViewHolder> {

        public class NameViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;

            public NameViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }

        @NonNull
        @Override
        protected NameViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_file_item, parent, false);
            return new NameViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull NameViewHolder holder, @NonNull String name) {
            // The title shows just the name FileNameUtils extracts, or the fixed placeholder text
            // when that is empty; the full string goes into the tag that the click handlers read
            // back.
            String fileName = FileNameUtils.getFileName(name);
            holder.titleView.setText(TextUtils.isEmpty(fileName)?"未知名称":fileName);
            holder.titleView.setTag(R.id.open, name);

            holder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.open);
                    if (getThumbListener(ThumbCustomBox.this) == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    getThumbListener(ThumbCustomBox.this).onClick(url);
                }
            });

            // Shown only when the box is enabled and editable, the same condition that selects
            // FLEX_START alignment.
            holder.actionView.setVisibility(!isEnabled() || !isEditable() ? View.GONE : View.VISIBLE);
            holder.actionView.setTag(R.id.open, name);
            holder.actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.open);
                    if (getThumbListener(ThumbCustomBox.this) == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    getThumbListener(ThumbCustomBox.this).onRemove(url);
                }
            });
        }
    }
}
