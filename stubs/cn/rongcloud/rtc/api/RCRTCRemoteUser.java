// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.ArrayList;
import java.util.List;

public class RCRTCRemoteUser {
    private final String userId;
    private final List<RCRTCInputStream> streams = new ArrayList<>();

    public RCRTCRemoteUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public List<RCRTCInputStream> getStreams() {
        return streams;
    }

    public boolean containsStream(RCRTCInputStream stream) {
        return streams.contains(stream);
    }
}
