/*
 * Handles sample-layer delivery requests for one borehole. requestLayers posts the selected
 * layers' mapids, then writes the returned layers into the local ObjectBox store. Before writing,
 * it reuses the primary keys of existing rows with the same mapid, so those rows are updated.
 * requestDelivery posts a delivery form holding the sender ID, date and layer mapids.
 * requestMembers posts caller-supplied parameters as JSON to list project members. Every request
 * ends in subscribeTo with a CallbackSubscriber, and the returned DisposableSubscriber lets the
 * caller cancel it.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.DeliverSamplePaperBean;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.layer.SampleDeliveryRecord;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.SampleLayerContract2;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * 样品送样 model
 */
public class SampleDeliveryModel extends BaseModel implements SampleLayerContract2.Model {
    /**
     * The context is kept by BaseModel and used through getContext() to build each API service.
     */
    public SampleDeliveryModel(Context context) {
        super(context);
    }

    /**
     * 请求取样单
     *
     * @param holeId      钻孔ID
     * @param layers      请求的分层
     * @param callBack    回调
     */
    @Override
    public DisposableSubscriber requestLayers(String holeId, List<SampleLayer> layers, OnModelCallBack<BaseResult<List<SampleLayer>>> callBack) {
        // zipWith pairs the single holeId with the full list of mapids, so exactly one request is
        // sent. An empty layers list still posts, with an empty ID list. The local save in
        // doOnNext runs before the callback receives the result.
        return subscribeTo(Flowable.just(holeId)
                        .zipWith(Flowable.fromIterable(layers)
                                        .map(SampleDeliveryModel::extractMapId)
                                        .toList().toFlowable(),
                                SampleDeliveryModel::buildDeliveryParams)
                        .flatMap((map) -> postDelivery(map))
                        .doOnNext((baseResult) -> saveDeliveredLayerIds(baseResult)),
                new CallbackSubscriber<>(callBack));
    }

    private static String extractMapId(SampleLayer layer) throws Exception {
        return layer.getMapid();
    }

    /**
     * postDelivery reads "holeId" back out of this map for the endpoint path argument, so the key
     * names here and there must stay in step.
     */
    private static Map buildDeliveryParams(String holeId, List<String> ids) throws Exception {
        Map map = new HashMap<String, Object>();
        map.put("holeId", holeId);
        map.put("sampleLayerIds", ids);
        return map;
    }

    /**
     * The whole parameter map, holeId included, is serialized as the JSON body. The server reply
     * is kept as a full BaseResult, which saveDeliveredLayerIds checks.
     */
    private Publisher<BaseResult<List<SampleLayer>>> postDelivery(Map map) throws Exception {
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), new Gson().toJson(map));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .generateSampleLayerQrcodes(map.get("holeId").toString(), requestBody)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private static void saveDeliveredLayerIds(BaseResult baseResult) throws Exception {
        // The store is only written when the reply code is "0000". Any other code reaches the
        // callback with nothing saved.
        if ("0000".equals(baseResult.getCode())) {
            List<SampleLayer> deliveredLayers = (List<SampleLayer>) baseResult.getData();

            //所有分层对应数据库主键部分数据不匹配 需重新设置主键
            Map<String, SampleLayer> layerMap = new HashMap<>();
            // The returned layers are indexed by mapid, and their mapids are collected for a
            // single IN query against the local store.
            String[] idArr = new String[deliveredLayers.size()];
            for (int i = 0; i < deliveredLayers.size(); i++) {
                layerMap.put(deliveredLayers.get(i).getMapid(), deliveredLayers.get(i));
                idArr[i] = deliveredLayers.get(i).getMapid();
            }
            List<SampleLayer> sampleLayers = MyApplication.sampleLayerBox()
                    .query()
                    .in(SampleLayer_.mapidProperty, idArr, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();
            // Each returned layer that matches a local row takes over that row's id. put then
            // overwrites that row instead of adding a duplicate. Returned layers with no local
            // match keep the id they already carry.
            for (int j = 0; j < sampleLayers.size(); j++) {
                SampleLayer newLayer = layerMap.get(sampleLayers.get(j).getMapid());
                if (newLayer != null) {
                    newLayer.id = sampleLayers.get(j).id;
                }
            }
            // put writes every returned layer in one call, both the updated rows and any new ones.
            MyApplication.sampleLayerBox().put(deliveredLayers);
        }
    }

    /**
     * 输出入库单
     *
     * @param sendUserDataId 送样人数据ID
     * @param sendDate       送样时间
     * @param sampleLayers   分层集合
     * @param callBack       回调
     */
    @Override
    public DisposableSubscriber requestDelivery(String projectDataId, String sendUserDataId, String sendDate, List<SampleLayer> sampleLayers, OnModelCallBack<SampleDeliveryRecord> callBack) {
        // The form holds the sender ID, the send date and the mapid of each layer, in the same
        // order as the sampleLayers list.
        DeliverSamplePaperBean deliverSamplePaperBean = new DeliverSamplePaperBean();
        List<String> layerIds = new ArrayList<>();
        for (SampleLayer layer : sampleLayers
        ) {
            layerIds.add(layer.getMapid());
        }
        deliverSamplePaperBean.setSendUserId(sendUserDataId);
        deliverSamplePaperBean.setSendDate(sendDate);
        deliverSamplePaperBean.setSampleLayerIds(layerIds);
        // The body is serialized once, here, before the stream is subscribed. It carries the state
        // of the form at call time.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), new Gson().toJson(deliverSamplePaperBean));
        // The mapids are gathered again and turned into a JSON string, which is then passed on to
        // submitDelivery together with the prepared body.
        return subscribeTo(Flowable.fromIterable(sampleLayers)
                        .map(SampleDeliveryModel::extractMapIdForRequest)
                        .toList()
                        .map((ids) -> toJson(ids))
                        .toFlowable()
                        .flatMap((idStr) -> submitDelivery(projectDataId, requestBody, idStr)),
                new CallbackSubscriber<>(callBack));
    }

    private static String extractMapIdForRequest(SampleLayer layer) throws Exception {
        return layer.getMapid();
    }

    private static String toJson(List ids) throws Exception {
        return new Gson().toJson(ids);
    }

    /**
     * This posts the prepared body under projectDataId and unwraps the server result into the
     * SampleDeliveryRecord that the callback expects.
     */
    private Flowable submitDelivery(String projectDataId, RequestBody requestBody, String idStr) throws Exception {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .deliverSamplingPaper(projectDataId, requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * 获取任务成员列表
     *
     * @param projectId 项目ID
     * @param params    请求参数
     * @param callBack  回调
     */

    @Override
    public DisposableSubscriber requestMembers(String projectId, Map<String, Object> params, OnModelCallBack<BaseResult<List<MemberInfo>>> callBack) {
        // The caller's params map is sent as the JSON body unchanged. The member list comes back
        // as a full BaseResult.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), new Gson().toJson(params));
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .listProjectMembers(projectId, requestBody)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }
}
