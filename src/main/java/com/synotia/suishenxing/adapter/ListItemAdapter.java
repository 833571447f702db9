/*
 * Generic list adapter that holds a list of items and hands row layout and binding to a pluggable
 * callback. The callback supplies the layout id used to inflate each new row, and its bindView
 * fills that row for the item at a position. Recycled rows reuse the holder stored in the view's
 * tag. setItems replaces the contents of the held list in place and then refreshes the list.
 */
package com.synotia.suishenxing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter<G> extends BaseAdapter {
    private LayoutInflater inflater;
    ItemCallback callback;
    Context context;
    List<G> items;
    /**
     * Per-row contract: getLayoutId is read only when a new row is inflated, while bindView runs
     * on every getView call.
     */
    public interface ItemCallback<T> {
        //换成自己需要的
        void bindView(ViewHolder holder, T item, int position);
        int getLayoutId();
        void onItemClick(AdapterView<?> parent, View view, T item, int position, long id);
    }

    public ListItemAdapter(Context context, List<G> items, ItemCallback<G> callback) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        // A non-null list is kept as given, not copied, so setItems later edits the caller's list.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    public void setItems(List<G> items){
        // Copying first matters when the argument is the held list itself, because clearing before
        // copying would empty it; a null argument just leaves the list empty.
        List<G> source = items != null ? new ArrayList<>(items) : null;
        this.items.clear();
        if(source != null){
            this.items.addAll(source);
        }
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public G getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    this.callback.getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        G item = items.get(position);
        this.callback.bindView(holder, item, position);

        return convertView;
    }

    public static class ViewHolder {
        public View view;
        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public ItemCallback getCallback() {
        return callback;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public List<G> getItems() {
        return items;
    }
}
