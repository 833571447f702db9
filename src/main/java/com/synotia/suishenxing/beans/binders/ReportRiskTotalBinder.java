/*
 * Shows a single risk-point total card. onBindViewHolder writes the record's count and end date
 * from item.getItem() into two text views the holder finds once. The count falls back to "0" and
 * the date to blank when empty.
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
import com.synotia.suishenxing.beans.ReportRiskTotalItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 风险点统计
 */
public class ReportRiskTotalBinder extends ItemViewBinder<ReportRiskTotalItem, ReportRiskTotalBinder.ReportRiskTotalHolder> {
    @Override
    protected void onBindViewHolder(@NonNull ReportRiskTotalHolder viewHolder, @NonNull ReportRiskTotalItem item) {
        // count is turned into text by appending "" before the empty check, so setCountOrZero sees
        // only that string form.
        setCountOrZero(viewHolder.riskPointNum, item.getItem().count+"");
        setTextOrEmpty(viewHolder.updateTime, item.getItem().getEndDate());
    }

    @NonNull
    @Override
    protected ReportRiskTotalHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // Parent is passed for layout params but not attached, because RecyclerView adds the row
        // itself.
        View view = layoutInflater.inflate(R.layout.recycle_item_daily_risk_total, parent, false);
        return new ReportRiskTotalHolder(view);
    }

    void setTextOrEmpty(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Works like setTextOrEmpty, but a null or empty value shows "0", which keeps numeric fields
     * from appearing blank.
     */
    void setCountOrZero(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "0" : value);
    }

    public class ReportRiskTotalHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView updateTime;
        private TextView riskPointNum;

        public ReportRiskTotalHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }


        void bindViews(View rootView) {
            updateTime = rootView.findViewById(R.id.updateTime);
            riskPointNum = rootView.findViewById(R.id.riskPointNum);
        }
    }
}
