/*
 * Loads daily-report statistics for a date range and region, and exports a loaded statistics list
 * to an Excel file. requestStatisticsList posts a StatisticsQuery as JSON and delivers the parsed
 * ReportStatisticsList to the callback. requestSubmitStatistics builds column-keyed rows in
 * toExcelRows and writes them with ExcelUtil in exportReport. It then reports the file path as a
 * locally built BaseResult. Both methods return the subscriber from subscribeTo, so the caller can
 * cancel.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.daily.DailyReportPO;
import com.synotia.suishenxing.beans.dz.StatisticsQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.ExcelUtil;

import app.contract.ReportStatisticsListContract;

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

public class ReportStatisticsModel extends BaseModel implements ReportStatisticsListContract.ReportStatisticsListModel {

    public ReportStatisticsModel(Context context) {
        super(context);
    }


    @Override
    public DisposableSubscriber requestStatisticsList(String queryStartDate, String queryEndDate, String town,
                                                      final OnModelCallBack<ReportStatisticsList> callback) {

        StatisticsQuery statisticsQuery = new StatisticsQuery();
        // The town argument is sent as the query's region.
        statisticsQuery.setRegion(town);
        statisticsQuery.setStartDate(queryStartDate);
        statisticsQuery.setEndDate(queryEndDate);
        String jsonString = new Gson().toJson(statisticsQuery);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        SuishenxingApi service = ApiServiceFactory
                .INSTANCE
                .create(getContext(),
                        "https://api.example/",
                        SuishenxingApi.class);
        // ServerResultFunc maps the reply to a ReportStatisticsList, and errors are handed to
        // ErrorToObservableFunction.
        Flowable<ReportStatisticsList> flowable = service
                .queryDailyReportStatistics(body)
                .map(new ServerResultFunc<ReportStatisticsList>())
                .onErrorResumeNext(new ErrorToObservableFunction<ReportStatisticsList>());
        return subscribeTo(flowable, new CallbackSubscriber<>(callback));
    }

    @Override
    public DisposableSubscriber requestSubmitStatistics(ReportStatisticsList statisticsList,
                                                        final OnModelCallBack<BaseResult<String>> callback) {

        // Both map steps run only when the stream is subscribed. An exception there, such as too
        // few header entries or a failed write, goes to ErrorToObservableFunction and then to the
        // callback rather than being thrown from this method.
        Flowable<BaseResult<String>> flowable =
                Flowable.just(statisticsList)
                        .map(list -> toExcelRows(list))
                        .map(r -> exportReport(r))
                        .onErrorResumeNext(new ErrorToObservableFunction<BaseResult<String>>());

        return subscribeTo(flowable, new CallbackSubscriber<>(callback));
    }

    /**
     * 表头行、数据行和合计行，按列名组成表格行
     */
    private static Pair<ReportStatisticsList, List<Map<String, String>>> toExcelRows(ReportStatisticsList statisticsList) throws Exception {
        // Every row is a map from the fixed column names to cell text, in three parts: the header
        // row, one row per item, then the totals row.
        List<Map<String, String>> mapList = new ArrayList<>();
        int index = 0;
        Map<String, String> row = new HashMap<String, String>();
        // Headers are consumed in order, one per column, so getHeaders() needs at least eight
        // entries, and entry 0 goes to the first column.
        row.put("序号", statisticsList.getHeaders().get(index++));
        row.put("区域", statisticsList.getHeaders().get(index++));
        row.put("其他车次", statisticsList.getHeaders().get(index++));
        row.put("其他人次", statisticsList.getHeaders().get(index++));
        row.put("预警短信数", statisticsList.getHeaders().get(index++));
        row.put("值守人员数", statisticsList.getHeaders().get(index++));
        row.put("成功预警次数", statisticsList.getHeaders().get(index++));
        row.put("成功避险人数", statisticsList.getHeaders().get(index++));
        mapList.add(row);
        {
            int i = 0;
            int size = statisticsList.getItems().size();
            while (i < size) {
                // i is incremented before the serial number is written, so the first item gets "1"
                // and the last gets the item count.
                DailyReportPO one = statisticsList.getItems().get(i++);
                row = new HashMap<String, String>();
                row.put("序号", i + "");
                row.put("区域", one.getRegion());
                row.put("其他车次", one.getOtherRideNum());
                row.put("其他人次", one.getOtherPersonNum());
                row.put("预警短信数", one.getMsgNum());
                row.put("值守人员数", one.getWatchmanNum());
                row.put("成功预警次数", one.getWarningNum());
                row.put("成功避险人数", one.getRiskAversionNum());
                mapList.add(row);
            }
        }

        //合计
        index = 0;
        // The totals row reads getTailers() with the same eight-column layout as the header row.
        row = new HashMap<String, String>();
        row.put("序号", statisticsList.getTailers().get(index++));
        row.put("区域", statisticsList.getTailers().get(index++));
        row.put("其他车次", statisticsList.getTailers().get(index++));
        row.put("其他人次", statisticsList.getTailers().get(index++));
        row.put("预警短信数", statisticsList.getTailers().get(index++));
        row.put("值守人员数", statisticsList.getTailers().get(index++));
        row.put("成功预警次数", statisticsList.getTailers().get(index++));
        row.put("成功避险人数", statisticsList.getTailers().get(index++));
        mapList.add(row);

        // The original list travels along with the rows because exportReport reads its update time
        // and date range.
        return new Pair<ReportStatisticsList, List<Map<String, String>>>(statisticsList, mapList);
    }

    /**
     * The raw Pair is cast back: first is the ReportStatisticsList and second is the row list
     * built by toExcelRows.
     */
    private BaseResult<String> exportReport(Pair pair) throws Exception {

        //excel名称：日报区域统计_yyyyMMddHHmmss
        String excelName = "日报区域统计_" + DateUtils.formatTime("yyyyMMddHHmmss", ((ReportStatisticsList) pair.first).getUpdateTime());

        // Both dates are reformatted as yyyyMMdd, so the sheet name compares calendar days only.
        // The same day gives a single date, and different days give start + "至" + end.
        long queryStartDate = DateUtils.toMillis(((ReportStatisticsList) pair.first).getStartDate());
        long queryEndDate = DateUtils.toMillis(((ReportStatisticsList) pair.first).getEndDate());

        String sQueryStartDate = DateUtils.formatDate("yyyyMMdd", new Date(queryStartDate));
        String sQueryEndDate = DateUtils.formatDate("yyyyMMdd", new Date(queryEndDate));

        String sheetName = sQueryStartDate;
        if (!sQueryStartDate.equals(sQueryEndDate)) {
            sheetName += "至" + sQueryEndDate;
        }

        // These column names must match the keys used in toExcelRows, or the cells will not line
        // up with the headers.
        String[] stringHeadArray = new String[]{"序号", "区域", "其他车次", "其他人次", "预警短信数", "值守人员数", "成功预警次数", "成功避险人数"};

        // ExcelUtil writes the sheet and returns the file path that goes into the result.
        String filePath = ExcelUtil.writeExcel(getContext(),
                excelName, sheetName,
                Arrays.asList(stringHeadArray),
                (List<Map<String, String>>) pair.second);

        BaseResult<String> result = new BaseResult<>();
        // The success code is set here on the client, since no server call is involved in the
        // export.
        result.setCode("0000");
        result.setData(filePath);
        result.setMsg("下载成功：" + filePath);
        return result;
    }
}
