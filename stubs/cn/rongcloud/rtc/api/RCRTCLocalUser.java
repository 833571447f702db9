// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
// The local user of a room: publishing and subscribing succeed at once.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.ArrayList;
import java.util.List;

public class RCRTCLocalUser {
    private boolean publishing;
    private final List<RCRTCInputStream> subscribed = new ArrayList<>();

    public void publishDefaultStreams(IRCRTCResultCallback callback) {
        publishing = true;
        callback.onSuccess();
    }

    public void unpublishDefaultStreams(IRCRTCResultCallback callback) {
        publishing = false;
        callback.onSuccess();
    }

    public void subscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        for (RCRTCInputStream s : streams) if (!subscribed.contains(s)) subscribed.add(s);
        callback.onSuccess();
    }

    public void unsubscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        subscribed.removeAll(streams);
        callback.onSuccess();
    }
}
