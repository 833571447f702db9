/*
 * Shares the list, the live query and the tap handling of MessageListFragment, and changes only
 * the filter and the factory.
 */
package com.synotia.suishenxing.fragment.msg;

import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;

import io.objectbox.query.QueryBuilder;

/**
 * 未读消息: the stored messages not yet read (isRead 0).
 */
public class UnreadMessageFragment extends MessageListFragment {

    public static UnreadMessageFragment newInstance3(String title) {
        return withTitle(new UnreadMessageFragment(), title);
    }

    @Override
    protected QueryBuilder<MqttMessage> filter(QueryBuilder<MqttMessage> builder) {
        // The filter is added ahead of the base class's time ordering, so the unread messages stay
        // newest first.
        return builder.equal(MqttMessage_.isRead, 0);
    }
}
