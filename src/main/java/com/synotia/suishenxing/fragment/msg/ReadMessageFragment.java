/*
 * Reuses the list, the subscription and the tap handling of MessageListFragment; only the query
 * filter and its own factory differ.
 */
package com.synotia.suishenxing.fragment.msg;

import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;

import io.objectbox.query.QueryBuilder;

/**
 * 已读消息: the stored messages already read (isRead 1).
 */
public class ReadMessageFragment extends MessageListFragment {

    public static ReadMessageFragment newInstance2(String title) {
        return withTitle(new ReadMessageFragment(), title);
    }

    @Override
    protected QueryBuilder<MqttMessage> filter(QueryBuilder<MqttMessage> builder) {
        // The filter is applied before the base class sorts by time, so read messages still come
        // newest first.
        return builder.equal(MqttMessage_.isRead, 1);
    }
}
