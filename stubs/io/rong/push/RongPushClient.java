// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Push statistics calls: no push service can be reached, so they record nothing.
package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.push.notification.PushNotificationMessage;

public class RongPushClient {
    public static void recordHWNotificationEvent(Intent intent) {
    }

    public static void recordPushArriveEvent(Context context, PushType pushType, PushNotificationMessage message) {
    }
}
