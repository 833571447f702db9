/*
 * Shows one row of hidden-point patrol and occurrence counts for each HiddenStatisticsList item.
 * Unlike the full statistics card, it takes every value directly from the item, with no lookup
 * source, region or type data. onCreateViewHolder inflates the daily layout and caches its
 * TextViews in the holder. onBindViewHolder copies twelve string counts into those views, showing
 * "0" for null or empty values.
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
import com.synotia.suishenxing.beans.HiddenStatisticsList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Needs no constructor arguments, since nothing outside the bound item is consulted.
 */
public class HiddenStatisticsListBinder extends ItemViewBinder<HiddenStatisticsList, HiddenStatisticsListBinder.HiddenStatisticsListHolder> {

    /**
     * Each of the twelve item getters goes to one view. The field order follows the layout's
     * patrol counts first, then occurrence counts. A view absent from the layout is skipped by
     * setTextOrZero.
     */
    @Override
    protected void onBindViewHolder(@NonNull HiddenStatisticsListHolder holder, @NonNull HiddenStatisticsList item) {
        setTextOrZero(HiddenStatisticsListHolder.getPatrolNumView(holder), item.getHiddenPatrolNum());
        setTextOrZero(HiddenStatisticsListHolder.getRideNumView(holder), item.getHiddenRideNum());
        setTextOrZero(HiddenStatisticsListHolder.getPersonNumView(holder), item.getHiddenPersonNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenNumView(holder), item.getHiddenHappenNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenRideNumView(holder), item.getHiddenHappenRideNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenPersonNumView(holder), item.getHiddenHappenPersonNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenHurtNumView(holder), item.getHiddenHappenHurtNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenDoomNumView(holder), item.getHiddenHappenDoomNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenMissNumView(holder), item.getHiddenHappenMissNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenEvacuationNumView(holder), item.getHiddenHappenEvacuationNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenOutOfDangerNumView(holder), item.getHiddenHappenOutOfDangerNum());
        setTextOrZero(HiddenStatisticsListHolder.getHappenEcoLossNumView(holder), item.getHiddenHappenEcoLossNum());
    }

    @Override
    @NonNull
    protected HiddenStatisticsListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // layout params.
        View root = inflater.inflate(R.layout.recycle_item_daily_hidden_statistics, parent, false);
        return new HiddenStatisticsListHolder(root);
    }

    /**
     * Null or empty counts show as "0". A missing view is ignored, so the layout may omit any of
     * the twelve ids.
     */
    void setTextOrZero(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "0" : value);
        }
    }

    /**
     * Holds the twelve count views, found once at construction and reused on every rebind of a
     * recycled row.
     */
    public class HiddenStatisticsListHolder extends RecyclerView.ViewHolder {
        private TextView patrolNumView;
        private TextView rideNumView;
        private TextView personNumView;
        private TextView happenNumView;
        private TextView happenRideNumView;
        private TextView happenPersonNumView;
        private TextView happenHurtNumView;
        private TextView happenDoomNumView;
        private TextView happenMissNumView;
        private TextView happenEvacuationNumView;
        private TextView happenOutOfDangerNumView;
        private TextView happenEcoLossNumView;

        private View rootView;

        public HiddenStatisticsListHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        /**
         * Each static accessor returns the matching field. It is null when its id was not found in
         * the layout.
         */
        static TextView getHappenDoomNumView(HiddenStatisticsListHolder holder) {
            return holder.happenDoomNumView;
        }

        static TextView getHappenEcoLossNumView(HiddenStatisticsListHolder holder) {
            return holder.happenEcoLossNumView;
        }

        static TextView getHappenEvacuationNumView(HiddenStatisticsListHolder holder) {
            return holder.happenEvacuationNumView;
        }

        static TextView getHappenHurtNumView(HiddenStatisticsListHolder holder) {
            return holder.happenHurtNumView;
        }

        static TextView getHappenMissNumView(HiddenStatisticsListHolder holder) {
            return holder.happenMissNumView;
        }

        static TextView getHappenNumView(HiddenStatisticsListHolder holder) {
            return holder.happenNumView;
        }

        static TextView getHappenOutOfDangerNumView(HiddenStatisticsListHolder holder) {
            return holder.happenOutOfDangerNumView;
        }

        static TextView getHappenPersonNumView(HiddenStatisticsListHolder holder) {
            return holder.happenPersonNumView;
        }

        static TextView getHappenRideNumView(HiddenStatisticsListHolder holder) {
            return holder.happenRideNumView;
        }

        static TextView getPatrolNumView(HiddenStatisticsListHolder holder) {
            return holder.patrolNumView;
        }

        static TextView getPersonNumView(HiddenStatisticsListHolder holder) {
            return holder.personNumView;
        }

        static TextView getRideNumView(HiddenStatisticsListHolder holder) {
            return holder.rideNumView;
        }

        /**
         * Holder field names drop the "hidden" prefix, but the ids keep it; for example,
         * patrolNumView is read from R.id.hiddenPatrolNum. Renaming an id in the layout must be
         * mirrored here.
         */
        void bindViews(View rootView) {
            patrolNumView = rootView.findViewById(R.id.hiddenPatrolNum);
            rideNumView = rootView.findViewById(R.id.hiddenRideNum);
            personNumView = rootView.findViewById(R.id.hiddenPersonNum);
            happenNumView = rootView.findViewById(R.id.hiddenHappenNum);
            happenRideNumView = rootView.findViewById(R.id.hiddenHappenRideNum);
            happenPersonNumView = rootView.findViewById(R.id.hiddenHappenPersonNum);
            happenHurtNumView = rootView.findViewById(R.id.hiddenHappenHurtNum);
            happenDoomNumView = rootView.findViewById(R.id.hiddenHappenDoomNum);
            happenMissNumView = rootView.findViewById(R.id.hiddenHappenMissNum);
            happenEvacuationNumView = rootView.findViewById(R.id.hiddenHappenEvacuationNum);
            happenOutOfDangerNumView = rootView.findViewById(R.id.hiddenHappenOutOfDangerNum);
            happenEcoLossNumView = rootView.findViewById(R.id.hiddenHappenEcoLossNum);
        }
    }
}
