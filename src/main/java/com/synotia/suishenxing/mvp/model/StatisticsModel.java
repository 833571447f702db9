/*
 * Builds the daily statistics report for one region as a single list. Six requests run together:
 * daily report, survey, hidden total, hidden by period, risk total and risk by period.
 * Flowable.zip combines them once all have answered. The time window runs from midnight today to
 * now; the two total queries take only the end time. The combined list holds a header, each
 * section the account is permitted to see, and one joined description string. It is filled only
 * for a logged-in account.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.ReportHeaderItem;
import com.synotia.suishenxing.beans.ReportHiddenTotalItem;
import com.synotia.suishenxing.beans.ReportRiskTotalItem;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.dz.StatisticsQuery;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.functions.Function6;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.ReportStatisticsContract2;

/**
 * Holds no state; each call builds its own API service and request bodies.
 */
public class StatisticsModel extends BaseModel implements ReportStatisticsContract2.ReportStatisticsModel
{

	public StatisticsModel(Context context)
	{
		super(context);
	}

	/**
	 * The API takes start, end and region, a different order from this method's parameters.
	 */
	private Flowable<HiddenStatisticsList> fetchHiddenStatistics(String region, String startDate, String endDate)
	{
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.queryHiddenStatistics(startDate, endDate, region)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>());
	}

	/**
	 * Unlike the period query, the total receives no start date, only the end time and region.
	 */
	private Flowable<HiddenStatisticsList> fetchHiddenTotal(String region, String endDate)
	{
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.queryHiddenStatisticsTotal(endDate, region)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>());
	}

	private Flowable<ReportStatisticsList> fetchReportStatistics(String region, String startDate, String endDate)
	{
		// The report and survey endpoints take a JSON body built from StatisticsQuery instead of
		// separate query parameters.
		StatisticsQuery query = new StatisticsQuery();
		query.setRegion(region);
		query.setStartDate(startDate);
		query.setEndDate(endDate);
		RequestBody postBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.queryDailyReportStatistics(postBody)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>());
	}

	/**
	 * Risk counts for the period, with the same argument order as the hidden period query.
	 */
	private Flowable<RiskStatisticsList> fetchRiskStatistics(String region, String startDate, String endDate)
	{
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.queryRiskStatisticsByPeriod(startDate, endDate, region)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>());
	}

	private Flowable<RiskStatisticsList> fetchRiskTotal(String region, String endDate)
	{
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.queryRiskStatisticsTotal(endDate, region)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>());
	}

	/**
	 * The same JSON body as fetchReportStatistics, posted to the survey endpoint.
	 */
	private Flowable<SurveyStatisticsList> fetchSurveyStatistics(String region, String startDate, String endDate)
	{
		StatisticsQuery query = new StatisticsQuery();
		query.setRegion(region);
		query.setStartDate(startDate);
		query.setEndDate(endDate);
		RequestBody postBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.querySurveyStatistics(postBody)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>());
	}

	@Override
	public DisposableSubscriber requestReportList(final String region, OnModelCallBack<List<Object>> listOnModelCallBack)
	{
		// The start is today's date with " 00:00:00" appended, and the end is the current
		// date-time, so every section covers today up to now.
		final String startDate = DateUtils.todayDate() + " 00:00:00";
		final String endDate = DateUtils.currentDateTime();
		// The six sources are listed in the same order as apply's parameters. Reordering one side
		// requires reordering the other.
		return subscribeTo(Flowable.zip(
				fetchReportStatistics(region, startDate, endDate),
				fetchSurveyStatistics(region, startDate, endDate),
				fetchHiddenTotal(region, endDate),
				fetchHiddenStatistics(region, startDate, endDate),
				fetchRiskTotal(region, endDate),
				fetchRiskStatistics(region, startDate, endDate),
				new Function6<ReportStatisticsList, SurveyStatisticsList, HiddenStatisticsList, HiddenStatisticsList, RiskStatisticsList, RiskStatisticsList, List<Object>>()
				{
					// Runs only after all six sources emit; an error from any of them reaches the
					// subscriber instead of this list.
					@Override
					public List<Object> apply(ReportStatisticsList reportStatistics, SurveyStatisticsList surveyStatistics, HiddenStatisticsList hiddenTotal, HiddenStatisticsList hiddenStatistics,
										   RiskStatisticsList riskTotal, RiskStatisticsList riskStatistics) throws Exception
					{
						// Takes the first non-empty update time from report, survey, hidden total
						// and hidden statistics, in that order, and uses the current time if all
						// four are empty. For example, an empty report time and a survey time of T
						// give T. The risk sources are never consulted.
						String updateTime = reportStatistics.getUpdateTime();
						updateTime = !TextUtils.isEmpty(updateTime) ? updateTime :
								!TextUtils.isEmpty(surveyStatistics.getUpdateTime()) ? surveyStatistics.getUpdateTime() :
										!TextUtils.isEmpty(hiddenTotal.getUpdateTime()) ? hiddenTotal.getUpdateTime() :
												!TextUtils.isEmpty(hiddenStatistics.getUpdateTime()) ? hiddenStatistics.getUpdateTime() :
														DateUtils.currentDateTime();
						// desc gathers the description of each section actually added, one per
						// line.
						List<Object> result = new ArrayList<>();
						StringBuilder desc = new StringBuilder();
						// Without a logged-in account, none of the code below runs and the
						// callback receives an empty list, with no header and no description.
						final Account account = Account.loadDefault(getContext());
						if (Account.isLogin(account))
						{
							// The header comes first, ahead of every section.
							if ("全部".equals(region))
							{
								//全部的话统一显示为 广州市
								result.add(new ReportHeaderItem("广州市", updateTime));
							}
							else
							{
								result.add(new ReportHeaderItem(region, updateTime));
							}
							// Each section and its description are added only when checkPermit
							// allows its key, so the list order is fixed as report, survey, hidden
							// total, hidden, risk total, risk. Denied sections are simply left
							// out.
							if (account.checkPermit("report_daily_statistics", true))
							{
								result.add(reportStatistics);
								if (!TextUtils.isEmpty(reportStatistics.getDesc()))
								{
									desc.append(reportStatistics.getDesc() + "\n");
								}
							}
							if (account.checkPermit("report_survey_statistics", true))
							{
								result.add(surveyStatistics);
								if (!TextUtils.isEmpty(surveyStatistics.getDesc()))
								{
									desc.append(surveyStatistics.getDesc() + "\n");
								}
							}
							if (account.checkPermit("report_hidden_total", true))
							{
								// hiddenTotal and hiddenStatistics are both HiddenStatisticsList, so the total is
								// wrapped to give its list entry a different type. riskTotal and riskStatistics are
								// handled the same way.
								result.add(new ReportHiddenTotalItem(hiddenTotal));
								if (!TextUtils.isEmpty(hiddenTotal.getDesc()))
								{
									desc.append(hiddenTotal.getDesc() + "\n");
								}
							}
							if (account.checkPermit("report_hidden_statistics", true))
							{
								result.add(hiddenStatistics);
								if (!TextUtils.isEmpty(hiddenStatistics.getDesc()))
								{
									desc.append(hiddenStatistics.getDesc() + "\n");
								}
							}
							if (account.checkPermit("report_risk_total", true))
							{
								result.add(new ReportRiskTotalItem(riskTotal));
								if (!TextUtils.isEmpty(riskTotal.getDesc()))
								{
									desc.append(riskTotal.getDesc() + "\n");
								}
							}
							if (account.checkPermit("report_risk_statistics", true))
							{
								result.add(riskStatistics);
								if (!TextUtils.isEmpty(riskStatistics.getDesc()))
								{
									desc.append(riskStatistics.getDesc() + "\n");
								}
							}
							// Drops the final newline, so descriptions "a" and "b" give "a\nb".
							// When no description was added, an empty string is added instead, so
							// the last entry of a logged-in result is always a String.
							if (!TextUtils.isEmpty(desc.toString()))
							{
								result.add(desc.substring(0, desc.length() - 1));
							}
							else
							{
								result.add("");
							}
						}
						return result;
					}
				}),
				new CallbackSubscriber<>(listOnModelCallBack)
		);
	}

}
