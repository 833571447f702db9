/*
 * Fills a patrol and disaster statistics card from one RiskStatisticsList item. Twelve values,
 * three for patrols and nine for disasters, are each converted with String.valueOf and written
 * into a matching text view. setCountOrZero shows "0" for an empty result. The holder resolves all
 * twelve views once when it is created.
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
import com.synotia.suishenxing.beans.RiskStatisticsList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 风险巡查及灾情统计
 */
public class RiskStatisticsListBinder extends ItemViewBinder<RiskStatisticsList, RiskStatisticsListBinder.RiskStatisticsListHolder> {
    @Override
    protected void onBindViewHolder(@NonNull RiskStatisticsListHolder viewHolder, @NonNull RiskStatisticsList item) {
        // Each value goes through String.valueOf first, so the text shown is whatever that
        // conversion gives. The "0" fallback in setCountOrZero applies only when it returns an
        // empty string.
        setCountOrZero(viewHolder.riskPatrolNum, String.valueOf(item.patrolCount));
        setCountOrZero(viewHolder.riskRideNum, String.valueOf(item.patrolRideCount));
        setCountOrZero(viewHolder.riskPersonNum, String.valueOf(item.patrolPersonCount));
        // Views named riskHappen* show the disaster* fields; for example, riskHappenMissNum shows
        // disasterMissCount.
        setCountOrZero(viewHolder.riskHappenNum, String.valueOf(item.disasterCount));
        setCountOrZero(viewHolder.riskHappenRideNum, String.valueOf(item.disasterRideCount));
        setCountOrZero(viewHolder.riskHappenPersonNum, String.valueOf(item.disasterPersonCount));
        setCountOrZero(viewHolder.riskHappenHurtNum, String.valueOf(item.disasterHurtCount));
        setCountOrZero(viewHolder.riskHappenDoomNum, String.valueOf(item.disasterDoomCount));
        setCountOrZero(viewHolder.riskHappenMissNum, String.valueOf(item.disasterMissCount));
        // Evacuation and out-of-danger counts appear only on this card; RegionStatisticsBinder has
        // no views for them.
        setCountOrZero(viewHolder.riskHappenEvacuationNum, String.valueOf(item.disasterEvacuationCount));
        setCountOrZero(viewHolder.riskHappenOutOfDangerNum, String.valueOf(item.disasterOutOfDangerCount));
        // Economic losses pass through the same count rule, so this value is not formatted as a
        // currency amount.
        setCountOrZero(viewHolder.riskHappenEcoLossNum, String.valueOf(item.disasterEconomicLosses));
    }

    @NonNull
    @Override
    protected RiskStatisticsListHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // RecyclerView attaches the row itself, so attachToRoot stays false. The parent only
        // supplies layout params.
        View view = layoutInflater.inflate(R.layout.recycle_item_daily_risk_statistics, parent, false);
        return new RiskStatisticsListHolder(view);
    }

    void setTextOrEmpty(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }
    /**
     * A null view is skipped; a null or empty value becomes "0".
     */
    void setCountOrZero(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "0" : value);
    }


    /**
     * Field names follow the layout ids, and each patrol or disaster value has exactly one view. A
     * view missing from recycle_item_daily_risk_statistics leaves its field null, and that value
     * is then not shown.
     */
    public class RiskStatisticsListHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView riskPatrolNum;
        private TextView riskRideNum;
        private TextView riskPersonNum;
        private TextView riskHappenNum;
        private TextView riskHappenRideNum;
        private TextView riskHappenPersonNum;
        private TextView riskHappenHurtNum;
        private TextView riskHappenDoomNum;
        private TextView riskHappenMissNum;
        private TextView riskHappenEvacuationNum;
        private TextView riskHappenOutOfDangerNum;
        private TextView riskHappenEcoLossNum;

        public RiskStatisticsListHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }


        /**
         * Runs once per holder from the constructor, so scrolling rebinds never search the
         * hierarchy again.
         */
        void bindViews(View rootView) {
            riskPatrolNum = rootView.findViewById(R.id.riskPatrolNum);
            riskRideNum = rootView.findViewById(R.id.riskRideNum);
            riskPersonNum = rootView.findViewById(R.id.riskPersonNum);
            riskHappenNum = rootView.findViewById(R.id.riskHappenNum);
            riskHappenRideNum = rootView.findViewById(R.id.riskHappenRideNum);
            riskHappenPersonNum = rootView.findViewById(R.id.riskHappenPersonNum);
            riskHappenHurtNum = rootView.findViewById(R.id.riskHappenHurtNum);
            riskHappenDoomNum = rootView.findViewById(R.id.riskHappenDoomNum);
            riskHappenMissNum = rootView.findViewById(R.id.riskHappenMissNum);
            riskHappenEvacuationNum = rootView.findViewById(R.id.riskHappenEvacuationNum);
            riskHappenOutOfDangerNum = rootView.findViewById(R.id.riskHappenOutOfDangerNum);
            riskHappenEcoLossNum = rootView.findViewById(R.id.riskHappenEcoLossNum);
        }
    }
}
