/*
 * Each tab is this class or a subclass that overrides filter, and the factories store a title
 * under KEY_TITLE. Once the view exists, the filtered query, sorted newest first, is subscribed on
 * the main thread, and every result goes to showMessages, which swaps the list and rebuilds the
 * adapter. onDestroyView cancels the subscription.
 */
package com.synotia.suishenxing.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.msg.MessageDetailActivity;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部消息: the MQTT messages stored in the message box, newest first, as the box changes; a tap
 * opens the detail. The unread and read tabs narrow the query.
 */
public class MessageListFragment extends Fragment {

    private ListView listView;
    /**
     * This list must match the rows on screen, because a tap indexes it by row position;
     * showMessages replaces it together with the adapter.
     */
    private List<MqttMessage> messages = new ArrayList<>();
    /**
     * Collects the query subscription so that onDestroyView can cancel it in one call.
     */
    private final DataSubscriptionList subscriptions = new DataSubscriptionList();

    public static MessageListFragment newInstance(String title) {
        return withTitle(new MessageListFragment(), title);
    }

    /**
     * It is generic so that each subclass factory gets its own type back.
     */
    static <T extends MessageListFragment> T withTitle(T fragment, String title) {
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Narrows the query of this tab; all messages here.
     */
    protected QueryBuilder<MqttMessage> filter(QueryBuilder<MqttMessage> builder) {
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // Rows are built from messages in the same order, so position picks the message that was
        // tapped.
        listView.setOnItemClickListener((parent, view, position, id) ->
                MessageDetailActivity.start(getContext(), messages.get(position)));
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // follows the box: messages that arrive, come from the server's list, are read or deleted
        filter(MyApplication.mqttMessageBox().query())
                .orderDesc(MqttMessage_.time)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .observer(this::showMessages);
    }

    @Override
    public void onDestroyView() {
        // The subscription is cancelled before the view goes, so the observer stops calling
        // showMessages with a ListView that belongs to a destroyed view.
        subscriptions.cancel();
        super.onDestroyView();
    }

    private void showMessages(List<MqttMessage> found) {
        messages = found;
        List<Map<String, String>> rows = new ArrayList<>();
        for (MqttMessage message : messages) {
            Map<String, String> row = new HashMap<>();
            // An unread message (isRead 0) gets a dot prefix: an unread message titled Alarm shows
            // as ● Alarm.
            row.put("title", (message.isRead == 0 ? "● " : "") + message.title);
            row.put("time", message.time);
            rows.add(row);
        }
        // A new adapter is built for each result; title and time go to text1 and text2 of the
        // platform's two-line row.
        listView.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
