/*
 * Fills one statistics card in a multitype RecyclerView list for each HiddenStatistics item. Data
 * comes from two places: the bound item supplies the region, the newly added point count and the
 * patrol and occurrence counts. The injected source is asked once per bind, keyed by the item's
 * region, for a second HiddenStatistics holding point totals, scale counts and a type map, and
 * also supplies an id that is written into the update-time field. When there is no source or no
 * loaded result, an empty HiddenStatistics stands in so the getters are always called on a
 * non-null object. The type map is shown as "name(count)" pieces, and colorNumbers tints the
 * digits inside parentheses.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HiddenStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.HiddenStatisticsSource;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder for the HiddenStatistics item type. The context is needed for colour lookup, and the
 * source for per-region lookups. The source may be null; onBindViewHolder checks for that.
 */
public class HiddenStatisticsBinder extends ItemViewBinder<HiddenStatistics, HiddenStatisticsBinder.HiddenStatisticsHolder> {
    /**
     * Used only to resolve R.color.blue when tinting numbers in colorNumbers.
     */
    private Context context;
    /**
     * May be null. onBindViewHolder then skips the lookup and leaves the update time as "".
     */
    HiddenStatisticsSource statisticsSource;

    public HiddenStatisticsBinder(Context context, HiddenStatisticsSource source) {
        this.context = context;
        this.statisticsSource = source;
    }

    //给括号里的数字染色
    private SpannableString colorNumbers(String text) {
        // Null or empty input returns an empty SpannableString, so the matcher never sees null and
        // callers always get something they can set.
        if (TextUtils.isEmpty(text)) return new SpannableString("");
        SpannableString spannable = new SpannableString(text);

        // 正则表达式匹配括号里的数字
        Pattern pattern = Pattern.compile("(?<=\\()\\d+(?=\\))");
        // The lookbehind and lookahead keep the parentheses out of the match, so only the digits
        // are coloured. For "Road(12) " the only match is start 5, end 7, which covers "12". Text
        // such as "(3a)", "(-1)" or "(null)" does not match and stays uncoloured.
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A fresh ForegroundColorSpan is made for each match. Setting the same span object
            // again would move it instead of adding a second coloured range.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                    start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return spannable;
    }

    /**
     * Joins every map entry as "key(value) " in the map's iteration order, with a trailing space.
     * For example {A=2, B=5} becomes "A(2) B(5) " with 2 and 5 tinted. A null map clears the text,
     * and a null TextView makes this a no-op.
     */
    private void bindTypes(TextView textView, HiddenStatistics hiddenStatistics) {
        if (textView != null) {
            new ArrayList<>();
            if (hiddenStatistics.getTypes() != null) {
                Iterator<Map.Entry<String, Integer>> iterator = hiddenStatistics.getTypes().entrySet().iterator();
                StringBuilder builder = new StringBuilder();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> item = iterator.next();
                    // A null count is appended as "null" inside the parentheses. colorNumbers does
                    // not match it, so it shows uncoloured.
                    builder.append(item.getKey() + "(" + item.getValue() + ")").append(" ");
                }
                textView.setText(colorNumbers(builder.toString()));
            } else {
                textView.setText("");
            }
        }
    }

    /**
     * Binds one card. Region, newly added count and the patrol/happen counts come from item. Point
     * totals, scale counts and type data come from the source-loaded statistics. Each plain field
     * goes through setTextOrZero or setTextOrEmpty, so a missing view or empty value never throws
     * there.
     */
    @Override
    protected void onBindViewHolder(@NonNull HiddenStatisticsHolder holder, @NonNull HiddenStatistics item) {
        setTextOrEmpty(HiddenStatisticsHolder.getRegionView(holder), item.getRegion());
        HiddenStatistics statistics = null;
        String updateTime = "";
        if (statisticsSource != null) {
            // The region is the lookup key, so rows for different regions can show different
            // totals even when their items are otherwise alike.
            statistics = statisticsSource.loadHiddenStatistics(item.getRegion());
            // The source's id, not a field of item, is what fills the update-time view.
            updateTime = statisticsSource.getId();
        }
        // Stands in for a missing source or a null result, so the statistics getters below never
        // hit a null receiver.
        if (statistics == null) statistics = new HiddenStatistics();
        setTextOrEmpty(HiddenStatisticsHolder.getUpdateTimeView(holder), updateTime);
        setTextOrZero(HiddenStatisticsHolder.getHiddenPointNumView(holder), statistics.getHiddenPointNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenPointPepleNumView(holder), statistics.getHiddenPointPepleNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenPointEcoLossNumView(holder), statistics.getHiddenPointEcoLossNum());
        setTextOrZero(HiddenStatisticsHolder.getHugeHiddenPointNumView(holder), statistics.getHugeHiddenPointNum());
        setTextOrZero(HiddenStatisticsHolder.getHugeHiddenPointPepleNumView(holder), statistics.getHugeHiddenPointPepleNum());
        setTextOrZero(HiddenStatisticsHolder.getHugeHiddenPointEcoLossNumView(holder), statistics.getHugeHiddenPointEcoLossNum());
        // Wraps the item's new-point count in a fixed prefix and suffix, substituting "0" when it
        // is null or empty. It is therefore routed through setTextOrEmpty, since the string is
        // never empty.
        setTextOrEmpty(HiddenStatisticsHolder.getHiddenPointNumIncreasedView(holder), "新增隐患点 " + (TextUtils.isEmpty(item.getHiddenPointNum()) ? "0" : item.getHiddenPointNum()) + " 个");
        setTextOrZero(HiddenStatisticsHolder.getHiddenPatrolNumView(holder), item.getHiddenPatrolNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenRideNumView(holder), item.getHiddenRideNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenPersonNumView(holder), item.getHiddenPersonNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenNumView(holder), item.getHiddenHappenNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenRideNumView(holder), item.getHiddenHappenRideNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenPersonNumView(holder), item.getHiddenHappenPersonNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenHurtNumView(holder), item.getHiddenHappenHurtNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenDoomNumView(holder), item.getHiddenHappenDoomNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenMissNumView(holder), item.getHiddenHappenMissNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenEvacuationNumView(holder), item.getHiddenHappenEvacuationNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenOutOfDangerNumView(holder), item.getHiddenHappenOutOfDangerNum());
        setTextOrZero(HiddenStatisticsHolder.getHiddenHappenEcoLossNumView(holder), item.getHiddenHappenEcoLossNum());
        // The four scale counts come from the loaded statistics, not from item, like the point
        // totals above.
        setTextOrZero(HiddenStatisticsHolder.getHugeScaleNumView(holder), statistics.getHugeScaleNum());
        setTextOrZero(HiddenStatisticsHolder.getLargeScaleNumView(holder), statistics.getLargeScaleNum());
        setTextOrZero(HiddenStatisticsHolder.getMiddleScaleNumView(holder), statistics.getMiddleScaleNum());
        setTextOrZero(HiddenStatisticsHolder.getSmallScaleNumView(holder), statistics.getSmallScaleNum());
        // Builds "(n)", where n is the number of distinct type keys; for example, three keys give
        // "(3)". A null map gives "(0)", and colorNumbers then tints the number.
        String labelText = "(";
        if (statistics.getTypes() != null) {
            labelText += statistics.getTypes().keySet().size();
        } else {
            labelText += "0";
        }
        labelText += ")";
        // Unlike the other fields, this view is used without a null check. The inflated layout
        // must therefore contain R.id.totalTypeCount.
        HiddenStatisticsHolder.getTotalTypeCountView(holder).setText(colorNumbers(labelText));
        // Passes the loaded statistics, not item, so the type list matches the count shown in the
        // line above.
        bindTypes(HiddenStatisticsHolder.getTotalTypesView(holder), statistics);
    }

    @Override
    @NonNull
    protected HiddenStatisticsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the layout params from the XML apply.
        View root = inflater.inflate(R.layout.recycle_item_hidden_statistics, parent, false);
        return new HiddenStatisticsHolder(root);
    }

    /**
     * Null or empty values show as "0". A missing TextView is skipped silently.
     */
    void setTextOrZero(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "0" : value);
        }
    }

    /**
     * Null or empty values show as "". A missing TextView is skipped.
     */
    void setTextOrEmpty(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Looks up every card view once when the holder is created, so binds reuse the references. A
     * view id missing from the layout leaves that field null, which the setter helpers tolerate.
     */
    class HiddenStatisticsHolder extends RecyclerView.ViewHolder {
        private TextView regionView;
        private TextView hiddenPointNumIncreasedView;
        private TextView updateTimeView;
        private TextView hiddenPointNumView;
        private TextView hiddenPointPepleNumView;
        private TextView hiddenPointEcoLossNumView;
        private TextView hugeHiddenPointNumView;
        private TextView hugeHiddenPointPepleNumView;
        private TextView hugeHiddenPointEcoLossNumView;
        private TextView totalTypeCountView;
        private TextView totalTypesView;
        private TextView hugeScaleNumView;
        private TextView largeScaleNumView;
        private TextView middleScaleNumView;
        private TextView smallScaleNumView;
        private TextView hiddenPatrolNumView;
        private TextView hiddenRideNumView;
        private TextView hiddenPersonNumView;
        private TextView hiddenHappenNumView;
        private TextView hiddenHappenRideNumView;
        private TextView hiddenHappenPersonNumView;
        private TextView hiddenHappenHurtNumView;
        private TextView hiddenHappenDoomNumView;
        private TextView hiddenHappenMissNumView;
        private TextView hiddenHappenEvacuationNumView;
        private TextView hiddenHappenOutOfDangerNumView;
        private TextView hiddenHappenEcoLossNumView;

        public View rootView;

        public HiddenStatisticsHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        /**
         * Field names match the layout ids one to one. Adding a new statistic needs a field, a
         * lookup here, an accessor and a setter call in onBindViewHolder.
         */
        void bindViews(View rootView) {
            regionView = rootView.findViewById(R.id.region);
            hiddenPointNumIncreasedView = rootView.findViewById(R.id.hiddenPointNumIncreased);
            updateTimeView = rootView.findViewById(R.id.updateTime);
            hiddenPointNumView = rootView.findViewById(R.id.hiddenPointNum);
            hiddenPointPepleNumView = rootView.findViewById(R.id.hiddenPointPepleNum);
            hiddenPointEcoLossNumView = rootView.findViewById(R.id.hiddenPointEcoLossNum);
            hugeHiddenPointNumView = rootView.findViewById(R.id.hugeHiddenPointNum);
            hugeHiddenPointPepleNumView = rootView.findViewById(R.id.hugeHiddenPointPepleNum);
            hugeHiddenPointEcoLossNumView = rootView.findViewById(R.id.hugeHiddenPointEcoLossNum);
            totalTypeCountView = rootView.findViewById(R.id.totalTypeCount);
            totalTypesView = rootView.findViewById(R.id.totalTypes);
            hugeScaleNumView = rootView.findViewById(R.id.hugeScaleNum);
            largeScaleNumView = rootView.findViewById(R.id.largeScaleNum);
            middleScaleNumView = rootView.findViewById(R.id.middleScaleNum);
            smallScaleNumView = rootView.findViewById(R.id.smallScaleNum);
            hiddenPatrolNumView = rootView.findViewById(R.id.hiddenPatrolNum);
            hiddenRideNumView = rootView.findViewById(R.id.hiddenRideNum);
            hiddenPersonNumView = rootView.findViewById(R.id.hiddenPersonNum);
            hiddenHappenNumView = rootView.findViewById(R.id.hiddenHappenNum);
            hiddenHappenRideNumView = rootView.findViewById(R.id.hiddenHappenRideNum);
            hiddenHappenPersonNumView = rootView.findViewById(R.id.hiddenHappenPersonNum);
            hiddenHappenHurtNumView = rootView.findViewById(R.id.hiddenHappenHurtNum);
            hiddenHappenDoomNumView = rootView.findViewById(R.id.hiddenHappenDoomNum);
            hiddenHappenMissNumView = rootView.findViewById(R.id.hiddenHappenMissNum);
            hiddenHappenEvacuationNumView = rootView.findViewById(R.id.hiddenHappenEvacuationNum);
            hiddenHappenOutOfDangerNumView = rootView.findViewById(R.id.hiddenHappenOutOfDangerNum);
            hiddenHappenEcoLossNumView = rootView.findViewById(R.id.hiddenHappenEcoLossNum);
        }

        /**
         * Each static accessor just returns the holder's field. A null result means the id was
         * absent from the inflated layout.
         */
        static TextView getUpdateTimeView(HiddenStatisticsHolder holder) {
            return holder.updateTimeView;
        }

        static TextView getHiddenHappenDoomNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenDoomNumView;
        }

        static TextView getHiddenHappenEcoLossNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenEcoLossNumView;
        }

        static TextView getHiddenHappenEvacuationNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenEvacuationNumView;
        }

        static TextView getHiddenHappenHurtNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenHurtNumView;
        }

        static TextView getHiddenHappenMissNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenMissNumView;
        }

        static TextView getHiddenHappenNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenNumView;
        }

        static TextView getHiddenHappenOutOfDangerNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenOutOfDangerNumView;
        }

        static TextView getHiddenHappenPersonNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenPersonNumView;
        }

        static TextView getHiddenHappenRideNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenHappenRideNumView;
        }

        static TextView getHiddenPatrolNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenPatrolNumView;
        }

        static TextView getHiddenPersonNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenPersonNumView;
        }

        static TextView getHiddenPointEcoLossNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenPointEcoLossNumView;
        }

        static TextView getHiddenPointNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenPointNumView;
        }

        static TextView getHiddenPointNumIncreasedView(HiddenStatisticsHolder holder) {
            return holder.hiddenPointNumIncreasedView;
        }

        static TextView getHiddenPointPepleNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenPointPepleNumView;
        }

        static TextView getHiddenRideNumView(HiddenStatisticsHolder holder) {
            return holder.hiddenRideNumView;
        }

        static TextView getHugeHiddenPointEcoLossNumView(HiddenStatisticsHolder holder) {
            return holder.hugeHiddenPointEcoLossNumView;
        }

        static TextView getHugeHiddenPointNumView(HiddenStatisticsHolder holder) {
            return holder.hugeHiddenPointNumView;
        }

        static TextView getHugeHiddenPointPepleNumView(HiddenStatisticsHolder holder) {
            return holder.hugeHiddenPointPepleNumView;
        }

        static TextView getHugeScaleNumView(HiddenStatisticsHolder holder) {
            return holder.hugeScaleNumView;
        }

        static TextView getLargeScaleNumView(HiddenStatisticsHolder holder) {
            return holder.largeScaleNumView;
        }

        static TextView getMiddleScaleNumView(HiddenStatisticsHolder holder) {
            return holder.middleScaleNumView;
        }

        static TextView getRegionView(HiddenStatisticsHolder holder) {
            return holder.regionView;
        }

        static TextView getSmallScaleNumView(HiddenStatisticsHolder holder) {
            return holder.smallScaleNumView;
        }

        static TextView getTotalTypeCountView(HiddenStatisticsHolder holder) {
            return holder.totalTypeCountView;
        }

        static TextView getTotalTypesView(HiddenStatisticsHolder holder) {
            return holder.totalTypesView;
        }
    }
}
