/*
 * Turns an incoming MQTT event broadcast into a stored message and a notification, and skips both
 * when the store already holds a match. onReceive reads the MqttEvent from the "KEY_CONTENT" extra
 * and builds an ObjectBox query on the event type. It narrows that query by mapId, or by pkValue
 * when mapId is empty. countAndClose runs the count. A count of zero saves the DTO and shows a
 * notification that opens MainActivity. The event then goes out on RxBus either way.
 */
package com.synotia.suishenxing.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.mqtt.MqttEvent;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.mqtt.MqttMessage_;
import com.kw.rxbus.RxBus;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

public class MqttMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("MqttMsgReceiver onReceive");
        MqttEvent mqttEvent = (MqttEvent) intent.getSerializableExtra("KEY_CONTENT");
        MqttMessage msg = mqttEvent.dto;
        // Every lookup starts from messages whose type string equals the event's type, compared
        // case-sensitively.
        QueryBuilder<MqttMessage> qb = MyApplication.mqttMessageBox().query().equal(MqttMessage_.type, mqttEvent.getEventType().getType(), QueryBuilder.StringOrder.CASE_SENSITIVE);
        long count = 0;
        // mapId takes precedence over pkValue. When both are empty no query runs, count stays 0,
        // and the message is always stored and notified.
        if (!TextUtils.isEmpty(mqttEvent.dto.getMapId())) {
            qb.equal(MqttMessage_.mapId, mqttEvent.dto.getMapId(), QueryBuilder.StringOrder.CASE_SENSITIVE);

            count = countAndClose(qb);
        } else {
            if (!TextUtils.isEmpty(mqttEvent.dto.getPkValue())) {
                qb.equal(MqttMessage_.pkValue, mqttEvent.dto.getPkValue(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                count = countAndClose(qb);
            }
        }
        // A zero count means no stored message shares this type and key, so the message is treated
        // as new.
        if (count == 0) {
            MyApplication.mqttMessageBox().put(msg);
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = null;
            // FLAG_IMMUTABLE exists only from API 23. Request code 0 with FLAG_UPDATE_CURRENT
            // makes every notification reuse and update the same PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getActivity(context.getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getActivity(context.getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // From API 26 a notification needs a channel. Creating a channel whose id already
            // exists adds no second channel, so repeating this on each message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "my_channel_01";
                NotificationChannel channel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
                        .setContentTitle(msg.getTitle())
                        .setContentText(msg.getContent())
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setCategory(Notification.CATEGORY_REMINDER)
                        .setContentIntent(pi)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .build();
                // The fixed id 1 means each new notification replaces the previous one instead of
                // stacking.
                NotificationManagerCompat.from(context).notify(1, notification);
            } else {
                notificationManager.notify(1, new Notification.Builder(context)
                        .setContentTitle(msg.getTitle())
                        .setContentText(msg.getContent())
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .build());
            }
        }

        // This runs whether or not the message was new, so RxBus subscribers also see duplicates
        // that were neither stored nor notified.
        RxBus.getInstance().send(mqttEvent);
    }

    /**
     * Builds the query and counts its matches. The close sits in finally so the query's native
     * resources are released even if count throws.
     */
    private static long countAndClose(QueryBuilder<MqttMessage> qb) {
        Query<MqttMessage> query = qb.build();
        try {
            return query.count();
        } finally {
            query.close();
        }
    }
}
