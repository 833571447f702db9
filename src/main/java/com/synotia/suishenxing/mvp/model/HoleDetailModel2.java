/*
 * Fetches one hole's details by its code from SuishenxingApi. ServerResultFunc unwraps the reply
 * to a HoleDetailInfo, and ErrorToObservableFunction turns failures into stream items. The
 * callback gets the outcome through subscribeTo, and the returned subscriber lets the caller
 * cancel the request.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.contract.HoleDetailContract3;

public class HoleDetailModel2 extends BaseModel implements HoleDetailContract3.HoleDetailModel {

  public HoleDetailModel2(Context context) {
    super(context);
  }

  @Override
  public DisposableSubscriber requestHoleDetail(String holeCode, OnModelCallBack<HoleDetailInfo> callBack) {
    final Flowable<HoleDetailInfo> flow = ApiServiceFactory.INSTANCE.create(this.getContext(), "https://api.example/", SuishenxingApi.class)
        .getHoleDetail(holeCode).map(new ServerResultFunc<HoleDetailInfo>())
        .onErrorResumeNext(new ErrorToObservableFunction<HoleDetailInfo>());
    return this.subscribeTo(flow, new CallbackSubscriber<HoleDetailInfo>(callBack));
  }
}
