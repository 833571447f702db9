// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
package io.rong.push.notification;

public class PushNotificationMessage {
    public enum PushSourceType {
        LOCAL_MESSAGE, FROM_OFFLINE_MESSAGE, FROM_ADMIN
    }

    private final String targetId;
    private final String pushData;
    private final PushSourceType sourceType;

    public PushNotificationMessage(String targetId, String pushData, PushSourceType sourceType) {
        this.targetId = targetId;
        this.pushData = pushData;
        this.sourceType = sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushData() {
        return pushData;
    }

    public PushSourceType getSourceType() {
        return sourceType;
    }
}
