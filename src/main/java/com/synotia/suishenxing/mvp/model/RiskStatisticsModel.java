/*
 * Builds regional risk-point statistics and exports them to a spreadsheet. requestStatistics
 * checks the date range in emitDateRange. fetchStatistics then runs two requests, one for the
 * chosen period and one for totals up to a possibly clamped end date, and zips their results into
 * a triple: the period list, the totals list, and the totals indexed by region. requestSave takes
 * that same triple back. buildExportRows flattens it into a header row, one row per period region
 * and a tail row, and exportFile writes these with ExcelUtil and wraps the returned string in a
 * success result.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import androidx.core.util.Pair;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.ExcelUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import org.reactivestreams.Publisher;

import app.contract.RiskStatisticsContract;

public class RiskStatisticsModel  extends BaseModel implements RiskStatisticsContract.Model {

	
	 public RiskStatisticsModel(Context context) {
        super(context);
    }
	 
	@Override
	public DisposableSubscriber requestStatistics(String start_date, String end_date,
			String entity_type, final OnModelCallBack<Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>>> callBack) {
			// The dates are passed to emitDateRange end first, matching its parameter order. A
			// range error is emitted into the stream, so fetchStatistics is never called for it.
			return subscribeTo(
			    Flowable.<Triple<String, String, String>>create(emitter -> RiskStatisticsModel.emitDateRange(end_date, start_date, emitter),
				        BackpressureStrategy.ERROR
				)
				.flatMap(triple -> fetchStatistics(entity_type, triple)),
			    new CallbackSubscriber<>(callBack)
			);
	}

	// Emits (start, end, end clamped to the current time when it lies after today)
	private static void emitDateRange(String end_date, String start_date, FlowableEmitter<Triple<String, String, String>> emitter) throws Exception {
		// An end before the start fails with code 9999; an end equal to the start is accepted.
		if(DateUtils.toMillis(end_date)<DateUtils.toMillis(start_date)){
			emitter.onError(new ApiException("9999","请选择正确的时间范围"));
		}else{
			DateUtils.getCurrentTime();
			// Today's midnight is the cutoff. An end_date later than it, such as tomorrow at
			// 00:00:00, is replaced by the current time. An end_date exactly at today's midnight
			// is not greater and passes through unchanged.
			long currentDateTime=DateUtils.toMillis(DateUtils.getToday()+" 00:00:00");
		    long end_dateTime=DateUtils.toMillis(end_date);
		    String queryEndDate = end_date;
		    if(end_dateTime>currentDateTime) {
		    	queryEndDate = DateUtils.getCurrentTime();
		    }
			// The second value keeps the unclamped end_date and only the third carries the clamped
			// one; fetchStatistics uses them for different requests.
			emitter.onNext(new Triple<String, String, String>(start_date, end_date, queryEndDate));
			emitter.onComplete();
		}
	}

	private Publisher fetchStatistics(String entity_type,
			Triple<String, String, String> triple) throws Exception {
		// The period request uses the first two triple values: the start and the unclamped end.
		Flowable<RiskStatisticsList> countObservable =ApiServiceFactory.INSTANCE.create(
		        getContext(), "https://api.example/", SuishenxingApi.class
		    )
		    .queryRiskStatisticsByPeriod(triple.getFirst(), triple.getSecond(), entity_type)
		    .map(new ServerResultFunc<>())
		    .onErrorResumeNext(new ErrorToObservableFunction<>());

		// The totals request uses only the third value, the clamped end, with no start date.
		Flowable<RiskStatisticsList> totalObservable =ApiServiceFactory.INSTANCE.create(
		        getContext(), "https://api.example/", SuishenxingApi.class
		    )
		    .queryRiskStatisticsTotal(triple.getThird(), entity_type)
		    .map(new ServerResultFunc<>())
		    .onErrorResumeNext(new ErrorToObservableFunction<>());

		// zipWith pairs the first item of each request, so if either stream ends without an item,
		// no triple is emitted. The period list is the first argument and the totals list the
		// second, which is the order buildRegionMap and buildExportRows read them in.
		return countObservable.zipWith(totalObservable,
				(l,r)-> buildRegionMap(l, r)
		);
		}

	/**
	 * The map is filled only from the second list, the totals, keyed by each item's region. A null
	 * list, null items or empty items give an empty map. When two items share a region, the later
	 * one replaces the earlier.
	 */
	private static Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> buildRegionMap(RiskStatisticsList riskPointSum, RiskStatisticsList riskPointCount) throws Exception {
		Map<String, RiskStatistics> riskStatisticsHashMap = new HashMap<>(); 
		if (riskPointCount != null) {
			if (riskPointCount.items != null&& !riskPointCount.items.isEmpty() ) {
				for (int i = 0; i < riskPointCount.items.size(); i++) {
					riskStatisticsHashMap.put(riskPointCount.items.get(i).region,
							riskPointCount.items.get(i));
				}
			} 
		}
		Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>>triple3=new Triple<>(riskPointSum, riskPointCount, riskStatisticsHashMap);
		return triple3;
	}



	@Override
	public DisposableSubscriber requestSave(
			Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> listListMapTriple, final OnModelCallBack<BaseResult<String>> callBack) {
		// Both mapping steps run inside the stream, so an exception from building rows or writing
		// the file goes to ErrorToObservableFunction rather than to the caller of requestSave.
		return subscribeTo(Flowable.just(listListMapTriple)
		    .map(triple -> RiskStatisticsModel.buildExportRows(triple))
		    .map(payload -> exportFile(payload))
		    .onErrorResumeNext(new ErrorToObservableFunction<>()),
		    new CallbackSubscriber<>(callBack)
		);
	}

	/**
	 * Each row maps the column titles used in exportFile to cell text. Columns 0-1 and 13-24 come
	 * from the period list and columns 2-12 come from the totals list, and this holds in the
	 * header, data and tail rows alike. The period list's items and both lists' headers and
	 * tailers must be non-null. Each headers or tailers list needs at least 25 entries, or
	 * List.get throws IndexOutOfBoundsException.
	 */
	private static Pair<RiskStatisticsList, List<Map<String, String>>> buildExportRows(
	        Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> listListMapTriple) throws Exception {
		RiskStatisticsList riskPointSum = listListMapTriple.getFirst();
		RiskStatisticsList riskPointCount = listListMapTriple.getSecond();
		Map<String, RiskStatistics> riskStatisticsHashMap = listListMapTriple.getThird();
		List<Map<String, String>> statisticsMap=new ArrayList<>();
		
		int contentNum = riskPointSum.items.size();
		// The first row holds the server-supplied header texts by position, not the fixed titles.
		Map<String, String> rowMap0 = new HashMap<String, String>();
		rowMap0.put("序号",riskPointSum.getHeaders().get(0));
		rowMap0.put("区域",riskPointSum.getHeaders().get(1));
		
		rowMap0.put("风险点在册个数",riskPointCount.getHeaders().get(2));
		rowMap0.put("威胁人数总和",riskPointCount.getHeaders().get(3));
		rowMap0.put("潜在经济损失总和",riskPointCount.getHeaders().get(4));
		rowMap0.put("重大风险点个数",riskPointCount.getHeaders().get(5));
		rowMap0.put("重大风险点威胁人数",riskPointCount.getHeaders().get(6));
		rowMap0.put("重大风险点潜在经济损失",riskPointCount.getHeaders().get(7));
		rowMap0.put("极高风险(红)",riskPointCount.getHeaders().get(8));
		rowMap0.put("高风险(橙)",riskPointCount.getHeaders().get(9));
		rowMap0.put("中风险(黄)",riskPointCount.getHeaders().get(10));
		rowMap0.put("低风险(蓝)",riskPointCount.getHeaders().get(11));
		rowMap0.put("不纳入管理",riskPointCount.getHeaders().get(12));
			
		rowMap0.put("风险点巡查次数",riskPointSum.getHeaders().get(13));
		rowMap0.put("风险点巡查车次",riskPointSum.getHeaders().get(14));
		rowMap0.put("风险点巡查人次",riskPointSum.getHeaders().get(15));

		rowMap0.put("风险点发灾次数",riskPointSum.getHeaders().get(16));
		rowMap0.put("风险点发灾车次",riskPointSum.getHeaders().get(17));
		rowMap0.put("风险点发灾人次",riskPointSum.getHeaders().get(18));
		rowMap0.put("风险点发灾死亡人数",riskPointSum.getHeaders().get(19));
		rowMap0.put("风险点发灾失踪人数",riskPointSum.getHeaders().get(20));
		rowMap0.put("风险点发灾受伤人数",riskPointSum.getHeaders().get(21));
		rowMap0.put("风险点发灾撤离人数",riskPointSum.getHeaders().get(22));
		rowMap0.put("风险点发灾脱险人数",riskPointSum.getHeaders().get(23));
		rowMap0.put("风险点发灾直接经济损失",riskPointSum.getHeaders().get(24));
		statisticsMap.add(rowMap0);
				
		// Data rows follow the period list's order and count, so a region found only in the totals
		// list gets no row.
		for (int i = 0; i < contentNum; i++) {
			RiskStatistics riskStatistics = riskPointSum.getItems().get(i);
			Map<String, String> rowMap = new HashMap<String, String>();
			// Serial numbers are 1-based: the item at index 0 becomes "1".
			rowMap.put("序号", (i + 1) + "");
			rowMap.put("区域", riskStatistics.getRegion());
		
			// Totals are joined by exact region text. When no totals item matches, the eleven
			// totals columns are left out of this row's map rather than set to empty strings.
			RiskStatistics riskStatistics2 = riskStatisticsHashMap.get(riskStatistics.getRegion());
			if (riskStatistics2 != null) {
				rowMap.put("风险点在册个数", riskStatistics2.getCount());
				rowMap.put("威胁人数总和", riskStatistics2.getPeopleCount()); 
				rowMap.put("潜在经济损失总和",riskStatistics2.getEconomicLosses());
				rowMap.put("重大风险点个数", riskStatistics2.getHugeRiskPointCount()); 
				rowMap.put("重大风险点威胁人数",riskStatistics2.getHugeRiskPointPeopleCount());
				rowMap.put("重大风险点潜在经济损失", riskStatistics2.getHugeRiskPointEconomicLosses()); 
				rowMap.put("极高风险(红)",riskStatistics2.getHugeScaleNum());
				rowMap.put("高风险(橙)", riskStatistics2.getLargeScaleNum());
				rowMap.put("中风险(黄)", riskStatistics2.getMiddleScaleNum());
				rowMap.put("低风险(蓝)", riskStatistics2.getSmallScaleNum());
				rowMap.put("不纳入管理", riskStatistics2.getNoneScaleNum());
			}
			rowMap.put("风险点巡查次数", riskStatistics.getPatrolCount());
			rowMap.put("风险点巡查车次", riskStatistics.getPatrolRideCount());
			rowMap.put("风险点巡查人次", riskStatistics.getPatrolPersonCount());
			rowMap.put("风险点发灾次数", riskStatistics.getDisasterCount());
			rowMap.put("风险点发灾车次", riskStatistics.getDisasterRideCount());
			rowMap.put("风险点发灾人次", riskStatistics.getDisasterPersonCount());
			rowMap.put("风险点发灾死亡人数", riskStatistics.getDisasterDoomCount());
			rowMap.put("风险点发灾失踪人数", riskStatistics.getDisasterMissCount());
			rowMap.put("风险点发灾受伤人数", riskStatistics.getDisasterHurtCount());
			rowMap.put("风险点发灾撤离人数",riskStatistics.getDisasterEvacuationCount());
			rowMap.put("风险点发灾脱险人数",riskStatistics.getDisasterOutOfDangerCount());
			rowMap.put("风险点发灾直接经济损失",riskStatistics.getDisasterEconomicLosses());
			statisticsMap.add(rowMap);
		}
		
		// The tail row takes tailer texts from the same indexes and the same lists as the header
		// row.
		Map<String, String> rowMap2 = new HashMap<String, String>();
		rowMap2.put("序号",riskPointSum.getTailers().get(0));
		rowMap2.put("区域",riskPointSum.getTailers().get(1));
		
		rowMap2.put("风险点在册个数",riskPointCount.getTailers().get(2));
		rowMap2.put("威胁人数总和", riskPointCount.getTailers().get(3));
		rowMap2.put("潜在经济损失总和", riskPointCount.getTailers().get(4));
		rowMap2.put("重大风险点个数", riskPointCount.getTailers().get(5));
		rowMap2.put("重大风险点威胁人数",riskPointCount.getTailers().get(6));
		rowMap2.put("重大风险点潜在经济损失",riskPointCount.getTailers().get(7));
		rowMap2.put("极高风险(红)",riskPointCount.getTailers().get(8));
		rowMap2.put("高风险(橙)",riskPointCount.getTailers().get(9));
		rowMap2.put("中风险(黄)",riskPointCount.getTailers().get(10));
		rowMap2.put("低风险(蓝)",riskPointCount.getTailers().get(11));
		rowMap2.put("不纳入管理",riskPointCount.getTailers().get(12));

		rowMap2.put("风险点巡查次数",riskPointSum.getTailers().get(13)); 
		rowMap2.put("风险点巡查车次",riskPointSum.getTailers().get(14));
		rowMap2.put("风险点巡查人次",riskPointSum.getTailers().get(15));

		rowMap2.put("风险点发灾次数",riskPointSum.getTailers().get(16));
		rowMap2.put("风险点发灾车次",riskPointSum.getTailers().get(17));
		rowMap2.put("风险点发灾人次",riskPointSum.getTailers().get(18));
		rowMap2.put("风险点发灾死亡人数",riskPointSum.getTailers().get(19));
		rowMap2.put("风险点发灾失踪人数",riskPointSum.getTailers().get(20));
		rowMap2.put("风险点发灾受伤人数",riskPointSum.getTailers().get(21));
		rowMap2.put("风险点发灾撤离人数",riskPointSum.getTailers().get(22));
		rowMap2.put("风险点发灾脱险人数",riskPointSum.getTailers().get(23));
		rowMap2.put("风险点发灾直接经济损失",riskPointSum.getTailers().get(24));
		statisticsMap.add(rowMap2);
		// The period list is passed along with the rows because exportFile needs its update time
		// and date range.
		return new Pair<>(riskPointSum, statisticsMap);
	}

	private BaseResult exportFile(Pair<RiskStatisticsList, List<Map<String, String>>> pair) throws Exception {
		RiskStatisticsList riskPointSum = pair.first;
		List<Map<String, String>> statisticsMap = pair.second;
		// The file name uses the period list's update time as yyyyMMddHHmmss, not the current
		// time.
		String fileName = "风险点区域统计_" +DateUtils.formatTime("yyyyMMddHHmmss", riskPointSum.getUpdateTime());
		 
		long start=DateUtils.toMillis(riskPointSum.getStartDate());
		long end=DateUtils.toMillis(riskPointSum.getEndDate());
		// The range label is the start day, with "至" and the end day appended only when the two
		// yyyyMMdd strings differ. A start and end on the same calendar day give a single date
		// even if their times differ.
		String start_str=DateUtils.formatDate("yyyyMMdd",new Date(start));
		String end_str=DateUtils.formatDate("yyyyMMdd",new Date(end));
		String date=start_str;
		if(!start_str.equals(end_str)) {
			date+="至"+end_str;
		}
		// These 25 titles set the column order and are the same strings used as row keys in
		// buildExportRows. Renaming one means renaming it in all three row-building blocks.
		String [] headers = { "序号", "区域", "风险点在册个数", "威胁人数总和"
				, "潜在经济损失总和", "重大风险点个数", "重大风险点威胁人数", "重大风险点潜在经济损失"
				,"极高风险(红)","高风险(橙)","中风险(黄)","低风险(蓝)","不纳入管理"
				,"风险点巡查次数","风险点巡查车次","风险点巡查人次"
				,"风险点发灾次数","风险点发灾车次","风险点发灾人次","风险点发灾死亡人数","风险点发灾失踪人数","风险点发灾受伤人数","风险点发灾撤离人数"
				,"风险点发灾脱险人数","风险点发灾直接经济损失"};
		String out_file_x=ExcelUtil.writeExcel(getContext(),fileName,date,
				Arrays.asList(headers), statisticsMap);
		 
		// Success is reported with code "0000". The string returned by ExcelUtil.writeExcel is the
		// data, and the same string is appended to the message.
		BaseResult<String> baseResult_out = new BaseResult<>();
		baseResult_out.setCode("0000");
		baseResult_out.setData(out_file_x);
		baseResult_out.setMsg("下载成功：" + out_file_x);
		return baseResult_out;
	}
}
