/*
 * Lists file paths as a wrapping row of entries that show only the file name, each with a remove
 * button, and reports taps and removals to a FileActionListener. The paths are held as items of a
 * private MultiTypeAdapter that setData, appendData and removeItem change before a full refresh,
 * while getData hands back a copy. setEnabled and setEditable both rebuild the
 * FlexboxLayoutManager so alignment follows the two flags, and the binder reads the same flags for
 * each row's remove button.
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

public class ThumbFileBox extends RecyclerView {
    private boolean editable;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private FileActionListener thumbListener = null;


    public ThumbFileBox(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 追加文件地址并刷新。
     */
    void appendData(List<String> data) {
        // Appends after the existing paths in a new list; a null or empty list is a no-op and
        // duplicates are not filtered.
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
        // Example: setEnabled(true) with setEditable(false) yields FLEX_END, so entries gather at
        // the end of each row.
        flexboxLayoutManager.setJustifyContent(!isEnabled() || !isEditable() ? JustifyContent.FLEX_END : JustifyContent.FLEX_START);
        setLayoutManager(flexboxLayoutManager);
    }

    void init(Context context, AttributeSet attrs) {
        // Each String path is drawn by FilePathItemBinder, the only binder this adapter gets.
        adapter.register(String.class, new FilePathItemBinder());
        setAdapter(adapter);
        updateLayoutManager();
    }

    public boolean removeItem(String item) {
        // Matches by equals and removes one occurrence; notifyDataSetChanged runs whether or not a
        // path was found.
        boolean res = adapter.getItems().remove(item);
        adapter.notifyDataSetChanged();
        return res;
    }

    /**
     * 获取文件地址集合。
     */
    public List<String> getData() {
        // The raw list lets the adapter's Object items be returned as List<String>; only String
        // lists from setData and appendData ever fill this adapter.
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
        // The largest size a MeasureSpec can hold is Integer.MAX_VALUE >> 2 because two bits are
        // used for the mode, so the list can measure tall enough to show every entry.
        super.onMeasure(widthSpec, mExpandSpec);
    }

    /**
     * 设置文件地址集合。
     */
    public void setData(List<String> data) {
        // A null or empty list clears the existing items.
        if (data == null || data.isEmpty()) {
            adapter.setItems(new ArrayList<Object>());
        } else {
            // Copying means the box's list and the caller's list change independently afterwards.
            adapter.setItems(new ArrayList<Object>(data));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 设置是否可以编辑。
     */
    public void setEditable(boolean enable) {
        this.editable = enable;
        // New alignment applies at once through the rebuilt layout manager; each remove button
        // follows the new flag when its row is bound again.
        updateLayoutManager();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateLayoutManager();
    }

    public ThumbFileBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThumbFileBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean getEditable() {
        return editable;
    }

    /**
     * Click handlers fetch the listener through this at tap time, so setOnThumbListener may be
     * called before or after the rows are bound.
     */
    static FileActionListener getThumbListener(ThumbFileBox flexbox) {
        return flexbox.thumbListener;
    }

    public void setOnThumbListener(FileActionListener imageClickListener) {
        this.thumbListener = imageClickListener;
    }

    private class FilePathItemBinder extends ItemViewBinder<String, FilePathItemBinder.FilePathViewHolder> {

        public class FilePathViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;

            public FilePathViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }

        @NonNull
        @Override
        protected FilePathViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_file_item, parent, false);
            return new FilePathViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull FilePathViewHolder holder, @NonNull String path) {
            String fileName = FileNameUtils.getFileName(path);
            // When FileNameUtils yields an empty name the fixed placeholder text is shown; the tag
            // keeps the full path for the handlers.
            holder.titleView.setText(TextUtils.isEmpty(fileName)?"未知名称":fileName);
            holder.titleView.setTag(R.id.open, path);

            holder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.open);
                    if (getThumbListener(ThumbFileBox.this) == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    getThumbListener(ThumbFileBox.this).onClick(url);
                }
            });

            holder.actionView.setVisibility(!isEnabled() || !isEditable() ? View.GONE : View.VISIBLE);
            holder.actionView.setTag(R.id.open, path);
            holder.actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.open);
                    // Taps without a listener or with an empty tagged path are ignored; otherwise
                    // the full path goes to onRemove.
                    if (getThumbListener(ThumbFileBox.this) == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    getThumbListener(ThumbFileBox.this).onRemove(url);
                }
            });
        }
    }
}
