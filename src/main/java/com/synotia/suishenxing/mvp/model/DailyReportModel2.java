/*
 * Sends a daily report form to the server and fetches the current form, each as a subscription
 * that reports to an OnModelCallBack. Saving turns the form into JSON inside the stream before
 * posting it, while fetching calls the API directly; both map the response with ServerResultFunc,
 * route errors through ErrorToObservableFunction and subscribe through BaseModel's subscribeTo
 * with a CallbackSubscriber wrapping the callback.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.DailyReportContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class DailyReportModel2 extends BaseModel implements DailyReportContract.DailyReportModel {

    public DailyReportModel2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestSaveDailyReport(DailyReportForm dailyReportForm, OnModelCallBack<DailyReportForm> callback) {
        // The form is wrapped in Flowable.just so the Gson serialisation runs inside the stream,
        // at subscription, rather than when this method is called; a serialisation exception then
        // becomes an error signal of the stream instead of being thrown to the caller.
        DisposableSubscriber disposable = subscribeTo(
                Flowable.just(dailyReportForm)
                        .map(form -> {
                            Gson gson = new Gson();
                            return gson.toJson(form);
                        })
                        .flatMap(this::postDailyReport),
                new CallbackSubscriber<>(callback));
        return disposable;
    }

    private Publisher<DailyReportForm> postDailyReport(String json) throws Exception {
        // The JSON text from requestSaveDailyReport is posted unchanged as the body, with a UTF-8
        // JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        // A service is requested from the factory on every save; flatMap means the post starts
        // only after the JSON string has been produced.
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .saveDailyReport(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    @Override
    public DisposableSubscriber requestDailyReport(OnModelCallBack<DailyReportForm> callback) {
        // The fetch takes no parameters, and the form type given to the callback is the one
        // ServerResultFunc yields here.
        Flowable<DailyReportForm> source = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .getDailyReportForm()
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());

        return subscribeTo(source, new CallbackSubscriber<>(callback));
    }


}
