/*
 * Renders a DhzzAddButton as a tappable row in a MultiType RecyclerView list and reports taps to a
 * ButtonListener. Each bind shows the item's title, stores it as the row's R.id.open tag and sets
 * a click handler that passes that same title to the listener.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;

import me.drakeet.multitype.ItemViewBinder;

public class DhzzAddButtonBinder extends ItemViewBinder<DhzzAddButton, DhzzAddButtonBinder.DhzzAddButtonViewHolder> {
    Context context;
    private final ButtonListener listener;

    public DhzzAddButtonBinder(Context context, ButtonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    protected DhzzAddButtonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_main_rock_mass_editor_addbtn, parent, false);
        return new DhzzAddButtonViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzAddButtonViewHolder holder, @NonNull DhzzAddButton item) {
        holder.titleView.setText(item.getTitle());
        holder.view.setTag(R.id.open, item.getTitle());
        // The handler is replaced on every bind, so a recycled row reports the title of the item
        // it currently shows.
        holder.view.setOnClickListener(view -> onButtonClick(item, view));
    }

    /**
     * 点击添加按钮时回调其标题
     */
    private void onButtonClick(DhzzAddButton btn, View v) {
        // The listener is required: a null one passed to the constructor fails here with a
        // NullPointerException on the first tap.
        this.listener.onSelected(btn.getTitle());
    }

    class DhzzAddButtonViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public View view;

        public DhzzAddButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            bindViews(itemView);
        }

        void bindViews(View root) {
            titleView = root.findViewById(R.id.title);
            // This default text shows only until onBindViewHolder replaces it with the item's
            // title.
            titleView.setText("添加调查类型");
        }
    }

    /**
     * Callback for taps. onSelected receives the tapped item's title, not a separate code.
     */
    public interface ButtonListener {
        void onSelected(String code);
    }
}
