/*
 * Loads emergency survey statistics for a date range and region from the server, and exports a
 * loaded SurveyStatisticsList to a spreadsheet file. The fetch serializes a StatisticsQuery to
 * JSON and posts it. The export passes the list to buildExportRows, which flattens it into rows
 * keyed by column name, and then to exportToFile, which builds the sheet name and date title and
 * writes the file with ExcelUtil. Both paths end in a CallbackSubscriber, so network failures and
 * export exceptions arrive on the same callback error path.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.SurveyStatistics;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.dz.StatisticsQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.ExcelUtil;
import com.synotia.suishenxing.view.UniversalItemDecoration;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.SurveyStatisticsContract;

public class SurveyStatisticsModel extends BaseModel implements SurveyStatisticsContract.Model {
    public SurveyStatisticsModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestSurveyStatistics(String startDate, String endDate, String region, OnModelCallBack<SurveyStatisticsList> onModelCallBack) {
        StatisticsQuery query = new StatisticsQuery();
        query.setRegion(region);
        query.setStartDate(startDate);
        query.setEndDate(endDate);
        // The query is built and serialized at once on the calling thread, and a null argument is
        // left out of the JSON under Gson's default settings.
        String json = new Gson().toJson(query);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Flowable<SurveyStatisticsList> observable = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://api.survey.example/", SuishenxingApi.class)
                .querySurveyStatistics(body)
                .map(new ServerResultFunc<SurveyStatisticsList>())
                .onErrorResumeNext(new ErrorToObservableFunction<SurveyStatisticsList>());
        return subscribeTo(observable, new CallbackSubscriber<>(onModelCallBack));
    }

    // Pairs the source list with the export rows: header row, one row per item, then the total row.
    private static Pair buildExportRows(SurveyStatisticsList data) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        int size = data.getItems().size();
        // Headers and tailers are read at fixed indexes 0 to 12, so each list needs at least 13
        // entries or an IndexOutOfBoundsException ends the export; any extra entries are ignored.
        Map<String, String> head = new HashMap<>();
        head.put("序号", data.getHeaders().get(0));
        head.put("区域", data.getHeaders().get(1));
        head.put("地灾接报个数", data.getHeaders().get(2));
        head.put("地灾宗数", data.getHeaders().get(3));
        head.put("非地灾宗数", data.getHeaders().get(4));
        head.put("调查车次", data.getHeaders().get(5));
        head.put("调查人次", data.getHeaders().get(6));
        head.put("调查死亡人数", data.getHeaders().get(7));
        head.put("调查失踪人数", data.getHeaders().get(8));
        head.put("调查受伤人数", data.getHeaders().get(9));
        head.put("调查撤离人数", data.getHeaders().get(10));
        head.put("调查脱险人数", data.getHeaders().get(11));
        head.put("调查直接经济损失", data.getHeaders().get(12));
        rows.add(head);
        for (int i = 0; i < size; i++) {
            SurveyStatistics item = data.getItems().get(i);
            Map<String, String> row = new HashMap<>();
            // Serial numbers start at 1: the first item becomes row "1" and the last becomes row
            // size.
            int index = i + 1;
            row.put("序号", "" + index);
            row.put("区域", item.getRegion());
            row.put("地灾接报个数", item.getReceiveCallNum());
            // the sheet's 地灾宗数 column: the region's 灾情 and 险情 cases together
            row.put("地灾宗数", String.valueOf(UniversalItemDecoration.parseIntOrDefault(item.getEmergencyNum(), 0)
                    + UniversalItemDecoration.parseIntOrDefault(item.getPerilNum(), 0)));
            row.put("非地灾宗数", item.getNonEmergencyNum());
            row.put("调查车次", item.getSurveyRideNum());
            row.put("调查人次", item.getSurveyPersonNum());
            row.put("调查死亡人数", item.getSurveyDoomNum());
            row.put("调查失踪人数", item.getSurveyMissNum());
            row.put("调查受伤人数", item.getSurveyHurtNum());
            row.put("调查撤离人数", item.getSurveyEvacuationNum());
            row.put("调查脱险人数", item.getSurveyOutOfDangerNum());
            row.put("调查直接经济损失", item.getSurveyDirEcoLossNum());
            rows.add(row);
        }

        // The tail row is copied as the server supplied it rather than summed from the item rows
        // above.
        Map<String, String> tail = new HashMap<>();
        tail.put("序号", data.getTailers().get(0));
        tail.put("区域", data.getTailers().get(1));
        tail.put("地灾接报个数", data.getTailers().get(2));
        tail.put("地灾宗数", data.getTailers().get(3));
        tail.put("非地灾宗数", data.getTailers().get(4));
        tail.put("调查车次", data.getTailers().get(5));
        tail.put("调查人次", data.getTailers().get(6));
        tail.put("调查死亡人数", data.getTailers().get(7));
        tail.put("调查失踪人数", data.getTailers().get(8));
        tail.put("调查受伤人数", data.getTailers().get(9));
        tail.put("调查撤离人数", data.getTailers().get(10));
        tail.put("调查脱险人数", data.getTailers().get(11));
        tail.put("调查直接经济损失", data.getTailers().get(12));
        rows.add(tail);
        // The raw Pair carries the source list along with the rows because exportToFile still
        // needs its update time and date range.
        return new Pair(data, rows);
    }

    private BaseResult<String> exportToFile(Pair pair) throws Exception {
        // The sheet name ends in the update time formatted to the second as a 14-digit
        // yyyyMMddHHmmss stamp.
        String sheetName = "应急调查统计_" + DateUtils.formatDateTime("yyyyMMddHHmmss", ((SurveyStatisticsList) pair.first).getUpdateTime());
        long startDate = DateUtils.parseMillis(((SurveyStatisticsList) pair.first).getStartDate());
        long endDate = DateUtils.parseMillis(((SurveyStatisticsList) pair.first).getEndDate());
        String title = DateUtils.formatDay("yyyyMMdd", new Date(startDate));
        String end = DateUtils.formatDay("yyyyMMdd", new Date(endDate));
        // When start and end fall on the same yyyyMMdd day, the title is that single 8-digit day;
        // otherwise it becomes the start day, 至, then the end day.
        if (!title.equals(end)) {
            title = title + "至" + end;
        }
        // These names are the same keys that buildExportRows puts in each row map, and they are
        // passed in this order as dataTitle, so the two must change together.
        String[] headers = new String[]{"序号", "区域", "地灾接报个数", "地灾宗数", "非地灾宗数"
                , "调查车次", "调查人次", "调查死亡人数", "调查失踪人数"
                , "调查受伤人数", "调查撤离人数", "调查脱险人数", "调查直接经济损失"};
        List<String> dataTitle = Arrays.asList(headers);
        // The unchecked cast relies on buildExportRows having stored the list of row maps as the
        // pair's second element.
        List<Map<String, String>> dataList = (List<Map<String, String>>) pair.second;
        String filepath = ExcelUtil.writeExcel(getContext(),
                sheetName, title, dataTitle, dataList);
        BaseResult<String> result = new BaseResult<>();
        // The result is built locally, not returned by a server, and it carries the written file
        // path both as its data and in the message after 下载成功.
        result.setCode("0000");
        result.setData(filepath);
        result.setMsg("下载成功：" + filepath);
        return result;
    }

    @Override
    public DisposableSubscriber requestSaveSurveyStatistics(SurveyStatisticsList data, OnModelCallBack<BaseResult<String>> onModelCallBack) {
        // Flowable.just throws a NullPointerException at once for a null data; otherwise any
        // exception from buildExportRows, the date parsing or ExcelUtil is caught by map and
        // passed through onErrorResumeNext to the callback.
        Flowable<BaseResult<String>> observable = Flowable.just(data)
                .map(d -> buildExportRows(d))
                .map(pair -> exportToFile(pair))
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return subscribeTo(observable, new CallbackSubscriber<>(onModelCallBack));
    }
}
