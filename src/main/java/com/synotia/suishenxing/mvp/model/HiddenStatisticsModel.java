/*
 * Loads and exports regional statistics. requestStatistics sends two SuishenxingApi queries, one
 * for patrol and disaster figures and one for point totals, zips their results and indexes the
 * totals' items by region. requestSave takes that same Triple and builds spreadsheet rows from it.
 * These are a header row from the two lists' headers, one row per item of the first list joined to
 * the second list by region, and a tail row from the tailers. It then writes the rows with
 * ExcelUtil and reports the file path in a BaseResult.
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
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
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

import kotlin.Triple;

import app.contract.HiddenStatisticsContract;

/**
 * 隐患点区域统计模型层
 */
public class HiddenStatisticsModel extends BaseModel implements HiddenStatisticsContract.Model {

    public HiddenStatisticsModel(Context context) {
        super(context);
    }
    /**
     * 数据获取
     */
    @Override
    public DisposableSubscriber requestStatistics(String regionCode, String startTime, String endTime, final OnModelCallBack<Triple<HiddenStatisticsList,HiddenStatisticsList,Map<String,HiddenStatistics>>> callBack) {

        //获取当前日期
        DateUtils.getCurrentTime();
        //获取当前0点时间戳
        long currentDate=DateUtils.toMillis(DateUtils.getCurrentDate()+" 00:00:00");

        // The screen passes start date, end date and region, in that order, so regionCode holds
        // the start, startTime the end and endTime the region. An end later than today's midnight
        // is replaced by the current time for the totals, as for the risk point totals.
        long start=DateUtils.toMillis(startTime);
        // parStartTime feeds only the totals query, while the patrol query below still receives
        // the unadjusted startTime.
        String parStartTime="";
        if(start>currentDate){
            //开始时间晚于今天0点时，改用当前时间
            parStartTime=DateUtils.getCurrentTime();
        }else{
            parStartTime=startTime;
        }

        // Patrol and disaster figures over the chosen period, for the region.
        Flowable<HiddenStatisticsList> patrolFlowable=ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .queryHiddenStatistics(regionCode,startTime,endTime)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // Point totals up to the (adjusted) end date, for the region.
        Flowable<HiddenStatisticsList> pointFlowable=ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .queryHiddenStatisticsTotal(parStartTime,endTime)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        // zipWith pairs one item from each query, so the callback receives a result only after
        // both queries have emitted. If either query emits nothing, the zip emits nothing.
        Flowable<Triple<HiddenStatisticsList,HiddenStatisticsList,Map<String,HiddenStatistics>>> zipFlowable=patrolFlowable.zipWith(pointFlowable,(t1,t2)->{
           // The map is keyed by region so requestSave can look up each patrol row's totals
           // directly, and if two items share a region the later one wins. An absent or empty t2
           // yields an empty map.
           Map<String,HiddenStatistics> map2 =new HashMap<>();
            if(t2!=null&&t2.items!=null&&!t2.items.isEmpty()){
                int t2Size=t2.items.size();
                for(int i=0;i<t2Size;i++){
                    HiddenStatistics x=t2.items.get(i);
                    map2.put(x.getRegion(),x);
                }
            }
            // t2 is kept alongside the map because requestSave reads its headers and tailers.
            return new Triple<>(t1,t2,map2);
        });
        return subscribeTo(zipFlowable
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * 导出
     */
    @Override
    public DisposableSubscriber requestSave(Triple<HiddenStatisticsList,HiddenStatisticsList,Map<String,HiddenStatistics>> data, final OnModelCallBack<BaseResult<String>> callBack) {

        // Building the rows and writing the file happen inside map when subscribeTo subscribes.
        // Exceptions thrown there therefore go down the stream to onErrorResumeNext rather than
        // out of requestSave.
        return subscribeTo(Flowable.just(data)
                //组装数据
                .map(value -> {
                    HiddenStatisticsList t1=value.getFirst();
                    HiddenStatisticsList t2=value.getSecond();
                    Map<String,HiddenStatistics> map2=value.getThird();
                    List<Map<String,Object>> pages =new ArrayList<>();
                    // The body has one row per item of t1, so regions present only in t2 are not
                    // exported.
                    int pageSize=t1.items.size();
                    // In the header row, columns 0, 1 and 10 to 21 come from t1's headers and
                    // columns 2 to 9 come from t2's. t1's header list must therefore hold at least
                    // 22 entries and t2's at least 10, or get throws.
                    Map<String,Object> firstRow =new HashMap<>();
                    firstRow.put("序号",t1.getHeaders().get(0));
                    firstRow.put("区域",t1.getHeaders().get(1));
                    firstRow.put("隐患点在册个数",t2.getHeaders().get(2));
                    firstRow.put("重大隐患点个数",t2.getHeaders().get(3));
                    firstRow.put("重大隐患点威胁人数",t2.getHeaders().get(4));
                    firstRow.put("重大隐患点潜在经济损失",t2.getHeaders().get(5));
                    firstRow.put("险情级别-特大",t2.getHeaders().get(6));
                    firstRow.put("险情级别-大",t2.getHeaders().get(7));
                    firstRow.put("险情级别-中",t2.getHeaders().get(8));
                    firstRow.put("险情级别-小",t2.getHeaders().get(9));
                    firstRow.put("隐患点巡查次数",t1.getHeaders().get(10));
                    firstRow.put("隐患点巡查车次",t1.getHeaders().get(11));
                    firstRow.put("隐患点巡查人次",t1.getHeaders().get(12));
                    firstRow.put("隐患点发灾次数",t1.getHeaders().get(13));
                    firstRow.put("隐患点发灾车次",t1.getHeaders().get(14));
                    firstRow.put("隐患点发灾人次",t1.getHeaders().get(15));
                    firstRow.put("隐患点发灾死亡人数",t1.getHeaders().get(16));
                    firstRow.put("隐患点发灾失踪人数",t1.getHeaders().get(17));
                    firstRow.put("隐患点发灾受伤人数",t1.getHeaders().get(18));
                    firstRow.put("隐患点发灾撤离人数",t1.getHeaders().get(19));
                    firstRow.put("隐患点发灾脱险人数",t1.getHeaders().get(20));
                    firstRow.put("隐患点发灾直接经济损失",t1.getHeaders().get(21));
                    pages.add(firstRow);
                    for(int i=0;i<pageSize;i++){
                        HiddenStatistics current =t1.getItems().get(i);
                        Map<String,Object> row =new HashMap<>();
                        // Row numbers start at 1 and are stored as strings, for example "3" for
                        // the third item.
                        row.put("序号",(i+1)+"");
                        row.put("区域",current.getRegion());
                        HiddenStatistics temp=map2.get(current.getRegion());
                        // A region missing from the totals map leaves its eight total columns
                        // absent from the row map rather than set to zero.
                        if(temp!=null){
                            row.put("隐患点在册个数",temp.getHiddenPointNum());
                            row.put("重大隐患点个数",temp.getHugeHiddenPointNum());
                            row.put("重大隐患点威胁人数",temp.getHugeHiddenPointPepleNum());
                            row.put("重大隐患点潜在经济损失",temp.getHugeHiddenPointEcoLossNum());
                            row.put("险情级别-特大",temp.getHugeScaleNum());
                            row.put("险情级别-大",temp.getLargeScaleNum());
                            row.put("险情级别-中",temp.getMiddleScaleNum());
                            row.put("险情级别-小",temp.getSmallScaleNum());
                        }
                        row.put("隐患点巡查次数",current.getHiddenPatrolNum());
                        row.put("隐患点巡查车次",current.getHiddenRideNum());
                        row.put("隐患点巡查人次",current.getHiddenPersonNum());
                        row.put("隐患点发灾次数",current.getHiddenHappenNum());
                        row.put("隐患点发灾车次",current.getHiddenHappenRideNum());
                        row.put("隐患点发灾人次",current.getHiddenHappenPersonNum());
                        row.put("隐患点发灾死亡人数",current.getHiddenHappenDoomNum());
                        row.put("隐患点发灾失踪人数",current.getHiddenHappenMissNum());
                        row.put("隐患点发灾受伤人数",current.getHiddenHappenHurtNum());
                        row.put("隐患点发灾撤离人数",current.getHiddenHappenEvacuationNum());
                        row.put("隐患点发灾脱险人数",current.getHiddenHappenOutOfDangerNum());
                        row.put("隐患点发灾直接经济损失",current.getHiddenHappenEcoLossNum());
                        pages.add(row);
                    }
                    Map<String,Object> lastRow =new HashMap<>();

                    // The tail row uses the same column split between t1 and t2 as the header row,
                    // but takes its values from the tailers.
                    lastRow.put("序号",t1.getTailers().get(0));
                    lastRow.put("区域",t1.getTailers().get(1));
                    lastRow.put("隐患点在册个数",t2.getTailers().get(2));
                    lastRow.put("重大隐患点个数",t2.getTailers().get(3));
                    lastRow.put("重大隐患点威胁人数",t2.getTailers().get(4));
                    lastRow.put("重大隐患点潜在经济损失",t2.getTailers().get(5));
                    lastRow.put("险情级别-特大",t2.getTailers().get(6));
                    lastRow.put("险情级别-大",t2.getTailers().get(7));
                    lastRow.put("险情级别-中",t2.getTailers().get(8));
                    lastRow.put("险情级别-小",t2.getTailers().get(9));

                    lastRow.put("隐患点巡查次数",t1.getTailers().get(10));
                    lastRow.put("隐患点巡查车次",t1.getTailers().get(11));
                    lastRow.put("隐患点巡查人次",t1.getTailers().get(12));
                    lastRow.put("隐患点发灾次数",t1.getTailers().get(13));
                    lastRow.put("隐患点发灾车次",t1.getTailers().get(14));
                    lastRow.put("隐患点发灾人次",t1.getTailers().get(15));
                    lastRow.put("隐患点发灾死亡人数",t1.getTailers().get(16));
                    lastRow.put("隐患点发灾失踪人数",t1.getTailers().get(17));
                    lastRow.put("隐患点发灾受伤人数",t1.getTailers().get(18));
                    lastRow.put("隐患点发灾撤离人数",t1.getTailers().get(19));
                    lastRow.put("隐患点发灾脱险人数",t1.getTailers().get(20));
                    lastRow.put("隐患点发灾直接经济损失",t1.getTailers().get(21));

                    pages.add(lastRow);
                    // t1 travels with the rows because its update time and date range name the
                    // file and supply the period text.
                    return new Pair<HiddenStatisticsList,List<Map<String,Object>>>(t1,pages);
                })
                //执行导出
                .map(value -> {
                    // The file name ends with the update time formatted as yyyyMMddHHmmss, so an
                    // update at 14:05:09 gives a 14-digit suffix ending in 140509.
                    String fileTitle="隐患点区域统计_" + DateUtils.formatTime("yyyyMMddHHmmss", value.first.getUpdateTime());
                    long start=DateUtils.toMillis(value.first.getStartDate());
                    long end=DateUtils.toMillis(value.first.getEndDate());
                    String timeStart=DateUtils.formatDate("yyyyMMdd",new Date(start));
                    String timeEnd=DateUtils.formatDate("yyyyMMdd",new Date(end));
                    // Example: a start and end on the same day leave a single yyyyMMdd string.
                    // Different days give the start, then 至, then the end. The resulting text is
                    // passed to writeExcel as its third argument.
                    if(!timeStart.equals(timeEnd)){
                        timeStart =timeStart+"至"+ timeEnd;
                    }
                    // The header list repeats the keys used in every row map, in the same order
                    // the columns were filled.
                    String[] header={"序号","区域","隐患点在册个数","重大隐患点个数","重大隐患点威胁人数","重大隐患点潜在经济损失","险情级别-特大","险情级别-大","险情级别-中","险情级别-小","隐患点巡查次数","隐患点巡查车次","隐患点巡查人次","隐患点发灾次数","隐患点发灾车次","隐患点发灾人次","隐患点发灾死亡人数","隐患点发灾失踪人数","隐患点发灾受伤人数","隐患点发灾撤离人数","隐患点发灾脱险人数","隐患点发灾直接经济损失"};
                    String filepath= ExcelUtil.writeExcel(getContext(),fileTitle,timeStart,Arrays.asList(header),(List) value.second);

                    BaseResult< String> result=new BaseResult<String>();
                    // The result is built locally after writeExcel returns, and its data carries
                    // the file path.
                    result.setCode("0000");
                    result.setData(filepath);
                    result.setMsg("下载成功："+filepath);
                    return result;
                })
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

}
