/*
 * Shows a String as a single tappable statistics description row and passes the tapped text to a
 * TitleSetter. The holder finds the desc TextView once, and each bind sets its text and attaches
 * the one shared click listener made in the constructor.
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

public class StatisticsDescBinder extends ItemViewBinder<String, StatisticsDescBinder.StatisticsDescHolder> {
    private TitleSetter listener;
    private View.OnClickListener clickListener;

    public StatisticsDescBinder(TitleSetter listener) {
        this.listener = listener;
        // One instance serves all rows. It forwards the view's current text, so after recycling it
        // reports the latest bound string. A null TitleSetter makes clicks do nothing.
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
    protected StatisticsDescHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.recycle_item_statistics_desc, viewGroup, false);
        return new StatisticsDescHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull StatisticsDescHolder holder, @NonNull String s) {
        bindText(holder.descView, s);
        holder.descView.setOnClickListener(clickListener);
    }

    /**
     * Empty or null strings display as "", and a missing view is ignored.
     */
    void bindText(TextView tv, String s) {
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(s) ? "" : s);
        }
    }

    public class StatisticsDescHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView descView;

        public StatisticsDescHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            descView = itemView.findViewById(R.id.desc);
        }
    }
}
