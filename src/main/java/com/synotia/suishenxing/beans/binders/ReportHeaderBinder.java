/*
 * Shows the region and update time as a header row above the daily report list. Both values come
 * straight from the ReportHeaderItem, and null or empty strings show as "" through setTextOrEmpty.
 */
package com.synotia.suishenxing.beans.binders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ReportHeaderItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Needs no constructor state, since only the bound item is read.
 */
public class ReportHeaderBinder extends ItemViewBinder<ReportHeaderItem, ReportHeaderBinder.ReportHeaderHolder> {
    @Override
    protected void onBindViewHolder(@NonNull ReportHeaderHolder holder, @NonNull ReportHeaderItem item) {
        // The item's update time is shown in the view bound to R.id.curDate.
        setTextOrEmpty(ReportHeaderHolder.getRegionView(holder), item.getRegion());
        setTextOrEmpty(ReportHeaderHolder.getCurDateView(holder), item.getUpdateTime());
    }

    @Override
    @NonNull
    protected ReportHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.recycle_item_daily_header, parent, false);
        return new ReportHeaderHolder(root);
    }

    /**
     * Null or empty values become "", and a view missing from the layout is skipped.
     */
    void setTextOrEmpty(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Looks up the two header views once, when the holder is created.
     */
    public class ReportHeaderHolder extends RecyclerView.ViewHolder {
        private TextView regionView;
        private TextView curDateView;

        private View rootView;

        public ReportHeaderHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        static TextView getCurDateView(ReportHeaderHolder holder) {
            return holder.curDateView;
        }

        static TextView getRegionView(ReportHeaderHolder holder) {
            return holder.regionView;
        }

        /**
         * Both ids must exist in the header layout, or the matching field stays null and its bind
         * is skipped.
         */
        void bindViews(View rootView) {
            regionView = rootView.findViewById(R.id.region);
            curDateView = rootView.findViewById(R.id.curDate);
        }
    }
}
