/*
 * Syncs MQTT messages from the server into the local message box and returns the stored list,
 * newest first. requestList takes the newest stored message's time as the start of the range.
 * fetchMessages loads page 1, requests the remaining pages, and joins all pages in page order.
 * mergeMessages gives fetched messages the ids of stored messages that share a map id, then saves
 * them. A final query re-reads the box.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.app.utils.SettingsStore;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.MqttMessageListContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class MqttMessageModel2 extends BaseModel implements MqttMessageListContract.Model {
    /**
     * Sent with every page request. The pageCount in the first response decides how many more
     * requests follow.
     */
    private static final Integer PAGE_SIZE = 500;

    private final SettingsStore preferences;

    public MqttMessageModel2(Context context) {
        super(context);
        preferences = new SettingsStore(context);
    }

    // Combines the already loaded first page with requests for pages 2..pageCount
    private Flowable<Pager<MqttMessage>> fetchAllPages(String startTime, String endTime, Pager firstPage) throws Exception {
        // The first page is wrapped with just, so it is reused and not requested again.
        ArrayList pages = new ArrayList();
        pages.add(Flowable.just(firstPage));
        // For example, pageCount 3 adds requests for pages 2 and 3. A pageCount of 1 leaves only
        // the first page.
        if (firstPage.pageCount.intValue() > 1) {
            for (int i = 2; i <= firstPage.pageCount.intValue(); i++) {
                pages.add(fetchPage(startTime, endTime, i));
            }
        }
        // merge subscribes to all pages at once, so they can arrive in any order. mergePages
        // restores that order.
        return Flowable.merge(pages);
    }

    private static int comparePageIndex(Pager first, Pager second) {
        // The result is negative when first has the lower index, so sorting runs in ascending
        // pageIndex.
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    private static Flowable mergePages(List<Pager<MqttMessage>> list) throws Exception {
        // Sorts the collected list in place. Pages that arrived as 2, 1, 3 become 1, 2, 3, and
        // then their data is joined in that order.
        Collections.sort(list, (first, second) -> comparePageIndex(first, second));
        ArrayList messages = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            messages.addAll(list.get(i).data);
        }
        return Flowable.just(messages);
    }

    // Copies the local id onto fetched messages with the same map id before saving them
    private static List mergeMessages(List<MqttMessage> fetched, List<MqttMessage> local) throws Exception {
        // Stored messages are keyed by map id. When two share a map id, the later one in the list
        // wins.
        HashMap localByMapId = new HashMap();
        int i = 0;
        for (int j = 0; j < local.size(); j++) {
            MqttMessage mqttMessage = local.get(j);
            localByMapId.put(mqttMessage.getMapId(), mqttMessage);
        }
        while (i < fetched.size()) {
            MqttMessage localMessage = (MqttMessage) localByMapId.get(fetched.get(i).getMapId());
            if (localMessage != null) {
                // The saved record then carries the stored message's id, not a separate one.
                fetched.get(i).id = localMessage.id;
            }
            i++;
        }
        // Every fetched message is saved, whether or not it matched a stored one.
        MyApplication.mqttMessageBox().put(fetched);
        return fetched;
    }

    Flowable<List<MqttMessage>> queryLocalMessages() {
        // Flowable.just evaluates its argument at once, so the box is read when this method is
        // called, not when the chain is subscribed.
        return Flowable.just(MyApplication.mqttMessageBox().query().orderDesc(MqttMessage_.time).build().find());
    }

    private Publisher reloadLocalMessages(List list) throws Exception {
        // Ignores its argument. The fresh query runs after mergeMessages has saved, so the result
        // includes the new messages.
        return queryLocalMessages();
    }

    @Override
    public DisposableSubscriber requestList(OnModelCallBack<List<MqttMessage>> onModelCallBack) {
        // If no message is stored, or its time is empty, a fixed earliest timestamp is used as the
        // start of the range.
        MqttMessage mqttMessage = MyApplication.mqttMessageBox().query().orderDesc(MqttMessage_.time).build().findFirst();
        // The local snapshot given to zip is read here, before the fetch starts. A failure of any
        // page request fails the whole chain.
        return subscribeTo(Flowable.zip(fetchMessages((mqttMessage == null || TextUtils.isEmpty(mqttMessage.getTime())) ? "1970-01-01 00:00:00" : mqttMessage.getTime(), DateUtils.currentTime()), queryLocalMessages(), (fetched, local) -> mergeMessages(fetched, local)).flatMap(list -> reloadLocalMessages(list)), new CallbackSubscriber<>(onModelCallBack));
    }

    Flowable<List<MqttMessage>> fetchMessages(String startTime, String endTime) {
        // toList waits until every page has arrived, then mergePages turns them into one flat
        // list.
        return fetchPage(startTime, endTime, 1).flatMap(pager -> fetchAllPages(startTime, endTime, pager)).toList().toFlowable().flatMap(list -> mergePages(list));
    }

    Flowable<Pager<MqttMessage>> fetchPage(String startTime, String endTime, int pageIndex) {
        // The parameters are serialized with Gson as the JSON request body.
        HashMap params = new HashMap();
        params.put("pageIndex", Integer.valueOf(pageIndex));
        params.put("pageSize", PAGE_SIZE);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class).listMqttMessages(RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(params))).map(new ServerResultFunc<>());
    }
}
