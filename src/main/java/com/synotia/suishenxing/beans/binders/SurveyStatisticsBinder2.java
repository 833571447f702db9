/*
 * Turns a SurveyStatistics item into one RecyclerView row for a multitype adapter.
 * onCreateViewHolder inflates the row layout, and the holder looks up its TextViews once so that
 * later binds can reuse them. onBindViewHolder then fills each view. Text values go through
 * setTextOrZero, so a null or empty value shows "0". The date row takes its text from the
 * TitleProvider rather than from the item. The type map is shown twice: as a "(n)" key count, and
 * as a "key(value) " list. colorizeNumbers paints the bracketed digits in both using the stored
 * context.
 */
package com.synotia.suishenxing.beans.binders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.SurveyStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.TitleProvider;

public class SurveyStatisticsBinder2 extends ItemViewBinder<SurveyStatistics, SurveyStatisticsBinder2.StatisticsViewHolder> {
    /**
     * Read only by colorizeNumbers to resolve R.color.blue, so it must be a context that can
     * resolve app resources.
     */
    private Context context;
    /**
     * May be null; the date row then gets an empty string, which setTextOrZero shows as "0".
     */
    private final TitleProvider textSource;
     public SurveyStatisticsBinder2(Context context, TitleProvider textSource) {
        this.context = context;
         this.textSource = textSource;
    }
    /**
     * Returns a new span-bearing copy of the text, or an empty SpannableString for null or empty
     * input. Example: "fire(3) flood(12) " gets blue spans over "3" and "12" only. "(3a)" gets
     * none, because the digits must be directly followed by ")".
     */
    private SpannableString colorizeNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(text);
        // 匹配数字，确保数字在括号内：正则表达式匹配括号内的数字
        Pattern pattern = Pattern.compile("(?<=\\()\\d+(?=\\))");
        // The lookbehind and lookahead keep both parentheses out of the match, so start and end
        // cover the digits alone.
        Matcher matcher = pattern.matcher(text);

        // Each find resumes after the previous match. A new ForegroundColorSpan is built per match
        // because setting the same span object again would move it rather than add a second one.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // 设置数字颜色为蓝色
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }
    /**
     * Builds one "key(value) " chunk per entry, in the map's own iteration order, and keeps the
     * trailing space. Example: {fire=3, flood=1} gives "fire(3) flood(1) ". A null map clears the
     * text, and an empty map yields "". A null value prints as "(null)" and is left uncolored
     * because it has no digits.
     */
    private void setTypeCounts(TextView textView, Map<String, Integer> typeMap) {
        if (textView != null) {
            List<String> formatTypes = new ArrayList<>();
            if (typeMap != null) {
                Iterator<Map.Entry<String, Integer>> iterator = typeMap.entrySet().iterator();
                StringBuilder type = new StringBuilder();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> typeEntry = iterator.next();
                    type.append(typeEntry.getKey() + "(" + typeEntry.getValue() + ") ");
                }
                textView.setText(colorizeNumbers(type.toString()));
            } else {
                textView.setText("");
            }
        }
    }
    @Override
    protected void onBindViewHolder(@NonNull StatisticsViewHolder holder, @NonNull SurveyStatistics item) {
        // Each call is independent, so the order of these rows does not matter; a row whose view
        // was not found in the layout is skipped.
        setTextOrZero(StatisticsViewHolder.getRegion(holder), item.getRegion());
        // Every row gets the same provider title, not a per-item date.
        setTextOrZero(StatisticsViewHolder.getCurDate(holder), textSource != null ? textSource.getTitle() : "");
        setTextOrZero(StatisticsViewHolder.getReceiveCallNum(holder), item.getReceiveCallNum());
        setTextOrZero(StatisticsViewHolder.getNonEmergencyNum(holder), item.getNonEmergencyNum());
        setTextOrZero(StatisticsViewHolder.getEmergencyNum(holder), item.getEmergencyNum());
        setTextOrZero(StatisticsViewHolder.getPerilNum(holder), item.getPerilNum());
        setTextOrZero(StatisticsViewHolder.getSurveyRideNum(holder), item.getSurveyRideNum());
        setTextOrZero(StatisticsViewHolder.getSurveyPersonNum(holder), item.getSurveyPersonNum());
        setTextOrZero(StatisticsViewHolder.getSurveyHurtNum(holder), item.getSurveyHurtNum());
        setTextOrZero(StatisticsViewHolder.getSurveyDoomNum(holder), item.getSurveyDoomNum());
        setTextOrZero(StatisticsViewHolder.getSurveyMissNum(holder), item.getSurveyMissNum());
        setTextOrZero(StatisticsViewHolder.getSurveyEvacuationNum(holder), item.getSurveyEvacuationNum());
        setTextOrZero(StatisticsViewHolder.getSurveyOutOfDangerNum(holder), item.getSurveyOutOfDangerNum());
        setTextOrZero(StatisticsViewHolder.getSurveyDirEcoLossNum(holder), item.getSurveyDirEcoLossNum());
        // This counts distinct type keys, not the sum of their counts. Example: {fire=3, flood=1}
        // gives "2", and a null map gives "0".
        String size;
        if (item.getTypes() != null){
            size = item.getTypes().keySet().size() + "";
        }else {
            size = "0";
        }
        // The parentheses are needed so the colorizeNumbers pattern matches the count; "2" alone
        // would stay uncolored.
        size = "("+size+")";
        StatisticsViewHolder.getTotalTypeCount(holder).setText(colorizeNumbers(size));
        // Fills the per-type list after the total, from the same map.
        setTypeCounts(StatisticsViewHolder.getTotalTypes(holder), item.getTypes());

    }

    @NonNull
    @Override
    protected StatisticsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the root's layout params are resolved.
        View root = inflater.inflate(R.layout.recycle_item_survey_statistics, parent, false);
        return new StatisticsViewHolder(root);
    }

    /**
     * Shows "0" only for null or empty text. Any other string, numeric or not (such as a region
     * name), is shown unchanged, and a null view is ignored.
     */
    void setTextOrZero(TextView textView, String text) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? "0" : text);
        }

    }
    /**
     * Caches the row's TextViews so binding does not repeat findViewById on every scroll.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder {
        private TextView region;
        private TextView curDate;
        private TextView receiveCallNum;
        private TextView nonEmergencyNum;
        private TextView emergencyNum;
        private TextView perilNum;
        private TextView surveyRideNum;
        private TextView surveyPersonNum;
        private TextView surveyHurtNum;
        private TextView surveyDoomNum;
        private TextView surveyMissNum;
        private TextView surveyEvacuationNum;
        private TextView surveyOutOfDangerNum;
        private TextView surveyDirEcoLossNum;
        private TextView totalTypeCount;
        private TextView totalTypes;


        private View rootView;

        public StatisticsViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }


        /**
         * findViewById returns null for an id absent from the inflated layout. That field then
         * stays null, and setTextOrZero skips it on every bind.
         */
        void bindViews(View root) {
            region = root.findViewById(R.id.region);
            curDate = root.findViewById(R.id.curDate);
            receiveCallNum = root.findViewById(R.id.receiveCallNum);
            nonEmergencyNum = root.findViewById(R.id.nonEmergencyNum);
            emergencyNum = root.findViewById(R.id.emergencyNum);
            perilNum = root.findViewById(R.id.perilNum);
            surveyRideNum = root.findViewById(R.id.surveyRideNum);
            surveyPersonNum = root.findViewById(R.id.surveyPersonNum);
            surveyHurtNum = root.findViewById(R.id.surveyHurtNum);
            surveyDoomNum = root.findViewById(R.id.surveyDoomNum);
            surveyMissNum = root.findViewById(R.id.surveyMissNum);
            surveyEvacuationNum = root.findViewById(R.id.surveyEvacuationNum);
            surveyOutOfDangerNum = root.findViewById(R.id.surveyOutOfDangerNum);
            surveyDirEcoLossNum = root.findViewById(R.id.surveyDirEcoLossNum);
            totalTypeCount = root.findViewById(R.id.totalTypeCount);
            totalTypes = root.findViewById(R.id.totalTypes);
        }

        /**
         * The accessors are static and take the holder as an argument; each returns the view
         * cached by bindViews.
         */
        static TextView getRegion(StatisticsViewHolder viewHolder) {
            return viewHolder.region;
        }

        static TextView getCurDate(StatisticsViewHolder viewHolder) {
            return viewHolder.curDate;
        }

        static TextView getReceiveCallNum(StatisticsViewHolder viewHolder) {
            return viewHolder.receiveCallNum;
        }

        static TextView getNonEmergencyNum(StatisticsViewHolder viewHolder) {
            return viewHolder.nonEmergencyNum;
        }

        static TextView getEmergencyNum(StatisticsViewHolder viewHolder) {
            return viewHolder.emergencyNum;
        }

        static TextView getPerilNum(StatisticsViewHolder viewHolder) {
            return viewHolder.perilNum;
        }

        static TextView getSurveyRideNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyRideNum;
        }

        static TextView getSurveyPersonNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyPersonNum;
        }

        static TextView getSurveyHurtNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyHurtNum;
        }

        static TextView getSurveyDoomNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyDoomNum;
        }

        static TextView getSurveyMissNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyMissNum;
        }

        static TextView getSurveyEvacuationNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyEvacuationNum;
        }

        static TextView getSurveyOutOfDangerNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyOutOfDangerNum;
        }

        static TextView getSurveyDirEcoLossNum(StatisticsViewHolder viewHolder) {
            return viewHolder.surveyDirEcoLossNum;
        }

        static TextView getTotalTypeCount(StatisticsViewHolder viewHolder) {
            return viewHolder.totalTypeCount;
        }

        static TextView getTotalTypes(StatisticsViewHolder viewHolder) {
            return viewHolder.totalTypes;
        }
    }
}
