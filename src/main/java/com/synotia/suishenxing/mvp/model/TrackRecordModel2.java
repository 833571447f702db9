/*
 * Uploads one track record as a JSON body to addTrackRecord and reports the BaseResult<String>
 * outcome to the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.TrackUploadContract;

public class TrackRecordModel2 extends BaseModel implements TrackUploadContract.Model {

    public TrackRecordModel2(Context mContext) {
        super(mContext);
    }

    @Override
    public DisposableSubscriber uploadTrack(TrackRecord data, OnModelCallBack<BaseResult<String>> callBack) {
        // Unlike the list models, the record is serialized immediately on the calling thread when
        // uploadTrack is invoked, not on subscription. Changes made to data after this line are
        // therefore not sent.
        String json = new Gson().toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The reply goes through ServerResultWithDataFunc, and onErrorResumeNext hands failures to
        // ErrorToObservableFunction before CallbackSubscriber delivers the result.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://survey-api.example/", SuishenxingApi.class)
                .addTrackRecord(body)
                .map(new ServerResultWithDataFunc<BaseResult<String>>())
                .onErrorResumeNext(new ErrorToObservableFunction<BaseResult<String>>()), new CallbackSubscriber<BaseResult<String>>(callBack));
    }
}
