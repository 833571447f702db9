/*
 * Loads one page of relation records from the disaster API and fills in each record's source and
 * target with the detail objects they point to. requestPage picks a list endpoint based on which
 * of the query's source and target fields are filled. It sends the query as a JSON body and chains
 * the resulting page into attachRelationObjects. That method turns every record into a source pair
 * and a target pair of class code and object id, drops repeated pairs, and fetches each distinct
 * pair through the fetch method for its class code. The fetched objects are written back onto the
 * records through a shared "class-id" key.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.conf.DisasterApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DhzzRelationListContract;

/**
 * Holds no fields of its own. Every request builds its DisasterApi from getContext() at the time
 * of the call.
 */
public class DhzzRelationModel extends BaseModel implements DhzzRelationListContract.Model {

    @Override
    public DisposableSubscriber requestPage(DhzzRelationQO qo, OnModelCallBack<Pager<DhzzRelationDTO>> callBack) {

        // TextUtils.isEmpty treats null and "" alike, and qo itself must not be null. If source
        // class and id are both set and target class and id are both empty, the source endpoint is
        // used; the mirror case uses the target endpoint; anything else falls to the last branch.
        // For example, sourceClass "C1" with sourceObjectId "5" and no target picks this branch,
        // but sourceClass "C1" with an empty sourceObjectId goes to the last one.
        if (!TextUtils.isEmpty(qo.getSourceClass())
                && !TextUtils.isEmpty(qo.getSourceObjectId())
                && TextUtils.isEmpty(qo.getTargetClass())
                && TextUtils.isEmpty(qo.getTargetObjectId())) {
            //如果只有查询源对象，说明是作为源数据查询关联关系
            String requestStr = new Gson().toJson(qo);
            // Gson writes every non-null, non-transient field of qo into the body, so a field
            // added to the query class is sent as well.
            RequestBody bodyRequest = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestStr);
            // The page passes through ServerResultFunc and ErrorToObservableFunction before
            // attachSourceRelations, so the detail lookups start from whatever page those two
            // steps emit.
            Flowable<Pager<DhzzRelationDTO>> observable =
                    ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                            .listRelationsBySource(bodyRequest)
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>())
                            .flatMap(this::attachSourceRelations);
            // Handed back as a DisposableSubscriber, so the caller can dispose of the request
            // chain.
            return subscribeTo(observable, new CallbackSubscriber<>(callBack));
        } else if (TextUtils.isEmpty(qo.getSourceClass())
                && TextUtils.isEmpty(qo.getSourceObjectId())
                && !TextUtils.isEmpty(qo.getTargetClass())
                && !TextUtils.isEmpty(qo.getTargetObjectId())) {//如果只有查询目标对象，说明是作为目标数据查询关联关系
            // Builds the same JSON body as the source branch, but sends it to
            // listRelationsByTarget.
            String requestStr = new Gson().toJson(qo);
            RequestBody bodyRequest = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestStr);
            Flowable<Pager<DhzzRelationDTO>> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                    .listRelationsByTarget(bodyRequest)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>())
                    .flatMap(this::attachTargetRelations);
            // The page is completed by attachTargetRelations, which does the same work as the
            // other two completion methods.
            return subscribeTo(observable, new CallbackSubscriber<>(callBack));
        } else {//查询所有
            // Covers queries with no fields, all four fields, or only half of a source or target
            // pair. This branch also calls listRelationsBySource.
            String requestStr = new Gson().toJson(qo);
            RequestBody bodyRequest = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestStr);
            Flowable<Pager<DhzzRelationDTO>> observable =
                    ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).listRelationsBySource(bodyRequest)
                            .map(new ServerResultFunc<>())
                            .onErrorResumeNext(new ErrorToObservableFunction<>())
                            .flatMap(this::attachAllRelations);
            // Completed through attachAllRelations; the callback gets the same page shape
            // whichever branch ran.
            return subscribeTo(observable, new CallbackSubscriber<>(callBack));
        }
    }

    /**
     * Every referenced object must be loaded before any record is filled in. That is why the
     * lookup stream is collected with toList before being zipped with the page.
     */
    private Publisher<Pager<DhzzRelationDTO>> attachRelationObjects(Pager<DhzzRelationDTO> pager) {
        //设置源和目标
        //需要先将源和目标的所有ID获取完成
        List<DhzzRelationDTO> data = pager.data;
        // A null or empty page is emitted unchanged without any detail request. This guard also
        // keeps the later loop over data from throwing on null.
        if (data == null || data.isEmpty()) {
            return Flowable.just(pager);
        }
        // Flowable.just(pager) emits once and toList emits once, so the zip function runs exactly
        // once with the page and the full list of loaded objects. Example: records (C1,5 to C6,9)
        // and (C1,5 to C7,2) yield pairs C1-5, C6-9, C1-5, C7-2. distinct keeps three of them, so
        // three detail requests are made.
        return Flowable.just(pager).zipWith(
                Flowable.fromIterable(pager.data)
                        .flatMap(DhzzRelationModel::sourceAndTargetPairs)
                        .distinct(DhzzRelationModel::pairKey)
                        .flatMap(this::loadTargetByType)
                        .toList()
                        .toFlowable(), (relationDTOPager, pairList) -> {
                    // flatMap may emit the loaded objects in any order, so they are indexed by key
                    // instead of matched by position. Keys are unique here because distinct
                    // already dropped repeated pairs.
                    Map<String, Object> sourceAndTarget = new HashMap<>();
                    for (int i = 0; i < pairList.size(); i++) {
                        sourceAndTarget.put(pairList.get(i).first, pairList.get(i).second);
                    }
                    //设置源对象
                    for (int i = 0; i < relationDTOPager.data.size(); i++) {
                        DhzzRelationDTO dhzzRelationDTO = relationDTOPager.data.get(i);
                        // The lookup key must match the "class-id" format built by pairKey and the
                        // keyed methods. A class code with no branch in loadTargetByType was never
                        // loaded, so get returns null and the field is set to null.
                        dhzzRelationDTO.setSource(sourceAndTarget.get(dhzzRelationDTO.getSourceClass() + "-" + dhzzRelationDTO.getSourceObjectId()));
                        dhzzRelationDTO.setTarget(sourceAndTarget.get(dhzzRelationDTO.getTargetClass() + "-" + dhzzRelationDTO.getTargetObjectId()));
                    }
                    // The same pager instance is emitted, with its records filled in place.
                    return relationDTOPager;
                }
        );
    }

    /**
     * Key used by distinct; for example ("C6","9") gives "C6-9". It must stay identical to the key
     * built by the keyed methods and in the lookup, or repeated pairs would be fetched again and
     * the lookups would miss.
     */
    private static String pairKey(Pair<String, String> pair) throws Exception {
        return pair.first + "-" + pair.second;
    }

    /**
     * Dispatches on the class code and zips the pair with the single object from that code's fetch
     * method, so the key travels with the result. A null code or a code with no branch, such as
     * C9, gets an empty Flowable and adds nothing to the list.
     */
    private Flowable<Pair<String, Object>> loadTargetByType(Pair<String, String> pair) throws Exception {
        if ("C1".equals(pair.first)) {
            // If fetchC1 emits nothing, the zip emits nothing, and that key stays absent from the
            // later map.
            return Flowable.just(pair).zipWith(fetchC1(pair.second), DhzzRelationModel::keyedC1Pair);
        } else if ("C2".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC2(pair.second), DhzzRelationModel::keyedC2Pair);
        } else if ("C3".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC3(pair.second), DhzzRelationModel::keyedC3Pair);
        } else if ("C4".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC4(pair.second), DhzzRelationModel::keyedC4Pair);
        } else if ("C5".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC5(pair.second), DhzzRelationModel::keyedC5Pair);
        } else if ("C6".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC6(pair.second), DhzzRelationModel::keyedC6Pair);
        } else if ("C7".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC7(pair.second), DhzzRelationModel::keyedC7Pair);
        } else if ("C8".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC8(pair.second), DhzzRelationModel::keyedC8Pair);
        } else if ("C10".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC10(pair.second), DhzzRelationModel::keyedC10Pair);
        } else if ("C11".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC11(pair.second), DhzzRelationModel::keyedC11Pair);
        } else if ("C12".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC12(pair.second), DhzzRelationModel::keyedC12Pair);
        } else if ("C13".equals(pair.first)) {
            return Flowable.just(pair).zipWith(fetchC13(pair.second), DhzzRelationModel::keyedC13Pair);
        }
        // Unknown class codes end here without making a request.
        return Flowable.empty();
    }

    /**
     * Builds the entry the zip stores, keyed as "class-id" with the loaded DTO; for example
     * ("C1","5") gives "C1-5". The other keyed methods differ only in the DTO type they accept.
     */
    private static Pair<String, Object> keyedC1Pair(Pair<String, String> pair, DhzzC1DTO dhzzC1DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC1DTO);
    }

    private static Pair<String, Object> keyedC2Pair(Pair<String, String> pair, DhzzC2DTO dhzzC2DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC2DTO);
    }

    private static Pair<String, Object> keyedC3Pair(Pair<String, String> pair, DhzzC3DTO dhzzC3DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC3DTO);
    }

    private static Pair<String, Object> keyedC4Pair(Pair<String, String> pair, DhzzC4DTO dhzzC4DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC4DTO);
    }

    private static Pair<String, Object> keyedC5Pair(Pair<String, String> pair, DhzzC5DTO dhzzC5DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC5DTO);
    }

    private static Pair<String, Object> keyedC6Pair(Pair<String, String> pair, DhzzC6DTO dhzzC6DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC6DTO);
    }

    private static Pair<String, Object> keyedC7Pair(Pair<String, String> pair, DhzzC7DTO dhzzC7DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC7DTO);
    }

    private static Pair<String, Object> keyedC8Pair(Pair<String, String> pair, DhzzC8DTO dhzzC8DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC8DTO);
    }

    private static Pair<String, Object> keyedC10Pair(Pair<String, String> pair, DhzzC10DTO dhzzC10DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC10DTO);
    }

    private static Pair<String, Object> keyedC11Pair(Pair<String, String> pair, DhzzC11DTO dhzzC11DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC11DTO);
    }

    private static Pair<String, Object> keyedC12Pair(Pair<String, String> pair, DhzzC12DTO dhzzC12DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC12DTO);
    }

    private static Pair<String, Object> keyedC13Pair(Pair<String, String> pair, DhzzC13DTO dhzzC13DTO) throws Exception {
        return new Pair<>(pair.first + "-" + pair.second, dhzzC13DTO);
    }

    /**
     * Gives each record two pairs, source first and then target. The class code of each pair picks
     * the fetch method and its id is passed along. A null id is kept as is, so its key holds the
     * text "null" and the fetch gets a null id.
     */
    private static Publisher<Pair<String, String>> sourceAndTargetPairs(DhzzRelationDTO dhzzRelationDTO) throws Exception {
        return Flowable.fromArray(
                new Pair<>(dhzzRelationDTO.getSourceClass(), dhzzRelationDTO.getSourceObjectId()),
                new Pair<>(dhzzRelationDTO.getTargetClass(), dhzzRelationDTO.getTargetObjectId())
        );
    }

    /**
     * Completes source-based pages exactly as the other two wrappers complete theirs. All three
     * delegate unchanged to attachRelationObjects.
     */
    private Publisher<Pager<DhzzRelationDTO>> attachSourceRelations(Pager<DhzzRelationDTO> pager) throws Exception {
        return attachRelationObjects(pager);
    }

    /**
     * Used by the target-based branch; the work is identical to attachSourceRelations.
     */
    private Publisher<Pager<DhzzRelationDTO>> attachTargetRelations(Pager<DhzzRelationDTO> pager) throws Exception {
        return attachRelationObjects(pager);
    }

    /**
     * Used by the fallback branch, again with no behavior of its own.
     */
    private Publisher<Pager<DhzzRelationDTO>> attachAllRelations(Pager<DhzzRelationDTO> pager) throws Exception {
        return attachRelationObjects(pager);
    }

    /**
     * Builds a fresh DisasterApi on each call and requests one detail record by id. Each fetch
     * method follows this shape with its own endpoint and DTO type. They are public, so callers
     * outside the relation page chain can use them too.
     */
    public Flowable<DhzzC1DTO> fetchC1(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        // Uses the same ServerResultFunc and ErrorToObservableFunction steps as the list requests,
        // so the zip in loadTargetByType receives whatever those steps emit.
        return disasterApi.getRemoteSenseDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC2DTO> fetchC2(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getRouteDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC3DTO> fetchC3(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getGeneralDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC4DTO> fetchC4(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getPreDisasterDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC5DTO> fetchC5(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getSlopDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC6DTO> fetchC6(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getLandslideDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC7DTO> fetchC7(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getCollapseDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC8DTO> fetchC8(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getMudrockDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Class codes run from C1 to C8 and then from C10 to C13; there is no C9 fetch here.
     */
    public Flowable<DhzzC10DTO> fetchC10(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getSinkDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC11DTO> fetchC11(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getFissureDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC12DTO> fetchC12(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getSubsidenceDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    public Flowable<DhzzC13DTO> fetchC13(String id) {
        DisasterApi disasterApi = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class);
        return disasterApi.getDisasterBodyDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * The context is passed to BaseModel, and every ApiServiceFactory.create call in this class
     * reads it back through getContext().
     */
    public DhzzRelationModel(Context context) {
        super(context);
    }
}
