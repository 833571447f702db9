/*
 * Turns a daily report into a spreadsheet file on the device, and fetches pages of daily report
 * items from the server. requestSubmitReport runs buildTable and then exportReport inside one
 * Flowable, so any exception from either step passes through ErrorToObservableFunction before it
 * reaches the callback. buildTable and exportReport use the same nine column keys, and these must
 * stay in step for cells to land in the right columns. requestReportPage posts the query as JSON
 * and unwraps the server result with ServerResultFunc.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.ReportItem;
import com.synotia.suishenxing.beans.ReportList;
import com.synotia.suishenxing.beans.daily.DailyReportPO;
import com.synotia.suishenxing.beans.dz.StatisticsQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.ExcelUtil;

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

import app.contract.ReportStatisticsQueryContract;

public class DailyReportModel extends BaseModel implements ReportStatisticsQueryContract.ReportStatisticsQueryModel {

    /**
     * Builds rows keyed by column name: one header row from the report headers, one row per item
     * numbered from 1, then a total row from the tailers. Headers need at least nine entries and
     * tailers at least eight; otherwise get throws IndexOutOfBoundsException, which the calling
     * stream turns into an error. The report is returned with the table because exportReport still
     * needs its dates.
     */
    private static Pair<ReportList, List<Map<String, String>>> buildTable(ReportList report) throws Exception {
        List<Map<String, String>> table = new ArrayList<>();
        int size = report.getItems().size();
        Map<String, String> headRow = new HashMap<>();
        headRow.put("id", report.getHeaders().get(0));
        headRow.put("Region", report.getHeaders().get(1));
        headRow.put("OtherRideNum", report.getHeaders().get(2));
        headRow.put("OtherPersonNum", report.getHeaders().get(3));
        headRow.put("MsgNum", report.getHeaders().get(4));
        headRow.put("WatchmanNum", report.getHeaders().get(5));
        headRow.put("WarningNum", report.getHeaders().get(6));
        headRow.put("RiskAversionNum", report.getHeaders().get(7));
        headRow.put("Reporter", report.getHeaders().get(8));
        table.add(headRow);
        for (int i = 0; i < size; i++) {
            DailyReportPO item = report.getItems().get(i);
            Map<String, String> row = new HashMap<>();
            // Row numbers are one-based, so the third item (i = 2) gets "3". The expression i + 1
            // + "" is evaluated left to right, so the addition happens before the conversion to a
            // string.
            row.put("id", i + 1 + "");
            row.put("Region", item.getRegion());
            row.put("OtherRideNum", item.getOtherRideNum());
            row.put("OtherPersonNum", item.getOtherPersonNum());
            row.put("MsgNum", item.getMsgNum());
            row.put("WatchmanNum", item.getWatchmanNum());
            row.put("WarningNum", item.getWarningNum());
            row.put("RiskAversionNum", item.getRiskAversionNum());
            row.put("Reporter", item.getReporter());
            table.add(row);
        }
        // The total row fills only the six count columns, from tailer indexes 2 to 7, and its id
        // cell takes a fixed label. Region and Reporter are left out of the map, and tailers 0, 1
        // and 8 are never read.
        Map<String, String> totalRow = new HashMap<>();
        totalRow.put("id", "小计");
        totalRow.put("OtherRideNum", report.getTailers().get(2));
        totalRow.put("OtherPersonNum", report.getTailers().get(3));
        totalRow.put("MsgNum", report.getTailers().get(4));
        totalRow.put("WatchmanNum", report.getTailers().get(5));
        totalRow.put("WarningNum", report.getTailers().get(6));
        totalRow.put("RiskAversionNum", report.getTailers().get(7));
        table.add(totalRow);
        return new Pair<>(report, table);
    }

    private BaseResult exportReport(Pair<ReportList, List<Map<String, String>>> pair) throws Exception {
        // The file name carries the report's update time to the second, so exports made after the
        // report is updated get different names.
        String fileName = "日报统计_" + DateUtils.formatTime("yyyyMMddHHmmss", pair.first.getUpdateTime());
        // Start and end are parsed to epoch millis and then reformatted to day precision, so only
        // calendar days are compared. A range whose start and end fall on the same day gets one
        // date; any other range gets both dates joined by a separator.
        long startLong = DateUtils.parseTime(pair.first.getStartDate());
        long endLong = DateUtils.parseTime(pair.first.getEndDate());
        String date;
        String start = DateUtils.formatDate("yyyyMMdd", new Date(startLong));
        String end = DateUtils.formatDate("yyyyMMdd", new Date(endLong));
        if (start.equals(end)) {
            date = start;
        } else {
            date = start + "至" + end;
        }
        // Gives the column order for the sheet. Each key must match a key used in buildTable, or
        // that column comes out empty.
        String[] keySet = new String[]{"id", "Region", "OtherRideNum",
                "OtherPersonNum", "MsgNum", "WatchmanNum",
                "WarningNum", "RiskAversionNum", "Reporter"};
        String path = ExcelUtil.writeExcel(getContext(), fileName, date
                , Arrays.asList(keySet), pair.second);
        // The result is built locally, not by a server call: code "0000", the written path as
        // data, and the path again inside the message.
        BaseResult baseResult = new BaseResult();
        baseResult.setCode("0000");
        baseResult.setData(path);
        baseResult.setMsg("下载成功：" + path);
        return baseResult;
    }

    public DailyReportModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestSubmitReport(ReportList report, OnModelCallBack<BaseResult<String>> callBack) {
        // Flowable.just wraps the report so that the two map steps run inside the stream and their
        // checked exceptions become stream errors.
        return subscribeTo(Flowable
                .just(report)
                .map(report1 -> {
                    return buildTable(report1);
                })
                .map(pair -> {
                    return exportReport(pair);
                })
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<BaseResult<String>>(callBack)
        );
    }

    @Override
    public DisposableSubscriber requestReportPage(StatisticsQuery query, OnModelCallBack<Pager<ReportItem>> callBack) {
        // Gson serializes the whole query object into the JSON body, so every non-null field of
        // StatisticsQuery is sent.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .listDailyReports(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>()), new CallbackSubscriber<>(callBack));
    }
}
