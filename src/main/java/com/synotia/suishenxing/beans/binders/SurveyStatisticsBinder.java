/*
 * Fills a twelve-figure statistics card from a SurveyStatisticsList, putting each getter's string
 * into its own TextView. The holder looks up all twelve views once when it is created, and each
 * bind rewrites all of them, so a recycled card never keeps an old figure. Missing figures are
 * shown as 0.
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
import com.synotia.suishenxing.beans.SurveyStatisticsList;

import me.drakeet.multitype.ItemViewBinder;

public class SurveyStatisticsBinder extends ItemViewBinder<SurveyStatisticsList, SurveyStatisticsBinder.SurveyStatisticsHolder> {

    @NonNull
    @Override
    protected SurveyStatisticsHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.recycle_item_daily_survey, viewGroup, false);
        return new SurveyStatisticsHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SurveyStatisticsHolder holder, @NonNull SurveyStatisticsList surveyStatisticsList) {
        // Each getter is paired with the view of the same name. Pairing one with the wrong view
        // would display that figure in another view's place without any error.
        setNumberText(holder.receiveCallView, surveyStatisticsList.getReceiveCallNum());
        setNumberText(holder.nonEmergencyView, surveyStatisticsList.getNonEmergencyNum());
        setNumberText(holder.emergencyView, surveyStatisticsList.getEmergencyNum());
        setNumberText(holder.perilView, surveyStatisticsList.getPerilNum());
        setNumberText(holder.rideView, surveyStatisticsList.getSurveyRideNum());
        setNumberText(holder.personView, surveyStatisticsList.getSurveyPersonNum());
        setNumberText(holder.hurtView, surveyStatisticsList.getSurveyHurtNum());
        setNumberText(holder.doomView, surveyStatisticsList.getSurveyDoomNum());
        setNumberText(holder.missView, surveyStatisticsList.getSurveyMissNum());
        setNumberText(holder.evacuationView, surveyStatisticsList.getSurveyEvacuationNum());
        setNumberText(holder.outOfDangerView, surveyStatisticsList.getSurveyOutOfDangerNum());
        setNumberText(holder.dirEcoLossView, surveyStatisticsList.getSurveyDirEcoLossNum());
    }

    /**
     * Null or empty text becomes "0", while a value such as "12" is shown as is. The text is not
     * parsed, so non-numeric strings pass through unchanged. A view absent from the layout is
     * skipped.
     */
    void setNumberText(TextView tv, String s) {
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(s) ? "0" : s);
        }
    }

    /**
     * Holds the twelve figure views. Any ID missing from the layout leaves its field null, which
     * setNumberText tolerates.
     */
    public class SurveyStatisticsHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView receiveCallView;
        private TextView nonEmergencyView;
        private TextView emergencyView;
        private TextView perilView;
        private TextView rideView;
        private TextView personView;
        private TextView hurtView;
        private TextView doomView;
        private TextView missView;
        private TextView evacuationView;
        private TextView outOfDangerView;
        private TextView dirEcoLossView;

        public SurveyStatisticsHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            // Each view id matches the statistic name in the getter used for it during binding.
            // Adding a figure means adding a field, a lookup here and a setNumberText call.
            receiveCallView = itemView.findViewById(R.id.receiveCallNum);
            nonEmergencyView = itemView.findViewById(R.id.nonEmergencyNum);
            emergencyView = itemView.findViewById(R.id.emergencyNum);
            perilView = itemView.findViewById(R.id.perilNum);
            rideView = itemView.findViewById(R.id.surveyRideNum);
            personView = itemView.findViewById(R.id.surveyPersonNum);
            hurtView = itemView.findViewById(R.id.surveyHurtNum);
            doomView = itemView.findViewById(R.id.surveyDoomNum);
            missView = itemView.findViewById(R.id.surveyMissNum);
            evacuationView = itemView.findViewById(R.id.surveyEvacuationNum);
            outOfDangerView = itemView.findViewById(R.id.surveyOutOfDangerNum);
            dirEcoLossView = itemView.findViewById(R.id.surveyDirEcoLossNum);
        }
    }
}
