/*
 * Renders one region's risk-statistics card with two parallel sections. The upper block is filled
 * from the bound RiskStatistics item. The lower block is filled from a second RiskStatistics that
 * the injected RiskStatisticsSource loads for the same region name, with a time label taken from
 * provider.getId(). Per-type counts become nested list rows whose bracketed numbers
 * highlightNumbers colours blue, and the five risk-level rows are looked up by fixed label keys.
 * Both type lists get a new adapter on every bind.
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
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.RiskStatisticsSource;

/**
 * 区域数据分析
 */
public class RegionStatisticsBinder extends ItemViewBinder<RiskStatistics, RegionStatisticsBinder.RegionStatisticsHolder> {
    /**
     * Resolves R.color.blue for highlighting and builds each ListItemAdapter, so it must be set
     * before any bind.
     */
    Context context;
    /**
     * May be null. onBindViewHolder then binds the lower block from a fresh RiskStatistics and
     * leaves the time label blank.
     */
    RiskStatisticsSource provider;

    public RegionStatisticsBinder(Context context, RiskStatisticsSource provider) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * Returns a spannable copy of input in which every run of plain digits sitting directly
     * between "(" and ")" is coloured. The lookbehind and lookahead keep the brackets themselves
     * uncoloured, and text such as "(-1)" or "(1.5)" is not matched. Example: "A(12) B(3) " gets
     * spans at [2,4) for "12" and [8,9) for "3". Null or empty input returns an empty span, so
     * callers never receive null.
     */
    private SpannableString highlightNumbers(String input) {
        if (TextUtils.isEmpty(input)) return new SpannableString("");
        SpannableString spannableString = new SpannableString(input);
        // 正则表达式匹配（）中的数字
        String regex = "(?<=\\()\\d+(?=\\))";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // 应用蓝色颜色到匹配的数字
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Builds one row per typeList entry. The title is "key(count)". The subtitle joins that key's
     * subTypeList entries as "name(count) ", including a trailing space, and both go through
     * highlightNumbers. Example: typeList {A=5} with subTypeList {A={a=2, b=3}} gives the title
     * "A(5)" and the subtitle "a(2) b(3) ". Rows follow the maps' own iteration order.
     */
    private void setTypeList(MyListView listView, RiskStatistics item) {
        if (listView == null) return;
        List<Pair<SpannableString, SpannableString>> list = new ArrayList<>();
        // A null typeList gives an empty list, so the view is still reset and a recycled row shows
        // no old types.
        if (item.typeList != null) {
            for (Map.Entry<String, Integer> entry : item.typeList.entrySet()) {
                SpannableString title = highlightNumbers(entry.getKey() + "(" + entry.getValue() + ")");
                Map<String, Integer> stringMap = item.subTypeList.get(entry.getKey());
                StringBuilder builder = new StringBuilder();
                // A type with no subTypeList entry gets an empty subtitle rather than being
                // dropped.
                if (stringMap != null) {
                    for (Map.Entry<String, Integer> entry2 : stringMap.entrySet()) {
                        builder.append(entry2.getKey() + "(" + entry2.getValue() + ") ");
                    }
                }
                SpannableString subTitle = highlightNumbers(builder.toString());
                list.add(new Pair<>(title, subTitle));
            }
        }


        // A new adapter on each bind replaces what the recycled row showed. list_item_type must
        // contain text_title and text_title_sub, because bindView uses both without a null check.
        listView.setAdapter(new ListItemAdapter<>(context, list, new ListItemAdapter.ItemCallback<Pair<SpannableString, SpannableString>>() {
            @Override
            public void bindView(ListItemAdapter.ViewHolder holder, Pair<SpannableString, SpannableString> item, int position) {
                TextView itemView = holder.view.findViewById(R.id.text_title);
                TextView itemViewSub = holder.view.findViewById(R.id.text_title_sub);
                itemView.setText(item.first);
                itemViewSub.setText(item.second);
            }

            @Override
            public int getLayoutId() {
                return R.layout.list_item_type;
            }

            // Tapping a type row has no effect.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, Pair<SpannableString, SpannableString> item, int position, long id) {
            }
        }));
    }

    @NonNull
    @Override
    protected RegionStatisticsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.recycle_item_region_statistics, parent, false);
        return new RegionStatisticsHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RegionStatisticsHolder holder, @NonNull RiskStatistics item) {
        // Upper block: every value from here down to the risk levels is read straight from the
        // bound item.
        setTextOrEmpty(holder.regionName, item.region);
        // typeCount is wrapped in brackets so highlightNumbers colours it; for example, 7 becomes
        // "(7)" with the "7" in blue.
        setHighlightedText(holder.totalTypeCount, highlightNumbers("(" + item.typeCount + ")"));
        setTextOrEmpty(holder.totalCount, item.count);
        setTypeList(holder.totalTypeList, item);
        setRiskLevelCount(holder.totalRiskLevel1, item.riskLevelList, "极高风险(红)");
        setRiskLevelCount(holder.totalRiskLevel2, item.riskLevelList, "高风险(橙)");
        setRiskLevelCount(holder.totalRiskLevel3, item.riskLevelList, "中风险(黄)");
        setRiskLevelCount(holder.totalRiskLevel4, item.riskLevelList, "低风险(蓝)");
        setRiskLevelCount(holder.totalRiskLevel5, item.riskLevelList, "不纳入管理");


        // Lower block: the provider is asked for the same region's figures. When the provider is
        // absent or returns null, the substitution below uses an empty RiskStatistics, so every
        // later field still binds with that object's defaults instead of dereferencing null.
        RiskStatistics data = null;
        String time = "";
        if (provider != null) {
            data = provider.loadRiskStatistics(item.region);
            time = provider.getId();
        }
        setTextOrEmpty(holder.totalTime, time);
        data = data == null ? new RiskStatistics() : data;
        // From here on every value comes from data, never from item.
        setTextOrEmpty(holder.count, data.count);
        setHighlightedText(holder.typeCount, highlightNumbers("(" + data.typeCount + ")"));
        setTypeList(holder.typeList, data);
        setRiskLevelCount(holder.riskLevel1, data.riskLevelList, "极高风险(红)");
        setRiskLevelCount(holder.riskLevel2, data.riskLevelList, "高风险(橙)");
        setRiskLevelCount(holder.riskLevel3, data.riskLevelList, "中风险(黄)");
        setRiskLevelCount(holder.riskLevel4, data.riskLevelList, "低风险(蓝)");
        setRiskLevelCount(holder.riskLevel5, data.riskLevelList, "不纳入管理");


        // The patrol and disaster fields exist only in the lower block; the upper block has no
        // matching views.
        setTextOrEmpty(holder.patrolCount, data.patrolCount);
        setTextOrEmpty(holder.patrolRideCount, data.patrolRideCount);
        setTextOrEmpty(holder.patrolPersonCount, data.patrolPersonCount);
        setTextOrEmpty(holder.disasterCount, data.disasterCount);
        setTextOrEmpty(holder.disasterMissCount, data.disasterMissCount);
        setTextOrEmpty(holder.disasterRideCount, data.disasterRideCount);
        setTextOrEmpty(holder.disasterHurtCount, data.disasterHurtCount);
        setTextOrEmpty(holder.disasterPersonCount, data.disasterPersonCount);
        setTextOrEmpty(holder.disasterDoomCount, data.disasterDoomCount);
        setTextOrEmpty(holder.disasterEconomicLosses, data.disasterEconomicLosses);
    }

    /**
     * Shows the count stored under key, or "0" when the map is null or lacks the key. Keys must
     * match the literal labels exactly, including the bracketed colour names.
     */
    private void setRiskLevelCount(TextView textView, Map<String, Integer> map, String key) {
        if (textView == null) return;
        textView.setText(map == null || !map.containsKey(key) ? "0" : map.get(key).toString());
    }

    void setIntText(TextView textView, int value) {
        if (textView == null) return;
        textView.setText(value + "");
    }

    /**
     * Same blanking rule as setTextOrEmpty, but it keeps the span's colouring.
     */
    void setHighlightedText(TextView textView, SpannableString value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    void setTextOrEmpty(TextView textView, String value) {
        if (textView == null) return;
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Holds two parallel sets of views. The mTotal* ids and mRegionName belong to the upper block
     * bound from the item. The plain m* ids belong to the lower block bound from the provider's
     * data.
     */
    class RegionStatisticsHolder extends RecyclerView.ViewHolder {
        public View rootView;
        MyListView typeList;
        MyListView totalTypeList;
        TextView regionName;
        TextView totalCount;
        TextView totalTime;
        TextView totalTypeCount;
        TextView totalRiskLevel1;
        TextView totalRiskLevel2;
        TextView totalRiskLevel3;
        TextView totalRiskLevel4;
        TextView totalRiskLevel5;
        TextView count;
        TextView typeCount;
        TextView riskLevel1;
        TextView riskLevel2;
        TextView riskLevel3;
        TextView riskLevel4;
        TextView riskLevel5;
        TextView patrolCount;
        TextView patrolRideCount;
        TextView patrolPersonCount;
        TextView disasterCount;
        TextView disasterMissCount;
        TextView disasterRideCount;
        TextView disasterHurtCount;
        TextView disasterPersonCount;
        TextView disasterDoomCount;
        TextView disasterEconomicLosses;

        public RegionStatisticsHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }


        void bindViews(View rootView) {
            this.typeList = rootView.findViewById(R.id.mTypeList);
            this.totalTypeList = rootView.findViewById(R.id.mTotalTypeList);
            regionName = rootView.findViewById(R.id.mRegionName);
            totalCount = rootView.findViewById(R.id.mTotalCount);
            totalTime = rootView.findViewById(R.id.mTotalTime);
            totalTypeCount = rootView.findViewById(R.id.mTotalTypeCount);
            totalRiskLevel1 = rootView.findViewById(R.id.mTotalRiskLevel1);
            totalRiskLevel2 = rootView.findViewById(R.id.mTotalRiskLevel2);
            totalRiskLevel3 = rootView.findViewById(R.id.mTotalRiskLevel3);
            totalRiskLevel4 = rootView.findViewById(R.id.mTotalRiskLevel4);
            totalRiskLevel5 = rootView.findViewById(R.id.mTotalRiskLevel5);
            count = rootView.findViewById(R.id.mCount);
            typeCount = rootView.findViewById(R.id.mTypeCount);
            riskLevel1 = rootView.findViewById(R.id.mRiskLevel1);
            riskLevel2 = rootView.findViewById(R.id.mRiskLevel2);
            riskLevel3 = rootView.findViewById(R.id.mRiskLevel3);
            riskLevel4 = rootView.findViewById(R.id.mRiskLevel4);
            riskLevel5 = rootView.findViewById(R.id.mRiskLevel5);
            patrolCount = rootView.findViewById(R.id.mPatrolCount);
            patrolRideCount = rootView.findViewById(R.id.mPatrolRideCount);
            patrolPersonCount = rootView.findViewById(R.id.mPatrolPersonCount);
            disasterCount = rootView.findViewById(R.id.mDisasterCount);
            disasterMissCount = rootView.findViewById(R.id.mDisasterMissCount);
            disasterRideCount = rootView.findViewById(R.id.mDisasterRideCount);
            disasterHurtCount = rootView.findViewById(R.id.mDisasterHurtCount);
            disasterPersonCount = rootView.findViewById(R.id.mDisasterPersonCount);
            disasterDoomCount = rootView.findViewById(R.id.mDisasterDoomCount);
            disasterEconomicLosses = rootView.findViewById(R.id.mDisasterEconomicLosses);
        }
    }
}
