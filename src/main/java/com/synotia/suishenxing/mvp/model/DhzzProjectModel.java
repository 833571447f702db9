/*
 * Saves, deletes and lists projects through DisasterApi, each call wrapped by subscribeTo with a
 * CallbackSubscriber around the caller's callback. Listing loads page 1 first and reads its
 * pageCount, then requests pages 2..pageCount at the same time with Flowable.merge. It collects
 * every Pager, sorts the pagers by pageIndex and concatenates their data into one list. Save
 * overlays the caller's non-null fields, except mapid, onto the entity the server returns before
 * that entity reaches the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.PagingQO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectQO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.DhzzProjectContract;
import io.reactivex.functions.Consumer;

public class DhzzProjectModel extends BaseModel implements DhzzProjectContract.Model {

	public DhzzProjectModel( Context context) {
		super(context);
	}

	
	/**
	 * 保存
	 */
	@Override
	public DisposableSubscriber requestSave(  DhzzProjectDTO dhzzProjectDTO, final OnModelCallBack<DhzzProjectDTO> callBack) {


		// The DTO is serialized eagerly at call time, unlike requestPage, which defers
		// serialization until subscription.
		Gson gson = new Gson();
		String gsonStr = gson.toJson(dhzzProjectDTO);
		final RequestBody body = RequestBody.create(
				MediaType.get("application/json; charset=utf-8"), gsonStr);


		return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
						.saveProject(body)
						.map(new ServerResultFunc<>())
						.onErrorResumeNext(new ErrorToObservableFunction<>())
						.doOnNext((DhzzProjectDTO resEntity) -> {
							// Hutool's copyProperties takes the source first and the target
							// second. The caller's non-null fields therefore overwrite those of
							// the server's reply, while the reply keeps the mapid the server sent,
							// and copy errors are ignored.
							BeanUtil.copyProperties(dhzzProjectDTO,resEntity, new CopyOptions().ignoreError().ignoreNullValue().setIgnoreProperties("mapid"));
						}),
				new CallbackSubscriber<>(callBack));
	}

	/**
	 * 删除
	 */
	@Override
	public DisposableSubscriber requestDelete(  String id, final OnModelCallBack<BaseResult<String>> callBack) {
		// ServerResultWithDataFunc is used here so the callback receives the BaseResult wrapper
		// itself rather than only its data.
		return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
						.deleteProject(id)
						.map(new ServerResultWithDataFunc<>())
						.onErrorResumeNext(new ErrorToObservableFunction<>()),
				new CallbackSubscriber<>(callBack));
	}


	/**
	 * 查询
	 */
	@Override
	public DisposableSubscriber requestList(  DhzzProjectQO dhzzProjectQO, final OnModelCallBack<List<DhzzProjectDTO>> callBack) {
		// Example: if page 1 reports pageCount 3, fetchAllPages merges page 1 with requests for
		// pages 2 and 3. These may finish in any order, so toList gathers all three and mergePages
		// restores their order.
		return subscribeTo(requestPage(dhzzProjectQO, 1)
						.flatMap(firstPager -> fetchAllPages(dhzzProjectQO, firstPager))
						.toList()
						.toFlowable()
						.flatMap(pagers -> mergePages(pagers))
						.doOnNext(new Consumer<List<DhzzProjectDTO>>(){

							@Override
							public void accept(List<DhzzProjectDTO> o) throws Exception {
							}
						}),
				new CallbackSubscriber<>(callBack));
	}

	/**
	 * Orders pagers ascending by pageIndex, returning a negative, zero or positive value as a
	 * Comparator expects.
	 */
	private static int comparePageIndex(Pager a, Pager b) {
		return a.pageIndex - b.pageIndex;
	}

	Flowable<Pager<DhzzProjectDTO>> requestPage(final DhzzProjectQO dhzzProjectQO, final int pageIndex) {
		return Flowable.create((FlowableOnSubscribe<String>) e -> {
			if (dhzzProjectQO == null) {
				e.onError(new ApiException("1005", "缺少参数，获取失败"));
			} else {
				// The query is cloned so that setting the page index never changes the caller's
				// object. The same dhzzProjectQO is reused for every page request in
				// fetchAllPages, so this matters.
				PagingQO check = (DhzzProjectQO) dhzzProjectQO.clone();
				check.setPageIndex(pageIndex);
				Gson gson = new Gson();
				String gsonStr = gson.toJson(check);
				e.onNext(gsonStr);
				e.onComplete();
			}
		}, BackpressureStrategy.ERROR)
				.flatMap(gsonStr -> {
					RequestBody body = RequestBody.create(
							MediaType.get("application/json; charset=utf-8"), gsonStr);
					return ApiServiceFactory.INSTANCE
							.create(getContext(), "https://api.example/", DisasterApi.class)
							.listProjects(body)
							.map(new ServerResultFunc<>())
							.onErrorResumeNext(new ErrorToObservableFunction<>());
				});
	}

	private Flowable<Pager<DhzzProjectDTO>> fetchAllPages(DhzzProjectQO dhzzProjectQO, final Pager<DhzzProjectDTO> firstPager) throws Exception {

		List<Flowable<Pager<DhzzProjectDTO>>> requestList = new ArrayList<>();
		requestList.add(Flowable.just(firstPager));
		// With a pageCount of 0 or 1, only the first page that was already fetched is merged, and
		// no further request is made.
		if (firstPager.pageCount > 1) {
			for (int page = 2; page <= firstPager.pageCount; page++) {
				requestList.add(requestPage(dhzzProjectQO, page));

			}
		}
		return Flowable.merge(requestList);
	}

	/**
	 * Pages arrive from merge in completion order, so the list is sorted in place before their
	 * data is appended in page order.
	 */
	private static Flowable<List<DhzzProjectDTO>> mergePages(List<Pager<DhzzProjectDTO>> pages) throws Exception {
		Collections.sort(pages, (a, b) -> comparePageIndex(a, b));
		List<DhzzProjectDTO> data = new ArrayList<DhzzProjectDTO>();
		for (int i = 0; i < pages.size(); i++) {
			data.addAll(pages.get(i).data);
		}
		return Flowable.just(data);

	}

}
