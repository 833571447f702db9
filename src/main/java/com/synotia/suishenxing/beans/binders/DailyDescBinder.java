/*
 * Shows a plain String as one tappable description row in a MultiType list and hands a tapped
 * row's text to a TitleSetter. The binder inflates the row layout, the holder finds its desc
 * TextView, and each bind writes the text and attaches the single click listener built in the
 * constructor.
 */
package com.synotia.suishenxing.beans.binders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.TitleSetter;

public class DailyDescBinder extends ItemViewBinder<String, DailyDescBinder.DailyDescHolder> {
    private TitleSetter listener;
    private View.OnClickListener clickListener;

    public DailyDescBinder(TitleSetter listener) {
        this.listener = listener;
        // Built once and shared by every row. It reads the text the view currently shows, so a
        // recycled row reports whatever it was last bound to. Nothing happens when no TitleSetter
        // was given.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String title = ((TextView) v).getText().toString();
                    listener.setTitle(title);
                }
            }
        };
    }

    @NonNull
    @Override
    protected DailyDescHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.recycle_item_daily_desc, viewGroup, false);
        return new DailyDescHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DailyDescHolder holder, @NonNull String s) {
        bindText(holder.descView, s);
        holder.descView.setOnClickListener(clickListener);
    }

    /**
     * Null or empty input is shown as an empty string, and a view missing from the layout is
     * skipped.
     */
    void bindText(TextView tv, String s) {
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(s) ? "" : s);
        }
    }

    public class DailyDescHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView descView;

        public DailyDescHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            descView = itemView.findViewById(R.id.desc);
        }
    }
}
