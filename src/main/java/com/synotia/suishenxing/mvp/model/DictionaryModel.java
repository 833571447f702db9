/*
 * Loads dictionary mappings of one type, trying the server first, then the rows cached in
 * ObjectBox, then a bundled JSON asset, and turns them into code and name pairs for the callback.
 * A successful server list replaces every cached row, of every type, before the same local query
 * is read back. As a result, all three sources are returned through one filtered, ordered query.
 * That query is shared across the whole chain and closed when the returned stream ends or is
 * cancelled.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.app.utils.AssetUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.DictionaryContract;

import io.reactivex.functions.Function;

import io.objectbox.rx.RxQuery;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class DictionaryModel extends BaseModel implements DictionaryContract.DictionaryModel {

    public DictionaryModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDictionary(OnModelCallBack<List<KeyValue>> callback) {
        Flowable<List<KeyValue>> source = loadMappings("holeType")
                .map(DictionaryModel::toKeyValues);

        return subscribeTo(source, new CallbackSubscriber<>(callback));
    }

    @Override
    public Flowable<List<DictionaryMapping>> loadMappings(String type) {
        // query.find() in the return statement runs as soon as loadMappings is called, because
        // Flowable.just takes a ready value. The local read therefore happens even when the server
        // answers.
        io.objectbox.Box box = MyApplication.dictionaryMappingBox();
        // Filters on the exact type and a status of 0 or null, ordered by cid, and backs the
        // remote, cached and default paths alike.
        io.objectbox.query.Query<DictionaryMapping> query = box.query().equal(DictionaryMapping_.type, type, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(DictionaryMapping_.status, 0L)
                .or()
                .isNull(DictionaryMapping_.status)
                .order(DictionaryMapping_.cid)
                .build();

        // On success the server list overwrites the box and the filtered query is read back, so
        // callers get only matching rows, not the raw server list. Any remote failure becomes an
        // empty stream, so concat moves on to the local source. firstElement keeps only the first
        // list, and defaultIfEmpty gives an empty list when both sources yield nothing.
        Flowable<List<DictionaryMapping>> remoteSource = ApiServiceFactory.INSTANCE.create(
                        getContext(), "https://api.example/", SuishenxingApi.class)
                .listLayerMappings()
                .map(new ServerResultFunc<>())
                .doOnNext(mappings -> replaceCachedDictionaries(box, mappings))
                .flatMap(new Function<List<DictionaryMapping>, Flowable<List<DictionaryMapping>>>() {
                    @Override
                    public Flowable<List<DictionaryMapping>> apply(List<DictionaryMapping> mappings) throws Exception {
                        // An RxQuery observable can emit again when the box changes; firstElement
                        // further down takes only its first list.
                        return RxQuery.observable(query)
                                .toFlowable(BackpressureStrategy.ERROR);
                    }
                })
                .onErrorResumeNext(Flowable.empty());

        // Server data first, then the local rows (or the bundled defaults) as fallback
        return Flowable.concat(remoteSource, Flowable.just(query.find())
                        .flatMap(mappings -> loadDictionariesIfEmpty(box, query, mappings))
                        .onErrorResumeNext(Flowable.empty()))
                .firstElement()
                .defaultIfEmpty(new ArrayList<>())
                .toFlowable()
                .doFinally(query::close);
    }

    /**
     * Removes all cached rows, not only the requested type, before storing the server list.
     */
    private static void replaceCachedDictionaries(io.objectbox.Box box, List mappings) throws Exception {
        box.removeAll();
        box.put(mappings);
    }

    private Flowable<List<DictionaryMapping>> loadDictionariesIfEmpty(final io.objectbox.Box box, final io.objectbox.query.Query<DictionaryMapping> query, List<DictionaryMapping> cachedMappings) throws Exception {
        // Only an empty local result loads dict_default.json. The asset is parsed, written over
        // the box and read back through the same query, so filtering and order match the other
        // paths. A non-empty cached result is returned as read.
        if (cachedMappings.isEmpty()) {
            return Flowable.just(AssetUtils.readAssetText(this.getContext(), "dict_default.json"))
                    .map(new Function<String, List<DictionaryMapping>>() {
                        public List<DictionaryMapping> apply(String content) throws Exception {
                            return parseDictionaries(content);
                        }
                    })
                    .doOnNext(mappings -> replaceDictionaryRows(box, mappings))
                    .flatMap(mappings -> observeQuery(query, mappings));
        } else {
            return Flowable.just(cachedMappings);
        }
    }

    private List<DictionaryMapping> parseDictionaries(String content) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<DictionaryMapping> element type that
        // erasure would otherwise lose.
        List<DictionaryMapping> mappings = gson.fromJson(content, new com.google.gson.reflect.TypeToken<List<DictionaryMapping>>() {
        }.getType());
        return mappings;
    }

    private static void replaceDictionaryRows(io.objectbox.Box box, List mappings) throws Exception {
        box.removeAll();
        box.put(mappings);
    }

    private static Flowable<List<DictionaryMapping>> observeQuery(io.objectbox.query.Query<DictionaryMapping> query, List mappings) throws Exception {
        return RxQuery.observable(query)
                .toFlowable(BackpressureStrategy.ERROR);
    }

    private static List<KeyValue> toKeyValues(List<DictionaryMapping> mappings) throws Exception {
        // Builds one KeyValue per mapping from its code and name, keeping the query's cid order.
        List<KeyValue> dictionary = new ArrayList();
        for (int i = 0; i < mappings.size(); i++) {
            DictionaryMapping mapping = mappings.get(i);
            dictionary.add(new KeyValue(mapping.getCode(), mapping.getName()));
        }
        return dictionary;
    }

}
