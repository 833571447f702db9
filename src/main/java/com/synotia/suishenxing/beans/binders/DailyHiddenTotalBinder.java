/*
 * Shows one summary card of hidden-point figures in a multitype RecyclerView list.
 * onCreateViewHolder inflates the card layout, and the holder looks up its five text views once.
 * onBindViewHolder then copies five string values from the item's wrapped record into those views.
 * Empty values become blank text, and a view id missing from the layout leaves its field null, so
 * that value is skipped.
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
import com.synotia.suishenxing.beans.ReportHiddenTotalItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 隐患点统计
 */
public class DailyHiddenTotalBinder extends ItemViewBinder<ReportHiddenTotalItem, DailyHiddenTotalBinder.DailyHiddenTotalHolder> {
    /**
     * Each of the five calls reads item.getItem() again. Every value is a string shown as it is;
     * null or empty becomes blank text rather than "0".
     */
    @Override
    protected void onBindViewHolder(@NonNull DailyHiddenTotalHolder viewHolder, @NonNull ReportHiddenTotalItem item) {
        setTextOrEmpty(viewHolder.updateTime, item.getItem().getEndDate());
        setTextOrEmpty(viewHolder.hiddenPointNum, item.getItem().getHiddenPointNum());
        setTextOrEmpty(viewHolder.hugeHiddenPointNum, item.getItem().getHugeHiddenPointNum());
        setTextOrEmpty(viewHolder.hugeHiddenPointPepleNum, item.getItem().getHugeHiddenPointPepleNum());
        setTextOrEmpty(viewHolder.hugeHiddenPointEcoLossNum, item.getItem().getHugeHiddenPointEcoLossNum());
    }

    @NonNull
    @Override
    protected DailyHiddenTotalHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the root's layout params are resolved against it.
        View view = layoutInflater.inflate(R.layout.recycle_item_daily_hidden_total, parent, false);
        return new DailyHiddenTotalHolder(view);
    }


    /**
     * A null view is ignored. A null or empty value sets the text to "" instead of leaving it
     * untouched, so a recycled row never keeps the previous item's number.
     */
    void setTextOrEmpty(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Resolves the five text views once when the holder is created, so later binds reuse the
     * references instead of searching the view tree again.
     */
    public class DailyHiddenTotalHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView updateTime;
        private TextView hiddenPointNum;
        private TextView hugeHiddenPointNum;
        private TextView hugeHiddenPointPepleNum;
        private TextView hugeHiddenPointEcoLossNum;

        public DailyHiddenTotalHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }


        void bindViews(View rootView) {
            updateTime = rootView.findViewById(R.id.updateTime);
            hiddenPointNum = rootView.findViewById(R.id.hiddenPointNum);
            hugeHiddenPointNum = rootView.findViewById(R.id.hugeHiddenPointNum);
            hugeHiddenPointPepleNum = rootView.findViewById(R.id.hugeHiddenPointPepleNum);
            hugeHiddenPointEcoLossNum = rootView.findViewById(R.id.hugeHiddenPointEcoLossNum);
        }
    }
}
