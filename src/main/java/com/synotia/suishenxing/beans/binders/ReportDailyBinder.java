/*
 * Shows one row of daily report counts per ReportStatisticsList item. The first two counts come
 * from the injected LabelProvider, through getHint and getLabel, and the other six from the item.
 * Every value passes through setTextOrZero, so a missing provider, an empty string or an absent
 * view never throws and shows "0" where a view exists.
 */
package com.synotia.suishenxing.beans.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ReportStatisticsList;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.LabelProvider;

/**
 * Binder for daily report rows. The provider may be null, in which case the two provider-backed
 * fields fall back to "0".
 */
public class ReportDailyBinder extends ItemViewBinder<ReportStatisticsList, ReportDailyBinder.ReportDailyHolder> {
    private Context context;
    /**
     * Supplies the ride and people counts shared by every row this binder binds, since neither
     * call takes the item.
     */
    private LabelProvider reportSource;

    public ReportDailyBinder(Context context, LabelProvider source) {
        this.context = context;
        this.reportSource = source;
    }

    @Override
    protected void onBindViewHolder(@NonNull ReportDailyHolder holder, @NonNull ReportStatisticsList item) {
        // With no provider, "" is passed, and setTextOrZero turns it into "0". The same happens
        // when the provider returns null or an empty string.
        setTextOrZero(ReportDailyHolder.getRideNumView(holder), reportSource != null ? reportSource.getHint() : "");
        setTextOrZero(ReportDailyHolder.getPeopleNumView(holder), reportSource != null ? reportSource.getLabel() : "");
        // From here on, the values come from the bound item, one getter per view.
        setTextOrZero(ReportDailyHolder.getOtherRideNumView(holder), item.getOtherRideNum());
        setTextOrZero(ReportDailyHolder.getOtherPeopleNumView(holder), item.getOtherPersonNum());
        setTextOrZero(ReportDailyHolder.getMsgNumView(holder), item.getMsgNum());
        setTextOrZero(ReportDailyHolder.getWatchmanNumView(holder), item.getWatchmanNum());
        setTextOrZero(ReportDailyHolder.getRiskAversionNumView(holder), item.getRiskAversionNum());
        setTextOrZero(ReportDailyHolder.getWarningNumView(holder), item.getWarningNum());
    }

    @Override
    @NonNull
    protected ReportDailyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself, and the parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.recycle_item_daily, parent, false);
        return new ReportDailyHolder(root);
    }

    /**
     * Null or empty values show as "0", and a missing view is skipped.
     */
    void setTextOrZero(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "0" : value);
        }
    }

    void setTextOrEmpty(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Caches the eight count views once, so each rebind of a recycled row only sets text.
     */
    public class ReportDailyHolder extends RecyclerView.ViewHolder {
        private TextView rideNumView;
        private TextView peopleNumView;
        private TextView otherRideNumView;
        private TextView otherPeopleNumView;
        private TextView msgNumView;
        private TextView watchmanNumView;
        private TextView riskAversionNumView;
        private TextView warningNumView;

        private View rootView;

        public ReportDailyHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        /**
         * Field names match the layout ids, except that peopleNumView and otherPeopleNumView pair
         * with people ids while the item getter at its call site is named after persons.
         */
        void bindViews(View rootView) {
            rideNumView = rootView.findViewById(R.id.rideNum);
            peopleNumView = rootView.findViewById(R.id.peopleNum);
            otherRideNumView = rootView.findViewById(R.id.otherRideNum);
            otherPeopleNumView = rootView.findViewById(R.id.otherPeopleNum);
            msgNumView = rootView.findViewById(R.id.msgNum);
            watchmanNumView = rootView.findViewById(R.id.watchmanNum);
            riskAversionNumView = rootView.findViewById(R.id.riskAversionNum);
            warningNumView = rootView.findViewById(R.id.warningNum);
        }

        /**
         * Each static accessor returns the holder's field, which is null if its id was missing
         * from the layout.
         */
        static TextView getMsgNumView(ReportDailyHolder holder) {
            return holder.msgNumView;
        }

        static TextView getOtherPeopleNumView(ReportDailyHolder holder) {
            return holder.otherPeopleNumView;
        }

        static TextView getOtherRideNumView(ReportDailyHolder holder) {
            return holder.otherRideNumView;
        }

        static TextView getPeopleNumView(ReportDailyHolder holder) {
            return holder.peopleNumView;
        }

        static TextView getRideNumView(ReportDailyHolder holder) {
            return holder.rideNumView;
        }

        static TextView getRiskAversionNumView(ReportDailyHolder holder) {
            return holder.riskAversionNumView;
        }

        static TextView getWarningNumView(ReportDailyHolder holder) {
            return holder.warningNumView;
        }

        static TextView getWatchmanNumView(ReportDailyHolder holder) {
            return holder.watchmanNumView;
        }
    }
}
