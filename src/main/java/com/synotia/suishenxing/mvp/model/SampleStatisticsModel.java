/*
 * Runs two statistics requests for a project. The first fetches sample layer quantities, which
 * come back with the project id attached and each entry initialized. The second fetches lab sample
 * layer statistics over a time range running from the epoch start to now.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.LabSampleLayerStatistics;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsResult;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.SampleStatisticsContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

public class SampleStatisticsModel extends BaseModel implements SampleStatisticsContract.Model {
    
    public SampleStatisticsModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestProjectSampleStatistics(String id, OnModelCallBack<ProjectSampleStatisticsResult> back) {

        // Flowable.zip pairs the single id with the single server result, so attachProjectId
        // receives both and the callback gets the modified result once.
        return subscribeTo(

                Flowable.zip( Flowable.just(id),
                        ApiServiceFactory.INSTANCE.create(getContext(),"https://field-survey.example/",SuishenxingApi.class)
                        .getSampleLayerQuantityStatistics(id)
                        .map(new ServerResultFunc<ProjectSampleStatisticsResult>())
                        .onErrorResumeNext(new ErrorToObservableFunction<ProjectSampleStatisticsResult>())
                        ,
                        (fid,r)-> attachProjectId(fid, r))

                ,new CallbackSubscriber<ProjectSampleStatisticsResult>(back));
    }

    @Override
    public DisposableSubscriber requestLabSampleStatistics(String id, OnModelCallBack<LabSampleLayerStatistics> back) {
        // The range starts at 1970-01-01 00:00:00 and ends at DateUtils.now(), taken at the moment
        // of the call.
        String start = "1970-01-01 00:00:00";
        String end = DateUtils.now();
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(),"https://field-survey.example/",SuishenxingApi.class)
                        .queryLabSampleLayerStatistics(id, start, end)
                        .map(new ServerResultFunc())
                        .onErrorResumeNext(new ErrorToObservableFunction()),
                new CallbackSubscriber<>(back));
    }


    /**
     * Sets pid on the result and calls init() on every entry of getStatisticsVos() in index order.
     * The list must be non-null, or the loop throws and the error goes to the callback.
     */
    private static ProjectSampleStatisticsResult attachProjectId(String pid, ProjectSampleStatisticsResult result) throws Exception {
        result.setProjectId(pid);
        for(int i=0;i<result.getStatisticsVos().size();i++){
            result.getStatisticsVos().get(i).init();
        }
        return result;
    }
}
