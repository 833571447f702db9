/*
 * Binds one daily-statistics row: the region name from the item, a date label from the injected
 * TitleProvider rather than from the item, and six count fields. Null or empty counts display "0",
 * while region and date display blank. The holder resolves all eight views once at creation, and a
 * view id missing from the layout is skipped at bind time.
 */
package com.synotia.suishenxing.beans.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ReportStatistics;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.TitleProvider;

/**
 * Every row shows the same date label, because it comes from one shared provider, not from the
 * row's own data.
 */
public class ReportStatisticsBinder extends ItemViewBinder<ReportStatistics, ReportStatisticsBinder.ReportStatisticsHolder> {
    private Context context;
    /**
     * Optional; when null, the date field is left blank.
     */
    private final TitleProvider provider;

    public ReportStatisticsBinder(Context context, TitleProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    protected void onBindViewHolder(@NonNull ReportStatisticsHolder viewHolder, @NonNull ReportStatistics item) {
        setTextOrEmpty(viewHolder.region, item.getRegion());
        // getTitle() is called on every bind, so a changed title appears as soon as rows are
        // rebound.
        setTextOrEmpty(viewHolder.curDate, provider != null ? provider.getTitle() : "");
        setCountOrZero(viewHolder.otherRideNum, item.getOtherRideNum());
        // The view named otherPeopleNum shows the item's getOtherPersonNum value.
        setCountOrZero(viewHolder.otherPeopleNum, item.getOtherPersonNum());
        setCountOrZero(viewHolder.msgNum, item.getMsgNum());
        setCountOrZero(viewHolder.watchmanNum, item.getWatchmanNum());
        setCountOrZero(viewHolder.riskAversionNum, item.getRiskAversionNum());
        setCountOrZero(viewHolder.warningNum, item.getWarningNum());
    }

    @NonNull
    @Override
    protected ReportStatisticsHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.recycle_item_daily_statistics, parent, false);
        return new ReportStatisticsHolder(view);
    }

    /**
     * Used for the text fields, where a missing value should read as blank rather than zero.
     */
    void setTextOrEmpty(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }
    /**
     * Used for the six counts; null or empty shows "0", so the row never has a blank number.
     */
    void setCountOrZero(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "0" : value);
    }


    /**
     * Field names match the layout ids one to one; bindViews pairs them, and a renamed id leaves
     * its field null and silently unbound.
     */
    public class ReportStatisticsHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView region;
        private TextView curDate;
        private TextView otherRideNum;
        private TextView otherPeopleNum;
        private TextView msgNum;
        private TextView watchmanNum;
        private TextView riskAversionNum;
        private TextView warningNum;

        public ReportStatisticsHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }


        void bindViews(View rootView) {
            region = rootView.findViewById(R.id.region);
            curDate = rootView.findViewById(R.id.curDate);
            otherRideNum = rootView.findViewById(R.id.otherRideNum);
            otherPeopleNum = rootView.findViewById(R.id.otherPeopleNum);
            msgNum = rootView.findViewById(R.id.msgNum);
            watchmanNum = rootView.findViewById(R.id.watchmanNum);
            riskAversionNum = rootView.findViewById(R.id.riskAversionNum);
            warningNum = rootView.findViewById(R.id.warningNum);
        }
    }
}
